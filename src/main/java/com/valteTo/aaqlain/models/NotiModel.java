/*
 * Holds one notification's title, body, is_view flag, id and created_at, all strings that start
 * empty.
 */
package com.valteTo.aaqlain.models;

public class NotiModel {

    public String title = "";
    public String body = "";
    public String is_view = "";
    public String id = "";
    public String created_at = "";
}
