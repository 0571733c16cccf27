/*
 * Shows the signed-in user's profile from stored user details, styled with colours from the stored
 * theme, and offers profile editing, logout, a QR code of the user and referral sharing.
 * onCreateView binds and tints the views, builds the QR dialog from name, mobile, unique id and
 * email, then calls setValue to fill the fields. onResume calls setValue again only when the
 * static fromEdit flag is set. mainMOdel and themeModel are loaded once at view creation, and
 * later steps read them, so setValue needs both in place. Logout clears saved login state and
 * restarts at the splash screen in a fresh task.
 */
package com.lanvevio.valteTo.fragments.newFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.EditProfile;
import com.lanvevio.valteTo.activities.SplashActivity;
import com.lanvevio.valteTo.fragments.BaseFragment;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileFragment extends BaseFragment {

    private static final int PICK_IMAGE_REQUEST = 125;
    TextView toolbar_titel, gender_txt, my_account_email_label,
            my_account_mobile_label, account_city_label, account_regoin_label,
            birth_day, my_account_marital_status_label,
            my_account_anniversary_date_label, tv_reffer_code, tv_reffer_heading;
    /**
     * Static, so it outlives any one fragment instance; onResume reads it and resets it to false
     * after one reload.
     */
    public static boolean fromEdit = false;
    TextView mobile, dob, marital, ani, done, name, unique_id, gender;
    EditText address, city, pin, region;
    /**
     * Shared yyyy-MM-dd formatter that turns picked dates into the form stored in selectDOb and
     * selectedAni.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    EditText email;
    RelativeLayout editPic;
    CircleImageView profilePic;
    RelativeLayout image_lay;
    ImageView prodileBG, scan_image, share_icon, back, logout;
    LinearLayout ani_lay, reffer_lay;
    UserDetailsMainMOdel mainMOdel;
    RadioGroup group_gender, group_ani;
    RadioButton rad_married, rad_female, rad_single, rad_male;

    ThemeModel themeModel;

    /**
     * Hold the user's picks from the radio group and the date listeners, in send form rather than
     * display form.
     */
    String selectDOb = "", selectedAni = "", selelctedMArital = "", selectedGENder = "";
    public boolean isPick = false;
    /**
     * QR dialog, built once in popupScan and only shown by the scan_image click.
     */
    Dialog dialog;
    /**
     * Filled by setValue and read when the referral row is tapped, so it always matches the last
     * rendered details.
     */
    String reffer_code = "";
    private File pickedImage = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_profile_new, container, false);
        // Both models are read before any view work; nearly every step below dereferences them, so
        // neither may be null here.
        mainMOdel = App.getUserDetails();
        themeModel = App.getMyTheme();
        share_icon = view.findViewById(R.id.share_icon);
        reffer_lay = view.findViewById(R.id.reffer_lay);
        gender_txt = view.findViewById(R.id.gender_txt);
        my_account_email_label = view.findViewById(R.id.my_account_email_label);
        my_account_mobile_label = view.findViewById(R.id.my_account_mobile_label);
        account_city_label = view.findViewById(R.id.account_city_label);
        account_regoin_label = view.findViewById(R.id.account_regoin_label);
        birth_day = view.findViewById(R.id.birth_day);
        my_account_marital_status_label = view.findViewById(R.id.my_account_marital_status_label);
        my_account_anniversary_date_label = view.findViewById(R.id.my_account_anniversary_date_label);
        tv_reffer_code = view.findViewById(R.id.tv_reffer_code);
        tv_reffer_heading = view.findViewById(R.id.tv_reffer_heading);


        // The referral row appears only when the theme's parameter list holds the exact token
        // "referrel", spelled as it is here.
        if (themeModel.profile_parameter_list.contains("referrel")) {
            reffer_lay.setVisibility(View.VISIBLE);
        } else {
            reffer_lay.setVisibility(View.GONE);
        }

        back = view.findViewById(R.id.side_menu);
        mobile = view.findViewById(R.id.tv_mob);
        email = view.findViewById(R.id.tv_email);
        gender = view.findViewById(R.id.tv_gender);
        address = view.findViewById(R.id.tv_address);
        pin = view.findViewById(R.id.tv_pin);
        city = view.findViewById(R.id.tv_cty);
        dob = view.findViewById(R.id.tv_dob);
        marital = view.findViewById(R.id.tv_marital);
        ani = view.findViewById(R.id.tv_ani);
        editPic = view.findViewById(R.id.edit_profile);
        image_lay = view.findViewById(R.id.image_lay);
        profilePic = view.findViewById(R.id.dp);
        prodileBG = view.findViewById(R.id.profilepic);
        toolbar_titel = view.findViewById(R.id.toolbar_titel);
        done = view.findViewById(R.id.done);
        name = view.findViewById(R.id.name);
        unique_id = view.findViewById(R.id.unique_id);
        logout = view.findViewById(R.id.logout);
        scan_image = view.findViewById(R.id.scan_image);
        group_gender = view.findViewById(R.id.group_gender);
        group_ani = view.findViewById(R.id.group_ani);
        ani_lay = view.findViewById(R.id.ani_lay);
        rad_female = view.findViewById(R.id.rad_female);
        rad_married = view.findViewById(R.id.rad_married);
        rad_male = view.findViewById(R.id.rad_male);
        rad_single = view.findViewById(R.id.rad_single);
        region = view.findViewById(R.id.tv_rgn);

        // One tinted round background drawable is set on both editPic and scan_image.
        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.round_bg);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        Drawable drawableAe = ContextCompat.getDrawable(getActivity(), R.drawable.ic_share);
        Drawable drawableBe = App.getItTint(drawableAe, themeModel.c_hyperlink);
        share_icon.setImageDrawable(drawableBe);
        editPic.setBackgroundDrawable(drawableB);
        scan_image.setBackgroundDrawable(drawableB);


        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // theme colour used here must be a valid colour string such as "#RRGGBB".
        gender_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_email_label.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_mobile_label.setTextColor(Color.parseColor(themeModel.c_heading));
        account_city_label.setTextColor(Color.parseColor(themeModel.c_heading));
        account_regoin_label.setTextColor(Color.parseColor(themeModel.c_heading));

        birth_day.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_marital_status_label.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_anniversary_date_label.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_reffer_heading.setTextColor(Color.parseColor(themeModel.c_heading));


        mobile.setTextColor(Color.parseColor(themeModel.c_bodytext));
        email.setTextColor(Color.parseColor(themeModel.c_bodytext));
        gender.setTextColor(Color.parseColor(themeModel.c_bodytext));
        address.setTextColor(Color.parseColor(themeModel.c_bodytext));
        pin.setTextColor(Color.parseColor(themeModel.c_bodytext));
        city.setTextColor(Color.parseColor(themeModel.c_bodytext));
        dob.setTextColor(Color.parseColor(themeModel.c_bodytext));
        marital = view.findViewById(R.id.tv_marital);
        ani.setTextColor(Color.parseColor(themeModel.c_bodytext));
        name.setTextColor(Color.parseColor(themeModel.c_bodytext));
        marital.setTextColor(Color.parseColor(themeModel.c_bodytext));
        region.setTextColor(Color.parseColor(themeModel.c_bodytext));

        logout.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);

        // EditProfile is opened with extra "from" = "edit"; returning from it brings this fragment
        // back through onResume.
        editPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit_profile = new Intent(getActivity(), EditProfile.class);
                edit_profile.putExtra("from", "edit");
                startActivity(edit_profile);
            }
        });



        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpLogOut();
            }
        });


        // Maps the checked radio to selelctedMArital and toggles the anniversary row; INVISIBLE
        // keeps the row's space, so the layout does not jump. If neither radio is checked, neither
        // branch runs and the previous values stay.
        group_ani.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (rad_single.isChecked()) {
                    selelctedMArital = "Single";
                    ani_lay.setVisibility(View.INVISIBLE);

                } else if (rad_married.isChecked()) {

                    selelctedMArital = "Married";
                    ani_lay.setVisibility(View.VISIBLE);
                }


            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int smallerDimension = Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels);


        // QR payload is a JSON object with four keys; mobile is passed through String.valueOf
        // before being added.
        JsonObject json = new JsonObject();
        json.addProperty("name", mainMOdel.users.name);
        json.addProperty("mobile", String.valueOf(mainMOdel.users.mobile));

        json.addProperty("uniqueId", mainMOdel.users.uniqueId);
        json.addProperty("email", mainMOdel.users.email);


        // The QR bitmap is made once per view creation; when encoding returns null or throws
        // WriterException, popupScan is skipped and the dialog field keeps whatever value it
        // already had.
        try {
            Bitmap bitmap = encodeAsBitmap(json.toString(), BarcodeFormat.QR_CODE, 250, 250);
            if (bitmap != null) {
                popupScan(bitmap);
            }
        } catch (WriterException e) {


        }

        // Shows the dialog built above rather than rebuilding it, so the code shows the details as
        // they were when the view was created, even after onResume reloads them.
        scan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();

            }
        });


        // Runs after the marital radio listener is registered, so setChecked calls inside setValue
        // can fire it.
        setValue();

        // The share text is built at tap time from the theme's referral_message template by
        // replacing placeholders; both the code and mobile placeholders receive reffer_code, and
        // the app link is formed from this package's name. A placeholder missing from the template
        // leaves the text unchanged.
        reffer_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referral code");
                String mystr = themeModel.referral_message.replace("##App Name##", getString(R.string.app_name));
                mystr = mystr.replace("##Referrer's Code##", reffer_code);
                mystr = mystr.replace("##Referrer's Mobile Number##", reffer_code);

                mystr = mystr.replace("##App link##", "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mystr);
                startActivity(Intent.createChooser(sharingIntent, "Share Referral Code"));
            }
        });
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // editPic is re-tinted on every resume, not just after an edit.
        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.round_bg);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);

        editPic.setBackgroundDrawable(drawableB);
        // Reloads the stored details and redraws only once after an edit, because the flag is
        // cleared right after.
        if (fromEdit) {
            mainMOdel = App.getUserDetails();
            setValue();
            fromEdit = false;
        }
    }

    private void setValue() {

        // Mobile is set directly instead of through getValue, so an empty mobile shows as blank
        // rather than "N/A".
        mobile.setText(mainMOdel.users.mobile);
        email.setText(getValue(mainMOdel.users.email));
        gender.setText(getValue(mainMOdel.users.gender));
        address.setText(getValue(mainMOdel.cards.address));
        pin.setText(getValue(mainMOdel.users.pincode));
        dob.setText(getDateValue(mainMOdel.users.dob));
        marital.setText(getValue(mainMOdel.users.marital));
        ani.setText(getDateValue(mainMOdel.users.anniversary_date));
        unique_id.setText(mainMOdel.users.uniqueId);
        name.setText(getValue(mainMOdel.users.name));
        // When the theme flag is exactly "1" the raw mobile is the referral code; any other value
        // uses the result of myencode on the mobile instead. A null flag would throw here.
        if (themeModel.referral_mobile_code_permission.equals("1")) {
            reffer_code = mainMOdel.users.mobile;
        } else {
            reffer_code = myencode(mainMOdel.users.mobile);
        }

        tv_reffer_code.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        tv_reffer_code.setText("Share your code : " + reffer_code);

        tv_reffer_heading.setText(themeModel.referral_heading_text);

        // getLineCount is 0 until the text has been laid out, so the check is posted to run after
        // layout; headings longer than 4 lines go to seeMoreThingForActivity with a limit of 4 and
        // the theme's readmore text.
        tv_reffer_heading.post(new Runnable() {
            @Override
            public void run() {
                if (tv_reffer_heading.getLineCount() > 4) {
                    seeMoreThingForActivity(tv_reffer_heading, themeModel.readmore, 4, true);
                }
            }
        });


        // Unlike getValue there is no catch here, so city and region must be non-null; an empty
        // string shows "N/A".
        if (mainMOdel.cards.city.equals("")) {
            city.setText("N/A");
        } else {
            city.setText(mainMOdel.cards.city);
        }
        if (mainMOdel.cards.region.equals("")) {
            region.setText("N/A");
        } else {
            region.setText(mainMOdel.cards.region);
        }


        // Image URL is the base from the system property "loyalty.baseUrl", or its built-in
        // default, followed by the user's image path; dummy_dp is shown while Glide loads.
        Glide.with(this).load(System.getProperty("loyalty.baseUrl", "https://rewards-host.example/") + mainMOdel.users.image).dontAnimate().placeholder(R.drawable.dummy_dp).into(profilePic);
        // The literal is the receiver, so a null marital value is safe and falls to the else
        // branch; any value but "Married", in any case, selects single and hides the anniversary
        // row.
        if ("Married".equalsIgnoreCase(mainMOdel.users.marital)) {
            ani_lay.setVisibility(View.VISIBLE);
            rad_married.setChecked(true);

        } else {
            ani_lay.setVisibility(View.INVISIBLE);
            rad_single.setChecked(true);

        }
        // Any gender other than "Male", in any case, including null or empty, checks the female
        // radio.
        if ("Male".equalsIgnoreCase(mainMOdel.users.gender)) {
            rad_male.setChecked(true);
        } else {
            rad_female.setChecked(true);
        }

    }

    /**
     * Returns value unless it is empty, giving "N/A" for empty; a null value throws
     * NullPointerException in equals, which is caught and also gives "N/A".
     */
    private String getValue(String value) {
        try {
            return !value.equals("") ? value : "N/A";
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * The argument is a date string: empty, or containing "0000" as in "0000-00-00", yields "N/A";
     * anything else goes through App.getDataTHformat, and any exception there or from null also
     * yields "N/A".
     */
    private String getDateValue(String mobile) {
        try {
            return !mobile.equals("") && !mobile.contains("0000") ? App.getDataTHformat(mobile) : "N/A";
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * min_date must be yyyy-MM-dd; if it fails to parse, the ParseException is caught and no
     * picker is shown. The indicator uses the app's colorPrimary, not a theme colour.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String min_date) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SlideDateTimePicker slideDateTime = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                    .setListener(listener)
                    .setMinDate(df.parse(min_date))
                    .setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                    .build();
            c.add(Calendar.YEAR, -99);

            slideDateTime.show();
        } catch (ParseException e) {
        }


    }

    /**
     * Stores the picked day in selectDOb in yyyy-MM-dd form and shows App.getDataTHformat of that
     * same string; cancelling leaves both unchanged.
     */
    private SlideDateTimeListener dobListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            selectDOb = sdfSend.format(date);

            dob.setText(App.getDataTHformat(sdfSend.format(date)));
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Same flow as dobListener, writing to selectedAni and the anniversary field.
     */
    private SlideDateTimeListener aniListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            selectedAni = sdfSend.format(date);

            ani.setText(App.getDataTHformat(sdfSend.format(date)));
        }

        @Override
        public void onDateTimeCancel() {
        }
    };


    /**
     * A local dialog, separate from the QR dialog field; it is not cancelable, so back or an
     * outside touch cannot close it and only its two buttons can.
     */
    private void popUpLogOut() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_logout);
        dialog.setCancelable(false);
        TextView popup_otp_edt = (TextView) dialog.findViewById(R.id.popup_otp_edt);
        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView go = (TextView) dialog.findViewById(R.id.popup_go_button);
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        go.setBackgroundColor(Color.parseColor(themeModel.c_button));
        dismiss.setBackgroundColor(Color.parseColor(themeModel.c_inactive));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the activity finishes so the dialog window is not left attached
                // to a finishing activity.
                dialog.dismiss();
                SharedPreferences settings;
                settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // clear() only stages the wipe on the editor; it takes effect when apply() runs
                // below.
                editor.clear();
                App.setUserLoggedIn(false);
                App.putBoolean(Constants.IsDob, false);
                App.putBoolean(Constants.IsAni, false);

                App.putBoolean("notisjncnvk", false);
                App.putBoolean("myshek", false);

                editor.apply();
                getActivity().finish();
                // NEW_TASK with CLEAR_TASK makes the splash screen the root of a fresh task and
                // drops the existing activities, so back cannot return to this profile.
                Intent i = new Intent(getActivity(), SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Encodes str as a QR code sized img_height by img_height, returning null when the writer
     * rejects the input with IllegalArgumentException; a WriterException propagates to the caller.
     */
    Bitmap encodeAsBitmap(String str, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, img_height, img_height, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // Pixels are row-major at index y * w + x; with w = 250, module (3, 2) lands at 2 * 250 +
        // 3 = 503.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Set modules become opaque black, all others opaque white.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // ARGB_4444 stores 4 bits per channel, which still holds pure black and pure white
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, img_height, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Builds the QR dialog into the shared field without showing it; the user can cancel it, and
     * the themed apply button also dismisses it.
     */
    private void popupScan(Bitmap bitmap) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_qr);
        TextView apply = (TextView) dialog.findViewById(R.id.apply);

        ImageView qrImag = dialog.findViewById(R.id.qr);
        qrImag.setImageBitmap(bitmap);
        dialog.setCancelable(true);
        apply.setBackgroundColor(Color.parseColor(themeModel.c_button));
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
}
