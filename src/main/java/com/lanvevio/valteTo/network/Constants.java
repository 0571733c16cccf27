/*
 * Holds app-wide values in static fields: the backend base URL, the merchant's name and id, fixed
 * user-facing texts and many short string keys. Fields without final can be reassigned from
 * anywhere, and the whole process shares them.
 */
package com.lanvevio.valteTo.network;

public final class Constants {

    /**
     * Must end with a slash, because ApiService's relative paths are appended after it.
     */
    public static final String BASE_URL = "https://loyalty.example/";

    public static final String version = "v2";

    public static String myerror = "Something went wrong.";

    public static final String MERCHANT_NAME="Sample Cafe";
    /**
     * Kept as a String, so ApiService calls that take merchant_id as an int need it parsed first.
     */
    public static final String MERCHANT_ID="0000000";

    public static String isBlok ="mm";
    /**
     * Not final, so any code can change it and every later reader sees the new value until the
     * process restarts.
     */
    public static boolean  isBLOCK =false;

    public static final String IS_TO_SHOW_ShEK ="myshek";
    public static final String OTP_EXTRA_DATA ="otp_data";
    public static final String RECEIVED_OTP ="received_otp";

    public static final String SCAN_BASIC_KEY ="basicQr";


    public static final String IS_TO_SHOW_NOTI="notisjncnvk";

    public static String IshasTheme="theme";
    public static String IshasoutletData="outletdata";

    public static String  THEME="Mytheme";
    public static String  ALL_OUTLET="Myalloulet";


    public static String  OUTLET="Myoulet";

    public static String  IsDob="dddd";
    public static String  IsAni="aaaa";

    /**
     * A hex color string in #RRGGBB form, and mutable like the other non-final fields.
     */
    public static String textColor="#000000";

    public static String  CURRENT_BAL="mybal";
    public static final String LOGIN = "login";
    public static String isLOGIN = "debo";
    public static final String SPLASH_LOGO = "ValSPLASH_LOGO";
    public static final String SPLASH_BIG_IMAGE = "ValSPLASH_BIG_IMAGE";

    public static String  SENDING_OTP ="Sending OTP...";

    public static String  MY_FONT="myfont";

    public static String  MY_FONT_DIOLOG="myfontdioloj";


    public static final String BAGDE_COUNT ="BAGDE_COUNT";
    public static final String BAGDE_COUNT_NEW ="BAGDE_COUNT_NEW";
    /**
     * A mutable int shared by the whole process, starting at 0 each time the process starts.
     */
    public static int notifyID=0;
    public static final String POP_REPAET ="rept3de";
    public static final String USER_DATA = "user_data_valteto";

    public static final String SOCIAL_LINKS = "SOCIAL_LINKS";


    public static final String PROFILE_IMAGE ="profile_image.jpg";

    public static final int  STAMPS=1;


}
