/*
 * Wraps a list of notifications, which starts empty rather than null.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class NotiMainModel {
    public NotiMainModel() {
    }

    public List<NotiModel> notification = new ArrayList<>();

}
