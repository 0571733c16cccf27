/*
 * Holds a coupon's name, id and uses count as strings that start empty.
 */
package com.valteTo.aaqlain.models;

public class BookletCoupon {
    public String coupon_name = "";
    public String coupon_id = "";
    public String uses = "";
}
