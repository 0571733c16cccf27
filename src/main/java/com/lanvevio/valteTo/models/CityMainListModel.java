/*
 * Groups two lists of CityModel, one for cities and one for regions, both starting empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class CityMainListModel {
    public CityMainListModel() {
    }

    public List<CityModel> city = new ArrayList<>();
    public List<CityModel> region = new ArrayList<>();
}
