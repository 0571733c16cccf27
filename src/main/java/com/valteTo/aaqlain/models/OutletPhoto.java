/*
 * Holds an image entry's id, outlet id, image, banner image and status, with banner_priority kept
 * as an int.
 */
package com.valteTo.aaqlain.models;

public class OutletPhoto {

    public int id = 0;
    public String outlet_id = "";
    public String image = "";

    public String banner_image = "";
    public String status = "";
    public int banner_priority = 0;
}
