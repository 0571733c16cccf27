/*
 * Wraps a list of TopUpModel entries, which starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class TopupMainModel {
    public TopupMainModel() {
    }

    public List<TopUpModel> topup = new ArrayList<>();

}
