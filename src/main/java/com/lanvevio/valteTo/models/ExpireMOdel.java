/*
 * Pairs a points amount with the date it stays valid until, both strings.
 */
package com.lanvevio.valteTo.models;

public class ExpireMOdel {
    public ExpireMOdel() {
    }

    public String points = "";
    public String valid_till = "";
}
