/*
 * Holds the outlets list of OutletModel entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class OutletMainmodel {
    public List<OutletModel> outlets = new ArrayList<>();
}
