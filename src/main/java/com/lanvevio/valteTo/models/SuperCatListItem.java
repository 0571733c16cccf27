/*
 * One menu category under a super category, with name, notes, status, an expand flag starting
 * false, and its subcategories in a list that starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class SuperCatListItem {
    public SuperCatListItem() {
    }

    public String id = "";
    public String supercategory_id = "";
    public String category_name = "";
    public String notes = "";
    public String status = "";
    public boolean isExpand = false;
    public List<SubCatListITem> sub_category = new ArrayList<>();

}
