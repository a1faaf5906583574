/*
 * Drives the signed-in main screen under Robolectric against an in-process backend whose shared
 * state every test reads and writes under its lock. Each test seeds users, lives, follows or
 * balances, signs in through run.login, taps a tab, and then checks the views, the next started
 * activity and its extras, the backend's call log or the local database. Tests that need the
 * socket call startServices first. It waits for the app's socket to connect and sign in, then
 * creates the services the app asked for and records them so stopServices can destroy them. The
 * static helpers onAir, say and post act as other users' apps: they put a live on air, send a
 * private message over a separate socket, or post a form to the backend.
 */
package com.zenrafen.live.fuzz;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.service.ChatService;
import com.zenrafen.live.fuzz.common.service.FuzzService;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.CallEveryoneActivity;
import com.zenrafen.live.fuzz.module.live.WatchFragment;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.message.fragment.MessageFragment;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.State;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its tabs after login: live list, 1v1, inbox, settings; the socket and services. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest extends AppTest {

    /**
     * Every service controller that startServices creates, kept so that stopServices can destroy
     * each one after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * Every username ends in "main", the suffix stopServices uses to take only this class's lives
     * off air.
     */
    @Before
    public void users() {
        user("miamain", "secret1", "Mia");
        user("benmain", "secret1", "Ben");
        user("cleomain", "secret1", "Cleo");
    }

    /** The services end with the test's "process" (their handlers sit in static lists); lives go off air. */
    @After
    public void stopServices() {
        // Robolectric never destroys these services itself, so without this their handlers would
        // carry on into later tests.
        for (ServiceController<?> c : services) {
            c.destroy();
        }
        // The backend state is shared with its server threads, so it is read and changed only
        // while holding its lock.
        synchronized (backend.state()) {
            for (State.Live live : backend.state().lives.values()) {
                // ended == 0 marks a live still on air; stamping the current time takes it off so
                // later tests' live lists do not show it.
                if (live.hosts[0].endsWith("main") && live.ended == 0) {
                    live.ended = System.currentTimeMillis();
                }
            }
        }
    }

    @Test
    public void liveTabListsLivesAndOpensOne() {
        // Two lives go on air; only the first room number is kept, to check the extra of the row
        // that is opened.
        String room = onAir("benmain");
        onAir("cleomain");
        MainActivity main = run.login("miamain", "secret1");
        ListView lv = main.findViewById(R.id.lvWatch);
        // The list fills asynchronously after sign-in, so the test polls for up to 5 s until both
        // lives are there.
        assertTrue(AppRun.until(() -> lv.getAdapter().getCount() == 2, 5000));
        AppRun.shot(main, "main-live");
        assertTrue(WatchFragment.WatchResume);
        // The live put on air second is in row 0, so row 1 below is the live whose room number was
        // kept.
        assertEquals("Cleo", ((TextView) lv.getChildAt(0).findViewById(R.id.tvName1)).getText().toString());
        lv.getChildAt(1).findViewById(R.id.item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("LiVE_rOom_nO"));
        assertEquals(1005, next.getIntExtra("LiVE_TypE", 0));
    }

    @Test
    public void everyoneTabStartsAMatch() {
        MainActivity main = run.login("miamain", "secret1");
        // The 1v1 tab's default filter label is "Everyone" and goes with match sex 0; the -1
        // default makes a missing extra fail the test.
        AppRun.tap(main, R.id.tabEveryone);
        AppRun.shot(main, "main-everyone");
        assertEquals("Everyone", ((TextView) main.findViewById(R.id.tvSex)).getText().toString());
        AppRun.tap(main, R.id.chatEveryone);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CallEveryoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("maTch_sEX", -1));
    }

    @Test
    public void everyoneFilterWithoutTokensOffersBuying() {
        // With a zero balance, choosing the top filter option and starting a match should raise an
        // alert instead of a match.
        synchronized (backend.state()) {
            backend.state().user("miamain").tokens = 0;
        }
        MainActivity main = run.login("miamain", "secret1");
        AppRun.tap(main, R.id.tabEveryone);
        AppRun.tap(main, R.id.llDialogSex);
        // The filter dialog is the latest one shown; its top row is the option that the balance
        // check then applies to.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTop).performClick();
        AppRun.tap(main, R.id.chatEveryone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the started activity is read.
        AppRun.pump(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyTokenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messageTabShowsInbox() throws Exception {
        // A fourth user is created only here: the signed-in user follows the second user and
        // blocks the fourth.
        synchronized (backend.state()) {
            user("danmain", "secret1", "Dan");
            backend.state().setFollow("miamain", "benmain", true);
            backend.state().setBlock("miamain", "danmain", true);
        }
        MainActivity main = run.login("miamain", "secret1");
        // Messages reach only users whose socket is signed in, so the services must be running
        // before say is called.
        startServices();
        say("benmain", "Ben", "miamain", "Hi Mia");
        say("cleomain", "Cleo", "miamain", "Hello there");
        AppRun.tap(main, R.id.tabMessage);
        assertTrue(MessageFragment.MessageResume);
        ListView lv = main.findViewById(R.id.lv);
        // Two rows are expected: one for the followed sender and one folder grouping the sender
        // who is not followed, waited for up to 8 s.
        assertTrue(AppRun.until(() -> lv.getAdapter().getCount() == 2, 8000));
        AppRun.pump(500);
        AppRun.shot(main, "main-message");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            names.add(((TextView) lv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        // The sender who is not followed shows under "New friends" rather than under their own
        // name.
        assertTrue(names.toString(), names.contains("Ben") && names.contains("New friends"));
        // The block set at the backend has reached the local database as exactly one row.
        List<BlockListGreen> blocked = GreenDaoUtil.blockListGreenDao.loadAll();
        assertEquals(1, blocked.size());
        assertEquals("danmain", blocked.get(0).getBlockusername());
    }

    @Test
    public void settingsTabShowsAccount() {
        synchronized (backend.state()) {
            // The balances are set before sign-in so the settings tab shows them as plain numbers.
            backend.state().user("miamain").tokens = 35;
            backend.state().user("miamain").diamonds = 12;
        }
        MainActivity main = run.login("miamain", "secret1");
        AppRun.tap(main, R.id.tabSettings);
        AppRun.shot(main, "main-settings");
        assertEquals("Mia", ((TextView) main.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("35", ((TextView) main.findViewById(R.id.tvTokensSetting)).getText().toString());
        assertEquals("12", ((TextView) main.findViewById(R.id.tvDiamondsSetting)).getText().toString());
    }

    @Test
    public void switchingTabsAndBack() {
        // Switching to settings hides the live list and clears WatchResume; switching back shows
        // it again and sets the flag.
        MainActivity main = run.login("miamain", "secret1");
        AppRun.tap(main, R.id.tabSettings);
        assertTrue(main.findViewById(R.id.tvNickName).isShown());
        assertFalse(main.findViewById(R.id.lvWatch).isShown());
        assertFalse(WatchFragment.WatchResume);
        AppRun.tap(main, R.id.tabLive);
        assertTrue(main.findViewById(R.id.lvWatch).isShown());
        assertFalse(main.findViewById(R.id.tvNickName).isShown());
        assertTrue(WatchFragment.WatchResume);
        // Back on the main screen finishes the activity rather than returning to a previous tab.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void socketServicesAndDiscoveryCall() throws Exception {
        synchronized (backend.state()) {
            // Set before sign-in, so the value is already in place when the socket and services
            // start.
            backend.state().user("miamain").onlineGiftAmount = 10;
        }
        MainActivity main = run.login("miamain", "secret1");
        startServices();
        // Sign-in asks the backend for the chat server, and the session stored at the backend is
        // the one kept in App.HS2.
        assertTrue(backend.calls().contains("GET /xmpp/getServer"));
        assertEquals(backend.state().user("miamain").session, App.HS2);
        // The push token check arrives late after start-up, so this wait allows up to 40 s.
        assertTrue(AppRun.until(() -> backend.calls().contains("POST /checkPushToken"), 40000));
        // The backend's discovery-call endpoint sends the signed-in user a call from the second
        // user, which should appear as a showing dialog.
        post("discovery-call", "c_name", "benmain", "r_name", "miamain");
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void chatThroughRongGetsItsToken() {
        // The switch lives in the shared backend state, so finally turns it off again even when an
        // assertion fails.
        backend.state().rongcloudSwitch = 1;
        try {
            run.login("miamain", "secret1");
            assertTrue(AppRun.until(() -> backend.calls().contains("GET /rc/v2"), 8000));
        } finally {
            backend.state().rongcloudSwitch = 0;
        }
    }

    /** Waits for the socket the main screen connects and starts the services it asked for, as the host would. */
    private void startServices() {
        // Waits up to 8 s for the singleton socket to exist and connect, then up to 5 s until the
        // backend lists the user online.
        assertTrue(AppRun.until(() -> SocketIM.getInstance().getSocket() != null
                && SocketIM.getInstance().getSocket().connected(), 8000));
        assertTrue(AppRun.until(() -> backend.state().online.contains("miamain"), 5000));
        List<String> started = new ArrayList<>();
        Intent i;
        // Drains the application's queue of started-service intents; each call removes one, and
        // null ends the queue.
        while ((i = shadowOf(AppRun.app()).getNextStartedService()) != null) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(FuzzService.class.getName()));
        assertTrue(started.toString(), started.contains(ChatService.class.getName()));
        // Robolectric only records startService, so each service is created and given a start
        // command here with flags 0 and start id 1.
        services.add(Robolectric.buildService(ChatService.class, new Intent()).create().startCommand(0, 1));
        services.add(Robolectric.buildService(FuzzService.class, new Intent()).create().startCommand(0, 1));
    }

    /** A live on air hosted by the user, as after its host's request-live and update-live. */
    static String onAir(String host) {
        // The live is built and stored under one lock so no reader sees it half-filled; its room
        // number comes from the state's id counter.
        State s = backend.state();
        synchronized (s) {
            State.Live live = new State.Live();
            live.roomNo = s.nextId();
            live.type = 2;
            live.hosts[0] = host;
            // The first uid slot is set to the room number.
            live.agoraUids[0] = live.roomNo;
            s.lives.put(live.roomNo, live);
            return live.roomNo;
        }
    }

    /** The other user's app sends a private text message over the backend's socket. */
    static void say(String from, String nickname, String to, String text) throws Exception {
        // A fresh socket per message, disconnected at the end so no client stays open between
        // calls.
        Socket socket = IO.socket("http://127.0.0.1:" + backend.socketPort());
        socket.connect();
        // The 500 ms sleep gives the server time to handle this authentication before the message
        // is emitted.
        socket.emit("authentication", new JSONObject().put("username", from).put("password", "YOUR_SOCKET_PASSWORD"));
        JSONObject message = new JSONObject().put("type", "1").put("username", from).put("nickname", nickname)
                .put("avatar", "").put("gender", "3").put("message", text);
        Thread.sleep(500);
        socket.emit("private_message", new JSONObject().put("username", to).put("message", message.toString()));
        // Waits so the emitted message leaves before the socket disconnects.
        Thread.sleep(300);
        socket.disconnect();
    }

    /**
     * Posts a form to the backend from key/value pairs and discards the response.
     */
    static void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Pairs are read two at a time; a trailing key without a value is dropped, so post("p",
        // "a", "1", "b") sends only a=1.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + path).post(form.build()).build())
                .execute().close();
    }
}
