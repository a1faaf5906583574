package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.CallEveryoneActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.State;
import io.agora.rtc.RtcEngine;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One-to-one jobs J24-J35. */
public class OneOnOneTest extends AppTest {

    Socket partner;
    final List<String> partnerGot = new CopyOnWriteArrayList<>();

    @Before
    public void users() {
        synchronized (backend.state()) {
            user("alice01", "secret1", "Alice").tokens = 100;
            user("bobby01", "secret2", "Bob").tokens = 100;
        }
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void partnerLeaves() {
        if (partner != null) {
            partner.disconnect();
        }
    }

    /** The other user's app: a POST to the backend replacement. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The other user's socket: signed in, every event it gets is recorded as "event data". */
    void partnerSocket(String username, String... events) throws Exception {
        partner = IO.socket("http://127.0.0.1:" + backend.socketPort());
        for (final String e : events) {
            partner.on(e, args -> partnerGot.add(e + " " + (args.length > 0 ? args[0] : "")));
        }
        partner.connect();
        partner.emit("authentication", new JSONObject().put("username", username).put("password", "YOUR_SOCKET_PASSWORD"));
        partner.emit("isOnline", "1");
        AppRun.until(() -> partner.connected(), 5000);
    }

    State.CallRoom room(String username) {
        synchronized (backend.state()) {
            return backend.state().roomOf(username);
        }
    }

    @Test
    public void zflow() throws Exception {
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabEveryone);
        post("request-new-room", "username=bobby01&type=0");
        AppRun.tap(main, R.id.chatEveryone);
        Activity call = run.followFrom(main, 3000);
        assertTrue(call instanceof CallEveryoneActivity);
        Activity room = run.followFrom(call, 60000);
        assertTrue(String.valueOf(room), room instanceof RoomActivity);
        String no = room("alice01").roomNo;
        partnerSocket("bobby01", "chat_room", "cmd-addTime");
        partner.emit("join", new JSONObject().put("room", no));
        post("update-room", "room_no=" + no + "&username=bobby01&status=2");
        RtcEngine.addRemoteUser(no, 4242, 640, 480);
        assertTrue(AppRun.until(() -> room("alice01").started != 0, 10000));
        AppRun.tap(room, R.id.bottom_bar);
        Dialog text = ShadowDialog.getLatestDialog();
        EditText et = findEdit(text.getWindow().getDecorView());
        et.setText("hello bob");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.pump(2000);
        AppRun.tap(room, R.id.ivHeart);
        AppRun.pump(2000);
        AppRun.tap(room, R.id.ivGift);
        Dialog gift = ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.diamond2).performClick();
        gift.findViewById(R.id.send).performClick();
        AppRun.pump(2000);
        AppRun.tap(room, R.id.tvAddTime);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(3000);
        System.out.println("PARTNER " + partnerGot);
        System.out.println("CALLS " + backend.calls());
        synchronized (backend.state()) {
            System.out.println("TOKENS " + backend.state().user("alice01").tokens + " " + backend.state().user("bobby01").diamonds + " likes " + backend.state().likes.size());
            for (State.Message m : backend.state().messages) System.out.println("MSG " + m.kind + " " + m.from + " " + m.to + " " + m.content);
        }
        AppRun.tap(room, R.id.ivClose1);
        AppRun.pump(2000);
        System.out.println("ROOMSTATUS " + backend.state().rooms.get(no).status + " " + room.isFinishing() + " " + call.isFinishing());
    }

    /** The row the online-user list shows for that user, fetched as DiscoverPresenter does. */
    static com.zenrafen.live.fuzz.model.bean.OnlineUserBean onlineUser(String username) {
        final java.util.List<com.zenrafen.live.fuzz.model.bean.OnlineUserBean> got = new java.util.ArrayList<>();
        new com.zenrafen.live.fuzz.presenter.DiscoverPresenter(list -> got.addAll(list)).getOnlineUsers();
        AppRun.until(() -> !got.isEmpty(), 5000);
        for (com.zenrafen.live.fuzz.model.bean.OnlineUserBean b : got) {
            if (b.getUsername().equals(username)) return b;
        }
        return null;
    }

    @Test
    public void discoveryCall() throws Exception {
        synchronized (backend.state()) {
            backend.state().user("bobby01").onlineGiftAmount = 15;
        }
        partnerSocket("bobby01", "discovery-call", "cmd-discover-redeem");
        MainActivity main = run.login("alice01", "secret1");
        android.content.Intent i = new android.content.Intent(main, com.zenrafen.live.fuzz.module.everyone.activity.DiscoverInfoActivity.class);
        i.putExtra("online_user", onlineUser("bobby01"));
        Activity info = run.launch(com.zenrafen.live.fuzz.module.everyone.activity.DiscoverInfoActivity.class, i);
        AppRun.pump(1000);
        AppRun.tap(info, R.id.ivVideo_6);
        AppRun.pump(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tvButton).performClick();
        AppRun.pump(2000);
        System.out.println("PARTNER " + partnerGot);
        post("discovery-answer", "c_name=bobby01&r_name=alice01&charge=1");
        AppRun.pump(2000);
        d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + ((TextView) d.findViewById(R.id.tvContent1)).getText());
        d.findViewById(R.id.tvButton).performClick();
        Activity room = run.followFrom(info, 3000);
        System.out.println("ROOM " + room);
        String no = room("alice01").roomNo;
        RtcEngine.addRemoteUser(no, 4243, 640, 480);
        AppRun.pump(15000);
        System.out.println("CALLS " + backend.calls());
        synchronized (backend.state()) {
            System.out.println("TOKENS " + backend.state().user("alice01").tokens + " paid " + backend.state().rooms.get(no).paid);
        }
    }

    @Test
    public void acceptDiscoveryCall() throws Exception {
        synchronized (backend.state()) {
            backend.state().user("alice01").onlineGiftAmount = 15;
        }
        partnerSocket("bobby01", "discovery-answer");
        MainActivity main = run.login("alice01", "secret1");
        AppRun.pump(2000);
        System.out.println("CALLRES " + post("discovery-call", "c_name=bobby01&r_name=alice01&f=1"));
        AppRun.pump(2000);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + ((TextView) d.findViewById(R.id.tvContent1)).getText());
        d.findViewById(R.id.tvButton).performClick();
        Activity room = run.followFrom(main, 3000);
        System.out.println("ROOM " + room);
        AppRun.pump(3000);
        System.out.println("PARTNER " + partnerGot);
        System.out.println("CALLS " + backend.calls());
    }

    static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
