/*
 * Keeps all chat state in static fields shared by every screen: the transport chosen by init, the
 * room joined last, the send listener, the two handler lists and the socket being watched. The
 * call order matters: init first, then joinChatRoom before sendMessage, and quitChatRoom on
 * leaving, because a send with no room fails at once. Outgoing messages go to RongCloud or are
 * parsed to JSON and emitted on the socket. Incoming ones arrive through the RongCloud listener or
 * the two socket listeners, are filtered to the current room, and are posted to the registered
 * Handlers as android Messages, while connectcode and senderrorcode are updated along the way.
 */
package com.zenrafen.live.fuzz.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.common.socketio.SocketJsonUtil;
import com.zenrafen.live.fuzz.common.socketio.SocketKey;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.model.bean.TokenBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The chat kit of the live and one-on-one rooms and of private messages. The account's
 * rongcloud_switch picks the transport: with 1, RongCloud connects, joins the room and carries the
 * messages; with 0, the app's socket (SocketIM) does, sending each message as a
 * SocketKey.EVENT_EMIT command ("chat_room" to the room the screen joined with SocketIM.joinRoom,
 * "private_message" to one user) and receiving them through roomMessageListener and
 * privateMessageListener.
 * <p>
 * Handlers get Message.what 0 for a message that arrived, 1 for one this user sent and -1 for one
 * that could not be sent (obj is then its MessageContent, for reSendMessage or
 * reSendPrivateMessage). Room screens (addEventHandler) get a RongJsonBean for 0 and 1; ChatService
 * (addServiceHandler) gets private messages: for 0 the JSON String from the socket or the
 * MessageContent from RongCloud, for 1 the MessageContent.
 */
public class LiveKit {

    /**
     * Chat connection state as RongCloud's ConnectionStatus values: -1 network unavailable,
     * 0 connected, 1 connecting, 2 disconnected, 3 kicked by another login, 4 token incorrect,
     * 5 server invalid. Follows RongCloud when it carries the chat, the socket otherwise.
     */
    public static int connectcode = 2;

    /**
     * Value of the ErrorCode of the last failed send (30001 when not connected); 0 once a send went
     * out.
     */
    public static int senderrorcode = 0;

    /**
     * Copy-on-write lists let callbacks on other threads loop over them while handlers are added
     * or removed, without locking and without ConcurrentModificationException.
     */
    private static final List<Handler> eventHandlers = new CopyOnWriteArrayList<>();
    private static final List<Handler> serviceHandlers = new CopyOnWriteArrayList<>();

    /**
     * Set only by init and read by nearly every method to pick the transport, so init must run
     * before any other call.
     */
    private static boolean useRong;
    /**
     * The room joined last, or null. It is volatile because listeners on other threads read it to
     * filter messages.
     */
    private static volatile String currentRoom;
    private static volatile OnSendMessageListener onSendMessageListener;
    /**
     * The socket object that already has the connect and disconnect listeners, so each socket gets
     * them only once.
     */
    private static Socket watchedSocket;

    /**
     * Called for each room message this user sent, with its JSON.
     */
    public interface OnSendMessageListener {
        void onSendMessage(String content);
    }

    /**
     * Sets up the kit once per process and connects. rongcloudSwitch 1 makes RongCloud (app key
     * appKey) carry the chat.
     */
    public static void init(Activity activity, String appKey, int rongcloudSwitch) {
        Context context = activity.getApplicationContext();
        // Any value other than 1 selects the socket.
        useRong = rongcloudSwitch == 1;
        if (useRong) {
            RongIMClient.init(context, appKey);
            RongIMClient.setConnectionStatusListener(rongStatusListener);
            RongIMClient.setOnReceiveMessageListener(rongMessageListener);
        }
        App.isRongYunInit = true;
        getTokenToConnect(context);
    }

    /**
     * Reconnects: brings a dropped socket back and, when RongCloud carries the chat, gets a token
     * from rc/v2 and connects RongCloud with it. EventType.RongConnected is posted once connected.
     */
    public static void getTokenToConnect(Context context) {
        // Calling socket() here also adds the connect listeners when the socket carries the chat.
        Socket socket = socket();
        if (socket == null) {
            Mlog.e("LiveKit: no socket yet");
        } else if (!socket.connected()) {
            socket.connect();
        }
        if (!useRong) {
            return;
        }
        UserLoginBean user = App.getUserInfo();
        if (user == null) {
            return;
        }
        // The token request runs on an io thread, and with no observeOn the callbacks below also
        // set connectcode from that thread.
        new ILoginBiz().getRongToken(user.getUsername(), user.getNickname())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TokenBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        connectcode = -1;
                    }

                    @Override
                    public void onNext(TokenBean bean) {
                        if (bean == null) {
                            // A missing bean counts as network unavailable (-1), and an empty
                            // token counts as an incorrect token (4).
                            connectcode = -1;
                        } else if (TextUtils.isEmpty(bean.getToken())) {
                            connectcode = 4;
                        } else {
                            connectRong(bean.getToken());
                        }
                    }
                });
    }

    private static void connectRong(String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                connectcode = 4;
            }

            @Override
            public void onSuccess(String userId) {
                // connectcode is not set here; rongStatusListener updates it.
                Mlog.e("RongCloud connected as " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Mlog.e("RongCloud connect failed: " + errorCode.getValue());
            }
        });
    }

    /**
     * RongCloud's state goes to connectcode; each time it connects (again), the screens resend
     * what failed.
     */
    private static final RongIMClient.ConnectionStatusListener rongStatusListener =
            new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus status) {
                    connectcode = status.getValue();
                    if (status == ConnectionStatus.CONNECTED) {
                        EventBus.getDefault().post(new EventType.RongConnected());
                    }
                }
            };

    /**
     * Messages RongCloud delivers: chat room ones to the room screens, private ones to ChatService
     * (as the MessageContent).
     */
    private static final RongIMClient.OnReceiveMessageListener rongMessageListener =
            new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int left) {
                    // Only text messages are handled; every other content type is ignored.
                    if (!(message.getContent() instanceof TextMessage)) {
                        return false;
                    }
                    if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                        // Chat room messages for any room other than the one joined last are
                        // dropped, and so are all of them while no room is joined, because
                        // equals(null) is false.
                        if (message.getTargetId() != null
                                && message.getTargetId().equals(currentRoom)) {
                            handleEvent(0, ((TextMessage) message.getContent()).getContent());
                        }
                    } else {
                        // Every other conversation type, private included, goes to the handlers
                        // that addServiceHandler registered.
                        dispatch(serviceHandlers, 0, message.getContent());
                    }
                    return true;
                }
            };

    /**
     * Joins roomId's chat; room messages are sent there until quitChatRoom. defMessageCount is
     * RongCloud's count of earlier messages to fetch (-1 none).
     */
    public static void joinChatRoom(final String roomId, int defMessageCount,
                                    final RongIMClient.OperationCallback callback) {
        if (useRong) {
            RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount,
                    new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // The room is recorded only after RongCloud confirms the join, so a
                            // send before then fails as if no room were joined.
                            currentRoom = roomId;
                            callback.onSuccess();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            callback.onError(errorCode);
                        }
                    });
            return;
        }
        // With the socket, nothing is sent to the server here. The room is recorded when the
        // socket is connected; otherwise the join fails with RC_NET_CHANNEL_INVALID. callback must
        // not be null on any path.
        Socket socket = socket();
        if (socket != null && socket.connected()) {
            currentRoom = roomId;
            callback.onSuccess();
        } else {
            callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID);
        }
    }

    /**
     * Leaves the current room's chat and drops its OnSendMessageListener.
     */
    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        // currentRoom is cleared before leaving, so room messages that arrive meanwhile are
        // dropped and sends fail.
        String room = currentRoom;
        currentRoom = null;
        onSendMessageListener = null;
        // With the socket, or when no room was joined, the callback succeeds at once.
        if (useRong && room != null) {
            RongIMClient.getInstance().quitChatRoom(room, callback);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Sends a message to the current room. The room screens get it back as what 1, or as what -1
     * when it could not be sent (no room joined, not connected).
     */
    public static void sendMessage(final TextMessage message) {
        // Read once, so a quitChatRoom on another thread cannot change the room between the check
        // and the send.
        String room = currentRoom;
        if (useRong) {
            if (room == null) {
                sendFailed(eventHandlers, message);
                return;
            }
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, room,
                    message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message sent) {
                        }

                        @Override
                        public void onSuccess(Message sent) {
                            roomMessageSent(message);
                        }

                        @Override
                        public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                            senderrorcode = errorCode.getValue();
                            // Keeps RongCloud's own error code, whereas sendFailed always stores
                            // RC_NET_CHANNEL_INVALID.
                            dispatch(eventHandlers, -1, message);
                        }
                    });
            return;
        }
        // The text must parse as a JSON object, because the socket carries it as a nested object;
        // plain text fails the same way a missing connection does.
        JSONObject body = toJson(message.getContent());
        Socket socket = socket();
        if (room == null || body == null || socket == null || !socket.connected()) {
            sendFailed(eventHandlers, message);
            return;
        }
        SocketIM.getInstance().emit(SocketKey.EVENT_EMIT,
                SocketJsonUtil.sendChatSocket(room, selfName(), body, room));
        // Counted as sent as soon as it is emitted, since the socket path waits for no
        // confirmation.
        roomMessageSent(message);
    }

    private static void roomMessageSent(TextMessage message) {
        // Order: the error code is reset, the room screens get what 1, then the room's listener
        // gets the JSON string.
        senderrorcode = 0;
        handleEvent(1, message.getContent());
        OnSendMessageListener listener = onSendMessageListener;
        if (listener != null) {
            listener.onSendMessage(message.getContent());
        }
    }

    /**
     * Sends again a room message that came back as what -1.
     */
    public static void reSendMessage(MessageContent content) {
        // Other content is ignored, so no new event follows.
        if (content instanceof TextMessage) {
            sendMessage((TextMessage) content);
        }
    }

    /**
     * Sends a private message to username. ChatService gets it back as what 1, or as what -1 when
     * it could not be sent.
     */
    public static void reSendPrivateMessage(final MessageContent content, String username) {
        if (useRong) {
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, username,
                    content, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message sent) {
                        }

                        @Override
                        public void onSuccess(Message sent) {
                            senderrorcode = 0;
                            dispatch(serviceHandlers, 1, content);
                        }

                        @Override
                        public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                            senderrorcode = errorCode.getValue();
                            dispatch(serviceHandlers, -1, content);
                        }
                    });
            return;
        }
        // Over the socket, only a TextMessage whose text is a JSON object can be sent; anything
        // else fails as what -1.
        JSONObject body = content instanceof TextMessage
                ? toJson(((TextMessage) content).getContent()) : null;
        Socket socket = socket();
        if (body == null || socket == null || !socket.connected()) {
            sendFailed(serviceHandlers, content);
            return;
        }
        SocketIM.getInstance().emit(SocketKey.EVENT_EMIT,
                SocketJsonUtil.sendPrivateSocket(username, selfName(), body));
        senderrorcode = 0;
        dispatch(serviceHandlers, 1, content);
    }

    /**
     * Gives a room message (its JSON) to the room screens as what; fetched history goes through
     * here as 0 like live messages.
     */
    public static void handleEvent(int what, String content) {
        RongJsonBean bean;
        try {
            // Any RuntimeException from parsing drops the message instead of reaching the thread
            // that delivered it.
            bean = RongJsonUtil.getRongJsonBean(content);
        } catch (RuntimeException e) {
            Mlog.e("LiveKit: not a chat message: " + content);
            return;
        }
        // Messages without a type are dropped, so room handlers always get a bean whose getType()
        // is not null.
        if (bean != null && bean.getType() != null) {
            dispatch(eventHandlers, what, bean);
        }
    }

    public static void setOnSendMessageListener(OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    public static void addEventHandler(Handler handler) {
        // A handler already in the list is not added again.
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        eventHandlers.remove(handler);
    }

    public static void addServiceHandler(Handler handler) {
        if (!serviceHandlers.contains(handler)) {
            serviceHandlers.add(handler);
        }
    }

    public static void removeServiceHandler(Handler handler) {
        serviceHandlers.remove(handler);
    }

    /**
     * Socket "chat_room" listener (added by SocketIM.joinRoom): a message from another user in
     * the current room reaches the room screens as what 0.
     */
    public static final Emitter.Listener roomMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // packetOf takes a JSONObject, or any object whose toString is a JSON object; anything
            // else gives null and is ignored.
            JSONObject packet = packetOf(args);
            if (packet == null) {
                return;
            }
            // A bare message skips both filters and always reaches the screens.
            if (isCommand(packet)) {
                // Drops the echo of this user's own message, which sendMessage already gave the
                // screens as what 1.
                if (selfName().equals(packet.optString("from"))) {
                    return;
                }
                String room = packet.optString("room", null);
                String current = currentRoom;
                // A packet with no room, or one that arrives while no room is joined, still gets
                // through; only a room that differs from the current one is dropped.
                if (room != null && current != null && !room.equals(current)) {
                    return;
                }
            }
            String message = messageOf(packet);
            if (message != null) {
                handleEvent(0, message);
            }
        }
    };

    /**
     * Socket "private_message" listener (added by ChatService): a private message reaches
     * ChatService as what 0 with its JSON.
     */
    public static final Emitter.Listener privateMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject packet = packetOf(args);
            // Private messages are not filtered by sender or room.
            String message = packet == null ? null : messageOf(packet);
            if (message != null) {
                dispatch(serviceHandlers, 0, message);
            }
        }
    };

    private static void sendFailed(List<Handler> handlers, MessageContent content) {
        // Used when nothing was handed to a transport (no room, no JSON, no connected socket). The
        // handlers still get what -1 so that the message can be sent again.
        senderrorcode = RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID.getValue();
        dispatch(handlers, -1, content);
    }

    private static void dispatch(List<Handler> handlers, int what, Object obj) {
        for (Handler handler : handlers) {
            // Each handler gets its own Message, which runs on that handler's looper rather than
            // on the calling thread.
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * SocketIM's socket. While the socket carries the chat, it is watched so that connectcode
     * follows it and failed messages are resent when it connects again.
     */
    private static synchronized Socket socket() {
        Socket socket = SocketIM.getInstance().getSocket();
        // Only the socket transport is watched. synchronized keeps two threads from adding the
        // listeners twice, and a new socket object from SocketIM gets them and sets connectcode
        // from its state right away.
        if (!useRong && socket != null && socket != watchedSocket) {
            watchedSocket = socket;
            socket.on(Socket.EVENT_CONNECT, onSocketConnect);
            socket.on(Socket.EVENT_DISCONNECT, onSocketDisconnect);
            connectcode = socket.connected() ? 0 : 2;
        }
        return socket;
    }

    private static final Emitter.Listener onSocketConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The listeners stay on the socket, so each call checks the transport again.
            if (!useRong) {
                connectcode = 0;
                // Posts the same event RongCloud's reconnect posts, so screens react the same way
                // whichever transport came back.
                EventBus.getDefault().post(new EventType.RongConnected());
            }
        }
    };

    private static final Emitter.Listener onSocketDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (!useRong) {
                connectcode = 2;
            }
        }
    };

    private static String selfName() {
        UserLoginBean user = App.getUserInfo();
        // Never null; it is "" when no user or no username is known.
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }

    private static JSONObject toJson(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            Mlog.e("LiveKit: not a chat message: " + content);
            return null;
        }
    }

    private static JSONObject packetOf(Object[] args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        if (args[0] instanceof JSONObject) {
            return (JSONObject) args[0];
        }
        return toJson(args[0].toString());
    }

    /**
     * A relayed command carries who sent it ("from") and the message; the server may also send the
     * bare message.
     */
    private static boolean isCommand(JSONObject packet) {
        // Either key marks a relayed command; a packet with neither key is the message itself.
        return packet.has("command") || packet.has("from");
    }

    private static String messageOf(JSONObject packet) {
        if (!isCommand(packet)) {
            // For a bare message, the whole packet is turned back into a string.
            return packet.toString();
        }
        Object message = packet.opt("message");
        // A command with no "message" gives null and is dropped; a nested object becomes its JSON
        // text.
        return message == null ? null : message.toString();
    }
}
