/*
 * Holds a checksum string alongside the order id, customer id, mobile, email, amount, callback URL
 * and merchant id.
 */
package com.valteTo.aaqlain.models;

public class PayCHeckSum {

    public String checksum = "";
    public String orderid = "";
    public String custid = "";
    public String mobileno = "";
    public String email = "";
    public String txnamount = "";
    public String callbackUrl = "";
    public String merchant_mid = "";
}
