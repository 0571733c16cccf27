/*
 * Application subclass that doubles as a static toolbox for the rest of the app. onCreate stores
 * the application context in the static context field first, and every preference helper reads
 * default SharedPreferences through that field, so they depend on onCreate having run. Saved JSON
 * for the user, theme and outlets is turned back into models with Gson, and the saved theme
 * decides which font onCreate sets up. The remaining statics format dates, times and amounts for
 * display, tint drawables, hide the keyboard and animate views open or shut with one shared
 * duration.
 */
package com.lanvevio.valteTo.utilities;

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

import com.lanvevio.valteTo.models.OutletMainmodel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class App extends Application {

    /**
     * Application context captured in onCreate; the preference, Gson and image helpers below all
     * go through it.
     */
    public static Context context;
    public static ContextCompat contextCompat;
    /**
     * Held in memory only, so it is lost when the process ends, unlike the SharedPreferences
     * values.
     */
    static String savedOtp;



    /**
     * Both start as empty instances and are replaced by whatever Gson returns in getUserDetails
     * and getMyTheme, which can be null.
     */
    public static UserDetailsMainMOdel userDetailsMainMOdel = new UserDetailsMainMOdel();
    public static ThemeModel themeModel = new ThemeModel();
    /**
     * Duration in milliseconds for both expand and collapse.
     */
    private static long animationDuration = 200;

    /**
     * Turns a yyyy-MM-dd string into dd plus ordinal suffix, a space, the MMM month, a comma and
     * the year; dd keeps the leading zero, so a day of 2 prints as 02nd.
     */
    public static String getDataTHformat(String date) {
        String my_date = "";
        String my_month = "";
        String my_year = "";
        Date dateft;

        int dayvalu = 0;

        // The input is parsed once per output field; if parsing fails dayvalu stays 0, so the
        // result holds no day, month or year, only th and the separators.
        try {
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            my_date = new SimpleDateFormat("dd").format(dateft);
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            my_month = new SimpleDateFormat("MMM").format(dateft);
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            my_year = new SimpleDateFormat("yyyy").format(dateft);
            dayvalu = Integer.parseInt(my_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String sufix = "";
        // Checked for days 1 to 31: 1, 21 (21 % 20 == 1) and 31 (31 % 30 == 1) get st, 2 and 22
        // get nd, 3 and 23 get rd, while 11, 12 and 13 leave remainders 11, 12 and 13 and fall
        // through to th.
        if (dayvalu == 1 || dayvalu % 20 == 1 || dayvalu % 30 == 1) {
            sufix = "st";
        } else if (dayvalu == 2 || dayvalu % 20 == 2) {
            sufix = "nd";
        } else if (dayvalu == 3 || dayvalu % 20 == 3) {
            sufix = "rd";
        } else {
            sufix = "th";
        }

        return my_date + sufix + " " + my_month + ", " + my_year;
    }


    /**
     * Same parsing and suffix rule as getDataTHformat but returns only the zero-padded day and
     * suffix, e.g. 03rd; bad input gives just th.
     */
    public static String getDayOnlyTHformat(String date) {
        String my_date = "";
        String my_month = "";
        String my_year = "";
        Date dateft;

        int dayvalu = 0;

        try {
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            my_date = new SimpleDateFormat("dd").format(dateft);
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            my_month = new SimpleDateFormat("MMM").format(dateft);
            dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            my_year = new SimpleDateFormat("yyyy").format(dateft);
            dayvalu = Integer.parseInt(my_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String sufix = "";
        if (dayvalu == 1 || dayvalu % 20 == 1 || dayvalu % 30 == 1) {
            sufix = "st";
        } else if (dayvalu == 2 || dayvalu % 20 == 2) {
            sufix = "nd";
        } else if (dayvalu == 3 || dayvalu % 20 == 3) {
            sufix = "rd";
        } else {
            sufix = "th";
        }

        return my_date + sufix;
    }

    /**
     * Steps back exactly 86,400,000 ms (24 hours) from now, formats that instant as yyyy-MM-dd and
     * reuses getDataTHformat.
     */
    public static String getYesterDayDateTHformat() {
        Date mydate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yestr = dateFormat.format(mydate);

        return getDataTHformat(yestr);
    }


    public static String getTodDayDateTHformat() {

        Date mydate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yestr = dateFormat.format(mydate);

        return getDataTHformat(yestr);
    }


    /**
     * Relative age of receivedDate, read as yyyy-MM-dd HH:mm:ss in the default time zone, measured
     * against currtime in epoch millis.
     */
    public static String getTimeDifference(long currtime, String receivedDate) {


        String result = "Just now";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date receivedTime = null;
        String mins;
        String hrs;
        long diffHours;
        long diffMinutes;
        try {
            receivedTime = formatter.parse(receivedDate);
            long difference = currtime - receivedTime.getTime();

            // These are components, not totals: minutes wrap at 60 and hours at 24, so 90 minutes
            // gives 1 hr ago and 25 hours also gives 1 hr ago because whole days are dropped.
            diffMinutes = difference / (60 * 1000) % 60;
            diffHours = difference / (60 * 60 * 1000) % 24;
            if (diffMinutes == 1 || diffMinutes == 0)
                mins = " min ago";
            else
                mins = " mins ago";

            if (diffHours == 1 || diffHours == 0)
                hrs = " hr ago";
            else
                hrs = " hrs ago";

            // Hours win over minutes; when both are 0 or negative (under a minute old, or
            // receivedDate after currtime) the default Just now is kept.
            if (diffHours > 0) {
                result = diffHours + hrs;
            } else if (diffMinutes > 0) {
                result = diffMinutes + mins;
            }
        } catch (Exception e) {
            // A parse failure is logged and also leaves Just now.
            Log.e("getTimeDifference", e.getMessage());

        }
        return result;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: isHasTheme, getMyTheme and putString all read preferences through this
        // static context.
        context = getApplicationContext();

        // Picks the font from the saved theme's font_style; an unlisted style or no saved theme
        // falls back to Roboto. Each branch hands the asset path to FontsOverride and stores the
        // full fonts/ path under MY_FONT and the bare file name under MY_FONT_DIOLOG.
        if (isHasTheme()) {
            themeModel = getMyTheme();

            if (themeModel.font_style.equals("Roboto")) {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
                putString(Constants.MY_FONT, "fonts/Roboto-Regular.ttf");
                putString(Constants.MY_FONT_DIOLOG, "Roboto-Regular.ttf");
            } else if (themeModel.font_style.equals("Lato")) {

                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Lato-Regular.ttf");
                putString(Constants.MY_FONT, "fonts/Lato-Regular.ttf");
                putString(Constants.MY_FONT_DIOLOG, "Lato-Regular.ttf");


            } else if (themeModel.font_style.equals("Montserrat")) {

                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Montserrat-Regular.ttf");
                putString(Constants.MY_FONT, "fonts/Montserrat-Regular.ttf");
                putString(Constants.MY_FONT_DIOLOG, "Montserrat-Regular.ttf");

            } else if (themeModel.font_style.equals("Averta")) {

                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Averta-Regular.ttf");
                putString(Constants.MY_FONT, "fonts/Averta-Regular.ttf");
                putString(Constants.MY_FONT_DIOLOG, "Averta-Regular.ttf");

            } else if (themeModel.font_style.equals("OpenSans")) {

                FontsOverride.setDefaultFont(this, "SERIF", "fonts/OpenSans-Regular.ttf");
                putString(Constants.MY_FONT, "fonts/OpenSans-Regular.ttf");
                putString(Constants.MY_FONT_DIOLOG, "OpenSans-Regular.ttf");

            }else {
                FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
                putString(Constants.MY_FONT, "fonts/Roboto-Regular.ttf");
                putString(Constants.MY_FONT_DIOLOG, "Roboto-Regular.ttf");
            }
        } else {
            FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
            putString(Constants.MY_FONT, "fonts/Roboto-Regular.ttf");
            putString(Constants.MY_FONT_DIOLOG, "Roboto-Regular.ttf");

        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    /**
     * Reads the login key; false until setUserLoggedIn(true) has been applied.
     */
    public static boolean isUserLoggedIn() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getBoolean("login");
    }

    public static void setUserLoggedIn(boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply writes to disk asynchronously, but getBoolean sees the new value at once.
        editor.putBoolean("login", isLogin);
        editor.apply();
    }

    /**
     * Blocked state lives under Constants.isBlok and reads false when never set.
     */
    public static boolean isUserBlocked() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getBoolean(Constants.isBlok);
    }

    public static void setUserBlocked(boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(Constants.isBlok, isLogin);
        editor.apply();
    }


    /**
     * True only after setTheme(true); onCreate uses it to decide whether to read a saved
     * ThemeModel at all.
     */
    public static boolean isHasTheme() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getBoolean(Constants.IshasTheme);
    }

    public static void setTheme(boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(Constants.IshasTheme, isLogin);
        editor.apply();
    }


    /**
     * SRC_ATOP paints the color over the drawable's visible pixels while keeping its transparent
     * areas; colorResource is a color string such as #RRGGBB, and Color.parseColor throws
     * IllegalArgumentException on anything it can't read.
     */
    public static Drawable getItTint(Drawable drawable, String colorResource) {
        Drawable drawable1 = DrawableCompat.wrap(drawable);
        drawable1.setColorFilter(Color.parseColor(colorResource), PorterDuff.Mode.SRC_ATOP);

        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

        return drawable1;
    }



    /**
     * Rounds a numeric string to a whole number before grouping, e.g. 238950.6 becomes 238951 and
     * prints as 2,38,951; a string that fails to parse prints as 0.
     */
    public static String getCurrencyStyle(String value) {

        int myphoneNo = 0;

        try {
            double d = Double.parseDouble(value);
            myphoneNo = (int) Math.round(d);

        } catch (Exception e) {
        }


        // Indian digit grouping, e.g. 2,38,950
        Locale id = new Locale("en", "in");
        NumberFormat nf = NumberFormat.getNumberInstance(id);
        int currentNumber = myphoneNo;
        String formattedString = nf.format(currentNumber);

        return formattedString;

    }

    /**
     * month is zero-based as in Calendar, so 0 is January. myDate keeps the current time of day
     * and is created after today, so today's date returns true and only earlier dates return
     * false.
     */
    public static boolean isAfterToday(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        Calendar myDate = Calendar.getInstance();
        myDate.set(year, month, day);
        return !myDate.before(today);
    }


    /**
     * Never returns null: an unset or empty OTP comes back as an empty string.
     */
    public static String getSavedOtp() {
        return TextUtils.isEmpty(savedOtp) ? "" : savedOtp;
    }

    public static void setSavedOtp(String otp) {
        savedOtp = otp;
    }


    /**
     * Generic accessors: writes use apply, and reads fall back to null, 0 or false when the key is
     * missing.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInteger(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static String getString(String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(key, null);
    }

    public static int getInteger(String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getInt(key, 0);
    }


    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean(key, false);
    }


    public static UserDetailsMainMOdel getUserDetails() {

        // Also replaces the shared static userDetailsMainMOdel. Gson returns null when nothing is
        // stored under "user_data_valteto".
        userDetailsMainMOdel = new Gson().fromJson(getString("user_data_valteto"), UserDetailsMainMOdel.class);
        return userDetailsMainMOdel;
    }


    /**
     * Like getUserDetails, replaces the static themeModel; onCreate calls this only when
     * isHasTheme is true.
     */
    public static ThemeModel getMyTheme() {

        themeModel = new Gson().fromJson(getString(Constants.THEME), ThemeModel.class);
        return themeModel;
    }


    /**
     * The new OutletModel is replaced by Gson's result, so callers get null when Constants.OUTLET
     * holds nothing.
     */
    public static OutletModel getMyOulet() {
        OutletModel outletModel = new OutletModel();
        outletModel = new Gson().fromJson(getString(Constants.OUTLET), OutletModel.class);
        return outletModel;
    }


    /**
     * Same as getMyOulet for the outlet list stored under Constants.ALL_OUTLET.
     */
    public static OutletMainmodel getAllOulet() {
        OutletMainmodel outletModel = new OutletMainmodel();
        outletModel = new Gson().fromJson(getString(Constants.ALL_OUTLET), OutletMainmodel.class);
        return outletModel;
    }


    /**
     * Reads the flag that setOutLetEnabled writes under Constants.IshasoutletData.
     */
    public static boolean hasOutletData() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getBoolean(Constants.IshasoutletData);
    }

    public static void setOutLetEnabled(boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(Constants.IshasoutletData, isLogin);
        editor.apply();
    }


    /**
     * Flag checks for Constants.IsDob and Constants.IsAni, each false when never stored.
     */
    public static boolean isDobDOne() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getBoolean(Constants.IsDob);
    }

    public static boolean isAniDone() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getBoolean(Constants.IsAni);
    }




    /**
     * Uses the focused view's window token; when nothing has focus a new View stands in so
     * getWindowToken is called on a non-null view.
     */
    public static void hideKeyboard(Activity activity ) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();

        if (v == null) v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The measured height is the end point the height animation grows toward.
        final int targetHeight = v.getMeasuredHeight();

        ScaleAnimation anim1 = new ScaleAnimation(1, 1, 0, 1);

        // Starts from a 1-pixel height so the view becomes visible without jumping to full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly, e.g. targetHeight 300 at 0.5 gives 150; on the last frame
                // it switches to WRAP_CONTENT so later content changes still resize the view.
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

        // AnimationSet(true) makes both children share the set's interpolator, so the vertical
        // scale from 0 to 1 tracks the height change.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim1);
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
        // Only the expanded case resets height, because collapse leaves the layout height at its
        // last shrunken value, which a GONE view ignores.
        if (expanded) {
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        v.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public static void collapse(final View v) {
        // Uses the last measured height, so the view must already have been laid out; an
        // unmeasured view gives 0.
        final int initialHeight = v.getMeasuredHeight();

        ScaleAnimation anim1 = new ScaleAnimation(1, 1, 1, 0);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting height 0, e.g. initialHeight
                // 300 gives 225 at 0.25 and becomes GONE at 1.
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
        set.addAnimation(anim1);
        set.addAnimation(a);

        // Only the set gets a duration here, while expand also sets it on its custom animation.
        set.setDuration(animationDuration);
        v.startAnimation(set);
    }


    /**
     * Stores the string from ImageDownloader.encodeToBase64 under key; commit writes
     * synchronously, unlike the apply used by the other setters.
     */
    public static void saveImageItem(Bitmap data, String key, String itemName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, ImageDownloader.encodeToBase64(data));
        editor.commit();
    }

    /**
     * Returns the string saved by saveImageItem, or null when key was never stored.
     */
    public static String getDownloadedImage(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        return getString(key);
    }


    /**
     * Converts a 24-hour HH:mm:ss string to 12-hour hh:mm with an AM/PM marker, e.g. 14:05:00
     * becomes 02:05 PM in an English locale; unparseable input gives an empty string.
     */
    public static String getTimeInAM_PM(String fullDate) {

        String dtStart = fullDate;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        Date dt;
        try {
            dt = sdf.parse(dtStart);
            return sdfs.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


}
