/*
 * Plain row holder with a display name, empty by default, and a selected flag.
 */
package com.lanvevio.valteTo.activities;

public class OutletItem {
    public String name = "";
    public boolean selected = false;
}
