/* Stand-in for the RongCloud IM SDK (io.rong.message): a text message body ("RC:TxtMsg"). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A text body. The field name matches the SDK's JSON key "content", so Gson can fill it from a server
 * answer.
 */
public class TextMessage extends MessageContent {
    public static final String OBJECT_NAME = "RC:TxtMsg";

    /**
     * The SDK's text body also carries an extra field, absent here.
     */
    private String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
