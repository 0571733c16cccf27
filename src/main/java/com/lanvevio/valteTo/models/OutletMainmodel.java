/*
 * Wraps a list of OutletModel entries, which starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class OutletMainmodel {
    public OutletMainmodel() {
    }

    public List<OutletModel> outlets = new ArrayList<>();
}
