/*
 * Holds two CityModel lists, city and region, each starting empty.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class CityMainListModel {
    public List<CityModel> city = new ArrayList<>();
    public List<CityModel> region = new ArrayList<>();
}
