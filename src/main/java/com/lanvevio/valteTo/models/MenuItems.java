/*
 * Flat record for one menu item: ids linking it to a category and subcategory, then name, type,
 * price, description, discount, image, bestseller flag and priority, notes and status. Every field
 * is a string.
 */
package com.lanvevio.valteTo.models;

public class MenuItems {
    public MenuItems() {
    }

    public String id = "";
    public String category_id = "";
    public String subcategory_id = "";
    public String item_name = "";
    public String item_type = "";
    public String item_price = "";
    public String item_description = "";
    public String discount = "";
    public String item_image = "";
    public String bestseller = "";
    public String notes = "";
    public String status = "";
    public String bestseller_priority = "";

}
