/*
 * Holds an OTP message and code as strings, and currentpoints as an int.
 */
package com.valteTo.aaqlain.models;

public class SendOtpModel {

    public String otp_msg = "";
    public String otp = "";
    public int currentpoints = 0;
}
