/*
 * Describes one outlet speciality: name, image, description, date and status, rating data, and
 * settings for rating, comments and color or image display.
 */
package com.lanvevio.valteTo.models;

public class ScplalitiesItem {
    public int id = 0;
    public String merchant_id = "";
    /**
     * outlet_id is an int while merchant_id is a string, and rating is a double while countrating
     * is a string.
     */
    public int outlet_id = 0;
    public String name = "";
    public String image = "";
    public String description = "";
    public String current_date = "";
    public String status = "";
    public double rating = 0d;
    public String countrating = "";
    public String comment_heading = "";
    public String rating_permission = "";
    public String comment_permission = "";
    public String rating_heading = "";
    public String speciality_col_image_permission = "";
    public String speciality_color_value = "";
    public String speciality_image_value = "";

    public ScplalitiesItem() {
    }

}
