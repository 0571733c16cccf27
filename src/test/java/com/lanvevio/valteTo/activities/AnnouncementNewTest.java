/*
 * Tests the tabbed announcement screen that the home's announcements view opens. Each test edits
 * the server's data, then calls login(), which fetches and stores the theme, and opens the home,
 * which loads the outlet lists. It then checks which tabs the theme's three list permissions
 * produce, what each page's rows and detail sheet show, and that a rating sent from a sheet is
 * recorded on the server under its list's class and item id. firstRow and openFirstRow select a
 * tab and poll the main looper until its page and sheet are ready.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.fragments.BottomSheetFragmentFOrAnnounce;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnnouncementNewTest extends StandInTest {

    @Test
    public void homeCardOpensATabPerListAndTheMiddleTabRatesTheSecondList() throws Exception {
        // Gives the second list's first item a description containing a web address, so the test
        // can later check that the row shows it as exactly one link.
        server.data().getAsJsonArray("outlets").get(0).getAsJsonObject().getAsJsonArray("announcement2").get(0)
                .getAsJsonObject().addProperty("description", "Book at www.example.com");
        login("9876543210");
        AnnouncementNew screen = open(home());
        TabLayout tabs = screen.findViewById(R.id.tab_layout_tknnew);
        // The theme from the server enables all three lists by default, so there are three tabs,
        // and tab 1 holds the second list.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Happy Hours", tabs.getTabAt(1).getText());
        assertEquals(1, ((TextView) firstRow(screen, 1).findViewById(R.id.details)).getUrls().length);

        View sheet = openFirstRow(screen, 1, "Two for one cold brews");
        assertEquals("Monday to Thursday", text(sheet, R.id.day));
        // The sheet shows the item's validity as a formatted date range, with the day, time and
        // terms in their own fields.
        assertEquals("1st Apr, 2025 - 31st Dec, 2030", text(sheet, R.id.year));
        assertEquals("3 PM - 6 PM", text(sheet, R.id.time));
        assertEquals("Dine-in only.", text(sheet, R.id.tnc));
        ImageView image = sheet.findViewById(R.id.qr);
        // The image loads asynchronously and is delivered on the main looper, so the test polls
        // until a GlideDrawable is set.
        waitFor("the image", () -> image.getDrawable() instanceof GlideDrawable);
        rate(sheet);
        // The toast text comes from the server's reply. This is the item's first rating, so the
        // average equals the 4 just given.
        assertEquals("Thank you for rating Two for one cold brews: now 4.0 from 1 rating", ShadowToast.getTextOfLatestToast());
        // An item from the second list is recorded under class "2" with its id, 21.
        assertLastFeedback("2", 21);
    }

    @Test
    public void tabsFollowTheListsTheThemeTurnsOn() throws Exception {
        // With the second list off, two tabs remain: Events and News. Tab 1 now shows the third
        // list.
        server.data().getAsJsonObject("theme").addProperty("announcement_permission_second", "0");
        login("9876543210");
        MainHomeActivity home = home();
        AnnouncementNew screen = open(home);
        TabLayout tabs = screen.findViewById(R.id.tab_layout_tknnew);
        assertEquals(2, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(1).getText());
        rate(openFirstRow(screen, 1, "New roast: Chikmagalur Estate"));
        // The feedback class follows the list and not the tab position. Tab 1 here rates class
        // "3", item 31.
        assertLastFeedback("3", 31);

        // login() stores the changed theme again before the screen is reopened from the same home.
        // With only the first list left, the tab strip is hidden and the title names that list.
        server.data().getAsJsonObject("theme").addProperty("announcement_permission_third", "0");
        login("9876543210");
        screen = open(home);
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout_tknnew).getVisibility());
        assertEquals("Events", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        // The first list off: the two tabs hold the second and third lists, titled by the second.
        server.data().getAsJsonObject("theme").addProperty("announcement_permission", "0");
        server.data().getAsJsonObject("theme").addProperty("announcement_permission_second", "1");
        server.data().getAsJsonObject("theme").addProperty("announcement_permission_third", "1");
        login("9876543210");
        screen = open(home);
        assertEquals("Happy Hours", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        // With the first list off, the page indexes shift: page 0 holds the second list and page 1
        // holds the third.
        assertEquals("Two for one cold brews", text(firstRow(screen, 0), R.id.heading));
        assertEquals("New roast: Chikmagalur Estate", text(firstRow(screen, 1), R.id.heading));
    }

    /**
     * Waits only for the outlet data and not for the grid, since open() taps the announcements
     * view directly.
     */
    private MainHomeActivity home() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        waitFor("the outlet", App::hasOutletData);
        return home;
    }

    /**
     * Checks that the tap asks for AnnouncementNew. It then builds that screen with the same
     * intent, so anything the home put on the intent reaches the screen.
     */
    private static AnnouncementNew open(MainHomeActivity home) {
        home.findViewById(R.id.announcements).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnouncementNew.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AnnouncementNew.class, next).setup().get();
    }

    /** Shows the tab's page and returns its first row. */
    private static View firstRow(AnnouncementNew screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.tab_layout_tknnew)).getTabAt(tab).select();
        ViewPager pager = screen.findViewById(R.id.pager2);
        // Selecting a tab moves the pager when the looper runs, so the test waits until the
        // current item matches.
        waitFor("the page", () -> pager.getCurrentItem() == tab);
        // instantiateItem is used to reach the page fragment at this position. Its list is then
        // polled until it has laid out a row.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        waitFor("the page's list", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** Shows the tab's page, checks its first row and opens that row's sheet. */
    private static View openFirstRow(AnnouncementNew screen, int tab, String name) {
        View row = firstRow(screen, tab);
        assertEquals(name, text(row, R.id.heading));
        row.performClick();
        // The one-slot array lets the lambda hand back the sheet it finds. The sheet is only
        // usable once its view has been created.
        BottomSheetFragmentFOrAnnounce[] sheet = new BottomSheetFragmentFOrAnnounce[1];
        waitFor("the sheet", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof BottomSheetFragmentFOrAnnounce) sheet[0] = (BottomSheetFragmentFOrAnnounce) f;
            }
            return sheet[0] != null && sheet[0].getView() != null;
        });
        assertEquals(name, text(sheet[0].getView(), R.id.name));
        return sheet[0].getView();
    }

    private static void rate(View sheet) {
        // The toast record is cleared first, so the wait below only sees the toast produced by
        // this submit.
        ShadowToast.reset();
        ((RatingBar) sheet.findViewById(R.id.ratting)).setRating(4);
        sheet.findViewById(R.id.submit).performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private void assertLastFeedback(String cls, int item) {
        JsonArray feedback = server.data().getAsJsonArray("feedback");
        // The last entry is the one this submit added. The class is compared as a string and
        // item_id as an int.
        JsonObject last = feedback.get(feedback.size() - 1).getAsJsonObject();
        assertEquals(cls, last.get("class").getAsString());
        assertEquals(item, last.get("item_id").getAsInt());
    }
}
