/*
 * Text and styling for one content box: heading, detail text, links, an image permission flag,
 * background color or image, and a tag.
 */
package com.lanvevio.valteTo.models;

public class HomeBoxContentModel {
    public String heading = "";
    public String detailsTxt = "";
    public String pointNmember = "";
    public String knowmore = "";
    public String imagepermission="";

    public String bgColor="";
    public String bgImg="";
    public String tag = "";

    public HomeBoxContentModel() {
    }

}
