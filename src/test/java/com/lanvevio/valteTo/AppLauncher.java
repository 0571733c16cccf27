package com.lanvevio.valteTo;

import android.app.Activity;
import android.content.Intent;

import com.lanvevio.valteTo.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher would, against the server that the
 * loyalty.baseUrl setting names, and prints each screen it reaches. Not part of the test run:
 * the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (int i = 0; i < 5; i++) {
            Activity current = screen;
            Intent next = null;
            long deadline = System.currentTimeMillis() + 10000;
            while (next == null && System.currentTimeMillis() < deadline) {
                StandInTest.waitFor("a step", () -> true);
                next = shadowOf(current).getNextStartedActivity();
                Thread.sleep(50);
            }
            if (next == null) {
                return;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
        }
    }
}
