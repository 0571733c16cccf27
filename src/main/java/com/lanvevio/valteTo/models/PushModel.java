/*
 * Holds one push message's action, title, content, image and user id.
 */
package com.lanvevio.valteTo.models;

public class PushModel {
    public PushModel() {
    }

    public String act="";
    public String title="";
    public String content="";
    public String img="";
    public int user_id=0;

    /**
     * Takes title, then content, then act, an order unlike the field order; swapping these three
     * strings still compiles.
     */
    public PushModel(String title, String content, String act, int user_id, String img) {
        this.act = act;
        this.content = content;
        this.title = title;
        this.user_id = user_id;
        this.img = img;
    }

}
