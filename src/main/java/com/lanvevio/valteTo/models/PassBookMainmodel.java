/*
 * Wraps passbook entries as a list, which starts empty.
 */
package com.lanvevio.valteTo.models;

import java.util.ArrayList;
import java.util.List;

public class PassBookMainmodel {
    public PassBookMainmodel() {
    }
    public List<PassBookModel> passbookdata = new ArrayList<>();

}
