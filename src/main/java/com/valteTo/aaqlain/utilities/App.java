/*
 * Application subclass that stores the app context in a static field at startup and offers static
 * helpers used across the app: date and time formatting, flags and values kept in the default
 * shared preferences, models decoded with Gson from stored JSON, drawable tinting, keyboard hiding
 * and height animations that expand and collapse views. onCreate must run before any preference
 * helper, because they all read App.context. At startup it reads the saved theme, when its flag is
 * set, to pick an app font, and records that font's asset path and file name in preferences. The
 * user and theme models are cached in static fields each time they are decoded.
 */
package com.valteTo.aaqlain.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.valteTo.aaqlain.models.OutletMainmodel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class App extends Application {

    /**
     * Set in onCreate and null until then; every preference helper below reads it, so they need
     * onCreate to have run first.
     */
    public  static Context context;
    public static ContextCompat contextCompat;

    /**
     * Replaced by getUserDetails each time it decodes the stored JSON, which leaves it null when
     * nothing is stored.
     */
    public static UserDetailsMainMOdel userDetailsMainMOdel = new UserDetailsMainMOdel();

    /**
     * Replaced by getMyTheme, including during onCreate when the theme flag is set.
     */
    public static ThemeModel themeModel = new ThemeModel();

    /**
     * Length in milliseconds of both the expand and the collapse animations.
     */
    private static long animationDuration = 200;

    /**
     * Held in memory only, so it is lost when the process ends; getSavedOtp turns null or empty
     * into an empty string.
     */
    static String savedOtp;

    /**
     * Parses a yyyy-MM-dd string and returns the zero-padded day with an English ordinal suffix,
     * the short month name in the default locale and the four-digit year.
     */
    public static String getDataTHformat(String data) {
        String date = "";
        String month = "";
        String year = "";
        int dayvalu = 0;
        try {
            Date dateft = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            date = new SimpleDateFormat("dd").format(dateft);

            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            month = new SimpleDateFormat("MMM").format(dateft);

            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            year = new SimpleDateFormat("yyyy").format(dateft);

            dayvalu = Integer.parseInt(date);
        } catch (ParseException e) {
            // On a parse failure every part stays empty and dayvalu stays 0, so the result is th
            // followed by a space, a comma and a space.
            e.printStackTrace();
        }
        String sufix = "";
        // Suffix rules traced by day: 1, 21 and 31 give st (21 % 20 and 31 % 30 are 1); 2 and 22
        // give nd; 3 and 23 give rd; 11, 12 and 13 fall through to th since their remainders are
        // 11, 12 and 13.
        if (dayvalu == 1 || dayvalu % 20 == 1 || dayvalu % 30 == 1)
            sufix = "st";
        else if (dayvalu == 2 || dayvalu % 20 == 2)
            sufix = "nd";
        else if (dayvalu == 3 || dayvalu % 20 == 3)
            sufix = "rd";
        else
            sufix = "th";
        return date + sufix + " " + month + ", " + year;
    }

    /**
     * Uses the same parsing and suffix rules as getDataTHformat but returns only the padded day
     * and its suffix, so a day of 22 gives 22nd and a parse failure gives th.
     */
    public static String getDayOnlyTHformat(String data) {
        String date = "";
        String month = "";
        String year = "";
        int dayvalu = 0;
        try {
            Date dateft = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            date = new SimpleDateFormat("dd").format(dateft);

            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            month = new SimpleDateFormat("MMM").format(dateft);

            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(data);
            year = new SimpleDateFormat("yyyy").format(dateft);

            dayvalu = Integer.parseInt(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String sufix = "";
        if (dayvalu == 1 || dayvalu % 20 == 1 || dayvalu % 30 == 1)
            sufix = "st";
        else if (dayvalu == 2 || dayvalu % 20 == 2)
            sufix = "nd";
        else if (dayvalu == 3 || dayvalu % 20 == 3)
            sufix = "rd";
        else
            sufix = "th";
        return date + sufix;
    }

    public static String getYesterDayDateTHformat() {
        // Steps back exactly 24 hours of milliseconds, formats the result in the default time
        // zone, and reuses getDataTHformat by passing it a yyyy-MM-dd string.
        Date mydate = new Date(System.currentTimeMillis() - 86400000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yestr = dateFormat.format(mydate);
        return getDataTHformat(yestr);
    }

    public static  String getTodDayDateTHformat(){
        Date mydate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yestr = dateFormat.format(mydate);
        return getDataTHformat(yestr);
    }


    /**
     * Reads from the default shared preferences; false when the key was never written.
     */
    public static boolean getBoolean(String k){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLogedIn=prefs.getBoolean(k, false);
        return isLogedIn;
    }

    /**
     * Returns a short relative age for a yyyy-MM-dd HH:mm:ss timestamp measured against currtime
     * in milliseconds, showing hours when any whole hour remains and minutes otherwise.
     */
    public static String getTimeDifference(long currtime,String receivedTimeStr){

        String returnData = "Just now";
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date receivedTime = formatter.parse(receivedTimeStr);

            long difference = currtime - receivedTime.getTime();
            // Both parts are remainders, so whole days are dropped: 90 minutes gives diffMinutes
            // 30 and diffHours 1, returned as 1 hr ago, while 26 hours gives 2 hrs ago.
            long diffMinutes = difference / (60 * 1000) % 60;
            long diffHours = difference / (60 * 60 * 1000) % 24;

            String min = " mins ago";
            String hr = " hrs ago";

            if(diffMinutes == 1 || diffMinutes == 0){
                min = " min ago";
            }

            if(diffHours == 1 || diffHours == 0){
                hr = " hr ago";
            }

            if (diffHours > 0) {
                returnData = diffHours + hr;
            } else if (diffMinutes > 0) {
                returnData = diffMinutes + min;
            } else {
                returnData = "Just now";
            }
        }catch (Exception e){
            // Any exception, such as a parse failure, leaves returnData at Just now after logging.
            Log.e("getTimeDifference", e.getMessage());
        }

        return returnData;
    }

    public static boolean isUserLoggedIn(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Defaults to false, so a fresh install counts as logged out.
        boolean isLogedIn=getBoolean("login");
        return isLogedIn;
    }

    public static void setUserLoggedIn(boolean isLogin){
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so an
        // immediate isUserLoggedIn sees the new value.
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putBoolean("login",isLogin);
        editor.apply();
    }
    public static boolean isUserBlocked(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // False until setUserBlocked writes the Constants.isBlok key.
        boolean isLogedIn=getBoolean(Constants.isBlok);
        return isLogedIn;
    }

    public static void setUserBlocked(boolean isLogin){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putBoolean(Constants.isBlok,isLogin);
        editor.apply();
    }

    /**
     * onCreate checks this flag before decoding the theme, so getMyTheme is reached there only
     * when the flag is true.
     */
    public static boolean isHasTheme(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        boolean isLogedIn=getBoolean(Constants.IshasTheme);
        return isLogedIn;
    }

    /**
     * Writes only the flag; the theme JSON that getMyTheme reads is a separate entry under
     * Constants.THEME.
     */
    public static void setTheme(boolean isLogin){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putBoolean(Constants.IshasTheme,isLogin);
        editor.apply();
    }

    /**
     * Rounds the price to the nearest whole number and formats it with the grouping of the en-IN
     * locale; text that does not parse, including null, becomes 0. For example, 1234.6 is rounded
     * to 1235 before formatting.
     */
    public static String getCurrencyStyle(String price) {
        int id;
        try {
            double numberAsDouble = Double.parseDouble(price);
             id = (int) Math.round(numberAsDouble);
        }catch (Exception e){
            id =0;
        }
        Locale myLocale = new Locale("en", "in");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(myLocale);

        return numberFormat.format(id);
    }

    /**
     * Month is zero-based, as in Calendar. myDate keeps the current time of day and is created
     * after today, so a date equal to today returns true; only earlier dates return false.
     */
    public static boolean isAfterToday(int year, int motnth, int day) {

        Calendar today = Calendar.getInstance();

        Calendar myDate = Calendar.getInstance();
        myDate.set(year, motnth, day);

        return !myDate.before(today);
    }


    public static String getSavedOtp() {
        return (TextUtils.isEmpty(savedOtp) ? "" : savedOtp);
    }

    public static void setSavedOtp(String otp) {
        App.savedOtp = otp;
    }

    /**
     * Writes a string under any key; getString reads it back, or returns null when the key is
     * absent.
     */
    public static void putString(String key, String posts){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putString(key,posts);
        editor.apply();
    }
    public static void putInteger(String key,int count){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putInt(key,count);
        editor.apply();
    }

    public static String getString(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
        String posts=prefs.getString(key, null);
        return posts;
    }
    /**
     * Returns 0 when the key is missing.
     */
    public static int getInteger(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
        int posts=prefs.getInt(key, 0);
        return posts;
    }
    public static void putBoolean(String key, boolean val){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putBoolean(key,val);
        editor.apply();
    }

    public  static UserDetailsMainMOdel getUserDetails(){
        // With nothing stored, getString returns null and Gson yields null, which is also written
        // into the static field.
        userDetailsMainMOdel = new Gson().fromJson(App.getString("user_data_valteto"), UserDetailsMainMOdel.class);
        return userDetailsMainMOdel;
    }

    public  static ThemeModel getMyTheme(){
        themeModel = new  Gson().fromJson(App.getString(Constants.THEME), ThemeModel.class);
        return themeModel;
    }
    public  static OutletModel getMyOulet(){
        OutletModel outletModel = new OutletModel();
        // The fresh OutletModel above is replaced by the decoded value, which is null when nothing
        // is stored under Constants.OUTLET.
        outletModel = new  Gson().fromJson(App.getString(Constants.OUTLET), OutletModel.class);
        return outletModel;
    }
    public  static OutletMainmodel getAllOulet(){
        OutletMainmodel outletModel = new OutletMainmodel();
        outletModel = new  Gson().fromJson(App.getString(Constants.ALL_OUTLET), OutletMainmodel.class);
        return outletModel;
    }


    /**
     * Flag under Constants.IshasoutletData, written by setOutLetEnabled.
     */
    public static boolean hasOutletData(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        boolean isLogedIn=getBoolean(Constants.IshasoutletData);
        return isLogedIn;
    }

    public static void setOutLetEnabled(boolean isLogin){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(App.context).edit();
        editor.putBoolean(Constants.IshasoutletData,isLogin);
        editor.apply();
    }

    /**
     * False until something is stored under Constants.IsDob; the same holds for isAniDone with
     * Constants.IsAni.
     */
    public static boolean isDobDOne(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        boolean isLogedIn=getBoolean(Constants.IsDob);
        return isLogedIn;
    }

    public static boolean isAniDone(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        boolean isLogedIn=getBoolean(Constants.IsAni);
        return isLogedIn;
    }

    /**
     * Stores the bitmap as the Base64 string produced by ImageDownloader under the cardno key;
     * commit writes synchronously, unlike the apply used by the other setters.
     */
    public static void saveImageItem(Bitmap data, String cardno, String itemName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
         editor.putString(cardno,ImageDownloader.encodeToBase64(data));
        editor.commit();
    }
    /**
     * Returns the string saved for cardno, or null when no image was saved.
     */
    public static String getDownloadedImage(String cardno) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return App.getString(cardno);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because isHasTheme and putString below read App.context.
        App.context = getApplicationContext();
        if(isHasTheme() == true) {
            themeModel = getMyTheme();

            // Maps the theme's font name to a bundled asset: MY_FONT stores the path under fonts/
            // and MY_FONT_DIOLOG stores the bare file name. Any unmatched name, and a missing
            // theme flag, fall back to Roboto.
            if(themeModel.font_style.equals("Roboto")){
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
                App.putString(Constants.MY_FONT,"fonts/Roboto-Regular.ttf");
                App.putString(Constants.MY_FONT_DIOLOG,"Roboto-Regular.ttf");
            }else if(themeModel.font_style.equals("Lato")) {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Lato-Regular.ttf");
                App.putString(Constants.MY_FONT,"fonts/Lato-Regular.ttf");
                App.putString(Constants.MY_FONT_DIOLOG,"Lato-Regular.ttf");
            }else if(themeModel.font_style.equals("Montserrat")) {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Montserrat-Regular.ttf");
                App.putString(Constants.MY_FONT,"fonts/Montserrat-Regular.ttf");
                App.putString(Constants.MY_FONT_DIOLOG,"Montserrat-Regular.ttf");
            }else if(themeModel.font_style.equals("Averta")) {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Averta-Regular.ttf");
                App.putString(Constants.MY_FONT,"fonts/Averta-Regular.ttf");
                App.putString(Constants.MY_FONT_DIOLOG,"Averta-Regular.ttf");
            }else if(themeModel.font_style.equals("OpenSans")) {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/OpenSans-Regular.ttf");
                App.putString(Constants.MY_FONT,"fonts/OpenSans-Regular.ttf");
                App.putString(Constants.MY_FONT_DIOLOG,"OpenSans-Regular.ttf");
            }else {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
                App.putString(Constants.MY_FONT,"fonts/Roboto-Regular.ttf");
                App.putString(Constants.MY_FONT_DIOLOG,"Roboto-Regular.ttf");
            }
        }else {
            FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
            App.putString(Constants.MY_FONT,"fonts/Roboto-Regular.ttf");
            App.putString(Constants.MY_FONT_DIOLOG,"Roboto-Regular.ttf");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called here, before onCreate, so classes in secondary dex files can load on platforms
        // without built-in multidex support.
        MultiDex.install(this);
    }

    /**
     * Wraps the drawable for compat use, colors it with a string that Color.parseColor accepts,
     * such as #FF0000, and sets its bounds to its minimum size. SRC_ATOP keeps the drawable's
     * alpha shape and paints the color over it; an unparsable string throws
     * IllegalArgumentException.
     */
    public static Drawable getItTint(Drawable unWrappedDrawable, String colorResource) {

        Drawable wrappedDrawable = DrawableCompat.wrap(unWrappedDrawable);
        wrappedDrawable.setColorFilter(Color.parseColor(colorResource), PorterDuff.Mode.SRC_ATOP);
        unWrappedDrawable = wrappedDrawable;
        unWrappedDrawable.setBounds(0, 0, unWrappedDrawable.getMinimumWidth(), unWrappedDrawable.getMinimumHeight());
        return unWrappedDrawable;
    }

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View stands in so that getWindowToken is not
        // called on null.
        if (view == null) view = new View(activity);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Measures the view's wanted height, then animates its layout height from 1 px up to that
     * height while a Y scale runs from 0 to 1 in the same set.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);

        // Shrinks the view to 1 px before making it visible, so it first appears at that height
        // and grows from there.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows in proportion to time; with targetHeight 200 it is 100 at the
                // halfway point. On the last frame it switches to WRAP_CONTENT so the view can
                // resize with later content changes.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestFocus();
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Passing true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(a);
        a.setDuration(animationDuration);
        set.setDuration(animationDuration);
        v.startAnimation(set);
    }

    /**
     * Puts v straight into the state that expand or collapse ends in, for a view bound again after
     * its animation: shown at WRAP_CONTENT height, or gone.
     */
    public static void setExpanded(View v, boolean expanded) {
        if (expanded) {
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        v.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * a Collapse effect
     *
     * @param v view to collapse
     */
    public static void collapse(final View v) {
        // Starts from the current measured height and shrinks the layout height linearly: with 300
        // px, a quarter of the way through it is 300 - 75 = 225. On the last frame the view
        // becomes GONE while its layout height keeps its last value, which setExpanded resets to
        // WRAP_CONTENT.
        final int initialHeight = v.getMeasuredHeight();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(a);

        set.setDuration(animationDuration);
        v.startAnimation(set);
    }
    /**
     * Converts a 24-hour HH:mm:ss string to hh:mm with an AM/PM marker, so 14:05:00 gives 02:05 PM
     * in an English locale; an unparsable string gives an empty result.
     */
    public static String getTimeInAM_PM(String timeee){

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        String dt = "";
        try {
            Date date = sdf.parse(timeee);
            dt = sdfs.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

}
