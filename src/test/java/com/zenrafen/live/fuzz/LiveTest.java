package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.fragment.LiveRoomFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.agora.rtc.RtcEngine;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live jobs: go live, host a room, chat, hearts, gifts, share, follow, report, viewers, silence, volume. */
public class LiveTest extends AppTest {

    final List<Fan> fans = new ArrayList<>();

    @Before
    public void users() throws Exception {
        if (System.getProperty("live.log") != null) {
            ShadowLog.stream = System.out;
        }
        // The Agora stand-in keeps one engine per process; a new "process" makes its own.
        set(RtcEngine.class, "instance", null);
        user("host01", "secret1", "Hosty").avatar = backend.baseUrl() + "s3/img/host01.png";
        user("fan001", "secret1", "Fanny");
    }

    @After
    public void fansLeave() {
        for (Fan fan : fans) {
            fan.socket.disconnect();
        }
    }

    @Test
    public void goLiveIsListedAndLeavingEndsIt() throws Exception {
        LiveRoomActivity room = goLive();
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.roomContainer) instanceof LiveRoomFragment);
        String no = live("host01").roomNo;
        assertTrue(get("list-live", "u", "fan001", "p", "1").contains("\"room_no\":\"" + no + "\""));
        assertTrue(AppRun.until(() -> backend.calls().contains("GET /beat-live"), 8000));
        AppRun.tap(room, R.id.back2);
        assertTrue(AppRun.until(() -> live("host01") == null, 3000));
        assertFalse(get("list-live", "u", "fan001", "p", "1").contains(no));
        assertTrue(room.isFinishing());
    }

    @Test
    public void chatLinesReachTheOtherSide() throws Exception {
        LiveRoomActivity room = goLive();
        Fan fan = fan("fan001");
        fan.say(msg("message", "fan001", "Fanny", "hello host").put("uType", "audience"));
        assertTrue(AppRun.until(() -> chat(room).contains("Fanny hello host"), 5000));

        AppRun.tap(room, R.id.ivEmoji);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = findEdit(input.getWindow().getDecorView());
        text.setText("welcome fan");
        text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        AppRun.pump(300);
        assertFalse(input.isShowing());
        assertTrue(AppRun.until(() -> fan.heard("welcome fan"), 5000));
        assertTrue(chat(room).contains("Hosty welcome fan"));
    }

    // ---- helpers ----

    /** Logs in as host01 and goes live from the live tab; returns the room once it is on air. */
    LiveRoomActivity goLive() {
        MainActivity main = run.login("host01", "secret1");
        noPtrScroll(main.getWindow().getDecorView());
        AppRun.tap(main, R.id.ivStartPublic);
        Activity room = run.followFrom(main, 3000);
        assertTrue(room instanceof LiveRoomActivity);
        assertTrue(AppRun.until(() -> live("host01") != null && !live("host01").agoraUids[0].isEmpty(), 15000));
        return (LiveRoomActivity) room;
    }

    /** PtrFrameLayout re-posts its scroller at the same instant under a paused looper; no scroll time. */
    static void noPtrScroll(View v) {
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            noPtrScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** The lines the room's chat list shows. */
    static List<String> chat(Activity room) {
        ListView lv = room.findViewById(R.id.lvChat);
        ListAdapter adapter = lv.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, lv);
            for (int id : new int[] {R.id.etUsername, R.id.silencehost, R.id.silenceself}) {
                TextView t = row.findViewById(id);
                if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) {
                    lines.add(t.getText().toString());
                }
            }
        }
        return lines;
    }

    State.Live live(String host) {
        synchronized (backend.state()) {
            return backend.state().liveOf(host);
        }
    }

    /** A chat message as the app's RongJsonUtil writes it, in host01's live. */
    JSONObject msg(String type, String username, String name, String mess) throws Exception {
        return new JSONObject().put("type", type).put("username", username).put("name", name)
                .put("room", live("host01").roomNo).put("mess", mess);
    }

    /** A second user in host01's live, through the backend's socket.io. */
    Fan fan(String username) throws Exception {
        Fan fan = new Fan(username, live("host01").roomNo);
        fans.add(fan);
        assertTrue(AppRun.until(fan.socket::connected, 5000));
        AppRun.pump(500);
        return fan;
    }

    class Fan {
        final String room;
        final Socket socket;
        final List<JSONObject> heard = new CopyOnWriteArrayList<>();

        Fan(String username, String room) throws Exception {
            this.room = room;
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket("http://127.0.0.1:" + backend.socketPort(), options);
            socket.on("chat_room", args -> heard.add((JSONObject) args[0]));
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    socket.emit("authentication", new JSONObject().put("username", username)
                            .put("password", "YOUR_SOCKET_PASSWORD"));
                    socket.emit("join", new JSONObject().put("room", room));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            socket.connect();
        }

        void say(JSONObject message) throws Exception {
            socket.emit("chat_room", new JSONObject().put("room", room).put("message", message));
            AppRun.pump(300);
        }

        boolean heard(String text) {
            for (JSONObject packet : heard) {
                if (packet.toString().contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** An HTTP request to the backend as another user's app would send it; answers the body. */
    static String get(String path, String... kv) throws Exception {
        return http("GET", path, kv);
    }

    static String post(String path, String... kv) throws Exception {
        return http("POST", path, kv);
    }

    static String http(String method, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        String url = backend.baseUrl() + path + ("GET".equals(method) ? "?" + form : "");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
