/*
 * Backend replacement used for runs and tests: live broadcasts. Going live (alone, paired with a
 * second broadcaster, with an invited friend, private or secret), hosts' beats and Agora uids,
 * watchers, the live list, channel keys, likes, gifts (tokens to diamonds, with the room's top-3
 * pushed to its chat), shares, reports and the room chat history.
 */
package backend;

import backend.Backend.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/** Live room routes, and the gift routes shared with one-to-one rooms and stories. */
class LiveApi {

    /** Chat message type of the top-3 senders the server pushes to a live's chat. */
    static final String TOP3_TYPE = "liveTop";
    /** Lives a page of list-live holds, as many as the app's live list asks for at a time. */
    private static final int PAGE_SIZE = 1000;

    private final Backend backend;
    private final State s;

    LiveApi(Backend backend) {
        this.backend = backend;
        this.s = backend.state();
        backend.route("request-live", this::requestLive);
        backend.route("request-ondemand", this::requestWithFriend);
        backend.route("request-private", this::requestPrivate);
        backend.route("request-security", this::requestSecret);
        backend.route("get-live", this::getLive);
        backend.route("remove-live", this::removeLive);
        backend.route("update-live", this::updateLive);
        backend.route("beat-live", this::beat);
        backend.route("check-live", this::checkLive);
        backend.route("show-live", this::showLive);
        backend.route("track-room", this::leaveAsHost);
        backend.route("query-live", this::queryLive);
        backend.route("go-watch", this::goWatch);
        backend.route("update-watch", this::leaveWatch);
        backend.route("list-watch", this::listWatch);
        backend.route("list-live", this::listLive);
        backend.route("agora/get-channel-key", this::channelKey);
        backend.route("like", this::like);
        backend.route("sendGift", this::gift);
        backend.route("sendGift_combo", this::gift);
        backend.route("shareLiveRoom", this::share);
        backend.route("reportAbuse_live", this::report);
        backend.route("insertRoomMessage", this::insertRoomMessage);
        backend.route("getRoomMessage", this::roomMessages);
    }

    // ---- going live ----

    /**
     * request-live: joins a one-host live waiting for a second broadcaster, or opens a new one.
     * get-live (mode 0) then names the room.
     */
    private Object requestLive(Req r) {
        String me = r.p("username");
        if (s.user(me) == null) {
            return obj("status", -1, "timeout_message", "Please sign in again.");
        }
        if (s.liveOf(me) != null) {
            return obj("status", 1);
        }
        for (State.Live live : s.lives.values()) {
            if (live.type == 2 && !live.isOver() && live.hostCount() == 1 && live.hosts[1].isEmpty()
                    && !live.agoraUids[0].isEmpty() && !s.blocked(live.hosts[0], me)
                    && !s.blocked(me, live.hosts[0])) {
                live.hosts[1] = me;
                live.type = 1;
                return obj("status", 1);
            }
        }
        newLive(me, 2);
        return obj("status", 1);
    }

    /** request-ondemand: a live with u1 hosting and u2 invited as second host (pushed to u2). */
    private Object requestWithFriend(Req r) {
        String me = r.p("u1");
        String friend = r.p("u2");
        if (s.user(me) == null || s.user(friend) == null || s.blocked(friend, me)) {
            return obj("status", -1, "timeout_message", "You can't go live with this user.");
        }
        State.Live live = newLive(me, 1);
        live.invited.add(friend);
        s.push(friend, invite(live, me, 1, s.nickname(me) + " invites you to go live together"));
        return obj("status", 1, "room", live.roomNo, "room_no", live.roomNo);
    }

    /** request-private: a one-host live that is not listed. */
    private Object requestPrivate(Req r) {
        String me = r.p("u1");
        if (s.user(me) == null) {
            return obj("status", -1, "timeout_message", "Please sign in again.");
        }
        State.Live live = newLive(me, 3);
        return obj("status", 1, "room", live.roomNo, "room_no", live.roomNo);
    }

    /** request-security: a secret live (room t if u1 hosts it) that the users in ids may watch. */
    private Object requestSecret(Req r) {
        String me = r.p("u1");
        if (s.user(me) == null) {
            return obj("status", -1, "timeout_message", "Please sign in again.");
        }
        State.Live live = s.lives.get(r.p("t"));
        if (live == null || live.isOver() || !live.isHost(me)) {
            live = newLive(me, 100);
        }
        for (String id : r.p("ids").split(",")) {
            id = id.trim();
            if (s.user(id) != null && !s.blocked(id, me)) {
                live.invited.add(id);
                s.push(id, invite(live, me, 4, s.nickname(me) + " invites you to a secret show"));
            }
        }
        return obj("status", 1, "room", live.roomNo, "room_no", live.roomNo);
    }

    /**
     * get-live: mode 0 names the room the user's request got (-2 when there is none); mode 1 tells
     * a host whether the room "no" is still going (1) or over (-2).
     */
    private Object getLive(Req r) {
        String me = r.p("username");
        if ("1".equals(r.p("mode"))) {
            State.Live live = s.lives.get(r.p("no"));
            boolean going = live != null && !live.isOver() && live.isHost(me);
            return obj("status", going ? 1 : -2, "room_no", r.p("no"));
        }
        State.Live live = s.liveOf(me);
        return live == null ? obj("status", -2) : obj("status", 1, "room_no", live.roomNo);
    }

    /** remove-live: withdraws a request whose live the user has not joined yet. */
    private Object removeLive(Req r) {
        String me = r.p("username");
        State.Live live = s.liveOf(me);
        if (live != null) {
            int slot = me.equals(live.hosts[0]) ? 0 : 1;
            if (live.agoraUids[slot].isEmpty()) {
                leave(live, slot);
            }
        }
        return obj("status", 1);
    }

    /**
     * update-live: with username, the host's Agora uid (an invited user or a waiting second slot
     * takes the free seat); without it, the last host closes the live.
     */
    private Object updateLive(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        if (live == null || live.isOver()) {
            return obj("status", -1, "message", "This live is over.");
        }
        String me = r.p("username");
        if (me.isEmpty()) {
            live.ended = System.currentTimeMillis();
            return obj("status", 1);
        }
        int slot = me.equals(live.hosts[0]) ? 0 : me.equals(live.hosts[1]) ? 1 : -1;
        if (slot < 0 && live.hosts[1].isEmpty() && live.invited.contains(me) && live.type == 1) {
            slot = 1;
            live.hosts[1] = me;
        }
        if (slot < 0) {
            return obj("status", -1, "message", "You are not a host of this live.");
        }
        if (!r.p("aid").matches("\\d{1,19}")) {
            return obj("status", -1, "message", "Invalid uid.");
        }
        live.agoraUids[slot] = r.p("aid");
        live.lastBeat = System.currentTimeMillis();
        return obj("status", 1, "room_no", live.roomNo);
    }

    /** beat-live: keeps the live going; answers the diamonds the host earned in it. */
    private Object beat(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        String me = r.p("username");
        if (live != null && live.ended == 0 && live.isHost(me)) {
            live.lastBeat = System.currentTimeMillis();
        }
        return obj("status", live == null ? 0 : 1, "diamonds", live == null ? 0 : earned(live, me));
    }

    /** check-live: the Agora uids of the hosts now on air. */
    private Object checkLive(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        if (live == null || live.isOver()) {
            return obj("agora_uid1", "", "agora_uid2", "");
        }
        return obj("agora_uid1", live.agoraUids[0], "agora_uid2", live.agoraUids[1]);
    }

    /** show-live (LiverBean): the hosts, their diamonds in this live, and whom username follows. */
    private Object showLive(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        if (live == null) {
            return Backend.Reply.json(404, obj("status", 0, "message", "No such live"));
        }
        List<Object> diamonds = new ArrayList<>();
        List<String> follow = new ArrayList<>();
        for (String host : live.hosts) {
            if (!host.isEmpty()) {
                diamonds.add(obj("username", host, "diamonds", earned(live, host)));
                if (s.follows(r.p("username"), host)) {
                    follow.add(host);
                }
            }
        }
        return obj("room", obj("talker_id1", 0, "talker_id2", 0,
                "talker_username1", live.hosts[0], "talker_username2", live.hosts[1],
                "talker_nickname1", s.nickname(live.hosts[0]), "talker_nickname2", s.nickname(live.hosts[1]),
                "talker_icon1", s.avatar(live.hosts[0]), "talker_icon2", s.avatar(live.hosts[1]),
                "agora_uid1", live.agoraUids[0], "agora_uid2", live.agoraUids[1]),
                "diamonds", diamonds, "follow", follow);
    }

    /** track-room: a host leaves; the live ends when no host is left. */
    private Object leaveAsHost(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        String me = r.p("username");
        if (live != null && live.isHost(me)) {
            leave(live, me.equals(live.hosts[0]) ? 0 : 1);
        }
        return obj("status", 1);
    }

    // ---- watching ----

    /** query-live: the live the user hosts now (no), or status -1. */
    private Object queryLive(Req r) {
        State.Live live = s.liveOf(r.p("username"));
        return live == null ? obj("status", -1) : obj("status", 1, "no", live.roomNo, "room_no", live.roomNo);
    }

    /** go-watch: joins the watchers (a secret live only when invited; not when a host blocked you). */
    private Object goWatch(Req r) {
        String me = r.p("username");
        State.Live live = s.lives.get(r.p("no"));
        if (live == null || live.isOver()) {
            return obj("status", -1, "room_no", r.p("no"), "timeout_message", "This live is over.");
        }
        if (s.blocked(live.hosts[0], me) || s.blocked(live.hosts[1], me)
                || (live.type == 100 && !live.invited.contains(me))) {
            return obj("status", -1, "room_no", live.roomNo, "timeout_message", "You can't watch this live.");
        }
        if (!live.isHost(me)) {
            live.watchers.add(me);
        }
        return obj("status", 1, "room_no", live.roomNo);
    }

    private Object leaveWatch(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        if (live != null) {
            live.watchers.remove(r.p("username"));
        }
        return obj("status", 1);
    }

    /** list-watch (LiveWatchingBean): the hosts with their diamonds, and the watchers with what they sent. */
    private Object listWatch(Req r) {
        State.Live live = s.lives.get(r.p("no"));
        if (live == null) {
            return obj("watchers", new ArrayList<Object>());
        }
        List<Object> watchers = new ArrayList<>();
        for (String name : live.watchers) {
            Integer sent = live.sent.get(name);
            watchers.add(obj("username", name, "nick_name", s.nickname(name), "icon", s.avatar(name),
                    "cnt", sent == null ? "" : String.valueOf(sent)));
        }
        return obj("onair", obj("room_no", live.roomNo,
                "talker_username1", live.hosts[0], "talker_username2", live.hosts[1],
                "talker_1", earned(live, live.hosts[0]), "talker_2", earned(live, live.hosts[1])),
                "watchers", watchers);
    }

    /**
     * list-live: {"live": [LiveBean...], "<room_no>": watchers, ...} for page p (from 0) of the lives on air
     * (private ones never, secret ones only for the invited).
     */
    private Object listLive(Req r) {
        String me = r.p("u");
        List<State.Live> shown = new ArrayList<>();
        for (State.Live live : s.lives.values()) {
            boolean onAir = !live.isOver() && (!live.agoraUids[0].isEmpty() || !live.agoraUids[1].isEmpty());
            boolean visible = live.type != 3 && (live.type != 100 || live.invited.contains(me));
            if (onAir && visible && !s.blocked(live.hosts[0], me) && !s.blocked(live.hosts[1], me)) {
                shown.add(live);
            }
        }
        Collections.reverse(shown);
        int from = Math.max(0, r.i("p", 0)) * PAGE_SIZE;
        List<Object> rows = new ArrayList<>();
        Map<String, Object> out = obj("live", rows);
        for (int i = from; i < shown.size() && i < from + PAGE_SIZE; i++) {
            State.Live live = shown.get(i);
            int d1 = earned(live, live.hosts[0]);
            int d2 = earned(live, live.hosts[1]);
            int type = live.type == 100 ? 100 : live.hostCount() == 2 ? 1 : 2;
            rows.add(obj("id", Integer.parseInt(live.roomNo), "room_no", live.roomNo, "type", type, "status", 1,
                    "diamonds", d1 + d2, "d1", d1, "d2", d2, "watchNum", live.watchers.size(),
                    "create_date", State.date(live.created), "end_date", "", "beat_date", live.lastBeat,
                    "talker_id1", 0, "talker_id2", 0,
                    "talker_username1", live.hosts[0], "talker_username2", live.hosts[1],
                    "talker_nickname1", s.nickname(live.hosts[0]), "talker_nickname2", s.nickname(live.hosts[1]),
                    "talker_icon1", s.avatar(live.hosts[0]), "talker_icon2", s.avatar(live.hosts[1]),
                    "agora_uid1", live.agoraUids[0], "agora_uid2", live.agoraUids[1]));
            out.put(live.roomNo, live.watchers.size());
        }
        return out;
    }

    /** agora/get-channel-key (ChannelBean): a key for uid in channel c (a live or a one-to-one room). */
    private Object channelKey(Req r) {
        String channel = r.p("c");
        if (!s.lives.containsKey(channel) && !s.rooms.containsKey(channel)) {
            return Backend.Reply.json(404, obj("status", 0, "message", "No such channel"));
        }
        return obj("status", 1, "recording", "key-" + State.md5(channel + "|" + r.p("uid") + "|" + s.nextId()));
    }

    // ---- likes, gifts, shares, reports ----

    private Object like(Req r) {
        s.likes.add(State.record(r.params));
        State.Live live = s.lives.get(r.p("roomno"));
        if (live != null) {
            live.likes++;
        }
        return obj("status", 1);
    }

    /**
     * sendGift / sendGift_combo: hash = md5(username_username_2_amount_SALT_PLACEHOLDER); moves
     * amount tokens to username_2's diamonds. In a live the room's top 3 goes to its chat.
     */
    private Object gift(Req r) {
        String from = r.p("username");
        String to = r.p("username_2");
        String amount = r.p("amount");
        State.User sender = s.user(from);
        if (sender == null || !State.signed(r.p("hash"), from + "_" + to + "_" + amount + "_SALT_PLACEHOLDER")) {
            return obj("success", 0, "tokens", sender == null ? 0 : sender.tokens, "message", "Invalid request.");
        }
        int n = r.i("amount", 0);
        String room = r.p("roomno");
        if (!s.give(from, to, n, room, r.p("type"))) {
            return obj("success", 0, "tokens", sender.tokens, "diamonds", "0",
                    "message", n <= 0 || s.user(to) == null ? "Invalid gift." : "You don't have enough tokens.");
        }
        State.Live live = s.lives.get(room);
        if (live != null && live.isHost(to)) {
            live.earned.put(to, earned(live, to) + n);
            Integer sent = live.sent.get(from);
            live.sent.put(from, (sent == null ? 0 : sent) + n);
            backend.sockets().sendRoomMessage(room, top3(live));
        }
        return obj("success", 1, "tokens", sender.tokens, "diamonds", String.valueOf(n), "message", "");
    }

    /** The top-3 senders of a live, as a chat message (RongJsonBean: type, room, sum, list). */
    private Map<String, Object> top3(State.Live live) {
        final Map<String, Integer> sent = live.sent;
        List<String> names = new ArrayList<>(sent.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                return sent.get(y) - sent.get(x);
            }
        });
        List<Object> list = new ArrayList<>();
        int sum = 0;
        for (String name : names) {
            sum += sent.get(name);
            if (list.size() < 3) {
                list.add(obj("username", name, "avatar", s.avatar(name), "diamond", sent.get(name)));
            }
        }
        return obj("type", TOP3_TYPE, "room", live.roomNo, "sum", sum, "list", list,
                "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /** shareLiveRoom (ShareScreenBean): the first share of a room earns tokens. */
    private Object share(Req r) {
        State.User u = s.user(r.p("username"));
        if (u == null) {
            return obj("success", 0, "message", "No such user.");
        }
        boolean first = true;
        for (Map<String, String> old : s.shares) {
            if (old.get("username").equals(u.username) && old.get("roomno").equals(r.p("roomno"))) {
                first = false;
            }
        }
        Map<String, String> record = State.record(r.params);
        record.put("username", u.username);
        record.put("roomno", r.p("roomno"));
        s.shares.add(record);
        int reward = first ? State.SHARE_REWARD : 0;
        u.tokens += reward;
        return obj("success", 1, "token", reward, "diamond", 0,
                "alertmsg", first ? "You earned " + reward + " tokens for sharing!" : "Thanks for sharing!");
    }

    private Object report(Req r) {
        s.reports.add(State.record(r.params));
        return obj("status", 1, "message", "Thanks, we will review this report.");
    }

    /** insertRoomMessage: a message of the one-to-one room the user is in. */
    private Object insertRoomMessage(Req r) {
        String me = r.p("username");
        State.CallRoom room = s.roomOf(me);
        State.Message m = new State.Message();
        m.kind = "room";
        m.from = me;
        m.to = room == null ? "" : room.roomNo;
        m.content = r.p("message");
        m.delivered = true;
        s.messages.add(m);
        return obj("status", room == null ? 0 : 1);
    }

    /** getRoomMessage: the room's messages between start and end (ms; empty = unbounded), as TextMessage. */
    private Object roomMessages(Req r) {
        long start = parseLong(r.p("start"), 0);
        long end = parseLong(r.p("end"), Long.MAX_VALUE);
        List<Object> out = new ArrayList<>();
        for (State.Message m : s.messages) {
            if ("room".equals(m.kind) && m.to.equals(r.p("room_no")) && m.time >= start && m.time <= end) {
                out.add(obj("content", m.content));
            }
        }
        return out;
    }

    // ---- helpers ----

    private State.Live newLive(String host, int type) {
        State.Live live = new State.Live();
        live.roomNo = s.nextId();
        live.type = type;
        live.hosts[0] = host;
        s.lives.put(live.roomNo, live);
        return live;
    }

    /** Takes the host out of the slot; the live ends when no host is left. */
    private void leave(State.Live live, int slot) {
        live.hosts[slot] = "";
        live.agoraUids[slot] = "";
        if (live.hostCount() == 0) {
            live.ended = System.currentTimeMillis();
        }
    }

    private int earned(State.Live live, String host) {
        Integer n = live.earned.get(host);
        return n == null ? 0 : n;
    }

    /** A PayLoad inviting the user to a live: type 1 as second host, 4 to watch. */
    private Map<String, Object> invite(State.Live live, String host, int type, String msg) {
        return obj("status", 1, "system", 0, "type", type, "room", live.roomNo, "username", host,
                "name", s.nickname(host), "icon", s.avatar(host), "msg", msg);
    }

    private static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
