/*
 * Backend replacement used for runs and tests: its in-memory state. Users and their balances,
 * follows, blocks, live sessions, one-to-one rooms, gifts, messages, stories, uploads, pushes and
 * records of what the app reported. Tests read and change it directly (lock it first).
 */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the backend knows. All fields are public for tests; every change happens under this
 * object's lock (the HTTP routes and socket events take it).
 */
public class State {

    // Prices and rewards, in tokens unless named otherwise.
    public static final int SIGNUP_BONUS = 20;
    /** Tokens a filtered random match needs, and what its payer is charged per charge period. */
    public static final int MATCH_COST = 10;
    /** Seconds between charges of a paid one-to-one call (the login's charge_time). */
    public static final int CHARGE_TIME = 60;
    /** Free seconds of a random match before it ends, unless time is added. */
    public static final int FREE_TIME = 90;
    public static final int ADD_TIME_COST = 20;
    /** Price of opening a chat with someone who is not a friend; the receiver gets it as diamonds. */
    public static final int MSG_CHARGE = 10;
    public static final int SHARE_REWARD = 5;
    public static final int INVITE_REWARD = 20;
    public static final int RATE_REWARD = 10;
    public static final int VIDEO_WATCH_REWARD = 2;
    /** Seconds a paid discovery-call period lasts; its price is the receiver's online_gift_amount. */
    public static final int DISCOVER_PERIOD = 60;
    /** Free seconds at the start of a discovery call. */
    public static final int DISCOVER_FREE = 10;
    /** A live whose hosts sent no beat for this long is over. */
    public static final long LIVE_TIMEOUT_MS = 60000;
    /** Token amount of each Play product id. */
    public static final Map<String, Integer> PRODUCTS = new LinkedHashMap<>();

    static {
        String prefix = "com.nettangerine.woof.v2.t";
        for (int n : new int[]{1, 3, 5, 10, 20, 50, 60}) {
            PRODUCTS.put(prefix + n, n * 100);
        }
    }

    /** "http://127.0.0.1:PORT/" of the HTTP server. */
    public String baseUrl;
    /** The login's rongcloud_switch: 1 chat through the RongCloud stand-in, 0 through the socket. */
    public int rongcloudSwitch = 0;

    public final Map<String, User> users = new LinkedHashMap<>();
    /** follower -> the users they follow. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** user -> the users they blocked. */
    public final Map<String, Set<String>> blocks = new HashMap<>();
    /** Users whose socket is connected and who said "isOnline" 1. */
    public final Set<String> online = new LinkedHashSet<>();

    public final Map<String, Live> lives = new LinkedHashMap<>();
    public final Map<String, CallRoom> rooms = new LinkedHashMap<>();
    /** Users waiting for a random match -> the gender filter they asked for (0 = anyone). */
    public final Map<String, Integer> matchQueue = new LinkedHashMap<>();
    /** Pending discovery calls, "caller|receiver" -> when the call was made. */
    public final Map<String, Long> discoveryCalls = new LinkedHashMap<>();

    public final List<Gift> gifts = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Story> stories = new LinkedHashMap<>();
    /** S3-like store: "bucket/key" -> object. */
    public final Map<String, Blob> blobs = new LinkedHashMap<>();
    /** Pushes waiting for checkPushToken, per user. */
    public final Map<String, Deque<Map<String, Object>>> pushes = new HashMap<>();
    /** Purchases Google Play made (registered by a test); purchaseToken -> purchase. */
    public final Map<String, Purchase> purchases = new LinkedHashMap<>();
    /** "sender|receiver" pairs that paid to open a chat. */
    public final Set<String> paidChats = new HashSet<>();
    /** Twitter's graph, as tests set it up: Twitter user id -> follower ids, and -> followed ids. */
    public final Map<String, List<String>> twitterFollowers = new HashMap<>();
    public final Map<String, List<String>> twitterFriends = new HashMap<>();

    // What the app reported; each entry holds the request's parameters plus "time".
    public final List<Map<String, String>> activities = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, String>> screenshots = new ArrayList<>();
    public final List<Map<String, String>> shares = new ArrayList<>();
    public final List<Map<String, String>> likes = new ArrayList<>();
    public final List<Map<String, String>> videoSends = new ArrayList<>();
    public final List<Map<String, String>> installs = new ArrayList<>();
    public final List<Map<String, String>> exceptions = new ArrayList<>();
    public final List<Map<String, String>> passwordResets = new ArrayList<>();
    /** Twitter follows and direct messages the app asked for (path plus parameters). */
    public final List<Map<String, String>> twitterRequests = new ArrayList<>();

    private long nextId = 100000;

    public static final class User {
        public String username;
        public String password = "";
        /** 1 e-mail sign-up, 2 Facebook. */
        public int usertype = 1;
        public String nickname = "";
        public String email = "";
        public String birthday = "";
        public String avatar = "";
        /** The role the app shows as gender: 1 top, 2 bottom, 3 versatile. */
        public int gender = 3;
        public String country = "";
        public String countryCode = "";
        public String mobile = "";
        public int tokens;
        public int diamonds;
        /** Session signature issued at each login (the login's sessionid). */
        public String session = "";
        /** Chat token issued by rc/v2. */
        public String chatToken = "";
        public String inviteCode = "";
        public String invitedBy = "";
        public String onlineStatus = "1";
        /** Price of a discovery call to this user; 0 = takes no calls from strangers. */
        public int onlineGiftAmount;
        public String pushToken = "";
        public String securityCode = "";
        public String positionX = "";
        public String positionY = "";
        public String contacts = "";
        public long created = System.currentTimeMillis();
        /** Earn-credit kinds already rewarded. */
        public final Set<String> earned = new HashSet<>();
    }

    /** A live broadcast with one or two hosts. */
    public static final class Live {
        public String roomNo;
        /** 1 two hosts, 2 one host, 100 secret (one host, invited watchers), 3 private. */
        public int type;
        public final String[] hosts = {"", ""};
        public final String[] agoraUids = {"", ""};
        /** Users asked to join as second host (1) or to watch a secret live (100). */
        public final Set<String> invited = new LinkedHashSet<>();
        public final Set<String> watchers = new LinkedHashSet<>();
        /** Diamonds each host earned in this live. */
        public final Map<String, Integer> earned = new HashMap<>();
        /** Diamonds each watcher sent in this live. */
        public final Map<String, Integer> sent = new LinkedHashMap<>();
        public int likes;
        public long created = System.currentTimeMillis();
        public long lastBeat = System.currentTimeMillis();
        public long ended;

        public boolean isHost(String username) {
            return username.equals(hosts[0]) || username.equals(hosts[1]);
        }

        public int hostCount() {
            return (hosts[0].isEmpty() ? 0 : 1) + (hosts[1].isEmpty() ? 0 : 1);
        }

        public boolean isOver() {
            return ended != 0 || System.currentTimeMillis() - lastBeat > LIVE_TIMEOUT_MS;
        }
    }

    /** A one-to-one video room. */
    public static final class CallRoom {
        public String roomNo;
        /** "match", "friend" or "discovery". */
        public String kind;
        /** The caller (or the first matched user) and the other side. */
        public String a;
        public String b;
        /** 1 created, 2 in use, 3 closed, 5 refused. */
        public int status = 1;
        public final Set<String> joined = new HashSet<>();
        /** Users that pay per charge period ("" none). */
        public String costUser = "";
        public String costUser2 = "";
        /** Seconds before the room ends (-1 none). */
        public int freeTime = -1;
        /** Gender filters the two users matched with. */
        public int filterA;
        public int filterB;
        /** Discovery calls: the price per period, tokens paid, diamonds credited to the receiver. */
        public int price;
        public int paid;
        public int credited;
        /** Users that have not fetched the match through get-room yet. */
        public final Set<String> unfetched = new HashSet<>();
        public long created = System.currentTimeMillis();
        public long started;
        public long closed;
        public String closedBy = "";

        public String other(String username) {
            return username.equals(a) ? b : a;
        }

        public boolean has(String username) {
            return username.equals(a) || username.equals(b);
        }
    }

    /** Tokens one user gave another, credited as diamonds. */
    public static final class Gift {
        public String from;
        public String to;
        public int amount;
        public String room;
        /** The app's gift type: 1 one-to-one, 2 live, 3 video tip, "chat" for a paid chat, ... */
        public String type;
        public long time = System.currentTimeMillis();
    }

    /** A chat message the server relayed. */
    public static final class Message {
        /** "private" or "room". */
        public String kind;
        public String from;
        /** The receiving user or room. */
        public String to;
        /** The message as the app sent it (usually its JSON). */
        public String content;
        public boolean delivered;
        public long time = System.currentTimeMillis();
    }

    public static final class Story {
        public String id;
        public String owner;
        /** The video's URL. */
        public String url;
        public int seconds;
        public int plays;
        public int likes;
        public boolean removed;
        public long created = System.currentTimeMillis();
    }

    public static final class Blob {
        public byte[] bytes;
        public String contentType;
        public String etag;
        public long created = System.currentTimeMillis();
    }

    /** A purchase Google Play completed; purchase_google grants its tokens once. */
    public static final class Purchase {
        public String username;
        public String productId;
        public String purchaseToken;
        public boolean redeemed;
    }

    // ---- users ----

    public User user(String username) {
        return username == null ? null : users.get(username);
    }

    /** Creates a user as sign-up does (with the sign-up bonus). */
    public User addUser(String username, String password, String nickname, int gender) {
        User u = new User();
        u.username = username;
        u.password = password;
        u.nickname = nickname;
        u.gender = gender;
        u.tokens = SIGNUP_BONUS;
        u.inviteCode = md5(username + nextId()).substring(0, 8);
        users.put(username, u);
        return u;
    }

    public User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (!code.isEmpty() && code.equals(u.inviteCode)) {
                return u;
            }
        }
        return null;
    }

    public String nickname(String username) {
        User u = user(username);
        return u == null ? "" : u.nickname;
    }

    public String avatar(String username) {
        User u = user(username);
        return u == null ? "" : u.avatar;
    }

    // ---- follows and blocks ----

    public boolean follows(String a, String b) {
        Set<String> set = follows.get(a);
        return set != null && set.contains(b);
    }

    public boolean friends(String a, String b) {
        return follows(a, b) && follows(b, a);
    }

    public void setFollow(String a, String b, boolean on) {
        if (on) {
            set(follows, a).add(b);
        } else {
            set(follows, a).remove(b);
        }
    }

    public List<String> following(String a) {
        return new ArrayList<>(set(follows, a));
    }

    public List<String> followers(String a) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(a)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** True when a blocked b. */
    public boolean blocked(String a, String b) {
        Set<String> set = blocks.get(a);
        return set != null && set.contains(b);
    }

    public void setBlock(String a, String b, boolean on) {
        if (on) {
            set(blocks, a).add(b);
        } else {
            set(blocks, a).remove(b);
        }
    }

    // ---- tokens and diamonds ----

    /**
     * Moves amount tokens from one user to the other's diamonds and records the gift; false (and no
     * change) when the sender has too few tokens.
     */
    public boolean give(String from, String to, int amount, String room, String type) {
        User sender = user(from);
        User receiver = user(to);
        if (sender == null || receiver == null || amount <= 0 || sender.tokens < amount) {
            return false;
        }
        sender.tokens -= amount;
        credit(from, to, amount, room, type);
        return true;
    }

    /** Credits diamonds for tokens the sender already paid, and records the gift. */
    public void credit(String from, String to, int amount, String room, String type) {
        User receiver = user(to);
        if (receiver == null || amount <= 0) {
            return;
        }
        receiver.diamonds += amount;
        Gift g = new Gift();
        g.from = from;
        g.to = to;
        g.amount = amount;
        g.room = room;
        g.type = type;
        gifts.add(g);
    }

    /** Diamonds to received from gifts since the time (0 = ever). */
    public int received(String to, long since) {
        int sum = 0;
        for (Gift g : gifts) {
            if (g.to.equals(to) && g.time >= since) {
                sum += g.amount;
            }
        }
        return sum;
    }

    /** Tokens from gave in gifts since the time (0 = ever). */
    public int sent(String from, long since) {
        int sum = 0;
        for (Gift g : gifts) {
            if (g.from.equals(from) && g.time >= since) {
                sum += g.amount;
            }
        }
        return sum;
    }

    /** Registers a purchase Google Play completed, as a test's billing stand-in purchase does. */
    public Purchase addPurchase(String username, String productId, String purchaseToken) {
        Purchase p = new Purchase();
        p.username = username;
        p.productId = productId;
        p.purchaseToken = purchaseToken;
        purchases.put(purchaseToken, p);
        return p;
    }

    // ---- lives and rooms ----

    /** The live the user hosts now, or null. */
    public Live liveOf(String username) {
        for (Live live : lives.values()) {
            if (!live.isOver() && live.isHost(username)) {
                return live;
            }
        }
        return null;
    }

    /** The open one-to-one room the user is in (newest first), or null. */
    public CallRoom roomOf(String username) {
        CallRoom found = null;
        for (CallRoom room : rooms.values()) {
            if (room.has(username) && room.status != 3 && room.status != 5) {
                found = room;
            }
        }
        return found;
    }

    // ---- pushes ----

    /** Queues a push that the user's next checkPushToken answers. */
    public void push(String username, Map<String, Object> payload) {
        Deque<Map<String, Object>> queue = pushes.get(username);
        if (queue == null) {
            queue = new ArrayDeque<>();
            pushes.put(username, queue);
        }
        queue.add(payload);
    }

    /** Queues a system notice (shown by the app's alert screen). */
    public void pushSystemNotice(String username, String msg) {
        push(username, Backend.obj("status", 1, "system", 1, "type", 0, "msg", msg,
                "system_icon", "", "system_show", 3000));
    }

    // ---- helpers ----

    public String nextId() {
        return String.valueOf(++nextId);
    }

    static Map<String, String> record(Map<String, String> params) {
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.put("time", date(System.currentTimeMillis()));
        return copy;
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app signs its requests. */
    public static String md5(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the app's signature matches md5(text) (compared ignoring case). */
    public static boolean signed(String signature, String text) {
        return signature != null && signature.equalsIgnoreCase(md5(text));
    }

    /** "yyyy-MM-dd HH:mm:ss", the date format of the lists the app shows. */
    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }
}
