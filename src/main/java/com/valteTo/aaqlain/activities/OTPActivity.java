/*
 * Verifies the sign-in code sent to a mobile number and then opens the next screen. The number to
 * verify comes from the "mob" intent extra, while "mySavedMob" is only shown to the user. A
 * 30-second CountDownTimer hides the resend-by-SMS and code-by-call options until it finishes, and
 * each option restarts it. The code typed into the pin entry is submitted automatically at six
 * characters, or through the go button. On success go2next stores the returned user data and login
 * state in App. It then finishes this screen and opens either the home screen or the profile
 * editor, depending on the user's verify field.
 */
package com.valteTo.aaqlain.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.SendOtpModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.valteTo.aaqlain.utilities.MySMSBroadcastReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OTPActivity extends BaseActivity implements MySMSBroadcastReceiver.OtpListenter, View.OnKeyListener {
    de.hdodenhof.circleimageview.CircleImageView logo;
    EditText et1, et2, et3, et4, et5, et6;
    TextView info, timer;
    Button go;
    TextView resend_layout, fb_login;
    ImageView back_btn;
    TextView textView;
    LinearLayout resend_txt_layout;
    private CountDownTimer countDownTimer0;
    /**
     * mobileno holds the number that every request sends; it is read from the "mob" extra, not
     * from "mySavedMob".
     */
    String mobileno = "", otp = "";
    ThemeModel themeModel;
    private String OTPCode = "";
    String receivedMessage = "";
    PinEntryEditText pinEntry;
    public String mySavedMob = "";
    public String mysavedOtp = "";
    MySMSBroadcastReceiver mySMSBroadcastReceiver = new MySMSBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otp);
        themeModel = App.getMyTheme();
        // mapAllViews must run before any of the views it sets are used below; otp_oncall_layout
        // is looked up separately on the next lines.
        mapAllViews();//activity basic view mapping
        textView = findViewById(R.id.qq);
        otp_oncall_layout = findViewById(R.id.otp_oncall_layout);
        textView.setTextColor(Color.parseColor(themeModel.c_heading));
        mySavedMob = getIntent().getStringExtra("mySavedMob");
        mysavedOtp = getIntent().getStringExtra("otp");
        fb_login.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        fb_login.setPaintFlags(fb_login.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // One tinted drawable, built from the theme's button colour, is shared as the background
        // of the go, resend and call buttons.
        Drawable drawableA = ContextCompat.getDrawable(OTPActivity.this, R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        go.setBackgroundDrawable(drawableB);
        resend_layout.setBackgroundDrawable(drawableB);
        otp_oncall_layout.setBackgroundDrawable(drawableB);
        pinEntry = findViewById(R.id.txt_pin_entry);
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // A complete six-character pin submits at once; any other length clears the
                    // entry so the user starts over.
                    if (str.toString().length() == 6) {
                        go2next();
                    } else {
                        pinEntry.setText(null);
                    }
                }
            });
        }
        // et1 gets no key listener, since it has no previous box to move back to; onKey depends on
        // this.
        et2.setOnKeyListener(this);
        et3.setOnKeyListener(this);
        et4.setOnKeyListener(this);
        et5.setOnKeyListener(this);
        et6.setOnKeyListener(this);
        back_btn.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        mobileno = getIntent().getStringExtra("mob");
        // The prompt shows the "mySavedMob" extra, which may differ from the "mob" number that is
        // actually sent to the server.
        info.setText("Enter the code sent to\n you at " + getIntent().getStringExtra("mySavedMob"));
        resend_layout.setVisibility(View.GONE);
        otp_oncall_layout.setVisibility(View.GONE);
        // Counts 30000 ms in 1000 ms ticks; both resend options stay hidden until onFinish swaps
        // them in for the countdown text.
        countDownTimer0 = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long minutes;
                long seconds;
                // Splits the remaining time into minutes and seconds, for example 29500 ms gives 0
                // minutes and 29500/1000 - 0 = 29 seconds, shown as "00 : 29".
                minutes = (millisUntilFinished / 60000);
                seconds = ((millisUntilFinished / 1000) - minutes * 60);
                String minute;
                String sec;
                minute = String.format("%02d", minutes);
                sec = String.format("%02d", seconds);
                timer.setText(minute + " : " + sec);
            }

            @Override
            public void onFinish() {
                timer.setText("00 : 00");
                countDownTimer0.cancel();
                resend_txt_layout.setVisibility(View.GONE);
                resend_layout.setVisibility(View.VISIBLE);
                otp_oncall_layout.setVisibility(View.VISIBLE);
            }
        };

        countDownTimer0.start();

        // The timer is restarted on click before the response, and restarted again in resendOtpApi
        // if the server reports success.
        resend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtpApi();
                countDownTimer0.start();
                resend_txt_layout.setVisibility(View.VISIBLE);
                resend_layout.setVisibility(View.GONE);
                otp_oncall_layout.setVisibility(View.GONE);
            }
        });

        // Works the same way as the resend click, but asks for the code by phone call.
        otp_oncall_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpOnCALl();
                countDownTimer0.start();
                resend_txt_layout.setVisibility(View.VISIBLE);
                resend_layout.setVisibility(View.GONE);
                otp_oncall_layout.setVisibility(View.GONE);
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go2next();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void otpOnCALl() {
        // Sends the number, a fixed numeric string also used by the other two requests, the "otp"
        // intent extra and a fixed role string. Only a successful reply shows a toast and restarts
        // the timer; an error reply does nothing visible.
        Call<BaseModel<SendOtpModel>> call = new ApiManager().service.sendOTPonCall(mobileno, "491875", getIntent().getStringExtra("otp"), "Merchant");
        call.enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
            @Override
            public void myResponse(BaseModel<SendOtpModel> body) {
                super.myResponse(body);
                if (body == null) {
                    showApiFailure();
                } else {
                    if (body.error == false) {
                        showToast(body.message);
                        if (countDownTimer0 != null) {
                            countDownTimer0.cancel();
                            countDownTimer0.start();
                        }
                    }
                }
            }
        });
    }

    private void resendOtpApi() {
        // Differs from otpOnCALl only in the endpoint and in sending the "msg" intent extra
        // instead of "otp".
        Call<BaseModel<SendOtpModel>> call = new ApiManager().service.resendOTP(mobileno, "491875", getIntent().getStringExtra("msg"));
        call.enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
            @Override
            public void myResponse(BaseModel<SendOtpModel> body) {
                super.myResponse(body);
                if (body == null) {
                    showApiFailure();
                } else {
                    if (body.error == false) {
                        showToast(body.message);
                        if (countDownTimer0 != null) {
                            countDownTimer0.cancel();
                            countDownTimer0.start();
                        }
                    }
                }
            }
        });
    }

    private void go2next() {
        String otp;
        // A non-empty receivedMessage is used in place of the typed pin.
        if (receivedMessage.equals("")) {
            otp = pinEntry.getText().toString();
        } else {
            otp = receivedMessage;
        }

        // Only codes of at least six characters are submitted; anything shorter only shows a
        // toast, and no request is made.
        if (!otp.equals("") && otp.length() >= 6) {
            showDialog(this);
            // Also sends the platform name and the current Firebase instance token along with the
            // number and code.
            Call<BaseModel<UserDetailsMainMOdel>> call = new ApiManager().service.checkOTP(mobileno, otp, "491875", "Android", FirebaseInstanceId.getInstance().getToken());
            call.enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
                @Override
                public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                    hideDialog();
                    super.myResponse(body);
                    if (body == null) {
                        showApiFailure();
                    } else {
                        if (!body.error) {
                            // Stores the user data as JSON and in the static App field, so other
                            // screens can read it after this activity finishes.
                            App.putBoolean("myshek", true);
                            App.putString("user_data_valteto", new Gson().toJson(body.data));
                            App.setUserLoggedIn(true);
                            App.userDetailsMainMOdel = body.data;
                            // A verify value of "1" goes straight to the home screen; any other
                            // value opens EditProfile with from set to "login".
                            if (body.data.verify.equals("1")) {
                                Intent intent = new Intent(OTPActivity.this, MainHomeActivity.class);
                                // finish only marks this activity to close, so startActivity on
                                // the next line still launches the target.
                                finish();
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OTPActivity.this, EditProfile.class);
                                intent.putExtra("from", "login");
                                finish();
                                startActivity(intent);
                            }
                        } else {
                            showToast(body.message);
                        }
                    }
                }
            });
        } else {
            showToast("Enter Valid OTP");
        }
    }

    TextView otp_oncall_layout;

    @Override
    void mapAllViews() {
        super.mapAllViews();
        logo = findViewById(R.id.logo);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);

        info = findViewById(R.id.qq);
        go = findViewById(R.id.go);
        timer = findViewById(R.id.timer);
        resend_layout = findViewById(R.id.resend_layout);
        resend_txt_layout = findViewById(R.id.lay);
        back_btn = findViewById(R.id.back_btn);
        fb_login = findViewById(R.id.fb_login);
    }

    /**
     * Shows any text passed in from the SMS receiver as a toast.
     */
    @Override
    public void reciveOpt(String s) {
        showToast(s);
    }

    /**
     * Moves focus back one box when Delete is pressed in an empty box; for example Delete in an
     * empty et4 focuses et3.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        List<EditText> items = new ArrayList<>();
        items.add(et1);
        items.add(et2);
        items.add(et3);
        items.add(et4);
        items.add(et5);
        items.add(et6);
        EditText curr = null, pre = null;
        // Starts at index 1 so that pre is always the box before curr; with the listeners set in
        // onCreate, v is one of et2 to et6, so both are set.
        for (int i = 1; i < items.size(); i++) {
            if (v == items.get(i)) {
                curr = items.get(i);
                pre = items.get(i - 1);
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DEL && curr.length() == 0) {
            pre.requestFocus();
        }
        // Returning false lets the key event reach the EditText's own handling, so Delete still
        // removes text normally.
        return false;
    }

    /**
     * Copies entries 1 to 6 of the per-character split into the six boxes in order, so the split
     * must yield at least seven entries.
     */
    public void setOTP(String receivedMessage) {
        String[] alphabets = receivedMessage.split("");
        et1.setText(alphabets[1]);
        et2.setText(alphabets[2]);
        et3.setText(alphabets[3]);
        et4.setText(alphabets[4]);
        et5.setText(alphabets[5]);
        et6.setText(alphabets[6]);

    }

    /**
     * Applies the same tint to the go button as onCreate does, each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Drawable drawableA = ContextCompat.getDrawable(OTPActivity.this, R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        go.setBackgroundDrawable(drawableB);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback updates views after the screen is
        // destroyed.
        if (countDownTimer0 != null) {
            countDownTimer0.cancel();
        }
        super.onDestroy();
    }
}
