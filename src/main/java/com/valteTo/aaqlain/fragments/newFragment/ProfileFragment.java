/*
 * Shows the signed-in user's profile screen. It fills the fields from the cached user details and
 * colours them from the cached theme. onCreateView binds and themes the views, builds a QR code
 * from the user's name, mobile, unique id and email into a dialog, and wires the edit, logout,
 * scan and referral-share actions; it then calls setValue to fill the fields. onResume refills
 * them when the static fromEdit flag is set, and setValue also computes the referral code that the
 * share action reads. Two date listeners and showDOBDatePicker let a caller pick birth and
 * anniversary dates, which are kept as yyyy-MM-dd strings.
 */
package com.valteTo.aaqlain.fragments.newFragment;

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
import android.view.Display;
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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.EditProfile;
import com.valteTo.aaqlain.activities.SplashActivity;
import com.valteTo.aaqlain.fragments.BaseFragment;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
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

/**
 * Nearly every method reads mainMOdel and themeModel, so both must be loaded at the start of
 * onCreateView before any other step runs.
 */
public class ProfileFragment extends BaseFragment {


    ImageView back;
    EditText region;
    RelativeLayout editPic;
    TextView my_account_marital_status_label, my_account_anniversary_date_label, tv_reffer_heading, my_account_email_label, my_account_mobile_label, account_regoin_label, account_city_label, gender_txt, birth_day, unique_id, tv_reffer_code, name, toolbar_titel;
    TextView dob, mobile, marital, gender, ani, done;
    EditText email, address, pin, city;

    /**
     * Picked birth date in the sdfSend form; it stays empty until dobListener fires.
     */
    String selectDOb = "";
    /**
     * Picked anniversary date in the same form; it is set only by aniListener.
     */
    String selectedAni = "";
    /**
     * Set to Single or Married by the group_ani listener, which also runs when setValue checks a
     * radio button.
     */
    String selelctedMArital = "";
    String selectedGENder = "";
    public boolean isPick = false;
    private static final int PICK_IMAGE_REQUEST = 125;

    /**
     * Static, so it is shared by every instance of this fragment. When it is true, onResume
     * reloads the user details and refills the fields, then resets it to false so later resumes
     * skip the reload.
     */
    public static boolean fromEdit = false;
    CircleImageView profilePic;
    ImageView prodileBG;
    RelativeLayout image_lay;
    ImageView logout, share_icon, scan_image;
    RadioGroup group_gender, group_ani;
    ThemeModel themeModel;

    RadioButton rad_male, rad_female, rad_single, rad_married;
    private File pickedImage = null;
    LinearLayout ani_lay;
    UserDetailsMainMOdel mainMOdel;
    /**
     * Code shown in tv_reffer_code and placed in the shared message. setValue fills it from the
     * mobile number before the share click can read it.
     */
    String reffer_code = "";
    LinearLayout reffer_lay;
    /**
     * QR dialog built by popupScan during onCreateView and shown by the scan_image click.
     */
    Dialog dialog;
    /**
     * Static formatter shared by every use here; it writes a four-digit year, month and day joined
     * by dashes.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Stores the picked date in sdfSend form and shows it converted through App.getDataTHformat.
     * Cancelling leaves both the stored string and the field unchanged.
     */
    private SlideDateTimeListener dobListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            selectDOb = sdfSend.format(date);
            dob.setText(App.getDataTHformat(sdfSend.format(date)));

        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };
    /**
     * Works like dobListener but updates selectedAni and the ani field.
     */
    private SlideDateTimeListener aniListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            selectedAni = sdfSend.format(date);
            ani.setText(App.getDataTHformat(sdfSend.format(date)));


        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Builds the screen in a fixed order: details and theme first, then view binding, theming,
     * listeners and the QR dialog. setValue runs last, after the radio listener exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_profile_new, container, false);
        mainMOdel = App.getUserDetails();
        themeModel = App.getMyTheme();

        share_icon = (ImageView) view.findViewById(R.id.share_icon);
        reffer_lay = (LinearLayout) view.findViewById(R.id.reffer_lay);
        gender_txt = (TextView) view.findViewById(R.id.gender_txt);
        my_account_email_label = (TextView) view.findViewById(R.id.my_account_email_label);
        my_account_mobile_label = (TextView) view.findViewById(R.id.my_account_mobile_label);
        account_city_label = (TextView) view.findViewById(R.id.account_city_label);
        account_regoin_label = (TextView) view.findViewById(R.id.account_regoin_label);
        birth_day = (TextView) view.findViewById(R.id.birth_day);
        my_account_marital_status_label = (TextView) view.findViewById(R.id.my_account_marital_status_label);
        my_account_anniversary_date_label = (TextView) view.findViewById(R.id.my_account_anniversary_date_label);
        tv_reffer_code = (TextView) view.findViewById(R.id.tv_reffer_code);
        tv_reffer_heading = (TextView) view.findViewById(R.id.tv_reffer_heading);

        // The referral row shows only when the theme's profile parameter list contains the entry
        // referrel. Otherwise it is GONE and takes no layout space.
        if(themeModel.profile_parameter_list.contains("referrel")){
            reffer_lay.setVisibility(View.VISIBLE);

        }else{
            reffer_lay.setVisibility(View.GONE);
        }


        back = (ImageView) view.findViewById(R.id.side_menu);
        mobile = (TextView) view.findViewById(R.id.tv_mob);
        email = (EditText) view.findViewById(R.id.tv_email);
        gender = (TextView) view.findViewById(R.id.tv_gender);
        address = (EditText) view.findViewById(R.id.tv_address);
        pin = (EditText) view.findViewById(R.id.tv_pin);
        city = (EditText) view.findViewById(R.id.tv_cty);
        dob = (TextView) view.findViewById(R.id.tv_dob);
        marital = (TextView) view.findViewById(R.id.tv_marital);
        ani = (TextView) view.findViewById(R.id.tv_ani);
        editPic = (RelativeLayout) view.findViewById(R.id.edit_profile);
        image_lay = (RelativeLayout) view.findViewById(R.id.image_lay);
        profilePic = (CircleImageView) view.findViewById(R.id.dp);
        prodileBG= (ImageView) view.findViewById(R.id.profilepic);
        toolbar_titel = (TextView) view.findViewById(R.id.toolbar_titel);
        done = (TextView) view.findViewById(R.id.done);
        name = (TextView) view.findViewById(R.id.name);
        unique_id = (TextView) view.findViewById(R.id.unique_id);
        logout = (ImageView) view.findViewById(R.id.logout);
        scan_image = (ImageView) view.findViewById(R.id.scan_image);
        group_gender = (RadioGroup) view.findViewById(R.id.group_gender);
        group_ani = (RadioGroup) view.findViewById(R.id.group_ani);
        ani_lay = (LinearLayout) view.findViewById(R.id.ani_lay);
        rad_female = (RadioButton) view.findViewById(R.id.rad_female);
        rad_married = (RadioButton) view.findViewById(R.id.rad_married);
        rad_male = (RadioButton) view.findViewById(R.id.rad_male);
        rad_single = (RadioButton) view.findViewById(R.id.rad_single);
        region = (EditText) view.findViewById(R.id.tv_rgn);

        //set theme

        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.round_bg);
        // One tinted round background is shared by the edit and scan buttons. onResume applies the
        // same tint to the edit button again on every resume.
        Drawable d2 = App.getItTint(d, themeModel.c_button);

        Drawable shareD=ContextCompat.getDrawable(getActivity(), R.drawable.ic_share);
        Drawable shareD2=App.getItTint(shareD,themeModel.c_hyperlink);
        share_icon.setImageDrawable(shareD2);
        editPic.setBackgroundDrawable(d2);
        scan_image.setBackgroundDrawable(d2);

        // Theme colours are strings handed to Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse. Every theme colour used here must
        // therefore be a valid colour string.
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
        marital = (TextView) view.findViewById(R.id.tv_marital);
        ani.setTextColor(Color.parseColor(themeModel.c_bodytext));
        name.setTextColor(Color.parseColor(themeModel.c_bodytext));
        marital.setTextColor(Color.parseColor(themeModel.c_bodytext));
        region.setTextColor(Color.parseColor(themeModel.c_bodytext));
        logout.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);

        //set theme


        editPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens EditProfile with the extra from set to edit.
                Intent i = new Intent(getActivity(), EditProfile.class);
                i.putExtra("from", "edit");
                startActivity(i);
            }
        });


        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpLogOut();
            }
        });



        // Registered before setValue, so the setChecked calls there run it too, keeping
        // selelctedMArital and the anniversary row in step with the loaded data. Single hides the
        // row with INVISIBLE, which keeps its space in the layout; Married shows it.
        group_ani.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (rad_single.isChecked()) {
                    selelctedMArital = "Single";
                    ani_lay.setVisibility(View.INVISIBLE);
                } else if (rad_married.isChecked()) {
                    selelctedMArital = "Married";
                    ani_lay.setVisibility(View.VISIBLE);

                }
            }
        });




        //===========Calculate and generate QR CODE==================

        DisplayMetrics manager = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(manager);
        int smallerDimension = manager.heightPixels < manager.widthPixels ? manager.heightPixels : manager.widthPixels;

        // The QR payload is a compact JSON object with the keys name, mobile, uniqueId and email.
        // The mobile is turned into a string with String.valueOf first.
        JsonObject json = new JsonObject();
        json.addProperty("name", mainMOdel.users.name);
        json.addProperty("mobile", String.valueOf(mainMOdel.users.mobile));
        json.addProperty("uniqueId", mainMOdel.users.uniqueId);
        json.addProperty("email", mainMOdel.users.email);
        try {
            // Encoded at a fixed 250 by 250 pixels. popupScan runs only when a bitmap comes back,
            // and a WriterException is caught with no further action.
            Bitmap bitmap = encodeAsBitmap(json.toString(), BarcodeFormat.QR_CODE, 250, 250);
            if (bitmap != null) {
                popupScan(bitmap);
            }
        } catch (WriterException e) {

        }

        // Shows the dialog that popupScan stored in the dialog field above.
        scan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // Fills the fields only after all listeners are attached, so the marital radio listener
        // sees the loaded value.
        setValue();

        reffer_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares themeModel.referral_message through a system chooser after replacing its
                // ## placeholders. The app name comes from resources, both the code and mobile
                // placeholders become reffer_code, and the link is built from the package name.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = "Referral code";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                String mystr = themeModel.referral_message.replace("##App Name##", getString(R.string.app_name));
                mystr = mystr.replace("##Referrer's Code##", reffer_code);
                mystr = mystr.replace("##Referrer's Mobile Number##", reffer_code);
                mystr = mystr.replace("##App link##", "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mystr);
                startActivity(Intent.createChooser(sharingIntent, "Share Referral Code"));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // The edit button is re-tinted on every resume, while the fields are refilled only when
        // fromEdit is set.
        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.round_bg);
        Drawable d2 = App.getItTint(d, themeModel.c_button);
        editPic.setBackgroundDrawable(d2);


        if (fromEdit) {
            // Reloads the cached details so changes saved elsewhere replace the copy read in
            // onCreateView.
            mainMOdel = App.getUserDetails();
            setValue();
            fromEdit = false;
        }

    }


    /**
     * Copies mainMOdel into the views. Most fields go through getValue or getDateValue, so empty
     * or null values show N/A. City and region are compared with the empty string directly
     * instead.
     */
    private void setValue() {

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
        // The code is the plain mobile number only when referral_mobile_code_permission is exactly
        // "1". Any other value passes the mobile through myencode.
        if (themeModel.referral_mobile_code_permission.equals("1")) {
            reffer_code = mainMOdel.users.mobile;
        } else {
            reffer_code = myencode(mainMOdel.users.mobile);
        }
        tv_reffer_code.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        tv_reffer_code.setText("Share your code : " + reffer_code);
        tv_reffer_heading.setText(themeModel.referral_heading_text);
        // The line count is known only after layout, so the check is posted to run once the view
        // has been laid out. Above 4 lines, the heading goes to seeMoreThingForActivity with a
        // limit of 4 and the theme's readmore text.
        tv_reffer_heading.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tv_reffer_heading.getLineCount();
                if (lineCount > 4) {
                    seeMoreThingForActivity(tv_reffer_heading, themeModel.readmore, 4, true);

                }

            }
        });
        if (mainMOdel.cards.city.equals(""))
            city.setText("N/A");
        else
            city.setText(mainMOdel.cards.city);
        if (mainMOdel.cards.region.equals(""))
            region.setText("N/A");
        else
            region.setText(mainMOdel.cards.region);


        // The stored image path is appended to a fixed base address. dummy_dp shows while the
        // image loads, and dontAnimate skips Glide's transition.
        Glide.with(this)
                .load("https://loyalty-portal.example/" + mainMOdel.users.image)
                .dontAnimate()
                .placeholder(R.drawable.dummy_dp)
                .into(profilePic);


        // Any value other than Married in any letter case, including empty or null, checks Single
        // and hides the anniversary row.
        if ("Married".equalsIgnoreCase(mainMOdel.users.marital)) {
            ani_lay.setVisibility(View.VISIBLE);
            rad_married.setChecked(true);
        } else {
            ani_lay.setVisibility(View.INVISIBLE);
            rad_single.setChecked(true);
        }

        // Only Male in any letter case checks rad_male. Every other value, including empty or
        // null, checks rad_female.
        if ("Male".equalsIgnoreCase(mainMOdel.users.gender)) {
            rad_male.setChecked(true);
        } else {
            rad_female.setChecked(true);
        }

    }

    /**
     * Returns the value unless it is empty. For a null value, equals throws NullPointerException,
     * and the catch turns that into N/A too.
     */
    private String getValue(String value) {
        try {
            if (!value.equals(""))
                return value;
            return "N/A";
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * Empty strings, null and any value containing 0000 count as no date and give N/A. Other
     * values are formatted through App.getDataTHformat, and any exception from that also gives
     * N/A.
     */
    private String getDateValue(String mobile) {
        try {
            if (!mobile.equals("") && !mobile.contains("0000"))
                return App.getDataTHformat(mobile);
            return "N/A";
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * Opens a slide date picker that reports to the given listener, such as dobListener or
     * aniListener. Its earliest selectable date is the given yyyy-MM-dd string; if that string
     * fails to parse, no picker is shown.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String date) {

        try {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            SlideDateTimePicker picker = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                    .setListener(listener)
                    .setMinDate(df.parse(date))
                    .setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                    .build();
            c.add(Calendar.YEAR, -99);
            picker.show();

        } catch (ParseException e) {

        }
    }


    private void popUpLogOut() {

        // Built non-cancelable, so only its two buttons can close it.
        final Dialog logoutDialog = new Dialog(getActivity());
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(R.layout.popup_logout);
        logoutDialog.setCancelable(false);
        TextView popup_otp_edt = (TextView) logoutDialog.findViewById(R.id.popup_otp_edt);
        TextView dismiss = (TextView) logoutDialog.findViewById(R.id.popup_minimize);
        TextView go = (TextView) logoutDialog.findViewById(R.id.popup_go_button);

        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        go.setBackgroundColor(Color.parseColor(themeModel.c_button));
        dismiss.setBackgroundColor(Color.parseColor(themeModel.c_inactive));




        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();

            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then clears loginPrefs. The clear takes effect only at apply,
                // after the logged-in and other stored flags are reset through App.
                logoutDialog.dismiss();
                SharedPreferences preferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                App.setUserLoggedIn(false);
                App.putBoolean(Constants.IsDob, false);
                App.putBoolean(Constants.IsAni, false);
                App.putBoolean("notisjncnvk", false);
                App.putBoolean("myshek", false);
                editor.apply();
                getActivity().finish();
                Intent i = new Intent(getActivity(), SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task, so
                // no earlier screen stays on the back stack.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        logoutDialog.show();
    }

    // Always encodes a square QR code whose side is img_height pixels
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        BitMatrix result;
        try {
            // An IllegalArgumentException from the writer returns null, while a WriterException is
            // passed on to the caller.
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, img_height, img_height, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // The pixel buffer is row-major: column x of row y sits at y*width+x, black for set
        // modules and white otherwise.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_4444 stores two bytes per pixel, half the memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, img_height, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Builds the QR dialog but does not show it, keeping it in the dialog field for the scan_image
     * click. The apply button or the back key closes it.
     */
    private void popupScan(Bitmap bitmap) {
        dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.pop_up_qr);
        TextView apply = (TextView) dialog.findViewById(R.id.apply);
        ImageView qrImag = (ImageView) dialog.findViewById(R.id.qr);
        qrImag.setImageBitmap(bitmap);
        dialog.setCancelable(true);
        apply.setBackgroundColor(Color.parseColor(themeModel.c_button));
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }

        });


    }


}
