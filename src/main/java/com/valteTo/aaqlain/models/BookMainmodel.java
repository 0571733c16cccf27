/*
 * Holds a list of BookletItem entries, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class BookMainmodel {
    public List<BookletItem> booklets = new ArrayList<>();
}
