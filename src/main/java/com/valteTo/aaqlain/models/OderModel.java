/*
 * Pairs a name with a link, both strings that start empty.
 */
package com.valteTo.aaqlain.models;

public class OderModel {
    public String name = "";
    public String link = "";
}
