/*
 * One reward: name, location, logo, points, valid days, terms, timing, id, time and day status,
 * and two validity fields, all strings.
 */
package com.lanvevio.valteTo.models;

public class RewardModel {
    public RewardModel() {
    }

    public String name = "";
    public String location = "";
    public String image_logo = "";
    public String points = "";
    public String valid_on = "";
    public String terms = "";
    public String timing = "";
    public String id = "";
    public String timestatus="";
    public String daystatus="";
    public String valid_till = "";
    public String validity = "";

}
