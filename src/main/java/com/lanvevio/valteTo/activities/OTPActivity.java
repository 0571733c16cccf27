/*
 * Verifies the six-digit code sent to a mobile number and signs the user in. A 30-second countdown
 * runs when the screen opens. When it ends, buttons to resend the code or receive it by call
 * appear, and either one hides them again and restarts the countdown. The code is submitted from
 * the go button, or when the pin entry is filled, together with the device's Firebase token. On
 * success the user data is stored and the user goes to the home screen or to profile editing. An
 * SMS receiver is registered only between onResume and onPause.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.SendOtpModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.MySMSBroadcastReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * As OtpListenter it receives codes from the SMS receiver registered in onResume. As OnKeyListener
 * it handles delete keys in the six single-character boxes.
 */
public class OTPActivity extends BaseActivity implements MySMSBroadcastReceiver.OtpListenter, View.OnKeyListener {
    CircleImageView logo;
    ThemeModel themeModel;
    EditText et1, et2, et3, et4, et5, et6;
    TextView timer, info;
    Button go;
    ImageView back_btn;
    TextView fb_login;
    /**
     * mobileno is the number sent with every request. The otp field is shadowed by a local
     * variable in go2next.
     */
    String mobileno = "", otp = "";
    private String OTPCode = "";
    /**
     * go2next submits this value instead of the pin entry whenever it is not empty. It starts
     * empty.
     */
    String receivedMessage = "";
    TextView otp_oncall_layout, resend_layout;
    LinearLayout resend_txt_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otp);
        themeModel = App.getMyTheme();
        mapAllViews();
        // Bound to the same view id as info in mapAllViews, so both fields refer to the heading
        // that shows the number.
        textView = (TextView) findViewById(R.id.qq);
        otp_oncall_layout = (TextView) findViewById(R.id.otp_oncall_layout);
        textView.setTextColor(Color.parseColor(themeModel.c_heading));
        // mySavedMob is only displayed in the info text. The requests use the separate "mob" extra
        // read below.
        mySavedMob = getIntent().getStringExtra("mySavedMob");
        mysavedOtp = getIntent().getStringExtra("otp");
        fb_login.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        fb_login.setPaintFlags(fb_login.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Drawable drawableA = ContextCompat.getDrawable(this, R.drawable.reward_bg_active);
        // One drawable, tinted with the theme's button colour, serves as the background of all
        // three buttons.
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        go.setBackgroundDrawable(drawableB);
        resend_layout.setBackgroundDrawable(drawableB);
        otp_oncall_layout.setBackgroundDrawable(drawableB);


        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        if (pinEntry != null) {
            // Submits only when exactly six characters were entered. Anything else clears the
            // entry so the user starts over.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (str.toString().length() == 6) {
                        go2next();
                    } else {
                        pinEntry.setText(null);
                    }
                }
            });
        }


        // et1 gets no key listener because it has no previous box to move back to.
        et2.setOnKeyListener(this);
        et3.setOnKeyListener(this);
        et4.setOnKeyListener(this);
        et5.setOnKeyListener(this);
        et6.setOnKeyListener(this);

        back_btn.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);

        mobileno = getIntent().getStringExtra("mob");


        info.setText("Enter the code sent to\n you at " + getIntent().getStringExtra("mySavedMob"));


        // Both buttons stay hidden until the countdown finishes.
        resend_layout.setVisibility(View.GONE);
        otp_oncall_layout.setVisibility(View.GONE);

        // Counts down 30000 ms in 1000 ms ticks.
        countDownTimer0 = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are split into whole minutes and the seconds left
                // over. With 25400 ms left, minute is 0 and second is 25, shown as "00 : 25".
                long minute = (l / 60000);
                long second = (l / 1000) - (minute * 60);
                String msg_min = String.format("%02d", minute);
                String msg_sec = String.format("%02d", second);
                timer.setText(msg_min + " : " + msg_sec);
            }

            @Override
            public void onFinish() {
                timer.setText("00 : 00");
                countDownTimer0.cancel();
                // At zero the waiting text is swapped for the resend and call buttons.
                resend_txt_layout.setVisibility(View.GONE);
                resend_layout.setVisibility(View.VISIBLE);
                otp_oncall_layout.setVisibility(View.VISIBLE);
            }
        };

        countDownTimer0.start();


        resend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts at once, before any response arrives. On success,
                // resendOtpApi cancels and restarts it again from the full 30 seconds.
                resendOtpApi();
                countDownTimer0.start();
                resend_txt_layout.setVisibility(View.VISIBLE);
                resend_layout.setVisibility(View.GONE);
                otp_oncall_layout.setVisibility(View.GONE);
            }
        });


        otp_oncall_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpOnCALl();
                countDownTimer0.start();
                resend_txt_layout.setVisibility(View.VISIBLE);
                resend_layout.setVisibility(View.GONE);
                otp_oncall_layout.setVisibility(View.GONE);
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2next();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private CountDownTimer countDownTimer0;

    /**
     * Requests the code by phone call, passing the "otp" extra and the literal "Merchant". All
     * three requests in this class send the same constant second argument. A null body shows an
     * API failure, and a server error shows nothing.
     */
    private void otpOnCALl() {
        new ApiManager().service.sendOTPonCall(mobileno, "2584642", getIntent().getStringExtra("otp"), "Merchant")
                .enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
                    @Override
                    public void myResponse(BaseModel<SendOtpModel> body) {
                        super.myResponse(body);
                        if (body == null) {
                            showApiFailure();
                            return;
                        }
                        // On success the timer is cancelled and then started, so it runs a full 30
                        // seconds from the server's reply.
                        if (!body.error) {
                            showToast(body.message);
                            if (countDownTimer0 != null) {
                                countDownTimer0.cancel();
                                countDownTimer0.start();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as otpOnCALl, but asks for the code to be sent again, passing the "msg" extra.
     */
    private void resendOtpApi() {
        new ApiManager().service.resendOTP(mobileno, "2584642", getIntent().getStringExtra("msg"))
                .enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
                    @Override
                    public void myResponse(BaseModel<SendOtpModel> body) {
                        super.myResponse(body);
                        if (body == null) {
                            showApiFailure();
                            return;
                        }
                        if (!body.error) {
                            showToast(body.message);
                            if (countDownTimer0 != null) {
                                countDownTimer0.cancel();
                                countDownTimer0.start();
                            }
                        }
                    }
                });
    }

    private void go2next() {
        String otp = "";
        if (receivedMessage.equals("")) {
            otp = pinEntry.getText().toString();
        } else {
            otp = receivedMessage;
        }
        // Only a length below six is rejected here. "12345" shows the toast and sends nothing,
        // while an exact six-character pin from the listener passes.
        if (otp.equals("") || otp.length() < 6) {
            showToast("Enter Valid OTP");
        } else {
            showDialog(this);
            // The code is checked together with the mobile number, the literal "Android" and the
            // device's Firebase token.
            new ApiManager().service.checkOTP(mobileno, otp, "2584642", "Android"
                    , FirebaseInstanceId.getInstance().getToken())
                    .enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
                        @Override
                        public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                            // The dialog is closed first, on every path, including a null body.
                            hideDialog();
                            super.myResponse(body);
                            if (body == null) {
                                showApiFailure();
                                return;
                            }
                            if (!body.error) {
                                // Records the signed-in state through App: a saved flag, the user
                                // data as JSON, the logged-in setting and the in-memory
                                // userDetailsMainMOdel.
                                App.putBoolean("myshek", true);
                                App.putString("user_data_valteto", new Gson().toJson(body.data));
                                App.setUserLoggedIn(true);
                                App.userDetailsMainMOdel = body.data;
                                // A verify value of "1" goes straight to the home screen. Any
                                // other value opens EditProfile with "from" set to "login". finish
                                // only schedules this activity to close, so the following
                                // startActivity still runs.
                                if (body.data.verify.equals("1")) {
                                    Intent intent = new Intent(OTPActivity.this, MainHomeActivity.class);
                                    finish();
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(OTPActivity.this, EditProfile.class);
                                    intent.putExtra("from", "login");
                                    finish();
                                    startActivity(intent);
                                }

                            } else {
                                // A server error leaves the user on this screen with the server's
                                // message.
                                showToast(body.message);
                            }
                        }
                    });
        }
    }

    @Override
    void mapAllViews() {
        super.mapAllViews();
        logo = (CircleImageView) findViewById(R.id.logo);
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        et4 = (EditText) findViewById(R.id.et4);
        et5 = (EditText) findViewById(R.id.et5);
        et6 = (EditText) findViewById(R.id.et6);
        info = (TextView) findViewById(R.id.qq);
        go = (Button) findViewById(R.id.go);
        timer = (TextView) findViewById(R.id.timer);
        resend_layout = (TextView) findViewById(R.id.resend_layout);
        resend_txt_layout = (LinearLayout) findViewById(R.id.lay);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        fb_login = (TextView) findViewById(R.id.fb_login);
    }

    @Override
    public void reciveOpt(String otp) {
        showToast(otp);
    }

    // Moves focus back to the previous box when delete is pressed on an empty one.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        List<EditText> items = new ArrayList<>();
        items.add(et1);
        items.add(et2);
        items.add(et3);
        items.add(et4);
        items.add(et5);
        items.add(et6);

        EditText pre = null, curr = null;
        // The loop starts at index 1 so every matched box has a previous one. A key from et1
        // leaves both variables null.
        for (int i = 1; i < items.size(); i++) {
            if (v == items.get(i)) {
                curr = items.get(i);
                pre = items.get(i - 1);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DEL)
            if (curr.length() == 0) {
                pre.requestFocus();
            }
        // Returning false leaves the event unconsumed, so the delete key still reaches the box's
        // own handling.
        return false;
    }


    public String mySavedMob = "";
    TextView textView;
    public String mysavedOtp = "";

    private PinEntryEditText pinEntry;

    /**
     * Writes the pieces at indices 1 to 6 of the split message into the six boxes. A message that
     * splits into fewer pieces makes the lookup throw ArrayIndexOutOfBoundsException.
     */
    public void setOTP(String msg) {
        String[] alphabets = msg.split("");
        et1.setText(alphabets[1]);
        et2.setText(alphabets[2]);
        et3.setText(alphabets[3]);
        et4.setText(alphabets[4]);
        et5.setText(alphabets[5]);
        et6.setText(alphabets[6]);
    }

    /**
     * Created with the activity and reused for every register and unregister pair.
     */
    MySMSBroadcastReceiver mySMSBroadcastReceiver = new MySMSBroadcastReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the button tint each time the screen returns to the foreground.
        Drawable drawableA = ContextCompat.getDrawable(this, R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        go.setBackgroundDrawable(drawableB);
        // While this screen is open, an incoming SMS hands its code to reciveOpt.
        mySMSBroadcastReceiver.setOtpListenter(this);
        // Registered here and unregistered in onPause, so codes arrive only while the screen is in
        // the foreground. The two calls must stay paired, since unregisterReceiver throws for a
        // receiver that is not registered.
        registerReceiver(mySMSBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mySMSBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks and the onFinish call from updating views of a destroyed
        // activity.
        if (countDownTimer0 != null) {
            countDownTimer0.cancel();
        }
        super.onDestroy();
    }

}
