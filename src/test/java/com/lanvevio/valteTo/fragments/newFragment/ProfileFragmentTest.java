/*
 * A Robolectric test that logs in, opens MainHomeActivity's profile tab and checks the user's
 * details on screen. It decodes the identity QR code with ZXing, checks the referral share intent,
 * and logs out. Logging out must finish the activity and restart SplashActivity in a fresh task.
 * The test then starts that Splash screen, which, with no user logged in, must route to
 * LandingActivity.
 */
package com.lanvevio.valteTo.fragments.newFragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.activities.LandingActivity;
import com.lanvevio.valteTo.activities.MainHomeActivity;
import com.lanvevio.valteTo.activities.SplashActivity;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends StandInTest {

    @Test
    public void profileShowsTheUserItsQrSharesTheReferralAndLogsOut() throws Exception {
        login("9876543210");
        final MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.footer_menu_profile_btn).performClick();
        // Idling the main looper runs the fragment transaction that the tap posted; without it,
        // findFragmentById could still return the previous fragment.
        shadowOf(home.getMainLooper()).idle();
        View view = home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container).getView();

        assertEquals("Asha Rao", text(view, R.id.name));
        assertEquals("9876543210", text(view, R.id.tv_mob));
        assertEquals("asha@example.com", text(view, R.id.tv_email));
        assertEquals("21 Carter Road", text(view, R.id.tv_address));
        assertEquals("Mumbai", text(view, R.id.tv_cty));
        assertEquals("Bandra", text(view, R.id.tv_rgn));
        // The expected date is produced by the app's own formatter, so this checks that the raw
        // date goes through App.getDataTHformat rather than a fixed display string.
        assertEquals(App.getDataTHformat("1990-04-12"), text(view, R.id.tv_dob));
        assertEquals("SC1001", text(view, R.id.unique_id));
        // The referral code shown is the user's mobile number.
        assertEquals("Share your code : 9876543210", text(view, R.id.tv_reffer_code));

        // The identity QR holds the user's name, mobile, unique id and email.
        view.findViewById(R.id.scan_image).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr)).getDrawable()).getBitmap();
        // The pixel array holds width times height ARGB ints; a stride of one width copies the
        // rows back to back, which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded QR text is parsed as a JSON object whose keys are checked below.
        JsonObject identity = new JsonParser().parse(payload).getAsJsonObject();
        assertEquals("Asha Rao", identity.get("name").getAsString());
        assertEquals("9876543210", identity.get("mobile").getAsString());
        assertEquals("SC1001", identity.get("uniqueId").getAsString());
        assertEquals("asha@example.com", identity.get("email").getAsString());
        qr.findViewById(R.id.apply).performClick();
        assertFalse(qr.isShowing());

        view.findViewById(R.id.reffer_lay).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text ends with a Play Store link built from the running package name, so the
        // expected string follows the build's application id.
        assertEquals("I earn points at Sample Cafe with the Sample Cafe app. Join with my referral code 9876543210"
                + " and start earning too: https://play.google.com/store/apps/details?id="
                + home.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        view.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation first; only the dialog's go button logs the user out.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_go_button).performClick();
        assertFalse(App.isUserLoggedIn());
        assertTrue(home.isFinishing());
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the Splash intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());

        // Logged out, Splash takes the login route: the theme's landing page, whose button signs in.
        final SplashActivity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        final Intent[] route = new Intent[1];
        // Polls until Splash has started its next activity, keeping that intent in the one-element
        // array for the check below.
        waitFor("the login route", () -> (route[0] = shadowOf(next).getNextStartedActivity()) != null);
        assertEquals(LandingActivity.class.getName(), route[0].getComponent().getClassName());
    }
}
