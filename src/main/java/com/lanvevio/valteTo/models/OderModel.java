/*
 * Pairs a display name with a link, both empty by default.
 */
package com.lanvevio.valteTo.models;

public class OderModel{

    public OderModel() {
    }

    public String name = "";
    public String link = "";
}
