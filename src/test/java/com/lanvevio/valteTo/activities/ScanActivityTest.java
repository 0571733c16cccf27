/*
 * Robolectric tests of the QR scanner opened from the home's scan icon. decode passes text
 * straight to the result handler kept in the scanner view's private field, which is read by
 * reflection, so no camera frame is needed. The server's reply then shows as a dialog or a toast.
 * The tests read the seeded user's balance from the server data to confirm a code is credited or
 * not. They also check that the home and the inbox reflect a credit.
 */
package com.lanvevio.valteTo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanActivityTest extends StandInTest {

    private JsonObject seededUser() {
        return server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
    }

    /**
     * Hands the text to the result handler the scanner view holds, as the view does with a decoded
     * frame: it lets go of the handler first, so the preview stays stopped until it is resumed.
     */
    private static void decode(ScanActivity scan, String text) throws Exception {
        ZXingScannerView.ResultHandler held = handler(scan);
        handlerField().set(scannerView(scan), null);
        held.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private static ZXingScannerView scannerView(ScanActivity scan) {
        return (ZXingScannerView) ((ViewGroup) scan.findViewById(R.id.barCodeScanner)).getChildAt(0);
    }

    private static Field handlerField() throws Exception {
        // mResultHandler is private to ZXingScannerView, so the handler is read and cleared
        // through this accessible Field.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        return handler;
    }

    private static ZXingScannerView.ResultHandler handler(ScanActivity scan) throws Exception {
        return (ZXingScannerView.ResultHandler) handlerField().get(scannerView(scan));
    }

    private static String pointsBox(MainHomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.grid);
        // This returns an empty string while the grid is missing or empty, so the startsWith
        // checks keep waiting instead of failing on a null view.
        return grid == null || grid.getChildCount() == 0 ? "" : text(grid.getChildAt(0), R.id.credits_tv);
    }

    @Test
    public void theScanIconOpensTheScannerWhoseCodeCreditsTheUserOnceAndReachesTheInbox() throws Exception {
        login("9876543210");
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = controller.get();
        // The balance text must start with "100 " including the space, so a value such as 1000
        // cannot match.
        waitFor("the home's balance", () -> home.findViewById(R.id.scan) != null && pointsBox(home).startsWith("100 "));
        home.findViewById(R.id.scan).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, next).setup().get();

        // Scanning this text raises the server balance from 100 to 150.
        decode(scan, "basicQr_QR1001,QR1002");
        waitFor("the server's message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("50 points have been added to your account",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(150, seededUser().get("balance").getAsInt());
        // The scanner stays open while the dialog shows, and it finishes only after the dialog's
        // positive button is tapped.
        assertFalse(scan.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the scanner to close", scan::isFinishing);
        // The home is paused and resumed, as when the scanner closes over it, and the new balance
        // is awaited after that.
        controller.pause().resume();
        waitFor("the home's credited balance", () -> pointsBox(home).startsWith("150 "));

        home.findViewById(R.id.noti_icon).performClick();
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // The credit adds a second notification, which is listed first, above the joining one.
        waitFor("the inbox rows", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Points credited", ((TextView) list.getChildAt(0).findViewById(R.id.overview_title)).getText().toString());
    }

    @Test
    public void aReusedOrUnknownCodeShowsTheServersErrorClosesTheScannerAndCreditsNothing() throws Exception {
        login("9876543210");
        // Marking QR1001 as already used makes the server reject it. Both rejected codes close the
        // scanner and show the server's text as a toast.
        seededUser().getAsJsonArray("qr_used").add("QR1001");

        // The scanner is built without an intent, so these cases don't depend on extras passed
        // from the home.
        ScanActivity reused = Robolectric.buildActivity(ScanActivity.class).setup().get();
        decode(reused, "basicQr_QR1001");
        waitFor("the scanner to close", reused::isFinishing);
        assertTrue(ShadowToast.showedToast("You have already used this QR code"));

        ScanActivity unknown = Robolectric.buildActivity(ScanActivity.class).setup().get();
        decode(unknown, "basicQr_QR9999");
        waitFor("the scanner to close", unknown::isFinishing);
        assertTrue(ShadowToast.showedToast("This QR code is not known"));
        assertEquals(100, seededUser().get("balance").getAsInt());
    }

    @Test
    public void aCodeThatIsNotTheMerchantsKeepsTheScannerScanning() throws Exception {
        login("9876543210");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Neither text is taken as a merchant code: one holds the code after other characters, and
        // the other is the bare prefix with nothing after it.
        for (String text : new String[]{"https://example.com/basicQr_QR1001", "basicQr"}) {
            decode(scan, text);
            // The activity has set itself as the handler again after decode cleared it, so
            // scanning carries on.
            assertEquals(scan, handler(scan));
            assertFalse(scan.isFinishing());
        }
        assertEquals(100, seededUser().get("balance").getAsInt());
    }
}
