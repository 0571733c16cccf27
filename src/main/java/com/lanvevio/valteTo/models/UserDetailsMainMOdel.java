/*
 * Combines a user's details and card with balance, verify state, point expiry list and message,
 * loyalty details, redeem limits and passbook banners stored as OutletPhoto.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsMainMOdel {
    /**
     * Both nested objects are created up front, so cards and users start non-null.
     */
    public MerchantDetails cards = new MerchantDetails();
    public UserDetailsMOdel users = new UserDetailsMOdel();
    public String current_balance = "";
    public String verify = "";
    public List<ExpireMOdel> point_expire = new ArrayList<>();
    public String point_expire_msg = "";
    public String loylty_details = "";
    public String max_redeem_gbill = "";
    public String mim_balance_redeem = "";
    public String maxallow_redeem_trans = "";
    public String limit_max_redeem = "";
    public List<OutletPhoto> passbook_banner = new ArrayList<>();
}
