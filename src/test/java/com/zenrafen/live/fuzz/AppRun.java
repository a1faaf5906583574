/*
 * Holds a run's state: one static backend per sandbox, and the controllers of every launched
 * activity, which finishAll tears down. App time moves only through pump, which until, type and
 * tap build on. followFrom turns the next intent the app started into a launched activity, and
 * toLogin and login chain these steps into the usual paths.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.login.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: the backend replacement, the server setting pointing
 * the app at it, time passing on the main looper, following the activities the app starts, and
 * screenshots. It types and taps nothing by itself.
 */
public class AppRun {

    /**
     * Static, so it exists once per Robolectric sandbox class loader and every test there reuses
     * it.
     */
    private static Backend backend;
    /**
     * Holds every controller that launch creates, so finishAll can pause, stop and destroy them.
     */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Starts the backend replacement once per Robolectric sandbox and points the app's server
     * setting at it (test classes in another sandbox have a backend of their own).
     */
    public static Backend backend() {
        if (backend == null) {
            backend = Backend.start();
        }
        // Set on every call, not only at start: system properties are shared by the whole JVM, so
        // another sandbox may have pointed this one at its own backend in the meantime.
        System.setProperty("fuzz.server", backend.baseUrl());
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the runtime permissions the user would grant when asked. */
    public static void grantAll() {
        // Granting these up front lets the app's permission checks pass without stopping the flow
        // to ask.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.GET_ACCOUNTS);
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Ends every activity this run started, as the system does when the process goes. */
    public void finishAll() {
        for (ActivityController<? extends Activity> c : controllers) {
            try {
                // Controllers are torn down in launch order; one the app already finished throws,
                // and that exception is skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Cleared so a later finishAll does not touch the same controllers again.
        controllers.clear();
    }

    /** Lets ms of app time pass on the main looper while background threads (network) run for real. */
    public static void pump(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // App time moves in 50 ms steps, rounding up: pump(120) runs steps at 0, 50 and 100, 150
        // ms in all. The 10 ms real sleep per step gives network threads time to post their
        // results between steps.
        for (long t = 0; t < ms; t += 50) {
            main.idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt it returns early, without the final idle.
                return;
            }
        }
        // Runs whatever is due at the final time, including tasks posted during the last step.
        main.idle();
    }

    /** Pumps until the condition holds or timeoutMs of app time have passed. */
    public static boolean until(Callable<Boolean> condition, long timeoutMs) {
        // The condition is checked before each 100 ms pump, and an exception counts as "not yet":
        // with timeoutMs 250 it is checked at 0, 100 and 200 ms.
        for (long t = 0; t <= timeoutMs; t += 100) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            pump(100);
        }
        return false;
    }

    /** The next activity the app asked to start from {@code from}, if any, started as the system would. */
    public Activity followFrom(Activity from, long timeoutMs) {
        // A one-element array lets the lambda store the intent it finds; getNextStartedActivity
        // removes the intent it returns, so each start is followed only once.
        final Intent[] next = new Intent[1];
        // Starts made from the activity are checked before starts made from the application
        // context.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        // No intent within the time, or an implicit intent without a component, gives null.
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return launch(cls, next[0]);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Types text into the EditText with that id, as the user would. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The pump lets text watchers, and anything they post, react, for example by enabling a
        // button.
        pump(100);
    }

    /** Taps the view with that id and lets the app react. */
    public static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            // Fails with the resource name of the missing view rather than its bare number.
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        v.performClick();
        pump(300);
    }

    /** From the launcher to the login screen, as a new user starts the app. */
    public Activity toLogin() {
        // Permissions are granted before the splash starts, so the app does not stop to ask for
        // them.
        grantAll();
        Activity splash = launch(SplashActivity.class);
        return followFrom(splash, 5000);
    }

    /** From the launcher through the password login form to the main screen. */
    public MainActivity login(String username, String password) {
        Activity login = toLogin();
        tap(login, R.id.tvLogin);
        Activity input = followFrom(login, 3000);
        type(input, R.id.etUsername, username);
        type(input, R.id.etPwd, password);
        tap(input, R.id.btnLogin);
        Activity main = followFrom(input, 10000);
        // Any other screen, or none, fails the calling test at once.
        if (!(main instanceof MainActivity)) {
            throw new AssertionError("login as " + username + " did not reach the main screen: " + main);
        }
        return (MainActivity) main;
    }

    /** Saves a PNG of the activity's window under target/screens/ and returns the file. */
    public static File shot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        // Measured and laid out at a fixed 480 x 800 before drawing, so every shot has the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File dir = new File("target/screens");
        // The folder is relative to the working directory and is created if missing.
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG ignores the quality value; any failure while writing is rethrown unchecked so
            // the test fails.
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return f;
    }
}
