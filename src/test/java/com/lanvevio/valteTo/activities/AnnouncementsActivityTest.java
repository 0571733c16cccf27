/*
 * Tests the three single-list announcement screens opened from the home's boxes. A box is found by
 * its heading and tapped, and the activity its intent names is built, so the test checks which
 * class was asked for. Rows are tapped to open the announcement sheet, and shownSheet polls the
 * fragment manager for a resumed sheet. The tests cover three things: the rating each list records
 * on the server, the sheet controls each item's permissions allow, the server's refusal shown as a
 * toast, and a sheet that survives the screen being recreated while a rating call is still
 * pending.
 */
package com.lanvevio.valteTo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.fragments.BottomSheetFragmentFOrAnnounce;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnnouncementsActivityTest extends StandInTest {

    @Test
    public void eachHomeBoxOpensItsListAndRatesAnItemUnderItsClass() throws Exception {
        // Every item in all three lists gets a description containing a web address, so each
        // screen's first row can be checked for a single link.
        for (String list : new String[]{"announcement", "announcement2", "announcement3"}) {
            for (JsonElement item : outlet101().getAsJsonArray(list)) {
                item.getAsJsonObject().addProperty("description", "Book at www.example.com");
            }
        }
        login("9876543210");
        MainHomeActivity home = home();
        // Each entry holds the box heading, the expected activity class, the item to rate, that
        // item's day text, and the expected feedback class and item id.
        String[][] boxes = {
                {"Events", AnnouncementsActivity.class.getName(), "Jazz Friday", "Every Friday", "1", "11"},
                {"Happy Hours", AnnouncementsActivity2.class.getName(), "Two for one cold brews", "Monday to Thursday", "2", "21"},
                {"News", AnnouncementsActivity3.class.getName(), "New roast: Chikmagalur Estate", "All days", "3", "31"}};
        for (String[] box : boxes) {
            AppCompatActivity screen = open(home, box[0]);
            assertEquals(box[1], screen.getClass().getName());
            // The screen's toolbar title repeats the heading of the box that opened it.
            assertEquals(box[0], text(screen.findViewById(R.id.toolbar_titel)));
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            waitFor("the list", () -> list.getChildCount() > 0);
            assertEquals(1, ((TextView) list.getChildAt(0).findViewById(R.id.details)).getUrls().length);

            View sheet = openSheet(screen, box[2]);
            assertEquals(box[3], text(sheet.findViewById(R.id.day)));
            ((RatingBar) sheet.findViewById(R.id.ratting)).setRating(5);
            sheet.findViewById(R.id.submit).performClick();
            waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
            // Each item is being rated for the first time, so the average reported equals the 5
            // just given.
            assertEquals("Thank you for rating " + box[2] + ": now 5.0 from 1 rating", ShadowToast.getTextOfLatestToast());
            JsonArray feedback = server.data().getAsJsonArray("feedback");
            JsonObject last = feedback.get(feedback.size() - 1).getAsJsonObject();
            assertEquals(box[4], last.get("class").getAsString());
            // Here item_id is compared as a string, against the string in the table.
            assertEquals(box[5], last.get("item_id").getAsString());
            // Clears the toast so that the next box's wait does not return early on this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void theSheetOffersWhatTheItemPermitsAndShowsTheServersRefusal() throws Exception {
        JsonArray events = outlet101().getAsJsonArray("announcement");
        // The first Events item loses rating but keeps comments, the second loses both, and the
        // second list is emptied.
        events.get(0).getAsJsonObject().addProperty("rating_permission", "0");
        events.get(1).getAsJsonObject().addProperty("rating_permission", "0");
        events.get(1).getAsJsonObject().addProperty("comment_permission", "0");
        outlet101().add("announcement2", new JsonArray());
        login("9876543210");
        MainHomeActivity home = home();

        AppCompatActivity empty = open(home, "Happy Hours");
        // An empty list shows the empty view and its message instead of rows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        assertEquals("Nothing here yet", text(empty.findViewById(R.id.empty_view)));

        AppCompatActivity screen = open(home, "Events");
        // For an item allowing neither rating nor comments, the rating, comment and submit views
        // are all gone. Cancel closes this sheet before the next row is opened.
        View closed = openSheet(screen, "Latte Art Workshop");
        assertEquals(View.GONE, closed.findViewById(R.id.rating_lay).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.comment_lay).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.submit).getVisibility());
        closed.findViewById(R.id.cancel).performClick();

        View sheet = openSheet(screen, "Jazz Friday");
        assertEquals(View.GONE, sheet.findViewById(R.id.rating_lay).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.comment_lay).getVisibility());
        // Submit starts disabled, with nothing to send, and is enabled once a comment is typed.
        assertFalse(sheet.findViewById(R.id.submit).isEnabled());
        ((EditText) sheet.findViewById(R.id.comment_box)).setText("Great trio");
        assertTrue(sheet.findViewById(R.id.submit).isEnabled());
        // Comments are turned off on the server after the sheet has opened. The sheet still sends,
        // and the server's refusal becomes the toast.
        events.get(0).getAsJsonObject().addProperty("comment_permission", "0");
        sheet.findViewById(R.id.submit).performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Comments are closed for Jazz Friday", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedSheetKeepsItsAnnouncementAndARatingReplyAfterItDoesNotCrash() throws Exception {
        login("9876543210");
        // Keeps the controller rather than the activity, so the screen can be recreated below.
        ActivityController<? extends Activity> events = start(home(), "Events");
        View sheet = openSheet((AppCompatActivity) events.get(), "Jazz Friday");
        ((RatingBar) sheet.findViewById(R.id.ratting)).setRating(4);
        sheet.findViewById(R.id.submit).performClick();
        // The latest dialog right after submit is the one shown while the rating is being sent.
        Dialog sending = ShadowDialog.getLatestDialog();
        // Recreates the screen and its sheet while the rating call is still pending.
        events.recreate();

        View again = shownSheet((AppCompatActivity) events.get());
        // The sheet built after recreation must still name the same announcement.
        assertEquals("Jazz Friday", text(again.findViewById(R.id.name)));
        // The reply lands after the recreate. An exception raised while the looper runs it would
        // make waitFor fail.
        waitFor("the rating's reply", () -> !sending.isShowing());
    }

    private JsonObject outlet101() {
        // The first outlet in the server's data, whose three announcement lists the tests edit.
        return server.data().getAsJsonArray("outlets").get(0).getAsJsonObject();
    }

    private MainHomeActivity home() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.grid);
        // Waits for exactly six boxes so that start() does not search a grid that is only partly
        // laid out.
        waitFor("the home's boxes", () -> grid.getChildCount() == 6);
        return home;
    }

    /** Taps the home box with this heading and starts the screen it asks for. */
    private static AppCompatActivity open(MainHomeActivity home, String heading) throws Exception {
        return (AppCompatActivity) start(home, heading).get();
    }

    /**
     * Only laid-out children are searched. The activity built is whichever one the box's intent
     * names, and it is set up with that intent.
     */
    private static ActivityController<? extends Activity> start(MainHomeActivity home, String heading) throws Exception {
        RecyclerView grid = home.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View box = grid.getChildAt(i);
            if (heading.equals(text(box.findViewById(R.id.heading)))) {
                box.performClick();
                Intent next = shadowOf(home).getNextStartedActivity();
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, next).setup();
            }
        }
        // No box with this heading means the grid did not show it.
        throw new AssertionError("no box " + heading);
    }

    /** Taps the row with this name and returns the announcement sheet's view. */
    private static View openSheet(AppCompatActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows arrive after the list's data is loaded, so the test waits for at least one before
        // searching.
        waitFor("the list", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row.findViewById(R.id.heading)))) {
                row.performClick();
                View sheet = shownSheet(screen);
                assertEquals(name, text(sheet.findViewById(R.id.name)));
                return sheet;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits for the screen's announcement sheet to resume and returns its view. */
    private static View shownSheet(AppCompatActivity screen) {
        View[] sheet = new View[1];
        waitFor("the sheet", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Only a resumed sheet counts. After a recreate, the destroyed sheet is therefore
                // never returned.
                if (f instanceof BottomSheetFragmentFOrAnnounce && f.isResumed()) sheet[0] = f.getView();
            }
            return sheet[0] != null;
        });
        return sheet[0];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
