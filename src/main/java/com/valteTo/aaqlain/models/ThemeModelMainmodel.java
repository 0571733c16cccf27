/*
 * Wraps one ThemeModel in the theme field, created when this object is constructed.
 */
package com.valteTo.aaqlain.models;

import com.valteTo.aaqlain.network.ThemeModel;

public class ThemeModelMainmodel {
    public ThemeModel theme = new ThemeModel();
}
