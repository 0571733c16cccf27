/*
 * Drives the splash screen under Robolectric against the inherited test server and checks which
 * screen it starts next. The first test launches twice. The first launch fetches and stores the
 * theme and images. Then the server's theme version and landing permission are changed, and the
 * second launch must draw the stored image at once and open login. The second test blocks and then
 * unblocks the merchant, logging in before the last launch. launch builds the activity, optionally
 * inspects it right after setup, and polls until a next activity has been started.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends StandInTest {

    @Test
    public void firstLaunchFetchesAndStoresTheThemeThenOpensTheLandingPage() {
        // With no stored theme, the splash fetches one, and its landingpage_permission of "1"
        // routes to the landing page rather than login.
        assertEquals(LandingActivity.class.getName(), launch(null).getComponent().getClassName());
        assertTrue(App.isHasTheme());
        assertEquals("1", App.getMyTheme().landingpage_permission);
        // The logo and splash image are stored asynchronously, possibly after the next screen has
        // started, so they are polled rather than asserted directly.
        waitFor("the stored logo", () -> App.getDownloadedImage(Constants.SPLASH_LOGO) != null);
        waitFor("the stored splash image", () -> App.getDownloadedImage(Constants.SPLASH_BIG_IMAGE) != null);

        // The next launch draws the stored splash image at once, then checks the merchant: a new
        // theme version is fetched again, and its landingpage_permission "0" opens login.
        server.data().getAsJsonObject("theme").addProperty("version", "4");
        server.data().getAsJsonObject("theme").addProperty("landingpage_permission", "0");
        // The check runs right after setup, before the server replies, so it sees the cached
        // splash image on root and the logo hidden.
        assertEquals(LoginActivity.class.getName(), launch(splash -> {
            assertNotNull(((ImageView) splash.findViewById(R.id.root)).getDrawable());
            assertEquals(View.GONE, splash.findViewById(R.id.logo).getVisibility());
        }).getComponent().getClassName());
        // Version "4" differs from the stored theme, so the theme is fetched and stored again.
        assertEquals("4", App.getMyTheme().version);
    }

    @Test
    public void aBlockedMerchantEndsOnTheBlockScreenAndALoggedInUserGoesHome() throws Exception {
        server.data().getAsJsonObject("merchant").addProperty("is_blocked", "1");
        // A blocked merchant ends on the block screen without storing a theme, so isHasTheme stays
        // false.
        assertEquals(BlockActivity.class.getName(), launch(null).getComponent().getClassName());
        assertFalse(App.isHasTheme());

        server.data().getAsJsonObject("merchant").addProperty("is_blocked", "0");
        // The stored session makes the next launch skip landing and login and go straight home.
        login("9876543210");
        assertEquals(MainHomeActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    /** Starts the splash, lets the check see it as first drawn, and returns the screen it opens. */
    private Intent launch(Consumer<SplashActivity> drawn) {
        // setup runs the create, start and resume steps, so the splash has drawn its first state
        // before drawn is called.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (drawn != null) {
            drawn.accept(splash);
        }
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes it from the shadow's queue.
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
