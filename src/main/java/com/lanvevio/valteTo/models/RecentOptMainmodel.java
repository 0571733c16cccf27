/*
 * Holds an otp value with its date and time, all strings.
 */
package com.lanvevio.valteTo.models;

public class RecentOptMainmodel {
    public RecentOptMainmodel() {
    }

    public String otp = "";
    public String date = "";
    public String time = "";

}
