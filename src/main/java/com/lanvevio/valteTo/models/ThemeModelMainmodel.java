/*
 * Wraps a ThemeModel that is created with the wrapper, so theme starts non-null.
 */
package com.lanvevio.valteTo.models;

import com.lanvevio.valteTo.network.ThemeModel;

public class ThemeModelMainmodel {
    public ThemeModelMainmodel() {
    }

    public ThemeModel theme = new ThemeModel();

}
