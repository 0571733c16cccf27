/*
 * Wraps the top level of a menu as a list of MenuMainmodel entries, starting empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class MenuBaseMainmodel {
    public MenuBaseMainmodel() {
    }

    public List<MenuMainmodel> menu = new ArrayList<>();

}
