/*
 * Gathers shared values in one final class: compile-time constants such as the API version, the
 * server base address and the merchant id and name, a run of fixed strings referenced by name
 * elsewhere, and a set of static variables that any class can read or reassign while the process
 * runs.
 */
package com.valteTo.aaqlain.network;

public final class Constants {
    public static final String version = "v2";
    public static final String BASE_URL = "https://loyalty.example/";
    public static final String MERCHANT_ID = "000000";
    public static final String MERCHANT_NAME = "Sample Merchant";
    public static final String SCAN_BASIC_KEY = "basicQr";
    public static final String OTP_EXTRA_DATA = "otp_data";
    public static final String RECEIVED_OTP = "received_otp";
    public static final String SPLASH_LOGO = "ValSPLASH_LOGO";
    public static final String SPLASH_BIG_IMAGE = "ValSPLASH_BIG_IMAGE";
    public static final String SOCIAL_LINKS = "SOCIAL_LINKS";
    public static final String USER_DATA = "user_data_valteto";
    public static final String BAGDE_COUNT = "BAGDE_COUNT";
    public static final String BAGDE_COUNT_NEW = "BAGDE_COUNT_NEW";
    public static final String LOGIN = "login";
    public static final String IS_TO_SHOW_ShEK = "myshek";
    public static final String IS_TO_SHOW_NOTI = "notisjncnvk";

    public static final String POP_REPAET = "rept3de";
    public static final String PROFILE_IMAGE = "profile_image.jpg";


    /**
     * These fields down to MY_FONT_DIOLOG lack final, so each holds one value shared by the whole
     * process that any code may overwrite; a change is not saved and returns to these initial
     * values when the process starts again.
     */
    public static  String IshasTheme = "theme";
    public static  String IshasoutletData = "outletdata";
    public static  String isLOGIN = "debo";
    public static  String isBlok = "mm";

    public static String myerror = "Something went wrong.";
    public static  String SENDING_OTP = "Sending OTP...";
    public static  String THEME = "Mytheme";
    public static  String ALL_OUTLET = "Myalloulet";
    public static  String OUTLET = "Myoulet";
    public static  String IsDob = "dddd";
    public static  String IsAni = "aaaa";
    public static String textColor = "#000000";
    public  static int notifyID = 0;
    public static boolean isBLOCK = false;
    public static String CURRENT_BAL = "mybal";
    public static String MY_FONT = "myfont";
    public static String MY_FONT_DIOLOG = "myfontdioloj";

    public static final int STAMPS = 1;

}
