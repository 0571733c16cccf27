/*
 * Holds version and permission strings, a blocked flag, and update_version_android as a double
 * starting at 0.
 */
package com.valteTo.aaqlain.models;

public class MerchantModel {

    public String version = "";
    public String white_label_permission = "";
    public double update_version_android = 0;
    public String user_blocked = "";

}
