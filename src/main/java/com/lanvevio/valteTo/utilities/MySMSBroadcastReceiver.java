package com.lanvevio.valteTo.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    String otp = "";
    OtpListenter otpListenter;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void setOtpListenter(OtpListenter otpListenter) {
        this.otpListenter = otpListenter;
    }

    /**
     * Callback through which an OTP string is handed to whoever set it with setOtpListenter.
     */
    public interface OtpListenter {
        public void reciveOpt(String otp);
    }

}
