/*
 * Exercises the specialities list on the home screen and its rating popup against the inherited
 * server's JSON data. Each test logs in, opens MainHomeActivity, finds the list inside the
 * fragment in card_detail_frame_container, and waits until its adapter holds two items. Edits to
 * server data made before login change what the theme and items permit. An edit made after the
 * popup opens changes only how the server answers the submission. The row, popup and text helpers
 * hide the scrolling and polling that rows and the dialog need, since both appear asynchronously.
 */
package com.lanvevio.valteTo.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.activities.MainHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The specialities on the home screen (HomeFragment) and their rating popup. */
public class OurSpecialitiesAdapterTest extends StandInTest {

    @Test
    public void ratingASpecialitySendsClassFourAndTheHomeShowsTheNewAverage() throws Exception {
        login("9876543210");
        RecyclerView list = specialities();
        View row = row(list, 0);
        // Row 0 is the speciality with item id 1, holding an average of 4.5 from 2 ratings.
        assertEquals("Filter Kaapi", text(row, R.id.heading));
        assertEquals("4.5", text(row, R.id.rating_val));
        assertEquals("2 Ratings", text(row, R.id.rated));

        Dialog popup = popup(row);
        assertEquals("Filter Kaapi", text(popup.findViewById(R.id.heading)));
        ((RatingBar) popup.findViewById(R.id.ratting)).setRating(1);
        popup.findViewById(R.id.submit).performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for rating Filter Kaapi: now 3.3 from 3 ratings", ShadowToast.getTextOfLatestToast());
        // The server appends every feedback it receives, so the last entry is the one just
        // submitted.
        JsonArray feedback = server.data().getAsJsonArray("feedback");
        JsonObject last = feedback.get(feedback.size() - 1).getAsJsonObject();
        assertEquals("4", last.get("class").getAsString());
        assertEquals(1, last.get("item_id").getAsInt());
        // After the reload the row is rebound, so it is looked up again by position instead of
        // reusing the old view.
        waitFor("the new average", () -> "3.3".equals(text(row(list, 0), R.id.rating_val)));
        assertEquals("3 Ratings", text(row(list, 0), R.id.rated));
    }

    @Test
    public void thePopupOffersWhatTheThemeAndItemPermitAndShowsTheServersRefusal() throws Exception {
        // speciality_rating_show_hide "0" hides the rating area in rows and popups, and item 1's
        // comment_permission "0" leaves its popup with neither rating nor submit.
        server.data().getAsJsonObject("theme").addProperty("speciality_rating_show_hide", "0");
        JsonArray items = server.data().getAsJsonArray("outlets").get(0).getAsJsonObject().getAsJsonArray("specilitys");
        items.get(1).getAsJsonObject().addProperty("comment_permission", "0");
        login("9876543210");
        RecyclerView list = specialities();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.show_rating_lay).getVisibility());

        Dialog closed = popup(row(list, 1));
        assertEquals(View.GONE, closed.findViewById(R.id.rating_lay).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.submit).getVisibility());
        closed.dismiss();

        Dialog popup = popup(row(list, 0));
        assertEquals(View.GONE, popup.findViewById(R.id.rating_lay).getVisibility());
        // With ratings hidden, submit stays disabled until some comment text is typed.
        assertFalse(popup.findViewById(R.id.submit).isEnabled());
        ((EditText) popup.findViewById(R.id.comment_box)).setText("Too sweet");
        assertTrue(popup.findViewById(R.id.submit).isEnabled());
        // Changed only on the server after the popup has opened, so the app still offers the
        // comment and the server's refusal arrives as a toast.
        items.get(0).getAsJsonObject().addProperty("comment_permission", "0");
        popup.findViewById(R.id.submit).performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Comments are closed for Filter Kaapi", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView specialities() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container)
                .getView().findViewById(R.id.recyclerView);
        // Two is the number of specialities the server holds for the stored outlet; waiting for
        // exactly that avoids reading an empty adapter.
        waitFor("the specialities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** The row of this position, scrolled into view (a row is as wide as the list). */
    private static View row(RecyclerView list, int position) {
        // Scrolling lays out the row, and the view holder is polled because it exists only after
        // that layout pass.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog popup(View row) {
        // Waiting for a view with the ratting id makes sure the latest dialog is this popup and
        // not another dialog.
        row.findViewById(R.id.more).performClick();
        waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ratting) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
