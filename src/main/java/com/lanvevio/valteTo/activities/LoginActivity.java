/*
 * Collects a mobile number and requests an OTP, then opens OTPActivity with the number, the
 * server's message, the OTP and a "+"-prefixed full number. A request goes out when Go is tapped
 * with ten characters entered. It also goes out automatically when the tenth character is typed
 * while the picker shows India. A flag blocks overlapping send requests. go2next verifies an OTP,
 * stores the returned user details and routes to the home or profile screen by the verify flag.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.SendOtpModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.hbb120.CountryCodePicker;

public class LoginActivity extends BaseActivity   {
    public static int APP_REQUEST_CODE = 99;
    TextView textView, contry_code;
    EditText editText;
    Button goButton;
    ThemeModel themeModel;
    public String mySavedMob = "";
    public String mysavedOtp = "";
    CountryCodePicker countryCodePicker;
    /**
     * True from the moment a send request starts until its response reaches myResponse; sendOtp
     * returns early while it is set.
     */
    private boolean otpRequestInFlight = false;
    /**
     * Last number that triggered an automatic send, so editing back to the same ten characters
     * does not request again.
     */
    private String lastAutoSentMob = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        mapAllViews();
        themeModel = App.getMyTheme();
        textView.setTextColor(Color.parseColor(themeModel.c_heading));
        Drawable resBg=ContextCompat.getDrawable(this,R.drawable.reward_bg_active);
        Drawable gd=App.getItTint(resBg,themeModel.c_button);
        goButton.setBackgroundDrawable(gd);
        // Users cannot change the country, so the India check in the watcher depends on the
        // picker's initial selection.
        countryCodePicker.setCcpClickable(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit; only an exact length of 10, the India selection and a number
                // different from the last auto-sent one trigger a request. Example: typing the
                // tenth digit sends, but deleting and retyping that same digit does not.
                if (s.length() == 10&&countryCodePicker.getSelectedCountryName().equalsIgnoreCase("india")
                        && !s.toString().equals(lastAutoSentMob)) {
                    lastAutoSentMob = s.toString();
                    go2Otp();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path checks length only, not country or lastAutoSentMob, though the
                // in-flight flag still drops a tap while a request is pending.
                if (editText.getText().toString().length() == 10) {
                    go2Otp();
                } else {
                    showToast(R.string.mob_no_check);
                }
            }
        });
    }

    private void go2Otp() {
        sendOtp();
    }

    private void sendOtp() {
        if (otpRequestInFlight) {
            return;
        }
        // Set before the call is queued, so a second trigger during the network round trip is
        // ignored.
        otpRequestInFlight = true;
        showDialog(this, Constants.SENDING_OTP);
        new ApiManager().service.setOTP(editText.getText().toString(), "2584642", "Android",
                FirebaseInstanceId.getInstance().getToken()).enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
            @Override
            public void myResponse(BaseModel<SendOtpModel> body) {
                otpRequestInFlight = false;
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    showApiFailure();
                    return;
                }
                // When error is false, body.data supplies the message and OTP passed on; when
                // error is true, only the dialog closes.
                if (!body.error) {
                    Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
                    intent.putExtra("mob", editText.getText().toString());
                    intent.putExtra("msg", body.data.otp_msg);
                    intent.putExtra("otp", body.data.otp);
                    // The full number is "+", then the picker's country code, then the typed
                    // digits; code 91 with 0123456789 gives "+910123456789".
                    intent.putExtra("mySavedMob", "+"+countryCodePicker.getSelectedCountryCode()+ editText.getText().toString());

                    showToast(body.message);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    void mapAllViews() {
        super.mapAllViews();
        editText = (EditText) findViewById(R.id.customer_phone_number_text);
        goButton = (Button) findViewById(R.id.go);
        textView = (TextView) findViewById(R.id.qq);
        countryCodePicker=(CountryCodePicker) findViewById(R.id.contry_picker);
        contry_code = (TextView) findViewById(R.id.qqqq);
    }


    /**
     * Sends the typed number with mysavedOtp for checking. On success it saves the user JSON under
     * "user_data_valteto", marks the user logged in and caches the model on App before choosing
     * the next screen.
     */
    private void go2next() {
        showDialog(this);
        new ApiManager().service.checkOTP(editText.getText().toString(), mysavedOtp,
                "2584642", "Android", FirebaseInstanceId.getInstance().getToken()).enqueue(new
                MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                hideDialog();
                super.myResponse(body);
                if (body == null) {
                    showApiFailure();
                    return;
                }
                if (!body.error) {
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                    App.setUserLoggedIn(true);
                    App.userDetailsMainMOdel = body.data;
                    // A verify value of "1" goes to the home screen, and any other value opens
                    // EditProfile with from=login. Both paths finish this activity first, so Back
                    // does not return to login.
                    if (body.data.verify.equals("1")) {
                        Intent intent = new Intent(LoginActivity.this, MainHomeActivity.class);
                        finish();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, EditProfile.class);
                        intent.putExtra("from", "login");
                        finish();
                        startActivity(intent);
                    }
                } else {
                    showToast(body.message);
                }
            }
        });
    }
}
