/*
 * Tests the home screen against the server's merchant, user and theme records: the block overlay,
 * the theme version check that stores a newer theme with its images and restarts the screen, the
 * update dialog, and the footer tabs. Each test logs in and edits the server's records before
 * building a home, since the home reads them as it starts. startHome sets the stored block flag
 * opposite to the expected answer, so only the server's reply can produce the state checked.
 */
package com.lanvevio.valteTo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.fragments.newFragment.MenuFragment;
import com.lanvevio.valteTo.fragments.newFragment.OutletFragment;
import com.lanvevio.valteTo.fragments.newFragment.ProfileFragment;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainHomeActivityTest extends StandInTest {

    /**
     * Starts the home with the stored block flag (which onCreate shows at once) set opposite to
     * what the stand-in is expected to say.
     */
    private MainHomeActivity startHome(boolean storedBlocked) {
        // The stored flag is written before the build, since onCreate shows it at once.
        App.setUserBlocked(storedBlocked);
        return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    @Test
    public void theBlockOverlayShowsWhenTheMerchantOrTheUserIsBlockedAndNotOtherwise() throws Exception {
        login("9876543210");
        JsonObject merchant = server.data().getAsJsonObject("merchant");
        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject("9876543210");

        // A blocked user alone shows the overlay, and App's stored flag turns true as well.
        user.addProperty("blocked", "1");
        final MainHomeActivity userBlocked = startHome(false);
        waitFor("the overlay for a blocked user", () -> userBlocked.block.getVisibility() == View.VISIBLE);
        assertTrue(App.isUserBlocked());

        user.addProperty("blocked", "0");
        // With the user unblocked again, a blocked merchant also shows the overlay.
        merchant.addProperty("is_blocked", "1");
        final MainHomeActivity merchantBlocked = startHome(false);
        waitFor("the overlay for a blocked merchant", () -> merchantBlocked.block.getVisibility() == View.VISIBLE);

        merchant.addProperty("is_blocked", "0");
        // Starting with the stored flag true, the overlay shown at once must go once the server
        // reports neither as blocked.
        final MainHomeActivity open = startHome(true);
        waitFor("the overlay gone", () -> open.block.getVisibility() == View.GONE);
        assertFalse(App.isUserBlocked());
    }

    @Test
    public void aNewerThemeVersionIsFetchedStoredWithItsImagesAndApplied() throws Exception {
        login("9876543210");
        // The stored theme is an older version whose images the server no longer has.
        ThemeModel old = App.getMyTheme();
        // Version "2" is older than the server's theme, which the test expects to be stored as "3"
        // after the refresh.
        old.version = "2";
        old.app_theme = "#000000";
        old.logo_image = server.baseUrl() + "img/old_logo.png";
        old.bg_image = server.baseUrl() + "img/old_splash.png";
        // Writing the changed theme back under Constants.THEME is what makes the new home read
        // this older version.
        App.putString(Constants.THEME, new Gson().toJson(old));
        // The server's colour differs from the stored one, so the footer colour later proves the
        // new theme was applied.
        server.data().getAsJsonObject("theme").addProperty("app_theme", "#123456");

        final MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        final Intent[] restart = new Intent[1];
        waitFor("the restart with the new theme", () -> (restart[0] = shadowOf(home).getNextStartedActivity()) != null);
        // On finding a newer version the home finishes and starts itself again.
        assertTrue(home.isFinishing());
        assertEquals("3", App.getMyTheme().version);
        assertEquals(server.baseUrl() + "img/logo.png", App.getMyTheme().logo_image);
        // The logo and background are stored under their own keys and may come later, so they are
        // waited for separately.
        waitFor("the new theme's logo and background stored", () -> App.getDownloadedImage(Constants.SPLASH_LOGO) != null
                && App.getDownloadedImage(Constants.SPLASH_BIG_IMAGE) != null);

        MainHomeActivity restarted = Robolectric.buildActivity(MainHomeActivity.class, restart[0]).setup().get();
        // The restarted home paints the footer background with the new theme colour.
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) restarted.footer_bg.getBackground()).getColor());
    }

    @Test
    public void anUpdateVersionAboveTheAppsShowsTheUpdateDialog() throws Exception {
        login("9876543210");
        startHome(false);
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the merchant status", () -> !loading.isShowing());
        // The loading dialog is still the latest dialog after the status arrived, so with no
        // update value no update dialog was shown.
        assertSame(loading, ShadowDialog.getLatestDialog());

        // An update version of 1.1 is the case the test treats as above the app's own version.
        server.data().getAsJsonObject("merchant").addProperty("update_version_android", 1.1);
        final MainHomeActivity home = startHome(false);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.name_message_) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("A new update for the app is now available", ((TextView) update.findViewById(R.id.name_message_)).getText().toString());
        update.findViewById(R.id.button_updt).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the store page for this package and closes the dialog.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), store.getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void theFooterTabsOpenTheOutletMenuProfileAndHomeTabs() throws Exception {
        login("9876543210");
        MainHomeActivity home = startHome(false);
        // The outlet tab is only opened after waitForOutlets returns.
        waitForOutlets();
        home.outLetBtn.performClick();
        // Each tab tap replaces the fragment in card_detail_frame_container; idling commits the
        // transaction before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container) instanceof OutletFragment);
        home.menuBtn.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container) instanceof MenuFragment);
        home.profileBtn.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container) instanceof ProfileFragment);
        home.homeBtn.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container) instanceof HomeFragment);
    }
}
