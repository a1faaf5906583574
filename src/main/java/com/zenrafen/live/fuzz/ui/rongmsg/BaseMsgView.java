/*
 * Base for chat message row views: each subclass renders one MessageContent into itself through
 * setContent.
 */
package com.zenrafen.live.fuzz.ui.rongmsg;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

public abstract class BaseMsgView extends RelativeLayout {
    public BaseMsgView(Context context) {
        super(context);
    }
    public abstract void setContent(MessageContent messageContent);
}
