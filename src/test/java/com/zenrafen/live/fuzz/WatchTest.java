/*
 * Robolectric tests of the app's watch screens: the live list, entering a room, the rankings and
 * the stories feed. Each test seeds the shared `backend.state()` while holding its lock, logs in
 * through `run.login`, then waits for the UI to reflect that state. The helpers at the bottom
 * drive time. `pump` runs main-looper tasks in 10 ms steps while advancing the clock. `until`
 * polls a condition between pumps, and `settle` pumps until nothing moves. `follow` launches
 * whatever activity the last click started, and `row`, `has` and `rank` search view trees and
 * adapters.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrafen.live.fuzz.common.dialog.VolumeDialog;
import com.zenrafen.live.fuzz.model.bean.FansAndFuzziesBean;
import com.zenrafen.live.fuzz.model.bean.TopVideosBean;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.PlayVideoActivity;

import butterknife.internal.DebouncingOnClickListener;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch jobs: the live list and watching, rankings, stories. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchTest extends AppTest {

    /** A live of the host on air, as the host's app leaves it after going live. */
    static State.Live onAir(String host, String agoraUid) {
        // The host is registered first, with the upper-cased name as nickname, so rows show e.g.
        // "BOB10". The live is then built and stored under the same lock every other state writer
        // here uses, so `nextId` and the insert happen together.
        user(host, "secret1", host.toUpperCase());
        synchronized (backend.state()) {
            State.Live live = new State.Live();
            live.roomNo = backend.state().nextId();
            // Tests that need other kinds of live overwrite this type afterwards, e.g. to 1 or 100
            // in `pairedAndSecretLivesShowAsTheirRows`.
            live.type = 2;
            live.hosts[0] = host;
            live.agoraUids[0] = agoraUid;
            backend.state().lives.put(live.roomNo, live);
            return live;
        }
    }

    /** ButterKnife's click debounce is process state: a new process starts with clicks enabled. */
    @Before
    public void clicksEnabled() throws Exception {
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void watchListOpensRoomAsAudienceAndLeaving() {
        user("alice10", "secret1", "Alice");
        State.Live bob = onAir("bob10", "1001");
        onAir("carol10", "1002");
        MainActivity main = run.login("alice10", "secret1");
        ListView lv = main.findViewById(R.id.lvWatch);
        // A lower bound rather than an exact count, so lives already in the shared state cannot
        // fail this wait.
        assertTrue(until(() -> lv.getChildCount() >= 2, 8000));
        AppRun.shot(main, "watch_list");
        settle();
        // Clicking the row only records the start intent; `follow` below actually launches the
        // room.
        row(lv, "BOB10").performClick();
        Activity room = follow(main, 3000);
        assertTrue(room instanceof LiveRoomActivity);
        // Entering the room is checked on the backend side: the live's watcher set gains the
        // viewer's username.
        assertTrue(until(() -> bob.watchers.contains("alice10"), 5000));
        TextView host = room.findViewById(R.id.tvNickNameBig);
        assertTrue(until(() -> "BOB10".equals(host.getText().toString()), 5000));
        AppRun.shot(room, "watch_room");
        // Leaving must both remove the viewer from the backend's watcher set and finish the
        // activity.
        room.onBackPressed();
        assertTrue(until(() -> !bob.watchers.contains("alice10"), 5000));
        assertTrue(room.isFinishing());
    }

    @Test
    public void watchListRefreshesOnResumeOnlyOnTheLiveTab() {
        user("alice11", "secret1", "Alice");
        // Every live already in the state is ended so the list starts empty, as the zero count
        // below confirms.
        synchronized (backend.state()) {
            for (State.Live live : backend.state().lives.values()) {
                live.ended = System.currentTimeMillis();
            }
        }
        MainActivity main = run.login("alice11", "secret1");
        ListView lv = main.findViewById(R.id.lvWatch);
        settle();
        assertEquals(0, lv.getAdapter().getCount());
        // Bob goes on air only after the first load, so his row can appear only through a reload.
        onAir("bob11", "1011");
        // On the message tab a pause/resume must not reload, so the count stays 0.
        tap(main, R.id.tabMessage);
        resume(main);
        settle();
        assertEquals(0, lv.getAdapter().getCount());
        // Back on the live tab the same resume reloads and Bob's single live appears.
        tap(main, R.id.tabLive);
        resume(main);
        assertTrue(until(() -> lv.getAdapter().getCount() == 1, 5000));
        assertTrue(has(lv, "BOB11"));
    }

    @Test
    public void watchListLoadsTheNextPageAtTheBottom() {
        user("alice13", "secret1", "Alice");
        user("bob13", "secret1", "BOB13");
        List<State.Live> mine = new ArrayList<>();
        synchronized (backend.state()) {
            for (State.Live live : backend.state().lives.values()) {
                live.ended = System.currentTimeMillis();
            }
            for (int i = 0; i < 1001; i++) { // a full page of 1000 and one more
                State.Live live = new State.Live();
                live.roomNo = backend.state().nextId();
                live.type = 2;
                live.hosts[0] = "bob13";
                // Each live gets a distinct uid: 13000, 13001, … 14000.
                live.agoraUids[0] = String.valueOf(13000 + i);
                backend.state().lives.put(live.roomNo, live);
                mine.add(live);
            }
        }
        // The finally block ends all 1001 lives even if an assert fails, so later tests' lists do
        // not carry them.
        try {
            MainActivity main = run.login("alice13", "secret1");
            ListView lv = main.findViewById(R.id.lvWatch);
            // One footer is present once the full first page of 1000 is shown, and it is gone
            // after the short second page (asserted below).
            assertTrue(until(() -> lv.getFooterViewsCount() == 1, 10000));
            // With a footer the list wraps its adapter, so the wrapped one is read to count only
            // data rows.
            ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            assertEquals(1000, rows.getCount());
            // Selecting the last position stands in for a scroll to the bottom.
            lv.setSelection(lv.getCount() - 1);
            settle();
            ((AbsListView.OnScrollListener) main.findViewById(R.id.ptrLayoutWatch))
                    .onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The second page holds just the one remaining live: 1000 + 1 = 1001.
            assertTrue(until(() -> rows.getCount() == 1001, 10000));
            assertEquals(0, lv.getFooterViewsCount());
        } finally {
            synchronized (backend.state()) {
                for (State.Live live : mine) {
                    live.ended = System.currentTimeMillis();
                }
            }
        }
    }

    @Test
    public void pairedAndSecretLivesShowAsTheirRows() {
        user("alice12", "secret1", "Alice");
        State.Live pair = onAir("bob12", "1201");
        State.Live hidden = onAir("dan12", "1203");
        State.Live secret = onAir("erin12", "1204");
        user("carol12", "secret1", "CAROL12");
        synchronized (backend.state()) {
            // A type 1 live with a second host and uid forms the paired row. Type 100 without an
            // invite must stay hidden, while type 100 listing alice12 as invited shows with its
            // secret mark.
            pair.type = 1;
            pair.hosts[1] = "carol12";
            pair.agoraUids[1] = "1202";
            hidden.type = 100;
            secret.type = 100;
            secret.invited.add("alice12");
        }
        MainActivity main = run.login("alice12", "secret1");
        ListView lv = main.findViewById(R.id.lvWatch);
        assertTrue(until(() -> has(lv, "ERIN12"), 8000));
        assertFalse(has(lv, "DAN12"));
        assertEquals(View.VISIBLE, row(lv, "ERIN12").findViewById(R.id.tvSecret).getVisibility());
        View both = row(lv, "BOB12");
        assertTrue(has(both, "CAROL12"));
        assertEquals(View.GONE, both.findViewById(R.id.tvSecret).getVisibility());
        both.performClick();
        // The click only records the intent, so its extras are read from the shadow. They carry
        // the room number, type 1 and the second host's uid as a long, 1202.
        Bundle extras = shadowOf(main).getNextStartedActivity().getExtras();
        assertEquals(pair.roomNo, extras.getString("LiVE_rOom_nO"));
        assertEquals(1, extras.getInt("LiVE_WatCh_TyPE"));
        assertEquals(1202L, extras.getLong("LiVE_UiD2"));
    }

    @Test
    public void topFuzziesRanksReceiversFollowsAndOpensCard() {
        user("alice20", "secret1", "Alice");
        user("bob20", "secret1", "BOB20");
        user("dan20", "secret1", "DAN20");
        user("carol20", "secret1", "CAROL20");
        synchronized (backend.state()) {
            // Carol gives Bob 900000 and Dan 800000, so Bob must rank above Dan; `rank` returns
            // adapter positions, and lower means higher.
            backend.state().credit("carol20", "bob20", 900000, "1", "2");
            backend.state().credit("carol20", "dan20", 800000, "1", "2");
        }
        MainActivity main = run.login("alice20", "secret1");
        tap(main, R.id.itemFuzzies);
        Activity top = follow(main, 2000);
        ListView lv = top.findViewById(R.id.lv);
        assertTrue(until(() -> has(lv, "DAN20"), 5000));
        assertTrue(rank(lv, "bob20") < rank(lv, "dan20"));
        settle();
        AppRun.shot(top, "top_fuzzies");
        row(lv, "BOB20").findViewById(R.id.ivFollow).performClick();
        assertTrue(until(() -> backend.state().follows("alice20", "bob20"), 5000));
        // Dismissing the dialog shown most recently keeps it from being taken for the card opened
        // next.
        ShadowDialog.getLatestDialog().dismiss();
        row(lv, "DAN20").performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        // The card fills in asynchronously, so its decor view is polled for the nickname.
        assertTrue(until(() -> has(card.getWindow().getDecorView(), "DAN20"), 5000));
    }

    @Test
    public void topVideosRanksStoryOwnersByTips() {
        user("alice21", "secret1", "Alice");
        user("bob21", "secret1", "BOB21");
        user("carol21", "secret1", "CAROL21");
        // Bob owns two stories and Carol one. Tips of 700000 to Carol and 600000 to Bob put Carol
        // first, and Bob's row must show 2 videos and 600000.
        story("bob21", backend.baseUrl() + "b1.mp4");
        story("bob21", backend.baseUrl() + "b2.mp4");
        story("carol21", backend.baseUrl() + "c1.mp4");
        synchronized (backend.state()) {
            backend.state().credit("alice21", "carol21", 700000, "v", "3");
            backend.state().credit("alice21", "bob21", 600000, "v", "3");
            backend.state().setFollow("alice21", "bob21", true);
        }
        MainActivity main = run.login("alice21", "secret1");
        tap(main, R.id.itemVideos);
        Activity top = follow(main, 2000);
        ListView lv = top.findViewById(R.id.lv);
        assertTrue(until(() -> has(lv, "BOB21"), 5000));
        assertTrue(rank(lv, "carol21") < rank(lv, "bob21"));
        settle();
        AppRun.shot(top, "top_videos");
        View bob = row(lv, "BOB21");
        assertEquals("2", ((TextView) bob.findViewById(R.id.tvVideoCount)).getText().toString());
        assertEquals("600000", ((TextView) bob.findViewById(R.id.tvDiamondCount)).getText().toString());

        // Unfollowed from the card, the row shows the follow icon again.
        bob.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // Alice follows Bob (set above), so the card offers "Unfollow".
        assertTrue(until(() -> has(card.getWindow().getDecorView(), "Unfollow"), 5000));
        card.findViewById(R.id.itemFollow).performClick();
        assertTrue(until(() -> !backend.state().follows("alice21", "bob21"), 5000));
        ImageView icon = row(lv, "BOB21").findViewById(R.id.ivFollow);
        // Drawable instances differ per load, so equal constant states are how the test checks
        // both come from the same resource.
        assertEquals(top.getResources().getDrawable(R.mipmap.icon_follow1).getConstantState(),
                icon.getDrawable().getConstantState());
    }

    @Test
    public void topFansFromWatchScreenWithBothTabs() {
        user("alice22", "secret1", "Alice");
        user("bob22", "secret1", "BOB22");
        user("carol22", "secret1", "CAROL22");
        user("dan22", "secret1", "DAN22");
        synchronized (backend.state()) {
            // Carol gave 950000 and Dan 850000 to Bob, so Carol ranks above Dan and each row shows
            // the full "Gifted <amount>" text.
            backend.state().credit("carol22", "bob22", 950000, "1", "2");
            backend.state().credit("dan22", "bob22", 850000, "1", "2");
        }
        MainActivity main = run.login("alice22", "secret1");
        tap(main, R.id.itemWatch);
        Activity watch = follow(main, 2000);
        settle();
        tap(watch, R.id.ivFans);
        Activity fans = follow(watch, 2000);
        ListView lv = fans.findViewById(R.id.lv);
        assertTrue(until(() -> has(lv, "DAN22"), 5000));
        assertTrue(rank(lv, "carol22") < rank(lv, "dan22"));
        assertTrue(has(row(lv, "CAROL22"), "Gifted 950000"));
        settle();
        AppRun.shot(fans, "top_fans");
        // Switching to the other tab reloads the list; Dan must still be listed with the same
        // total.
        fans.findViewById(R.id.rbAll).performClick();
        assertTrue(until(() -> lv.getAdapter().getCount() > 0 && has(lv, "DAN22"), 5000));
        assertTrue(has(row(lv, "DAN22"), "Gifted 850000"));
    }

    @Test
    public void storiesFeedPlaysStoryAndVolumeKeysOpenVolume() {
        user("alice23", "secret1", "Alice");
        // Two stories by the user; the returned first one is the one the test expects to play.
        State.Story first = story("alice23", backend.baseUrl() + "first.mp4");
        story("alice23", backend.baseUrl() + "second.mp4");
        MainActivity main = run.login("alice23", "secret1");
        tap(main, R.id.itemStories);
        ListView lv = main.findViewById(R.id.lvStories);
        assertTrue(until(() -> lv.getChildCount() == 2, 8000));
        settle();
        // One drawn frame lets a pager's smooth scroll move before the screenshot.
        frame(main);
        AppRun.shot(main, "stories");
        // The test expects the child at position 1 to open the first story.
        lv.getChildAt(1).performClick();
        Activity play = follow(main, 2000);
        assertTrue(play instanceof PlayVideoActivity);
        VideoView video = play.findViewById(R.id.video);
        assertEquals(first.url, shadowOf(video).getVideoPath());
        // The backend counts one play once the video starts.
        assertTrue(until(() -> first.plays == 1, 5000));
        // Volume-up inside the player must start the volume dialog activity with type 2 rather
        // than change the volume directly.
        play.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Intent volume = shadowOf(play).getNextStartedActivity();
        assertEquals(VolumeDialog.class.getName(), volume.getComponent().getClassName());
        assertEquals(2, volume.getIntExtra("VoLUmE_TyPE", 0));
        play.findViewById(R.id.ivClose).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void storiesFeedOfNewUserIsEmpty() {
        user("alice24", "secret1", "Alice");
        MainActivity main = run.login("alice24", "secret1");
        ListView lv = main.findViewById(R.id.lvStories);
        settle();
        // A user with no stories gets an adapter with no rows.
        assertEquals(0, lv.getAdapter().getCount());
    }

    /**
     * Stories are stored under the state lock with an id from the same counter as lives, and a
     * fixed length of 8 seconds.
     */
    static State.Story story(String owner, String url) {
        synchronized (backend.state()) {
            State.Story story = new State.Story();
            story.id = backend.state().nextId();
            story.owner = owner;
            story.url = url;
            story.seconds = 8;
            backend.state().stories.put(story.id, story);
            return story;
        }
    }

    /** The user leaves the main screen and comes back to it. */
    void resume(Activity main) {
        // Pending loads are settled before the pause. Only the controller of the given activity is
        // paused and resumed; others keep their state.
        settle();
        for (ActivityController<? extends Activity> c : run.controllers) {
            if (c.get() == main) {
                c.pause().resume();
            }
        }
    }

    // ---- time passes while the app runs (10 ms per step of tasks), so self-posting scrollers end ----

    static void pump(long ms) {
        // Each step runs at most 200 queued tasks, then advances the clock 10 ms so delayed
        // messages come due. The cap keeps a task that reposts itself from looping forever within
        // one step. `pump(300)` is 30 steps.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 10) {
            for (int n = 0; n < 200 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            try {
                // The short real sleep gives other threads, such as the backend's, time to answer;
                // an interrupt ends the pump early.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        pump(300);
    }

    /**
     * The condition is checked at 0, 100, … ms, so `ms` = 5000 means 51 checks. An exception from
     * the condition, such as a null adapter before the list is set, counts as not yet true.
     */
    static boolean until(Callable<Boolean> condition, long ms) {
        for (long t = 0; t <= ms; t += 100) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            pump(100);
        }
        // Returns false instead of throwing so the caller's assert reports the failure.
        return false;
    }

    /** Pumps until no pull-to-refresh of the open screens loads or moves (a screen's start idles the looper). */
    void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // `quiet` counts consecutive 10 ms steps with an idle looper and no refresh running, and
        // resets to 0 on any activity. The loop ends after 20 quiet steps or at the 10000 ms cap.
        for (int t = 0, quiet = 0; t < 10000 && quiet < 20; t += 10) {
            pump(10);
            boolean moving = false;
            for (ActivityController<? extends Activity> c : run.controllers) {
                // Finishing activities are skipped so a closed screen's stuck refresh does not
                // hold the loop.
                moving |= !c.get().isFinishing() && refreshing(c.get().getWindow().getDecorView());
            }
            quiet = main.isIdle() && !moving ? quiet + 1 : 0;
        }
    }

    static boolean refreshing(View v) {
        // The whole tree is walked depth-first; any one refreshing layout makes the result true.
        boolean found = v instanceof PtrFrameLayout && ((PtrFrameLayout) v).isRefreshing();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= refreshing(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    Activity follow(Activity from, long ms) {
        // A one-slot array lets the lambda store the intent it found. The activity's own starts
        // are checked before those made from the application context.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(AppRun.app()).getNextStartedActivity()) != null, ms);
        settle();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return run.launch(cls, next[0]);
        } catch (Exception e) {
            throw new AssertionError("no activity started from " + from, e);
        }
    }

    /** Draws one frame of the screen at its size, as the display would (a pager's smooth scroll moves on draw). */
    static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's current size, so the screen must already be laid
        // out; a zero width or height makes `createBitmap` throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Position of the user's row in a ranking. */
    static int rank(ListView lv, String username) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            // Items that are not `TopVideosBean` are cast to `FansAndFuzziesBean`, so this serves
            // exactly these two ranking lists.
            if (username.equals(item instanceof TopVideosBean ? ((TopVideosBean) item).getUsername()
                    : ((FansAndFuzziesBean) item).getUsername())) {
                return i;
            }
        }
        throw new AssertionError(username + " not ranked");
    }

    /** The list row that shows the text. */
    static View row(ListView lv, String text) {
        // Pumping first lets pending layout place the rows. Only attached children are searched,
        // not adapter items scrolled out of view, and the first match wins.
        pump(100);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (has(lv.getChildAt(i), text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static boolean has(View v, String text) {
        // The whole text must match exactly, so "Gifted 950000" does not match a longer or shorter
        // string.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
