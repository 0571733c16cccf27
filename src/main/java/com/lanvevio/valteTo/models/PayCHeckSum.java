/*
 * Carries a checksum together with the order, customer, contact, amount, callback url and merchant
 * id fields, all strings.
 */
package com.lanvevio.valteTo.models;

public class PayCHeckSum {
    public PayCHeckSum() {
    }

    public String checksum = "";
    public String orderid = "";
    public String custid = "";
    public String mobileno = "";
    public String email = "";
    public String txnamount = "";
    public String callbackUrl = "";
    public String merchant_mid = "";

}
