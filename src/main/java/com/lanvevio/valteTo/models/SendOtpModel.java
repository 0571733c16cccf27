/*
 * Holds an otp and its message as strings, plus current points as an int.
 */
package com.lanvevio.valteTo.models;

public class SendOtpModel {
    public SendOtpModel() {
    }

    public String otp_msg = "";
    public String otp = "";
    public int currentpoints = 0;

}
