/*
 * Holds a user's profile, contact, location, access token and points. Most fields carry Gson
 * SerializedName and Expose annotations mapping them to JSON keys; anniversary_date,
 * mycard_exists, region, address and is_verify have neither and use their field names.
 */
package com.lanvevio.valteTo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetailsMOdel {
    public UserDetailsMOdel() {
    }
    /**
     * id is an Integer set to 0, while the other annotated fields start null rather than empty.
     */
    @SerializedName("id")
    @Expose
    public Integer id = 0;
    @SerializedName("unique_id")
    @Expose
    public String uniqueId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("dob")
    @Expose
    public String dob;
    @SerializedName("marital")
    @Expose
    public String marital;
    /**
     * With no Expose, Gson skips this field when built with excludeFieldsWithoutExposeAnnotation;
     * otherwise it uses the field name as key.
     */
    public String anniversary_date;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("pincode")
    @Expose
    public String pincode;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("designation")
    @Expose
    public String designation;
    /**
     * accessToken maps from access_token and uniqueId from unique_id, so renaming these fields
     * leaves the JSON keys unchanged.
     */
    @SerializedName("access_token")
    @Expose
    public String accessToken;
    @SerializedName("points")
    @Expose
    public String points;
    public String mycard_exists = "";
    public String region = "";
    public String address = "";
    public String is_verify = "";
}
