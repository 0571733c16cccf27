/*
 * One city or region entry with an id, names and a selection flag that starts false.
 */
package com.lanvevio.valteTo.models;

public class CityModel {
    public CityModel() {
    }

    public int id = 0;
    public String name = "";
    public String city = "";
    public String region = "";
    public boolean isSelected = false;

}
