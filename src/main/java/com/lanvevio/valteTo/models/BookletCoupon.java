/*
 * Holds one coupon in a booklet: its name, id and uses, all as strings.
 */
package com.lanvevio.valteTo.models;

public class BookletCoupon {
    public BookletCoupon() {
    }

    public String coupon_name = "";
    public String coupon_id = "";
    public String uses = "";

}
