/*
 * Holds a super category's id, name, notes and status, and its list of SuperCatListItem
 * categories, which starts empty.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class MenuMainmodel {

    public String id = "";
    public String supercategory_name = "";
    public String notes = "";
    public String status = "";

    public List<SuperCatListItem> category = new ArrayList<>();
}
