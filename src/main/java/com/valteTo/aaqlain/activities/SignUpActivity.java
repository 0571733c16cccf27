/*
 * Collects the current user's profile: name, email, address and pin, gender, marital status, birth
 * and anniversary dates, plus an optional cropped profile picture. onCreate binds the views found
 * in mapAllViews to listeners that keep radio choices and picked dates in string fields. The
 * picture goes from a tap to pickImage, which asks for read permission or opens the crop screen;
 * onRequestPermissionsResult opens it after a grant, and onActivityResult stores the cropped file
 * in pickedImage. Done calls sendFORedit, which wraps each value as a multipart body keyed by form
 * field name, while Skip goes to the home screen.
 */
package com.valteTo.aaqlain.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.utilities.App;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignUpActivity extends BaseActivity {
    private static final int PICK_IMAGE_REQUEST = 125;
    /**
     * Request code that onRequestPermissionsResult matches to know the read-storage prompt came
     * from pickImage.
     */
    public static final int REQUEST_CODE_ASK_SD_CARD_READ_PERMISSIONS = 1;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    EditText name, address, pin, email;
    RelativeLayout edit_profile;
    CircleImageView profilePic;
    LinearLayout marriedLay;
    /**
     * Shared yyyy-MM-dd formatter for the dob and ani_day values, so 19 January 1919 is stored as
     * "1919-01-19".
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    LinearLayout dob_lay;
    /**
     * Starts as a fixed file in app storage when that file exists, and is replaced by the cropped
     * result once a crop succeeds.
     */
    private File pickedImage = null;
    TextView dobDate, anidate, skip, doneButton;
    /**
     * All selections start empty, so a field the user never touched is sent as an empty string
     * rather than null.
     */
    String selectDOb = "", selectedAni = "", selelctedMArital = "", selectedGENder = "";
    /**
     * Loaded in onCreate and read by sendFORedit for the user id.
     */
    UserDetailsMainMOdel mainMOdel;
    Date mydate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signup);
        mapAllViews();
        mainMOdel = App.getUserDetails();

        // Reuses a previously saved picture only if that file exists, so null means no picture and
        // prepareFilePart then returns null.
        pickedImage = new File(getApplicationContext().getFilesDir(), "profile_image.jpg");
        if (!pickedImage.exists()) pickedImage = null;

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        // yestr is today's date in yyyy-MM-dd form, used as the starting date in both pickers.
        mydate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String yestr = dateFormat.format(mydate);
        RadioGroup radioGroup = findViewById(R.id.radiogroup_marital);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                  @Override
                                                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                      // Only the two known buttons change the value; any
                                                      // other id leaves the previous choice, and choosing
                                                      // Married reveals the anniversary row.
                                                      switch (checkedId) {
                                                          case R.id.rad_married:
                                                              marriedLay.setVisibility(View.VISIBLE);
                                                              selelctedMArital = "Married";
                                                              break;
                                                          case R.id.rad_single:
                                                              marriedLay.setVisibility(View.GONE);
                                                              selelctedMArital = "Single";
                                                              break;
                                                          default:
                                                              break;
                                                      }
                                                  }
                                              }
        );

        RadioGroup radioGroupGender = findViewById(R.id.group_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                            switch (checkedId) {
                                                                case R.id.rad_female:
                                                                    selectedGENder = "Female";
                                                                    break;
                                                                case R.id.rad_male:
                                                                    selectedGENder = "Male";

                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    }
        );

        // The birth date picker is limited to the fixed earliest date through today and opens on
        // today.
        dob_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDOBDatePicker(dobListener, "1919-01-19", yestr);
            }
        });

        // The married row opens the anniversary picker, so it can only be reached after Married is
        // chosen.
        marriedLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDOBDatePicker(aniListener, "1919-01-19", yestr);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFORedit();
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes before home starts, so Back from home does not return here.
                Intent i = new Intent(SignUpActivity.this, MainHomeActivity.class);
                finish();
                startActivity(i);
            }
        });
    }

    @Override
    void mapAllViews() {
        // The base class maps its views first, then this screen's fields are filled from the
        // layout.
        super.mapAllViews();
        profilePic = findViewById(R.id.icon);
        edit_profile = findViewById(R.id.edit_profile);
        marriedLay = findViewById(R.id.married_lay);
        dob_lay = findViewById(R.id.dob_lay);
        dobDate = findViewById(R.id.dob);
        anidate = findViewById(R.id.ani);
        skip = findViewById(R.id.skip);
        doneButton = findViewById(R.id.done);
        name = findViewById(R.id.name);
        email = findViewById(R.id.tv_email);
        address = findViewById(R.id.tv_address);
        pin = findViewById(R.id.tv_pin);
    }

    /**
     * Stores both a display text built by App.getDataTHformat and the raw yyyy-MM-dd string that
     * is submitted; cancel keeps the earlier choice.
     */
    private SlideDateTimeListener dobListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            dobDate.setText(App.getDataTHformat(sdfSend.format(date)));
            selectDOb = sdfSend.format(date);

        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Same pattern as dobListener, writing to the anniversary label and selectedAni.
     */
    private SlideDateTimeListener aniListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            anidate.setText(App.getDataTHformat(sdfSend.format(date)));
            selectedAni = sdfSend.format(date);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * start and ini must be yyyy-MM-dd strings; the max date is now, so future dates cannot be
     * picked, and if either string fails to parse the exception is caught and no picker is shown.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String start, String ini) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SlideDateTimePicker picker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener)
                    .setMinDate(df.parse(start))
                    .setInitialDate(df.parse(ini))
                    .setMaxDate(new Date())
                    .setIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();
            c.add(Calendar.YEAR, -99);
            picker.show();
        } catch (ParseException e) {

        }
    }

    private void pickImage() {
        // Check for the external storage permission
        int hasReadPermission = ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without read permission the system prompt is shown and the crop screen waits for
        // onRequestPermissionsResult.
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_SD_CARD_READ_PERMISSIONS);
        } else {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }

    //given permission for gallery
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_SD_CARD_READ_PERMISSIONS) {
            // An empty grantResults array, as happens when the prompt is dismissed, is treated as
            // not granted.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);

            }
        }
    }

    //cropped image callback
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop library's request code is handled; a cancelled crop matches neither branch
        // and keeps the current picture.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped file replaces any earlier picture, including the one loaded from app
                // storage.
                pickedImage = new File(resultUri.getPath());
                profilePic.setImageURI(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showToast("Could not crop the image");
            }
        }
    }

    /**
     * Returns null for a null file; otherwise builds a part with the file's absolute path as its
     * file name and a multipart/form-data body.
     */
    private static MultipartBody.Part prepareFilePart(String partName, File file) {

        if (file == null) return null;

        // create RequestBody instance from file

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getAbsolutePath(), requestFile);
    }

    private void sendFORedit() {
        // Shows the progress dialog from BaseActivity.
        showDialog(this);
        // Keys are the server's form field names; each value is a plain-text multipart body.
        HashMap<String, RequestBody> map = new HashMap<>();

        // maps image file as file part
        prepareFilePart("image", pickedImage);

        // Fixed merchant id literal, the same one SplashActivity sends.
        map.put("merchant_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), String.valueOf("491875")));
        map.put("user_id", RequestBody.create(
                MediaType.parse("multipart/form-data"), String.valueOf(mainMOdel.users.id)));
        map.put("name", RequestBody.create(
                MediaType.parse("multipart/form-data"), name.getText().toString()));
        map.put("address", RequestBody.create(
                MediaType.parse("multipart/form-data"), address.getText().toString()));
        map.put("pincode", RequestBody.create(
                MediaType.parse("multipart/form-data"), pin.getText().toString()));
        // Marital, dob, ani_day and gender are empty strings when the user made no choice.
        map.put("marital", RequestBody.create(
                MediaType.parse("multipart/form-data"), selelctedMArital));
        map.put("dob", RequestBody.create(
                MediaType.parse("multipart/form-data"), selectDOb));
        map.put("ani_day", RequestBody.create(
                MediaType.parse("multipart/form-data"), selectedAni));
        map.put("email", RequestBody.create(
                MediaType.parse("multipart/form-data"), email.getText().toString()));
        map.put("gender", RequestBody.create(
                MediaType.parse("multipart/form-data"), selectedGENder));
    }
}
