/*
 * One outlet photo with image and banner image names, status and an int banner priority.
 */
package com.lanvevio.valteTo.models;

public class OutletPhoto {
    public OutletPhoto() {
    }

    public int id = 0;
    public String outlet_id = "";
    public String image = "";
    public String banner_image = "";
    public String status = "";
    public int banner_priority = 0;

}
