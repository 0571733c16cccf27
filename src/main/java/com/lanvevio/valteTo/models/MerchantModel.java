/*
 * Holds version data, a white-label permission and a blocked flag; the Android update version is a
 * double.
 */
package com.lanvevio.valteTo.models;

public class MerchantModel {
    public String version = "";
    public String white_label_permission = "";
    public double update_version_android = 0;
    public String user_blocked = "";

    public MerchantModel() {
    }

}
