/*
 * Robolectric tests that drive the app's profile, follow, search, invite and block screens against
 * an in-process backend, asserting both on what the screens draw and on the backend's recorded
 * state. Each test seeds `backend.state()` while holding its lock, logs in through `AppRun`, taps
 * its way in from the settings tab, and polls with `AppRun.until` because replies arrive
 * asynchronously. The helpers keep the started-activity chain usable: `calm` zeroes
 * pull-to-refresh close durations, `next` follows the activity just started, and `backTo` unwinds
 * the stack of controllers held in `run`. `says` acts as a second client on the backend's socket
 * to check whether messages are delivered.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.gen.BlockListGreenDao;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.dialog.AboutFollowDialog;
import com.zenrafen.live.fuzz.common.dialog.UserProfileDialog;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.settings.activity.BlockedActivity;
import com.zenrafen.live.fuzz.module.settings.activity.EditProfileActivity;
import com.zenrafen.live.fuzz.module.settings.activity.FollowListActivity;
import com.zenrafen.live.fuzz.module.settings.activity.InviteFriendActivity;
import com.zenrafen.live.fuzz.module.settings.activity.ProfileActivity;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuView;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Profiles and social jobs: user card, profile, follows/fans, my profile, edit profile, invite,
 * follow lists and search, blocked users. */
public class ProfileTest extends AppTest {

    /**
     * Runs before every test to put the two users back into a known shape: Carol's nickname is set
     * to "Carol" again because one test renames her, Dave's tokens go back to the signup bonus,
     * all gifts are cleared, and any follow or block entries keyed by either username are dropped.
     */
    @Before
    public void users() {
        // Every write to the shared state in this class happens under this same lock, so seeding
        // cannot interleave with other holders of it.
        synchronized (backend.state()) {
            State s = backend.state();
            user("carol01", "secret1", "Carol").nickname = "Carol";
            user("dave01", "secret1", "Dave").tokens = State.SIGNUP_BONUS;
            s.gifts.clear();
            s.follows.remove("carol01");
            s.follows.remove("dave01");
            s.blocks.remove("carol01");
            s.blocks.remove("dave01");
        }
    }

    // ---- helpers ----

    /**
     * Pull-to-refresh scrolls re-post themselves until the clock moves, which it does not while
     * the paused looper runs the tasks of one instant: the lists' refresh moves take no time here.
     */
    static <T extends Activity> T calm(T activity) {
        // A null activity passes straight through, so a caller's cast yields null instead of
        // failing inside this walk.
        if (activity != null) {
            calm(activity.getWindow().getDecorView());
        }
        return activity;
    }

    /**
     * Walks the whole view tree depth first; a PtrFrameLayout is itself a ViewGroup, so the views
     * inside it are also visited after its two close durations are set to zero.
     */
    static void calm(View v) {
        if (v instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
            ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToClose(0);
            ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                calm(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The next activity the app started from that one, with its lists calmed. */
    Activity next(Activity from) {
        return next(run, from);
    }

    static Activity next(AppRun run, Activity from) {
        // Whatever `followFrom` returns is calmed before the test touches it, so refresh
        // animations on the new screen finish within the paused looper.
        return calm(run.followFrom(from, 3000));
    }

    /** Logs in and shows the settings tab; returns the tab's view. */
    static View settings(AppRun run, String username) {
        // The login result is calmed first; the fragment tagged "tab3" is the one shown for
        // tabSettings, and its root view is what later lookups search in.
        MainActivity main = calm(run.login(username, "secret1"));
        AppRun.tap(main, R.id.tabSettings);
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    /** Taps the view with that id inside root. */
    static void tapIn(View root, int id) {
        root.findViewById(id).performClick();
        // The 300 ms pump lets clicks that post their work, such as starting an activity or
        // showing a dialog, actually run before the caller looks for the result.
        AppRun.pump(300);
    }

    /** Opens the next activity the app started after tapping id on the settings tab. */
    Activity openFromSettings(View settings, int id) {
        return openFromSettings(run, settings, id);
    }

    static Activity openFromSettings(AppRun run, View settings, int id) {
        tapIn(settings, id);
        // The settings view's context is the hosting MainActivity, so that activity is the one
        // `next` follows the new screen from.
        return next(run, (Activity) settings.getContext());
    }

    /** Goes back to the screen of that class, as the system resumes it when the ones above end. */
    void backTo(Class<? extends Activity> cls) {
        backTo(run, cls);
    }

    static void backTo(AppRun run, Class<? extends Activity> cls) {
        // Walks from newest to oldest. Removing index i is fine here because the lower indices the
        // loop still needs are unchanged. Example: with [Main, Profile, Edit], `backTo(Main)`
        // destroys Edit, then Profile, then pauses and resumes Main, leaving [Main]. If no
        // controller matches, every controller is destroyed and the list ends empty.
        for (int i = run.controllers.size() - 1; i >= 0; i--) {
            org.robolectric.android.controller.ActivityController<? extends Activity> c = run.controllers.get(i);
            if (cls.isInstance(c.get())) {
                // The pause-then-resume mimics the system bringing the screen back to the
                // foreground, so onResume refreshes run as they would on a device.
                c.pause().resume();
                break;
            }
            // Calls finish before driving the lifecycle down, so the activity reports itself as
            // finishing while pause, stop and destroy run.
            c.get().finish();
            c.pause().stop().destroy();
            run.controllers.remove(i);
        }
        AppRun.pump(300);
    }

    /** Every text of the list's rows, as the adapter draws them. */
    static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Builds a fresh view for every adapter position, with no recycled view, so off-screen
        // rows count too. Each TextView's text is followed by '|'; for example, rows "Dave" and
        // "12" give "Dave|12|".
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            texts(a.getView(i, null, lv), sb);
        }
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        // Subclasses of TextView, such as buttons and edit fields, are matched here, and their
        // children are never searched.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void confirm(Dialog d) {
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
    }

    /** The user card (UserDialog) of the first row of a follow list. */
    Dialog openCard(FollowListActivity list) {
        ListView lv = list.findViewById(R.id.lv);
        // Needs at least one row in the adapter. The click goes on the row's `item` child, which
        // is where the tap is handled.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.item).performClick();
        AppRun.pump(300);
        final Dialog card = ShadowDialog.getLatestDialog();
        // The card opens before its data arrives, so this waits until the name field has been
        // filled.
        AppRun.until(() -> ((TextView) card.findViewById(R.id.tvName)).getText().length() > 0, 5000);
        return card;
    }

    FollowListActivity search(String username, String query) {
        View settings = settings(run, username);
        FollowListActivity list = (FollowListActivity) openFromSettings(settings, R.id.itemSearch);
        AppRun.type(list, R.id.etSearch, query);
        AppRun.tap(list, R.id.tvSearch);
        final ListView lv = list.findViewById(R.id.lv);
        // The result of `until` is not checked, so an empty result list still comes back after the
        // 5 s wait.
        AppRun.until(() -> lv.getAdapter().getCount() > 0, 5000);
        return list;
    }

    // ---- jobs ----

    @Test
    public void searchFindsUserAndFollowingListShowsThem() {
        synchronized (backend.state()) {
            // `setFollow(a, b, true)` makes a follow b, which is the same direction
            // `follows("carol01", "dave01")` checks later.
            backend.state().setFollow("carol01", "dave01", true);
        }
        View settings = settings(run, "carol01");
        FollowListActivity following = (FollowListActivity) openFromSettings(settings, R.id.itemFollowing);
        final ListView lv = following.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> rows(lv).contains("Dave"), 5000));

        FollowListActivity search = (FollowListActivity) openFromSettings(settings, R.id.itemSearch);
        AppRun.tap(search, R.id.tvSearch);
        // Tapping search with an empty field leaves the list with no rows.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv)).getAdapter().getCount());
        AppRun.type(search, R.id.etSearch, "nobody-like-this");
        AppRun.tap(search, R.id.tvSearch);
        // A query matching nobody is reported with a toast rather than a list row.
        assertTrue(AppRun.until(() -> "No user found".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A partial, lower-case "dav" is enough to find Dave.
        AppRun.type(search, R.id.etSearch, "dav");
        AppRun.tap(search, R.id.tvSearch);
        final ListView found = search.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> rows(found).contains("Dave"), 5000));
    }

    @Test
    public void userCardFollowsAndBlocks() throws Exception {
        FollowListActivity list = search("carol01", "dave01");
        // Baseline: before any block, Dave's message to Carol is delivered.
        assertEquals("dave01>carol01 delivered=true", says("dave01", "carol01", "hi"));
        Dialog card = openCard(list);
        assertEquals("Dave", text(card.getWindow().getDecorView(), R.id.tvName));
        card.findViewById(R.id.itemFollow).performClick();
        assertTrue(AppRun.until(() -> backend.state().follows("carol01", "dave01"), 5000));

        card = openCard(list);
        // Blocking takes three dialogs in turn: the card's block icon opens a menu, tvBlock in
        // that menu opens a confirmation, and `confirm` presses its positive button.
        card.findViewById(R.id.ivBlock).performClick();
        AppRun.pump(300);
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tvBlock).performClick();
        AppRun.pump(300);
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(AppRun.until(() -> backend.state().blocked("carol01", "dave01"), 5000));
        // Besides the backend, the block is also written to the local GreenDao table as exactly
        // one row for dave01.
        assertTrue(AppRun.until(() -> GreenDaoUtil.blockListGreenDao.queryBuilder()
                .where(BlockListGreenDao.Properties.Blockusername.eq("dave01")).count() == 1, 3000));
        // Blocking also removes Carol's existing follow of Dave.
        assertFalse(backend.state().follows("carol01", "dave01"));
        // what Dave sends now no longer reaches Carol's inbox
        assertTrue(says("dave01", "carol01", "still there?").contains("delivered=false"));
    }

    /**
     * Dave, from another phone: sends Carol a private message over the backend's socket; returns
     * how the backend recorded it.
     */
    static String says(String from, String to, String text) throws Exception {
        // Opens a separate socket.io connection to the backend's socket port, authenticates as
        // `from`, and waits up to 5 s for the authentication reply. The result of that wait is not
        // checked.
        final io.socket.client.Socket socket = io.socket.client.IO.socket("http://127.0.0.1:" + backend.socketPort());
        final java.util.concurrent.CountDownLatch in = new java.util.concurrent.CountDownLatch(1);
        socket.on("authentication", args -> in.countDown());
        socket.connect();
        socket.emit("authentication", new org.json.JSONObject().put("username", from).put("password", "YOUR_SOCKET_PASSWORD"));
        in.await(5, java.util.concurrent.TimeUnit.SECONDS);
        // The count is taken after authentication, so only the private message can make the list
        // grow.
        int before = backend.state().messages.size();
        socket.emit("private_message", new org.json.JSONObject().put("username", to).put("message", text));
        AppRun.until(() -> backend.state().messages.size() > before, 5000);
        socket.disconnect();
        // Reports the newest recorded message, which assumes nothing else was appended while this
        // one was being sent.
        State.Message m = backend.state().messages.get(backend.state().messages.size() - 1);
        return m.from + ">" + m.to + " delivered=" + m.delivered;
    }

    @Test
    public void profileFollowShowsInTheirFans() {
        synchronized (backend.state()) {
            // Carol gives Dave a gift worth 5, which is what places her in his top contributors
            // list.
            backend.state().give("carol01", "dave01", 5, "r1", "2");
        }
        FollowListActivity list = search("carol01", "dave01");
        Dialog card = openCard(list);
        // The number of getUserInfo_2 posts is counted before the profile opens, so the wait below
        // measures only the profile's own fetches.
        long counts = infoCalls();
        card.findViewById(R.id.container).performClick();
        AppRun.pump(300);
        final UserProfileDialog profile = (UserProfileDialog) next(list);
        assertTrue(AppRun.until(() -> "Dave".equals(text(profile.getWindow().getDecorView(), R.id.tvName)), 5000));
        // The profile shows the card's data and fetches the counts again (on create and resume):
        // those answers land before the tap, as they do before a person taps.
        assertTrue(AppRun.until(() -> infoCalls() >= counts + 2, 5000));
        AppRun.pump(1000);
        // Carol does not follow Dave yet, so his fan count starts at "0" and should become "1"
        // after the follow tap.
        assertEquals("0", text(profile.getWindow().getDecorView(), R.id.tvFans));
        profile.getWindow().getDecorView().findViewById(R.id.ivFollow_6).performClick();
        assertTrue(AppRun.until(() -> backend.state().follows("carol01", "dave01"), 5000));
        assertTrue(AppRun.until(() -> "1".equals(text(profile.getWindow().getDecorView(), R.id.tvFans)), 3000));
        // the top contributors list under the card shows who gave Dave diamonds
        ListView lv = profile.findViewById(R.id.lvFans);
        assertTrue(AppRun.until(() -> rows(lv).contains("Carol"), 3000));
    }

    static long infoCalls() {
        // Counts only recorded calls that exactly equal "POST /getUserInfo_2".
        return backend.calls().stream().filter("POST /getUserInfo_2"::equals).count();
    }

    @Test
    public void fansListShowsFollower() {
        synchronized (backend.state()) {
            backend.state().setFollow("carol01", "dave01", true);
        }
        FollowListActivity list = search("carol01", "dave01");
        openCard(list).findViewById(R.id.container).performClick();
        AppRun.pump(300);
        UserProfileDialog profile = (UserProfileDialog) next(list);
        // showFans on Dave's profile opens the follower list, where Carol must appear because of
        // the seeded follow.
        profile.getWindow().getDecorView().findViewById(R.id.showFans).performClick();
        AppRun.pump(300);
        AboutFollowDialog fans = (AboutFollowDialog) next(profile);
        final ListView lv = fans.findViewById(R.id.lv);
        assertTrue(AppRun.until(() -> rows(lv).contains("Carol"), 5000));
    }

    @Test
    public void myProfileShowsCountsFromServer() {
        synchronized (backend.state()) {
            // Dave follows Carol and gives her 7, so her own profile should show one fan and list
            // Dave as a contributor.
            backend.state().setFollow("dave01", "carol01", true);
            backend.state().give("dave01", "carol01", 7, "r1", "2");
        }
        View settings = settings(run, "carol01");
        final ProfileActivity profile = (ProfileActivity) openFromSettings(settings, R.id.civHead);
        final ListView lv = profile.findViewById(R.id.lvFans);
        // The profile header lives inside lvFans, so the counts and name are looked up within the
        // list.
        assertTrue(AppRun.until(() -> "1".equals(text(lv, R.id.tvFans)), 5000));
        assertEquals("Carol", text(lv, R.id.tvName));
        assertTrue(AppRun.until(() -> rows(lv).contains("Dave"), 3000));
    }

    @Test
    public void editedNameShowsInProfileAndSettings() {
        View settings = settings(run, "carol01");
        ProfileActivity profile = (ProfileActivity) openFromSettings(settings, R.id.civHead);
        ListView lv = profile.findViewById(R.id.lvFans);
        lv.findViewById(R.id.ivMore).performClick();
        AppRun.pump(300);
        EditProfileActivity edit = (EditProfileActivity) next(profile);
        assertEquals("Carol", text(edit.getWindow().getDecorView(), R.id.etNickname));
        // A whitespace-only nickname must be rejected: after saving, the backend still holds
        // "Carol".
        AppRun.type(edit, R.id.etNickname, "  ");
        AppRun.tap(edit, R.id.btnSave);
        assertEquals("Carol", backend.state().user("carol01").nickname);
        AppRun.type(edit, R.id.etNickname, "Caroline");
        AppRun.tap(edit, R.id.btnSave);
        assertTrue(AppRun.until(edit::isFinishing, 5000));
        assertEquals("Caroline", backend.state().user("carol01").nickname);
        // Robolectric does not hand results back by itself, so the intent that started the editor
        // is fed back to the profile with RESULT_OK, letting it refresh the header name.
        org.robolectric.Shadows.shadowOf(profile).receiveResult(
                org.robolectric.Shadows.shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertEquals("Caroline", text(lv, R.id.tvName));
        // Resuming MainActivity is what makes the settings tab redraw the new nickname; the
        // locally stored user info must also carry it.
        backTo(MainActivity.class);
        assertEquals("Caroline", text(settings, R.id.tvNickName));
        assertEquals("Caroline", LocalUserInfo.getUserInfo().getNickname());
    }

    @Test
    public void inviteShowsInvitedFriendsAndReward() {
        synchronized (backend.state()) {
            // Erin is recorded as invited by Carol, so Carol's invite screen should count one
            // friend.
            user("erin01", "secret1", "Erin").invitedBy = "carol01";
        }
        View settings = settings(run, "carol01");
        ProfileActivity profile = (ProfileActivity) openFromSettings(settings, R.id.civHead);
        profile.findViewById(R.id.lvFans).findViewById(R.id.inviteFriends).performClick();
        AppRun.pump(300);
        final InviteFriendActivity invite = (InviteFriendActivity) next(profile);
        assertTrue(AppRun.until(() -> "1".equals(text(invite.getWindow().getDecorView(), R.id.tvInviteNum)), 5000));
        // With one invited friend, the earned amount equals a single INVITE_REWARD, and the tips
        // text mentions the same number.
        assertEquals(String.valueOf(State.INVITE_REWARD), text(invite.getWindow().getDecorView(), R.id.tvEarnNum));
        assertTrue(AppRun.until(() -> text(invite.getWindow().getDecorView(), R.id.tvTips1)
                .contains(String.valueOf(State.INVITE_REWARD)), 3000));
    }

    @Test
    public void inviteKeepsItsDefaultsWhenTheServerFails() {
        View settings = settings(run, "carol01");
        ProfileActivity profile = (ProfileActivity) openFromSettings(settings, R.id.civHead);
        // Each `failNext` makes the next call to that endpoint fail. The test then waits until
        // both calls have been made and checks that the screen stays open with its tips left
        // empty.
        backend.failNext("getInviteInfo");
        backend.failNext("getEarnCreditMenu");
        profile.findViewById(R.id.lvFans).findViewById(R.id.inviteFriends).performClick();
        AppRun.pump(300);
        final InviteFriendActivity invite = (InviteFriendActivity) next(profile);
        assertTrue(AppRun.until(() -> backend.calls().contains("POST /getEarnCreditMenu")
                && backend.calls().contains("POST /getInviteInfo"), 5000));
        AppRun.pump(1000);
        assertFalse(invite.isFinishing());
        assertEquals("", text(invite.getWindow().getDecorView(), R.id.tvTips1));
    }

    @Test
    public void blockedListUnblocksBySwipe() {
        synchronized (backend.state()) {
            backend.state().setBlock("carol01", "dave01", true);
        }
        View settings = settings(run, "carol01");
        BlockedActivity blocked = (BlockedActivity) openFromSettings(settings, R.id.itemBlocked);
        final ListView lv = blocked.findViewById(R.id.swipeList);
        assertTrue(AppRun.until(() -> rows(lv).contains("Dave"), 5000));
        // Clicking the first row, then pumping 500 ms, brings up its swipe menu, whose first item
        // starts the unblock; the confirmation dialog must be accepted before the backend changes.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AppRun.pump(500);
        SwipeMenuView menu = find(lv, SwipeMenuView.class);
        menu.getChildAt(0).performClick();
        AppRun.pump(300);
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(AppRun.until(() -> !backend.state().blocked("carol01", "dave01"), 5000));
        // Once the unblock succeeds, the row also disappears from the list.
        assertTrue(AppRun.until(() -> lv.getAdapter().getCount() == 0, 5000));
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Pre-order depth-first search: the root itself is checked first, then the first match
        // among the children in order is returned, or null if there is none.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
