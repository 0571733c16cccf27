/*
 * One top-up option: an int id, with name, credit and price as strings.
 */
package com.lanvevio.valteTo.models;

public class TopUpModel {
    public TopUpModel() {
    }

    public int id = 0;
    public String name = "";
    public String credit = "";
    public String price = "";

}
