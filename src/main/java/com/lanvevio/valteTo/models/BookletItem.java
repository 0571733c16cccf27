/*
 * Describes one booklet with its id, name, coupon count, value and subaccount setting, plus the
 * list of coupons it holds, which starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class BookletItem {
    public BookletItem() {
    }

    public int booklet_id = 0;
    public String booklet_name = "";
    public String no_of_coupons = "";
    public String booklet_value = "";
    public String allowed_subaccount = "";

    public List<BookletCoupon> coupon_details = new ArrayList<>();

}
