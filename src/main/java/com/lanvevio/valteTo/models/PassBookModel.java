/*
 * One passbook entry: date, time, bill amount and number, credit, validity, comment and type, all
 * strings.
 */
package com.lanvevio.valteTo.models;

public class PassBookModel {
    public PassBookModel() {
    }

    public String date = "";
    public String time = "";
    public String bill_amt = "";
    public String bill_num = "";
    public String credit = "";
    public String validity = "";
    public String comment = "";
    public String type = "";

}
