/*
 * One notification: title, body, a viewed flag, id and creation time, all strings.
 */
package com.lanvevio.valteTo.models;

public class NotiModel {
    public NotiModel() {
    }

    public String title = "";
    public String body = "";
    public String is_view = "";
    public String id = "";
    public String created_at = "";

}
