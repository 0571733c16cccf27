/*
 * Plain holder pairing a display name with a selected flag.
 */
package com.valteTo.aaqlain.activities;

public class OutletItem {
    public String name = "";
    public boolean selected = false;
}
