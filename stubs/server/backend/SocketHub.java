/*
 * Backend replacement used for runs and tests: the socket.io server (netty-socketio) on a second free
 * localhost port, the one GET /xmpp/getServer names. It signs users in ("authentication"), tracks
 * who is online ("isOnline"), relays chat between connected users by room ("join", "quit",
 * "chat_room") and by username ("private_message", both also as "cmd" commands), answers
 * "addChatTime", "videoCheck" and "story-like" with acknowledgements, serves the RongCloud
 * stand-in's "rong:*" events, and pushes server events (call invitations, "cmd-addTime",
 * "cmd-discover-redeem", a live's top 3).
 */
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/** The socket.io side of the backend. Event handlers take the State lock. */
class SocketHub {

    /** The password the app's socket sends with "authentication". */
    static final String SOCKET_PASSWORD = "YOUR_SOCKET_PASSWORD";
    private static final String USER = "username";
    private static final String CHAT_USER = "rongUser";
    private static final String CHAT_ROOM = "rongRoom";
    /** RongCloud error codes the chat stand-in understands. */
    private static final int NOT_IN_CHATROOM = 23406;
    private static final int TOKEN_INCORRECT = 31004;

    private final State s;
    private final int port;
    private final SocketIOServer server;
    private CallApi calls;

    SocketHub(Backend backend) throws IOException {
        this.s = backend.state();
        this.port = freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                synchronized (s) {
                    String name = client.get(USER);
                    if (name != null && clientsOf(USER, name).isEmpty()) {
                        s.online.remove(name);
                    }
                }
            }
        });
        on("authentication", this::authenticate);
        on("isOnline", this::isOnline);
        on("join", this::join);
        on("quit", this::quit);
        on("cmd", this::command);
        on("chat_room", (c, data, ack) -> relayRoom(c, data));
        on("private_message", (c, data, ack) -> relayPrivate(c, data));
        on("addChatTime", this::addChatTime);
        on("videoCheck", this::videoCheck);
        on("story-like", this::storyLike);
        on("uactivity-video", (c, data, ack) -> s.activities.add(State.record(strings(data))));
        on("rong:connect", this::chatConnect);
        on("rong:join", this::chatJoin);
        on("rong:quit", this::chatQuit);
        on("rong:send", this::chatSend);
    }

    void setCalls(CallApi calls) {
        this.calls = calls;
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    int port() {
        return port;
    }

    /** Sends the event to every connection of the user. */
    void sendToUser(String username, String event, Object data) {
        for (SocketIOClient c : clientsOf(USER, username)) {
            c.sendEvent(event, data);
        }
    }

    /** A message from the server to a room's chat, on both chat transports; recorded in State. */
    void sendRoomMessage(String room, Map<String, Object> message) {
        String content = Backend.GSON.toJson(message);
        record("room", "", room, content, true);
        server.getRoomOperations(room).sendEvent("chat_room", message);
        server.getRoomOperations(CHAT_ROOM + ":" + room).sendEvent("rong:message", obj("type", "chatroom",
                "target", room, "sender", "", "objectName", "RC:TxtMsg", "content", content,
                "sentTime", System.currentTimeMillis()));
    }

    // ---- sign-in and presence ----

    /** "authentication" {username, password, country, country_code, ...}: answered by "authentication". */
    private void authenticate(SocketIOClient c, Map<String, Object> data) {
        State.User u = s.user(str(data, "username"));
        if (u == null || !SOCKET_PASSWORD.equals(str(data, "password"))) {
            c.sendEvent("authentication", obj("success", 0, "message", "Unknown user or password"));
            return;
        }
        c.set(USER, u.username);
        if (u.country.isEmpty()) {
            u.country = str(data, "country");
            u.countryCode = str(data, "country_code");
        }
        c.sendEvent("authentication", obj("success", 1, "username", u.username));
    }

    /** "isOnline" "1"/"0". */
    private void isOnline(SocketIOClient c, Map<String, Object> data) {
        String name = c.get(USER);
        if (name != null) {
            if ("1".equals(str(data, "value"))) {
                s.online.add(name);
            } else {
                s.online.remove(name);
            }
        }
    }

    // ---- chat over the socket ----

    /** "join" {room}: the connection gets the room's "chat_room" messages. */
    private void join(SocketIOClient c, Map<String, Object> data) {
        quit(c, data);
        if (!str(data, "room").isEmpty()) {
            c.joinRoom(str(data, "room"));
        }
    }

    /** "quit": leaves the rooms joined with "join". */
    private void quit(SocketIOClient c, Map<String, Object> data) {
        for (String room : new ArrayList<>(c.getAllRooms())) {
            if (!room.isEmpty() && !room.startsWith(CHAT_ROOM + ":")) {
                c.leaveRoom(room);
            }
        }
    }

    /** "cmd" {command: "chat_room" | "private_message", ...}. */
    private void command(SocketIOClient c, Map<String, Object> data) {
        if ("chat_room".equals(str(data, "command"))) {
            relayRoom(c, data);
        } else if ("private_message".equals(str(data, "command"))) {
            relayPrivate(c, data);
        }
    }

    /** {room, from, message}: to the room's other connections as "chat_room", from the signed-in user. */
    private void relayRoom(SocketIOClient c, Map<String, Object> data) {
        String from = c.get(USER);
        String room = str(data, "room").isEmpty() ? str(data, "username") : str(data, "room");
        if (from == null || room.isEmpty()) {
            return;
        }
        Map<String, Object> packet = new LinkedHashMap<>(data);
        packet.put("from", from);
        packet.put("room", room);
        record("room", from, room, json(data.get("message")), true);
        for (SocketIOClient other : server.getRoomOperations(room).getClients()) {
            if (!other.getSessionId().equals(c.getSessionId())) {
                other.sendEvent("chat_room", packet);
            }
        }
    }

    /** {username, from, message}: to the user's connections as "private_message", unless blocked. */
    private void relayPrivate(SocketIOClient c, Map<String, Object> data) {
        String from = c.get(USER);
        String to = str(data, "username");
        if (from == null || s.user(to) == null) {
            return;
        }
        Map<String, Object> packet = new LinkedHashMap<>(data);
        packet.put("from", from);
        List<SocketIOClient> targets = s.blocked(to, from) ? new ArrayList<SocketIOClient>() : clientsOf(USER, to);
        record("private", from, to, json(data.get("message")), !targets.isEmpty());
        for (SocketIOClient other : targets) {
            other.sendEvent("private_message", packet);
        }
    }

    // ---- requests with acknowledgements ----

    /** "addChatTime" {username1, username2, roomno}: SocketResult {success, tokens, message}. */
    private void addChatTime(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        String payer = str(data, "username1");
        Map<String, Object> result = payer.equals(c.get(USER))
                ? calls.addTime(payer, str(data, "username2"), str(data, "roomno"))
                : obj("success", 0, "tokens", 0, "message", "Please sign in again.");
        ack.sendAckData(result);
    }

    /** "videoCheck" {vidID}: success 1 while the story exists. */
    private void videoCheck(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        State.Story story = s.stories.get(str(data, "vidID"));
        ack.sendAckData(obj("success", story != null && !story.removed ? 1 : 0));
    }

    /** "story-like" {uname, uid (the story), like}: adds the likes to the story. */
    private void storyLike(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        State.Story story = s.stories.get(str(data, "uid"));
        int like = 0;
        try {
            like = Integer.parseInt(str(data, "like"));
        } catch (NumberFormatException e) {
            like = 0;
        }
        if (story != null && like > 0 && str(data, "uname").equals(c.get(USER))) {
            story.likes += like;
            s.likes.add(State.record(strings(data)));
            ack.sendAckData(obj("success", 1, "likes", story.likes));
        } else {
            ack.sendAckData(obj("success", 0));
        }
    }

    // ---- the RongCloud stand-in's protocol ----

    /** "rong:connect" {token}: the token rc/v2 issued; ack {code 0, userId} or 31004. */
    private void chatConnect(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        String token = str(data, "token");
        for (State.User u : s.users.values()) {
            if (!token.isEmpty() && token.equals(u.chatToken)) {
                c.set(CHAT_USER, u.username);
                ack.sendAckData(obj("code", 0, "userId", u.username));
                return;
            }
        }
        ack.sendAckData(obj("code", TOKEN_INCORRECT));
    }

    /** "rong:join" {room, count}: joins the chat room (leaving any other). */
    private void chatJoin(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        if (c.get(CHAT_USER) == null) {
            ack.sendAckData(obj("code", TOKEN_INCORRECT));
            return;
        }
        leaveChatRoom(c);
        c.set(CHAT_ROOM, str(data, "room"));
        c.joinRoom(CHAT_ROOM + ":" + str(data, "room"));
        ack.sendAckData(obj("code", 0));
    }

    private void chatQuit(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        leaveChatRoom(c);
        ack.sendAckData(obj("code", 0));
    }

    /**
     * "rong:send" {type "private"|"chatroom", target, objectName, content}: delivered as
     * "rong:message" to the target user, or to the room's other members.
     */
    private void chatSend(SocketIOClient c, Map<String, Object> data, AckRequest ack) {
        String from = c.get(CHAT_USER);
        String target = str(data, "target");
        if (from == null) {
            ack.sendAckData(obj("code", TOKEN_INCORRECT));
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> message = obj("type", str(data, "type"), "target", target, "sender", from,
                "objectName", str(data, "objectName"), "content", str(data, "content"), "sentTime", now);
        if ("chatroom".equals(str(data, "type"))) {
            if (!target.equals(c.get(CHAT_ROOM))) {
                ack.sendAckData(obj("code", NOT_IN_CHATROOM));
                return;
            }
            record("room", from, target, str(data, "content"), true);
            for (SocketIOClient other : server.getRoomOperations(CHAT_ROOM + ":" + target).getClients()) {
                if (!other.getSessionId().equals(c.getSessionId())) {
                    other.sendEvent("rong:message", message);
                }
            }
        } else {
            // Private messages reach only connections that are signed in through rong:connect at
            // that moment. A recipient who is offline or who has blocked the sender never gets the
            // message, yet the ack below still carries code 0. RongCloud, by contrast, stores
            // private messages for offline users and rejects a blocked sender with an error. Only
            // the recorded Message's delivered flag shows the drop.
            List<SocketIOClient> targets = s.blocked(target, from) ? new ArrayList<SocketIOClient>()
                    : clientsOf(CHAT_USER, target);
            record("private", from, target, str(data, "content"), !targets.isEmpty());
            for (SocketIOClient other : targets) {
                other.sendEvent("rong:message", message);
            }
        }
        ack.sendAckData(obj("code", 0, "sentTime", now));
    }

    private void leaveChatRoom(SocketIOClient c) {
        String room = c.get(CHAT_ROOM);
        if (room != null) {
            c.leaveRoom(CHAT_ROOM + ":" + room);
            c.del(CHAT_ROOM);
        }
    }

    // ---- helpers ----

    /** An event handler with the data as a JSON object (a bare value arrives as {"value": ...}). */
    private interface Handler {
        void handle(SocketIOClient client, Map<String, Object> data, AckRequest ack) throws Exception;
    }

    private interface SimpleHandler {
        void handle(SocketIOClient client, Map<String, Object> data);
    }

    private void on(String event, final SimpleHandler handler) {
        on(event, (c, data, ack) -> handler.handle(c, data));
    }

    private void on(String event, final Handler handler) {
        server.addEventListener(event, Object.class, new DataListener<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onData(SocketIOClient client, Object data, AckRequest ack) throws Exception {
                Map<String, Object> map = data instanceof Map ? (Map<String, Object>) data
                        : obj("value", data == null ? "" : String.valueOf(data));
                synchronized (s) {
                    handler.handle(client, map, ack);
                }
            }
        });
    }

    private List<SocketIOClient> clientsOf(String key, String username) {
        List<SocketIOClient> list = new ArrayList<>();
        for (SocketIOClient c : server.getAllClients()) {
            if (username.equals(c.get(key))) {
                list.add(c);
            }
        }
        return list;
    }

    private void record(String kind, String from, String to, String content, boolean delivered) {
        State.Message m = new State.Message();
        m.kind = kind;
        m.from = from;
        m.to = to;
        m.content = content;
        m.delivered = delivered;
        s.messages.add(m);
    }

    private static String str(Map<String, Object> data, String key) {
        Object v = data.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String json(Object value) {
        return value instanceof String ? (String) value : Backend.GSON.toJson(value);
    }

    private static Map<String, String> strings(Map<String, Object> data) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }
}
