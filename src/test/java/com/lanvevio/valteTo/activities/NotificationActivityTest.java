/*
 * Robolectric tests of the notification inbox, opened from the home tab by either the bell icon or
 * the notification card. openFromHome logs the seeded user in and waits until the tapped view
 * exists on the home. It then builds the inbox from the intent that the tap started. The tests
 * wait for the asynchronous load before reading rows or the empty view.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends StandInTest {

    /** Logs in, opens the home and taps the given view of its home tab; returns the started inbox. */
    private NotificationActivity openFromHome(int viewId) throws Exception {
        login("9876543210");
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // The tap waits until the view can be found, so a home tab that fills in after setup
        // doesn't fail the lookup.
        waitFor("the home tab", () -> home.findViewById(viewId) != null);
        home.findViewById(viewId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
    }

    @Test
    public void theBellOpensTheInboxListingTitleBodyAndDateTime() throws Exception {
        NotificationActivity inbox = openFromHome(R.id.noti_icon);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // The test waits on both the adapter count and the child count, so the row is bound and
        // laid out before getChildAt(0) reads it.
        waitFor("the rows", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        View row = list.getChildAt(0);
        assertEquals("Welcome to Sample Cafe", ((TextView) row.findViewById(R.id.overview_title)).getText().toString());
        assertEquals("100 points have been added to your account as a joining bonus.",
                ((TextView) row.findViewById(R.id.body)).getText().toString());
        String when = ((TextView) row.findViewById(R.id.txt)).getText().toString();
        // The date line must match this pattern: a two-digit day with an ordinal suffix, a
        // three-letter month, a comma and a four-digit year, then a bar and a two-digit 12-hour
        // time with AM or PM.
        assertTrue(when, when.matches("\\d\\d(st|nd|rd|th) \\w{3}, \\d{4} \\| \\d\\d:\\d\\d (AM|PM)"));
        assertEquals(View.GONE, inbox.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void theNotificationCardOpensAnEmptyInboxShowingTheThemesNoDataText() throws Exception {
        // The user's notifications are emptied before the inbox opens, so the empty view must show
        // the text taken from the theme and the adapter must hold no rows.
        server.data().getAsJsonObject("users").getAsJsonObject("9876543210").add("notifications", new JsonArray());
        NotificationActivity inbox = openFromHome(R.id.noti_lay);
        TextView empty = inbox.findViewById(R.id.empty_view);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);

        assertEquals(App.getMyTheme().No_data_found_text, empty.getText().toString());
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
