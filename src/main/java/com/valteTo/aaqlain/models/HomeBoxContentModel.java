/*
 * Holds the strings for one box: heading, details, tag, points text, link text, image permission,
 * background colour and background image.
 */
package com.valteTo.aaqlain.models;

public class HomeBoxContentModel {

    public String heading = "";
    public String detailsTxt = "";
    public String tag = "";
    public String pointNmember = "";
    public String knowmore = "";
    public String imagepermission = "";
    public String bgColor = "";
    public String bgImg = "";
}
