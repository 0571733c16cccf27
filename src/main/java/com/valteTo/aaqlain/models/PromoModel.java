/*
 * Holds a promo's name, code, terms, valid days, valid timing and end date as strings.
 */
package com.valteTo.aaqlain.models;

public class PromoModel {

    public String promo_name = "";
    public String promo_code = "";
    public String terms = "";
    public String valid_days = "";
    public String valid_timing = "";
    public String end_date = "";
}
