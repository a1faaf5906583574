/*
 * Event names and command strings shared by the socket code. Each value must match the server's
 * event name character for character, because socket.io dispatches by exact string. EVENT_LOGIN is
 * both sent by onConnect and listened for in connectSocket. ON_CHATROOM is both the chat-room
 * listener's event and the command field in chat payloads.
 */
package com.zenrafen.live.fuzz.common.socketio;

public class SocketKey {
    public static final String EVENT_PUSH = "apns";
    public static final String EVENT_LOGIN = "authentication";
    public static final String EVENT_ONLINE = "isOnline";
    public static final String EVENT_EMIT = "cmd";
    /**
     * SocketIM.joinRoom and quitRoom emit these two names with the payloads from
     * SocketJsonUtil.joinRoom and quitRoom.
     */
    public static final String JOIN_ROOM="join";
    public static final String QUIT_ROOM ="quit";
    public static final String ON_CHATROOM = "chat_room";
    public static final String ON_MESSAGE = "private_message";
    public static final String STORY_LIKE="story-like";
    public static final String VIDEO_CHECK ="videoCheck";
    public static final String UACTIVITY_VIDEO ="uactivity-video";
    public static final String CMD_INVITE_BROADCAST ="cmd-invite-broadcast";
    public static final String ONE_ON_ONE = "one-on-one";
    public static final String CMD_DISOVER_ALERT ="cmd-discover-alert";
    public static final String DISCOVER_CALL ="discovery-call";
    public static final String DISCOVER_CALL_SELF ="discovery-call-self";
    public static final String DISCOVERCALL_EMPTY_TYPE="empty_type";
    public static final String DISCOVERCALL_FINISH_TYPE="finish_type";
    public static final String CMD_DISOVER_REDEEM ="cmd-discover-redeem";
    public static final String EVENT_VIDEREDEEM ="cmd-video-redeem";
    public static final String DISCOVER_ANSWER ="discovery-answer";
    public static final String ADD_CHATTIME= "addChatTime";
    public static final String CMD_ADDTIME= "cmd-addTime";
}
