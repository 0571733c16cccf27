/*
 * Holds the menu list of MenuMainmodel entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class MenuBaseMainmodel {
    public List<MenuMainmodel> menu = new ArrayList<>();
}
