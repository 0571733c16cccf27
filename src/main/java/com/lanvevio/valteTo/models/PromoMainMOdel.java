/*
 * Wraps a list of PromoModel entries, which starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class PromoMainMOdel {
    public PromoMainMOdel() {
    }
    public List<PromoModel> promos = new ArrayList<>();

}
