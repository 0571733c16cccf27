/*
 * Holds a top-up option's int id with its name, credit and price as strings.
 */
package com.valteTo.aaqlain.models;

public class TopUpModel {

    public int id = 0;
    public String name = "";
    public String credit = "";
    public String price = "";
}
