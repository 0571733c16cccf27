/*
 * Plain data holder for an announcement tied to a merchant and outlet, with dates, timing, terms
 * and rating or comment settings, all kept as strings.
 */
package com.lanvevio.valteTo.models;

public class Announcement {
    public Announcement() {
    }

    /**
     * id starts at 0 and every string at empty, so an instance never filled in reads as zero or
     * empty, not null.
     */
    public int id = 0;
    public String merchant_id = "";
    public String outlet_id = "";
    public String name = "";
    public String image = "";
    public String description = "";
    public String start_date = "";
    public String end_date = "";
    public String timing = "";
    public String rating_permission = "";
    public String valid_days = "";
    public String terms = "";
    public String status = "";
    public String rating_heading = "";
    public String tnc_heading = "";
    public String class_rating = "";
    public String comment_permission = "";
    public String comment_heading = "";

}
