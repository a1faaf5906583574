/* Stand-in for the RongCloud IM SDK (io.rong.imlib): the send callback. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Callbacks of RongIMClient.sendMessage, delivered on the main thread.
 */
public interface IRongCallback {

    interface ISendMessageCallback {
        /** The message was built and handed to the client. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
