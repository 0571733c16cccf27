/*
 * Collects a user's profile details (name, email, address, pin code, gender, marital status, birth
 * and anniversary dates, and a cropped photo) and assembles them into multipart request parts. The
 * radio-group and date-picker listeners registered in onCreate write the chosen values into plain
 * string fields, which sendFORedit reads when Done is tapped. The photo takes its own path:
 * pickImage asks for storage read permission if needed, onRequestPermissionsResult resumes, the
 * crop screen runs, and onActivityResult stores the cropped file in pickedImage. Skip leaves for
 * the home screen without building anything.
 */
package com.lanvevio.valteTo.activities;

import android.Manifest;
import android.app.Activity;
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

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.utilities.App;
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

public class SignUpActivity  extends BaseActivity {
    /**
     * Passed to requestPermissions in pickImage and matched again in onRequestPermissionsResult to
     * resume the crop flow.
     */
    public static final int REQUEST_CODE_ASK_SD_CARD_READ_PERMISSIONS = 1;
    public   static final int REQUEST_CODE_CROP_IMAGE = 3;
    private static final int PICK_IMAGE_REQUEST = 125;
    /**
     * Sent as the "image" part; while it is null, prepareFilePart returns null, so no photo part
     * is built.
     */
    private File pickedImage = null;
    CircleImageView profilePic;
    RelativeLayout edit_profile;
    LinearLayout marriedLay,dob_lay;
    TextView dobDate,anidate;
    TextView skip;
    TextView doneButton;
    /**
     * Shared yyyy-MM-dd formatter for stored dates; for example, 5 March 2020 is kept as
     * "2020-03-05".
     */
    public static  SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    Date mydate;
    /**
     * Each of these starts empty and stays empty until its picker or radio button is used, so
     * sendFORedit sends an empty value for any choice the user skipped.
     */
    String selectDOb ="";
    String selectedAni="";
    String selelctedMArital ="";
    String selectedGENder="";
    EditText name,email,address,pin;
    UserDetailsMainMOdel mainMOdel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signup);
        mapAllViews();

        // Cached user details; sendFORedit reads users.id from this model for the user_id field,
        // so it must hold a users object by then.
        mainMOdel = App.getUserDetails();

        // Default upload target in app-private storage, when that file exists. A successful crop
        // replaces it with the cropped file; without either, no photo part is sent.
        pickedImage = new File(getApplicationContext().getFilesDir(), "profile_image.jpg");
        if (!pickedImage.exists()) pickedImage = null;


        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        mydate = new Date();


        // Today's date as yyyy-MM-dd; both pickers open on it, and their maximum date is also the
        // current moment.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String yestr = dateFormat.format(mydate);


        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_marital);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only Married shows the anniversary row, which is the only way to reach the
                // anniversary picker; switching back to Single hides the row but keeps any date
                // already picked in selectedAni.
                switch (checkedId) {
                    case R.id.rad_married:
                        marriedLay.setVisibility(View.VISIBLE);
                        selelctedMArital = "Married";
                        break;
                    case R.id.rad_single:
                        marriedLay.setVisibility(View.GONE);
                        selelctedMArital = "Single";
                        break;
                }
            }
        });

        RadioGroup radioGroupGender = (RadioGroup) findViewById(R.id.group_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Gender is stored as the literal "Female" or "Male" string that is later sent
                // unchanged.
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

        dob_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers share the same range and start date; only the listener differs, and
                // it decides which label and field receive the result.
                showDOBDatePicker(dobListener,"1919-01-19",yestr);
            }
        });

        marriedLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDOBDatePicker(aniListener,"1919-01-19",yestr);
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
            public void onClick(View view) {
                // Leaves for the home screen without building or sending any profile data.
                Intent i = new Intent(SignUpActivity.this, MainHomeActivity.class);
                finish();
                startActivity(i);
            }
        });

    }

    @Override
    void mapAllViews() {
        super.mapAllViews();
        profilePic = (CircleImageView) findViewById(R.id.icon);
        edit_profile =(RelativeLayout) findViewById(R.id.edit_profile);
        marriedLay = (LinearLayout) findViewById(R.id.married_lay);
        dob_lay = (LinearLayout) findViewById(R.id.dob_lay);
        dobDate = (TextView) findViewById(R.id.dob);
        anidate = (TextView) findViewById(R.id.ani);
        skip =(TextView)findViewById(R.id.skip);
        doneButton =(TextView)findViewById(R.id.done);
        name =(EditText)findViewById(R.id.name);
        email =(EditText)findViewById(R.id.tv_email);
        address=(EditText)findViewById(R.id.tv_address);
        pin=(EditText)findViewById(R.id.tv_pin);
    }



    /**
     * Stores the chosen date twice: the label shows App.getDataTHformat applied to the yyyy-MM-dd
     * string, while selectDOb keeps the yyyy-MM-dd form for sending. Cancelling leaves both
     * unchanged.
     */
    private SlideDateTimeListener dobListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            dobDate.setText(App.getDataTHformat(sdfSend.format(date)));
            selectDOb=sdfSend.format(date);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Same pattern as dobListener, but for the anniversary label and selectedAni.
     */
    private SlideDateTimeListener aniListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            anidate.setText(App.getDataTHformat(sdfSend.format(date)));
            selectedAni=sdfSend.format(date);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Parses start and ini with yyyy-MM-dd and sets them as the picker's minimum and initial
     * dates, with now as the maximum. If either string fails to parse, the ParseException is
     * caught and no picker is shown.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener,String start,String ini) {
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


    /**
     * If storage read permission is missing, this only requests it and the crop screen is started
     * later from onRequestPermissionsResult; otherwise the crop screen starts at once. Either way,
     * the result arrives in onActivityResult.
     */
    private void pickImage() {

        int hasReadPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_SD_CARD_READ_PERMISSIONS);
        } else {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_ASK_SD_CARD_READ_PERMISSIONS: {

                // An empty result array (request interrupted) or a denial does nothing; the user
                // can tap the photo again to retry.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the crop screen's result is handled; any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();

                // The cropped file replaces the default profile_image.jpg as the upload source,
                // and the preview shows the same URI. A cancelled crop is neither OK nor an error,
                // so the previous file is kept.
                pickedImage = new File(resultUri.getPath());
                profilePic.setImageURI(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showToast("Could not crop the image");
            }
        }
    }


    /**
     * Wraps the file as a form-data part named partName, using the file's absolute path as the
     * file name. A null file yields null so the caller can leave the photo out.
     */
    private static MultipartBody.Part prepareFilePart(String partName, File file)  {
        if (file == null)
            return null;
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);

        // MultipartBody.Part is used to send also the actual file name

        return MultipartBody.Part.createFormData(partName, file.getAbsolutePath(), requestFile);
    }

    /**
     * Shows the progress dialog, then builds the optional photo part and a map of text parts keyed
     * by form field name. Each value is wrapped as a multipart/form-data body, and empty strings
     * stand for unselected choices.
     */
    private void sendFORedit()
    {
        showDialog(this);
        HashMap<String, RequestBody> map = new HashMap<>();
        final MultipartBody.Part photo = prepareFilePart("image", pickedImage);
        map.put("merchant_id", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf("YOUR_MERCHANT_ID")));
        map.put("user_id", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(mainMOdel.users.id)));
        map.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), name.getText().toString()));
        map.put("address", RequestBody.create(MediaType.parse("multipart/form-data"), address.getText().toString()));
        map.put("pincode", RequestBody.create(MediaType.parse("multipart/form-data"), pin.getText().toString()));
        map.put("marital", RequestBody.create(MediaType.parse("multipart/form-data"), selelctedMArital));
        map.put("dob", RequestBody.create(MediaType.parse("multipart/form-data"), selectDOb));
        map.put("ani_day", RequestBody.create(MediaType.parse("multipart/form-data"), selectedAni));
        map.put("email", RequestBody.create(MediaType.parse("multipart/form-data"), email.getText().toString()));
        map.put("gender", RequestBody.create(MediaType.parse("multipart/form-data"), selectedGENder));

    }
}
