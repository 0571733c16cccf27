/*
 * Holds a booklet's int id with its name, coupon count, value and subaccount setting as strings,
 * and a BookletCoupon list that starts empty.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class BookletItem {

    public int booklet_id = 0;
    public String booklet_name = "";
    public String no_of_coupons = "";
    public String booklet_value = "";
    public String allowed_subaccount = "";
    public List<BookletCoupon> coupon_details = new ArrayList<>();
}
