/*
 * Holds an otp string with its date and time, all starting empty.
 */
package com.valteTo.aaqlain.models;

public class RecentOptMainmodel {

    public String otp = "";
    public String date = "";
    public String time = "";
}
