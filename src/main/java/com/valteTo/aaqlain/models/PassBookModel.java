/*
 * Holds one row's date, time, bill amount and number, credit, validity, comment and type, all as
 * strings.
 */
package com.valteTo.aaqlain.models;

public class PassBookModel {

    public String date = "";
    public String time = "";
    public String bill_amt = "";
    public String bill_num = "";
    public String credit = "";
    public String validity = "";
    public String comment = "";
    public String type = "";
}
