/*
 * Describes one outlet: contact details, about text, social and ordering links and status, with
 * nested lists of banners, photos, specialities and three separate announcement lists. Every list
 * starts empty, so callers can iterate without null checks unless something sets a list to null.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class OutletModel {
    public OutletModel() {
    }

    /**
     * Selection state kept beside the outlet data, starting false.
     */
    public boolean selected = false;

    public int id = 0;
    public String merchant_id = "";
    public String type = "";
    public String outletname = "";
    public String outlet_image = "";
    public String address = "";
    public String mobile = "";
    public String email = "";
    public String about_us = "";
    public String priority = "";
    public String photos_permission = "";
    public String photos_name = "";
    public String website_link = "";
    public String facebook_link = "";
    public String twitter_link = "";
    public String zomato_link = "";
    public String instagram_link = "";
    public String swiggy_order_link = "";
    public String zomato_order_link = "";
    public String foodpanda_order_link = "";
    public String status = "";
    public List<Bannaritem> banners = new ArrayList<>();
    public List<OutletPhoto> photos = new ArrayList<>();
    public List<ScplalitiesItem> specilitys = new ArrayList<>();
    public List<Announcement> announcement = new ArrayList<>();
    public String aboutus_heading = "";
    public String aboutus_permission = "";
    public String whatsapp_link = "";
    public String google_link = "";
    /**
     * announcement2 and announcement3 are separate lists of the same Announcement type; nothing
     * here ties them to announcement.
     */
    public List<Announcement> announcement2 = new ArrayList<>();
    public List<Announcement> announcement3 = new ArrayList<>();

}
