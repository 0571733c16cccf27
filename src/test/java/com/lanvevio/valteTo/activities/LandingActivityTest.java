/*
 * Checks the landing screen reached from the splash: the image list built from the theme's landing
 * content, what a tap on an image does with and without an app that can open its link, and the
 * sign-in button. The landing is built from the intent the splash starts, so it receives whatever
 * that intent carries.
 */
package com.lanvevio.valteTo.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LandingActivityTest extends StandInTest {

    @Test
    public void listsTheLandingImagesOpensTheirLinksAndSignsIn() {
        // The first entry gets a url with no scheme, so the test can see the prefix the screen
        // adds.
        server.data().getAsJsonObject("theme").getAsJsonArray("landingcontent").get(0).getAsJsonObject()
                .addProperty("url", "www.example.com/sample-cafe/story");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("the landing page", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Built from the splash's own intent rather than a fresh one, so it gets the extras the
        // splash sets.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next[0]).setup().get();
        RecyclerView list = landing.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor("the first image", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable() != null);

        // With no app to open a link, the tap says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), startActivity fails when no activity resolves, so the tap on
        // the second image ends in the toast.
        tap(list, 1);
        assertEquals("Link Not valid", ShadowToast.getTextOfLatestToast());

        // With a browser, a link without a scheme opens with "http://" put before it.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(landing.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The ACTION_VIEW filter with http and https schemes lets the link intent resolve to the
        // added browser activity.
        shadowOf(landing.getPackageManager()).addIntentFilterForActivity(browser, filter);
        tap(list, 0);
        Intent view = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/sample-cafe/story", view.getDataString());

        landing.findViewById(R.id.log_in).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    /**
     * Scrolls the row into view and idles briefly so a view holder for that position is bound;
     * without it findViewHolderForAdapterPosition can return null for a row not yet laid out.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img).performClick();
    }
}
