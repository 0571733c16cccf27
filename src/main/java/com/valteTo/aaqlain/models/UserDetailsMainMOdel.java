/*
 * Groups a UserDetailsMOdel and a MerchantDetails record, both created on construction, with
 * balance, verify, redemption-limit and loyalty strings. It also holds lists of ExpireMOdel
 * entries and OutletPhoto banners.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsMainMOdel {

    public UserDetailsMOdel users = new UserDetailsMOdel();
    public MerchantDetails cards = new MerchantDetails();

    public String current_balance = "";
    public String verify = "";
    public String max_redeem_gbill = "";
    public String mim_balance_redeem = "";
    public String maxallow_redeem_trans = "";
    public String limit_max_redeem = "";
    public String loylty_details = "";


    public String point_expire_msg = "";
    /**
     * Both lists start empty, so a new instance can be iterated without null checks.
     */
    public List<ExpireMOdel> point_expire = new ArrayList<>();
    public List<OutletPhoto> passbook_banner = new ArrayList<>();
}
