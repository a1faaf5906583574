/*
 * Backend replacement used for runs and tests: accounts. Sign-up and login (checking the password and
 * the request signature var1/var2 as the app's server does), profiles, balances, security code,
 * invites and earned credits, push tokens and pushes, user activity records, online status, search,
 * and the web pages the app opens.
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Backend.obj;

/** Account, profile and presence routes, and the web pages. */
class AccountApi {

    /**
     * The shared state that every route below reads and changes; one Backend hands the same State
     * to all of its route classes.
     */
    private final State s;
    /**
     * Used only for security codes; it is unseeded, so codes differ from run to run.
     */
    private final Random random = new Random();

    AccountApi(Backend backend) {
        this.s = backend.state();
        // Each route name maps to a handler; the three getUserInfo names share one handler, and
        // page is not registered here.
        backend.route("login", this::login);
        backend.route("signup", this::signup);
        backend.route("editProfile", this::editProfile);
        backend.route("saveSelfMobile", this::saveSelfMobile);
        backend.route("rc/v2", this::chatToken);
        backend.route("getUserInfo", this::userInfo);
        backend.route("getUserInfo_2", this::userInfo);
        backend.route("getUserInfo_3", this::userInfo);
        backend.route("getTokens", this::tokens);
        backend.route("getCode", this::securityCode);
        backend.route("getInviteInfo", this::inviteInfo);
        backend.route("getEarnCreditMenu", this::earnMenu);
        backend.route("earnCredit", this::earnCredit);
        backend.route("updateGeo", this::updateGeo);
        backend.route("saveContacts", this::saveContacts);
        backend.route("update/pushtoken", this::pushToken);
        backend.route("checkPushToken", this::checkPush);
        backend.route("uactivity", this::activity);
        backend.route("postjson", this::install);
        backend.route("getException", this::exception);
        backend.route("search-users", this::search);
        backend.route("updateOnlineStatus", this::onlineStatus);
        backend.route("getOnlineUsers", this::onlineUsers);
    }

    // ---- sign-up and login ----

    /** login: usertype 1 checks the password, usertype 2 (Facebook) signs up on first use. */
    private Object login(Req r) {
        // The name is trimmed before the signature check, so var2 must be computed over the
        // trimmed username; a client that signs " bob" fails.
        String name = r.p("username").trim();
        if (!signatureOk(r, name)) {
            return fail("Invalid request, please try again.");
        }
        // The lookup ignores case, so "Bob" signs in to the account "bob", and the stored username
        // comes back in the reply.
        State.User u = findIgnoringCase(name);
        if ("2".equals(r.p("usertype"))) {
            if (u == null) {
                // The account is created with an empty password, and gender falls back to 3
                // through r.i.
                u = s.addUser(name, "", r.p("nickname"), r.i("gender", 3));
                u.usertype = 2;
                u.avatar = r.p("imgurl");
                u.email = r.p("email");
            } else if (u.usertype != 2) {
                return fail("This account signs in with its password.");
            }
        } else if (u == null || u.usertype != 1 || r.p("password").isEmpty()
                || !u.password.equals(r.p("password"))) {
            return fail("Incorrect username or password.");
        }
        // Both login kinds end here, so every successful login gets a fresh session.
        return signedIn(u, r);
    }

    /** signup: a new e-mail account; an invite code credits the inviter. */
    private Object signup(Req r) {
        String name = r.p("username").trim();
        String password = r.p("password");
        if (!signatureOk(r, name)) {
            return fail("Invalid request, please try again.");
        }
        // Checked before the name lookup: a 5-character password such as "abcde" is refused even
        // if the name is free.
        if (name.isEmpty() || password.length() < 6) {
            return fail("Enter a username and a password of at least 6 characters.");
        }
        // Uniqueness ignores case, so "Bob" cannot sign up while "bob" exists.
        if (findIgnoringCase(name) != null) {
            return fail("This username is already taken.");
        }
        String nickname = r.p("nickname").isEmpty() ? name : r.p("nickname");
        State.User u = s.addUser(name, password, nickname, r.i("gender", 3));
        applyProfile(u, r);
        // The code may come under any of three parameter names. The inviter gains INVITE_REWARD
        // once for each sign-up that names it, and the new user gains nothing here.
        State.User inviter = s.userByInviteCode(first(r, "invite_code", "invitecode", "code"));
        if (inviter != null) {
            u.invitedBy = inviter.username;
            inviter.tokens += State.INVITE_REWARD;
        }
        return signedIn(u, r);
    }

    /** editProfile: changes the named fields and answers the login bean. */
    private Object editProfile(Req r) {
        // Unlike login, this looks the user up by exact username, and it checks no signature.
        State.User u = s.user(r.p("username"));
        if (u == null) {
            return fail("No such user.");
        }
        if (r.has("password") && !r.p("password").isEmpty()) {
            // A short password fails before any field has changed, so a refused request leaves the
            // profile as it was.
            if (r.p("password").length() < 6) {
                return fail("The password needs at least 6 characters.");
            }
            u.password = r.p("password");
        }
        if (!r.p("nickname").isEmpty()) {
            u.nickname = r.p("nickname");
        }
        if (r.has("gender")) {
            // When the gender can't be read, r.i falls back to the current value, so the gender is
            // kept.
            u.gender = r.i("gender", u.gender);
        }
        applyProfile(u, r);
        // The session is not renewed here, and var1 comes back empty when the request has none,
        // unlike signedIn.
        return loginBean(u, r.has("var1") ? State.md5(r.p("var1") + r.p("uuid")) : "");
    }

    /** var2 must be md5(var1 + username) when the request carries var1. */
    private boolean signatureOk(Req r, String name) {
        // A request without var1 passes unsigned. With var1 "abc" and name "bob", var2 must match
        // "abcbob".
        return !r.has("var1") || State.signed(r.p("var2"), r.p("var1") + name);
    }

    private Object signedIn(State.User u, Req r) {
        // Username, nanoTime and a fresh id make each login's session differ, and it replaces the
        // previous one.
        u.session = State.md5(u.username + System.nanoTime() + s.nextId());
        // var1 is hashed even when absent, giving md5 of the uuid alone.
        return loginBean(u, State.md5(r.p("var1") + r.p("uuid")));
    }

    private void applyProfile(State.User u, Req r) {
        // Only non-empty values overwrite, so a request cannot clear a field. With imgurl empty
        // and avatar "a.png", the avatar becomes "a.png".
        String image = first(r, "imgurl", "imageUrl", "avatar", "image");
        if (!image.isEmpty()) {
            u.avatar = image;
        }
        if (!r.p("email").isEmpty()) {
            u.email = r.p("email");
        }
        if (!r.p("birthday").isEmpty()) {
            u.birthday = r.p("birthday");
        }
        if (!r.p("country").isEmpty()) {
            u.country = r.p("country");
        }
        String code = first(r, "country_code", "countrycode");
        if (!code.isEmpty()) {
            u.countryCode = code;
        }
    }

    /** UserLoginBean: the account, its balances and the server's settings for the app. */
    private Map<String, Object> loginBean(State.User u, String var1) {
        // Only the share links use baseUrl; the page links below stay relative.
        String base = s.baseUrl;
        // unique_uid is the first 12 hex characters of md5("uid" + username), so it stays the same
        // across logins. show_mobilePage is 1 only for a Facebook account without a mobile number,
        // and saveSelfMobile turns it to 0.
        Map<String, Object> m = obj("success", 1, "message", "", "var1", var1,
                "username", u.username, "nickname", u.nickname, "birthday", u.birthday,
                "sessionid", u.session, "tokens", u.tokens, "diamonds", u.diamonds,
                "gender", u.gender, "imageUrl", u.avatar, "email", u.email,
                "invite_code", u.inviteCode, "unique_uid", State.md5("uid" + u.username).substring(0, 12),
                "online_sataus", u.onlineStatus, "online_gift_amount", String.valueOf(u.onlineGiftAmount),
                "show_mobilePage", u.usertype == 2 && u.mobile.isEmpty() ? 1 : 0);
        m.put("sendFBDM", u.usertype == 2 ? 1 : 0);
        m.put("showBroadcast", 1);
        m.put("broadCastErrorNote", "Broadcasting is not available for your account.");
        m.put("rongcloud_switch", s.rongcloudSwitch);
        // Follows the switch: 1 when rongcloud_switch is 1, otherwise 2.
        m.put("im_instance_type", s.rongcloudSwitch == 1 ? 1 : 2);
        m.put("charge_time", State.CHARGE_TIME);
        m.put("value1v1_freetime", State.FREE_TIME);
        m.put("value1v1_purchasetime", State.FREE_TIME);
        m.put("value1o1skip", 3);
        m.put("discover_call_countdown", State.DISCOVER_PERIOD);
        m.put("discover_call_cost_time", String.valueOf(State.DISCOVER_FREE));
        m.put("discover_call_charge_flag", 1);
        // Sent as a number here but as a string under online_gift_amount above; both come from the
        // same field, which updateOnlineStatus sets.
        m.put("discover_call_charge_amount", u.onlineGiftAmount);
        m.put("discover_call_charge_amount_2", u.onlineGiftAmount);
        m.put("discover_call_charge_time", State.DISCOVER_PERIOD);
        m.put("TOKEN_WATCH_VIDEO_Reward", State.VIDEO_WATCH_REWARD);
        m.put("token_invite", State.INVITE_REWARD);
        m.put("token_review", State.RATE_REWARD);
        m.put("cash_out", 1);
        m.put("token_menu", 1);
        m.put("promote_app", 0);
        m.put("signup_confirm", 0);
        m.put("policyUrl", "/policy");
        m.put("termsUrl", "/terms");
        m.put("faqUrl", "/faq");
        m.put("supportUrl", "/support");
        // The username rides in the u parameter, which the cashout page reads to find the account.
        m.put("cashoutUrl", "/cashout?u=" + u.username);
        m.put("promo_app_link_fuzz", "/promo/cam");
        m.put("promo_app_link_fuzz2", "/promo/fuzz");
        m.put("liveshareUrl", "/live/share?");
        m.put("liveshareUrl_3", "/live/share?");
        m.put("profileshare_url", base + "u/" + u.username);
        // Points at the u/ page served by page, with the invite code that signup accepts.
        m.put("inviteUrl", base + "u/" + u.username + "?code=" + u.inviteCode);
        m.put("facebookShareUrl", base + "u/" + u.username);
        m.put("rateUrl_android", "market://details?id=com.zenrafen.live.fuzz");
        m.put("twitterShareInfo", "Come and see me live!");
        m.put("twitterliveShareInfo", "I'm live now, come and watch!");
        m.put("twitterliveShareInfo_2", "We're live now, come and watch!");
        m.put("screenshot_shareInfo", "Share this live and earn " + State.SHARE_REWARD + " tokens");
        m.put("screenshot_shareInfo_2", "Share this live and earn " + State.SHARE_REWARD + " tokens");
        m.put("liveroomwaitingno", "Gift");
        m.put("liveroomwaitingmsg", "Send a gift to the host");
        m.put("ONETOONE_NOTE", "Calls with a filter cost " + State.MATCH_COST + " tokens a minute.");
        m.put("matchCallChargeNote", "Calls with a filter cost " + State.MATCH_COST + " tokens a minute.");
        return m;
    }

    /** rc/v2: a chat token for the user (used by the chat stand-in's "rong:connect"). */
    private Object chatToken(Req r) {
        State.User u = s.user(r.p("userId"));
        if (u == null) {
            return obj("code", 404, "message", "No such user");
        }
        // Each call makes a new token and replaces the stored one. The handler reads userId, not
        // username, and answers with code 200/404 rather than success.
        u.chatToken = State.md5("chat" + u.username + s.nextId());
        return obj("code", 200, "userId", u.username, "token", u.chatToken);
    }

    private Object saveSelfMobile(Req r) {
        State.User u = s.user(r.p("username"));
        // A blank or all-space number is refused; the stored value is the trimmed one.
        if (u == null || r.p("mobile").trim().isEmpty()) {
            return obj("success", 0, "message", "Enter a phone number.");
        }
        u.mobile = r.p("mobile").trim();
        return obj("success", 1, "mobile", u.mobile);
    }

    // ---- profile and balance ----

    /** getUserInfo/_2/_3: username is the profile owner, username2 the viewer. */
    private Object userInfo(Req r) {
        State.User owner = s.user(r.p("username"));
        if (owner == null) {
            // An unknown owner gives an HTTP 404 reply. username2 may be empty and is passed on as
            // it is.
            return Reply.json(404, obj("status", 0, "message", "No such user"));
        }
        return Views.userInfo(s, owner, r.p("username2"));
    }

    private Object tokens(Req r) {
        State.User u = s.user(r.p("username"));
        if (u == null) {
            return Reply.json(404, obj("status", 0, "message", "No such user"));
        }
        return Views.balance(u);
    }

    /** getCode: hash = md5(username + "_YOUR_SIGN_SALT"); a new six-digit code each time. */
    private Object securityCode(Req r) {
        State.User u = s.user(r.p("username"));
        // The hash must match username + "_YOUR_SIGN_SALT" as State.signed checks it; an unknown
        // user or a wrong hash gets the same answer.
        if (u == null || !State.signed(r.p("hash"), r.p("username") + "_YOUR_SIGN_SALT")) {
            return obj("success", 0, "message", "Invalid request.");
        }
        // nextInt gives 0 to 999999, and %06d pads it with zeros, so 4217 becomes "004217". Each
        // call replaces the stored code.
        u.securityCode = String.format("%06d", random.nextInt(1000000));
        return obj("success", 1, "code", u.securityCode,
                "message", "Your security code is " + u.securityCode);
    }

    // ---- invites and credits ----

    private Object inviteInfo(Req r) {
        // Scans every user for an exact, case-sensitive invitedBy match; an unknown username gets
        // status 1 and an empty list.
        List<String> invited = new ArrayList<>();
        for (State.User u : s.users.values()) {
            if (u.invitedBy.equals(r.p("username"))) {
                invited.add(u.username);
            }
        }
        // The amount is computed, not read from tokens: 3 invited users give 3 × INVITE_REWARD.
        return obj("status", 1, "inviteAmount", invited.size() * State.INVITE_REWARD, "inviteList", invited);
    }

    private Object earnMenu(Req r) {
        return obj("status", 1, "invite_token", State.INVITE_REWARD, "review_token", State.RATE_REWARD);
    }

    /** earnCredit: rewards each kind (the type parameter, "rate" by default) once per user. */
    private Object earnCredit(Req r) {
        State.User u = s.user(r.p("username"));
        if (u == null) {
            return obj("success", 0, "message", "No such user.");
        }
        String kind = r.p("type").isEmpty() ? "rate" : r.p("type");
        // earned is a set, so add is false for a kind already paid. Every kind pays RATE_REWARD:
        // "rate" then "share" both pay, and a second "rate" pays nothing.
        if (!u.earned.add(kind)) {
            return obj("success", 0, "tokens", u.tokens, "message", "You already got this reward.");
        }
        u.tokens += State.RATE_REWARD;
        return obj("success", 1, "tokens", u.tokens, "message", "You earned " + State.RATE_REWARD + " tokens.");
    }

    // ---- device records ----

    private Object updateGeo(Req r) {
        State.User u = s.user(r.p("username"));
        if (u != null) {
            // Unlike applyProfile, missing values overwrite with empty strings.
            u.positionX = r.p("position_x");
            u.positionY = r.p("position_y");
        }
        return obj("success", u == null ? 0 : 1);
    }

    private Object saveContacts(Req r) {
        State.User u = s.user(r.p("username"));
        if (u != null) {
            // The raw contacts string replaces the previous one.
            u.contacts = r.p("contacts");
        }
        return obj("status", u == null ? 0 : 1);
    }

    private Object pushToken(Req r) {
        State.User u = s.user(r.p("username"));
        if (u != null) {
            u.pushToken = r.p("pt");
        }
        return obj("status", u == null ? 0 : 1);
    }

    /** checkPushToken: the user's oldest waiting push (PayLoad), or status 0. */
    private Object checkPush(Req r) {
        Deque<Map<String, Object>> queue = s.pushes.get(r.p("username"));
        if (queue == null || queue.isEmpty()) {
            return obj("status", 0);
        }
        // poll removes the head, so each push is delivered once, and the payload map itself
        // becomes the reply.
        return queue.poll();
    }

    private Object activity(Req r) {
        // Every parameter is stored as sent, with no user check.
        s.activities.add(State.record(r.params));
        return obj("status", 1);
    }

    /** postjson: the install attribution the app reports as a JSON body. */
    private Object install(Req r) {
        // The body is read as a flat string map. An empty body makes Gson return null, and then
        // the query parameters are recorded instead.
        Map<String, String> data = Backend.GSON.fromJson(new String(r.body, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        s.installs.add(State.record(data == null ? r.params : data));
        return obj("status", 1);
    }

    private Object exception(Req r) {
        s.exceptions.add(State.record(r.params));
        return obj("status", 1);
    }

    // ---- search and presence ----

    /** search-users: sig = md5(q + "YOUR_SIGN_SALT"); matches username or nickname. */
    private Object search(Req r) {
        List<Object> users = new ArrayList<>();
        // Matching uses the trimmed, lowercased query, but the signature is checked over the raw
        // q.
        String q = r.p("q").trim().toLowerCase();
        if (!State.signed(r.p("sig"), r.p("q") + "YOUR_SIGN_SALT")) {
            // A bad signature answers status 0 with an empty list rather than an error.
            return obj("status", 0, "users", users);
        }
        String viewer = r.p("u");
        for (State.User u : s.users.values()) {
            // An empty query matches no one. Otherwise it matches any substring of the username or
            // nickname in any case: "an" finds "Dana".
            if (!q.isEmpty() && !s.blocked(u.username, viewer)
                    && (u.username.toLowerCase().contains(q) || u.nickname.toLowerCase().contains(q))) {
                users.add(Views.followUser(s, u.username, viewer, 0));
            }
        }
        return obj("status", 1, "users", users);
    }

    /** updateOnlineStatus: the status ("0" = away) and the price of a discovery call. */
    private Object onlineStatus(Req r) {
        State.User u = s.user(r.p("username"));
        if (u == null) {
            return obj("success", 0);
        }
        // The raw value is stored, so an empty status counts as not away; only "0" hides the user
        // from getOnlineUsers.
        u.onlineStatus = r.p("online_status");
        // A missing amount keeps the current price, and a negative one is clamped: -5 becomes 0.
        u.onlineGiftAmount = Math.max(0, r.i("online_gift_amount", u.onlineGiftAmount));
        return obj("success", 1, "online_status", u.onlineStatus, "discoverCallCharge", u.onlineGiftAmount);
    }

    /** getOnlineUsers: connected users that are not away. */
    private Object onlineUsers(Req r) {
        List<Object> list = new ArrayList<>();
        for (String name : s.online) {
            State.User u = s.user(name);
            // Names in s.online with no account, or whose status is "0", are skipped.
            if (u == null || "0".equals(u.onlineStatus)) {
                continue;
            }
            int calls = 0;
            for (State.CallRoom room : s.rooms.values()) {
                // Counts the discovery rooms in which this user is the b side; the count is sent
                // as a string.
                if ("discovery".equals(room.kind) && name.equals(room.b)) {
                    calls++;
                }
            }
            list.add(obj("username", name, "nickname", u.nickname, "avatar", u.avatar,
                    "gender", u.gender, "country", u.country, "country_code", u.countryCode,
                    "diamond", u.diamonds, "online_gift_amount", u.onlineGiftAmount,
                    "discover_cnt", String.valueOf(calls)));
        }
        // The answer is a bare JSON list, without a status wrapper.
        return list;
    }

    // ---- web pages ----

    /** The pages the app opens in its web view; anything else is a 404. */
    Object page(Req r) {
        // The path comes without its leading slash, which the 404 message puts back.
        String p = r.path;
        if (p.equals("forgetpwd")) {
            if ("POST".equals(r.method)) {
                // Every POST is recorded, and the reply reads the same whether or not the account
                // exists.
                s.passwordResets.add(State.record(r.params));
                return html("Password reset", "If " + esc(r.p("username")) + " has an account, a reset "
                        + "link is on its way to the account's e-mail.");
            }
            return html("Forgot password", "<form method=\"post\"><input name=\"username\" "
                    + "placeholder=\"Username or e-mail\"><button>Reset</button></form>");
        }
        if (p.equals("cashout")) {
            // Reads the u parameter that loginBean puts into cashoutUrl.
            State.User u = s.user(r.p("u"));
            return u == null ? html("My diamonds", "Sign in to see your diamonds.")
                    : html("My diamonds", esc(u.nickname) + " has " + u.diamonds + " diamonds.");
        }
        if (p.startsWith("u/")) {
            // The rest of the path is the exact username, as in profileshare_url and inviteUrl;
            // the ?code part is not in the path.
            State.User u = s.user(p.substring(2));
            if (u == null) {
                return Reply.html(404, "<h1>No such user</h1>");
            }
            return html(esc(u.nickname), s.followers(u.username).size() + " fans, "
                    + s.following(u.username).size() + " following, " + u.diamonds + " diamonds.");
        }
        if (p.equals("live/share")) {
            return html("Live now", s.lives.size() + " lives so far. Get the app to watch.");
        }
        if (p.equals("policy") || p.equals("terms") || p.equals("faq") || p.equals("support")
                || p.equals("promo/cam") || p.equals("promo/fuzz") || p.equals("system")) {
            // The title capitalises only the first letter: "promo/cam" becomes "Promo/cam". The
            // body is empty.
            return html(p.substring(0, 1).toUpperCase() + p.substring(1), "");
        }
        // Unknown pages answer with JSON, not HTML, using both the status and success keys.
        return Reply.json(404, obj("status", 0, "success", 0, "message", "Not found: /" + p));
    }

    // ---- helpers ----

    private State.User findIgnoringCase(String name) {
        // Gives the first match in the map's iteration order; signup's case-insensitive check
        // keeps new names from differing only in case.
        for (State.User u : s.users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The names are tried in order, and "" comes back when all are empty; r.p is treated as never
     * null.
     */
    private static String first(Req r, String... names) {
        for (String n : names) {
            if (!r.p(n).isEmpty()) {
                return r.p(n);
            }
        }
        return "";
    }

    private static Map<String, Object> fail(String message) {
        return obj("success", 0, "message", message);
    }

    private static Reply html(String title, String body) {
        // Title and body go in unescaped, so callers pass user text through esc first, as page
        // does.
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>");
    }

    private static String esc(String text) {
        // The & is replaced first, so the &lt; made next is not turned into &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
