/*
 * Backend replacement used for runs and tests: one-to-one video calls. The random-match queue (with
 * the gender filter that costs tokens), friend calls (pushed to the callee), paid discovery calls
 * (socket invitations, per-period charges, the receiver's earnings), room status, per-period
 * charges, added time, screenshots and reports.
 */
package backend;

import backend.Backend.Req;

import java.util.Map;

import static backend.Backend.obj;

/** One-to-one room routes; SocketHub calls addTime for "addChatTime". */
class CallApi {

    /** How long a discovery call waits for its answer. */
    private static final long CALL_WAIT_MS = 60000;

    private final Backend backend;
    private final State s;

    CallApi(Backend backend) {
        this.backend = backend;
        this.s = backend.state();
        backend.sockets().setCalls(this);
        backend.route("request-new-room", this::requestMatch);
        backend.route("get-room", this::getRoom);
        backend.route("update-queue", this::leaveQueue);
        backend.route("request-history", this::callFriend);
        backend.route("check-room", this::checkRoom);
        backend.route("update-room", this::updateRoom);
        backend.route("update-room-date", this::roomStarted);
        backend.route("consume", this::consume);
        backend.route("discovery-call", this::discoveryCall);
        backend.route("discovery-answer", this::discoveryAnswer);
        backend.route("consume_discoverCall_new", r -> chargeDiscovery(r, false));
        backend.route("consume_discoverPayCall_new", r -> chargeDiscovery(r, true));
        backend.route("payCall_end", this::discoveryEnd);
        backend.route("uploadScreenshot", this::screenshot);
        backend.route("reportAbuse", this::report);
    }

    // ---- random match ----

    /**
     * request-new-room: queues the user; type is whom they want to meet (0 anyone, else that
     * gender), which needs MATCH_COST tokens (-1 otherwise).
     */
    private Object requestMatch(Req r) {
        State.User me = s.user(r.p("username"));
        int filter = r.i("type", 0);
        if (me == null) {
            return obj("status", 0, "message", "Please sign in again.");
        }
        if (filter != 0 && me.tokens < State.MATCH_COST) {
            return obj("status", -1, "message", "You need " + State.MATCH_COST
                    + " tokens to choose whom you meet.");
        }
        s.matchQueue.put(me.username, filter);
        match(me.username);
        return obj("status", 1);
    }

    /** get-room: 1 with the match (GetRoomBean), 0 while waiting, -10 when not queued (request again). */
    private Object getRoom(Req r) {
        String me = r.p("username");
        State.CallRoom room = unfetched(me);
        if (room == null && s.matchQueue.containsKey(me)) {
            room = match(me);
        }
        if (room == null) {
            return obj("status", s.matchQueue.containsKey(me) ? 0 : -10);
        }
        room.unfetched.remove(me);
        return roomBean(room, me);
    }

    /** update-queue: leaves the queue; a match not fetched by both sides is dropped. */
    private Object leaveQueue(Req r) {
        String me = r.p("username");
        s.matchQueue.remove(me);
        for (State.CallRoom room : s.rooms.values()) {
            if ("match".equals(room.kind) && room.has(me) && room.status == 1 && !room.unfetched.isEmpty()) {
                close(room, me, 3);
            }
        }
        return obj("status", 1);
    }

    /** Pairs the user with the longest-waiting compatible user in the queue. */
    private State.CallRoom match(String me) {
        State.User u = s.user(me);
        int myFilter = s.matchQueue.get(me);
        for (Map.Entry<String, Integer> e : s.matchQueue.entrySet()) {
            State.User other = s.user(e.getKey());
            if (other == null || other.username.equals(me) || s.blocked(me, other.username)
                    || s.blocked(other.username, me)) {
                continue;
            }
            boolean iLike = myFilter == 0 || other.gender == myFilter;
            boolean theyLike = e.getValue() == 0 || u.gender == e.getValue();
            if (iLike && theyLike) {
                State.CallRoom room = newRoom("match", other.username, me);
                room.filterA = e.getValue();
                room.filterB = myFilter;
                room.costUser = room.filterA != 0 ? room.a : "";
                room.costUser2 = room.filterB != 0 ? room.b : "";
                room.freeTime = State.FREE_TIME;
                room.unfetched.add(room.a);
                room.unfetched.add(room.b);
                s.matchQueue.remove(room.a);
                s.matchQueue.remove(room.b);
                return room;
            }
        }
        return null;
    }

    private State.CallRoom unfetched(String me) {
        for (State.CallRoom room : s.rooms.values()) {
            if (room.unfetched.contains(me) && room.status == 1) {
                return room;
            }
        }
        return null;
    }

    /** GetRoomBean: the room as the user sees it (name = the other user). */
    private Map<String, Object> roomBean(State.CallRoom room, String me) {
        State.User other = s.user(room.other(me));
        State.User self = s.user(me);
        return obj("status", 1, "room_no", room.roomNo, "name", other.username, "nickname", other.nickname,
                "icon", other.avatar, "gender", other.gender, "country", other.country,
                "country_code", other.countryCode, "city", "", "room_type", 1,
                "type", me.equals(room.a) ? room.filterA : room.filterB,
                "freetime", room.freeTime, "freetime2", room.freeTime, "purchasetime", State.FREE_TIME,
                "diamonds", self.diamonds, "diamonds2", other.diamonds,
                "cost_username", room.costUser, "cost_username2", room.costUser2,
                "recording_flag", 0, "recording_time", 0, "recording_url", "",
                "timeout", new String[0], "timeout_message", "", "takedelay", 0, "takescreen", 0);
    }

    // ---- friend calls and room status ----

    /** request-history: a call from caller_name to recipient_name, pushed to the recipient. */
    private Object callFriend(Req r) {
        String caller = r.p("caller_name");
        String callee = r.p("recipient_name");
        if (s.user(caller) == null || s.user(callee) == null || caller.equals(callee)) {
            return obj("status", 0, "message", "No such user.");
        }
        if (s.blocked(callee, caller)) {
            return obj("status", 0, "message", "This user can't be called.");
        }
        for (State.CallRoom open : s.rooms.values()) {
            if ("friend".equals(open.kind) && caller.equals(open.a) && callee.equals(open.b) && open.status == 1) {
                return obj("status", 1, "room", open.roomNo);
            }
        }
        State.CallRoom room = newRoom("friend", caller, callee);
        s.push(callee, obj("status", 1, "system", 0, "type", -1, "room", room.roomNo, "username", caller,
                "name", s.nickname(caller), "icon", s.avatar(caller),
                "msg", s.nickname(caller) + " is calling you"));
        return obj("status", 1, "room", room.roomNo);
    }

    /** check-room: 1 created, 2 in use, 3 closed, 5 refused. */
    private Object checkRoom(Req r) {
        State.CallRoom room = s.rooms.get(r.p("room_no"));
        return obj("status", room == null ? 3 : room.status);
    }

    /** update-room: status 2 joined, 3 left (closes the room), 5 refused the call. */
    private Object updateRoom(Req r) {
        State.CallRoom room = s.rooms.get(r.p("room_no"));
        String me = r.p("username");
        if (room == null || !room.has(me)) {
            return obj("status", 0, "message", "No such room.");
        }
        int status = r.i("status", 0);
        if (status == 2 && room.status == 1) {
            room.joined.add(me);
            room.status = 2;
        } else if (status == 2) {
            room.joined.add(me);
        } else if ((status == 3 || status == 5) && room.status != 3 && room.status != 5) {
            close(room, me, status);
        }
        return obj("status", 1);
    }

    private Object roomStarted(Req r) {
        State.CallRoom room = s.rooms.get(r.p("room_no"));
        if (room != null && room.started == 0) {
            room.started = System.currentTimeMillis();
        }
        return obj("status", room == null ? 0 : 1);
    }

    /** consume: hash = md5(username-SALT_PLACEHOLDER-roomno); a paying user pays one period. */
    private Object consume(Req r) {
        String me = r.p("username");
        State.CallRoom room = s.rooms.get(r.p("roomno"));
        if (!State.signed(r.p("hash"), me + "-SALT_PLACEHOLDER-" + r.p("roomno"))) {
            return obj("status", 0, "message", "Invalid request.");
        }
        if (room == null || room.status == 3 || room.status == 5) {
            return obj("status", 0, "message", "This call is over.");
        }
        if (!me.equals(room.costUser) && !me.equals(room.costUser2)) {
            return obj("status", 0, "message", "Nothing to pay.");
        }
        if (!s.give(me, room.other(me), State.MATCH_COST, room.roomNo, "call")) {
            return obj("status", -1, "message", "You ran out of tokens.");
        }
        return obj("status", 1, "message", "Paid " + State.MATCH_COST + " tokens.");
    }

    /**
     * The "addChatTime" socket request of username1 in room roomno: ends the room's free-time limit
     * for ADD_TIME_COST tokens (credited to username2, who gets "cmd-addTime"). SocketResult.
     */
    Map<String, Object> addTime(String payer, String other, String roomNo) {
        State.CallRoom room = s.rooms.get(roomNo);
        State.User u = s.user(payer);
        if (u == null || room == null || !room.has(payer) || !room.has(other) || room.status == 3) {
            return obj("success", 0, "tokens", u == null ? 0 : u.tokens, "message", "This call is over.");
        }
        if (room.freeTime != -1) {
            if (!s.give(payer, other, State.ADD_TIME_COST, roomNo, "addtime")) {
                return obj("success", 0, "tokens", u.tokens, "message", "You don't have enough tokens.");
            }
            room.freeTime = -1;
            backend.sockets().sendToUser(other, "cmd-addTime", obj("roomno", roomNo, "username", payer));
        }
        return obj("success", 1, "tokens", u.tokens, "message", "");
    }

    // ---- discovery calls ----

    /**
     * discovery-call: c_name calls r_name, who must be online and take calls; the price is r_name's
     * online_gift_amount. r_name gets the socket event "discovery-call".
     */
    private Object discoveryCall(Req r) {
        State.User caller = s.user(r.p("c_name"));
        State.User callee = s.user(r.p("r_name"));
        if (caller == null || callee == null || caller == callee) {
            return obj("status", 0, "msg", "No such user.");
        }
        if (!s.online.contains(callee.username) || "0".equals(callee.onlineStatus)) {
            return obj("status", 0, "msg", callee.nickname + " is not online.");
        }
        if (callee.onlineGiftAmount <= 0 || s.blocked(callee.username, caller.username)) {
            return obj("status", 0, "msg", callee.nickname + " does not take calls.");
        }
        if (caller.tokens < callee.onlineGiftAmount) {
            return obj("status", 0, "msg", "You need " + callee.onlineGiftAmount + " tokens to call "
                    + callee.nickname + ".");
        }
        s.discoveryCalls.put(caller.username + "|" + callee.username, System.currentTimeMillis());
        backend.sockets().sendToUser(callee.username, "discovery-call", push(caller, "", callee.onlineGiftAmount));
        return obj("status", 1, "msg", "Calling " + callee.nickname + "...");
    }

    /**
     * discovery-answer: c_name (called) answers r_name (caller): opens the room, which the caller
     * gets through the socket event "discovery-answer".
     */
    private Object discoveryAnswer(Req r) {
        State.User callee = s.user(r.p("c_name"));
        State.User caller = s.user(r.p("r_name"));
        Long when = caller == null || callee == null ? null
                : s.discoveryCalls.remove(caller.username + "|" + callee.username);
        if (when == null || System.currentTimeMillis() - when > CALL_WAIT_MS) {
            return obj("status", 0, "msg", "The call has ended.");
        }
        State.CallRoom room = newRoom("discovery", caller.username, callee.username);
        room.price = callee.onlineGiftAmount;
        room.costUser = caller.username;
        backend.sockets().sendToUser(caller.username, "discovery-answer", push(callee, room.roomNo, room.price));
        return obj("status", 1, "room", room.roomNo, "msg", "");
    }

    /**
     * consume_discoverCall_new (first period) and consume_discoverPayCall_new (each later period):
     * username is the receiver, username2 the payer; hash = md5(username_username2_roomno_SALT_PLACEHOLDER).
     */
    private Object chargeDiscovery(Req r, boolean extend) {
        String earner = r.p("username");
        String payer = r.p("username2");
        String roomNo = r.p("roomno");
        State.CallRoom room = s.rooms.get(roomNo);
        State.User u = s.user(payer);
        if (u == null || !State.signed(r.p("hash"), earner + "_" + payer + "_" + roomNo + "_SALT_PLACEHOLDER")) {
            return obj("success", 0, "message", "Invalid request.");
        }
        if (room == null || !"discovery".equals(room.kind) || !payer.equals(room.a) || !earner.equals(room.b)
                || room.status == 3) {
            return obj("success", 0, "tokens", u.tokens, "message", "This call is over.");
        }
        if (u.tokens < room.price) {
            return obj("success", -1, "tokens", u.tokens, "message", "You need " + room.price
                    + " tokens to continue the call.");
        }
        u.tokens -= room.price;
        room.paid += room.price;
        if (extend) {
            backend.sockets().sendToUser(earner, "cmd-discover-redeem",
                    obj("addtime", State.DISCOVER_PERIOD, "diamonds", room.price, "roomno", roomNo));
        }
        return obj("success", 1, "tokens", u.tokens, "time", State.DISCOVER_PERIOD, "message", "");
    }

    /**
     * payCall_end: the receiver (username_2) reports the diamonds c earned in the call with
     * username; hash = md5(username_username_2_roomno_c_SALT_PLACEHOLDER), hs3 =
     * md5(invite code_username_2_c). Credits at most what the payer paid.
     */
    private Object discoveryEnd(Req r) {
        String payer = r.p("username");
        String earner = r.p("username_2");
        String roomNo = r.p("roomno");
        String c = r.p("c");
        State.User u = s.user(earner);
        State.CallRoom room = s.rooms.get(roomNo);
        if (u == null || !State.signed(r.p("hash"), payer + "_" + earner + "_" + roomNo + "_" + c + "_SALT_PLACEHOLDER")
                || !State.signed(r.p("hs3"), u.inviteCode + "_" + earner + "_" + c)) {
            return obj("success", 0, "message", "Invalid request.");
        }
        if (room == null || !payer.equals(room.a) || !earner.equals(room.b)) {
            return obj("success", 0, "message", "No such call.");
        }
        int amount = Math.max(0, Math.min(r.i("c", 0), room.paid - room.credited));
        room.credited += amount;
        s.credit(payer, earner, amount, roomNo, "discovery");
        if (room.status != 3) {
            close(room, earner, 3);
        }
        return obj("success", 1, "diamonds", amount, "message", "");
    }

    /** SocketPush: the other side of a discovery call, with the room once it is open. */
    private Map<String, Object> push(State.User from, String roomNo, int cost) {
        return obj("data", obj("name", from.username, "nickname", from.nickname, "icon", from.avatar,
                "gender", from.gender, "country", from.country, "country_code", from.countryCode,
                "room_no", roomNo, "cost", cost));
    }

    // ---- screenshots and reports ----

    private Object screenshot(Req r) {
        s.screenshots.add(State.record(r.params));
        return obj("status", 1);
    }

    /** reportAbuse: username is the reported user. */
    private Object report(Req r) {
        s.reports.add(State.record(r.params));
        return obj("status", 1, "message", "Thanks, we will review this report.");
    }

    // ---- helpers ----

    private State.CallRoom newRoom(String kind, String a, String b) {
        State.CallRoom room = new State.CallRoom();
        room.roomNo = s.nextId();
        room.kind = kind;
        room.a = a;
        room.b = b;
        s.rooms.put(room.roomNo, room);
        return room;
    }

    private void close(State.CallRoom room, String by, int status) {
        room.status = status;
        room.closed = System.currentTimeMillis();
        room.closedBy = by;
        room.unfetched.clear();
    }
}
