/*
 * Backend replacement used for runs and tests: the JSON shapes of users that several areas answer,
 * keyed by the field names of the app's beans (model/bean).
 */
package backend;

import java.util.Map;

import static backend.Backend.obj;

/** User rows and cards built from State. */
final class Views {

    private Views() {
    }

    /** FollowUserBean: a row of the follow, history and search lists. */
    static Map<String, Object> followUser(State s, String username, String viewer, long date) {
        State.User u = s.user(username);
        return obj("username", username,
                "nickname", u == null ? "" : u.nickname,
                "image", u == null ? "" : u.avatar,
                "country", u == null ? "" : u.country,
                "countrycode", u == null ? "" : u.countryCode,
                "gender", u == null ? 0 : u.gender,
                "ifFriends", s.friends(viewer, username) ? "1" : "0",
                "date", State.date(date == 0 ? (u == null ? 0 : u.created) : date));
    }

    /** FansInfoBean: a fan, follow or top contributor, with sum (diamonds given where it applies). */
    static Map<String, Object> fansInfo(State s, String username, String viewer, int sum) {
        State.User u = s.user(username);
        return obj("username", username,
                "nickname", u == null ? "" : u.nickname,
                "image", u == null ? "" : u.avatar,
                "gender", u == null ? 0 : u.gender,
                "iffollow", s.follows(viewer, username) ? 1 : 0,
                "sum", sum);
    }

    /** UserInfoBean: the profile of owner as viewer sees it. */
    static Map<String, Object> userInfo(State s, State.User owner, String viewer) {
        String name = owner.username;
        boolean needPay = !name.equals(viewer) && !s.friends(viewer, name)
                && !s.paidChats.contains(viewer + "|" + name);
        boolean paid = s.paidChats.contains(viewer + "|" + name);
        return obj("status", 1,
                "username", name,
                "nickname", owner.nickname,
                "image", owner.avatar,
                "gender", owner.gender,
                "country", owner.country,
                "countrycode", owner.countryCode,
                "diamonds", owner.diamonds,
                "follower", s.followers(name).size(),
                "following", s.following(name).size(),
                "senddiamonds", s.sent(name, 0),
                "ifblock", s.blocked(viewer, name) ? 1 : 0,
                "iffollow", s.follows(viewer, name) ? 1 : 0,
                "msg_charge", needPay ? 1 : 0,
                "charge_amount", String.valueOf(needPay ? State.MSG_CHARGE : 0),
                "giftBoxAmount", paid ? State.MSG_CHARGE : 0,
                "alertMsg", "Chatting with " + owner.nickname + " costs " + State.MSG_CHARGE
                        + " tokens until you are friends.",
                "blockMsg", s.blocked(viewer, name) ? "You blocked " + owner.nickname + "." : "");
    }

    /** The token and diamond balance as CommonBean: amount, amount_1, tokens.token, diamonds.diamond. */
    static Map<String, Object> balance(State.User u) {
        return obj("status", 1, "amount", u.tokens, "amount_1", u.diamonds,
                "tokens", obj("token", u.tokens), "diamonds", obj("diamond", u.diamonds));
    }
}
