/*
 * Drives one-to-one call scenarios end to end. Alice acts only through the app's screens. Bob acts
 * through form POSTs to the backend, direct edits to the shared backend State made under its
 * monitor, a socket.io client whose received events go into partnerGot, and RtcEngine calls that
 * add or remove a remote user in a room's channel. Each test polls with AppRun.until or advances
 * time with AppRun.pump, then checks both the screens and the backend State. The helpers have a
 * fixed order: toRoom must put Alice in a room before partnerJoins, which looks that room up by
 * her name.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.zenrafen.live.fuzz.common.dialog.UserProfileDialog;
import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.CallEveryoneActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.ChatHistoryActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.ChatWithListActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.DiscoverInfoActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.FaceSelectActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.State;
import io.agora.rtc.RtcEngine;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one jobs. Alice uses the app; Bob, the other side, acts through the backend
 * replacement (its HTTP API, its state, and a plain socket.io client as his app's socket), and the
 * Agora stand-in reports him in the room's channel.
 */
public class OneOnOneTest extends AppTest {

    /**
     * Bob's socket.io client. It is set by partnerSocket and disconnected in partnerLeaves, and it
     * stays null in tests that never open Bob's side.
     */
    Socket partner;
    /**
     * Each event Bob's socket gets is stored as "event payload", in arrival order. socket.io
     * listeners add to the list on their own threads while the test thread reads it inside until()
     * polls, so it is a CopyOnWriteArrayList. JUnit makes a new test instance per method, so the
     * list starts empty for every test.
     */
    final List<String> partnerGot = new CopyOnWriteArrayList<>();

    @Before
    public void users() throws Exception {
        // Every read and write of the backend state locks the State object itself. The server's
        // threads therefore never see half-reset users, and the query helpers at the end lock the
        // same way.
        synchronized (backend.state()) {
            State s = backend.state();
            // Both accounts start every test at 100 tokens and 0 diamonds. The charge checks count
            // from these numbers, e.g. Alice ends at 100 - MATCH_COST and Bob at MATCH_COST.
            for (State.User u : new State.User[]{user("alice01", "secret1", "Alice"), user("bobby01", "secret2", "Bob")}) {
                u.tokens = 100;
                u.diamonds = 0;
                u.gender = 3;
                u.onlineGiftAmount = 0;
            }
            s.follows.clear();
            s.blocks.clear();
            s.matchQueue.clear();
            // Status 3 is the value the tests below wait for once a room has ended, so every room
            // left from earlier tests starts out ended.
            for (State.CallRoom r : s.rooms.values()) {
                r.status = 3;
            }
        }
    }

    @After
    public void partnerLeaves() {
        // A room still open is left as the user leaves it, so its timers end with this test.
        for (ActivityController<? extends Activity> c : run.controllers) {
            // Only room screens that are still open get a back press. One that is already
            // finishing has left its room already.
            if (c.get() instanceof RoomActivity && !c.get().isFinishing()) {
                c.get().onBackPressed();
            }
        }
        // Half a second of app time lets the back presses' follow-up work run before Bob's socket
        // goes away.
        AppRun.pump(500);
        // Still null when the test never called partnerSocket.
        if (partner != null) {
            partner.disconnect();
        }
    }

    // ---- the jobs ----

    @Test
    public void randomMatchMeetsWaitingUserInRoom() throws Exception {
        // Filter 0 skips the filter dialog, so this is an unfiltered match against Bob, who is
        // waiting in the queue.
        Activity[] screens = toRoom(0);
        Activity call = screens[0];
        RoomActivity room = (RoomActivity) screens[1];
        assertEquals("Bob", text(call, R.id.tvName));
        assertEquals("Bob", text(room, R.id.tvUserName));
        // The backend's room for Alice, found through roomOf while holding the state lock.
        State.CallRoom r = room("alice01");
        assertEquals("match", r.kind);
        assertTrue(r.has("bobby01"));
        // until returns whether the condition became true within the given milliseconds. Here it
        // waits for the app's join to reach the backend.
        assertTrue(AppRun.until(() -> r.joined.contains("alice01"), 5000));
        // Next closes the room and searches again.
        AppRun.pump(5000);
        AppRun.tap(room, R.id.ivNext);
        assertTrue(AppRun.until(() -> r.status == 3, 5000));
        // The room has finished with a result, and the test hands that result to the match screen.
        // Only then does the match screen search again and put Alice back in the queue.
        returnResult(call, room);
        assertTrue(AppRun.until(() -> queued("alice01"), 5000));
    }

    @Test
    public void roomChargesFilteredMatchAndCloses() throws Exception {
        synchronized (backend.state()) {
            backend.state().user("bobby01").gender = 1;
        }
        // Choosing the tvTop filter makes this a paid match. Nothing is charged until one charge
        // period has passed with Bob in the call.
        Activity[] screens = toRoom(R.id.tvTop);
        RoomActivity room = (RoomActivity) screens[1];
        State.CallRoom r = partnerJoins();
        assertTrue(backend.calls().contains("POST /checkIfFollow"));
        // One charge period (the login's charge_time) later the filter's price is paid.
        assertTrue(AppRun.until(() -> tokens("alice01") == 100 - State.MATCH_COST, 70000));
        // Bob started at 0 diamonds, so he holds exactly what Alice paid: 100 - MATCH_COST tokens
        // left for her and MATCH_COST diamonds for him.
        assertEquals(State.MATCH_COST, diamonds("bobby01"));
        AppRun.tap(room, R.id.ivClose1);
        assertTrue(AppRun.until(() -> r.status == 3, 5000));
        assertTrue(room.isFinishing());
        // Closing the room finishes it with result code 1002. Once that result is handed back, the
        // match screen finishes too instead of searching again.
        assertEquals(1002, shadowOf(room).getResultCode());
        returnResult(screens[0], room);
        assertTrue(screens[0].isFinishing());
    }

    @Test
    public void chatHeartAndGiftReachPartner() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        State.CallRoom r = partnerJoins();
        // The bottom bar opens a dialog with an input field. find walks the dialog's decor view
        // for the first EditText, depth first.
        AppRun.tap(room, R.id.bottom_bar);
        EditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        input.setText("hello bob");
        // Sending through the editor action acts like the keyboard's send key, without a separate
        // button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.tap(room, R.id.ivHeart);
        AppRun.tap(room, R.id.ivGift);
        Dialog gift = ShadowDialog.getLatestDialog();
        // The diamond2 gift costs 20. Traced: Alice goes from 100 to 80 tokens and Bob from 0 to
        // 20 diamonds.
        gift.findViewById(R.id.diamond2).performClick();
        gift.findViewById(R.id.send).performClick();
        assertTrue(AppRun.until(() -> diamonds("bobby01") == 20, 5000));
        assertEquals(80, tokens("alice01"));
        // Bob's chat_room listener gets the message, the like and the gift in that order. Each
        // entry begins with the event name, followed by its JSON payload.
        assertTrue(AppRun.until(() -> partnerGot.size() >= 3, 5000));
        assertTrue(partnerGot.get(0).contains("\"mess\":\"hello bob\""));
        assertTrue(partnerGot.get(1).contains("\"type\":\"like\""));
        assertTrue(partnerGot.get(2).contains("\"amount\":\"20\""));
        synchronized (backend.state()) {
            // The newest like record must name Bob as the liked user. It is read under the lock
            // because the server appends to the list.
            assertEquals("bobby01", backend.state().likes.get(backend.state().likes.size() - 1).get("like_username"));
        }
        // Bob's line shows in Alice's chat list.
        partner.emit("chat_room", new JSONObject().put("room", r.roomNo).put("message", new JSONObject()
                .put("type", "message").put("name", "Bob").put("username", "bobby01").put("room", r.roomNo)
                .put("mess", "hi alice")));
        ListView chat = room.findViewById(R.id.lvChat);
        // Alice's three sends already sit in the list, so it reaches four entries only once Bob's
        // line has arrived.
        assertTrue(AppRun.until(() -> chat.getAdapter().getCount() == 4, 5000));
    }

    @Test
    public void addTimeEndsTheFreeTimeLimit() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        State.CallRoom r = partnerJoins();
        // The time bar shows while the match is still within its free time.
        assertEquals(View.VISIBLE, room.findViewById(R.id.linear_time).getVisibility());
        // The match's free time (90 s) counts down once the partner's video is there.
        assertTrue(text(room, R.id.tvTime).startsWith("01:"));
        AppRun.tap(room, R.id.tvAddTime);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> room.findViewById(R.id.linear_time).getVisibility() == View.GONE, 5000));
        // The backend marks the room as having no time limit with freeTime -1, and the app then
        // hides the time bar.
        assertEquals(-1, r.freeTime);
        // Only the adder pays. Alice drops from 100 to 100 - ADD_TIME_COST, and Bob rises from 0
        // to ADD_TIME_COST diamonds.
        assertEquals(100 - State.ADD_TIME_COST, tokens("alice01"));
        assertEquals(State.ADD_TIME_COST, diamonds("bobby01"));
        // partnerJoins registered "cmd-addTime" on Bob's socket, so the app's notice to him shows
        // up in partnerGot.
        assertTrue(AppRun.until(() -> partnerGot.toString().contains("cmd-addTime"), 5000));
    }

    @Test
    public void partnerAddingTimeStopsTheTimer() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        State.CallRoom r = partnerJoins();
        // Bob adds the time himself over his socket. The ack callback records the server's reply
        // as an "ack ..." entry.
        partner.emit("addChatTime", new JSONObject().put("username1", "bobby01").put("username2", "alice01")
                .put("roomno", r.roomNo), (io.socket.client.Ack) args -> partnerGot.add("ack " + args[0]));
        assertTrue(AppRun.until(() -> room.findViewById(R.id.linear_time).getVisibility() == View.GONE, 5000));
        // This time Bob pays. His tokens drop by ADD_TIME_COST while Alice's time bar hides.
        assertEquals(100 - State.ADD_TIME_COST, tokens("bobby01"));
    }

    @Test
    public void partnerWhoReconnectsKeepsTheCallOpen() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        State.CallRoom r = partnerJoins();
        // Bob's uid 4242 leaves the channel and comes back one second later with a 640x480 video.
        RtcEngine.removeRemoteUser(r.roomNo, 4242, 1);
        AppRun.pump(1000);
        RtcEngine.addRemoteUser(r.roomNo, 4242, 640, 480);
        // Past the 20 s that the app waits for the partner's video to come back.
        AppRun.pump(25000);
        // Because Bob came back within the wait, the room stays open.
        assertFalse(room.isFinishing());
    }

    @Test
    public void paidDiscoveryCallIsAnsweredAndCharged() throws Exception {
        synchronized (backend.state()) {
            // Bob's online gift amount of 15 is what a caller pays per period. Traced: Alice goes
            // from 100 to 85 tokens, and the room records 15 paid.
            backend.state().user("bobby01").onlineGiftAmount = 15;
        }
        // Bob listens for discovery-call, so Alice's call request shows up in partnerGot with her
        // name in it.
        partnerSocket("bobby01", "discovery-call");
        Activity info = onlineProfile(run.login("alice01", "secret1"), "bobby01");
        AppRun.tap(info, R.id.ivVideo_6);
        // The result is not checked. This only waits up to 3 s for the confirmation dialog.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null, 3000);
        tap(ShadowDialog.getLatestDialog(), R.id.tvButton);
        assertTrue(AppRun.until(() -> partnerGot.toString().contains("\"name\":\"alice01\""), 5000));
        // Bob answers over HTTP with charge=1. That answer is what makes Alice's app show "Bob
        // answered your call".
        post("discovery-answer", "c_name=bobby01&r_name=alice01&charge=1");
        assertTrue(AppRun.until(() -> "Bob answered your call".equals(text(ShadowDialog.getLatestDialog(), R.id.tvContent1)), 5000));
        tap(ShadowDialog.getLatestDialog(), R.id.tvButton);
        assertTrue(run.followFrom(info, 3000) instanceof RoomActivity);
        State.CallRoom r = room("alice01");
        assertEquals("discovery", r.kind);
        // This room gets its own uid, 4243, so nothing carries over from the match tests.
        RtcEngine.addRemoteUser(r.roomNo, 4243, 640, 480);
        // After the call's free seconds the caller pays the first period.
        assertTrue(AppRun.until(() -> tokens("alice01") == 85, 20000));
        assertEquals(15, r.paid);
    }

    @Test
    public void acceptDiscoveryCallOpensRoomForCaller() throws Exception {
        synchronized (backend.state()) {
            // Now Alice is the one called, and her price of 15 sets what Bob pays.
            backend.state().user("alice01").onlineGiftAmount = 15;
        }
        partnerSocket("bobby01", "discovery-answer");
        MainActivity main = run.login("alice01", "secret1");
        // This waits until the backend lists Alice as online, so Bob's call can reach her. The
        // result is not asserted.
        AppRun.until(() -> online("alice01"), 5000);
        post("discovery-call", "c_name=bobby01&r_name=alice01&f=1");
        assertTrue(AppRun.until(() -> "Bob wants a private call".equals(text(ShadowDialog.getLatestDialog(), R.id.tvContent1)), 5000));
        tap(ShadowDialog.getLatestDialog(), R.id.tvButton);
        Activity room = run.followFrom(main, 3000);
        assertTrue(room instanceof RoomActivity);
        // Accepting the call sends Bob a discovery-answer with the room number. The exact number
        // is compared once the room is read from the state.
        assertTrue(AppRun.until(() -> partnerGot.toString().contains("\"room_no\":\"1"), 5000));
        State.CallRoom r = room("alice01");
        assertEquals("discovery", r.kind);
        // r.a is Bob, the caller, even though the room was found through Alice.
        assertEquals("bobby01", r.a);
        assertTrue(partnerGot.get(0).contains("\"room_no\":\"" + r.roomNo + "\""));
        // Bob's app joins and pays the first period; Alice earns by the second and ends the call.
        RtcEngine.addRemoteUser(r.roomNo, 4244, 640, 480);
        // Bob's app pays the first period. The hash is State.md5 over both usernames, the room
        // number and a fixed suffix, joined with underscores.
        post("consume_discoverCall_new", "username=alice01&username2=bobby01&roomno=" + r.roomNo
                + "&hash=" + State.md5("alice01_bobby01_" + r.roomNo + "_SALT_PLACEHOLDER"));
        // The room's earnings field reaches "3". The same 3 diamonds are in Alice's account after
        // she closes the call, and the room's status is 3.
        assertTrue(AppRun.until(() -> "3".equals(text(room, R.id.tvAddDiamond)), 60000));
        AppRun.tap(room, R.id.ivClose1);
        assertTrue(AppRun.until(() -> diamonds("alice01") == 3, 5000));
        assertEquals(3, r.status);
    }

    @Test
    public void reportPartnerBlocksAndCloses() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        State.CallRoom r = partnerJoins();
        AppRun.tap(room, R.id.tvFlag);
        // tvBtn1 in the report dialog files the report. The backend records reason "1" for Bob.
        tap(ShadowDialog.getLatestDialog(), R.id.tvBtn1);
        assertTrue(AppRun.until(() -> r.status == 3, 5000));
        Map<String, String> report;
        synchronized (backend.state()) {
            report = backend.state().reports.get(backend.state().reports.size() - 1);
        }
        assertEquals("bobby01", report.get("username"));
        assertEquals("1", report.get("reason"));
        // The block is also written to the app's local database, and Bob is the first entry in
        // Alice's block list.
        assertEquals("bobby01", GreenDaoUtil.queryBlockList("alice01").get(0).getBlockusername());
        assertTrue(room.isFinishing());
    }

    @Test
    public void followPartnerAndOpenProfile() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        partnerJoins();
        // partnerJoins waited for the app's checkIfFollow call, so the button already reflects
        // that Alice does not follow Bob.
        assertEquals(View.VISIBLE, room.findViewById(R.id.tvFollow).getVisibility());
        AppRun.tap(room, R.id.tvFollow);
        assertTrue(AppRun.until(() -> follows("alice01", "bobby01"), 5000));
        assertEquals(View.GONE, room.findViewById(R.id.tvFollow).getVisibility());
        // The follow notice reaches Bob through his chat_room listener.
        assertTrue(AppRun.until(() -> partnerGot.toString().contains("is following Bob"), 5000));
        AppRun.tap(room, R.id.civHead);
        Activity profile = run.followFrom(room, 3000);
        // The avatar opens UserProfileDialog as its own activity, so followFrom returns it.
        assertTrue(profile instanceof UserProfileDialog);
        assertTrue(AppRun.until(() -> "Bob".equals(text(profile, R.id.tvName)), 5000));
    }

    @Test
    public void historyListsPastPartners() throws Exception {
        synchronized (backend.state()) {
            user("carol01", "secret3", "Carol");
            // pastRoom must run under the state lock, as it does here. Alice is side a in one room
            // and side b in the other, so both sides count.
            pastRoom("alice01", "bobby01");
            pastRoom("carol01", "alice01");
        }
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabEveryone);
        AppRun.tap(main, R.id.chatHistory);
        Activity history = run.followFrom(main, 3000);
        assertTrue(history instanceof ChatHistoryActivity);
        ListView list = history.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 2, 5000));
        // Carol's room was added later and got the later nextId, and she is listed first.
        assertEquals("Carol", text(list.getAdapter().getView(0, null, list), R.id.tvName));
        assertEquals("Bob", text(list.getAdapter().getView(1, null, list), R.id.tvName));
        // A row opens the user's card with the server's data.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item).performClick();
        assertTrue(AppRun.until(() -> "Bob".equals(text(ShadowDialog.getLatestDialog(), R.id.tvName)), 5000));
    }

    @Test
    public void friendsPickerListsAndSearchesFriends() throws Exception {
        synchronized (backend.state()) {
            user("carol01", "secret3", "Carol");
            for (String friend : new String[]{"bobby01", "carol01"}) {
                // Each follow is set in both directions, and both users then appear in the picker.
                backend.state().setFollow("alice01", friend, true);
                backend.state().setFollow(friend, "alice01", true);
            }
        }
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabMessage);
        AppRun.tap(main, R.id.ivChatWith);
        Activity picker = run.followFrom(main, 2000);
        assertTrue(picker instanceof ChatWithListActivity);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 2, 5000));
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery("car", false);
        AppRun.pump(300);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView has no child views until it is measured and laid out. An exact 480x800
        // size gives room for the remaining row, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Carol", text(list.getChildAt(0), R.id.tvName));
        list.getChildAt(0).performClick();
        AppRun.pump(1000);
        Activity chat = run.followFrom(picker, 2000);
        // The message shows which activity actually opened if the check fails.
        assertTrue(String.valueOf(chat), chat instanceof ChatSingleActivity);
    }

    @Test
    public void facebookInvitesGoToTheTickedFriends() throws Exception {
        synchronized (backend.state()) {
            State.User fb = user("fb-1001", "", "Dana");
            fb.usertype = 2;
            fb.mobile = "5550100";
        }
        // The three friends are Erin, Finn and Gus, each with id "t-<name>" and a picture URL
        // served by the backend.
        JSONArray friends = new JSONArray();
        for (String name : new String[]{"Erin", "Finn", "Gus"}) {
            friends.put(new JSONObject().put("id", "t-" + name).put("name", name)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", backend.baseUrl() + "fb/" + name))));
        }
        // This queues the profile that the next Facebook login yields: Dana, with the three
        // friends under invitable_friends.
        LoginManager.setNextProfile(new JSONObject().put("id", "fb-1001").put("name", "Dana")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "")))
                .put("invitable_friends", new JSONObject().put("data", friends)));
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.ivLoginFace);
        MainActivity main = (MainActivity) run.followFrom(login, 10000);
        // The Facebook login's reply has sendFBDM 1: the main screen opens the friend picker, once.
        Activity select = run.followFrom(main, 2000);
        assertTrue(select instanceof FaceSelectActivity);
        // Opening the picker resets the saved sendFBDM flag to 0, which keeps the picker from
        // opening again.
        assertEquals(0, com.zenrafen.live.fuzz.common.LocalUserInfo.getUserInfo().getSendFBDM());
        ListView list = select.findViewById(R.id.lvsel);
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000));
        // Untick Finn, then send.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // This sets the request id that the next game request dialog reports, letting the send
        // complete.
        GameRequestDialog.setNextRequestId("req-1");
        AppRun.tap(select, R.id.but_finish);
        assertTrue(AppRun.until(select::isFinishing, 3000));
        Map<String, String> activity;
        synchronized (backend.state()) {
            activity = backend.state().activities.get(backend.state().activities.size() - 1);
        }
        // The newest activity record is compared under the lock, with the pageNo and type values
        // it must carry.
        assertEquals("106", activity.get("pageNo"));
        assertEquals("3", activity.get("type"));
    }

    @Test
    public void onlineUserProfileFollowsAndMessages() throws Exception {
        synchronized (backend.state()) {
            // A distinctive 42 diamonds makes it clear the profile shows server data.
            backend.state().user("bobby01").diamonds = 42;
        }
        // No events are recorded here. Bob's socket only makes him appear online.
        partnerSocket("bobby01");
        Activity info = onlineProfile(run.login("alice01", "secret1"), "bobby01");
        assertTrue(AppRun.until(() -> "42".equals(text(info, R.id.tvDiamonds)), 5000));
        assertEquals("Bob", text(info, R.id.tvName));
        AppRun.tap(info, R.id.ivFollow_6);
        assertTrue(AppRun.until(() -> follows("alice01", "bobby01"), 5000));
        AppRun.tap(info, R.id.ivMessage_6);
        Activity chat = run.followFrom(info, 3000);
        assertTrue(chat instanceof ChatSingleActivity);
    }

    // ---- rules and error paths ----

    @Test
    public void filteredMatchWithoutTokensGoesToBuyTokens() throws Exception {
        synchronized (backend.state()) {
            // With zero tokens, the app refuses a filtered match before any request is sent.
            backend.state().user("alice01").tokens = 0;
        }
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabEveryone);
        chooseFilter(main, R.id.tvTop);
        // No tokens at all: the app offers buying them before matching.
        AppRun.tap(main, R.id.chatEveryone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of that dialog leads to the token store.
        assertTrue(run.followFrom(main, 2000) instanceof BuyTokenActivity);
        // Fewer tokens than a filtered match costs: the server refuses and the match screen offers them.
        synchronized (backend.state()) {
            backend.state().user("alice01").tokens = State.MATCH_COST - 1;
        }
        // The app's saved user gets the same balance. It no longer holds zero tokens, so the app
        // opens the match screen and the server does the refusing.
        main.saveUserInfo(withTokens(State.MATCH_COST - 1));
        AppRun.tap(main, R.id.chatEveryone);
        Activity call = run.followFrom(main, 2000);
        assertTrue(AppRun.until(() -> text(ShadowDialog.getLatestDialog(), android.R.id.message)
                .contains("tokens to choose"), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.followFrom(call, 2000) instanceof BuyTokenActivity);
        assertTrue(call.isFinishing());
        // A refused match never leaves Alice in the queue.
        assertFalse(queued("alice01"));
    }

    @Test
    public void giftWithoutTokensOffersBuyingThem() throws Exception {
        RoomActivity room = (RoomActivity) toRoom(0)[1];
        partnerJoins();
        synchronized (backend.state()) {
            // Tokens are cut only after the room is open, so just the gift fails.
            backend.state().user("alice01").tokens = 0;
        }
        AppRun.tap(room, R.id.ivGift);
        Dialog gift = ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.diamond1).performClick();
        gift.findViewById(R.id.send).performClick();
        assertTrue(AppRun.until(() -> text(ShadowDialog.getLatestDialog(), android.R.id.message)
                .contains("enough tokens"), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(run.followFrom(room, 2000) instanceof BuyTokenActivity);
        // No gift went through, so Bob's diamonds stay at 0.
        assertEquals(0, diamonds("bobby01"));
    }

    @Test
    public void closingTheMatchScreenLeavesTheQueue() throws Exception {
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabEveryone);
        AppRun.tap(main, R.id.chatEveryone);
        Activity call = run.followFrom(main, 2000);
        assertTrue(AppRun.until(() -> queued("alice01"), 5000));
        // Closing the match screen must remove Alice from the backend queue, not just finish the
        // screen.
        AppRun.tap(call, R.id.ivClose);
        assertTrue(AppRun.until(() -> !queued("alice01"), 5000));
        assertTrue(call.isFinishing());
    }

    @Test
    public void discoveryCallNeedsTheCallersTokens() throws Exception {
        synchronized (backend.state()) {
            // A price of 500 is above Alice's 100 tokens.
            backend.state().user("bobby01").onlineGiftAmount = 500;
        }
        partnerSocket("bobby01", "discovery-call");
        Activity info = onlineProfile(run.login("alice01", "secret1"), "bobby01");
        AppRun.tap(info, R.id.ivVideo_6);
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null, 3000);
        tap(ShadowDialog.getLatestDialog(), R.id.tvButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(run.followFrom(info, 2000) instanceof BuyTokenActivity);
        // Bob's discovery-call listener got nothing, so the call never left the app.
        assertTrue(partnerGot.isEmpty());
    }

    // ---- helpers ----

    /**
     * Alice logs in, picks the filter (0 = everyone) on the 1v1 tab and starts a match while Bob
     * waits in the queue; returns the match screen and the room it opens.
     */
    Activity[] toRoom(int filterId) throws Exception {
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabEveryone);
        if (filterId != 0) {
            chooseFilter(main, filterId);
        }
        // Bob is queued first through HTTP, so Alice's match finds him waiting.
        post("request-new-room", "username=bobby01&type=0");
        AppRun.tap(main, R.id.chatEveryone);
        Activity call = run.followFrom(main, 3000);
        assertTrue(call instanceof CallEveryoneActivity);
        // Matching can take a while, so the room gets up to 60 s to open.
        Activity room = run.followFrom(call, 60000);
        assertTrue(String.valueOf(room), room instanceof RoomActivity);
        return new Activity[]{call, room};
    }

    void chooseFilter(MainActivity main, int filterId) {
        // This opens the filter dialog, where the given view id is tapped as the chosen filter.
        AppRun.tap(main, R.id.llDialogSex);
        tap(ShadowDialog.getLatestDialog(), filterId);
    }

    /** Bob's app enters the room: joins its chat and the call, and the Agora stand-in shows him. */
    State.CallRoom partnerJoins() throws Exception {
        // This relies on Alice already having a room, so it must run after toRoom.
        State.CallRoom r = room("alice01");
        // The chat_room and cmd-addTime events are recorded, which the chat and add-time tests
        // read back.
        partnerSocket("bobby01", "chat_room", "cmd-addTime");
        partner.emit("join", new JSONObject().put("room", r.roomNo));
        post("update-room", "room_no=" + r.roomNo + "&username=bobby01&status=2");
        // Bob's uid 4242 enters the channel with a 640x480 video. This is what starts the
        // free-time countdown.
        RtcEngine.addRemoteUser(r.roomNo, 4242, 640, 480);
        // This waits until the room has started and the app has asked checkIfFollow, so follow
        // state is loaded before any test looks at it.
        assertTrue(AppRun.until(() -> r.started != 0 && backend.calls().contains("POST /checkIfFollow"), 10000));
        AppRun.pump(500);
        return r;
    }

    /** The other user's app: a POST to the backend replacement. */
    static String post(String path, String form) throws Exception {
        // The form must already be URL-encoded. A non-2xx reply makes getInputStream throw, which
        // fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter reads the whole body as one token, and an empty body returns "".
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The other user's socket, signed in and online; each listed event it gets is recorded. */
    void partnerSocket(String username, String... events) throws Exception {
        // This replaces the partner field. Listeners are added before connect so no early event is
        // missed.
        partner = IO.socket("http://127.0.0.1:" + backend.socketPort());
        for (final String e : events) {
            partner.on(e, args -> partnerGot.add(e + " " + (args.length > 0 ? args[0] : "")));
        }
        partner.connect();
        // The socket signs in as the given user and reports itself online. Then it waits until the
        // backend's online set holds that user.
        partner.emit("authentication", new JSONObject().put("username", username).put("password", "YOUR_SOCKET_PASSWORD"));
        partner.emit("isOnline", "1");
        assertTrue(AppRun.until(() -> online(username), 5000));
    }

    /** The profile of an online user, opened from that user's row on the main screen's online tab. */
    Activity onlineProfile(MainActivity main, String username) {
        AppRun.tap(main, R.id.tabDiscover);
        GridView grid = main.findViewById(R.id.gvOnline);
        // An array lets the lambda write the found position. If the user appears twice, the last
        // match wins.
        int[] at = {-1};
        assertTrue(AppRun.until(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (username.equals(((OnlineUserBean) grid.getAdapter().getItem(i)).getUsername())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 5000));
        // The expected name is fixed as "Bob", so this helper only fits bobby01.
        assertEquals("Bob", text(grid.getAdapter().getView(at[0], null, grid), R.id.tvName));
        // The same index is passed as both the position and the id of the clicked row.
        grid.performItemClick(grid.getAdapter().getView(at[0], null, grid), at[0], at[0]);
        Activity info = run.followFrom(main, 2000);
        assertTrue(info instanceof DiscoverInfoActivity);
        // One second lets the profile screen load its data before the caller checks it.
        AppRun.pump(1000);
        return info;
    }

    /** Hands a finished activity's result to the one that started it, as the system does. */
    static void returnResult(Activity caller, Activity finished) {
        // Robolectric does not deliver results between activities by itself. This passes the
        // finished screen's result code and intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppRun.pump(500);
    }

    static com.zenrafen.live.fuzz.model.bean.UserLoginBean withTokens(int tokens) {
        // This sets tokens on the bean that LocalUserInfo returns and hands it back for
        // saveUserInfo.
        com.zenrafen.live.fuzz.model.bean.UserLoginBean u = com.zenrafen.live.fuzz.common.LocalUserInfo.getUserInfo();
        u.setTokens(tokens);
        return u;
    }

    static void pastRoom(String a, String b) {
        State.CallRoom r = new State.CallRoom();
        // nextId gives each past room a fresh number. Callers must hold the state lock, since this
        // writes to the shared rooms map.
        r.roomNo = backend.state().nextId();
        r.kind = "match";
        r.a = a;
        r.b = b;
        r.status = 3;
        backend.state().rooms.put(r.roomNo, r);
    }

    static void tap(Dialog dialog, int id) {
        // After the click, 300 ms of pumping lets the click's follow-up work run.
        dialog.findViewById(id).performClick();
        AppRun.pump(300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        // A missing dialog gives null, so "x".equals(text(...)) conditions stay false while no
        // dialog has opened yet.
        return d == null ? null : ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The search is depth first in child order. The view itself counts first, and null is
        // returned when nothing matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static State.CallRoom room(String username) {
        // Every query below takes the state lock, so a value is never read while the server is
        // changing it.
        synchronized (backend.state()) {
            return backend.state().roomOf(username);
        }
    }

    static int tokens(String username) {
        synchronized (backend.state()) {
            return backend.state().user(username).tokens;
        }
    }

    static int diamonds(String username) {
        synchronized (backend.state()) {
            return backend.state().user(username).diamonds;
        }
    }

    static boolean follows(String a, String b) {
        synchronized (backend.state()) {
            return backend.state().follows(a, b);
        }
    }

    static boolean online(String username) {
        synchronized (backend.state()) {
            return backend.state().online.contains(username);
        }
    }

    static boolean queued(String username) {
        synchronized (backend.state()) {
            // Being queued means having a key in the backend's matchQueue.
            return backend.state().matchQueue.containsKey(username);
        }
    }
}
