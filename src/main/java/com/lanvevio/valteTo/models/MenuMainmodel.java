/*
 * One top-level menu group with name, notes and status, holding its categories as a list of
 * SuperCatListItem.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class MenuMainmodel {
    public MenuMainmodel() {
    }

    public String id = "";
    public String supercategory_name = "";
    public String notes = "";
    public String status = "";
    public List<SuperCatListItem> category = new ArrayList<>();

}
