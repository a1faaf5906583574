package com.zenrafen.live.fuzz.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;

/**
 * Builds and reads the JSON text that chat TextMessages carry (keys are the RongJsonBean field
 * names). "type" says what a message is; each Send method fills the fields of its kind.
 * <p>
 * Room messages (live and one-to-one chat rooms) use the String types below. Private messages
 * carry a number as their type text (s... constants), which is stored with the message as the
 * int of the same value (i... constants).
 */
public class RongJsonUtil {

    // ---- room message types ----
    /** A chat line; uType says who wrote it (hosttype, audiencetype, self) or silencetype. */
    public static final String messagetype = "message";
    /** "is coming" when a user enters a room. */
    public static final String welcometype = "welcome";
    /** A gift in a room; also the gift type the server takes for a live-room gift. */
    public static final String gifttype = "2";
    /** The first heart a user sends in a room. */
    public static final String liketype = "like";
    /** Any later heart; shown without the name. */
    public static final String likerepeattype = "likeRepeat";
    /** A share or follow notice. */
    public static final String sharetype = "share";
    /** A share that earned the hosts h1 and h2 diamonds (amount); ish says if the sharer is a host. */
    public static final String share2type = "share2";
    /** A user (username, nickname) was silenced in the room. */
    public static final String silencetype = "silence";
    /** The server removed the user from the room. */
    public static final String kicktype = "kick";
    /** The server closed the room. */
    public static final String closetype = "close";
    /** The warning shown to a host before the chat starts (local only). */
    public static final String waringtype = "warning";
    /** The server's top-3 givers of a live room (sum, list). */
    public static final String liveToptype = "liveTop";

    // ---- who wrote a chat line (uType) ----
    public static final String hosttype = "host";
    public static final String audiencetype = "audience";
    /** The user's own line in a one-to-one chat room. */
    public static final String self = "self";

    // ---- ish of a share2 message ----
    public static final String isHost = "1";
    public static final String notHost = "0";

    /**
     * The timestamp a room gift carries: empty, so whoever reads it takes the time it arrives.
     */
    public static final String time = "";

    // ---- private message types, as stored (MessageGreen.type) ----
    public static final int itexttype = 1;
    public static final int iimagetype = 2;
    public static final int igifttype = 3;
    public static final int igiftreceipttype = 4;
    public static final int iimageurltype = 5;
    public static final int ivideoFreetype = 6;
    public static final int ivideoChargetype = 7;
    public static final int ivideoTiptype = 8;
    public static final int ivideoSharetype = 9;
    public static final int ivideoShareChargetype = 10;
    /** The note stored before a shared video (local only). */
    public static final int ivideoShareTiptype = 11;
    /** A video the server no longer has (local only). */
    public static final int ivideoBantype = 12;
    public static final int isecrettype = 13;
    public static final int iprivateCalltype = 14;

    // ---- private message types, as sent ----
    /** An image sent as base64 (image). */
    public static final String simagetype = "2";
    /** An unopened gift (message). */
    public static final String sgifttype = "3";
    /** An opened gift (amount). */
    public static final String sgiftreceipttype = "4";
    /** An image sent as a URL (image), downloaded on arrival. */
    public static final String simageurltype = "5";
    /** A free video (message = video URL). */
    public static final String svideoFreetype = "6";
    /** A paid video (message = video URL). */
    public static final String svideoChargetype = "7";
    /** A tip for a video (message). */
    public static final String svideoTiptype = "8";
    /** A shared free video (message = video URL, host = its owner, message2 = the note). */
    public static final String svideoSharetype = "9";
    /** A shared paid video (as svideoSharetype). */
    public static final String svideoShareChargetype = "10";
    /** The receiver read the sender's messages (not stored). */
    public static final String sread2type = "15";

    /** What getRongJsonBean gives for text that is not a message: type "" (no kind). */
    private static final String NO_MESSAGE = "{\"type\":\"\"}";

    /**
     * A gift in a room. name/username: the sender; host: who receives it; mess: the text shown;
     * amount: diamonds; avatar: the sender's picture; combo: how many in a row (may be null).
     */
    public static String SendGiftMsg(String name, String username, String host, String room, String timestamp,
                                     String mess, String type, String amount, String avatar, String combo) {
        JsonObject json = message(type, name, username, room, mess);
        json.addProperty("host", host);
        json.addProperty("timestamp", timestamp);
        json.addProperty("amount", amount);
        json.addProperty("avatar", avatar);
        json.addProperty("combo", combo);
        return json.toString();
    }

    /**
     * The first heart of a user in a room.
     */
    public static String SendLike(String name, String username, String room, String mess, String type) {
        return message(type, name, username, room, mess).toString();
    }

    /**
     * A later heart; it carries no username.
     */
    public static String SendLikeRepeat(String name, String room, String mess, String type) {
        return message(type, name, null, room, mess).toString();
    }

    /**
     * A chat line or welcome in a live room; uType: who wrote it.
     */
    public static String SendLiveMsgOrWel(String name, String username, String room, String mess, String type,
                                          String uType) {
        JsonObject json = message(type, name, username, room, mess);
        json.addProperty("uType", uType);
        return json.toString();
    }

    /**
     * A chat line or welcome in a one-to-one chat room; uType: who wrote it.
     */
    public static String SendMsgOrWel(String name, String username, String room, String mess, String type,
                                      String uType) {
        JsonObject json = message(type, name, username, room, mess);
        json.addProperty("uType", uType);
        return json.toString();
    }

    /**
     * A share or follow notice (also the local host warning, with no sender).
     */
    public static String SendShare(String name, String username, String type, String mess, String room) {
        return message(type, name, username, room, mess).toString();
    }

    /**
     * A share that earned the hosts h1 and h2 (either may be "") amount diamonds; ish: isHost
     * when the sharer is the host (then h2 is the sharer).
     */
    public static String SendShare2(String name, String username, String h1, String h2, String ish, String amount,
                                    String room, String mess, String type) {
        JsonObject json = message(type, name, username, room, mess);
        json.addProperty("h1", h1);
        json.addProperty("h2", h2);
        json.addProperty("ish", ish);
        json.addProperty("amount", amount);
        return json.toString();
    }

    /**
     * The host silenced the user username (nickname) in the room.
     */
    public static String SendSilenceMSg(String username, String nickname, String type, String room) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("username", username);
        json.addProperty("nickname", nickname);
        json.addProperty("room", room);
        return json.toString();
    }

    /**
     * The message a JSON text holds; text that is not a JSON message gives a bean of type "".
     */
    public static RongJsonBean getRongJsonBean(String jsonString) {
        RongJsonBean bean = null;
        try {
            bean = GsonUtil.parseJsonWithGson(jsonString, RongJsonBean.class);
        } catch (JsonParseException e) {
            Mlog.e("not a chat message: " + jsonString);
        }
        if (bean == null || bean.getType() == null) {
            bean = GsonUtil.parseJsonWithGson(NO_MESSAGE, RongJsonBean.class);
        }
        return bean;
    }

    private static JsonObject message(String type, String name, String username, String room, String mess) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("name", name);
        json.addProperty("username", username);
        json.addProperty("room", room);
        json.addProperty("mess", mess);
        return json;
    }
}
