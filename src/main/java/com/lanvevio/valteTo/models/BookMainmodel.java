/*
 * Wraps a list of booklets, which starts empty rather than null.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class BookMainmodel {
    public List<BookletItem> booklets = new ArrayList<>();

    public BookMainmodel() {
    }

}
