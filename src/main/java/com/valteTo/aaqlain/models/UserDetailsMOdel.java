/*
 * Holds a user's profile, contact, image and token strings, mapped to JSON keys through Gson's
 * SerializedName annotations. The annotated strings have no initializer, so they start null, while
 * id starts at 0.
 */
package com.valteTo.aaqlain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetailsMOdel {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("points")
    public String points;
    @Expose
    @SerializedName("id")
    public Integer id = 0;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("state")
    public String state;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("pincode")
    public String pincode;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("designation")
    public String designation;
    @Expose
    @SerializedName("gender")
    public String gender;
    @Expose
    @SerializedName("marital")
    public String marital;
    @Expose
    @SerializedName("dob")
    public String dob;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("unique_id")
    public String uniqueId;


    /**
     * These fields carry no Gson annotations. All except anniversary_date start as empty strings;
     * anniversary_date starts null.
     */
    public String region = "";
    public String address = "";
    public String mycard_exists = "";

    public String is_verify = "";
    public String anniversary_date;
}
