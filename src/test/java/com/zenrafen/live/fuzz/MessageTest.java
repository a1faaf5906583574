/*
 * Tests the app's messaging as Alice against a second user, Bob, a plain socket.io client that
 * sends typed private messages and records what Alice's app sends him. The flows covered are the
 * inbox with its folders, one-to-one chat with read marks, photos, paid videos, gift boxes,
 * invites, call logs and stories. signIn() logs in, starts the chat service by hand from the
 * intent the app queued, and waits until the backend lists Alice online, because messages only
 * reach signed-in sockets. Stories and blobs are seeded straight into the backend's state, which,
 * as in LiveTest, is always locked on itself. Screens are reached through run.followFrom, and
 * results are passed back by hand with returnResult.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.service.ChatService;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.module.message.activity.RecordVideoActivity;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import backend.State;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and stories: inbox, one-to-one chat, folders, videos and stories. */
public class MessageTest extends AppTest {

    /**
     * Made by signIn() and destroyed in stop(); the null check keeps stop() working for a test
     * that fails before signing in.
     */
    private ServiceController<ChatService> chat;
    private Other bob;

    @Before
    public void users() throws Exception {
        user("alice01", "secret1", "Alice");
        user("bob0001", "secret2", "Bob");
        synchronized (backend.state()) {
            // Alice and Bob follow each other, so Bob's messages land directly in the inbox;
            // Carol, with no follows, lands in the say-hi folder instead.
            backend.state().setFollow("alice01", "bob0001", true);
            backend.state().setFollow("bob0001", "alice01", true);
        }
        // The constructor returns once Bob is authenticated or 5 s have passed, so his messages
        // can be routed from the start.
        bob = new Other("bob0001", "Bob");
        // A fresh install: GreenDaoUtil keeps the first test's tables for the whole JVM.
        GreenDaoUtil.messageGreenDao.deleteAll();
        GreenDaoUtil.relationGreenDao.deleteAll();
        GreenDaoUtil.blockListGreenDao.deleteAll();
    }

    @After
    public void stop() {
        bob.socket.disconnect();
        if (chat != null) {
            chat.destroy();
        }
    }

    @Test
    public void inboxCountsUnreadAndSwipeDeletes() throws Exception {
        MainActivity main = signIn("alice01", "secret1");
        // Type 1 is a plain text message, and Bob's "hi alice" becomes the inbox's only row.
        bob.send("alice01", "1", "hi alice");
        AppRun.tap(main, R.id.tabMessage);
        SwipeMenuListView inbox = main.findViewById(R.id.lv);
        TextView tab = main.findViewById(R.id.tabMessage);
        // The tab's title ends with the unread count in brackets, and deleting the conversation
        // removes the brackets.
        assertTrue(AppRun.until(() -> inbox.getCount() == 1 && tab.getText().toString().endsWith("(1)"), 5000));
        assertEquals("Bob", text(inbox.getChildAt(0), R.id.tvName));
        assertEquals("1", text(inbox.getChildAt(0), R.id.tvbadage));

        inbox.smoothOpenMenu(0);
        // The swipe menu is opened in code first, because its Delete item only exists once the
        // menu is showing.
        tapText(inbox.getChildAt(0), "Delete");
        assertTrue(AppRun.until(() -> inbox.getCount() == 0 && !tab.getText().toString().contains("("), 3000));
        // Deleting the row also removes the stored messages from the local table.
        assertEquals(0, GreenDaoUtil.queryUserAllMessage("alice01", "bob0001").size());
    }

    @Test
    public void textBothWaysWithReadState() throws Exception {
        MainActivity main = signIn("alice01", "secret1");
        bob.send("alice01", "1", "hi alice");
        AppRun.tap(main, R.id.tabMessage);
        ListView inbox = main.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> inbox.getCount() == 1 && text(inbox.getChildAt(0), R.id.tvContent).equals("hi alice"), 5000));

        inbox.performItemClick(inbox.getChildAt(0), 0, 0);
        ChatSingleActivity chatScreen = (ChatSingleActivity) run.followFrom(main, 2000);
        ListView lv = chatScreen.findViewById(R.id.lv);
        assertEquals("hi alice", text(row(lv, 0), R.id.tvleft));
        // Opening the chat sends Bob a type 15 message, as this wait expects.
        assertTrue(AppRun.until(() -> bob.got("15") != null, 3000));

        // A message of only spaces is not sent, so the list keeps its one row.
        AppRun.type(chatScreen, R.id.msg_text, "  ");
        AppRun.tap(chatScreen, R.id.tvSend);
        assertEquals(1, lv.getCount());
        AppRun.type(chatScreen, R.id.msg_text, "hello bob");
        AppRun.tap(chatScreen, R.id.tvSend);
        assertTrue(AppRun.until(() -> bob.got("1") != null, 3000));
        assertEquals("hello bob", bob.got("1").getString("message"));
        assertEquals("alice01", bob.got("1").getString("username"));
        // Alice's own row shows the sent mark; Bob's type 15 with no message then shows the read
        // mark instead.
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.rightsent).getVisibility());

        bob.send("alice01", "15", null);
        assertTrue(AppRun.until(() -> row(lv, 1).findViewById(R.id.rightread).getVisibility() == View.VISIBLE, 3000));
    }

    @Test
    public void sayHiFolderOpensTheStrangersChat() throws Exception {
        user("carol01", "secret3", "Carol");
        Other carol = new Other("carol01", "Carol");
        try {
            MainActivity main = signIn("alice01", "secret1");
            carol.send("alice01", "1", "hello there");
            AppRun.tap(main, R.id.tabMessage);
            ListView inbox = main.findViewById(R.id.lv);
            assertTrue(AppRun.until(() -> inbox.getCount() == 1
                    && text(inbox.getChildAt(0), R.id.tvContent).equals("1 said hi to you"), 5000));
            Activity sayHi = open(main, inbox, 0);
            ListView lv = sayHi.findViewById(R.id.sayhilv);
            assertTrue(AppRun.until(() -> lv.getCount() == 1, 3000));
            ChatSingleActivity chatScreen = (ChatSingleActivity) open(sayHi, lv, 0);
            assertEquals("Carol", ((TextView) chatScreen.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("hello there", text(row(chatScreen.findViewById(R.id.lv), 0), R.id.tvleft));
        } finally {
            // stop() only disconnects Bob, so Carol's socket is closed here.
            carol.socket.disconnect();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // scales as a device does
    public void photoGoesUpAndToTheOtherSide() throws Exception {
        ChatSingleActivity chatScreen = chatWithBob();
        AppRun.tap(chatScreen, R.id.ivMore);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhoto).performClick();
        AppRun.pump(300);
        Intent pick = shadowOf(chatScreen).getNextStartedActivityForResult().intent;
        // The user picks a square picture of the chat bubble's size, which needs no scaling.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 110 by 110 JPEG is encoded, and the registered stream makes the content resolver
        // return its bytes for the picked URI.
        ImageIO.write(new BufferedImage(110, 110, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(chatScreen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(chatScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Bob gets a type 5 message whose text is the uploaded S3 address.
        assertTrue(AppRun.until(() -> bob.got("5") != null, 5000));
        String url = bob.got("5").getString("message");
        assertTrue(url.startsWith("https://s3.amazonaws.com/voicecall/"));
        synchronized (backend.state()) {
            // The blob key is the address from "voicecall/" onward, the same form story() uses.
            assertTrue(backend.state().blobs.containsKey(url.substring(url.indexOf("voicecall/"))));
        }
        ListView lv = chatScreen.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> lv.getCount() == 2, 3000));
        assertTrue(row(lv, 1).findViewById(R.id.ivRight) != null);
    }

    @Test
    public void paidVideoUnlocksAfterPaying() throws Exception {
        String his = story("bob0001");
        int diamonds;
        synchronized (backend.state()) {
            backend.state().user("alice01").tokens = 100;
            diamonds = backend.state().user("bob0001").diamonds;
        }
        ChatSingleActivity chatScreen = chatWithBob();
        String url = backend.state().stories.get(his).url;
        // Type 7 carries a paid video's address, and the first tap on it asks to pay.
        bob.send("alice01", "7", url);
        ListView lv = chatScreen.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> lv.getCount() == 2, 5000));
        row(lv, 1).findViewById(R.id.ivStartVideo).performClick();
        AppRun.pump(300);
        assertEquals("Pay for video", alertText());
        // The negative button pays 2 tokens: 100 - 2 = 98 for Alice, 2 more diamonds for Bob, and
        // one play on the story.
        tapAlert(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppRun.until(() -> backend.state().user("alice01").tokens == 98, 3000));
        synchronized (backend.state()) {
            assertEquals(diamonds + 2, backend.state().user("bob0001").diamonds);
            assertEquals(1, backend.state().stories.get(his).plays);
        }
        // Once paid, the same tap opens the player with the video's address and no alert.
        row(lv, 1).findViewById(R.id.ivStartVideo).performClick();
        Activity player = run.followFrom(chatScreen, 2000);
        assertEquals(url, player.getIntent().getStringExtra("Video_Url"));
    }

    @Test
    public void secretInviteOpensTheLiveAsWatcher() throws Exception {
        MainActivity main = signIn("alice01", "secret1");
        // A type 13 message appears in the inbox as a folder, and its row opens the live room as a
        // watcher with the launch extras checked below.
        bob.send("alice01", "13", "Bob invites you to a secret show");
        AppRun.tap(main, R.id.tabMessage);
        ListView inbox = main.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> inbox.getCount() == 1, 5000));
        Activity secret = open(main, inbox, 0);
        ListView lv = secret.findViewById(R.id.secretlv);
        assertTrue(AppRun.until(() -> lv.getCount() == 1, 3000));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent live = shadowOf(secret).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("bob0001", live.getStringExtra("LiVE_UsERNaME"));
        assertEquals(1005, live.getIntExtra("LiVE_TypE", 0));
        assertEquals(2, live.getIntExtra("LiVE_WatCh_TyPE", 0));
    }

    @Test
    public void privateCallLogCallsBack() throws Exception {
        MainActivity main = signIn("alice01", "secret1");
        // A type 14 message makes a call-log folder, and its row starts a room marked as coming
        // from a call.
        bob.send("alice01", "14", "Missed call");
        AppRun.tap(main, R.id.tabMessage);
        ListView inbox = main.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> inbox.getCount() == 1, 5000));
        Activity calls = open(main, inbox, 0);
        ListView lv = calls.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> lv.getCount() == 1, 3000));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent room = shadowOf(calls).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        GetRoomBean bean = (GetRoomBean) room.getSerializableExtra("MAtCh_gEt_roOm_BEan");
        assertEquals("bob0001", bean.getName());
        assertTrue(bean.isFromCall());
    }

    @Test
    public void giftBoxesBothWays() throws Exception {
        int diamonds;
        synchronized (backend.state()) {
            backend.state().user("alice01").tokens = 100;
            diamonds = backend.state().user("bob0001").diamonds;
        }
        ChatSingleActivity chatScreen = chatWithBob();
        AppRun.tap(chatScreen, R.id.ivGift);
        View gifts = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Here the second gift costs 20 tokens: 100 - 20 = 80 for Alice and 20 diamonds for Bob,
        // and the message ends in "_x_20".
        gifts.findViewById(R.id.diamond2).performClick();
        gifts.findViewById(R.id.send).performClick();
        assertTrue(AppRun.until(() -> bob.got("3") != null, 3000));
        synchronized (backend.state()) {
            assertEquals(80, backend.state().user("alice01").tokens);
            assertEquals(diamonds + 20, backend.state().user("bob0001").diamonds);
        }
        assertTrue(bob.got("3").getString("message").endsWith("_x_20"));

        // Bob's box for Alice: paid at the server, sent through the chat, opened by a tap.
        String box = bob.giftBox("alice01", 5);
        bob.send("alice01", "3", box + "_x_5", "amount", "5");
        ListView lv = chatScreen.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> lv.getCount() == 3, 3000));
        // Tapping the box opens it: Alice sends type 4 with amount 5, a notice row is added, and
        // the bubble loses its click listener.
        row(lv, 2).findViewById(R.id.tvleft).performClick();
        assertTrue(AppRun.until(() -> bob.got("4") != null, 3000));
        assertEquals("5", bob.got("4").getString("amount"));
        assertTrue(AppRun.until(() -> lv.getCount() == 4, 3000));
        assertEquals("You received 5 diamonds", text(row(lv, 3), R.id.tvgiftalert));
        assertFalse(row(lv, 2).findViewById(R.id.tvleft).hasOnClickListeners());

        // A second box, shown in the opened box's recycled row, can still be opened.
        bob.send("alice01", "3", bob.giftBox("alice01", 7) + "_x_7", "amount", "7");
        assertTrue(AppRun.until(() -> lv.getCount() == 5, 3000));
        // Handing the opened box's row in as the recycled view must give back an enabled,
        // clickable bubble for the new box.
        View reused = lv.getAdapter().getView(4, row(lv, 2), lv).findViewById(R.id.tvleft);
        assertTrue(reused.isEnabled() && reused.hasOnClickListeners());
    }

    @Test
    public void recordAndSaveStory() throws Exception {
        // Two cameras are registered, and the recorder is expected to open the front one, id 1.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity stories = storyList();
        AppRun.tap(stories, R.id.ivVideo);
        Activity record = run.followFrom(stories, 2000);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera
        // The first tap starts recording, and the second tap, 2 s later, stops it and starts the
        // prepare screen.
        AppRun.tap(record, R.id.itemRecord);
        // The device's part: Robolectric's recorder writes nothing, so the clip's bytes are written here.
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        MediaRecorder recorder = (MediaRecorder) get(RecordVideoActivity.class, record, "recorder");
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), clip);
        AppRun.pump(2000);
        AppRun.tap(record, R.id.itemRecord);
        // peek leaves the intent queued for followFrom while its file path is read.
        Intent prepareIntent = shadowOf(record).peekNextStartedActivity();
        String path = prepareIntent.getStringExtra("FIlE_Path");
        // The device's decoder gives the recording's first frame.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        Activity prepare = run.followFrom(record, 2000);
        // Saving uploads the video and shows an alert; its negative button closes the prepare
        // screen.
        AppRun.tap(prepare, R.id.txtSave);
        assertTrue(AppRun.until(() -> alert() != null, 10000));
        assertEquals("Upload succeeded", alertText());
        tapAlert(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prepare.isFinishing());
        // The story's id is the file name without ".mp4", which is also the base of both blob
        // keys.
        String uuid = new File(path).getName().replace(".mp4", "");
        synchronized (backend.state()) {
            State.Story story = backend.state().stories.get(uuid);
            assertEquals("alice01", story.owner);
            assertTrue(story.url.endsWith("/voicecall/" + uuid + ".mp4"));
            assertTrue(Arrays.equals(clip, backend.state().blobs.get("voicecall/" + uuid + ".mp4").bytes));
        }
        // The thumbnail arrives after the video, so it is waited for separately.
        assertTrue(AppRun.until(() -> backend.state().blobs.containsKey("voicecall/" + uuid + ".jpg"), 5000));

        // Each screen's result is handed back in turn until the new story shows in the grid.
        returnResult(prepare, record);
        assertTrue(record.isFinishing());
        returnResult(record, stories);
        assertTrue(shown(stories.findViewById(R.id.gvStories), uuid) >= 0);
    }

    @Test
    public void recordWithoutCameraFails() throws Exception {
        Activity stories = storyList();
        AppRun.tap(stories, R.id.ivVideo);
        // No camera is registered in this test, so recording fails with a toast and opens nothing.
        Activity record = run.followFrom(stories, 2000); // the device has no camera
        AppRun.tap(record, R.id.itemRecord);
        assertEquals(record.getString(R.string.tip_upload_filed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(record).peekNextStartedActivity());
    }

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void storyListShowsAndRemoves() throws Exception {
        String id = story("alice01");
        Activity stories = storyList();
        GridView grid = stories.findViewById(R.id.gvStories);
        int at = shown(grid, id);
        // The story was seeded as 3 seconds long, shown as "00:03".
        assertEquals("00:03", text(grid.getChildAt(at), R.id.tvTime));

        AppRun.pump(500);
        // Edit mode lets the item click select the story; the delete must be confirmed in a
        // dialog, and the backend then marks the story removed rather than dropping it.
        AppRun.tap(stories, R.id.tvEdit);
        grid.performItemClick(grid.getChildAt(at), at, 0);
        AppRun.tap(stories, R.id.ivDelete);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        assertTrue(AppRun.until(() -> backend.state().stories.get(id).removed, 3000));
        AppRun.tap(stories, R.id.ivBack);
        assertTrue(stories.isFinishing());
    }

    @Test
    public void sendStoryToFriend() throws Exception {
        String id = story("alice01");
        Activity stories = storyList();
        GridView grid = stories.findViewById(R.id.gvStories);
        int at = shown(grid, id);
        grid.performItemClick(grid.getChildAt(at), at, 0);
        Activity send = run.followFrom(stories, 2000);
        AppRun.tap(send, R.id.tvSend);
        ShadowDialog.getLatestDialog().findViewById(R.id.butContinue).performClick();
        Activity friends = run.followFrom(send, 2000);
        ListView lv = friends.findViewById(R.id.lv);
        // Bob, the only mutual follower, is the one row in the friend list.
        assertTrue(AppRun.until(() -> lv.getCount() == 1, 5000));
        AppRun.tap(friends, R.id.tvSend);
        assertTrue(AppRun.until(() -> friends.isFinishing(), 5000));
        synchronized (backend.state()) {
            List<Map<String, String>> sends = backend.state().videoSends;
            // The last video send is the one just made, addressed to Bob with the story's address
            // and v_type 6.
            Map<String, String> sent = sends.get(sends.size() - 1);
            assertEquals("bob0001", sent.get("to"));
            assertEquals(backend.state().stories.get(id).url, sent.get("v"));
            assertEquals("6", sent.get("v_type"));
        }
        // Each screen's result is handed back to its caller, and the chain finishes the story
        // list.
        returnResult(friends, send);
        returnResult(send, stories);
        assertTrue(stories.isFinishing());
    }

    @Test
    public void videoMessagesBothWaysWithTipAndLike() throws Exception {
        String mine = story("alice01");
        String his = story("bob0001");
        int diamonds;
        synchronized (backend.state()) {
            backend.state().user("alice01").tokens = 100;
            diamonds = backend.state().user("bob0001").diamonds;
        }
        ChatSingleActivity chatScreen = chatWithBob();
        AppRun.tap(chatScreen, R.id.ivMore);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvVideo).performClick();
        // Picking a video from the chat opens the same story grid; choosing a story sends it to
        // Bob as type 6.
        Activity stories = animationsOff(run.followFrom(chatScreen, 2000));
        GridView grid = stories.findViewById(R.id.gvStories);
        int at = shown(grid, mine);
        grid.performItemClick(grid.getChildAt(at), at, 0);
        Activity send = run.followFrom(stories, 2000);
        AppRun.tap(send, R.id.tvSend);
        ShadowDialog.getLatestDialog().findViewById(R.id.butContinue).performClick();
        assertTrue(AppRun.until(() -> bob.got("6") != null, 5000));
        assertEquals(backend.state().stories.get(mine).url, bob.got("6").getString("message"));

        String url = backend.state().stories.get(his).url;
        bob.send("alice01", "6", url);
        ListView lv = chatScreen.findViewById(R.id.lv);
        // Three rows: Bob's hi, Alice's video and Bob's video.
        assertTrue(AppRun.until(() -> lv.getCount() == 3, 5000));
        row(lv, 2).findViewById(R.id.ivStartVideo).performClick();
        Activity player = run.followFrom(chatScreen, 2000);
        assertEquals(url, player.getIntent().getStringExtra("Video_Url"));
        // The player has the video ready: the tips show.
        shadowOf((VideoView) player.findViewById(R.id.video)).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, player.findViewById(R.id.linear_bottom).getVisibility());
        // A 10-token tip sends type 8: 100 - 10 = 90 for Alice and 10 more diamonds for Bob.
        AppRun.tap(player, R.id.tvTip10);
        assertTrue(AppRun.until(() -> bob.got("8") != null, 5000));
        synchronized (backend.state()) {
            assertEquals(90, backend.state().user("alice01").tokens);
            assertEquals(diamonds + 10, backend.state().user("bob0001").diamonds);
        }
        AppRun.tap(player, R.id.ivLike);
        AppRun.tap(player, R.id.ivClose);
        // The like is only checked after the finished player has been destroyed.
        destroyFinished();
        assertTrue(AppRun.until(() -> backend.state().stories.get(his).likes == 1, 3000));
    }

    // ---- helpers ----

    /** Waits until the grid shows the story; its position. */
    static int shown(GridView grid, String id) {
        // A one-element array lets the lambda return the position. When the id matches more than
        // one item, the last match wins, and the wait lasts until that item's view exists.
        int[] at = {-1};
        assertTrue(AppRun.until(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                if (((StoryBean) grid.getItemAtPosition(i)).getStory().contains(id)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0 && grid.getChildAt(at[0]) != null;
        }, 5000));
        return at[0];
    }

    /** A story of the owner's at the backend, with its video and first frame in the store. */
    private static String story(String owner) throws Exception {
        // Each call seeds a new random id: a 3-second story, its video bytes, and a 64 by 48 JPEG
        // thumbnail under keys built from that id.
        String id = UUID.randomUUID().toString();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        synchronized (backend.state()) {
            State.Story story = new State.Story();
            story.id = id;
            story.owner = owner;
            story.url = "https://s3.amazonaws.com/voicecall/" + id + ".mp4";
            story.seconds = 3;
            backend.state().stories.put(id, story);
            backend.state().blobs.put("voicecall/" + id + ".mp4", blob("recording".getBytes("UTF-8"), "video/mp4"));
            backend.state().blobs.put("voicecall/" + id + ".jpg", blob(jpeg.toByteArray(), "image/jpeg"));
        }
        return id;
    }

    private static State.Blob blob(byte[] bytes, String type) {
        State.Blob b = new State.Blob();
        b.bytes = bytes;
        b.contentType = type;
        // The etag is the MD5 hex of the bytes.
        b.etag = State.md5Hex(bytes);
        return b;
    }

    /** Ends the activities the app finished, as the system does. */
    private void destroyFinished() {
        // Only activities that are finishing and not yet destroyed go through pause, stop and
        // destroy.
        for (ActivityController<? extends Activity> c : run.controllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        AppRun.pump(300);
    }

    /** Taps the view under root showing that text. */
    static void tapText(View root, String text) {
        // The whole tree is searched and every TextView showing exactly that text is clicked, not
        // just the first one.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            AppRun.pump(300);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** From the main screen's message tab to the user's stories. */
    private Activity storyList() {
        MainActivity main = signIn("alice01", "secret1");
        AppRun.tap(main, R.id.tabMessage);
        AppRun.tap(main, R.id.ivVideoShare);
        return animationsOff(run.followFrom(main, 2000));
    }

    /** The alert on screen, or null. */
    static AlertDialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the last dialog is not an AlertDialog or is no longer showing.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    static String alertText() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    static void tapAlert(int which) {
        alert().getButton(which).performClick();
        AppRun.pump(300);
    }

    /** Hands the finished activity's result to the one that started it, as the system does. */
    static void returnResult(Activity finished, Activity caller) {
        // The result goes to the caller together with the finished activity's own intent, code and
        // data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppRun.pump(300);
    }

    /** Taps the list's row and follows to the screen it opens. */
    private Activity open(Activity from, ListView list, int position) {
        // Uses row() so the item is on screen before the click.
        list.performItemClick(row(list, position), position, 0);
        return animationsOff(run.followFrom(from, 2000));
    }

    /** Signs in as Alice; Bob says hi and Alice opens his row in the inbox. */
    private ChatSingleActivity chatWithBob() throws Exception {
        // Bob's hi gives the inbox a row, and opening it leads to the chat screen.
        MainActivity main = signIn("alice01", "secret1");
        bob.send("alice01", "1", "hi alice");
        AppRun.tap(main, R.id.tabMessage);
        ListView inbox = main.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> inbox.getCount() == 1, 5000));
        inbox.performItemClick(inbox.getChildAt(0), 0, 0);
        return (ChatSingleActivity) run.followFrom(main, 2000);
    }

    /** Signs in and starts the chat service once the app asked for it, as the host would. */
    private MainActivity signIn(String username, String password) {
        MainActivity main = run.login(username, password);
        animationsOff(main);
        Intent[] service = new Intent[1];
        assertTrue(AppRun.until(() -> {
            Intent i;
            // The queue of started services is drained in full, keeping the ChatService intent;
            // other services are skipped.
            while ((i = shadowOf(AppRun.app()).getNextStartedService()) != null) {
                if (i.getComponent().getClassName().equals(ChatService.class.getName())) {
                    service[0] = i;
                }
            }
            return service[0] != null;
        }, 5000));
        // The service is created and started by hand with the app's own intent, because nothing
        // here starts it automatically.
        chat = Robolectric.buildService(ChatService.class, service[0]).create();
        chat.startCommand(0, 1);
        // The inbox has stored the follow list (the system user ends it).
        assertTrue(AppRun.until(() -> GreenDaoUtil.queryRelationByUsername(username, App.SYSTEM_USER).size() > 0, 5000));
        // Messages reach only users whose socket is signed in.
        assertTrue(AppRun.until(() -> {
            synchronized (backend.state()) {
                return backend.state().online.contains(username);
            }
        }, 5000));
        return main;
    }

    /**
     * Turns the pull-to-refresh animations off, as on a test device: their scroller waits for a
     * clock that stands still while the paused main looper runs due tasks.
     */
    static <T extends Activity> T animationsOff(T activity) {
        animationsOff(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Same walk as LiveTest's noPtrScroll: zero close durations on every PtrFrameLayout in the
     * tree.
     */
    private static void animationsOff(View v) {
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                animationsOff(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The row of the list at position, scrolled into view as the user would. */
    static View row(ListView lv, int position) {
        // Selecting the position and pumping lays the row out; its child index is counted from the
        // first visible position.
        lv.setSelection(position);
        AppRun.pump(100);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The other side of a chat: a plain socket.io client signed in at the backend replacement. */
    static class Other {
        final String username;
        final String nickname;
        final Socket socket;
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Other(String username, String nickname) throws Exception {
            this.username = username;
            this.nickname = nickname;
            socket = IO.socket("http://127.0.0.1:" + backend.socketPort());
            // The message may arrive as a JSON object or as JSON text; anything that fails to
            // parse is skipped.
            socket.on("private_message", args -> {
                try {
                    Object m = ((JSONObject) args[0]).get("message");
                    received.add(m instanceof JSONObject ? (JSONObject) m : new JSONObject(m.toString()));
                } catch (Exception ignored) {
                    // not a chat message
                }
            });
            final boolean[] in = new boolean[1];
            socket.on("authentication", args -> in[0] = true);
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    socket.emit("authentication", new JSONObject().put("username", username)
                            .put("password", "YOUR_SOCKET_PASSWORD"));
                } catch (Exception ignored) {
                    // no JSON
                }
            });
            socket.connect();
            // Waits at most 100 times 50 ms, that is 5 s, for the authentication answer.
            for (int i = 0; i < 100 && !in[0]; i++) {
                Thread.sleep(50);
            }
        }

        /** The last message of that type this user received. */
        JSONObject got(String type) {
            // Scans every message received and returns the latest one of that type, or null if
            // there is none.
            JSONObject last = null;
            for (JSONObject m : received) {
                if (type.equals(m.optString("type"))) {
                    last = m;
                }
            }
            return last;
        }

        /** Pays for a gift box at the server (sendChatGift, as the app signs it); its uuid. */
        String giftBox(String to, int amount) throws Exception {
            // Bob is topped up by the amount first, so paying for the box does not depend on his
            // balance.
            String hash = Utils.makeMD5(username + "_" + to + "_" + amount + "_SALT_PLACEHOLDER");
            synchronized (backend.state()) {
                backend.state().user(username).tokens += amount;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "sendChatGift").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("username=" + username + "&username_2=" + to + "&hash=" + hash + "&amount="
                    + amount + "&type=1").getBytes("UTF-8"));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The \A delimiter reads the whole response at once, and its uuid field names the
                // box.
                return new JSONObject(in.useDelimiter("\\A").next()).getString("uuid");
            }
        }

        void send(String to, String type, String message, String... extra) throws Exception {
            // Every message carries Bob's identity and the send time; extra arguments are added as
            // key-value pairs.
            JSONObject m = new JSONObject().put("type", type).put("username", username).put("nickname", nickname)
                    .put("avatar", "").put("gender", "3").put("timestamp", String.valueOf(System.currentTimeMillis()));
            // A null message leaves the key out, as in the read-mark message.
            if (message != null) {
                m.put("message", message);
            }
            for (int i = 0; i + 1 < extra.length; i += 2) {
                m.put(extra[i], extra[i + 1]);
            }
            // The message is wrapped in a cmd addressed to the receiver; the backend routes it as
            // a private_message.
            socket.emit("cmd", new JSONObject().put("command", "private_message").put("username", to)
                    .put("from", username).put("message", m));
        }
    }
}
