/*
 * Describes a merchant card: id and loyalty type as ints, plus name, blocked and active flags,
 * address, city, region and card type as strings.
 */
package com.lanvevio.valteTo.models;

public class MerchantDetails {
    public MerchantDetails() {
    }

    public int merchant_id = 0;
    public String name = "";
    public int loyatly_type = 0;
    public String is_blocked = "";
    public String is_active = "";
    public String address = "";
    public String city = "";
    public String region = "";
    public String card_type = "";

}
