/*
 * Holds the topup list of TopUpModel entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class TopupMainModel {
    public List<TopUpModel> topup = new ArrayList<>();
}
