/*
 * Collects a mobile number, asks the server to send a one-time password for it, and then opens
 * OTPActivity with the number and the server's message and OTP fields. A request is sent when the
 * Go button is pressed with ten characters entered, or automatically when the tenth character is
 * typed while India is selected in the country picker. otpRequestInFlight blocks overlapping
 * requests until a response arrives. go2next posts a number and OTP to the server and, on success,
 * stores the user data and routes by the verify flag to the home screen or to profile editing.
 */
package com.valteTo.aaqlain.activities;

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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.SendOtpModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.hbb120.CountryCodePicker;

public class LoginActivity extends BaseActivity {
    public String mySavedMob = "";
    public String mysavedOtp = "";
    public static int APP_REQUEST_CODE = 99;
    TextView textView, contry_code;
    ThemeModel themeModel;
    CountryCodePicker countryCodePicker;
    EditText editText;
    Button goButton;
    /**
     * Set when an OTP request starts and cleared at the top of its response callback, so at most
     * one request is outstanding at a time.
     */
    private boolean otpRequestInFlight = false;
    /**
     * Holds the last number sent automatically, so text that returns to the same ten characters
     * does not send again.
     */
    private String lastAutoSentMob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        mapAllViews();
        themeModel = App.getMyTheme();

        textView.setTextColor(Color.parseColor(themeModel.c_heading));
        Drawable dd = ContextCompat.getDrawable(this,
                R.drawable.reward_bg_active);
        Drawable innerDrawable22 = App.getItTint(dd, themeModel.c_button);
        goButton.setBackgroundDrawable(innerDrawable22);
        // Tapping the country picker does not open it on this screen.
        countryCodePicker.setCcpClickable(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every text change, but sends only at exactly ten characters. Example:
                // typing 9876543210 sends once; deleting the last digit and typing 0 again gives
                // the same string and sends nothing.
                if (charSequence.length() == 10 && countryCodePicker.getSelectedCountryName().equalsIgnoreCase("india")
                        && !charSequence.toString().equals(lastAutoSentMob)) {
                    lastAutoSentMob = charSequence.toString();
                    go2Otp();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button checks only the length, not the country or lastAutoSentMob, so it can
                // request again for the same number once no request is in flight.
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
        // Returns early while a previous request still awaits its response, so repeated taps or
        // text changes do not queue more requests.
        if (otpRequestInFlight) {
            return;
        }
        otpRequestInFlight = true;
        showDialog(this, Constants.SENDING_OTP);
        new ApiManager().service.setOTP(editText.getText().toString(), "491875", "Android", FirebaseInstanceId.getInstance().getToken())
                .enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
                    @Override
                    public void myResponse(BaseModel<SendOtpModel> body) {

                        // Cleared first so that a new request is allowed whatever the response
                        // holds.
                        otpRequestInFlight = false;
                        super.myResponse(body);
                        hideDialog();
                        // A null body shows the API failure message. A body with error set opens
                        // nothing.
                        if (body == null) {
                            showApiFailure();
                        } else {
                            if (!body.error) {
                                Intent i = new Intent(LoginActivity.this, OTPActivity.class);
                                i.putExtra("mob", editText.getText().toString());
                                i.putExtra("msg", body.data.otp_msg);
                                i.putExtra("otp", body.data.otp);
                                // Builds the full number as a plus sign, the picker's country code
                                // and then the ten typed digits.
                                i.putExtra("mySavedMob", "+" + countryCodePicker.getSelectedCountryCode() + editText.getText().toString());
                                showToast(body.message);
                                startActivity(i);
                            }
                        }
                    }
                });
    }


    @Override
    void mapAllViews() {
        super.mapAllViews();
        editText = findViewById(R.id.customer_phone_number_text);
        goButton = findViewById(R.id.go);
        textView = findViewById(R.id.qq);
        countryCodePicker = findViewById(R.id.contry_picker);
        contry_code = findViewById(R.id.qqqq);
    }

    private void go2next() {
        showDialog(this);
        // Posts the typed number together with mysavedOtp for checking.
        new ApiManager().service.checkOTP(editText.getText().toString(), mysavedOtp, "491875", "Android", FirebaseInstanceId.getInstance().getToken())
                .enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {

                    @Override
                    public void myResponse(BaseModel<UserDetailsMainMOdel> response) {
                        hideDialog();
                        super.myResponse(response);
                        if (response == null) {
                            showApiFailure();
                        } else {
                            if (!response.error) {
                                // On success, the user JSON is saved under "user_data_valteto",
                                // the logged-in flag is set, and the same data is kept in
                                // App.userDetailsMainMOdel.
                                App.putString("user_data_valteto", new Gson().toJson(response.data));
                                App.setUserLoggedIn(true);
                                App.userDetailsMainMOdel = response.data;
                                // A verify value of "1" goes straight to MainHomeActivity; any
                                // other value opens EditProfile with from="login". Both paths
                                // finish this screen first, so back does not return to login.
                                if (response.data.verify.equals("1")) {
                                    Intent intent = new Intent(LoginActivity.this, MainHomeActivity.class);
                                    finish();
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, EditProfile.class);
                                    intent.putExtra("from","login");
                                    finish();
                                    startActivity(intent);

                                }
                            } else {
                                // A response with error set shows the server's message and keeps
                                // the user on this screen.
                                showToast(response.message);
                            }

                        }
                    }
                });
    }
}
