/*
 * Checks the login screen's mobile entry: a number that is too short toasts the check message and
 * starts nothing, while ten digits lead, after the server's reply, to the OTP screen. That intent
 * is expected to carry the server's pending OTP, its message and the number both bare and with the
 * +91 prefix.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.widget.EditText;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends StandInTest {

    @Test
    public void tenDigitsTypedRequestTheOtpAndOpenTheOtpScreen() throws Exception {
        // The theme is stored first because the landing is built here directly, not through the
        // splash.
        storeTheme();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.log_in).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        EditText mobile = login.findViewById(R.id.customer_phone_number_text);

        mobile.setText("98765");
        login.findViewById(R.id.go).performClick();
        // Five digits give the mob_no_check message, and the null next intent shows nothing was
        // started.
        assertEquals(login.getString(R.string.mob_no_check), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Only the text changes here, with no tap on go; the test then just waits for the OTP
        // screen to start.
        mobile.setText("9876543210");
        final Intent[] next = new Intent[1];
        waitFor("the OTP screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(OTPActivity.class.getName(), next[0].getComponent().getClassName());
        String otp = server.data().getAsJsonObject("users").getAsJsonObject("9876543210").get("pending_otp").getAsString();
        // The OTP passed on must equal the one the server recorded as pending for this number.
        assertEquals(otp, next[0].getStringExtra("otp"));
        assertTrue(next[0].getStringExtra("msg").startsWith(otp + " is your OTP"));
        assertEquals("9876543210", next[0].getStringExtra("mob"));
        // mySavedMob holds the number with the +91 prefix, and the toast shows the same prefix
        // followed by a space.
        assertEquals("+919876543210", next[0].getStringExtra("mySavedMob"));
        assertEquals("OTP sent to +91 9876543210", ShadowToast.getTextOfLatestToast());
    }
}
