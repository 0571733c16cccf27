/*
 * Shows the signed-in user's profile from App.getUserDetails, lets the user edit it, and posts the
 * changes as one multipart request. onCreate binds the views, applies theme colours, loads the
 * city names from a bundled asset and the regions from the server, wires the listeners, and then
 * calls setValue to fill the form. The listeners write shared fields (selectDOb, selectedAni,
 * selelctedMArital, selectedGENder, selecteditemsState2, pickedImage), and sendFORedit reads them
 * when building the request. The "from" intent extra decides between the post-login flow, with a
 * skip button and a referral field, and the plain edit flow, which returns to the previous screen
 * on success.
 */
package com.valteTo.aaqlain.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.ProfileFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.CityMainListModel;
import com.valteTo.aaqlain.models.CityModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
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

public class EditProfile extends BaseActivity {

    private static final int PICK_IMAGE_REQUEST = 125;
    /**
     * Formats a picked Date as a yyyy-MM-dd string, for example 1990-03-15. The date listeners
     * store that string in the posted dob and ani_day values and also pass it to
     * App.getDataTHformat for display.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    EditText email, address, mobile, pin, tv_reffer;
    TextView gender, dob, marital, email_error, pin_error, ani, done, unique_id, gender_txt, my_account_email_label, my_account_mobile_label, account_city_label, account_regoin_label, birth_day, my_account_marital_status_label, my_account_anniversary_date_label;
    Toolbar toolbar;
    RadioGroup group_gender, group_ani;
    LinearLayout ani_lay, regian_click, gender_lay, address_ly, dob_lay, pin_lay, city_lay, ani_tot_lay, region_lay;
    /**
     * Hold the values that sendFORedit posts. onCreate and setValue seed them from the stored
     * user, and the date pickers and the marital radio group replace them later.
     */
    String selectDOb = "", selectedAni = "", selelctedMArital = "";
    UserDetailsMainMOdel mainMOdel;
    Dialog dialog;
    RelativeLayout editPic, image_lay;
    CircleImageView profilePic;
    ImageView prodileBG, logout, scan_image;
    /**
     * Set only by the gender radio group listener. setValue checks a radio button, which fires
     * that listener, so a stored gender of Male or Female is already here before any tap.
     */
    String selectedGENder = "";
    RadioButton rad_single, rad_married, rad_male, rad_female;
    /**
     * Gates the avatar tap. When this is false, tapping the avatar does not open the image
     * cropper.
     */
    public boolean isPick = false;
    TextView toolbar_titel, region, skip;
    EditText name;
    ArrayAdapter adapter;
    /**
     * Opening date for the anniversary picker, in yyyy-MM-dd. onCreate sets it to the stored date,
     * or to 1991-01-01 when the stored value is empty or contains 0000.
     */
    String anyday = "";
    /**
     * Opening date for the birth-date picker, with the same 1991-01-01 fallback as anyday.
     */
    String dobAday = "";
    /**
     * Region name posted as "region". Only a row tap in the region dialog writes it, so it stays
     * empty until the user picks a region, even though setValue shows the stored region in the
     * region field.
     */
    String selecteditemsState2 = "";
    ImageView back;
    String savedCity = "";
    /**
     * Region that the dialog pre-checks. The city text watcher clears it on every city edit, so
     * after the user changes the city no row starts checked.
     */
    String savedRegion = "";
    AutoCompleteTextView autoCompleteTextView1;
    /**
     * Cropped image chosen by the user. It stays null until a crop succeeds, and prepareFilePart
     * turns null into a null image part.
     */
    private File pickedImage = null;
    ThemeModel themeModel;
    /**
     * City names read from the asset, in file order. They feed the autocomplete adapter and act as
     * the exact-match whitelist for both the region click and sendFORedit.
     */
    List<String> listOfCity = new ArrayList<>();
    List<CityModel> citylist = new ArrayList<>();
    /**
     * Every region returned by the server, each tagged with its city. getRegionList replaces its
     * contents when the response arrives.
     */
    List<CityModel> regainLIst = new ArrayList<>();
    /**
     * Regions for the currently typed city, rebuilt on each region click. The dialog adapter holds
     * this same list object, so selection flags set in the dialog are visible here.
     */
    List<CityModel> regainLIstfinal = new ArrayList<>();
    LinearLayout whole_view;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_edit);
        // The rest of onCreate and setValue read users and cards from this model without null
        // checks, so both must be present when the screen opens.
        mainMOdel = App.getUserDetails();
        back = findViewById(R.id.side_menu);
        mobile = findViewById(R.id.tv_mob);
        email = findViewById(R.id.tv_email);
        gender = findViewById(R.id.tv_gender);
        address = findViewById(R.id.tv_address);
        pin = findViewById(R.id.tv_pin);
        tv_reffer = findViewById(R.id.tv_reffer);
        dob = findViewById(R.id.tv_dob);
        marital = findViewById(R.id.tv_marital);
        email_error = findViewById(R.id.email_error);
        pin_error = findViewById(R.id.pin_error);
        ani = findViewById(R.id.tv_ani);
        editPic = findViewById(R.id.edit_profile);
        image_lay = findViewById(R.id.image_lay);
        profilePic = findViewById(R.id.dp);
        prodileBG = findViewById(R.id.profilepic);
        toolbar_titel = findViewById(R.id.toolbar_titel);
        done = findViewById(R.id.done);
        name = findViewById(R.id.name);
        unique_id = findViewById(R.id.unique_id);
        logout = findViewById(R.id.logout);
        skip = findViewById(R.id.skip);
        whole_view = findViewById(R.id.whole_view);
        scan_image = findViewById(R.id.scan_image);
        group_gender = findViewById(R.id.group_gender);
        group_ani = findViewById(R.id.group_ani);
        ani_lay = findViewById(R.id.ani_lay);
        rad_female = findViewById(R.id.rad_female);
        rad_married = findViewById(R.id.rad_married);
        rad_male = findViewById(R.id.rad_male);
        rad_single = findViewById(R.id.rad_single);
        autoCompleteTextView1 = findViewById(R.id.tv_cty);
        region = findViewById(R.id.user_region);
        gender_txt = findViewById(R.id.gender_txt);
        my_account_email_label = findViewById(R.id.my_account_email_label);
        my_account_mobile_label = findViewById(R.id.my_account_mobile_label);
        account_city_label = findViewById(R.id.account_city_label);
        account_regoin_label = findViewById(R.id.account_regoin_label);
        birth_day = findViewById(R.id.birth_day);
        my_account_marital_status_label = findViewById(R.id.my_account_marital_status_label);
        my_account_anniversary_date_label = findViewById(R.id.my_account_anniversary_date_label);
        regian_click = findViewById(R.id.regian_click);


        gender_lay = findViewById(R.id.gender_lay);
        address_ly = findViewById(R.id.address_ly);
        dob_lay = findViewById(R.id.dob_lay);
        pin_lay = findViewById(R.id.pin_lay);
        city_lay = findViewById(R.id.city_lay);
        ani_tot_lay = findViewById(R.id.ani_tot_lay);
        region_lay = findViewById(R.id.region_lay);



        themeModel = App.getMyTheme();
        // The city list loads synchronously and installs the autocomplete adapter, so
        // autoCompleteTextView1 has to be bound first. The region list loads asynchronously, and
        // until it arrives a region click finds no regions.
        getCItyList();
        getRegionList();
        toolbar = findViewById(R.id.toolbar);


        // The "from" extra must be present. The value "login" hides the toolbar, shows skip, shows
        // the referral field if the theme lists "referrel", and restricts the form to the theme's
        // fields. Any other value gives the plain edit layout with no referral field.
        if (getIntent().getStringExtra("from").equals("login")) {
            toolbar.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);
            if(themeModel.profile_parameter_list.contains("referrel")){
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

        // The flag "1" means referrals are entered as a mobile number. sendFORedit picks its error
        // toast by the same flag.
        if(themeModel.referral_mobile_code_permission.equals("1")){
            tv_reffer.setHint("Your Referrer's Mobile No.");
        }else {
            tv_reffer.setHint("Your Referral Code");
        }

        // Leaves the post-login flow for the home screen without sending anything. fromSign is set
        // to true, as on a successful save.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EditProfile.this, MainHomeActivity.class);
                i.putExtra("fromSign", true);
                finish();
                startActivity(i);
            }
        });

        // Theme colours are parsed with Color.parseColor, which throws IllegalArgumentException on
        // a malformed colour string, so every colour field used here must be valid.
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
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(themeModel.c_heading));
        // Background tint lists need API 21, so on older devices these fields keep the tint from
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            email.setBackgroundTintList(colorStateList);
            gender.setBackgroundTintList(colorStateList);
            address.setBackgroundTintList(colorStateList);
            pin.setBackgroundTintList(colorStateList);
            autoCompleteTextView1.setBackgroundTintList(colorStateList);
            dob.setBackgroundTintList(colorStateList);
            ani.setBackgroundTintList(colorStateList);
            name.setBackgroundTintList(colorStateList);
            region.setBackgroundTintList(colorStateList);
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
        region.setTextColor(Color.parseColor(themeModel.c_bodytext));
        region.setHintTextColor(Color.parseColor(themeModel.c_hint));
        tv_reffer.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tv_reffer.setHintTextColor(Color.parseColor(themeModel.c_hint));
        Drawable drawableA = ContextCompat.getDrawable(this, R.drawable.round_bg);
        Drawable mDrawable = App.getItTint(drawableA, themeModel.c_button);
        scan_image.setBackgroundDrawable(mDrawable);

        Drawable drawableC = ContextCompat.getDrawable(this, R.drawable.reward_bg_active);
        Drawable mDrawableC = App.getItTint(drawableC, themeModel.c_button);
        done.setBackgroundDrawable(mDrawableC);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));

        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // Seeding from the stored dates means an untouched date is posted back unchanged. An empty
        // stored date is posted as empty.
        selectDOb = mainMOdel.users.dob;
        selectedAni = mainMOdel.users.anniversary_date;
        // Always called with true here. This shows the radio groups in place of the marital and
        // gender text views and allows photo picking.
        enabled4edit(true);

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPick){
                    pickImage();
                }
            }
        });

        // For example, a stored dob of 0000-00-00 opens the picker at 1991-01-01, while 1985-06-10
        // opens it on that date.
        if (mainMOdel.users.dob.contains("0000") || mainMOdel.users.dob.equals("")) {
            dobAday = "1991-01-01";
        } else {
            dobAday = mainMOdel.users.dob;
        }
        if (mainMOdel.users.anniversary_date.contains("0000") || mainMOdel.users.anniversary_date.equals("")) {
            anyday = "1991-01-01";
        } else {
            anyday = mainMOdel.users.anniversary_date;
        }


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpLogOut();
            }
        });


        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result goes to dobListener. The opening date comes from dobAday, which the
                // listener does not update, so reopening the picker starts from the original date
                // again.
                showDOBDatePicker(dobListener, "1919-01-01", dobAday);
            }
        });


        ani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDOBDatePicker(aniListener, "1919-01-01", anyday);
            }
        });

        // Single hides the anniversary row with INVISIBLE, so its space stays in the layout.
        // selectedAni keeps its value and is still posted.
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
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An id other than the two gender buttons leaves selectedGENder unchanged.
        group_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rad_female: {
                        selectedGENder = "Female";
                        break;
                    }
                    case R.id.rad_male: {
                        selectedGENder = "Male";
                        break;
                    }

                }

            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFORedit();
            }
        });

        savedCity = mainMOdel.cards.city;
        savedRegion = mainMOdel.cards.region;
        regian_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so that repeated taps do not pile up duplicate rows.
                regainLIstfinal.clear();
                // City matching here is exact and case-sensitive against the asset names, but the
                // region filter below uses equalsIgnoreCase. For example, with "Pune" typed,
                // regions tagged "pune" or "Pune" are both listed.
                boolean cityFound = listOfCity.contains(autoCompleteTextView1.getText().toString());
                if (!cityFound) {
                    showToast("Enter a city name before selecting a region");
                    return;
                }
                for (int i = 0; i < regainLIst.size(); i++) {
                    if (regainLIst.get(i).city.equalsIgnoreCase(autoCompleteTextView1.getText().toString())) {
                        CityModel model = new CityModel();
                        model.id = regainLIst.get(i).id;
                        model.region = regainLIst.get(i).region;
                        // Pre-checks the row whose name equals savedRegion. This only matches
                        // while the city is unchanged from the stored one.
                        if (regainLIst.get(i).region.equals(savedRegion)) {
                            model.isSelected = true;
                        } else {
                            model.isSelected = false;
                        }
                        regainLIstfinal.add(model);
                    }
                }

                // This toast also appears when the server response has not arrived yet, because
                // regainLIst is still empty.
                if (regainLIstfinal.size() == 0) {
                    showToast("No region available for this city");
                } else {
                    selectRegion();
                }
            }
        });

        // A suggestion tap needs no handling here, because the text watcher already reacts to the
        // text change it causes.
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on programmatic setText as well as on typing, so setValue's city
                // assignment also clears savedRegion, which onCreate restores after setValue. Any
                // city edit drops the chosen region, because a region only makes sense for the
                // city it came from.
                savedRegion = "";
                region.setText("");
            }
        });

        // Runs after the radio group listeners are attached, so the setChecked calls inside it
        // also seed selelctedMArital and selectedGENder through those listeners.
        setValue();
        savedRegion = mainMOdel.cards.region;
    }

    /**
     * Used only in the login flow. It sets the page background, then shows each field's row only
     * if profile_parameter_list contains its key. For name and email it toggles the EditText
     * itself rather than a row.
     */
    private void setVsisblitiy() {

        // A flag of "1" means a solid colour background. A colour that fails to parse is ignored
        // and the layout's background stays. Otherwise the image loads asynchronously as a bitmap
        // and replaces the background when it arrives.
        if(themeModel.registration_col_image_permission.equals("1")){
            try {
                whole_view.setBackgroundColor(Color.parseColor(themeModel.registration_color_value));
            }catch (Exception w){}

        }else {
            Glide.with(EditProfile.this).load(themeModel.registration_image_value).asBitmap().into(new SimpleTarget<Bitmap>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable background = new BitmapDrawable(resource);
                    whole_view.setBackground(background);
                }
            });
        }

        if(themeModel.profile_parameter_list.contains("name")){
            name.setVisibility(View.VISIBLE);
        }else {
            name.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("email")){
            email.setVisibility(View.VISIBLE);
        }else {
            email.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("gender")){
            gender_lay.setVisibility(View.VISIBLE);
        }else {
            gender_lay.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("address")){
            address_ly.setVisibility(View.VISIBLE);
        }else {
            address_ly.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("pincode")){
            pin_lay.setVisibility(View.VISIBLE);
        }else {
            pin_lay.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("city")){
            city_lay.setVisibility(View.VISIBLE);
        }else {
            city_lay.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("region")){
            region_lay.setVisibility(View.VISIBLE);
        }else {
            region_lay.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("birthdate")){
            dob_lay.setVisibility(View.VISIBLE);
        }else {
            dob_lay.setVisibility(View.GONE);
        }

        if(themeModel.profile_parameter_list.contains("anniversary")){
            ani_tot_lay.setVisibility(View.VISIBLE);
        }else {
            ani_tot_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a single-choice list of regionLIstfinal rows. Row taps write isSelected and
     * selecteditemsState2 through the adapter, and Apply copies the choice into the region field.
     */
    private void selectRegion() {
        final Dialog dialog = new Dialog(EditProfile.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_statelist);

        TextView apply = dialog.findViewById(R.id.apply);
        TextView qq = dialog.findViewById(R.id.qq);
        TextView cancel_filter = dialog.findViewById(R.id.cancel_filter);
        qq.setText("Select Region:");
        qq.setTextColor(Color.parseColor(themeModel.c_heading));
        RecyclerView email_list_rv = dialog.findViewById(R.id.email_list_rv);
        email_list_rv.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        StatelistAdapterMain2 adapter = new StatelistAdapterMain2(dialog.getContext(), regainLIstfinal);
        email_list_rv.setAdapter(adapter);

        apply.setBackgroundColor(Color.parseColor(themeModel.c_button));
        cancel_filter.setBackgroundColor(Color.parseColor(themeModel.c_inactive));
        cancel_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gson writes isSelected as true for a checked row, so finding "true" in the JSON
                // means at least one row is marked. The region field then takes
                // selecteditemsState2, which only a row tap sets.
                String s = new Gson().toJson(regainLIstfinal);
                if (s.contains("true")) {
                    dialog.dismiss();
                    region.setText(selecteditemsState2);
                } else {
                    showToast("Please select a region");
                    return;
                }

            }
        });

        dialog.show();

    }

    /**
     * Fetches regions with a fixed argument. A null body leaves any earlier list untouched, and a
     * good response replaces the whole list with body.data.region.
     */
    private void getRegionList() {
        new ApiManager().service.getRegion("491875").enqueue(new MyCallBack<BaseModel<CityMainListModel>>(false) {
            @Override
            public void myResponse(BaseModel<CityMainListModel> body) {
                super.myResponse(body);
                if (body == null) {
                    return;
                }
                regainLIst.clear();
                regainLIst.addAll(body.data.region);
            }
        });
    }

    /**
     * Parses the bundled city asset, first as a JSONObject (which throws JSONException on
     * malformed text) and then through Gson into CityMainListModel. It appends each city name to
     * listOfCity for the autocomplete. It runs once from onCreate, so the list is not cleared
     * before appending.
     */
    private void getCItyList() {

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            CityMainListModel listModel = new CityMainListModel();
            listModel = new Gson().fromJson(obj.toString(), CityMainListModel.class);
            citylist.clear();
            citylist.addAll(listModel.city);


            for (int i = 0; i < citylist.size(); ++i) {
                listOfCity.add(citylist.get(i).name);
            }
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listOfCity);
            autoCompleteTextView1.setAdapter(adapter);
            Log.e("Well done", new Gson().toJson(listModel));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the whole CityList.json asset in one read sized by available(), decodes it as UTF-8,
     * and returns null after logging an IOException.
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
     * Copies the stored profile into the form. Dates that are empty or contain 0000 are left
     * blank, and the region field is set after the city so that the city text watcher's clearing
     * does not wipe it.
     */
    private void setValue() {

        mobile.setText(mainMOdel.users.mobile);
        email.setText(mainMOdel.users.email);
        gender.setText(mainMOdel.users.gender);
        address.setText(mainMOdel.cards.address);
        pin.setText(mainMOdel.users.pincode);
        if (!(mainMOdel.users.dob.contains("0000")) && !(mainMOdel.users.dob.equals(""))) {
            dob.setText(App.getDataTHformat(mainMOdel.users.dob));
        }
        marital.setText(mainMOdel.users.marital);
        // Exact, case-sensitive match. Any other stored marital value leaves selelctedMArital
        // empty.
        if (mainMOdel.users.marital.equals("Single")) {
            selelctedMArital = "Single";
        } else if (mainMOdel.users.marital.equals("Married")) {
            selelctedMArital = "Married";
        }

        if (!(mainMOdel.users.anniversary_date.contains("0000")) && !(mainMOdel.users.anniversary_date.equals(""))) {
            ani.setText(App.getDataTHformat(mainMOdel.users.anniversary_date));
        }
        unique_id.setText(mainMOdel.users.uniqueId);
        name.setText(mainMOdel.users.name);
        autoCompleteTextView1.setText(mainMOdel.cards.city);
        region.setText(mainMOdel.cards.region);

        // The same stored image path loads into both the header background and the round avatar,
        // with dummy_dp shown while it loads.
        Glide.with(EditProfile.this).load("https://app.example/" + mainMOdel.users.image)
                .dontAnimate()
                .placeholder(R.drawable.dummy_dp)
                .into(prodileBG);
        Glide.with(EditProfile.this).load("https://app.example/" + mainMOdel.users.image)
                .dontAnimate()
                .placeholder(R.drawable.dummy_dp)
                .into(profilePic);
        // Case-insensitive here, unlike the check above. A stored "married" checks the radio
        // button, and the group listener then sets selelctedMArital to Married anyway.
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

    /**
     * Enables or disables the editable fields together with photo picking. The name field stays
     * enabled whatever the argument is. The visibility swap only runs when on is true, and nothing
     * here reverses it.
     */
    private void enabled4edit(boolean on) {

        email.setEnabled(on);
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
     * On a chosen date, stores the yyyy-MM-dd form in selectDOb and shows it formatted. Cancelling
     * keeps the previous value.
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
     * Same as dobListener but for the anniversary, writing selectedAni and the ani field.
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
     * Opens the date picker at ini, parsed as yyyy-MM-dd, and caps the maximum date at today so
     * future dates cannot be picked. If ini fails to parse, the ParseException is swallowed and no
     * picker appears.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String date, String ini) {

        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(df.parse(ini))
                    .setMaxDate(new Date())
                    .setIndicatorColor(ContextCompat.getColor(EditProfile.this, R.color.colorPrimary))
                    .build()
                    .show();
            c.add(Calendar.YEAR, -99);

        } catch (ParseException e) {
        }
    }

    /**
     * Without read-storage permission, asks for it with request code 1 and returns.
     * onRequestPermissionsResult then starts the cropper if the permission is granted. With
     * permission, the cropper starts directly.
     */
    private void pickImage() {

        int hasReadPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }
        CropImage.activity().start(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 1 continues. A denial, or an empty result array from an
        // interrupted request, does nothing.
        if (requestCode == 1 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CropImage.activity().start(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the cropper's result is handled. Cancelling the crop leaves pickedImage and the
        // previews as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {

                Uri resultUri = result.getUri();

                // The cropped file's path from the result Uri becomes the upload file, and both
                // image views switch to the new picture right away, before anything is sent.
                pickedImage = new File(resultUri.getPath());
                Glide.with(EditProfile.this).load(resultUri).into(profilePic);
                Glide.with(EditProfile.this).load(resultUri).into(prodileBG);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                showToast("Could not crop the image");
            }
        }

    }


    /**
     * Shows a logout popup that back presses cannot close because setCancelable is false. The
     * minimize button dismisses it.
     */
    private void popUpLogOut() {


        final Dialog dialog = new Dialog(EditProfile.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_logout);

        dialog.setCancelable(false);
        TextView dismiss_button = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView go_button = (TextView) dialog.findViewById(R.id.popup_go_button);

        dismiss_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Validates email (only when non-empty), pincode, city and referral in that order. Each
     * failure returns before the progress dialog is shown, so nothing needs hiding. If all pass,
     * it posts every field as a multipart text part, plus the image part.
     */
    private void sendFORedit() {


        if (!email.getText().toString().equals("")) {
            boolean isEmailvalid = isEmailVild(email.getText().toString().trim());
            if (!isEmailvalid) {
                return;
            }
        }

        boolean isValidPin = isVAlidPin(pin.getText().toString().trim());
        if (!isValidPin) {
            return;
        }
        String city = "";

        // An empty city is allowed and is posted as an empty string. Typed text must exactly match
        // a name from the asset list.
        if(!autoCompleteTextView1.getText().toString().equals("")){
            boolean cityFound = listOfCity.contains(autoCompleteTextView1.getText().toString());
            if (!cityFound) {
                showToast("Enter a valid city name");
                return;
            }else {
                city = autoCompleteTextView1.getText().toString();
            }
        }


        // The user's own mobile number and referrals of 1-4 characters are rejected
        if (mainMOdel.users.mobile.equals(tv_reffer.getText().toString().trim())
                || (tv_reffer.getText().toString().trim().length()<5 && tv_reffer.getText().toString().trim().length()>0)) {
            // For example, with referrals by mobile number, "1234" (4 characters) or the user's
            // own number is rejected. "" and any text of 5 or more characters pass.
            if(themeModel.referral_mobile_code_permission.equals("1")){
                showToast("Invalid referral mobile number");
            }else {
                showToast("Invalid referral code");
            }
            return;
        }


        // The progress dialog opened here is closed by hideDialog at the start of the response
        // callback, before the null check, so it closes even when the body is null.
        showDialog(EditProfile.this);

        HashMap<String, RequestBody> map = new HashMap<>();
        // Null when no new photo was cropped this session.
        MultipartBody.Part imageBody = prepareFilePart("image", pickedImage);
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
        map.put("region", RequestBody.create(MediaType.parse("multipart/form-data"), selecteditemsState2));
        String reffer_code;
        // Digit-only referrals, such as a mobile number, are posted as typed. Any other text goes
        // through myDecode first.
        if(isNumeric(tv_reffer.getText().toString().trim())){
            reffer_code = tv_reffer.getText().toString().trim();
        }else {
            reffer_code = myDecode(tv_reffer.getText().toString().trim());
        }

        map.put("referrel", RequestBody.create(MediaType.parse("multipart/form-data"),reffer_code));


        new ApiManager().service.editProfile(map, imageBody).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    return;
                }

                // error false means the save succeeded. The server's message is shown either way.
                if (!body.error) {
                    showToast(body.message);
                    // Both branches store the returned user under "user_data_valteto" before
                    // leaving. The edit branch also sets ProfileFragment.fromEdit for the profile
                    // screen.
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
                    showToast(body.message);
                }
            }
        });


    }

    /**
     * Hides the error first, so an earlier failure does not stay visible. An empty pincode passes.
     * For users whose country is "India", fewer than 6 characters fails: for example "41100" shows
     * the error, while "411001" passes. Every other country passes. Only the length is checked
     * here.
     */
    private boolean isVAlidPin(String s) {

        pin_error.setVisibility(View.GONE);

        if (s.length() == 0) {
            return true;
        }
        if (mainMOdel.users.country.equals("India")) {
            if (s.length() < 6) {
                pin_error.setVisibility(View.VISIBLE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Returns null for a null file. Otherwise it wraps the file as a form-data part whose filename
     * is the file's absolute path.
     */
    private static MultipartBody.Part prepareFilePart(String partName, File file) {
        if (file == null) {
            return null;
        }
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
     * Single-choice list over the region rows. It holds the list it is given rather than a copy,
     * so isSelected changes reach regainLIstfinal, where Apply checks them.
     */
    public class StatelistAdapterMain2 extends RecyclerView.Adapter {

        Context context;
        public List<CityModel> itemsList = new ArrayList<>();


        public StatelistAdapterMain2(Context myAccountActivity, List<CityModel> itemsList) {
            this.context = myAccountActivity;
            this.itemsList = itemsList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drop_down_list2, parent, false);


            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) holder;

            // Each bind sets the row's text, theme colour and checked state from isSelected, so
            // recycled rows show the current selection.
            viewHolderItemNew.emailNmae.setText(itemsList.get(position).region);
            viewHolderItemNew.emailNmae.setTextColor(Color.parseColor(themeModel.c_bodytext));
            if (itemsList.get(position).isSelected) {
                viewHolderItemNew.checkBox.setChecked(true);

            } else {
                viewHolderItemNew.checkBox.setChecked(false);

            }
            // Tapping the radio button or the label does the same thing. It clears every row's
            // flag, marks this row, stores its region name in the outer selecteditemsState2, and
            // redraws the list so only one row appears checked.
            viewHolderItemNew.checkBox.setOnClickListener(new View.OnClickListener() {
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

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                emailNmae = itemView.findViewById(R.id.email_name);
                checkBox = itemView.findViewById(R.id.check_box);
                root = itemView.findViewById(R.id.popup_email_root);
            }
        }
    }
    /**
     * Long.parseLong accepts an optional leading sign followed by digits. For example "9876543210"
     * is true, while "AB12CD", "" and a 20-digit number (too large for a long) are false, so those
     * take the myDecode path.
     */
    public boolean isNumeric(String refr) {
        try {
            Long.parseLong(refr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
