/*
 * Holds a push message's act, title, content, image and int user id. The no-argument constructor
 * keeps the defaults. The five-argument constructor takes title, body and act in a different order
 * from the fields and stores body in content.
 */
package com.valteTo.aaqlain.models;

public class PushModel {
    public String act = "";
    public String title = "";
    public String content = "";
    public String img = "";
    public int user_id = 0;

    public PushModel() {

    }

    public PushModel(String title, String body, String act,
                     int user_id, String img) {
        this.act = act;
        this.content = body;
        this.title = title;
        this.user_id = user_id;
        this.img = img;
    }
}
