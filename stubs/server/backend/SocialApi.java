/*
 * Backend replacement used for runs and tests: follows, blocks, the lists built from them, the
 * one-to-one call history, the rankings computed from the gifts and stories in State, and the few
 * Twitter API paths of TwitterApiService (answered from State's Twitter graph).
 */
package backend;

import backend.Backend.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.obj;

/** Social graph and ranking routes. */
class SocialApi {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int RANK_SIZE = 50;

    private final State s;

    SocialApi(Backend backend) {
        this.s = backend.state();
        backend.route("follow", this::follow);
        backend.route("block", this::block);
        backend.route("getBlockList", this::blockList);
        backend.route("getFollowList", this::followList);
        backend.route("getNewHistory", this::history);
        backend.route("getFollowList_simple", this::followingSimple);
        backend.route("getFollowerList_simple", this::followersSimple);
        backend.route("interaction_new", this::interaction);
        backend.route("checkIfFollow", this::checkFollow);
        backend.route("checkIfFollow_new", this::checkFollow);
        backend.route("getFollowerCount", this::followCount);
        backend.route("getUserProfile_detail", this::profileDetail);
        backend.route("topContributer", this::topContributors);
        backend.route("topcakers", r -> topEarners(r, 0));
        backend.route("topcakers_24h", r -> topEarners(r, since24h()));
        backend.route("topfans", r -> topSenders(r, 0));
        backend.route("topfans_24h", r -> topSenders(r, since24h()));
        backend.route("topVideos", r -> topVideos(r, 0));
        backend.route("topVideos_24h", r -> topVideos(r, since24h()));
        backend.route("1.1/followers/ids.json", r -> twitterIds(s.twitterFollowers, r));
        backend.route("1.1/friends/ids.json", r -> twitterIds(s.twitterFriends, r));
        backend.route("1.1/followers/list.json", this::twitterFollowerList);
        backend.route("1.1/friendships/create.json", this::twitterRequest);
        backend.route("1.1/direct_messages/new.json", this::twitterRequest);
    }

    // ---- follow and block ----

    /** follow: type 1 follows, 0 unfollows. */
    private Object follow(Req r) {
        String a = r.p("username");
        String b = r.p("follow_username");
        if (s.user(a) == null || s.user(b) == null || a.equals(b)) {
            return obj("status", 0, "message", "No such user.");
        }
        boolean on = !"0".equals(r.p("type"));
        if (on && s.blocked(b, a)) {
            return obj("status", 0, "message", "You can't follow this user.");
        }
        s.setFollow(a, b, on);
        return obj("status", 1, "message", (on ? "Following " : "Unfollowed ") + s.nickname(b));
    }

    /** block: type 1 blocks (and ends follows both ways), 0 unblocks. */
    private Object block(Req r) {
        String a = r.p("username");
        String b = r.p("block_username");
        if (s.user(a) == null || s.user(b) == null || a.equals(b)) {
            return obj("status", 0, "message", "No such user.");
        }
        boolean on = !"0".equals(r.p("type"));
        s.setBlock(a, b, on);
        if (on) {
            s.setFollow(a, b, false);
            s.setFollow(b, a, false);
        }
        return obj("status", 1, "message", (on ? "Blocked " : "Unblocked ") + s.nickname(b));
    }

    /** BlockedList: the users the user blocked (type 1). */
    private Object blockList(Req r) {
        List<Object> list = new ArrayList<>();
        Set<String> blocked = s.blocks.get(r.p("username"));
        if (blocked != null) {
            for (String name : blocked) {
                State.User u = s.user(name);
                list.add(obj("username", name, "nickname", u == null ? "" : u.nickname,
                        "image", u == null ? "" : u.avatar, "country", u == null ? "" : u.country,
                        "countrycode", u == null ? "" : u.countryCode, "type", 1));
            }
        }
        return obj("success", 1, "list", list);
    }

    // ---- lists ----

    /** getFollowList: hash = md5(username + "_s3nd1ng10"); type 1 following, 2 followers, 3 friends. */
    private Object followList(Req r) {
        String me = r.p("username");
        List<Object> out = new ArrayList<>();
        if (!State.signed(r.p("hash"), me + "_s3nd1ng10")) {
            return out;
        }
        List<String> names;
        switch (r.p("type")) {
            case "2":
                names = s.followers(me);
                break;
            case "3":
                names = new ArrayList<>();
                for (String name : s.following(me)) {
                    if (s.follows(name, me)) {
                        names.add(name);
                    }
                }
                break;
            default:
                names = s.following(me);
                break;
        }
        for (String name : page(names, r)) {
            out.add(Views.followUser(s, name, me, 0));
        }
        return out;
    }

    /** getNewHistory: the users of the user's one-to-one calls, newest first, with the call's date. */
    private Object history(Req r) {
        String me = r.p("username");
        List<Object> out = new ArrayList<>();
        if (!State.signed(r.p("hash"), me + "_s3nd1ng10")) {
            return out;
        }
        Map<String, Long> last = new LinkedHashMap<>();
        List<State.CallRoom> rooms = new ArrayList<>(s.rooms.values());
        Collections.reverse(rooms);
        for (State.CallRoom room : rooms) {
            String other = room.has(me) ? room.other(me) : null;
            if (other != null && !last.containsKey(other) && !s.blocked(me, other)) {
                last.put(other, room.created);
            }
        }
        for (String name : page(new ArrayList<>(last.keySet()), r)) {
            out.add(Views.followUser(s, name, me, last.get(name)));
        }
        return out;
    }

    private Object followingSimple(Req r) {
        List<Object> out = new ArrayList<>();
        for (String name : s.following(r.p("username"))) {
            out.add(obj("username", name));
        }
        return out;
    }

    /** SimpleFriend rows: followers with the diamonds each gave the user. */
    private Object followersSimple(Req r) {
        String me = r.p("username");
        List<Object> out = new ArrayList<>();
        for (String name : s.followers(me)) {
            out.add(obj("username", name, "nickname", s.nickname(name), "image", s.avatar(name),
                    "diamondsSent", given(name, me, 0)));
        }
        return out;
    }

    private Object interaction(Req r) {
        String a = r.p("username1");
        String b = r.p("username2");
        return obj("status", 1, "iffollow", s.follows(a, b) ? 1 : 0, "iffollowed", s.follows(b, a) ? 1 : 0,
                "sent", given(a, b, 0), "received", given(b, a, 0));
    }

    /** CheckFollowBean: message 0 not following, 1 following, 2 following each other. */
    private Object checkFollow(Req r) {
        String a = r.p("username");
        String b = r.p("username2");
        int message = s.friends(a, b) ? 2 : s.follows(a, b) ? 1 : 0;
        return obj("status", 1, "message", message);
    }

    private Object followCount(Req r) {
        String me = r.p("username");
        return obj("status", 1, "amount", s.followers(me).size(), "amount_1", s.following(me).size());
    }

    /** getUserProfile_detail: type 3 whom username follows, 4 username's fans; username2 views. */
    private Object profileDetail(Req r) {
        String owner = r.p("username");
        String viewer = r.p("username2");
        boolean fans = "4".equals(r.p("type"));
        List<Object> out = new ArrayList<>();
        for (String name : page(fans ? s.followers(owner) : s.following(owner), r)) {
            int sum = fans ? given(name, owner, 0) : given(owner, name, 0);
            out.add(Views.fansInfo(s, name, viewer, sum));
        }
        return out;
    }

    /** topContributer: who gave username the most diamonds; username2 views. */
    private Object topContributors(Req r) {
        String owner = r.p("username");
        Map<String, Integer> sums = new HashMap<>();
        for (State.Gift g : s.gifts) {
            if (g.to.equals(owner)) {
                add(sums, g.from, g.amount);
            }
        }
        List<Object> out = new ArrayList<>();
        for (String name : ranked(sums, 20)) {
            out.add(Views.fansInfo(s, name, r.p("username2"), sums.get(name)));
        }
        return out;
    }

    // ---- rankings ----

    /** topcakers: the users who received the most diamonds (since the time, 0 = ever). */
    private Object topEarners(Req r, long since) {
        Map<String, Integer> sums = new HashMap<>();
        Map<String, Set<String>> fans = new HashMap<>();
        for (State.Gift g : s.gifts) {
            if (g.time >= since) {
                add(sums, g.to, g.amount);
                if (!fans.containsKey(g.to)) {
                    fans.put(g.to, new HashSet<String>());
                }
                fans.get(g.to).add(g.from);
            }
        }
        List<Object> out = new ArrayList<>();
        for (String name : ranked(sums, RANK_SIZE)) {
            out.add(rankRow(name, r.p("username"), fans.get(name).size()));
        }
        return out;
    }

    /** topfans: the users who gave the most (since the time, 0 = ever). */
    private Object topSenders(Req r, long since) {
        Map<String, Integer> sums = new HashMap<>();
        for (State.Gift g : s.gifts) {
            if (g.time >= since) {
                add(sums, g.from, g.amount);
            }
        }
        List<Object> out = new ArrayList<>();
        for (String name : ranked(sums, RANK_SIZE)) {
            out.add(rankRow(name, r.p("username"), 0));
        }
        return out;
    }

    /** FansAndFuzziesBean, with the user's all-time and last-24-hours totals. */
    private Map<String, Object> rankRow(String name, String viewer, int fanCount) {
        State.User u = s.user(name);
        long day = since24h();
        return obj("username", name, "nickname", u == null ? "" : u.nickname,
                "image", u == null ? "" : u.avatar, "iffollow", s.follows(viewer, name) ? 1 : 0,
                "diamonds", s.received(name, 0), "getdiamonds", s.received(name, day),
                "senddiamonds", s.sent(name, 0), "timesenddiamonds", s.sent(name, day),
                "followers", s.followers(name).size(), "totcount", fanCount);
    }

    /** topVideos: story owners by the tips (gift type 3) their stories got; vidCount their stories. */
    private Object topVideos(Req r, long since) {
        Map<String, Integer> tips = new HashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (State.Story story : s.stories.values()) {
            if (!story.removed && story.created >= since) {
                add(counts, story.owner, 1);
                add(tips, story.owner, 0);
            }
        }
        for (State.Gift g : s.gifts) {
            if ("3".equals(g.type) && g.time >= since) {
                add(tips, g.to, g.amount);
            }
        }
        List<Object> out = new ArrayList<>();
        for (String name : ranked(tips, RANK_SIZE)) {
            out.add(obj("username", name, "nickname", s.nickname(name), "image", s.avatar(name),
                    "iffollow", s.follows(r.p("username"), name) ? 1 : 0,
                    "vidCount", counts.containsKey(name) ? counts.get(name) : 0, "tot", tips.get(name)));
        }
        return out;
    }

    // ---- Twitter (TwitterApiService, for a Twitter client pointed here) ----

    private Object twitterIds(Map<String, List<String>> graph, Req r) {
        List<String> ids = graph.get(r.p("user_id"));
        // The cursors are always 0, which marks the last page, so the whole id list comes back at
        // once and any cursor or count the client sends is ignored. Twitter's ids.json pages
        // through cursors. Here the ids are whatever strings State holds, whereas Twitter returns
        // numbers unless stringify_ids is asked for.
        return obj("ids", ids == null ? new ArrayList<String>() : ids, "next_cursor", 0, "previous_cursor", 0);
    }

    private Object twitterFollowerList(Req r) {
        List<Object> users = new ArrayList<>();
        List<String> ids = s.twitterFollowers.get(r.p("user_id"));
        if (ids != null) {
            for (String id : ids) {
                // Each user object has only id_str, and its screen_name is a copy of the id.
                // Twitter returns full user objects with the account's real handle.
                users.add(obj("id_str", id, "screen_name", id));
            }
        }
        // As in twitterIds, both cursors are fixed at 0, so every follower arrives in a single
        // page whatever cursor the request carries.
        return obj("users", users, "next_cursor", 0, "previous_cursor", 0);
    }

    /** friendships/create and direct_messages/new: recorded in State.twitterRequests. */
    private Object twitterRequest(Req r) {
        Map<String, String> record = State.record(r.params);
        record.put("path", r.path);
        s.twitterRequests.add(record);
        // No friendship is made and no message is sent. The request is only appended to
        // State.twitterRequests, and the reply echoes the screen_name, user_id and text
        // parameters. Twitter instead answers with the followed user or the created message
        // object.
        return obj("screen_name", r.p("screen_name"), "recipient_id_str", r.p("user_id"), "text", r.p("text"));
    }

    // ---- helpers ----

    private int given(String from, String to, long since) {
        int sum = 0;
        for (State.Gift g : s.gifts) {
            if (g.from.equals(from) && g.to.equals(to) && g.time >= since) {
                sum += g.amount;
            }
        }
        return sum;
    }

    /** The page pageNo (from 1) of pageSize items. */
    private static List<String> page(List<String> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 20));
        int from = (Math.max(1, r.i("pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<String>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<String> ranked(final Map<String, Integer> sums, int limit) {
        List<String> names = new ArrayList<>(sums.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                int c = sums.get(y) - sums.get(x);
                return c != 0 ? c : x.compareTo(y);
            }
        });
        return names.size() > limit ? names.subList(0, limit) : names;
    }

    private static void add(Map<String, Integer> sums, String key, int amount) {
        Integer old = sums.get(key);
        sums.put(key, (old == null ? 0 : old) + amount);
    }

    private static long since24h() {
        return System.currentTimeMillis() - DAY_MS;
    }
}
