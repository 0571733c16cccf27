package com.lanvevio.valteTo.activities;

import android.content.Intent;

import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends StandInTest {

    @Test
    public void firstLaunchFetchesAndStoresTheThemeThenOpensTheLandingPage() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertEquals(LandingActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(App.isHasTheme());
        assertEquals("1", App.getMyTheme().landingpage_permission);
        waitFor("the stored logo", () -> App.getDownloadedImage(Constants.SPLASH_LOGO) != null);
    }
}
