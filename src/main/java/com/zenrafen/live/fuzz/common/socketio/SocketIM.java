/*
 * Keeps one process-wide socket.io connection and the event listeners attached to it. The socket
 * is supplied either by setSocket or by AsyncSocket, which looks up a server address, builds the
 * socket, installs it and connects. connectSocket attaches the lifecycle listeners. When the
 * connection opens, onConnect sends a login object built from the current user and locale, then an
 * online flag. Room joins send a join event and register the chat-room listener through
 * addSocketListener. That method records listeners in a static map keyed by event name, so each
 * event holds at most one listener added this way.
 */
package com.zenrafen.live.fuzz.common.socketio;

import android.os.Handler;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.SocketIOAsync;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIM{
    private Socket mSocket;
    private static SocketIM socketIM=null;
    /**
     * Holds the exact listener instance registered for each event, because off() needs that same
     * instance to detach it.
     */
    private static Map<String,Emitter.Listener> listenerMap = new HashMap<>();// 已经注册的listener
    private static List<Handler> messageHandlerList = new ArrayList<Handler>();
    private static List<Handler> broadcastHandlerList = new ArrayList<Handler>();



    private SocketIM(){
    }

    /**
     * Creates the single instance lazily on first call; both branches return the same object.
     */
    public static SocketIM getInstance(){
        if (socketIM==null){
            synchronized (SocketIM.class){
                if (socketIM==null){
                    socketIM = new SocketIM();
                }}
            return socketIM;
        }else {
            return socketIM;
        }
    }


    public void setSocket(Socket socket){
        mSocket=socket;
    }

    public Socket getSocket(){
        return mSocket;
    }

    /**
     * Does nothing until a socket has been set, so setSocket (or AsyncSocket) must run first.
     */
    public void connectSocket() {
        if (mSocket != null) {
            Mlog.e("开始连接...");
            mSocket.connect();
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeoutError);
            mSocket.on(SocketKey.EVENT_LOGIN, onLogin);
        }
    }

    /**
     * Detaches the same listener fields that connectSocket attached. It dereferences mSocket
     * directly, so a socket must already be set.
     */
    public void disConnectSocket() {
        mSocket.disconnect();
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeoutError);
        mSocket.off(SocketKey.EVENT_LOGIN, onLogin);
    }

    /**
     * Without a socket, the join waits until AsyncSocket has built and connected one, then runs
     * inside its callback. With a socket, it is sent at once. The chat-room listener is registered
     * only if none is recorded for that event.
     */
    public void joinRoom(final String roomNO ){
        if (mSocket==null) {
            AsyncSocket(new GetSocketCallBack() {
                @Override
                public void getSocket() {
                    mSocket.emit(SocketKey.JOIN_ROOM, SocketJsonUtil.joinRoom(roomNO));
                    addSocketListener(SocketKey.ON_CHATROOM, LiveKit.roomMessageListener);
                }
            });
        }else {
            mSocket.emit(SocketKey.JOIN_ROOM, SocketJsonUtil.joinRoom(roomNO));
            addSocketListener(SocketKey.ON_CHATROOM, LiveKit.roomMessageListener);
        }
    }

    /**
     * Sends an empty object as the quit payload and removes the chat-room listener. Without a
     * socket, nothing happens.
     */
    public void quitRoom(){
        if (mSocket!=null) {
            mSocket.emit(SocketKey.QUIT_ROOM,SocketJsonUtil.quitRoom());
            removeSocketListener(SocketKey.ON_CHATROOM);
        }
    }

    private Emitter.Listener onLogin = new Emitter.Listener(){
        @Override
        public void call(Object... args) {
            // 登录成功
            Mlog.e("服务器知道你已经上线");
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.e("socket连接");
            JSONObject object = new JSONObject();

            // The locale supplies country fields. For example, a US English locale gives country
            // "United States" (display name in US English) and country_code "US".
            Locale locale = App.getContext().getResources().getConfiguration().locale;
            try {
                object.put("username",App.getUserInfo().getUsername());
                Mlog.e("username----------"+App.getUserInfo().getUsername());
                object.put("password","YOUR_SOCKET_PASSWORD");
                object.put("type","1");
                object.put("nickname",App.getUserInfo().getNickname());
                object.put("gender",App.getUserInfo().getGender());
                object.put("avatar",App.getUserInfo().getImageUrl());
                object.put("country",locale.getDisplayCountry(Locale.US));
                object.put("country_code",locale.getCountry());
                object.put("diamond",App.getUserInfo().getDiamonds());
                object.put("APP_VERSION", ParamUtil.APP_VERSION);
                object.put("platform", ParamUtil.PLATFROM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit(SocketKey.EVENT_LOGIN,object);
            // The online flag is sent after the login on every connect, including reconnects,
            // since the listener stays attached.
            mSocket.emit(SocketKey.EVENT_ONLINE,"1");
        }


    };

    private Emitter.Listener onDisconnect = new Emitter.Listener(){

        @Override
        public void call(Object... args) {
            for (Object object:args
                 ) {
                Mlog.e("socket断开"+object.toString());
            }
        }
    };

    /**
     * A second listener for an event that already has one is ignored until removeSocketListener
     * runs. When there is no socket, nothing is recorded, so a later call can still register.
     */
    public void addSocketListener(String socketevent,Emitter.Listener listener){
        if (listenerMap.get(socketevent)==null&&mSocket!=null) {
            Mlog.e("开始监听-----------"+socketevent);
            mSocket.on(socketevent, listener);
            listenerMap.put(socketevent,listener);
        }
    }

    /**
     * Only events recorded in the map are detached. The lifecycle listeners from connectSocket are
     * not in the map and are untouched here.
     */
    public void removeSocketListener(String socketevent){
        if (listenerMap.get(socketevent)!=null){
            Mlog.e("取消监听------------"+socketevent);
            mSocket.off(socketevent,listenerMap.get(socketevent));
            listenerMap.remove(socketevent);
        }
    }

    /**
     * Detaches every recorded listener and then clears the map, so later addSocketListener calls
     * can register those events again.
     */
    public void removeAllListener(){
        Set ser = listenerMap.keySet();
        Iterator it = ser.iterator();
        while (it.hasNext()) {
            String socketevent = (String) it.next();
            Mlog.e("取消所有监听----------"+socketevent);
            mSocket.off(socketevent,listenerMap.get(socketevent));
        }
        listenerMap.clear();
    }

    /**
     * Forwards the varargs as the event's arguments and logs the first one, so at least one
     * argument is expected.
     */
    public void emit(String event,Object... args){
        if (mSocket!=null) {
            Mlog.e("socket消息发出------"+args[0]);
            mSocket.emit(event,args);
        }
    }

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.e("socket连接错误"+ args[0].toString());
        }
    };

    private Emitter.Listener onConnectTimeoutError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.e("socket连接超时"+ args[0].toString());
        }
    };


    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;
    public static final int MESSAGE_ARRIVED = 0;
    public void AsyncSocket(final GetSocketCallBack callBack){
        SocketIOAsync async = new SocketIOAsync();
        async.execute("http://socket-directory.example/xmpp/getServer");
        async.setonServerListener(new SocketIOAsync.ServerListener() {
            @Override
            public void getServerIP(String IP) {
                Socket socket = null;
                try {
                    socket = IO.socket("http://" + IP);
                    SocketIM.getInstance().setSocket(socket);
                    SocketIM.getInstance().connectSocket();
                    callBack.getSocket();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback run once AsyncSocket has installed and connected a new socket.
     */
    interface  GetSocketCallBack{
        public void getSocket();
    }
}
