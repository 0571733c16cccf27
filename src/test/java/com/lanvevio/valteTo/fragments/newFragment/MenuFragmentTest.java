/*
 * Tests the menu tab: its category list, the bestsellers row, nested expandable groups, the outlet
 * switcher, the price permission and an empty menu. home waits for outlet data before any tab is
 * opened. menuTab taps the footer button and polls until a resumed MenuFragment sits in the
 * container. expand taps a row's root, advances the main looper one second past the animation, and
 * returns the nested list. assertRow checks a row's name and the visibility and text of its price
 * and final price, where null means hidden. Server data is edited before login to change
 * permissions, the outlet count or the menu.
 */
package com.lanvevio.valteTo.fragments.newFragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.activities.MainHomeActivity;
import com.lanvevio.valteTo.activities.OutLetSelection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuFragmentTest extends StandInTest {

    @Test
    public void menuTabListsTheOutletsMenuWithItsPricesAndBestsellers() throws Exception {
        login("9876543210");
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = home(controller);
        View view = menuTab(home);
        RecyclerView menu = view.findViewById(R.id.recyclerView);
        // The stored outlet's menu has two categories, and they are polled because the menu loads
        // asynchronously.
        waitFor("the menu", () -> menu.getChildCount() == 2);
        assertEquals("Beverages", text(menu.getChildAt(0), R.id.name));
        assertEquals("Food", text(menu.getChildAt(1), R.id.name));

        assertEquals("Bestsellers", text(view, R.id.bestsltxt));
        RecyclerView best = view.findViewById(R.id.recyclerView_highlight_menu);
        waitFor("the bestsellers", () -> best.getChildCount() == 4);
        // Cappuccino carries both a price of 180 and a final price of 162; items without a
        // separate price show only the final one.
        assertRow(best.getChildAt(0), R.id.heading, "Cappuccino", "180", "162");
        assertRow(best.getChildAt(1), R.id.heading, "Filter Kaapi", null, "120");
        assertRow(best.getChildAt(2), R.id.heading, "Cold Brew", null, "220");
        assertRow(best.getChildAt(3), R.id.heading, "Masala Omelette Croissant", null, "260");

        // The first child of category 0's inner list is the coffee group. Expanded, it shows three
        // items and then the subgroup "Iced coffees", whose row counts its 2 items.
        RecyclerView coffee = expand(((RecyclerView) menu.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(0));
        assertEquals(4, coffee.getChildCount());
        assertRow(coffee.getChildAt(0), R.id.heading, "Cappuccino", "180", "162");
        assertRow(coffee.getChildAt(1), R.id.heading, "Filter Kaapi", null, "120");
        assertRow(coffee.getChildAt(2), R.id.heading, "Americano", "150", "130");
        assertEquals("Iced coffees", text(coffee.getChildAt(3), R.id.name));
        assertEquals("2 items", text(coffee.getChildAt(3), R.id.item_no));
        RecyclerView iced = expand(coffee.getChildAt(3));
        assertRow(iced.getChildAt(1), R.id.heading, "Iced Mocha", "240", "228");

        // Tapping an item's image opens a dialog, which is dismissed so it is not the latest
        // dialog later.
        coffee.getChildAt(0).findViewById(R.id.img).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // With two outlets, the selector opens OutLetSelection, and picking position 1 changes the
        // stored outlet.
        view.findViewById(R.id.out_let_select).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OutLetSelection.class.getName(), next.getComponent().getClassName());
        OutLetSelection selection = Robolectric.buildActivity(OutLetSelection.class, next).setup().get();
        RecyclerView outlets = selection.findViewById(R.id.recyclerView);
        outlets.scrollToPosition(1);
        waitFor("the second outlet", () -> outlets.findViewHolderForAdapterPosition(1) != null);
        outlets.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Pausing and resuming the home lets it pick up the new outlet, whose second category is
        // "Bakery".
        controller.pause().resume();
        waitFor("the chosen outlet's menu", () -> menu.getChildCount() == 2 && "Bakery".equals(text(menu.getChildAt(1), R.id.name)));
        assertEquals("Sample Cafe Koregaon Park", text(view, R.id.outletname).trim());
    }

    @Test
    public void pricesOffHidesThemAndASingleOutletHeaderOpensNothing() throws Exception {
        // Price permission "0" hides both prices. Removing the second outlet leaves one, so
        // tapping the outlet header starts nothing.
        server.data().getAsJsonObject("theme").addProperty("item_price_permission", "0");
        server.data().getAsJsonArray("outlets").remove(1);
        login("9876543210");
        MainHomeActivity home = home(Robolectric.buildActivity(MainHomeActivity.class).setup());
        View view = menuTab(home);
        RecyclerView best = view.findViewById(R.id.recyclerView_highlight_menu);
        waitFor("the bestsellers", () -> best.getChildCount() == 4);
        assertRow(best.getChildAt(0), R.id.heading, "Cappuccino", null, null);
        RecyclerView menu = view.findViewById(R.id.recyclerView);
        RecyclerView coffee = expand(((RecyclerView) menu.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(0));
        assertRow(coffee.getChildAt(2), R.id.heading, "Americano", null, null);

        view.findViewById(R.id.out_let_select).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anEmptyMenuShowsTheNoDataText() throws Exception {
        // An empty menu array makes the tab show the no-data text and hide its main content root.
        server.data().add("menu", new JsonArray());
        login("9876543210");
        View view = menuTab(home(Robolectric.buildActivity(MainHomeActivity.class).setup()));
        waitFor("the no-data text", () -> "Nothing here yet".equals(text(view, R.id.empty_view)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.root).getVisibility());
    }

    private static MainHomeActivity home(ActivityController<MainHomeActivity> controller) {
        MainHomeActivity home = controller.get();
        // The menu depends on a stored outlet, so outlet data must be ready before the tab is
        // opened.
        waitForOutlets();
        return home;
    }

    /** Taps the footer's menu tab and returns the menu screen's view. */
    private static View menuTab(MainHomeActivity home) {
        home.findViewById(R.id.footer_menu_card__btn).performClick();
        Fragment[] tab = new Fragment[1];
        // The predicate stores the fragment it found in the array. isResumed ensures the
        // fragment's view exists before it is returned.
        waitFor("the menu tab", () -> (tab[0] = home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container))
                instanceof MenuFragment && tab[0].isResumed());
        return tab[0].getView();
    }

    /** Taps a category or group row and returns its list once the expanding animation is over. */
    private static RecyclerView expand(View row) {
        RecyclerView list = row.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, list.getVisibility());
        row.findViewById(R.id.root).performClick();
        // One second covers the expand animation; without it the nested list may still be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    /** A null price means that price is not shown. */
    private static void assertRow(View row, int nameId, String name, String price, String finalPrice) {
        assertEquals(name, text(row, nameId));
        // A null expected price requires the view to be GONE, otherwise VISIBLE with exactly that
        // text.
        assertEquals(price == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.price).getVisibility());
        if (price != null) assertEquals(price, text(row, R.id.price));
        assertEquals(finalPrice == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.finalprice).getVisibility());
        if (finalPrice != null) assertEquals(finalPrice, text(row, R.id.finalprice));
    }
}
