/*
 * Robolectric tests of the OTP screen: the right code, a wrong code, the resend and call-me
 * countdowns, and an incoming SMS. openOtp types a number on the login screen and builds the OTP
 * screen from the intent that the login screen starts. That intent's extras "otp" and "msg" serve
 * as the expected code and SMS text. Replies arrive asynchronously, so screens and toasts are
 * awaited.
 */
package com.lanvevio.valteTo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OTPActivityTest extends StandInTest {

    @Test
    public void theRightOtpOfANewUserLogsInAndOpensProfileEditing() throws Exception {
        OTPActivity otp = openOtp("9000000001");
        enter(otp, otp.getIntent().getStringExtra("otp"));
        Intent next = nextScreen(otp);

        assertEquals(EditProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("from"));
        assertTrue(App.isUserLoggedIn());
        assertEquals("0", App.userDetailsMainMOdel.verify);
        assertEquals(1002, (int) App.getUserDetails().users.id);
    }

    @Test
    public void aWrongOtpShowsTheServersMessageAndTheRightOneOfAVerifiedUserGoesHome() throws Exception {
        OTPActivity otp = openOtp("9876543210");
        String code = otp.getIntent().getStringExtra("otp");
        // This picks a six-digit code that cannot equal the one that was sent, whichever code that
        // is.
        enter(otp, code.equals("111111") ? "222222" : "111111");
        waitFor("the server's message", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(App.isUserLoggedIn());

        // Six digits over six fire no pin entry; Go sends them.
        enter(otp, code);
        otp.findViewById(R.id.go).performClick();
        assertEquals(MainHomeActivity.class.getName(), nextScreen(otp).getComponent().getClassName());
        assertTrue(App.isUserLoggedIn());
    }

    @Test
    public void afterTheCountdownResendAndOtpByCallWorkAndRestartIt() throws Exception {
        OTPActivity otp = openOtp("9876543210");
        View resend = otp.findViewById(R.id.resend_layout), call = otp.findViewById(R.id.otp_oncall_layout);
        assertEquals(View.GONE, resend.getVisibility());

        // Idling the main looper for 31 seconds runs the countdown's posted callbacks to the end.
        // Only then does the resend option appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        waitFor("the resend reply", () -> "OTP sent again to +91 9876543210".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, resend.getVisibility());

        // After a resend, the call option is still hidden at 25 seconds and shows by 31. This
        // means the resend restarted the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.GONE, call.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        waitFor("the call reply", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("You will get a call on +91 9876543210"));
        assertEquals(View.GONE, call.getVisibility());
        // The timer is read without idling, so it holds the value set when the call request
        // restarted the countdown.
        assertEquals("00 : 30", ((TextView) otp.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void anOtpSmsReachingTheOpenScreenHandsItsCodeOn() throws Exception {
        OTPActivity otp = openOtp("9876543210");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The SMS body is exactly the text the screen was started with. The assertion expects the
        // screen to take the code out of it and show that code as a toast.
        sms.putExtra("pdus", new Object[]{deliverPdu("919000012345", otp.getIntent().getStringExtra("msg"))});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otp.getIntent().getStringExtra("otp"), ShadowToast.getTextOfLatestToast());
    }

    /** Types a mobile number on the login screen and opens the OTP screen it starts. */
    private OTPActivity openOtp(String mobile) throws Exception {
        storeTheme();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.customer_phone_number_text)).setText(mobile);
        // Only the number is entered and nothing is tapped. nextScreen waits for whatever the
        // login screen starts on its own.
        return Robolectric.buildActivity(OTPActivity.class, nextScreen(login)).setup().get();
    }

    private static void enter(OTPActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(code);
    }

    private static Intent nextScreen(Activity from) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent from the queue, so it must be kept from the call that found it.
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, international sender, 7-bit text of plain characters). */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not octets: it is 12 for 919000012345.
        pdu.write(sender.length());
        pdu.write(0x91);
        // Digits are packed two per octet with the nibbles swapped, and an odd count is padded
        // with F. For "91" the octet is 1 << 4 | 9 = 0x19.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x52, 0x10, 0x21, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        // Each 7-bit character starts at bit 7i. For six characters that is 42 bits, which rounds
        // up to (42 + 7) / 8 = 6 octets.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // The compound |= narrows the shifted value to a byte, keeping only the bits that fit
            // in this octet.
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            // A character that starts at bit offset 0 or 1 fits inside its octet; from offset 2
            // on, its top bits spill into the next octet. For i = 1 (bit 7), one bit goes into
            // octet 0 and char >> 1 goes into octet 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }
}
