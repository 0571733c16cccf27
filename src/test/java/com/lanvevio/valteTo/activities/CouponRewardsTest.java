/*
 * Tests the rewards and coupons screen opened from the home's "Rewards & Coupons" box, once the
 * home has stored the outlet and a positive balance. Tests look up rows in a tab fragment's list
 * by text and poll until an exact row count appears. Sheets are found in the fragment manager
 * after the looper has run. The tests cover: loading dialogs when the screen resumes while a load
 * is pending, claiming a reward the balance covers or refusing one it does not, the coupon list
 * with its sheets and QR dialog, and a couponRedeemed push that closes the QR dialog and reloads
 * the list.
 */
package com.lanvevio.valteTo.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.fragments.BottomSheetFragmentCoupon;
import com.lanvevio.valteTo.fragments.BottomSheetFragmentReward;
import com.lanvevio.valteTo.fragments.CouponTab;
import com.lanvevio.valteTo.fragments.RewardTAb;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponRewardsTest extends StandInTest {

    private CouponRewards couponRewards() {
        // openHomeBox waits for the outlet data and a balance above 0 before tapping, then returns
        // the intent the tap started.
        Intent intent = openHomeBox("Rewards & Coupons");
        assertEquals(CouponRewards.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CouponRewards.class, intent).setup().get();
    }

    /** The shown fragment of this class; its list once it has this many rows. */
    private static <T extends Fragment> RecyclerView rows(CouponRewards screen, Class<T> tab, int count) {
        RecyclerView[] list = new RecyclerView[1];
        // The count must match exactly. A list that is still filling, or that has extra rows,
        // keeps the wait going until it times out and fails.
        waitFor(count + " rows in " + tab.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.recyclerView);
            }
            return list[0] != null && list[0].getChildCount() == count;
        });
        return list[0];
    }

    /**
     * Only laid-out children are searched, matched by the text of the view with this id.
     */
    private static View row(RecyclerView list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(id)))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static <T extends Fragment> T shown(CouponRewards screen, Class<T> sheet) {
        // Runs the looper first, so a sheet shown by a click is committed before the fragments are
        // searched.
        shadowOf(screen.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (sheet.isInstance(f)) return sheet.cast(f);
        }
        throw new AssertionError("no " + sheet.getSimpleName());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aTabResumedWhileItLoadsLeavesNoLoadingDialogOpen() throws Exception {
        login("9876543210");
        CouponRewards screen = couponRewards();
        // Each return to the screen loads again; the second comes before the first one's reply
        // can run on the main looper.
        for (int i = 0; i < 2; i++) {
            // Each pause and resume starts another load. Two cycles in a row overlap with the
            // first reply, which is still pending.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        }
        // Passes once no recorded dialog is still showing. A dialog left open by the overlapping
        // loads makes this time out.
        waitFor("every loading dialog to close", () -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing()) return false;
            }
            return true;
        });
    }

    @Test
    public void theCouponBoxOpensRewardsWhereACoveredClaimStoresTheNewBalance() throws Exception {
        login("9876543210");
        CouponRewards screen = couponRewards();
        TabLayout tabs = screen.findViewById(R.id.tab_layout_tknnew);
        assertEquals("My Coupons", tabs.getTabAt(0).getText().toString());
        assertEquals("Rewards", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // The server's rewards list has three rows.
        RecyclerView rewards = rows(screen, RewardTAb.class, 3);

        // The redeem button asks for confirmation in a dialog before anything is claimed.
        row(rewards, R.id.txt, "Free Cappuccino").findViewById(R.id.redem).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to claim Free Cappuccino?", text(confirm.findViewById(R.id.txt)));
        confirm.findViewById(R.id.popup_go_button).performClick();
        // A successful claim finishes the screen, so the wait is on isFinishing.
        waitFor("the claim", screen::isFinishing);

        assertEquals("Free Cappuccino claimed: you will find it under your coupons", ShadowToast.getTextOfLatestToast());
        // The balance starts at 100, as the refusal test shows, so this claim took 50 off it.
        assertEquals(50, App.getInteger(Constants.CURRENT_BAL));
        assertFalse(confirm.isShowing());
        // The screen then starts a fresh copy of itself.
        assertEquals(CouponRewards.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRewardTheBalanceDoesNotCoverIsRefusedAndItsRowOpensItsSheet() throws Exception {
        login("9876543210");
        CouponRewards screen = couponRewards();
        ((TabLayout) screen.findViewById(R.id.tab_layout_tknnew)).getTabAt(1).select();
        View brunch = row(rows(screen, RewardTAb.class, 3), R.id.txt, "Weekend brunch for two");
        // Clears earlier dialogs, so the null check below shows that the refused claim opened
        // none.
        ShadowDialog.reset();

        brunch.findViewById(R.id.redem).performClick();
        // The claim is refused on the device: no confirm dialog opens and the balance stays at
        // 100.
        assertEquals("You do not have enough balance to claim Weekend brunch for two", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(100, App.getInteger(Constants.CURRENT_BAL));

        // Tapping the row itself, not its redeem button, opens the reward's sheet.
        brunch.performClick();
        View sheet = shown(screen, BottomSheetFragmentReward.class).getView();
        assertEquals("Weekend brunch for two", text(sheet.findViewById(R.id.coupon_name)));
        assertEquals("Valid for 60 Days", text(sheet.findViewById(R.id.year)));
        assertEquals("Saturday and Sunday", text(sheet.findViewById(R.id.day)));
    }

    /**
     * Set by myCoupons() for the tests that use the coupon list.
     */
    private CouponRewards screen;
    private JsonObject coupon;

    /**
     * Logs in, claims Free Cappuccino, gives the seeded user one booklet token as a purchase would,
     * then opens the coupons tab from the home and answers its list once both show.
     */
    private RecyclerView myCoupons() throws Exception {
        login("9876543210");
        // Claims straight through the API, so the reward's coupon exists on the server before the
        // screen loads.
        new ApiManager().service.rewardsRedeem("1", 1001, "2584642").execute();
        // valid_till is 90 days from today, so the token is still valid whenever the test runs. A
        // use_limit of 5 with 2 used gives the sheet's 3 remaining uses.
        JsonObject token = new Gson().fromJson("{id: '101', token_id: 'T900', name: 'Any coffee free', token_code: 'TK900',"
                + " valid_on: 'All days', timing: 'All day', valid_till: '" + LocalDate.now().plusDays(90) + "',"
                + " terms: 'One coupon per visit.', use_limit: '5', actul_used: '2', outlets: [101, 102]}", JsonObject.class);
        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
        user.getAsJsonArray("tokens").add(token);
        // The claimed reward's coupon, whose token_code the row and QR dialog must show.
        coupon = user.getAsJsonArray("coupons").get(0).getAsJsonObject();
        screen = couponRewards();
        // Two rows: the claimed reward first, then the token.
        return rows(screen, CouponTab.class, 2);
    }

    @Test
    public void myCouponsListRewardsThenTokensAndOpenTheirSheetAndQr() throws Exception {
        RecyclerView coupons = myCoupons();
        assertEquals("Free Cappuccino", text(coupons.getChildAt(0).findViewById(R.id.name)));
        assertEquals(coupon.get("token_code").getAsString(), text(coupons.getChildAt(0).findViewById(R.id.code)));
        assertEquals("Any coffee free", text(coupons.getChildAt(1).findViewById(R.id.name)));

        coupons.getChildAt(1).performClick();
        View sheet = shown(screen, BottomSheetFragmentCoupon.class).getView();
        assertEquals("Any coffee free", text(sheet.findViewById(R.id.name)));
        assertEquals("TK900", text(sheet.findViewById(R.id.code)));
        // use_limit 5 minus actul_used 2 leaves 3.
        assertEquals("Can be redeemed 3 times", text(sheet.findViewById(R.id.use_limit)));
        assertNotNull(((ImageView) sheet.findViewById(R.id.qr)).getDrawable());

        // The reward row's QR button opens a dialog that shows the code both as text and as an
        // image.
        coupons.getChildAt(0).findViewById(R.id.qr).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals(coupon.get("token_code").getAsString(), text(qr.findViewById(R.id.apply)));
        assertNotNull(((ImageView) qr.findViewById(R.id.qr)).getDrawable());
    }

    @Test
    public void aCouponRedeemedPushShowsItsMessageAndReloadsTheList() throws Exception {
        RecyclerView coupons = myCoupons();
        coupons.getChildAt(0).findViewById(R.id.qr).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();

        // The counter scans the coupon: the server marks it used and pushes couponRedeemed.
        coupon.addProperty("actul_used", "1");
        push("couponRedeemed", "Coupon redeemed", "Free Cappuccino was redeemed");
        // The push shows its body in an alert, and the QR dialog that was open is closed.
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Free Cappuccino was redeemed", text(message.findViewById(android.R.id.message)));
        assertFalse(qr.isShowing());

        // Confirming the alert reloads the list. The used coupon drops out, leaving only the
        // token's row.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView reloaded = rows(screen, CouponTab.class, 1);
        assertEquals("Any coffee free", text(reloaded.getChildAt(0).findViewById(R.id.name)));
    }
}
