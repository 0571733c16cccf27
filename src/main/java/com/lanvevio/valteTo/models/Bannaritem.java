/*
 * Holds one banner entry for an outlet: its images, priority, status and a url, all defaulting to
 * empty.
 */
package com.lanvevio.valteTo.models;

public class Bannaritem {
    public int id = 0;
    public String merchant_id = "";
    public String outlet_id = "";
    public String banner_image = "";
    public String banner_priority = "";
    public String status = "";
    public String image = "";
    public String url = "";

    public Bannaritem() {
    }

}
