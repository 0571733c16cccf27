/*
 * Holds the passbookdata list of PassBookModel rows, starting as an empty list.
 */
package com.valteTo.aaqlain.models;

import java.util.ArrayList;
import java.util.List;

public class PassBookMainmodel {
    public List<PassBookModel> passbookdata = new ArrayList<>();

}
