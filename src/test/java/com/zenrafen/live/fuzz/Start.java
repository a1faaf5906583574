/*
 * Grants every permission, launches the splash screen and then visits up to ten screens, pumping
 * 500 ms on each, saving a named screenshot and launching what it started, stopping once nothing
 * starts.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;

import com.zenrafen.live.fuzz.module.login.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend replacement, launches the manifest's launcher
 * activity under Robolectric, follows each activity the app starts and saves a PNG of each screen
 * under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() {
        AppRun.grantAll();
        Activity screen = run.launch(SplashActivity.class);
        for (int i = 1; screen != null && i <= 10; i++) {
            AppRun.pump(500);
            // Names such as 1-SplashActivity keep the shots in visit order.
            String name = i + "-" + screen.getClass().getSimpleName();
            System.out.println("screen " + name + ": " + AppRun.shot(screen, name));
            screen = run.followFrom(screen, 5000);
        }
    }
}
