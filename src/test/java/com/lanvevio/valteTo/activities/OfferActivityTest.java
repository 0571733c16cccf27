/*
 * Robolectric tests of the offers screen's promos, top-up and booklet tabs, opened from the home's
 * offer box. The helpers select a tab by position and find its fragment by type in the activity's
 * fragment manager. They then wait for the fragment's RecyclerView rows, since tabs and lists fill
 * in asynchronously. A purchase is a Buy tap followed by a wait for its closing toast, and buyPaid
 * wraps that tap in PaidPaytm. Credits are counted by reading the user's balance or tokens
 * straight from the server data.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.fragments.BookletTab;
import com.lanvevio.valteTo.fragments.BottomSheetFragmentPROMO;
import com.lanvevio.valteTo.fragments.PromosTab;
import com.lanvevio.valteTo.fragments.TopUpTab;
import com.lanvevio.valteTo.utilities.App;
import com.paytm.pgsdk.PaidPaytm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class OfferActivityTest extends StandInTest {

    private static final String MOBILE = "9876543210";

    @Test
    public void promosTabListsTheOutletsPromosAndARowOpensItsSheet() throws Exception {
        // A web address in the first promo's name checks that the row's text view turns it into
        // exactly one link.
        server.data().getAsJsonArray("promos").get(0).getAsJsonObject().addProperty("promo_name", "15% off, see www.example.com");
        OfferActivity offers = openOffersFromHome();
        RecyclerView list = list(offers, PromosTab.class);
        items(list, 2);
        assertEquals(1, ((TextView) row(list, 0).findViewById(R.id.promo_name)).getUrls().length);

        // The test taps row 1, not row 0, and checks row 1's details, so the sheet must reflect
        // the tapped row.
        row(list, 1).performClick();
        waitFor("the promo sheet", () -> sheet(offers) != null);
        View sheet = sheet(offers).getView();
        assertEquals("BRUNCH20", text(sheet, R.id.promo_code));
        assertEquals("20% off weekend brunch", text(sheet, R.id.promo_name));
        assertEquals("On a bill of 800 or more.", text(sheet, R.id.tnc));
        assertEquals("Saturday and Sunday", text(sheet, R.id.day));
        assertEquals("9 AM - 1 PM", text(sheet, R.id.time));
        assertEquals("Expires on 31st Dec, 2030", text(sheet, R.id.year));
    }

    @Test
    public void topUpBuyUnpaidCreditsNothingAndPaidCreditsTheWalletOnce() throws Exception {
        OfferActivity offers = openOffersFromHome();
        RecyclerView list = tab(offers, 1, TopUpTab.class);
        items(list, 3);

        // An unpaid purchase leaves the seeded balance at 100. The paid one adds the pack's 220
        // once to give 320, so a repeated credit would read 540.
        buy(list, 0, "Transaction Failed!");
        assertEquals(100, balance());

        buyPaid(list, 0, "Payment received: 220 points added to your wallet");
        assertEquals(320, balance());
    }

    @Test
    public void bookletRowOpensItsCouponListWithUses() throws Exception {
        OfferActivity offers = openOffersFromHome();
        RecyclerView list = tab(offers, 2, BookletTab.class);
        items(list, 2);
        assertEquals("3 Coupons for 999 only", text(row(list, 1), R.id.info));

        row(list, 1).performClick();
        Intent intent = shadowOf(offers).getNextStartedActivity();
        assertEquals(BookletCouponList.class.getName(), intent.getComponent().getClassName());
        BookletCouponList coupons = Robolectric.buildActivity(BookletCouponList.class, intent).setup().get();
        assertEquals("List of coupons in Brunch booklet", text(coupons.findViewById(R.id.toolbar), R.id.toolbar_titel));
        RecyclerView couponList = coupons.findViewById(R.id.recyclerView);
        assertEquals(3, couponList.getAdapter().getItemCount());
        assertEquals("Free fresh juice", text(row(couponList, 1), R.id.name));
        assertEquals("Uses: 4", text(row(couponList, 1), R.id.info));
    }

    @Test
    public void bookletBuyUnpaidAddsNoCouponsAndPaidAddsThemOnce() throws Exception {
        OfferActivity offers = openOffersFromHome();
        RecyclerView list = tab(offers, 2, BookletTab.class);
        items(list, 2);

        // An unpaid purchase creates no tokens array, which tokens() counts as 0. Paying for the
        // first booklet adds two coupons.
        buy(list, 0, "Transaction Failed!");
        assertEquals(0, tokens());

        buyPaid(list, 0, "Payment received: the Coffee lover's booklet coupons are under your coupons");
        assertEquals(2, tokens());
    }

    @Test
    public void buyButtonsShowOnlyWithTheirThemePermission() throws Exception {
        // With both buy permissions set to "0" in the theme, the Buy button on each tab's rows is
        // expected to be hidden.
        server.data().getAsJsonObject("theme").addProperty("ewallet_buy_permission", "0");
        server.data().getAsJsonObject("theme").addProperty("booklet_buy_permission", "0");
        OfferActivity offers = openOffersFromHome();
        RecyclerView packs = tab(offers, 1, TopUpTab.class);
        items(packs, 3);
        assertEquals(View.GONE, row(packs, 0).findViewById(R.id.buy_button).getVisibility());
        RecyclerView booklets = tab(offers, 2, BookletTab.class);
        items(booklets, 2);
        assertEquals(View.GONE, row(booklets, 0).findViewById(R.id.buy_button).getVisibility());
    }

    /** Logs in, opens the home and taps its offer box, as the user does. */
    private OfferActivity openOffersFromHome() throws Exception {
        login(MOBILE);
        Intent intent = openHomeBox(App.getMyTheme().offer_name);
        assertEquals(OfferActivity.class.getName(), intent.getComponent().getClassName());
        OfferActivity offers = Robolectric.buildActivity(OfferActivity.class, intent).setup().get();
        // The condition is already true, so this adds only whatever waiting waitFor does before it
        // returns.
        waitFor("the tabs", () -> true);
        return offers;
    }

    /**
     * Selecting the tab need not create its fragment at once, so the lookup waits until a fragment
     * of this type exists with a view.
     */
    private static RecyclerView tab(OfferActivity offers, int position, Class<? extends Fragment> type) {
        TabLayout tabs = offers.findViewById(R.id.tab_layout_tknnew);
        tabs.getTabAt(position).select();
        waitFor("the tab", () -> fragment(offers, type) != null && fragment(offers, type).getView() != null);
        return list(offers, type);
    }

    private static RecyclerView list(OfferActivity offers, Class<? extends Fragment> type) {
        waitFor("the tab", () -> fragment(offers, type) != null && fragment(offers, type).getView() != null);
        return fragment(offers, type).getView().findViewById(R.id.recyclerView);
    }

    /**
     * This returns the first fragment of the given type among the activity's fragments, or null
     * when none is attached yet. Callers poll it until it is found.
     */
    private static Fragment fragment(OfferActivity offers, Class<? extends Fragment> type) {
        for (Fragment f : offers.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static BottomSheetFragmentPROMO sheet(OfferActivity offers) {
        return (BottomSheetFragmentPROMO) fragment(offers, BottomSheetFragmentPROMO.class);
    }

    /**
     * The wait is for the exact count, not a minimum, so extra rows make it fail.
     */
    private static void items(RecyclerView list, int count) {
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** Taps the row's Buy and waits for the toast the purchase ends with. */
    private static void buy(RecyclerView list, int position, String toast) {
        row(list, position).findViewById(R.id.buy_button).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The same, with the Paytm stand-in answering paid. */
    private static void buyPaid(RecyclerView list, int position, String toast) {
        // uninstall sits in finally, so a failed wait doesn't leave the paid answer active for
        // later taps or tests.
        PaidPaytm.install();
        try {
            buy(list, position, toast);
        } finally {
            PaidPaytm.uninstall();
        }
        waitFor("nothing more", () -> true);
    }

    private static View row(RecyclerView list, int position) {
        // A view holder for the position exists only once that row has been bound, so the lookup
        // waits for it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject user() {
        return server.data().getAsJsonObject("users").getAsJsonObject(MOBILE);
    }

    private int balance() {
        return user().get("balance").getAsInt();
    }

    private int tokens() {
        // A user with no tokens array counts as having none.
        return user().has("tokens") ? user().getAsJsonArray("tokens").size() : 0;
    }
}
