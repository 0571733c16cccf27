/*
 * Shows the signed-in user's profile from App.getUserDetails() and lets the user enter an edit
 * mode, pick and crop a new photo, choose birth and anniversary dates, view a QR code of their
 * details, and log out. onCreate maps views before wiring any listener, builds the QR dialog into
 * the shared dialog field, then fills the views through setValue. Edit mode, entered from the edit
 * icon, sets isPick, which gates the image picker. Radio-group and date listeners keep the
 * selection fields in step with what the user chose. Cropped images come back through
 * onActivityResult and are only shown in the two image views.
 */
package com.lanvevio.valteTo.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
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
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileActivity extends BaseActivity {


    /**
     * Shared yyyy-MM-dd formatter used by both date listeners, so a picked 2 March 1990 is stored
     * as "1990-03-02" before App.getDataTHformat turns it into display text.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    ImageView back, prodileBG;
    EditText mobile, email, address, pin, area, city, name;
    TextView toolbar_titel, unique_id, dob, marital, ani, gender, done;
    RelativeLayout editPic, image_lay;
    CircleImageView profilePic;
    RadioButton rad_male, rad_female, rad_married, rad_single;
    /**
     * selelctedMArital and selectedGENder are also filled when setValue checks a radio button,
     * because that fires the group listeners. selectDOb and selectedAni stay empty until a date is
     * picked.
     */
    String selectDOb = "";
    String selectedAni = "";
    String selelctedMArital = "";
    String selectedGENder = "";
    /**
     * True only after enabled4edit(true); the image_lay click opens the picker only while this is
     * set.
     */
    public boolean isPick = false;
    private File pickedImage = null;
    RadioGroup group_gender, group_ani;
    /**
     * Built once by popupScan during onCreate and shown again on each scan_image click.
     */
    Dialog dialog;
    UserDetailsMainMOdel mainMOdel;
    ImageView logout, scan_image;
    LinearLayout ani_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_new);
        // Read once per creation; setValue and the QR payload both read users and cards from this
        // model.
        mainMOdel = App.getUserDetails();

        // Views must be bound before setCLickListener and the group listeners below use them.
        mapAllViews();
        setCLickListener();
        // group_ani holds the single/married buttons. The listener checks the buttons themselves
        // rather than checkedId.
        group_ani.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (rad_single.isChecked()) {
                    selelctedMArital = "Single";
                    // INVISIBLE rather than GONE, so the anniversary row keeps its space in the
                    // layout.
                    ani_lay.setVisibility(View.INVISIBLE);
                } else if (rad_married.isChecked()) {
                    selelctedMArital = "Married";
                    ani_lay.setVisibility(View.VISIBLE);
                }
            }
        });

        group_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // When the group is cleared, checkedId is -1. That matches neither case, so the
                // previous gender is kept.
                switch (checkedId) {
                    case R.id.rad_female:
                        selectedGENder = "Female";
                        break;
                    case R.id.rad_male:
                        selectedGENder = "Male";
                        break;
                }
            }
        });


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int smallerDimension = width < height ? width : height;


        // Payload of name, mobile as text, unique id and email, serialized by toString into one
        // JSON object that the QR code encodes.
        JsonObject json = new JsonObject();
        json.addProperty("name", mainMOdel.users.name);
        json.addProperty("mobile", String.valueOf(mainMOdel.users.mobile));
        json.addProperty("uniqueId", mainMOdel.users.uniqueId);
        json.addProperty("email", mainMOdel.users.email);

        try {
            // The QR code is 250 by 250. On a WriterException or a null bitmap, popupScan is
            // skipped and no dialog is built.
            Bitmap bitmap = encodeAsBitmap(json.toString(), BarcodeFormat.QR_CODE, 250, 250);
            if (bitmap != null) {
                popupScan(bitmap);
            }
        } catch (WriterException e) {

        }
        scan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        // Runs after the listeners are set, so the radio buttons it checks also update the
        // selection fields.
        setValue();
    }

    /**
     * Most text fields pass through getValue, so missing values show "N/A". Mobile, gender and
     * unique id are set as they come.
     */
    private void setValue() {

        mobile.setText(mainMOdel.users.mobile);
        email.setText(getValue(mainMOdel.users.email));
        gender.setText(mainMOdel.users.gender);
        address.setText(getValue(mainMOdel.cards.address));
        pin.setText(getValue(mainMOdel.users.pincode));
        // For dob, getValue runs before date formatting. For the anniversary on the next line,
        // formatting runs first and getValue then checks the formatted text.
        dob.setText(App.getDataTHformat(getValue(mainMOdel.users.dob)));
        marital.setText(getValue(mainMOdel.users.marital));
        ani.setText(getValue(App.getDataTHformat(mainMOdel.users.anniversary_date)));
        unique_id.setText(mainMOdel.users.uniqueId);
        name.setText(getValue(mainMOdel.users.name));
        // Puts the cursor after the last character of the name.
        name.setSelection(name.getText().length());


        // The background and the circular photo load the same server path. The dummy_dp
        // placeholder shows until it loads.
        Glide.with(this).load("https://loyalty.example/" + mainMOdel.users.image).dontAnimate().placeholder(R.drawable.dummy_dp).into(prodileBG);
        Glide.with(this).load("https://loyalty.example/" + mainMOdel.users.image).dontAnimate().placeholder(R.drawable.dummy_dp).into(profilePic);


        // The comparison is case-insensitive and null-tolerant because it starts from the literal.
        // Any other value, including null, checks Single and hides the anniversary row.
        if ("Married".equalsIgnoreCase(mainMOdel.users.marital)) {
            ani_lay.setVisibility(View.VISIBLE);
            rad_married.setChecked(true);
        } else {
            ani_lay.setVisibility(View.INVISIBLE);
            rad_single.setChecked(true);
        }

        // Any gender other than "Male", null included, checks the female button.
        if ("Male".equalsIgnoreCase(mainMOdel.users.gender)) {
            rad_male.setChecked(true);
        } else {
            rad_female.setChecked(true);
        }

    }

    /**
     * Returns the value unchanged unless it is empty. A null makes equals throw, and the catch
     * maps it to "N/A". So "" gives "N/A", null gives "N/A", and "abc" gives "abc".
     */
    private String getValue(String value) {
        try {
            if (!value.equals("")) {
                return value;
            } else {
                return "N/A";
            }
        } catch (Exception r) {
            return "N/A";
        }
    }


    /**
     * Sets the editable state of the profile fields from b and copies b into isPick. Only when b
     * is true does it swap the marital and gender text views for their radio groups.
     */
    private void enabled4edit(boolean b) {
        email.setEnabled(b);
        name.setEnabled(true);
        address.setEnabled(b);
        pin.setEnabled(b);
        gender.setEnabled(b);
        dob.setEnabled(b);
        marital.setEnabled(b);
        ani.setEnabled(b);
        if (b){
            group_ani.setVisibility(View.VISIBLE);
            marital.setVisibility(View.GONE);
            gender.setVisibility(View.GONE);
            group_gender.setVisibility(View.VISIBLE);
        }
        isPick = b;

    }

    @Override
    void setCLickListener() {
        // The base class sets its own listeners first.
        super.setCLickListener();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        editPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode hides the edit icon, retitles the toolbar and reveals done.
                enabled4edit(true);
                editPic.setVisibility(View.GONE);
                toolbar_titel.setText("Edit Profile");
                done.setVisibility(View.VISIBLE);
            }
        });
        image_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPick) {
                    pickImage();
                }

            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpLogOut();
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers use the same minimum date, which showDOBDatePicker parses as
                // yyyy-MM-dd.
                showDOBDatePicker(dobListener, "1919-01-19");
            }
        });
        ani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDOBDatePicker(aniListener, "1919-01-19");
            }
        });
    }


    /**
     * Builds a slide date picker with its minimum date parsed from mdate and the chosen date sent
     * to the given listener. If mdate does not parse as yyyy-MM-dd, the ParseException is
     * swallowed and no picker appears.
     */
    public void showDOBDatePicker(SlideDateTimeListener time, String mdate) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SlideDateTimePicker picker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(time)
                    .setMinDate(df.parse(mdate))
                    .setIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();
            c.add(Calendar.YEAR, -99);
            picker.show();
        } catch (ParseException e) {
        }
    }


    /**
     * Stores the chosen birth date as yyyy-MM-dd in selectDOb and shows it reformatted. Cancelling
     * leaves both untouched.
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
     * Same as dobListener, but for the anniversary date, stored in selectedAni.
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



    @Override
    void mapAllViews() {
        // The base class binds its own views first; this then binds the fields used by the
        // listeners and setValue.
        super.mapAllViews();
        back = findViewById(R.id.side_menu);

        mobile = findViewById(R.id.tv_mob);
        email = findViewById(R.id.tv_email);
        gender = findViewById(R.id.tv_gender);
        address = findViewById(R.id.tv_address);
        pin = findViewById(R.id.tv_pin);
        dob = findViewById(R.id.tv_dob);
        marital = findViewById(R.id.tv_marital);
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
        scan_image = findViewById(R.id.scan_image);
        group_gender = findViewById(R.id.group_gender);
        group_ani = findViewById(R.id.group_ani);
        ani_lay = findViewById(R.id.ani_lay);

        rad_female = findViewById(R.id.rad_female);
        rad_married = findViewById(R.id.rad_married);
        rad_male = findViewById(R.id.rad_male);
        rad_single = findViewById(R.id.rad_single);
    }

    /**
     * Without read-storage permission, it requests it with code 1 and returns.
     * onRequestPermissionsResult calls it again once granted. With permission, it opens the
     * cropper with guidelines on, and the result arrives in onActivityResult.
     */
    private void pickImage() {
        int hasReadPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grant array, as on an interrupted request, does nothing.
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    }
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cropper's request code is handled. A successful crop's Uri is loaded into both
        // the circular photo and the background.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Glide.with(this).load(resultUri).into(profilePic);
                Glide.with(this).load(resultUri).into(prodileBG);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A plain cancel matches neither branch and shows nothing.
                showToast("Could not crop the image");
            }
        }
    }

    private void popUpLogOut() {
        // Not cancelable, so only the two buttons close this dialog.
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_logout);
        dialog.setCancelable(false);
        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView go = (TextView) dialog.findViewById(R.id.popup_go_button);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clears every entry in loginPrefs and marks the user logged out. It commits
                // synchronously, then restarts at the splash screen with CLEAR_TASK and NEW_TASK
                // so no earlier screen stays on the back stack.
                SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                App.setUserLoggedIn(false);
                editor.commit();
                finish();
                Intent i = new Intent(ProfileActivity.this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * A null file gives a null part. Otherwise the file is wrapped as a multipart/form-data body,
     * with its absolute path as the part's filename.
     */
    private static MultipartBody.Part prepareFilePart(String partName, File file) {

        if (file == null) {
            return null;
        } else {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            return MultipartBody.Part.createFormData(partName, file.getAbsolutePath(), requestFile);
        }
    }


    /**
     * Encodes contents as a QR BitMatrix, returning null if the writer rejects the arguments. Each
     * cell is set black when true and white when false, in row-major order. With a width of 250,
     * cell x=3, y=2 goes to index 2*250+3 = 503.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contents, BarcodeFormat.QR_CODE, img_height, img_height, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_4444 uses two bytes per pixel, which is enough for pure black and white.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, img_height, 0, 0, width, height);
        return bitmap;
    }

    private void popupScan(Bitmap bitmap) {
        // Fills the shared dialog field without showing it; the scan_image click shows it later.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_qr);
        TextView apply = (TextView) dialog.findViewById(R.id.apply);
        ImageView qrImag = (ImageView) dialog.findViewById(R.id.qr);
        qrImag.setImageBitmap(bitmap);
        dialog.setCancelable(true);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The apply button only dismisses; the dialog can still be reopened from the scan
                // icon.
                dialog.dismiss();
            }
        });
    }


}
