/*
 * Lets a signed-in user view and edit their profile, either right after login or from elsewhere in
 * the app, and uploads the edits as one multipart request. onCreate binds the views and colors
 * them from the ThemeModel that App.getMyTheme returns. It then loads the city list from a bundled
 * asset, starts the region fetch and fills the form from App.getUserDetails through setValue. The
 * date pickers, radio groups, region dialog and image cropper write their choices into activity
 * fields. sendFORedit validates the form and reads those fields and views to build the request.
 * The "from" intent extra decides both the screen's layout and where the activity goes after a
 * successful save.
 */
package com.lanvevio.valteTo.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.ProfileFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.CityMainListModel;
import com.lanvevio.valteTo.models.CityModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unqualified showToast, showDialog, hideDialog and myDecode calls below are inherited, since
 * this class does not define them.
 */
public class EditProfile extends BaseActivity {
    EditText email,pin;
    TextView gender, dob,done,ani,user_region,email_error,pin_error, my_account_email_label, my_account_mobile_label, account_city_label,account_regoin_label,birth_day,marital,my_account_marital_status_label,my_account_anniversary_date_label;
    EditText address,mobile, tv_reffer;
    ImageView logout, side_menu;
    TextView skip;
    /**
     * These hold the values sendFORedit sends: dates as yyyy-MM-dd strings, marital status as
     * "Single" or "Married", and gender as "Male" or "Female". Gender and marital status are set
     * only by the radio group listeners, so they stay "" until a radio is checked.
     */
    String selectDOb = "", selectedAni = "", selelctedMArital = "", selectedGENder = "";
    ArrayAdapter adapter;
    TextView gender_txt;
    AutoCompleteTextView autoCompleteTextView1;
    /**
     * Gates the profile photo tap: enabled4edit sets it, and pickImage runs only while it is true.
     */
    public boolean isPick = false;
    /**
     * anyday and dobAday are the yyyy-MM-dd dates the two pickers open at. selecteditemsState2
     * holds the region last tapped in the region dialog. savedRegion marks which region row starts
     * checked and is cleared whenever the city text changes.
     */
    String anyday = "", dobAday = "", selecteditemsState2 = "", savedCity = "", savedRegion = "";
    UserDetailsMainMOdel mainMOdel;
    ImageView scan_image;
    RadioGroup group_gender, group_ani;
    RadioButton rad_single, rad_married, rad_male, rad_female;
    EditText name;
    LinearLayout whole_view, gender_lay, address_ly, dob_lay, pin_lay, city_lay, ani_tot_lay, region_lay, ani_lay, regian_click;
    ThemeModel themeModel;


    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_edit);
        // The stored user is read before any view is filled, and its users and cards parts are
        // dereferenced throughout onCreate and setValue, so both must be present.
        mainMOdel = App.getUserDetails();
        side_menu = findViewById(R.id.side_menu);
        mobile = findViewById(R.id.tv_mob);
        email = findViewById(R.id.tv_email);
        gender = (TextView) findViewById(R.id.tv_gender);
        address = (EditText) findViewById(R.id.tv_address);
        pin = (EditText) findViewById(R.id.tv_pin);
        tv_reffer = (EditText) findViewById(R.id.tv_reffer);
        dob = (TextView) findViewById(R.id.tv_dob);
        marital = (TextView) findViewById(R.id.tv_marital);
        email_error = (TextView) findViewById(R.id.email_error);
        pin_error = (TextView) findViewById(R.id.pin_error);
        ani = (TextView) findViewById(R.id.tv_ani);
        editPic = findViewById(R.id.edit_profile);
        image_lay = findViewById(R.id.image_lay);
        profilePic = (CircleImageView) findViewById(R.id.dp);
        prodileBG = (ImageView) findViewById(R.id.profilepic);
        toolbar_titel = (TextView) findViewById(R.id.toolbar_titel);
        done = (TextView) findViewById(R.id.done);
        name = findViewById(R.id.name);
        unique_id = findViewById(R.id.unique_id);
        logout = findViewById(R.id.logout);
        skip = findViewById(R.id.skip);
        whole_view=findViewById(R.id.whole_view);
        scan_image = (ImageView) findViewById(R.id.scan_image);
        group_gender = findViewById(R.id.group_gender);
        group_ani = findViewById(R.id.group_ani);
        ani_lay = findViewById(R.id.ani_lay);
        rad_female = findViewById(R.id.rad_female);
        rad_married = findViewById(R.id.rad_married);
        rad_male = findViewById(R.id.rad_male);
        rad_single = findViewById(R.id.rad_single);
        autoCompleteTextView1 = (AutoCompleteTextView) findViewById(R.id.tv_cty);
        user_region = (TextView) findViewById(R.id.user_region);
        gender_txt = (TextView) findViewById(R.id.gender_txt);
        my_account_email_label = findViewById(R.id.my_account_email_label);
        my_account_mobile_label = findViewById(R.id.my_account_mobile_label);
        account_city_label = findViewById(R.id.account_city_label);
        account_regoin_label = findViewById(R.id.account_regoin_label);
        birth_day = findViewById(R.id.birth_day);
        my_account_marital_status_label = findViewById(R.id.my_account_marital_status_label);
        my_account_anniversary_date_label = findViewById(R.id.my_account_anniversary_date_label);
        regian_click=findViewById(R.id.regian_click);
        gender_lay=findViewById(R.id.gender_lay);
        address_ly=findViewById(R.id.address_ly);
        dob_lay=findViewById(R.id.dob_lay);
        pin_lay=findViewById(R.id.pin_lay);
        city_lay=findViewById(R.id.city_lay);
        ani_tot_lay=findViewById(R.id.ani_tot_lay);
        region_lay=findViewById(R.id.region_lay);
        themeModel=App.getMyTheme();
        // Cities load synchronously from the asset while regions arrive asynchronously, so
        // regainLIst can still be empty when the region row is first tapped.
        getCItyList();
        getRegionList();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The launching intent must carry a "from" extra. With "login" the toolbar is hidden, Skip
        // is shown, the referral field appears only when "referrel" is in profile_parameter_list,
        // and setVsisblitiy applies the registration background and per-field visibility. Any
        // other value keeps the toolbar and hides Skip and the referral field.
        if (getIntent().getStringExtra("from").equals("login")) {
            toolbar.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);
            if ( themeModel.profile_parameter_list.contains("referrel")){
                tv_reffer.setVisibility(View.VISIBLE);
            }else {
                tv_reffer.setVisibility(View.GONE);
            }
            setVsisblitiy();
        } else {
            toolbar.setVisibility(View.VISIBLE);
            tv_reffer.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
        }
        // The hint matches the error text sendFORedit shows for a rejected referral: "1" asks for
        // the referrer's mobile number, and any other value asks for a code.
        if (themeModel.referral_mobile_code_permission.equals("1")){
            tv_reffer.setHint("Your Referrer's Mobile No.");
        }else {
            tv_reffer.setHint("Your Referral Code");
        }
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip saves nothing. It replaces this screen with the home screen and passes the
                // same "fromSign" flag that a successful login-flow save passes.
                Intent i = new Intent(EditProfile.this, MainHomeActivity.class);
                i.putExtra("fromSign", true);
                finish();
                startActivity(i);
            }
        });
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so every
        // theme color read in this method must be a valid color string.
        rad_female.setTextColor(Color.parseColor(themeModel.c_bodytext));
        rad_male.setTextColor(Color.parseColor(themeModel.c_bodytext));
        rad_married.setTextColor(Color.parseColor(themeModel.c_bodytext));
        rad_single.setTextColor(Color.parseColor(themeModel.c_bodytext));
        gender_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_email_label.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_mobile_label.setTextColor(Color.parseColor(themeModel.c_heading));
        account_city_label.setTextColor(Color.parseColor(themeModel.c_heading));
        account_regoin_label.setTextColor(Color.parseColor(themeModel.c_heading));
        birth_day.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_marital_status_label.setTextColor(Color.parseColor(themeModel.c_heading));
        my_account_anniversary_date_label.setTextColor(Color.parseColor(themeModel.c_heading));
        ColorStateList colorStateList =
                ColorStateList.valueOf(Color.parseColor(themeModel.c_heading));
        // setBackgroundTintList exists only from API 21, so older devices keep the default
        // underline color on these fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            email.setBackgroundTintList(colorStateList);
            gender.setBackgroundTintList(colorStateList);
            address.setBackgroundTintList(colorStateList);
            pin.setBackgroundTintList(colorStateList);
            autoCompleteTextView1.setBackgroundTintList(colorStateList);
            dob.setBackgroundTintList(colorStateList);
            ani.setBackgroundTintList(colorStateList);
            name.setBackgroundTintList(colorStateList);
            user_region.setBackgroundTintList(colorStateList);
        }
        mobile.setTextColor(Color.parseColor(themeModel.c_bodytext));
        email.setTextColor(Color.parseColor(themeModel.c_bodytext));
        email.setHintTextColor(Color.parseColor(themeModel.c_hint));
        gender.setTextColor(Color.parseColor(themeModel.c_bodytext));
        address.setTextColor(Color.parseColor(themeModel.c_bodytext));
        address.setHintTextColor(Color.parseColor(themeModel.c_hint));
        pin.setTextColor(Color.parseColor(themeModel.c_bodytext));
        pin.setHintTextColor(Color.parseColor(themeModel.c_hint));
        autoCompleteTextView1.setTextColor(Color.parseColor(themeModel.c_bodytext));
        autoCompleteTextView1.setHintTextColor(Color.parseColor(themeModel.c_hint));
        dob.setTextColor(Color.parseColor(themeModel.c_bodytext));
        ani.setTextColor(Color.parseColor(themeModel.c_bodytext));
        dob.setHintTextColor(Color.parseColor(themeModel.c_hint));
        ani.setHintTextColor(Color.parseColor(themeModel.c_hint));
        name.setTextColor(Color.parseColor(themeModel.c_bodytext));
        name.setHintTextColor(Color.parseColor(themeModel.c_hint));
        marital.setTextColor(Color.parseColor(themeModel.c_bodytext));
        user_region.setTextColor(Color.parseColor(themeModel.c_bodytext));
        user_region.setHintTextColor(Color.parseColor(themeModel.c_hint));
        tv_reffer.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tv_reffer.setHintTextColor(Color.parseColor(themeModel.c_hint));
        Drawable drawableA = ContextCompat.getDrawable(this, R.drawable.round_bg);
        // The drawable is tinted with the theme's button color before use; the same is done for
        // the Done button's background two lines down.
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        scan_image.setBackgroundDrawable(drawableB);
        Drawable drawableC = ContextCompat.getDrawable(this, R.drawable.reward_bg_active);
        Drawable drawableD = App.getItTint(drawableC, themeModel.c_button);
        done.setBackgroundDrawable(drawableD);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        // The back arrow and title use the toolbar text color over the app theme color, so they
        // stay readable on whatever toolbar color the theme sets.
        side_menu.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // The date fields start as the stored values, so a save that never touches a picker sends
        // the dates back unchanged.
        selectDOb = mainMOdel.users.dob;
        selectedAni = mainMOdel.users.anniversary_date;
        // Always called with true here. This enables the input fields, swaps the plain marital and
        // gender texts for their radio groups, and allows photo picking.
        enabled4edit(true);
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPick) {
                    pickImage();
                }
            }
        });
        // A stored date that is empty or contains "0000" counts as unset, and the picker then
        // opens at 1991-01-01. showDOBDatePicker needs a parseable yyyy-MM-dd string. For example,
        // "0000-00-00" gives dobAday "1991-01-01", while "1990-05-12" is used as it is.
        if (!(mainMOdel.users.dob.contains("0000")) && !(mainMOdel.users.dob.equals(""))) {
            dobAday = mainMOdel.users.dob;
        } else {
            dobAday = "1991-01-01";
        }
        if (!(mainMOdel.users.anniversary_date.contains("0000")) && !(mainMOdel.users.anniversary_date.equals(""))) {
            anyday = mainMOdel.users.anniversary_date;
        } else {
            anyday = "1991-01-01";
        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpLogOut();
            }
        });

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each picker opens at its own start date and gets the listener that writes its
                // own field and selection string.
                showDOBDatePicker(dobListener, "1919-01-01", dobAday);
            }
        });
        ani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDOBDatePicker(aniListener, "1919-01-01", anyday);
            }
        });

        group_ani.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Single hides the anniversary row with INVISIBLE, which keeps its space in the
                // layout, and Married shows it. selectedAni is left as it was either way, so it is
                // still sent.
                if (rad_single.isChecked()) {
                    selelctedMArital = "Single";
                    ani_lay.setVisibility(View.INVISIBLE);
                } else if (rad_married.isChecked()) {
                    selelctedMArital = "Married";
                    ani_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        side_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's side_menu icon acts as a back button on this screen.
                onBackPressed();
            }
        });
        group_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two radio ids set selectedGENder, so it stays "" until the user or
                // setValue checks one.
                switch (checkedId) {
                    case R.id.rad_male:
                        selectedGENder = "Male";
                        break;
                    case R.id.rad_female:
                        selectedGENder = "Female";
                        break;
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFORedit();
            }
        });
        // savedCity and savedRegion start as the values stored on the card.
        savedCity = mainMOdel.cards.city;
        savedRegion = mainMOdel.cards.region;
        regian_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog list is rebuilt from the fetched regions on every tap. The typed city
                // must match a listOfCity entry exactly, but region rows are matched to it
                // ignoring case. A row whose region equals savedRegion starts checked. Example:
                // with city text "Alpha" and savedRegion "North", a fetched row with city "alpha"
                // and region "North" is added and checked.
                regainLIstfinal.clear();
                if (!listOfCity.contains(autoCompleteTextView1.getText().toString())){
                    showToast("Enter a city name before selecting a region");
                }else {
                    for (int i = 0; i < regainLIst.size(); i++) {
                        if (regainLIst.get(i).city.equalsIgnoreCase(autoCompleteTextView1.getText().toString())) {
                            CityModel model = new CityModel();
                            model.id = regainLIst.get(i).id;
                            model.region = regainLIst.get(i).region;
                            if (regainLIst.get(i).region.equals(savedRegion)) {
                                model.isSelected = true;
                            } else {
                                model.isSelected = false;
                            }
                            regainLIstfinal.add(model);
                        }

                    }
                    // No dialog opens when the city has no region rows. This includes the case
                    // where getRegionList's response has not arrived yet or had no body.
                    if (regainLIstfinal.size() == 0) {
                        showToast("No region available for this city");
                    } else {
                        selectRegion();
                    }
                }

            }
        });
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the city text, including the setText inside setValue, clears both
                // the region field and savedRegion. A region therefore never stays paired with a
                // different city.
                savedRegion = "";
                user_region.setText("");
            }
        });
        // setValue runs after every listener is attached, so its setText and setChecked calls fire
        // them. The city setText clears the region before setValue refills it, and the radio
        // checks set selectedGENder and selelctedMArital.
        setValue();
        // The city setText inside setValue cleared savedRegion through the text watcher, so it is
        // restored here for the dialog's preselection.
        savedRegion = mainMOdel.cards.region;

    }

    /**
     * Runs only in the login flow. When registration_col_image_permission is "1" the background is
     * a color, and a parse failure leaves the background as it was. Otherwise Glide loads the
     * registration image as a bitmap for the background. Each section is then shown only if its
     * key, such as "pincode" or "birthdate", is in profile_parameter_list. The mobile field has no
     * key here and keeps its layout visibility.
     */
    private void setVsisblitiy() {
        if (themeModel.registration_col_image_permission.equals("1")) {
            try {
                whole_view.setBackgroundColor(Color.parseColor(themeModel.registration_color_value));
            }catch (Exception e){
            }
        } else {
            Glide.with(EditProfile.this)
                    .load(themeModel.registration_image_value)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable d = new BitmapDrawable(resource);
                            whole_view.setBackground(d);
                        }
                    });

        }
        if (themeModel.profile_parameter_list.contains("name")){
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }

        if (themeModel.profile_parameter_list.contains("email")){
            email.setVisibility(View.VISIBLE);
        } else {
            email.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("gender")){
            gender_lay.setVisibility(View.VISIBLE);
        } else {
            gender_lay.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("address")){
            address_ly.setVisibility(View.VISIBLE);
        } else {
            address_ly.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("pincode")){
            pin_lay.setVisibility(View.VISIBLE);
        } else {
            pin_lay.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("city")){
            city_lay.setVisibility(View.VISIBLE);
        } else {
            city_lay.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("region")){
            region_lay.setVisibility(View.VISIBLE);
        } else {
            region_lay.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("birthdate")){
            dob_lay.setVisibility(View.VISIBLE);
        } else {
            dob_lay.setVisibility(View.GONE);
        }
        if (themeModel.profile_parameter_list.contains("anniversary")){
            ani_tot_lay.setVisibility(View.VISIBLE);
        } else {
            ani_tot_lay.setVisibility(View.GONE);
        }



    }

    /**
     * Shows regainLIstfinal as a single-choice list. The adapter holds the same list object, so
     * row taps change the isSelected flags that Apply checks. Cancel closes the dialog and leaves
     * the region field as it was.
     */
    private void selectRegion() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_statelist);
        TextView apply = dialog.findViewById(R.id.apply);
        TextView heading = dialog.findViewById(R.id.qq);
        TextView cancelBtn = dialog.findViewById(R.id.cancel_filter);
        heading.setText("Select Region:");
        heading.setTextColor(Color.parseColor(themeModel.c_heading));
        RecyclerView email_list_rv = dialog.findViewById(R.id.email_list_rv);
        email_list_rv.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        StatelistAdapterMain2 adapter = new StatelistAdapterMain2(dialog.getContext(), regainLIstfinal);
        email_list_rv.setAdapter(adapter);
        apply.setBackgroundColor(Color.parseColor(themeModel.c_button));
        cancelBtn.setBackgroundColor(Color.parseColor(themeModel.c_inactive));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serializing the rows to JSON and searching for "true" detects whether any row
                // has isSelected set.
                if (new Gson().toJson(regainLIstfinal).contains("true")){
                    dialog.dismiss();
                    // The region field, which sendFORedit sends as "region", shows the stored
                    // region until a row tapped here replaces it.
                    user_region.setText(selecteditemsState2);
                }else {
                    showToast("Please select a region");
                }

            }
        });
        dialog.show();
    }

    private void getRegionList() {
        // Regions are fetched once per screen. A response with no body returns early and leaves
        // regainLIst as it was.
        new ApiManager().service.getRegion("2584642").enqueue(new MyCallBack<BaseModel<CityMainListModel>>(false) {
            @Override
            public void myResponse(BaseModel<CityMainListModel> body) {
                super.myResponse(body);
                if (body == null)
                    return;
                regainLIst.clear();
                regainLIst.addAll(body.data.region);
            }
        });
    }

    /**
     * listOfCity holds the asset's city names, which both feed the suggestions and validate a
     * city. regainLIst holds every fetched region with its city. regainLIstfinal holds the rows
     * for the current city that the dialog shows.
     */
    List<String> listOfCity = new ArrayList<>();
    List<CityModel> citylist = new ArrayList<>();
    List<CityModel> regainLIst = new ArrayList<>();
    List<CityModel> regainLIstfinal = new ArrayList<>();

    /**
     * The asset text is parsed by JSONObject first, so malformed JSON lands in the JSONException
     * handler and leaves the lists as they were. Gson then maps the text to CityMainListModel, and
     * each city's name is appended to listOfCity in asset order. listOfCity is not cleared first,
     * so a second call would add duplicates.
     */
    private void getCItyList() {
        JSONObject obj = null;
        try {
            obj = new JSONObject(loadJSONFromAsset());
            CityMainListModel mainListModel = new CityMainListModel();
            mainListModel = new Gson().fromJson(obj.toString(), CityMainListModel.class);
            citylist.clear();
            citylist.addAll(mainListModel.city);
            for (int i = 0; i < citylist.size(); i++) {
                listOfCity.add(citylist.get(i).name);
            }
            // The adapter wraps listOfCity itself, so the suggestions and the exact-match check in
            // sendFORedit use the same names.
            adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, listOfCity);
            autoCompleteTextView1.setAdapter(adapter);
            Log.e("Well done", new Gson().toJson(mainListModel));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null on IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("CityList.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }



    /**
     * Copies the stored values into the form. Dates are shown only when set, formatted by
     * App.getDataTHformat, so an unset date leaves its field showing the hint. Both images load
     * the stored image path appended to the base taken from the "loyalty.baseUrl" system property,
     * with dummy_dp shown until each loads.
     */
    private void setValue() {
        mobile.setText(mainMOdel.users.mobile);
        email.setText(mainMOdel.users.email);
        gender.setText(mainMOdel.users.gender);
        address.setText(mainMOdel.cards.address);
        pin.setText(mainMOdel.users.pincode);
        if (!(mainMOdel.users.dob.contains("0000")) && !(mainMOdel.users.dob.equals("")))
            dob.setText(App.getDataTHformat(mainMOdel.users.dob));
        marital.setText(mainMOdel.users.marital);
        // This match is case-sensitive, but the radio checks below ignore case. For a stored
        // "married", checking the radio still fires the group listener, which sets
        // selelctedMArital to "Married".
        if (mainMOdel.users.marital.equals("Single")) {
            selelctedMArital = "Single";
        } else if (mainMOdel.users.marital.equals("Married")) {
            selelctedMArital = "Married";
        }
        if (!(mainMOdel.users.anniversary_date.contains("0000")) && !(mainMOdel.users.anniversary_date.equals("")))
            ani.setText(App.getDataTHformat(mainMOdel.users.anniversary_date));
        unique_id.setText(mainMOdel.users.uniqueId);
        name.setText(mainMOdel.users.name);
        autoCompleteTextView1.setText(mainMOdel.cards.city);
        user_region.setText(mainMOdel.cards.region);
        Glide.with(this).load(System.getProperty("loyalty.baseUrl", "https://loyalty.example/") + mainMOdel.users.image).dontAnimate().placeholder(R.drawable.dummy_dp).into(prodileBG);
        Glide.with(this).load(System.getProperty("loyalty.baseUrl", "https://loyalty.example/") + mainMOdel.users.image).dontAnimate().placeholder(R.drawable.dummy_dp).into(profilePic);
        if (mainMOdel.users.marital.equalsIgnoreCase("Married")) {
            ani_lay.setVisibility(View.VISIBLE);
            rad_married.setChecked(true);
        } else if (mainMOdel.users.marital.equalsIgnoreCase("Single")) {
            ani_lay.setVisibility(View.INVISIBLE);
            rad_single.setChecked(true);
        }
        if (mainMOdel.users.gender.equalsIgnoreCase("Male")) {
            rad_male.setChecked(true);
        } else if (mainMOdel.users.gender.equalsIgnoreCase("Female")) {
            rad_female.setChecked(true);
        }
    }

    private void enabled4edit(boolean on) {
        email.setEnabled(on);
        // name is enabled whatever on is. The radio groups are shown when on is true and are never
        // hidden again by a false call, since there is no else branch.
        name.setEnabled(true);
        address.setEnabled(on);
        pin.setEnabled(on);
        gender.setEnabled(on);
        dob.setEnabled(on);
        marital.setEnabled(on);
        ani.setEnabled(on);
        if (on) {
            group_ani.setVisibility(View.VISIBLE);
            marital.setVisibility(View.GONE);
            gender.setVisibility(View.GONE);
            group_gender.setVisibility(View.VISIBLE);
        }
        isPick = on;
    }

    /**
     * Date Picker for date of birth
     */
    private SlideDateTimeListener dobListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The picked date is formatted once as yyyy-MM-dd for sending, and that string is
            // passed to App.getDataTHformat for display.
            selectDOb = sdfSend.format(date);
            dob.setText(App.getDataTHformat(sdfSend.format(date)));
        }

        @Override
        public void onDateTimeCancel() {
        }

    };

    private SlideDateTimeListener aniListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Same as the birth date listener, writing the anniversary string and field instead.
            selectedAni = sdfSend.format(date);
            ani.setText(App.getDataTHformat(sdfSend.format(date)));
        }

        @Override
        public void onDateTimeCancel() {
        }

    };
    /**
     * Shared by both listeners. Its yyyy-MM-dd pattern matches the strings showDOBDatePicker
     * parses and the form the dates are sent in.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Opens the slide picker at the parsed start date, with the current moment as the latest
     * selectable date, so future dates can't be chosen. A start string not in yyyy-MM-dd form
     * throws ParseException before show is reached, and no picker appears.
     */
    public void showDOBDatePicker(SlideDateTimeListener slideDateTimeListener, String ini, String date) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(slideDateTimeListener)
                    .setInitialDate(df.parse(date))
                    .setMaxDate(new Date())
                    .setIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build()
                    .show();
            c.add(Calendar.YEAR, -99);

        } catch (ParseException e) {

        }

    }


    private static final int PICK_IMAGE_REQUEST = 125;
    private File pickedImage = null;

    /**
     * Without read-storage permission it requests it with code 1 and stops, and
     * onRequestPermissionsResult starts the cropper once it is granted. With permission it starts
     * CropImage directly, and the result returns to onActivityResult.
     */
    private void pickImage() {
        int hasReadPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            CropImage.activity()
                    .start(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which a cancelled request gives, is ignored.
        if (requestCode == 1 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CropImage.activity()
                    .start(this);
        }
    }

    CircleImageView profilePic;
    RelativeLayout editPic, image_lay;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled here. On success the cropped file's path becomes
        // pickedImage, which sendFORedit uploads, and both avatar views preview it. On the crop
        // library's error code a toast is shown, and any other result changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                pickedImage = new File(resultUri.getPath());
                Glide.with(this).load(resultUri).into(profilePic);
                Glide.with(this).load(resultUri).into(prodileBG);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showToast("Could not crop the image");
            }
        }
    }

    ImageView prodileBG;
    TextView toolbar_titel;
    TextView unique_id;
    Toolbar toolbar;

    private void popUpLogOut() {
        final Dialog logout = new Dialog(this);
        logout.requestWindowFeature(Window.FEATURE_NO_TITLE);

        logout.setContentView(R.layout.popup_logout);
        // Not cancelable, so only the two buttons close the dialog.
        logout.setCancelable(false);
        TextView minimize = logout.findViewById(R.id.popup_minimize);
        TextView logoutBtn = logout.findViewById(R.id.popup_go_button);
        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout.dismiss();
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out as ProfileFragment's popup does, and starts Splash in a fresh task.
                logout.dismiss();
                App.setUserLoggedIn(false);
                App.putBoolean(Constants.IsDob, false);
                App.putBoolean(Constants.IsAni, false);
                App.putBoolean("notisjncnvk", false);
                App.putBoolean("myshek", false);
                finish();
                Intent i = new Intent(EditProfile.this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        logout.show();

    }

    private void sendFORedit() {
        // The checks run in order and stop at the first failure: email only when non-empty, then
        // pin, then city, then referral. A blank city is allowed and sent as "". A non-blank city
        // must equal a listOfCity entry exactly.
        if (!(email.getText().toString().equals(""))){
            if (!isEmailVild(email.getText().toString().trim())){
             return;
            }
        }
        if (!isVAlidPin(pin.getText().toString().trim())){
            return;
        }
        String city = "";
        if (!(autoCompleteTextView1.getText().toString().equals(""))) {
            if (!listOfCity.contains(autoCompleteTextView1.getText().toString())) {
                showToast("Enter a valid city name");
                return;
            } else {
                city = autoCompleteTextView1.getText().toString();
            }
        }

        // the referral must not be the user's own number and must be empty or at least 5 characters
        if (!mainMOdel.users.mobile.equals(tv_reffer.getText().toString().trim()) && (tv_reffer.getText().toString().trim().length() >= 5 || tv_reffer.getText().toString().trim().length() <= 0)){
            // showDialog here and hideDialog in the callback bracket the request.
            showDialog(this);
            HashMap<String, RequestBody> map = new HashMap<>();
            // Null when no photo was cropped on this screen, and the request is then made with
            // that null image part.
            MultipartBody.Part body = prepareFilePart("image", pickedImage);
            // Every field goes as a multipart text part. Dates, marital status and gender come
            // from the selection fields rather than the views, while the region is whatever text
            // its field shows.
            map.put("merchant_id", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(mainMOdel.cards.merchant_id)));
            map.put("user_id", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(mainMOdel.users.id)));
            map.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), name.getText().toString()));
            map.put("address", RequestBody.create(MediaType.parse("multipart/form-data"), address.getText().toString()));
            map.put("pincode", RequestBody.create(MediaType.parse("multipart/form-data"), pin.getText().toString()));
            map.put("marital", RequestBody.create(MediaType.parse("multipart/form-data"), selelctedMArital));
            map.put("dob", RequestBody.create(MediaType.parse("multipart/form-data"), selectDOb));
            map.put("ani_day", RequestBody.create(MediaType.parse("multipart/form-data"), selectedAni));
            map.put("email", RequestBody.create(MediaType.parse("multipart/form-data"), email.getText().toString().trim()));
            map.put("gender", RequestBody.create(MediaType.parse("multipart/form-data"), selectedGENder));
            map.put("city", RequestBody.create(MediaType.parse("multipart/form-data"), city));
            map.put("region", RequestBody.create(MediaType.parse("multipart/form-data"), user_region.getText().toString()));
            String reffer_code="";
            // Text that Long.parseLong accepts, such as "9876543210", is sent as typed. Anything
            // else, such as "AB12C" or an empty field, goes through the inherited myDecode first.
            if (isNumeric(tv_reffer.getText().toString().trim())) {
                reffer_code=tv_reffer.getText().toString().trim();
            }else {
                reffer_code = myDecode(tv_reffer.getText().toString().trim());
            }
            map.put("referrel", RequestBody.create(MediaType.parse("multipart/form-data"), reffer_code));
            new ApiManager().service.editProfile(map, body).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
                @Override
                public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                    super.myResponse(body);
                    // The progress dialog is hidden before the null check, so it closes even when
                    // no body arrives.
                    hideDialog();
                    if (body == null)
                        return;
                    if (!body.error) {
                        showToast(body.message);
                        // On success the returned user is stored under "user_data_valteto"; the
                        // login flow then opens the home screen, otherwise
                        // ProfileFragment.fromEdit is set before going back.
                        if (getIntent().getStringExtra("from").equals("login")) {
                            Intent i = new Intent(EditProfile.this, MainHomeActivity.class);
                            App.putString("user_data_valteto", new Gson().toJson(body.data));
                            i.putExtra("fromSign", true);
                            finish();
                            startActivity(i);
                        } else {
                            App.putString("user_data_valteto", new Gson().toJson(body.data));
                            ProfileFragment.fromEdit = true;
                            onBackPressed();
                        }

                    } else {
                        // On a server-side error the form stays open with its edits, so the user
                        // can correct them and tap Done again.
                        showToast(body.message);
                    }
                }
            });
        } else {
            // The wording follows referral_mobile_code_permission, just like the hint set in
            // onCreate.
            if (themeModel.referral_mobile_code_permission.equals("1")){
                showToast("Invalid referral mobile number");
            }else {
                showToast("Invalid referral code");
            }

        }


    }

    private boolean isVAlidPin(String s) {
        // Any earlier pin error is hidden first. An empty pin passes. For country "India", fewer
        // than six characters fails and shows pin_error, as "41100" does. Any other country
        // accepts any length.
        pin_error.setVisibility(View.GONE);
        if (s.length()==0){
         return true;
        }
        if (mainMOdel.users.country.equals("India")) {
            if (s.length() < 6) {
                pin_error.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null file. Otherwise the part carries the file under the given name, with
     * its absolute path as the filename and multipart/form-data as the content type.
     */
    private static MultipartBody.Part prepareFilePart(String partName, File file) {
        if (file == null)
            return null;
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getAbsolutePath(), requestFile);
    }

    public boolean isEmailVild(String email) {
        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
        if (email.matches(emailPattern)) {
            email_error.setVisibility(View.GONE);
            return true;
        } else {
            email_error.setVisibility(View.VISIBLE);
            return false;
        }

    }

    /**
     * Single-choice region list. It keeps a reference to the list it is given, so flag changes
     * made here are visible to the dialog's Apply check. Each row shows the region name in the
     * theme's body text color.
     */
    public class StatelistAdapterMain2 extends RecyclerView.Adapter {
        public List<CityModel> itemsList = new ArrayList<>();
        Context context;

        public StatelistAdapterMain2(Context context, List<CityModel> itemsList) {
            this.context = context;
            this.itemsList = itemsList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drop_down_list2, parent, false);
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) holder;
            viewHolderItemNew.emailNmae.setText(itemsList.get(position).region);
            viewHolderItemNew.emailNmae.setTextColor(Color.parseColor(themeModel.c_bodytext));
            // The radio is set from isSelected on every bind, so a recycled row never keeps
            // another row's check.
            if (itemsList.get(position).isSelected) {
                viewHolderItemNew.checkBox.setChecked(true);
            } else {
                viewHolderItemNew.checkBox.setChecked(false);
            }

            viewHolderItemNew.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the radio or the label clears every row, checks this one, records
                    // its region in selecteditemsState2 and rebinds all rows. Exactly one row is
                    // checked after any tap.
                    for (int i = 0; i < itemsList.size(); i++) {
                        itemsList.get(i).isSelected = false;
                    }
                    itemsList.get(position).isSelected = true;
                    selecteditemsState2 = itemsList.get(position).region;
                    notifyDataSetChanged();
                }
            });
            viewHolderItemNew.emailNmae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < itemsList.size(); i++) {
                        itemsList.get(i).isSelected = false;
                    }
                    itemsList.get(position).isSelected = true;
                    selecteditemsState2 = itemsList.get(position).region;
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return itemsList.size();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView emailNmae;
            RadioButton checkBox;
            LinearLayout root;

            public ViewHolderItemNew(View view) {
                super(view);
                emailNmae = itemView.findViewById(R.id.email_name);
                checkBox = itemView.findViewById(R.id.check_box);
                root = itemView.findViewById(R.id.popup_email_root);
            }
        }

    }
    /**
     * True when Long.parseLong accepts the text. "9876543210", "-5" and "+7" pass, while "", "12a"
     * or a value above Long.MAX_VALUE, such as twenty nines, fail.
     */
    public boolean isNumeric(String refr) {
        try {
            long val = Long.parseLong(refr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
