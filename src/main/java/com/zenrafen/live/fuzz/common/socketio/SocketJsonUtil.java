/*
 * Builds the JSON objects sent as socket event payloads, plus one parser for incoming socket JSON.
 * Each builder puts its fields into a new JSONObject and prints any JSONException instead of
 * throwing it. So a builder always returns an object, possibly missing fields. The command values
 * come from SocketKey so they match the event names SocketIM listens on.
 */
package com.zenrafen.live.fuzz.common.socketio;

import com.zenrafen.live.fuzz.common.socketio.socketbean.SocketJsonBean;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.Mlog;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketJsonUtil {


    /**
     * The envelope's command is the private-message event name, and the "username" field holds the
     * listener argument.
     */
    public static JSONObject sendPrivateSocket(String listener, String from, JSONObject message) {
        JSONObject object = new JSONObject();

        try {
            object.put("command", SocketKey.ON_MESSAGE);
            object.put("username", listener);
            object.put("from", from);
            object.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Mlog.e("sendPrivateSocket");
        return object;
    }

    /**
     * Same envelope as sendPrivateSocket, with the chat-room command and an added room field.
     */
    public static JSONObject sendChatSocket(String listener,String from,JSONObject message,String roomNO){
        JSONObject object = new JSONObject();
        try {
            object.put("command", SocketKey.ON_CHATROOM);
            object.put("username", listener);
            object.put("from", from);
            object.put("message", message);
            object.put("room", roomNO);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Used by SocketIM.joinRoom; the room number is the only field.
     */
    public static JSONObject joinRoom(String roomNO){
        JSONObject object = new JSONObject();

        try {
            object.put("room", roomNO);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The quit event takes no fields, so an empty object is returned.
     */
    public static JSONObject quitRoom(){
        JSONObject object = new JSONObject();
        return object;
    }

    public static JSONObject sendVideoLike(String uname,String uid,String like){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uname",uname);
            jsonObject.put("uid",uid);
            jsonObject.put("like",like);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject videoCheck(String vidID){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vidID",vidID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * All four values are sent as strings, including the page number.
     */
    public static JSONObject uactivityVideo(String userid,String sendTo,String pageno,String vidID){
        JSONObject object = new JSONObject();
        try {
            object.put("userid",userid);
            object.put("sendTo",sendTo);
            object.put("pageno",pageno);
            object.put("vidID",vidID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Pairs two usernames with a room number; the field names end in 1 and 2, matching the
     * parameter order.
     */
    public static JSONObject addChatTime(String username1,String username2,String roomno){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username1",username1);
            jsonObject.put("username2",username2);
            jsonObject.put("roomno",roomno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses through GsonUtil into SocketJsonBean; how malformed input is handled is up to
     * GsonUtil.
     */
    public static SocketJsonBean getSocketJsonBean(String jsonstring){
        return GsonUtil.parseJsonWithGson(jsonstring,SocketJsonBean.class);
    }
}
