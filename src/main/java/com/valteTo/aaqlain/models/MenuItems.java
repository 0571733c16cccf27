/*
 * Holds one item's ids, name, type, price, description, discount, image, bestseller flag, notes,
 * status and bestseller priority as strings. Each string starts empty.
 */
package com.valteTo.aaqlain.models;

public class MenuItems {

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
