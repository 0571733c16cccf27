/*
 * Pairs a points string with its valid_till string, both starting empty.
 */
package com.valteTo.aaqlain.models;

public class ExpireMOdel {

    public String points = "";
    public String valid_till = "";
}
