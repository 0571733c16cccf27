/*
 * Holds the promos list of PromoModel entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class PromoMainMOdel {
    public List<PromoModel> promos = new ArrayList<>();
}
