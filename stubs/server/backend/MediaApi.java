/*
 * Backend replacement used for runs and tests: stories, videos sent to friends, paid chats and chat
 * gifts, uploads (the app's multipart "upload" and an S3-like PUT/GET/HEAD/DELETE store under
 * /s3/<bucket>/<key> for the app's S3 clients), and token products with Google Play purchases
 * (tokens only for a purchase a test registered in State.purchases).
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.Backend.obj;

/** Story, chat-payment, upload and billing routes, and the S3-like store. */
class MediaApi {

    private final State s;
    /** Unopened chat gift boxes: uuid -> the user they are for. */
    private final Map<String, String> giftBoxes = new HashMap<>();
    /** Paid videos already paid for: "viewer|videoUrl". */
    private final Set<String> paidVideos = new HashSet<>();

    MediaApi(Backend backend) {
        this.s = backend.state();
        backend.route("story/save", this::saveStory);
        backend.route("story/list", this::listStories);
        backend.route("story/play", this::playStory);
        backend.route("story/remove", this::removeStories);
        backend.route("send-video", this::sendVideo);
        backend.route("sendMsgCharge", this::chatCharge);
        backend.route("sendChatGift", this::chatGift);
        backend.route("receiveChatGift", this::receiveChatGift);
        backend.route("playVideo", this::playVideo);
        backend.route("sendTextPush", this::textPush);
        backend.route("upload", this::upload);
        backend.route("getCardList", this::products);
        backend.route("purchase_google", this::purchase);
    }

    // ---- stories ----

    /** story/save: story sid of user u, its video URL story and length t seconds. */
    private Object saveStory(Req r) {
        if (s.user(r.p("u")) == null || r.p("sid").isEmpty() || r.p("story").isEmpty()) {
            return obj("status", 0, "message", "Invalid story.");
        }
        State.Story story = new State.Story();
        story.id = r.p("sid");
        story.owner = r.p("u");
        story.url = r.p("story");
        story.seconds = r.i("t", 0);
        s.stories.put(story.id, story);
        return obj("status", 1);
    }

    /** story/list (StoryResultBean): the user's stories, newest first. */
    private Object listStories(Req r) {
        List<Object> list = new ArrayList<>();
        List<State.Story> all = new ArrayList<>(s.stories.values());
        Collections.reverse(all);
        for (State.Story story : all) {
            if (!story.removed && story.owner.equals(r.p("u"))) {
                String thumb = "voicecall/" + story.id + ".jpg";
                list.add(obj("story_id", story.id, "story", story.url,
                        "image", s.blobs.containsKey(thumb) ? s.baseUrl + Backend.S3_PREFIX + thumb
                                : s.avatar(story.owner),
                        "nickname", s.nickname(story.owner), "create_date", State.date(story.created),
                        "play_times", story.plays, "time", story.seconds));
            }
        }
        return obj("status", 1, "list", list);
    }

    private Object playStory(Req r) {
        State.Story story = s.stories.get(r.p("sid"));
        if (story == null || story.removed) {
            return obj("status", 0, "message", "This video was removed.");
        }
        story.plays++;
        return obj("status", 1, "play_times", story.plays);
    }

    /** story/remove: the owner's stories in sid (comma-separated). */
    private Object removeStories(Req r) {
        int removed = 0;
        for (String sid : r.p("sid").split(",")) {
            State.Story story = s.stories.get(sid.trim());
            if (story != null && story.owner.equals(r.p("u")) && !story.removed) {
                story.removed = true;
                removed++;
            }
        }
        return obj("status", removed > 0 ? 1 : 0);
    }

    /** send-video: u sends video v to the users in ids; recorded in State.videoSends. */
    private Object sendVideo(Req r) {
        int count = 0;
        for (String id : r.p("ids").split(",")) {
            if (s.user(id.trim()) != null && !s.blocked(id.trim(), r.p("u"))) {
                Map<String, String> record = State.record(r.params);
                record.put("to", id.trim());
                s.videoSends.add(record);
                count++;
            }
        }
        return obj("status", count > 0 ? 1 : 0, "success", count > 0 ? 1 : 0, "count", count);
    }

    // ---- paid chats ----

    /**
     * sendMsgCharge: hash = md5(username-username_2-SEND_MSG_SALT_PLACEHOLDER); opening a chat with
     * someone who is not a friend costs MSG_CHARGE tokens once, credited to them.
     */
    private Object chatCharge(Req r) {
        String me = r.p("username");
        String other = r.p("username_2");
        State.User u = s.user(me);
        if (u == null || s.user(other) == null
                || !State.signed(r.p("hash"), me + "-" + other + "-SEND_MSG_SALT_PLACEHOLDER")) {
            return obj("success", 0, "message", "Invalid request.");
        }
        if (s.blocked(other, me)) {
            return obj("success", 0, "message", "You can't chat with this user.");
        }
        String pair = me + "|" + other;
        if (!s.friends(me, other) && !s.paidChats.contains(pair)) {
            if (!s.give(me, other, State.MSG_CHARGE, "", "chat")) {
                return obj("success", 0, "message", "You need " + State.MSG_CHARGE + " tokens to chat with "
                        + s.nickname(other) + ".");
            }
            s.paidChats.add(pair);
        }
        return obj("success", 1, "tokens", u.tokens, "message", "");
    }

    /** sendChatGift: a gift box in a private chat, signed like sendGift; its uuid opens it once. */
    private Object chatGift(Req r) {
        String me = r.p("username");
        String other = r.p("username_2");
        State.User u = s.user(me);
        if (u == null || !State.signed(r.p("hash"), me + "_" + other + "_" + r.p("amount") + "_SALT_PLACEHOLDER")) {
            return obj("success", 0, "message", "Invalid request.");
        }
        if (!s.give(me, other, r.i("amount", 0), "", "chat-" + r.p("type"))) {
            return obj("success", 0, "tokens", u.tokens, "message", "You don't have enough tokens.");
        }
        String uuid = UUID.randomUUID().toString();
        giftBoxes.put(uuid, other);
        return obj("success", 1, "tokens", u.tokens, "diamonds", r.p("amount"), "uuid", uuid, "message", "");
    }

    /** receiveChatGift {username, uuid}: opens a box sent to username. */
    private Object receiveChatGift(Req r) {
        State.User u = s.user(r.p("username"));
        if (u == null || !u.username.equals(giftBoxes.get(r.p("uuid")))) {
            return obj("success", 0, "message", "This gift was already opened.");
        }
        giftBoxes.remove(r.p("uuid"));
        return obj("success", 1, "diamonds", u.diamonds);
    }

    /**
     * playVideo: username pays VIDEO_WATCH_REWARD tokens to username_2 for a paid video (videoUrl),
     * once; hash = md5(username_username_2_videoUrl_SALT_PLACEHOLDER).
     */
    private Object playVideo(Req r) {
        String me = r.p("username");
        String owner = r.p("username_2");
        State.User u = s.user(me);
        if (u == null || !State.signed(r.p("hash"), me + "_" + owner + "_" + r.p("videoUrl") + "_SALT_PLACEHOLDER")) {
            return obj("success", 0, "message", "Invalid request.");
        }
        String paid = me + "|" + r.p("videoUrl");
        if (!paidVideos.contains(paid)) {
            if (!s.give(me, owner, State.VIDEO_WATCH_REWARD, "", "video")) {
                return obj("success", 0, "tokens", u.tokens, "message", "You need " + State.VIDEO_WATCH_REWARD
                        + " tokens to watch this video.");
            }
            paidVideos.add(paid);
        }
        s.activities.add(State.record(r.params));
        return obj("success", 1, "status", 1, "tokens", u.tokens);
    }

    /** sendTextPush: a notice for a user who is not connected; queued as a system notice. */
    private Object textPush(Req r) {
        String to = r.p("username_2");
        if (s.user(to) == null || s.online.contains(to) || s.blocked(to, r.p("username"))) {
            return obj("status", 0);
        }
        s.pushSystemNotice(to, s.nickname(r.p("username")) + ": " + r.p("message"));
        return obj("status", 1);
    }

    // ---- uploads ----

    /** upload (multipart): stores the file part under upload/<its file name>. */
    private Object upload(Req r) {
        String type = r.header("content-type");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return obj("status", 0, "message", "Expected multipart/form-data.");
        }
        String boundary = type.substring(at + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                byte[] data = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                String key = "upload/" + name.replace('/', '_');
                put(key, data, partType(headers));
                return obj("status", 1, "url", s.baseUrl + Backend.S3_PREFIX + key);
            }
            start = next;
        }
        return obj("status", 0, "message", "No file in the upload.");
    }

    /**
     * The S3-like store: /s3/<bucket>/<key>. PUT keeps the body (aws-chunked bodies decoded,
     * Content-MD5 checked) and answers its ETag; GET/HEAD serve it, also at the bucket's public
     * address; DELETE removes it.
     */
    Object s3(Req r) throws NoSuchAlgorithmException {
        // Any bucket name is accepted, and neither an Authorization header nor a request signature
        // is checked. S3 answers 404 NoSuchBucket for a bucket that does not exist, and 403 for an
        // unsigned or wrongly signed request to a private bucket.
        String key = r.path.startsWith(Backend.S3_PREFIX) ? r.path.substring(Backend.S3_PREFIX.length()) : r.path;
        if (key.indexOf('/') <= 0) {
            return s3Error(400, "InvalidRequest", "Expected /s3/<bucket>/<key>.");
        }
        if ("PUT".equals(r.method)) {
            byte[] data = r.body;
            if (r.header("x-amz-content-sha256").startsWith("STREAMING-")
                    || r.header("content-encoding").contains("aws-chunked")) {
                // The chunk-signature of each chunk is dropped unread here, while S3 checks every
                // chunk signature of a streaming upload and rejects the upload if one does not
                // match.
                data = decodeChunked(data);
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            String expected = r.header("content-md5");
            if (!expected.isEmpty() && !expected.equals(Base64.getEncoder().encodeToString(md5))) {
                return s3Error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
            }
            String type = r.header("content-type").isEmpty() ? "application/octet-stream" : r.header("content-type");
            State.Blob blob = put(key, data, type);
            return new Reply(200, "application/xml", new byte[0]).header("ETag", "\"" + blob.etag + "\"");
        }
        State.Blob blob;
        synchronized (s) {
            blob = "DELETE".equals(r.method) ? s.blobs.remove(key) : s.blobs.get(key);
        }
        if ("DELETE".equals(r.method)) {
            return new Reply(204, "application/xml", new byte[0]);
        }
        if (blob == null) {
            // A HEAD for a missing key gets this XML error body here, while S3 answers HEAD 404
            // with headers only.
            return s3Error(404, "NoSuchKey", "The specified key does not exist.");
        }
        // HEAD builds the same reply as GET, stored bytes included, while S3 answers HEAD with
        // headers only.
        return new Reply(200, blob.contentType, blob.bytes).header("ETag", "\"" + blob.etag + "\"");
    }

    private State.Blob put(String key, byte[] data, String type) {
        State.Blob blob = new State.Blob();
        blob.bytes = data;
        blob.contentType = type;
        blob.etag = State.md5Hex(data);
        synchronized (s) {
            s.blobs.put(key, blob);
        }
        return blob;
    }

    /** The payload of an aws-chunked body: "<hex size>;chunk-signature=...\r\n<bytes>\r\n" ... "0;...". */
    private static byte[] decodeChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = indexOf(body, new byte[]{'\r', '\n'}, pos);
            if (eol < 0) {
                break;
            }
            String header = new String(body, pos, eol - pos, StandardCharsets.ISO_8859_1);
            int semi = header.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static Reply s3Error(int code, String error, String message) {
        return new Reply(code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                + error + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static String partType(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- billing ----

    /** getCardList: the Play product ids of token packs. */
    private Object products(Req r) {
        return obj("status", 1, "products", new ArrayList<>(State.PRODUCTS.keySet()));
    }

    /**
     * purchase_google: hash = md5(username-HASH_SALT_PLACEHOLDER-card_name-data-signature); data is
     * the purchase JSON. Grants the product's tokens once, and only for a purchase registered in
     * State.purchases (by a test's purchase) for this user and product.
     */
    private Object purchase(Req r) {
        String me = r.p("username");
        String sku = r.p("card_name");
        State.User u = s.user(me);
        if (u == null || !State.signed(r.p("hash"), me + "-HASH_SALT_PLACEHOLDER-" + sku + "-" + r.p("data")
                + "-" + r.p("signature"))) {
            return obj("status", 0, "message", "Invalid request.");
        }
        String productId;
        String token;
        try {
            JsonObject data = new JsonParser().parse(r.p("data")).getAsJsonObject();
            productId = data.has("productId") ? data.get("productId").getAsString() : "";
            token = data.has("purchaseToken") ? data.get("purchaseToken").getAsString()
                    : data.has("token") ? data.get("token").getAsString() : "";
        } catch (RuntimeException e) {
            return obj("status", 0, "message", "The purchase could not be verified.");
        }
        State.Purchase p = s.purchases.get(token);
        Integer tokens = State.PRODUCTS.get(sku);
        if (p == null || tokens == null || !sku.equals(productId) || !p.productId.equals(sku)
                || !p.username.equals(me) || r.p("signature").isEmpty()) {
            return obj("status", 0, "message", "The purchase could not be verified.");
        }
        if (p.redeemed) {
            return obj("status", 0, "message", "This purchase was already added.");
        }
        p.redeemed = true;
        u.tokens += tokens;
        return obj("status", 1, "message", tokens + " tokens were added to your account.");
    }
}
