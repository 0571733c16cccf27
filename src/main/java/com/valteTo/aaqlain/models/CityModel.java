/*
 * Holds an int id, name, city and region strings, and an isSelected flag starting false.
 */
package com.valteTo.aaqlain.models;

public class CityModel {
    public int id = 0;
    public String name = "";
    public String city = "";
    public String region = "";
    public boolean isSelected = false;
}
