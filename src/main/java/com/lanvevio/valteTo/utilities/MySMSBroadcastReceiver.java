/*
 * Receives SMS broadcasts, pulls a six-digit code out of each message part and passes it to the
 * registered OtpListenter. setOtpListenter has to be called before messages arrive, because
 * without a listener any match is dropped and otp is not updated.
 */
package com.lanvevio.valteTo.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    String otp = "";
    OtpListenter otpListenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the first six-digit run of an incoming message's body to the listener.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // A longer digit run still matches on its first six digits, e.g. 12345678 yields
            // 123456; each part of a multipart message is searched on its own.
            Matcher matcher = Pattern.compile("\\d{6}").matcher(message.getMessageBody());
            if (matcher.find() && otpListenter != null) {
                otp = matcher.group();
                otpListenter.reciveOpt(otp);
            }
        }
    }

    public void setOtpListenter(OtpListenter otpListenter) {
        this.otpListenter = otpListenter;
    }

    public interface OtpListenter {
        public void reciveOpt(String otp);
    }

}
