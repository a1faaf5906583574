/*
 * Drives a host's live broadcast end to end: each test logs in as host01 through the app, goes
 * live, and then acts on the room from outside through three channels. The three channels are
 * socket.io fans in the chat room, direct HTTP calls to the backend, and remote Agora users added
 * on the engine class. Results are checked on both sides: in the room's views and dialogs, and in
 * the backend's shared state, which is always read and changed under a lock on that state object.
 * users() resets balances and follows before each test, and everyoneLeaves() closes sockets,
 * remote users and open lives after it, so tests do not see each other's rooms.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrafen.live.fuzz.common.agora.WorkerThread;
import com.zenrafen.live.fuzz.common.dialog.VolumeDialog;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.fragment.LiveRoomFragment;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.module.settings.activity.ProfileActivity;
import com.zenrafen.live.fuzz.utils.AmazonS3;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.ScreenRecorder;
import com.zenrafen.live.fuzz.utils.UrlUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live jobs: go live, host a room, chat, hearts, gifts, share, follow, report, viewers, silence, volume. */
public class LiveTest extends AppTest {

    /**
     * Each Fan made by fan() is kept here so that everyoneLeaves() can disconnect its socket; a
     * socket left open would stay joined to an old room while the next test runs.
     */
    final List<Fan> fans = new ArrayList<>();

    @Before
    public void users() throws Exception {
        // The Agora stand-in keeps one engine per process; a new "process" makes its own.
        set(RtcEngine.class, "instance", null);
        // The backend's state object doubles as the lock: server threads change it too, so every
        // read and write in this class happens inside a block synchronized on it.
        synchronized (backend.state()) {
            for (State.User u : new State.User[] {user("host01", "secret1", "Hosty"), user("fan001", "secret1", "Fanny"),
                    user("cohost1", "secret1", "Cohost")}) {
                // Balances restart from the sign-up bonus, so the gift test can read 20 on screen
                // and expect 15 after a 5-token gift, whatever earlier tests spent.
                u.tokens = State.SIGNUP_BONUS;
                u.diamonds = 0;
                // Clearing each user's follows keeps the follow button visible in followTheCoHost,
                // which would be hidden if host01 already followed cohost1 from an earlier run.
                backend.state().follows.remove(u.username);
            }
            // Only host01 gets an avatar. goingLiveNeedsAProfilePicture shows that a user without
            // one is stopped with a dialog before any room opens, so goLive() depends on this
            // line.
            backend.state().user("host01").avatar = backend.baseUrl() + "s3/img/host01.png";
        }
    }

    @After
    public void everyoneLeaves() throws Exception {
        for (Fan fan : fans) {
            fan.socket.disconnect();
        }
        ((Map<?, ?>) get(RtcEngine.class, "remoteUsers")).clear();
        synchronized (backend.state()) {
            for (State.Live live : backend.state().lives.values()) {
                // Only lives still running get an end time; lives ended during the test keep
                // theirs. Once marked, live("host01") in the next test cannot find this room.
                if (live.ended == 0) {
                    live.ended = System.currentTimeMillis();
                }
            }
        }
    }

    @Test
    public void goLiveIsListedAndLeavingEndsIt() throws Exception {
        LiveRoomActivity room = goLive();
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.roomContainer) instanceof LiveRoomFragment);
        // These are the calls the app makes on its way to air; containsAll ignores their order and
        // any calls in between.
        assertTrue(backend.calls().containsAll(Arrays.asList("GET /request-live", "GET /get-live",
                "GET /agora/get-channel-key", "GET /update-live", "GET /show-live", "GET /list-watch")));
        String no = live("host01").roomNo;
        assertTrue(get("list-live", "u", "fan001", "p", "0").contains("\"room_no\":\"" + no + "\""));
        // The heartbeat is checked before leaving, so the room is known to have reported itself
        // alive at least once.
        assertTrue(AppRun.until(() -> backend.calls().contains("GET /beat-live"), 20000));
        AppRun.tap(room, R.id.back2);
        // Tapping back must end the live at the backend, not just close the screen; live() then
        // finds nothing for host01 and the room number drops out of the list.
        assertTrue(AppRun.until(() -> live("host01") == null, 20000));
        assertFalse(get("list-live", "u", "fan001", "p", "0").contains(no));
        assertTrue(room.isFinishing());
    }

    @Test
    public void chatLinesReachTheOtherSide() throws Exception {
        LiveRoomActivity room = goLive();
        Fan fan = fan("fan001");
        // The message is built like the app's own, with the sender marked as audience, and the
        // host's chat list must show it as "name message".
        fan.say(msg("message", "fan001", "Fanny", "hello host").put("uType", "audience"));
        assertTrue(AppRun.until(() -> chat(room).contains("Fanny hello host"), 20000));

        AppRun.tap(room, R.id.ivEmoji);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = findEdit(input.getWindow().getDecorView());
        text.setText("welcome fan");
        // Sending is triggered through the editor action, as the keyboard's send key does, rather
        // than through a button; the dialog must close afterwards.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.pump(300);
        assertFalse(input.isShowing());
        assertTrue(AppRun.until(() -> fan.heard("welcome fan"), 20000));
        assertTrue(chat(room).contains("Hosty welcome fan"));
    }


    @Test
    public void coHostJoinsAndShowsBig() throws Exception {
        LiveRoomActivity room = goLive();
        coHost("cohost1");
        // Once the co-host's uid 777 reports video, the co-host takes the big view and the host
        // moves to the small one.
        assertTrue(AppRun.until(() -> "Cohost".equals(text(room, R.id.tvNickNameBig)), 20000));
        assertEquals("Hosty", text(room, R.id.tvNickNameSmall));
        assertEquals(View.VISIBLE, room.findViewById(R.id.smallContainer).getVisibility());
        ((ViewGroup) room.findViewById(R.id.surfaceContainerSmall)).getChildAt(0).performClick(); // swap
        assertEquals("Hosty", text(room, R.id.tvNickNameBig));
        assertEquals("Cohost", text(room, R.id.tvNickNameSmall));
        AppRun.tap(room, R.id.back2);
        // The co-host's own live record, made by coHost(), must stop naming host01 as host after
        // host01 leaves.
        assertTrue(AppRun.until(() -> !live("cohost1").isHost("host01"), 20000));
    }

    @Test
    public void giftsMoveTokensToDiamondsAndTooFewAreRefused() throws Exception {
        LiveRoomActivity room = goLive();
        coHost("cohost1");
        assertTrue(AppRun.until(() -> "Cohost".equals(text(room, R.id.tvNickNameBig)), 20000));

        // host01 sends 5 of its 20 tokens to the co-host
        AppRun.tap(room, R.id.light);
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertEquals("20", ((TextView) gifts.findViewById(R.id.tvTokens)).getText().toString());
        click(gifts, R.id.diamond2);
        click(gifts, R.id.send);
        // Per the comment above, the second gift costs 5 tokens: 20 - 5 = 15 tokens for host01 and
        // 0 + 5 = 5 diamonds for cohost1.
        assertTrue(AppRun.until(() -> tokens("host01") == 15 && diamonds("cohost1") == 5, 20000));
        assertEquals("5", text(room, R.id.tvDiamondsBig));
        // The same dialog object is reused below, so the test waits for the combo window to close
        // it before tapping the gift button again.
        assertTrue(AppRun.until(() -> !gifts.isShowing(), 30000)); // the combo's 3 s window ends

        // 100 is more than the 15 left: refused before anything is sent
        AppRun.tap(room, R.id.light);
        click(gifts, R.id.diamond5);
        click(gifts, R.id.send);
        // The fifth gift is worth 100 tokens, more than the 15 left, so the app refuses it
        // locally; the pump and the unchanged balances prove that no request reached the backend.
        assertEquals("You have not enough tokens", alert());
        AppRun.pump(1000);
        assertEquals(15, tokens("host01"));
        assertEquals(5, diamonds("cohost1"));
        click(gifts, R.id.getMore);
        assertEquals(BuyTokenActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // a fan's gift to host01 shows in the room and in the balances
        Fan fan = fan("fan001");
        String no = live("host01").roomNo;
        // The fan's gift goes straight to the backend with a hash of sender, receiver and amount
        // joined by underscores with a fixed suffix, signed as the app signs gifts.
        post("sendGift_combo", "roomno", no, "username", "fan001", "username_2", "host01", "amount", "10",
                "type", "2", "combo", "1", "hash", State.md5("fan001_host01_10_SALT_PLACEHOLDER"));
        // The chat-room message of type 2 tells the room to show the gift; the backend has already
        // moved the balances, giving fan001 20 - 10 = 10 tokens and host01 10 diamonds.
        fan.say(msg("2", "fan001", "Fanny", "sent 10").put("host", "host01").put("amount", "10").put("avatar", ""));
        assertTrue(AppRun.until(() -> "10".equals(text(room, R.id.tvDiamondsSmall)), 20000));
        // Earnings add up every gift in this live: 5 from host01 to cohost1 plus 10 from fan001 to
        // host01 gives 15.
        assertTrue(AppRun.until(() -> "15".equals(text(room, R.id.tvEarnedDiamonds)), 20000)); // all gifts in this live
        // The gift animation row is tagged with the sender's username, which is how it is found
        // here.
        assertTrue(((ViewGroup) room.findViewById(R.id.giftContent)).findViewWithTag("fan001") != null);
        assertEquals(10, tokens("fan001"));
        assertEquals(10, diamonds("host01"));
    }


    @Test
    public void heartsShowOnBothSides() throws Exception {
        LiveRoomActivity room = goLive();
        Fan fan = fan("fan001");
        fan.say(msg("like", "fan001", "Fanny", "sent a heart"));
        assertTrue(AppRun.until(() -> chat(room).contains("Fanny sent a heart"), 20000));

        AppRun.tap(room, R.id.sendHeart);
        // The host's heart is broadcast to the room as a message of type like, and it is also
        // recorded at the backend under the host's username.
        assertTrue(AppRun.until(() -> fan.heard("\"type\":\"like\""), 20000));
        assertTrue(AppRun.until(() -> recorded(backend.state().likes, "username", "host01"), 20000));
    }

    @Test
    public void followTheCoHost() throws Exception {
        LiveRoomActivity room = goLive();
        coHost("cohost1");
        Fan fan = fan("fan001");
        // The follow button appears only once the co-host is on air and host01 does not yet follow
        // cohost1.
        assertTrue(AppRun.until(() -> room.findViewById(R.id.tvFollow).getVisibility() == View.VISIBLE, 20000));
        AppRun.tap(room, R.id.tvFollow);
        assertTrue(AppRun.until(() -> follows("host01", "cohost1"), 20000));
        // The follow is stored in two places: at the backend and in the app's local relation
        // table.
        assertTrue(AppRun.until(() -> !GreenDaoUtil.queryRelationByUsername("host01", "cohost1").isEmpty(), 20000));
        assertTrue(AppRun.until(() -> fan.heard("is following Cohost"), 20000));
        AppRun.pump(2000); // the app checks the follow again after 1 s
        assertEquals(View.GONE, room.findViewById(R.id.tvFollow).getVisibility());
    }

    @Test
    public void reportTheCoHost() throws Exception {
        LiveRoomActivity room = goLive();
        coHost("cohost1");
        assertTrue(AppRun.until(() -> "Cohost".equals(text(room, R.id.tvNickNameBig)), 20000));
        AppRun.tap(room, R.id.tvFlag);
        Dialog abuse = ShadowDialog.getLatestDialog();
        assertTrue(abuse.isShowing());
        click(abuse, R.id.tvBtn1);
        assertFalse(abuse.isShowing());
        // Reports are appended in order, so the last entry is the one this tap made; the first
        // option sends reason 11.
        assertTrue(AppRun.until(() -> recorded(backend.state().reports, "username2", "cohost1"), 20000));
        synchronized (backend.state()) {
            Map<String, String> report = backend.state().reports.get(backend.state().reports.size() - 1);
            assertEquals("host01", report.get("username"));
            assertEquals("11", report.get("reason"));
        }
    }

    @Test
    public void viewersListOpensTheirCardAndTheHostSilencesOne() throws Exception {
        LiveRoomActivity room = goLive();
        Fan fan = fan("fan001");
        get("go-watch", "no", live("host01").roomNo, "username", "fan001");
        fan.say(msg("welcome", "fan001", "Fanny", "is coming").put("uType", "audience"));
        // The count must read as a positive number followed by "watching"; a zero would not match.
        assertTrue(AppRun.until(() -> text(room, R.id.tvWatching).matches("[1-9]\\d* watching"), 20000));

        AppRun.tap(room, R.id.tvWatching); // the list comes
        AppRun.pump(1000);
        AppRun.tap(room, R.id.tvWatching); // and shows
        Dialog watchers = ShadowDialog.getLatestDialog();
        ListView lv = watchers.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Fanny", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The card dialog opens at once, but the name in it arrives asynchronously, hence the
        // wait.
        row.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.until(() -> "Fanny".equals(((TextView) card.findViewById(R.id.tvName)).getText().toString()), 20000));

        click(card, R.id.ivBlock);
        Dialog more = ShadowDialog.getLatestDialog();
        // The host's menu for a viewer must offer silencing; clicking it broadcasts a silence
        // message naming fan001 and writes a local notice in the host's chat.
        assertEquals(View.VISIBLE, more.findViewById(R.id.tvSilence).getVisibility());
        click(more, R.id.tvSilence);
        assertTrue(AppRun.until(() -> fan.heard("\"type\":\"silence\""), 20000));
        assertTrue(fan.heard("\"username\":\"fan001\""));
        assertTrue(chat(room).contains("Fanny " + room.getString(R.string.silencehost)));
    }

    @Test
    public void aSilencedUserSeesOnlyTheLocalNotice() throws Exception {
        LiveRoomActivity room = goLive();
        Fan fan = fan("fan001");
        // A silence message naming host01 in this room mutes the host's own chat input.
        fan.say(new JSONObject().put("type", "silence").put("username", "host01").put("nickname", "Hosty")
                .put("room", live("host01").roomNo));
        AppRun.tap(room, R.id.ivEmoji);
        Dialog input = ShadowDialog.getLatestDialog();
        findEdit(input.getWindow().getDecorView()).setText("can you hear me");
        findEdit(input.getWindow().getDecorView()).onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.pump(1000);
        // A muted user's send only adds the local notice, and the fan's socket never receives the
        // text.
        assertTrue(chat(room).contains(room.getString(R.string.silenceaud)));
        assertFalse(fan.heard("can you hear me"));
    }

    @Test
    public void volumeKeysOpenTheVolumePanel() throws Exception {
        LiveRoomActivity room = goLive();
        // Each panel step is worth 25 on the engine's scale, so 100 shows as progress 4; four
        // presses down reach 0 and one press up gives back 25.
        WorkerThread.rtcEngineVolume = 100;
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Activity panel = run.followFrom(room, 1000);
        assertTrue(panel instanceof VolumeDialog);
        SeekBar bar = panel.findViewById(R.id.sb_volume);
        assertEquals(4, bar.getProgress());
        for (int i = 0; i < 4; i++) {
            panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(0, bar.getProgress());
        assertEquals(0, WorkerThread.rtcEngineVolume);
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(25, WorkerThread.rtcEngineVolume);
    }

    @Test
    public void goingLiveNeedsAProfilePicture() throws Exception {
        // This user has no avatar, because users() only sets one for host01.
        user("noface1", "secret1", "Noface");
        MainActivity main = run.login("noface1", "secret1");
        noPtrScroll(main.getWindow().getDecorView());
        AppRun.tap(main, R.id.ivStartPublic);
        assertEquals(main.getString(R.string.dialog_no_head_image), alert());
        // No activity starts until the dialog is answered; its positive button then leads to the
        // profile screen, and no live is ever created.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        synchronized (backend.state()) {
            assertEquals(null, backend.state().liveOf("noface1"));
        }
    }


    @Test
    public void recordAClipUploadItAndShareIt() throws Exception {
        LiveRoomActivity room = goLive();
        coHost("cohost1");
        Fan fan = fan("fan001");
        assertTrue(AppRun.until(() -> "Cohost".equals(text(room, R.id.tvNickNameBig)), 20000));

        AppRun.tap(room, R.id.ivShare);
        ShadowActivity.IntentForResult capture = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(258, capture.requestCode);
        shadowOf(room).receiveResult(capture.intent, Activity.RESULT_OK, new Intent()); // the user allows capture
        // Granting screen capture starts the recording at once, shown by the progress circle.
        assertEquals(View.VISIBLE, room.findViewById(R.id.circleProgress).getVisibility());
        // The host's part: Robolectric has no encoder, so the clip's file is written here.
        Object recorder = get(LiveRoomActivity.class, room, "recorder");
        File clip = new File(((ScreenRecorder) recorder).getFilePath());
        // Eight bytes are written, and the upload check below expects exactly that length in the
        // store.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});

        AppRun.pump(10500); // the 10 s recording ends and the share dialog opens
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("Share this live and earn 5 tokens", ((TextView) share.findViewById(R.id.shareToken)).getText().toString());
        // Choosing Twitter first uploads the clip to the blob store under its file name and
        // records a screenshot whose img_url is the S3 address; only then does the share intent
        // start.
        click(share, R.id.shareTwitter);
        assertTrue(AppRun.until(() -> recorded(backend.state().screenshots, "img_url", UrlUtil.AWSS3 + clip.getName()), 20000));
        synchronized (backend.state()) {
            assertEquals(8, backend.state().blobs.get(AmazonS3.BUCKET + "/" + clip.getName()).bytes.length);
        }

        ShadowActivity.IntentForResult tweet = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, tweet.intent.getAction());
        shadowOf(room).receiveResult(tweet.intent, Activity.RESULT_OK, new Intent()); // tweeted
        assertTrue(AppRun.until(() -> recorded(backend.state().shares, "username", "host01"), 20000));
        // Sharing pays 5 tokens: 20 + 5 = 25 for host01. The room also broadcasts a share notice
        // to the fans and shows the reward dialog.
        assertEquals(25, tokens("host01"));
        assertTrue(AppRun.until(() -> fan.heard(room.getString(R.string.sharebroadcast)), 20000));
        TextView reward = ShadowDialog.getLatestDialog().findViewById(R.id.earnmsg); // AfterShareDialog
        assertEquals("You earned 5 tokens for sharing!", reward.getText().toString());
    }


    @Test
    public void aLoneHostsClipOpensTheShareDialog() throws Exception {
        LiveRoomActivity room = goLive();
        AppRun.tap(room, R.id.ivShare);
        ShadowActivity.IntentForResult capture = shadowOf(room).getNextStartedActivityForResult();
        shadowOf(room).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Object recorder = get(LiveRoomActivity.class, room, "recorder");
        Files.write(new File(((ScreenRecorder) recorder).getFilePath()).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The room stays open after the clip, with the share dialog on top.
        AppRun.pump(10500); // with nobody beside the host, the clip is the host's own
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("Share this live and earn 5 tokens", ((TextView) share.findViewById(R.id.shareToken)).getText().toString());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aCloseMessageForTheRoomEndsTheLive() throws Exception {
        LiveRoomActivity room = goLive();
        Fan fan = fan("fan001");
        // A close message for a different room number must be ignored; only the host's own room
        // number ends the live.
        fan.say(new JSONObject().put("type", "close").put("room", "1"));
        assertFalse(room.isFinishing()); // another room's
        fan.say(new JSONObject().put("type", "close").put("room", live("host01").roomNo));
        assertTrue(AppRun.until(room::isFinishing, 20000));
        assertTrue(AppRun.until(() -> live("host01") == null, 20000));
    }

    @Test
    public void goLiveInPrivateIsNotListed() throws Exception {
        LiveRoomActivity room = goLive(R.id.tvPrivate, "");
        // Private and secret lives are expected to share the same type value, and a private room
        // hides the chat tools and stays out of the public list.
        assertEquals(1004, liveType(room));
        assertEquals(View.GONE, room.findViewById(R.id.chatToolsContainer).getVisibility());
        assertFalse(get("list-live", "u", "fan001", "p", "0").contains(live("host01").roomNo));
    }

    @Test
    public void goLiveWithAFriendInvitesThem() throws Exception {
        LiveRoomActivity room = goLive(R.id.tvWithFriend, "cohost1");
        assertEquals(1002, liveType(room));
        // The friend's queued pushes must carry this room's number.
        assertTrue(pushesOf("cohost1").contains("room=" + live("host01").roomNo));
    }

    @Test
    public void goLiveInSecretInvitesEachName() throws Exception {
        // Names are typed comma-separated, and each named user gets a push with the room number.
        LiveRoomActivity room = goLive(R.id.tvSecret, "fan001, cohost1");
        assertEquals(1004, liveType(room));
        String no = live("host01").roomNo;
        assertTrue(pushesOf("fan001").contains("room=" + no));
        assertTrue(pushesOf("cohost1").contains("room=" + no));
    }

    @Test
    public void aFailedSecretRequestIsRetriedAsSecret() throws Exception {
        // Only the next request-security call fails. The retry must still ask for a secret live,
        // so the type and the push to fan001 stay those of a secret show.
        backend.failNext("request-security");
        LiveRoomActivity room = prepare(R.id.tvSecret, "fan001");
        Thread.sleep(3000); // the presenter's retry waits 3 s
        // A non-empty first Agora uid means the host has joined the channel, which is the sign
        // this helper treats as on air.
        assertTrue(AppRun.until(() -> live("host01") != null && !live("host01").agoraUids[0].isEmpty(), 15000));
        assertEquals(1004, liveType(room));
        assertTrue(pushesOf("fan001").contains("room=" + live("host01").roomNo));
    }

    @Test
    public void cancelWhileARetryWaitsAsksNoMore() throws Exception {
        backend.failNext("request-live");
        LiveRoomActivity room = prepare(R.id.tvPublic, "");
        assertTrue(AppRun.until(() -> backend.calls().contains("GET /request-live"), 5000));
        // Calls made before the cancel are counted so that the check after it only looks at calls
        // made later.
        int asked = backend.calls().size();
        AppRun.tap(room, R.id.tvCancel);
        Thread.sleep(4000); // past the 3 s retry
        AppRun.pump(300);
        // No request-live call may come after cancelling, even though the failed one had a retry
        // pending, and no live may exist.
        assertFalse(backend.calls().subList(asked, backend.calls().size()).contains("GET /request-live"));
        assertEquals(null, live("host01"));
    }

    @Test
    public void aCoHostWhoReconnectsStaysOnAir() throws Exception {
        LiveRoomActivity room = goLive();
        coHost("cohost1");
        assertTrue(AppRun.until(() -> "Cohost".equals(text(room, R.id.tvNickNameBig)), 20000));
        String no = live("host01").roomNo;
        // Uid 777 drops as a network loss and comes back within a second, so the co-host must
        // still hold the big view after the app's 20 s wait.
        RtcEngine.removeRemoteUser(no, 777, Constants.USER_OFFLINE_DROPPED);
        AppRun.pump(1000);
        RtcEngine.addRemoteUser(no, 777, 640, 480);
        Thread.sleep(21000); // past the 20 s that the app waits for a dropped host
        AppRun.pump(300);
        assertEquals("Cohost", text(room, R.id.tvNickNameBig));
        assertEquals(View.VISIBLE, room.findViewById(R.id.smallContainer).getVisibility());
    }

    @Test
    public void anUnknownFriendIsRefusedAndOkCloses() throws Exception {
        // No backend user exists with this name, so the friend request is refused; the dialog's OK
        // closes the room without creating a live.
        LiveRoomActivity room = prepare(R.id.tvWithFriend, "nobody9");
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertEquals("You can't go live with this user.", alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        assertTrue(room.isFinishing());
        assertEquals(null, live("host01"));
    }

    // ---- helpers ----

    static boolean recorded(List<Map<String, String>> records, String key, String value) {
        synchronized (backend.state()) {
            for (Map<String, String> r : records) {
                if (value.equals(r.get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean follows(String a, String b) {
        synchronized (backend.state()) {
            return backend.state().follows(a, b);
        }
    }

    /** A second broadcaster joins host01's live through the backend and comes on air in Agora. */
    void coHost(String name) throws Exception {
        // request-live gives the co-host a live record of its own, update-live ties uid 777 to
        // host01's room, and addRemoteUser makes the Agora engine report that uid with 640x480
        // video.
        String no = live("host01").roomNo;
        get("request-live", "username", name);
        get("update-live", "no", no, "username", name, "aid", "777");
        RtcEngine.addRemoteUser(no, 777, 640, 480);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the alert in front. */
    static String alert() {
        // Reads the message text of whatever dialog came last, which must be an alert.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static void click(Dialog d, int id) {
        // Each click is followed by 300 ms of main-looper time, so handlers posted by the click
        // run before the next assertion.
        d.findViewById(id).performClick();
        AppRun.pump(300);
    }

    int tokens(String name) {
        synchronized (backend.state()) {
            return backend.state().user(name).tokens;
        }
    }

    int diamonds(String name) {
        synchronized (backend.state()) {
            return backend.state().user(name).diamonds;
        }
    }

    /** Logs in as host01 and goes live in public from the live tab; returns the room once it is on air. */
    LiveRoomActivity goLive() {
        return goLive(R.id.tvPublic, "");
    }

    /** Logs in as host01, taps "Start live", types names and taps the way; returns the room on air. */
    LiveRoomActivity goLive(int way, String names) {
        LiveRoomActivity room = prepare(way, names);
        // The wait allows 15000 ms for the backend to hold a live with a joined Agora uid, because
        // the room activity opens before the live is on air.
        assertTrue(AppRun.until(() -> live("host01") != null && !live("host01").agoraUids[0].isEmpty(), 15000));
        return room;
    }

    LiveRoomActivity prepare(int way, String names) {
        MainActivity main = run.login("host01", "secret1");
        // The main screen's pull-to-refresh must have no scroll time before the start button is
        // tapped; see noPtrScroll.
        noPtrScroll(main.getWindow().getDecorView());
        AppRun.tap(main, R.id.ivStartPublic);
        Activity room = run.followFrom(main, 3000);
        assertTrue(room instanceof LiveRoomActivity);
        // Names are typed before the way is tapped, because the tap starts the request and reads
        // the names then; an empty string sends none.
        AppRun.type(room, R.id.etNames, names);
        AppRun.tap(room, way);
        return (LiveRoomActivity) room;
    }

    int liveType(LiveRoomActivity room) throws Exception {
        // The room's live type is a private field, read by reflection.
        return (Integer) get(LiveRoomActivity.class, room, "liveType");
    }

    /** The invitation pushes queued for a user. */
    String pushesOf(String username) {
        synchronized (backend.state()) {
            // String.valueOf turns a missing entry into the text "null", so callers can use
            // contains on it and simply fail rather than throw.
            return String.valueOf(backend.state().pushes.get(username));
        }
    }

    /** PtrFrameLayout re-posts its scroller at the same instant under a paused looper; no scroll time. */
    static void noPtrScroll(View v) {
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        // The instanceof test in the loop condition stops plain views from being cast; the walk
        // goes depth first over every child.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            noPtrScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Returns the first EditText found depth first, or null if the tree holds none.
     */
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
        // Rows are made fresh with getView and no recycled view, so rows scrolled out of sight
        // still count; every visible, non-empty one of the three text fields in a row becomes one
        // line.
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
        // The message is placed in host01's current room, so a live must exist before this is
        // called.
        return new JSONObject().put("type", type).put("username", username).put("name", name)
                .put("room", live("host01").roomNo).put("mess", mess);
    }

    /** A second user in host01's live, through the backend's socket.io. */
    Fan fan(String username) throws Exception {
        Fan fan = new Fan(username, live("host01").roomNo);
        fans.add(fan);
        // joined turns true once authentication is answered and the join is emitted; the pause
        // afterwards gives the server time to handle the join.
        assertTrue(AppRun.until(() -> fan.joined, 20000));
        LockSupport.parkNanos(300_000_000L); // the server takes the join

        return fan;
    }

    /**
     * A fan in host01's room: it connects, authenticates, joins the room, and records every
     * chat_room packet it receives.
     */
    class Fan {
        final String room;
        final Socket socket;
        /**
         * Socket.io callbacks add packets on their own threads while the test thread reads the
         * list, which a copy-on-write list allows.
         */
        final List<JSONObject> heard = new CopyOnWriteArrayList<>();
        volatile boolean joined;

        Fan(String username, String room) throws Exception {
            this.room = room;
            IO.Options options = new IO.Options();
            // forceNew gives each Fan its own connection instead of one shared with other clients
            // to the same address.
            options.forceNew = true;
            options.transports = new String[] {"websocket"}; // one connection: events arrive in order
            socket = IO.socket("http://127.0.0.1:" + backend.socketPort(), options);
            socket.on("chat_room", args -> heard.add((JSONObject) args[0]));
            // The order is connect, then authenticate, then join only after the server answers
            // authentication.
            socket.on(Socket.EVENT_CONNECT, args -> emit("authentication", "username", username,
                    "password", "YOUR_SOCKET_PASSWORD"));
            socket.on("authentication", args -> {
                emit("join", "room", room);
                joined = true;
            });
            socket.connect();
        }

        void emit(String event, String... kv) {
            try {
                JSONObject data = new JSONObject();
                // Arguments are read as key-value pairs, and a trailing key with no value is
                // dropped.
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    data.put(kv[i], kv[i + 1]);
                }
                socket.emit(event, data);
            } catch (Exception e) {
                // The checked JSON exception is wrapped because emit is called from socket
                // listeners.
                throw new RuntimeException(e);
            }
        }

        void say(JSONObject message) throws Exception {
            // The server expects the room next to the message; the pump gives the app time to
            // receive it.
            socket.emit("chat_room", new JSONObject().put("room", room).put("message", message));
            AppRun.pump(300);
        }

        boolean heard(String text) {
            for (JSONObject packet : heard) {
                // Packets are matched as serialized JSON text, so a fragment such as "type":"like"
                // can be searched as well as plain words.
                if (packet.toString().contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** An HTTP request to the backend as another user's app would send it; answers the body. */
    static String get(String path, String... kv) throws Exception {
        return http(false, path, kv);
    }

    static String post(String path, String... kv) throws Exception {
        return http(true, path, kv);
    }

    static String http(boolean post, String path, String... kv) throws Exception {
        // Pairs go into a form body for POST and into the query string for GET. A new OkHttpClient
        // is made per call, and the whole response body is returned as a string.
        HttpUrl.Builder url = HttpUrl.parse(backend.baseUrl() + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (post) {
                form.add(kv[i], kv[i + 1]);
            } else {
                url.addQueryParameter(kv[i], kv[i + 1]);
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        return new OkHttpClient().newCall(post ? request.post(form.build()).build() : request.build())
                .execute().body().string();
    }
}
