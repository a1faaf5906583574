/*
 * Exercises the app's background services, push handling, alert screens and activity reporting
 * against the same in-process backend. Tests log in, then make a second user act through its own
 * socket.io connection or form POSTs, and wait for the app to start a service, which startRecorded
 * builds and starts by hand with the intent the app used. Launched activities are either followed
 * with run.followFrom, or read as started intents when only their target and extras matter. Every
 * service controller and socket opened by a test is kept in a list and torn down in stopServices.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.fuzz.common.dialog.AlertActivity;
import com.zenrafen.live.fuzz.common.service.ChatService;
import com.zenrafen.live.fuzz.common.service.FuzzService;
import com.zenrafen.live.fuzz.common.service.MyFirebaseInstanceIdService;
import com.zenrafen.live.fuzz.common.service.MyFirebaseMessagingService;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, pushes and alerts, and analytics. */
public class ServiceTest extends AppTest {

    /**
     * Controllers built by startRecorded, destroyed after each test so no service outlives it.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Sockets opened by socketOf, disconnected after each test. The static sendPrivate overload
     * adds none of its own.
     */
    private final List<Socket> sockets = new ArrayList<>();

    @Before
    public void users() {
        // GreenDaoUtil keeps the DAOs of the session it first saw; a fresh process has new ones.
        GreenDaoUtil.messageGreenDao = GreenDaoManager.getInstance().getmDaoSession().getMessageGreenDao();
        GreenDaoUtil.relationGreenDao = GreenDaoManager.getInstance().getmDaoSession().getRelationGreenDao();
        GreenDaoUtil.blockListGreenDao = GreenDaoManager.getInstance().getmDaoSession().getBlockListGreenDao();
        // The device's notification sound, which the alert screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRun.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Alice is the user on the phone; Bob acts as the second user from outside the app.
        user("alice10", "secret1", "Alice");
        user("bob10", "secret2", "Bob");
    }

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> c : services) {
            c.destroy();
        }
        for (Socket s : sockets) {
            s.disconnect();
        }
    }

    @Test
    public void messageFromSecondUserLandsInInboxInBackground() throws Exception {
        run.login("alice10", "secret1");
        // Login makes the app start ChatService, which is started here with that intent. The wait
        // allows up to 10 s.
        startRecorded(ChatService.class, 10000);
        // The top activity is paused and stopped, so the message arrives while the app is in the
        // background.
        run.controllers.get(run.controllers.size() - 1).pause().stop();

        sendPrivate("bob10", "alice10", "1", "hi alice");
        assertTrue(AppRun.until(() -> !inbox("alice10").isEmpty(), 10000));
        MessageGreen stored = inbox("alice10").get(0);
        assertEquals("bob10", stored.getUsername());
        assertEquals("hi alice", stored.getMessage());
        // The stored int type comes from the "1" passed to sendPrivate.
        assertEquals(1, stored.getType());
    }

    @Test
    public void giftMakesSenderARelationAndReadReceiptIsNotStored() throws Exception {
        run.login("alice10", "secret1");
        startRecorded(ChatService.class, 10000);
        // Bob sends a type "3" message, then a type "15" message with empty text on the same
        // socket.
        Socket bob = sendPrivate("bob10", "alice10", "3", "rose");
        sendPrivate(bob, "bob10", "alice10", "15", "");
        assertTrue(AppRun.until(() -> !inbox("alice10").isEmpty(), 10000));
        // The extra second gives the second message time to arrive, so the size check shows it was
        // not stored rather than not yet stored.
        AppRun.pump(1000);
        assertEquals(1, inbox("alice10").size());
        assertEquals(3, inbox("alice10").get(0).getType());
        // The type 3 message also records Bob as Alice's relation with value "2".
        assertEquals("2", GreenDaoUtil.queryRelationByUsername("alice10", "bob10").get(0).getRelation());
    }

    @Test
    public void pollingShowsSystemNotice() throws Exception {
        run.login("alice10", "secret1");
        synchronized (backend.state()) {
            // The notice is queued before the service starts, so its first check can find it.
            backend.state().pushSystemNotice("alice10", "Welcome to Fuzz");
        }
        startRecorded(FuzzService.class, 1000);
        // Waits up to 60 s for the activity started from the top screen.
        Activity alert = nextActivity(60000);
        assertTrue(alert instanceof AlertActivity);
        assertEquals("Welcome to Fuzz", ((TextView) alert.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void acceptingLiveInvitesOpensLiveRoom() throws Exception {
        run.login("alice10", "secret1");
        // Bob requests a session with Alice through the backend. The returned room must reach the
        // live screen.
        String room = new JSONObject(post("request-ondemand", "u1", "bob10", "u2", "alice10")).getString("room");
        startRecorded(FuzzService.class, 1000);
        Activity alert = nextActivity(60000);
        assertTrue(alert instanceof AlertActivity);
        AppRun.tap(alert, R.id.btnAccept);
        // Only the intent is checked, taken from the queue of started activities rather than
        // launched.
        Intent live = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        // The two request kinds give different type extras, 1003 here and 1005 below. The second
        // also carries bob10 as the username.
        assertEquals(1003, live.getIntExtra("LiVE_TypE", 0));
        assertEquals(room, live.getStringExtra("LiVE_rOom_nO"));

        // The service from the first part is still running, so the second alert comes without
        // restarting it.
        String secret = new JSONObject(post("request-security", "u1", "bob10", "ids", "alice10")).getString("room");
        AppRun.tap(nextActivity(60000), R.id.btnAccept);
        live = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(1005, live.getIntExtra("LiVE_TypE", 0));
        assertEquals(secret, live.getStringExtra("LiVE_rOom_nO"));
        assertEquals("bob10", live.getStringExtra("LiVE_UsERNaME"));
    }

    @Test
    public void callInviteAcceptOpensRoomAndRefusalReachesServer() throws Exception {
        run.login("alice10", "secret1");
        String room = new JSONObject(post("request-history", "caller_name", "bob10", "recipient_name", "alice10"))
                .getString("room");
        startRecorded(FuzzService.class, 1000);
        Activity alert = nextActivity(60000);
        AppRun.tap(alert, R.id.btnCancel);
        assertTrue(alert.isFinishing());
        // Refusing finishes the alert, and the backend's room status becomes 5.
        assertTrue(AppRun.until(() -> roomStatus(room) == 5, 5000));

        // A second call reuses the running service.
        String room2 = new JSONObject(post("request-history", "caller_name", "bob10", "recipient_name", "alice10"))
                .getString("room");
        alert = nextActivity(60000);
        AppRun.tap(alert, R.id.btnAccept);
        Intent open = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), open.getComponent().getClassName());
        GetRoomBean bean = (GetRoomBean) open.getSerializableExtra("MAtCh_gEt_roOm_BEan");
        assertEquals(room2, bean.getRoom_no());
        assertTrue(bean.isToFriend());
    }

    @Test
    public void tokenRefreshReachesServer() throws Exception {
        run.login("alice10", "secret1");
        // The token is refreshed first, so the service started next has a token to send.
        FirebaseInstanceId.refreshToken(AppRun.app(), "token-alice-1");
        startRecorded(MyFirebaseInstanceIdService.class, 1000);
        assertTrue(AppRun.until(() -> {
            synchronized (backend.state()) {
                return "token-alice-1".equals(backend.state().user("alice10").pushToken);
            }
        }, 5000));
    }

    @Test
    public void eachPushTypeNotifiesAndItsTapOpensItsScreen() throws Exception {
        run.login("alice10", "secret1");
        // Clears earlier launches, so the reads below only see what the pushes started.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        // Each row holds the push payload JSON, the activity its notification opens, the type
        // extra expected (0 when absent) and whether an alert screen is started too.
        Object[][] cases = {
                {"{\"system\":1,\"name\":\"bob10\",\"type\":0}", MainActivity.class, 0, true},
                {"{\"system\":0,\"name\":\"bob10\",\"type\":0,\"room\":\"r0\",\"username\":\"bob10\"}", RoomActivity.class, 0, false},
                {"{\"system\":0,\"name\":\"bob10\",\"type\":1,\"room\":\"r1\"}", LiveRoomActivity.class, 1003, false},
                {"{\"system\":0,\"name\":\"bob10\",\"type\":2,\"room\":\"r2\",\"username\":\"bob10\"}", LiveRoomActivity.class, 1005, false},
                {"{\"system\":0,\"name\":\"bob10\",\"type\":3,\"room\":\"r3\",\"username\":\"bob10\"}", LiveRoomActivity.class, 1005, false},
                {"{\"system\":0,\"name\":\"bob10\",\"type\":4,\"room\":\"r4\",\"username\":\"bob10\"}", LiveRoomActivity.class, 1005, true},
        };
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < cases.length; i++) {
            // Each push is delivered and then MyFirebaseMessagingService is started. Notifications
            // pile up, so after push i there are i+1.
            FirebaseMessagingService.deliver(AppRun.app(), Collections.singletonMap("message",
                    "{\"name\":\"Bob\",\"message\":\"push " + i + "\",\"payload\":" + cases[i][0] + "}"));
            startRecorded(MyFirebaseMessagingService.class, 1000);
            List<Notification> all = shadowOf(nm).getAllNotifications();
            assertEquals(i + 1, all.size());
            Notification n = all.get(all.size() - 1);
            assertEquals("push " + i, shadowOf(n).getContentText().toString());
            // When an alert is expected it was started before the notification was sent, so it is
            // taken off the queue first. Otherwise the target check would read it.
            if ((Boolean) cases[i][3]) {
                Intent alert = shadowOf(AppRun.app()).getNextStartedActivity();
                assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
            }
            // Sending the content intent starts the screen the notification points to.
            n.contentIntent.send();
            Intent open = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(((Class<?>) cases[i][1]).getName(), open.getComponent().getClassName());
            assertEquals(cases[i][2], open.getIntExtra("LiVE_TypE", 0));
        }
    }

    @Test
    public void ownPushGivesNoNotification() {
        run.login("alice10", "secret1");
        // The payload names alice10 herself, so no notification and no activity follow.
        FirebaseMessagingService.deliver(AppRun.app(), Collections.singletonMap("message",
                "{\"name\":\"Alice\",\"message\":\"mine\",\"payload\":{\"system\":0,\"type\":1,\"room\":\"r9\",\"name\":\"alice10\"}}"));
        startRecorded(MyFirebaseMessagingService.class, 1000);
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void acceptingDiscoveryCallReportsActivity() throws Exception {
        synchronized (backend.state()) {
            // Set before login so it is already in place when the call arrives.
            backend.state().user("alice10").onlineGiftAmount = 5;
        }
        run.login("alice10", "secret1");
        // The discovery call is posted only after the backend lists Alice as online.
        assertTrue(AppRun.until(() -> {
            synchronized (backend.state()) {
                return backend.state().online.contains("alice10");
            }
        }, 10000));
        post("discovery-call", "c_name", "bob10", "r_name", "alice10");
        // The call shows as a dialog inside the app, not as an activity.
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AppRun.pump(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButton).performClick();
        assertTrue(AppRun.until(() -> {
            synchronized (backend.state()) {
                for (Map<String, String> a : backend.state().activities) {
                    // Acceptance shows up as an activity record for alice10 with pageNo "40".
                    if ("alice10".equals(a.get("username")) && "40".equals(a.get("pageNo"))) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }

    // ---- helpers ----

    /** Starts the app's recorded service as the host would, with the intent the app started it with. */
    private <S extends Service> S startRecorded(Class<S> cls, long timeoutMs) {
        // Drains the queue of started services until an intent for cls appears, for up to
        // timeoutMs. Intents for other services are dropped on the way. The found intent is used
        // to build, create and start the service with flags 0 and start id 1, and the controller
        // is kept for teardown.
        final Intent[] found = new Intent[1];
        AppRun.until(() -> {
            Intent next;
            // getNextStartedService removes each intent it returns, so skipped intents are gone
            // for later calls.
            while ((next = shadowOf(AppRun.app()).getNextStartedService()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        // Fails the test when the app never started cls within the timeout.
        assertNotNull(cls.getSimpleName() + " not started", found[0]);
        ServiceController<S> c = Robolectric.buildService(cls, found[0]).create().startCommand(0, 1);
        services.add(c);
        AppRun.pump(300);
        return c.get();
    }

    /** The next activity the app started, launched as the system would. */
    private Activity nextActivity(long timeoutMs) {
        // Follows from the activity of the newest controller, the one on top.
        return run.followFrom(run.controllers.get(run.controllers.size() - 1).get(), timeoutMs);
    }

    private static List<MessageGreen> inbox(String self) {
        // Messages stored locally for the user self, whatever their sender.
        return GreenDaoUtil.messageGreenDao.queryBuilder()
                .where(MessageGreenDao.Properties.Selfname.eq(self)).list();
    }

    private static int roomStatus(String room) {
        synchronized (backend.state()) {
            // Throws NullPointerException when the backend has no room by that number.
            return backend.state().rooms.get(room).status;
        }
    }

    /** A private message of that type from a second user's socket, as their app sends it. */
    private Socket sendPrivate(String from, String to, String type, String text) throws Exception {
        return sendPrivate(socketOf(from), from, to, type, text);
    }

    private static Socket sendPrivate(Socket socket, String from, String to, String type, String text) throws Exception {
        // The nickname is always "Bob" and gender "1" whatever from is, and the timestamp is the
        // current milliseconds as a string.
        JSONObject message = new JSONObject().put("type", type).put("username", from).put("nickname", "Bob")
                .put("avatar", "").put("gender", "1").put("timestamp", String.valueOf(System.currentTimeMillis()))
                .put("message", text);
        // The message is wrapped in a "cmd" envelope whose command is private_message, addressed
        // to to.
        socket.emit("cmd", new JSONObject().put("command", "private_message").put("username", to)
                .put("from", from).put("message", message));
        return socket;
    }

    /** A second user signed in on the backend's socket.io, as their own app would be. */
    private Socket socketOf(String username) throws Exception {
        Socket socket = IO.socket("http://127.0.0.1:" + backend.socketPort());
        // Added before connecting, so teardown reaches the socket even if authentication times out
        // and the assert fails.
        sockets.add(socket);
        final boolean[] in = new boolean[1];
        socket.on("authentication", args -> in[0] = true);
        socket.connect();
        socket.emit("authentication", new JSONObject().put("username", username).put("password", "YOUR_SOCKET_PASSWORD"));
        assertTrue(AppRun.until(() -> in[0], 5000));
        return socket;
    }

    /** A form POST to the backend, as a second user's app sends it. */
    private static String post(String path, String... params) throws Exception {
        // params alternate name and value. Values are URL-encoded as UTF-8 but names are not, so
        // ("u1","bob10","u2","alice10") gives "u1=bob10&u2=alice10". An odd count throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes("UTF-8"));
        }
        // Returns the response body. An error status makes getInputStream throw, which fails the
        // test.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
