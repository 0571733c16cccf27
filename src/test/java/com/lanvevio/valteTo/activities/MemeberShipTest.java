/*
 * Tests the membership screen opened from the home's "My Membership" box: balance and expiry text,
 * the passbook banners and write-up, the redeem checks with their messages and QR popups, and the
 * push that ends a redemption. Each test edits the server's user or merchant record and then logs
 * in, so the screen reads the changed values. redeem types a bill, taps Redeem and returns the
 * toast it caused, after clearing older ones.
 */
package com.lanvevio.valteTo.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.models.OutletPhoto;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemeberShipTest extends StandInTest {

    /**
     * Asserting the started class first gives a plain failure if the box opens some other screen.
     */
    private MemeberShip membership() {
        Intent intent = openHomeBox("My Membership");
        assertEquals(MemeberShip.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MemeberShip.class, intent).setup().get();
    }

    private JsonObject user() {
        return server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Types the bill and taps Redeem; answers the toast shown, if any. */
    private static String redeem(MemeberShip screen, String amount, String billNo) {
        // Clearing toasts first means a null result shows this tap toasted nothing, rather than
        // echoing an older message.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edit_point)).setText(amount);
        ((EditText) screen.findViewById(R.id.bill_no)).setText(billNo);
        screen.findViewById(R.id.redem).performClick();
        shadowOf(screen.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theMembershipBoxOpensBalanceExpiryBannersAndWriteUp() throws Exception {
        // An expiry date ten days ahead in ISO form, which the expiry list must show in the
        // screen's own date format.
        String soon = LocalDate.now().plusDays(10).toString();
        user().getAsJsonArray("lots").get(0).getAsJsonObject().addProperty("valid_till", soon);
        login("9876543210");
        MemeberShip screen = membership();

        assertEquals("100 points", text(screen.findViewById(R.id.point)));
        assertEquals("100 points Expiring in 30 days", text(screen.findViewById(R.id.txt)));
        // The drop control reveals the hidden expiry list, and idling lets it lay out before its
        // rows are read.
        screen.findViewById(R.id.drop).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hideview).getVisibility());
        RecyclerView expiry = screen.findViewById(R.id.recyclerView);
        assertEquals(1, expiry.getAdapter().getItemCount());
        assertEquals("100", text(expiry.getChildAt(0).findViewById(R.id.credits_tv)));
        // The row's date is the stored expiry passed through BaseActivity.getDateThFormat.
        assertEquals(BaseActivity.getDateThFormat(soon), text(expiry.getChildAt(0).findViewById(R.id.date)));
        // The banner list shows two entries and the write-up equals the stored theme's
        // writeup_text.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView_pic)).getAdapter().getItemCount());
        assertEquals(App.getMyTheme().writeup_text, text(screen.findViewById(R.id.details)));
    }

    @Test
    public void passbookBannersFollowTheirPriority() throws Exception {
        // TimSort asks a comparator for "greater" only when it merges runs, which it does from 32 items on.
        JsonArray banners = new JsonArray();
        for (int i = 0; i < 40; i++) {
            JsonObject banner = new JsonObject();
            banner.addProperty("banner_image", "img/passbook1.png");
            // i * 7 % 40 gives each of 0 to 39 once, because 7 and 40 share no factor, in a
            // scrambled order: 0, 7, 14, 21, 28, 35, 2, 9 and on.
            banner.addProperty("banner_priority", i * 7 % 40);
            banners.add(banner);
        }
        server.data().getAsJsonObject("merchant").add("passbook_banner", banners);
        login("9876543210");
        MemeberShip screen = membership();

        List<OutletPhoto> shown = ((MemeberShip.PictureOutletAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView_pic)).getAdapter()).photos;
        assertEquals(40, shown.size());
        for (int i = 0; i < 40; i++) {
            // The adapter's photos must be sorted ascending, position i holding priority i.
            assertEquals(i, shown.get(i).banner_priority);
        }
    }

    @Test
    public void redeemChecksTheBillThenShowsTheQrForTheShareTheBalanceAllows() throws Exception {
        login("9876543210");
        MemeberShip screen = membership();

        // An empty amount is checked first, then an empty bill number, each stopping the redeem
        // with its toast.
        assertEquals("Enter bill amount", redeem(screen, "", "B1"));
        assertEquals("Enter bill number", redeem(screen, "100", ""));
        // A bill of 100 allows at most half, 50, against a balance of 100, so the popup redeems 50
        // and 100 - 50 = 50 remains.
        assertEquals("Maximum 50% of bill amount can be redeemed", redeem(screen, "100", "B1"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("50", text(popup.findViewById(R.id.popup_redeeming_balance_value)));
        assertEquals("50", text(popup.findViewById(R.id.popup_remaining_balance_value)));
        assertEquals("Get the QR code scanned to redeem 50 points", text(popup.findViewById(R.id.popup_r_points_qr_dialog)));
        assertNotNull(((ImageView) popup.findViewById(R.id.popup_redeeming_qr_code)).getDrawable());
        // Tapping the QR opens a larger copy under the same heading.
        popup.findViewById(R.id.popup_redeeming_qr_code).performClick();
        Dialog bigger = ShadowDialog.getLatestDialog();
        assertEquals("Get the QR code scanned to redeem 50 points", text(bigger.findViewById(R.id.popup_bigger_qr_heading)));
        assertNotNull(((ImageView) bigger.findViewById(R.id.popup_bigger_qr_image)).getDrawable());
        popup.dismiss();
        bigger.dismiss();

        // A bill of 400 would allow 200 by the half rule, but the balance is 100, so the popup
        // redeems 100.
        assertEquals("Your balance is only 100", redeem(screen, "400", "B2"));
        assertEquals("100", text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_redeeming_balance_value)));
    }

    @Test
    public void redeemKeepsTheCapTheMinimumBalanceAndStampCounts() throws Exception {
        user().addProperty("balance", 1000);
        login("9876543210");
        // With a balance of 1000, a bill of 2000 would allow 1000 by half, which the
        // single-transaction cap cuts to 500.
        assertEquals("Maximum 500 points can be redeemed in a single transaction", redeem(membership(), "2000", "B1"));
        assertEquals("500", text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_redeeming_balance_value)));

        user().addProperty("balance", 60);
        login("9876543210");
        MemeberShip low = membership();
        // Resetting dialogs lets the null check show that no popup opened for a balance of 60,
        // below the minimum of 100.
        ShadowDialog.reset();
        assertEquals("Minimum balance required to redeem is 100", redeem(low, "100", "B2"));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With loyatly_type set to 1 the messages below speak of stamps instead of points.
        server.data().getAsJsonObject("merchant").addProperty("loyatly_type", 1);
        login("9876543210");
        MemeberShip stamps = membership();
        // The balance is still 60: a bill of 61, above it, is refused with the amount message,
        // while 5 gives no toast and leaves 60 - 5 = 55.
        assertEquals("Enter bill amount", redeem(stamps, "61", "B3"));
        assertEquals(null, redeem(stamps, "5", "B3"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Get the QR code scanned to redeem 5 stamps.", text(popup.findViewById(R.id.popup_r_points_qr_dialog)));
        assertEquals("55", text(popup.findViewById(R.id.popup_remaining_balance_value)));
    }

    @Test
    public void aCreditsRedeemedPushShowsItsMessageThenReturnsHome() throws Exception {
        login("9876543210");
        MemeberShip screen = membership();
        redeem(screen, "100", "B1");
        Dialog popup = ShadowDialog.getLatestDialog();

        // The push arrives while the redeem popup is still open, as it would after the QR is
        // scanned.
        push("creditsRedeemed", "Points redeemed", "50 points were redeemed on bill B1");

        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("50 points were redeemed on bill B1", text(message.findViewById(android.R.id.message)));
        // Confirming the message closes the redeem popup, starts home and finishes this screen.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(MainHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
