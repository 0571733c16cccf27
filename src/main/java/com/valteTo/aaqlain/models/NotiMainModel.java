/*
 * Holds the notification list of NotiModel entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class NotiMainModel {
    public List<NotiModel> notification = new ArrayList<>();
}
