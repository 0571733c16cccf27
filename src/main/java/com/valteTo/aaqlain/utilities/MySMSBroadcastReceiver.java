/*
 * Broadcast receiver that keeps an OtpListenter callback, set through setOtpListenter, and an otp
 * string; onReceive leaves both untouched.
 */
package com.valteTo.aaqlain.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    public MySMSBroadcastReceiver() {
    }
    String otp="";
    @Override
    public void onReceive(Context context, Intent intent) {

    }

    OtpListenter otpListenter;

    public void setOtpListenter(OtpListenter otpListenter) {
        this.otpListenter = otpListenter;
    }

    /**
     * Single-method callback that receives an OTP string.
     */
    public interface OtpListenter {
        void reciveOpt(String otp);
    }
}
