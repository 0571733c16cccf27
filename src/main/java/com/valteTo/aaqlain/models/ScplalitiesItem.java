/*
 * Holds one entry's text, image, date, status, heading, permission and colour or image settings as
 * strings, with int id and outlet_id. All strings start empty.
 */
package com.valteTo.aaqlain.models;

public class ScplalitiesItem {

    public int id = 0;
    public String merchant_id = "";
    public int outlet_id = 0;
    public String name = "";
    public String image = "";
    public String description = "";
    public String current_date = "";
    public String status = "";

    /**
     * rating is a double starting at 0, while countrating is kept as a string.
     */
    public double rating = 0;
    public String countrating = "";
    public String comment_heading = "";
    public String rating_permission = "";
    public String comment_permission = "";
    public String rating_heading = "";
    public String speciality_col_image_permission = "";
    public String speciality_color_value = "";
    public String speciality_image_value = "";

}
