/*
 * Runs the loyalty app's home screen. It reads the cached user, theme and selected outlet from
 * App, builds a grid of themed feature cards, and loads the latest OTP, the outlet list and fresh
 * user details through ApiManager. The network callbacks write their results back into App
 * storage, and setdata then reads the chosen outlet back from there to fill the banner carousel,
 * logo and specialities list. The static isTOrefresh flag decides whether onResume reloads
 * everything. Two CountDownTimers drive the notification-icon wiggle and the banner auto-scroll,
 * and onDestroyView cancels both.
 */
package com.valteTo.aaqlain.fragments.newFragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.AnnouncementNew;
import com.valteTo.aaqlain.activities.CouponRewards;
import com.valteTo.aaqlain.activities.MainHomeActivity;
import com.valteTo.aaqlain.activities.MemeberShip;
import com.valteTo.aaqlain.activities.NotificationActivity;
import com.valteTo.aaqlain.activities.OfferActivity;
import com.valteTo.aaqlain.activities.OutLetSelection;
import com.valteTo.aaqlain.activities.ScanActivity;
import com.valteTo.aaqlain.adapter.BanarAdapter;
import com.valteTo.aaqlain.adapter.HomeBoxAdapter;
import com.valteTo.aaqlain.adapter.OurSpecialitiesAdapter;
import com.valteTo.aaqlain.fragments.BaseFragment;
import com.valteTo.aaqlain.models.Bannaritem;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.HomeBoxContentModel;
import com.valteTo.aaqlain.models.OutletMainmodel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.RecentOptMainmodel;
import com.valteTo.aaqlain.models.ScplalitiesItem;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.valteTo.aaqlain.utilities.SpeedyLinearLayoutManager;
import com.valteTo.aaqlain.utilities.TestClass;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the click listener for the feature cards and the notification row. It also receives the
 * specialities adapter's item callback, which reloads the outlet list.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OurSpecialitiesAdapter.ItemClickListner {


    LinearLayout panel;
    RelativeLayout block;
    ViewPager pager;
    /**
     * Holds the banners of the selected outlet and backs BanarAdapter. setdata clears and refills
     * it, and its size sets how long one auto-scroll cycle lasts.
     */
    private ArrayList<Bannaritem> imagesArray = new ArrayList<Bannaritem>();
    int currentPage = 0;
    /**
     * Index the banner auto-scroll last moved to. It is reset to 0 whenever the scroll timer is
     * rebuilt.
     */
    int pos = 0;
    Timer timer;

    OutletModel outletModel;
    /**
     * Filled only by getAllData. The outlet switcher, its arrow and its hint animation act only
     * when this holds two or more outlets.
     */
    public List<OutletModel> outLetList = new ArrayList<>();
    TextView header_user_name_txt;
    ImageView scan_image;
    /**
     * When true, the next setdata attaches the specialities adapter to its RecyclerView instead of
     * only notifying it. onResume sets it back to true on every reload.
     */
    boolean isFirstTime = true;
    /**
     * Filled from the selected outlet in setdata. It is shared by reference with
     * OurSpecialitiesAdapter, which is why it is refilled in place rather than replaced.
     */
    List<ScplalitiesItem> specilitys = new ArrayList<>();
    /**
     * Cards for the two-column grid. setTheme appends to it, so it is cleared before setTheme runs
     * to avoid duplicate cards when the view is recreated.
     */
    List<HomeBoxContentModel> boxContentModelArrayList = new ArrayList<>();
    ImageView scan;
    RecyclerView recyclerView, recyclerViewBanar, grid;
    BanarAdapter adapter2;
    CardView Announcements, membership, coupon, offer_card;
    Dialog dialog;
    /**
     * Popup input shared across the date popups. An empty string means no date has been picked
     * yet, and picked dates are stored as yyyy-MM-dd.
     */
    String selelctedMArital = "Single", selectANi = "", selectDOb = "";
    TextView point;
    CircleImageView logo_outlet;
    TextView specialtiy_txt, otp, otpTime, outletname, user_id;
    UserDetailsMainMOdel mainMOdel;

    SwipeRefreshLayout refreshLayout;
    LinearLayout otp_lay, toolbar;

    private SpeedyLinearLayoutManager linearLayout;
    HomeBoxAdapter gridAdapter;
    LinearLayoutManager linearLayoutManager;
    OurSpecialitiesAdapter adapter;
    ThemeModel themeModel;
    TextView homeKey;
    RecentOptMainmodel optMainmodel;
    RelativeLayout noti_lay;
    ImageView noti_icon;
    LinearLayout out_let_select;
    Animation anim;
    /**
     * myTimer wiggles the notification icon. animateTimer is declared but not started anywhere in
     * this class.
     */
    private CountDownTimer myTimer, animateTimer;

    /**
     * Static yyyy-MM-dd format used for dates sent in updateUserHome and for the picker's starting
     * date, for example 1990-01-01.
     */
    public static SimpleDateFormat sdfSend; // SimpleDateFormat for send to server
    /**
     * Static so other screens can request a reload. onCreateView sets it, and the next onResume
     * reloads user and outlet data and then clears it.
     */
    public static boolean isTOrefresh = false;
    public Bitmap qrImageBitmap;
    LinearLayout cView, hiddenPanel;
    Animation shakeAnim, shakeAnim2;
    /**
     * handlerAnimate schedules the repeat of the outlet hint animation, and handlerAuto schedules
     * the start of the banner auto-scroll. Both are kept so their pending callbacks can be
     * removed.
     */
    Handler handlerAnimate, handlerAuto;
    ImageView cView1;

    static {
        sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Banner auto-scroll timer. It restarts itself when it finishes, and onDestroyView sets it to
     * null so that restart stops.
     */
    CountDownTimer myTimerA;

    /**
     * Binds the views, starts the notification wiggle timer, and wires the click and refresh
     * listeners. It builds the themed grid when a theme is cached and may show one profile popup.
     * The outlet list is loaded here only when no outlet is cached yet; onResume loads it again
     * while isTOrefresh is set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerViewBanar = (RecyclerView) view.findViewById(R.id.banr_rv);
        logo_outlet = (CircleImageView) view.findViewById(R.id.logo);
        scan_image = view.findViewById(R.id.scan_image);

        grid = view.findViewById(R.id.grid);
        scan = view.findViewById(R.id.scan);
        noti_lay = view.findViewById(R.id.noti_lay);
        noti_icon = view.findViewById(R.id.noti_icon);

        pager = view.findViewById(R.id.viewPager);
        block = view.findViewById(R.id.block);
        coupon = view.findViewById(R.id.coupon);
        box1 = view.findViewById(R.id.box1);
        box2 = view.findViewById(R.id.box2);
        offer_card = view.findViewById(R.id.offer_card);
        Announcements = view.findViewById(R.id.announcements);
        membership = view.findViewById(R.id.membership);
        point = view.findViewById(R.id.credits_tv);
        specialtiy_txt = view.findViewById(R.id.txt);
        refreshLayout = view.findViewById(R.id.swipe_container);
        out_let_select = view.findViewById(R.id.out_let_select);
        outletname = view.findViewById(R.id.outletname);
        toolbar = view.findViewById(R.id.toolbar);
        otp = view.findViewById(R.id.otp);
        otpTime = view.findViewById(R.id.time_otp);
        otp_lay = view.findViewById(R.id.otp_lay);

        // Rocks the icon between -15 and 15 degrees around its centre, 70 ms per pass. With 7
        // reversing repeats that makes 8 passes, about 560 ms per wiggle.
        anim = new RotateAnimation(-15.0f, 15.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        interpolator.getInterpolation(50.0f);
        anim.setInterpolator(interpolator);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(7);
        anim.setDuration(70);

        // Runs for one hour (3,600,000 ms) and ticks every 2000 ms. Each tick wiggles the icon
        // only while the stored flag notisjncnvk is true, and onFinish does nothing, so the
        // wiggling stops after an hour.
        myTimer = new CountDownTimer(1000 * 60 * 60, 2000) {
            public void onTick(long millisUntilFinished) {
                if (App.getBoolean("notisjncnvk")) {
                    noti_icon.startAnimation(anim);
                }
            }

            public void onFinish() {

            }
        };

        myTimer.start();

        noti_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the flag makes later ticks skip the wiggle, and the next onResume
                // cancels the timer.
                App.putBoolean("notisjncnvk", false);
                Intent i = new Intent(getActivity(), NotificationActivity.class);
                startActivity(i);
            }
        });

        // Passes this fragment as the item listener; the setOnItemClick call below registers it
        // again on the same adapter.
        adapter = new OurSpecialitiesAdapter(getActivity(), specilitys, this);
        outletModel = App.getMyOulet();


        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanner();
            }
        });

        mainMOdel = App.getUserDetails();

        themeModel = App.getMyTheme();

        adapter.setOnItemClick(this);

        // Specialities scroll horizontally. The adapter itself is attached later, in setdata.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        boxContentModelArrayList.clear();
        // Without a cached theme the grid never gets an adapter, and setdata is never called,
        // because every caller checks isHasTheme first.
        if (App.isHasTheme()) {
            setTheme();

        }
        // Pull-to-refresh reruns all three loads. Only getOtp's callback stops the spinner, and it
        // does so even when the response body is null.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getOtp();
                refreshUserDetails();
                getAllData();
            }
        });
        // Set before onResume runs, so the first resume after creation refreshes the user details
        // and the outlet list.
        isTOrefresh = true;
        getOtp();

        // match box2's height to box1 once laid out
        box1.post(new Runnable() {
            @Override
            public void run() {

               // The new params give box2 MATCH_PARENT width and box1's measured pixel height,
               // replacing whatever layout params box2 had from XML.
               int height= box1.getHeight();

                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,height);
                box2.setLayoutParams(param);
            }
        });

        noti_lay.setOnClickListener(this);
        coupon.setOnClickListener(this);
        offer_card.setOnClickListener(this);
        Announcements.setOnClickListener(this);
        membership.setOnClickListener(this);
        // Opens the outlet picker and clears the stored flag myshek, which stops future hint
        // animations. Taps do nothing with fewer than two outlets.
        out_let_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.putBoolean("myshek", false);

                if (outLetList.size() < 2) {
                    return;
                }
                // Disabled for 300 ms so a quick second tap cannot launch OutLetSelection twice.
                out_let_select.setEnabled(false);
                cView.clearAnimation();
                cView.setVisibility(View.GONE);
                // Removing the pending callbacks breaks the loop in which each end of the hint
                // animation schedules the next start.
                if (handlerAnimate != null) {
                    handlerAnimate.removeCallbacksAndMessages(null);
                    handlerAnimate = null;
                }
                if (outLetList.size() > 1) {
                    try {
                        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                        // The right-arrow icon is tinted with the theme's toolbar colour. Any
                        // failure, such as a bad colour string, is ignored and leaves the text
                        // without an arrow.
                        Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                        outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
                    } catch (Exception ignored) {

                    }
                } else {
                    outletname.setCompoundDrawables(null, null, null, null);
                }

                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                // Re-enables the selector after 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        out_let_select.setEnabled(true);
                    }
                }, 300);
            }
        });

        // Popups are skipped when the activity was opened with fromSign set. They are shown at
        // most once per MainHomeActivity.istoShowPop, which is cleared afterwards.
        if (!getActivity().getIntent().getBooleanExtra("fromSign", false)) {
            if (MainHomeActivity.istoShowPop) {
                // The DOB popup is shown only when all of these hold: dob is empty or contains
                // "0000", the DOB step is not marked done, and the theme lists "dobpopup". For
                // example, a dob of "0000-00-00" with "dobpopup" enabled shows the DOB popup.
                // Otherwise a married user whose anniversary is empty or contains "0000" gets the
                // anniversary popup, if it is not done and the theme lists "annipopup". The two
                // popups never appear in the same pass.
                if ((!mainMOdel.users.dob.equals("") && !mainMOdel.users.dob.contains("0000")) || App.isDobDOne()
                        || !themeModel.profile_parameter_list.contains("dobpopup")) {

                    if (mainMOdel.users.marital.equalsIgnoreCase("Married") && (mainMOdel.users.anniversary_date.contains("0000") || mainMOdel.users.anniversary_date.equals(""))) {
                        if (!App.isAniDone() && themeModel.profile_parameter_list.contains("annipopup")) {
                            showAniPOPup();
                        }
                    }
                } else {
                    showdobPOPup();
                }


                MainHomeActivity.istoShowPop = false;
            }
        }


        // The fetch runs here only when no outlet is cached; otherwise cached data is shown first
        // by onResume.
        if (!App.hasOutletData()) {
            getAllData();
        }
        // These views are looked up last because only later callbacks use them: the outlet list
        // response, the click listener and onResume.
        cView = view.findViewById(R.id.color_view);
        cView1 = view.findViewById(R.id.color_view_1);

        return view;
    }


    /**
     * Loops the banner carousel every 3 s. Any running timer is cancelled and pos reset before a
     * new one starts, and nothing starts for an empty banner list. It relies on linearLayout,
     * which setdata creates before scheduling this method.
     */
    public void autoScrollRecyclerView() {


        if (myTimerA != null) {
            myTimerA.cancel();
            myTimerA = null;
            pos = 0;
        }
        if (imagesArray.isEmpty()) {
            return;
        }




        // Total length is 3000 ms per banner, so 4 banners give a 12 s cycle with a tick every 3
        // s. onFinish then restarts the same timer, so the cycle repeats.
        myTimerA = new CountDownTimer(3000 * (imagesArray.size()), 3000) {
            public void onTick(long millisUntilFinished) {
                // Example with 4 banners: when pos reaches 3 (the last index) it wraps to 0.
                // Otherwise pos becomes the last fully visible position plus one, so if banner 1
                // is fully shown, pos becomes 2. If no item is fully visible, that call returns -1
                // and pos becomes 0.
                if (pos >= (imagesArray.size() - 1)) {
                    pos = 0;
                } else {
                    pos = linearLayout.findLastCompletelyVisibleItemPosition() + 1;
                }
                linearLayout.smoothScrollToPosition(recyclerViewBanar, new RecyclerView.State(), pos);

            }

            public void onFinish() {
                Log.e("timer", "onfinish");
                // myTimerA is null only after onDestroyView, which stops the restart loop.
                if (myTimerA != null) {
                    myTimerA.start();
                }

            }
        };

        myTimerA.start();
    }


    /**
     * Non-cancellable popup that asks for a date of birth. Go sends the date through
     * changesDBnAni. Don't-ask marks Constants.IsDob true without sending anything. Minimize only
     * closes the popup and records nothing.
     */
    private void showdobPOPup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dob);
        dialog.setCancelable(false);

        TextView dismiss, go, txt, popup_otp_edt, popup_dontask_button;
        dismiss = dialog.findViewById(R.id.popup_minimize);
        popup_otp_edt = dialog.findViewById(R.id.popup_otp_edt);
        popup_dontask_button = dialog.findViewById(R.id.popup_dontask_button);
        go = dialog.findViewById(R.id.popup_go_button);
        txt = dialog.findViewById(R.id.txt);
        txt.setText(themeModel.bdaypopup);

        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);

        go.setBackgroundDrawable(drawableB);
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        // Keeps the raw yyyy-MM-dd value for the server in selectDOb and shows the
        // App.getDataTHformat version of it in the field.
        SlideDateTimeListener dobListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                selectDOb = sdfSend.format(date);
                popup_otp_edt.setText(App.getDataTHformat(sdfSend.format(date)));
            }

            @Override
            public void onDateTimeCancel() {
            }
        };

        popup_otp_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at 1990-01-01 until a date is chosen, and at the chosen date
                // after that.
                if (selectDOb.equals("")) {
                    showDOBDatePicker(dobListener, "1990-01-01");
                } else {
                    showDOBDatePicker(dobListener, selectDOb);
                }

            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the DOB step done and sends only the date; changesDBnAni fills the other
                // profile fields from the current user.
                if (!selectDOb.equals("")) {
                    dialog.dismiss();
                    App.putBoolean(Constants.IsDob, true);
                    changesDBnAni(selectDOb, "", "", true);
                } else {
                    showToast("Please select a date");
                }
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.putBoolean(Constants.IsDob, true);
            }
        });


        dialog.show();
    }

    /**
     * Non-cancellable popup for marital status and anniversary. Any non-empty stored marital value
     * preselects Married and shows the date row, while an empty value preselects Single and hides
     * it.
     */
    private void showAniPOPup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ani);
        dialog.setCancelable(false);

        TextView txt, dismiss, go, popup_otp_edt, popup_dontask_button;
        RadioGroup group_ani;
        LinearLayout ani_lay;

        txt = dialog.findViewById(R.id.txt);
        dismiss = dialog.findViewById(R.id.popup_minimize);
        go = dialog.findViewById(R.id.popup_go_button);
        popup_otp_edt = dialog.findViewById(R.id.popup_otp_edt);
        group_ani = dialog.findViewById(R.id.group_ani);
        popup_dontask_button = dialog.findViewById(R.id.popup_dontask_button);
        ani_lay = dialog.findViewById(R.id.ani_lay);

        RadioButton rad_single, rad_married;
        rad_single = dialog.findViewById(R.id.rad_single);
        rad_married = dialog.findViewById(R.id.rad_married);
        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);

        go.setBackgroundDrawable(drawableB);
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        if (mainMOdel.users.marital.equals("")) {
            ani_lay.setVisibility(View.GONE);
            selelctedMArital = "Single";
            rad_single.setChecked(true);
        } else {
            ani_lay.setVisibility(View.VISIBLE);
            selelctedMArital = "Married";
            rad_married.setChecked(true);
        }

        txt.setText(themeModel.anniversary_popup);

        // Keeps selelctedMArital in step with the radio buttons and shows the date row only for
        // Married.
        group_ani.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rad_single.isChecked()) {
                    selelctedMArital = "Single";
                    ani_lay.setVisibility(View.GONE);
                } else if (rad_married.isChecked()) {
                    selelctedMArital = "Married";
                    ani_lay.setVisibility(View.VISIBLE);
                }

            }
        });

        SlideDateTimeListener aniListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                selectANi = sdfSend.format(date);
                popup_otp_edt.setText(App.getDataTHformat(sdfSend.format(date)));
            }

            @Override
            public void onDateTimeCancel() {
            }
        };

        popup_otp_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectANi.equals("")) {
                    showDOBDatePicker(aniListener, "1990-01-01");
                } else {
                    showDOBDatePicker(aniListener, selectANi);
                }
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single is always accepted. Married needs an anniversary date, otherwise a toast
                // asks for one.
                if ((!selectANi.equals("") && selelctedMArital.equals("Married")) || selelctedMArital.equals("Single")) {
                    dialog.dismiss();

                    // The anniversary step is marked done only for Married, so a Single choice
                    // does not stop the popup from being offered later.
                    if (selelctedMArital.equals("Married")) {
                        App.putBoolean(Constants.IsAni, true);
                    }
                    changesDBnAni("", selelctedMArital, selectANi, false);
                } else {
                    showToast("Please select a date");
                }
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.putBoolean(Constants.IsAni, true);
            }
        });
        dialog.show();
    }


    /**
     * Shows a date picker that starts at ini and stops at today. ini must be yyyy-MM-dd, such as
     * "1990-01-01"; if it cannot be parsed, the ParseException is swallowed and no picker appears.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String ini) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SlideDateTimePicker picker=new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(df.parse(ini))
                    .setMaxDate(new Date())
                    .setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                    .build();
            c.add(Calendar.YEAR,-99 );
            picker.show();
        } catch (ParseException ignored) {

        }


    }

    /**
     * Fetches the user's most recent OTP. The callback stops the pull-to-refresh spinner before
     * the null check, so the spinner stops even when no data comes back.
     */
    private void getOtp() {
        new ApiManager().service.getRecentOtP("YOUR_MERCHANT_KEY", mainMOdel.users.id).enqueue(new MyCallBack<BaseModel<RecentOptMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<RecentOptMainmodel> body) {
                super.myResponse(body);
                refreshLayout.setRefreshing(false);
                if (body == null) {
                    return;
                }
                optMainmodel = body.data;
                setOpt();
            }
        });
    }

    /**
     * An empty OTP hides the OTP row and shows a placeholder text. Otherwise it shows, for
     * example, "Your OTP is 4821". The date and time suffix is set in both cases.
     */
    private void setOpt() {
        if (optMainmodel.otp.equals("")) {
            otp_lay.setVisibility(View.GONE);
            otpTime.setVisibility(View.INVISIBLE);
            otp.setText("[ No recent OTP ]");
        } else {
            otp.setText("Your OTP is "+ optMainmodel.otp);
            otpTime.setVisibility(View.VISIBLE);
            otp_lay.setVisibility(View.VISIBLE);
        }

        otpTime.setText(" ( " + App.getDataTHformat(optMainmodel.date) + " | " + optMainmodel.time + " )");
    }



    /**
     * Loads every outlet, caches the full response under ALL_OUTLET and replaces outLetList. It
     * then decides which outlet is stored under OUTLET, builds the hint animation and arrow, and,
     * when a theme exists, calls setdata to show the chosen outlet. It relies on the server
     * returning at least one outlet, because both fallbacks read index 0.
     */
    private void getAllData() {
        new ApiManager().service.getOutlets("YOUR_MERCHANT_KEY").enqueue(new MyCallBack<BaseModel<OutletMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<OutletMainmodel> body) {
                super.myResponse(body);
                if (body == null) {
                    return;
                }
                if (!body.error) {
                    App.putString(Constants.ALL_OUTLET, new Gson().toJson(body.data));
                    outLetList.clear();
                    outLetList.addAll(body.data.outlets);

                    // With an outlet already chosen, the cached copy is replaced by the fresh
                    // server entry that has the same id. If no entry matches, the first outlet is
                    // stored instead and a toast names the outlet that disappeared.
                    if (App.hasOutletData()) {
                        OutletModel model = new OutletModel();
                        model = App.getMyOulet();
                        boolean getIt = false;
                        String muOutlt = model.outletname;
                        // The outlet is flagged as disabled during the search and enabled again
                        // once an outlet has been stored. A response with error set leaves it
                        // disabled.
                        App.setOutLetEnabled(false);
                        for (int i = 0; i < outLetList.size(); i++) {
                            if (outLetList.get(i).id == model.id) {
                                App.putString(Constants.OUTLET, new Gson().toJson(outLetList.get(i)));
                                getIt = true;
                                App.setOutLetEnabled(true);
                                break;
                            }

                        }
                        if (!getIt) {
                            App.putString(Constants.OUTLET, new Gson().toJson(outLetList.get(0)));
                            App.setOutLetEnabled(true);
                            showToast(muOutlt + " does not exist any more");
                        }


                    } else {
                        App.putString(Constants.OUTLET, new Gson().toJson(body.data.outlets.get(0)));
                        App.setOutLetEnabled(true);
                    }

                    Drawable drawableX = ContextCompat.getDrawable(App.context, R.drawable.right_icon);
                    Drawable drawableY = App.getItTint(drawableX, themeModel.c_toolbar);
                    // cView1 shows the same right arrow, tinted with the toolbar colour.
                    cView1.setImageDrawable(drawableY);


                    shakeAnim = AnimationUtils.loadAnimation(App.context, R.anim.shake);
                    shakeAnim.setInterpolator(new LinearInterpolator());
                    shakeAnim2 = AnimationUtils.loadAnimation(App.context, R.anim.custom_rotate);
                    shakeAnim2.setInterpolator(new LinearInterpolator());

                    // When the rotate animation ends, it is started again on cView after 600 ms.
                    // This produces a repeating hint with pauses until the outlet selector removes
                    // handlerAnimate's callbacks. handlerAnimate is replaced on each cycle, so
                    // only the latest pending callback can be removed.
                    shakeAnim2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                            handlerAnimate = new Handler();
                            handlerAnimate.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    cView.startAnimation(shakeAnim2);
                                }
                            }, 600);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The animated hint is shown only while the stored flag myshek is true and
                    // there is a real choice of outlets.
                    if (App.getBoolean("myshek") && outLetList.size() > 1) {
                        cView.setVisibility(View.VISIBLE);
                        cView.startAnimation(shakeAnim2);
                    } else {
                        cView.clearAnimation();
                        cView.setVisibility(View.GONE);
                    }
                    // The static arrow is shown instead of the hint once myshek is false, and only
                    // when there is more than one outlet.
                    if (!App.getBoolean("myshek")) {
                        if (outLetList.size() > 1) {
                            try {


                                Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                                Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
                            } catch (Exception ignored) {

                            }
                        } else {
                            outletname.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    // setdata reads themeModel permissions and notifies gridAdapter, which only
                    // setTheme creates, so it runs only when a theme is cached.
                    if (App.isHasTheme()) {
                        setdata();
                    }

                } else {
                    App.setOutLetEnabled(false);
                }
            }
        });
    }

    /**
     * Adds up to six cards in a fixed order: membership, coupon, offer, then announcements one to
     * three. Each card is added only when its permission is "1", and its tag tells HomeBoxAdapter
     * which card it is. With four cards enabled, the two-column grid shows two rows. Colours come
     * from theme hex strings through Color.parseColor, which throws IllegalArgumentException on a
     * malformed value.
     */
    private void setTheme() {
        if (themeModel.membership_permission.equals("1")) {
            HomeBoxContentModel modelPoint = new HomeBoxContentModel();
            modelPoint.heading = themeModel.membership_name;
            modelPoint.tag = "point";
            modelPoint.imagepermission = themeModel.membership_col_image_permission;
            modelPoint.bgColor = themeModel.membership_color_value;
            modelPoint.bgImg = themeModel.membership_image_value;
            modelPoint.knowmore = themeModel.membership_credits_more;
            boxContentModelArrayList.add(modelPoint);
        }

        if (themeModel.coupon_reward_permission.equals("1")) {
            HomeBoxContentModel modelPoint = new HomeBoxContentModel();
            modelPoint.heading = themeModel.coupon_reward_name;
            modelPoint.detailsTxt = themeModel.coupon_reward_desc;
            modelPoint.knowmore = themeModel.coupon_rewards_more;
            modelPoint.imagepermission = themeModel.coupon_col_image_permission;
            modelPoint.bgColor = themeModel.coupon_color_value;
            modelPoint.bgImg = themeModel.coupon_image_value;

            modelPoint.tag = "coupon";
            boxContentModelArrayList.add(modelPoint);
        }
        if (themeModel.offer_permission.equals("1")) {
            HomeBoxContentModel modelPoint = new HomeBoxContentModel();
            modelPoint.heading = themeModel.offer_name;
            modelPoint.knowmore = themeModel.offers_more;
            modelPoint.detailsTxt = themeModel.offer_desc;
            modelPoint.imagepermission = themeModel.offer_col_image_permission;
            modelPoint.bgColor = themeModel.offer_color_value;
            modelPoint.bgImg = themeModel.offer_image_value;

            modelPoint.tag = "offer";
            boxContentModelArrayList.add(modelPoint);

        }
        if (themeModel.announcement_permission.equals("1")) {
            HomeBoxContentModel modelPoint = new HomeBoxContentModel();
            modelPoint.heading = themeModel.announcement_name;
            modelPoint.knowmore = themeModel.announcements_more;
            modelPoint.detailsTxt = themeModel.announcement_desc;
            modelPoint.tag = "anounce";
            modelPoint.imagepermission = themeModel.annone_col_image_permission;
            modelPoint.bgColor = themeModel.annone_color_value;
            modelPoint.bgImg = themeModel.annone_image_value;
            boxContentModelArrayList.add(modelPoint);

        }

        if (themeModel.announcement_permission_second.equals("1")) {
            HomeBoxContentModel modelPoint = new HomeBoxContentModel();
            modelPoint.heading = themeModel.announcement_second_heading;
            modelPoint.knowmore = themeModel.announcement_second_more;
            modelPoint.detailsTxt = themeModel.announcement_second_desc;
            modelPoint.imagepermission = themeModel.anntwo_image_color_permission;
            modelPoint.bgColor = themeModel.anntwo_color_value;
            modelPoint.bgImg = themeModel.anntwo_image_value;

            modelPoint.tag = "anounce2";
            boxContentModelArrayList.add(modelPoint);

        }
        if (themeModel.announcement_permission_third.equals("1")) {
            HomeBoxContentModel modelPoint = new HomeBoxContentModel();
            modelPoint.heading = themeModel.announcement_third_heading;
            modelPoint.knowmore = themeModel.announcement_third_more;
            modelPoint.detailsTxt = themeModel.announcement_third_desc;
            modelPoint.imagepermission = themeModel.annthree_col_image_permission;
            modelPoint.bgColor = themeModel.annthree_color_value;
            modelPoint.bgImg = themeModel.annthree_image_value;

            modelPoint.tag = "anounce3";
            boxContentModelArrayList.add(modelPoint);

        }

        // Shows or hides the outlet arrow by the same rule as the outlet list response. At first
        // creation outLetList is still empty, so the arrow is cleared here.
        if (!App.getBoolean("myshek")) {
            if (outLetList.size() > 1) {
                try {

                    Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                    Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                    outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
                } catch (Exception ignored) {

                }
            } else {
                outletname.setCompoundDrawables(null, null, null, null);
            }
        }
        gridAdapter = new HomeBoxAdapter(getActivity(), boxContentModelArrayList);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Nested scrolling is turned off so the grid scrolls together with the page.
        grid.setNestedScrollingEnabled(false);
        grid.setLayoutManager(manager);
        grid.setAdapter(gridAdapter);

        specialtiy_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        specialtiy_txt.setText(themeModel.speciality_name);

        // This enables banners by theme only; setdata hides the carousel again when the outlet has
        // no banners.
        if (themeModel.banner_permission.equals("1")) {
            recyclerViewBanar.setVisibility(View.VISIBLE);
        } else {
            recyclerViewBanar.setVisibility(View.GONE);
        }


        // Specialities appear only when the theme allows them and the list is non-empty. On the
        // first call from onCreateView the list is still empty, so they stay hidden until setdata
        // fills it.
        if (themeModel.speciality_permission.equals("1") && specilitys.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            specialtiy_txt.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            specialtiy_txt.setVisibility(View.GONE);
        }
        otp.setTextColor(Color.parseColor(themeModel.c_toolbar));
        otpTime.setTextColor(Color.parseColor(themeModel.c_toolbar));
        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        scan.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        noti_icon.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Shows the outlet currently cached in App: its name, logo, banners and specialities. Each
     * call builds a new banner adapter and layout manager, and restarts the auto-scroll 3 s later.
     * Callers must ensure setTheme has run, because gridAdapter is notified at the end.
     */
    private void setdata() {
        outletModel = App.getMyOulet();

        // Two trailing spaces keep the name text apart from the arrow drawable placed on its
        // right.
        outletname.setText(outletModel.outletname + "  ");


        imagesArray.clear();
        imagesArray.addAll(outletModel.banners);

        // The logo is hidden but keeps its space when no outlet is cached.
        if (App.hasOutletData()) {
            logo_outlet.setVisibility(View.VISIBLE);
        } else {

            logo_outlet.setVisibility(View.INVISIBLE);
        }
        try {
            // Glide shows a placeholder image while the logo loads. Any exception here, for
            // example when the fragment is no longer attached, is ignored.
            Glide.with(this).load(outletModel.outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(logo_outlet);
        } catch (Exception ignored) {

        }

        if (themeModel.banner_permission.equals("1")) {
            if (imagesArray.size() == 0) {
                recyclerViewBanar.setVisibility(View.GONE);
            } else {
                recyclerViewBanar.setVisibility(View.VISIBLE);
            }


        }

        adapter2 = new BanarAdapter(getActivity(), imagesArray);
        // An orientation of 0 means horizontal, with items in normal, not reversed, order.
        linearLayout = new SpeedyLinearLayoutManager(getActivity(), 0, false);
        recyclerViewBanar.setLayoutManager(linearLayout);


        recyclerViewBanar.setAdapter(adapter2);



        // Any auto-scroll start that is still pending is dropped, so repeated setdata calls within
        // 3 s start only one timer.
        if (handlerAuto != null) {
            handlerAuto.removeCallbacksAndMessages(null);
        }
        handlerAuto = new Handler();
        handlerAuto.postDelayed(new Runnable() {
            @Override
            public void run() {
              autoScrollRecyclerView();
            }
        }, 3000);

        specilitys.clear();
        specilitys.addAll(outletModel.specilitys);

        if (themeModel.speciality_permission.equals("1") && specilitys.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            specialtiy_txt.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            specialtiy_txt.setVisibility(View.GONE);
        }

        // The first bind after a refresh attaches the adapter. Later calls refresh the rows.
        if (isFirstTime) {
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            isFirstTime = false;
        } else {
            adapter.notifyDataSetChanged();

        }

        // Refreshes the grid cards; this needs the gridAdapter created in setTheme.
        gridAdapter.notifyDataSetChanged();


    }

    /**
     * Maps each card or row id to the activity it opens. The notification row does not clear the
     * notisjncnvk flag, unlike the notification icon.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case (R.id.membership):
                Intent i = new Intent(getActivity(), MemeberShip.class);
                startActivity(i);
                break;
            case R.id.noti_lay:
                Intent i2 = new Intent(getActivity(), NotificationActivity.class);
                startActivity(i2);
                break;
            case (R.id.offer_card):
                Intent i3 = new Intent(getActivity(), OfferActivity.class);
                startActivity(i3);
                break;
            case (R.id.coupon):
                Intent i5 = new Intent(getActivity(), CouponRewards.class);
                startActivity(i5);
                break;

            case (R.id.announcements):
                Intent i7 = new Intent(getActivity(), AnnouncementNew.class);
                startActivity(i7);
                break;

            default:
                break;


        }
    }


    /**
     * Cancels the wiggle timer once notifications have been seen, and hides the outlet hint once
     * myshek is false. When isTOrefresh is set, it reloads the user and outlets, resetting
     * isFirstTime so the specialities adapter is attached again. It always hides any progress
     * dialog, then posts setdata with the cached outlet so the screen fills before the network
     * replies arrive.
     */
    @Override
    public void onResume() {
        // A cancelled timer is not restarted here; only a new onCreateView starts another one.
        if (!App.getBoolean("notisjncnvk") && myTimer != null) {
            myTimer.cancel();
        }

        if (!App.getBoolean("myshek") && outLetList.size() > 1) {

            try {
                cView.setVisibility(View.GONE);
                cView.clearAnimation();
            } catch (Exception ignored) {

            }
        }
        if (isTOrefresh) {
            isFirstTime = true;
            refreshUserDetails();
            getAllData();

        }
        // The flag is cleared only after both loads have been started, so a single resume consumes
        // it.
        if (isTOrefresh) {
            isTOrefresh = false;

        }


        hideDialog();
        if (App.hasOutletData()) {
            if (App.isHasTheme()) {
                // Posting delays setdata until after the current message, once onResume has
                // returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setdata();
                    }
                });
            }
        }
        super.onResume();
    }


    /**
     * Re-reads the user by mobile number and sends the platform and the Firebase token. On success
     * it replaces mainMOdel, caches the user JSON, marks the user logged in and stores the
     * balance. The balance must be an integer string, such as "250"; a value such as "12.50" makes
     * Integer.parseInt throw.
     */
    private void refreshUserDetails() {

        new ApiManager().service.userDataRefresh("YOUR_MERCHANT_KEY", mainMOdel.users.mobile, "Android",
                FirebaseInstanceId.getInstance().getToken()).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(false) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                if (body == null) {
                    return;
                }
                if (!body.error) {
                    mainMOdel = body.data;
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                    App.setUserLoggedIn(true);
                    App.userDetailsMainMOdel = body.data;
                    App.putInteger(Constants.CURRENT_BAL, Integer.parseInt(mainMOdel.current_balance));

                    // Redraws the outlet section, but only when an outlet is cached.
                    if (App.hasOutletData()) {
                        setdata();
                    }
                }
            }
        });
    }


    /**
     * Speciality item callback from OurSpecialitiesAdapter; it reloads the outlet list, which ends
     * in setdata when a theme exists.
     */
    @Override
    public void onClick() {
        getAllData();
    }

    public void showScanner() {
        Log.e("Scan Working", "Yes");
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
        TestClass<String> obj = new TestClass<>();
    }

    /**
     * Grid boxes from the layout; onCreateView gives box2 the same height as box1.
     */
    LinearLayout box1, box2;

    /**
     * Sends the full profile, changing only one group of fields. For a DOB update the current
     * marital status and anniversary are reused, and for an anniversary update the current dob is
     * reused. For example, isDob true with "1995-06-20" sends that date with the stored marital
     * and anniversary values. On success only the cached JSON is rewritten; mainMOdel keeps its
     * old values until refreshUserDetails replaces it. The server message is shown either way.
     */
    private void changesDBnAni(String DOB, String marital, String ani, boolean isDob) {
        if (isDob) {
            marital = mainMOdel.users.marital;
            ani = mainMOdel.users.anniversary_date;
        } else {

            DOB = mainMOdel.users.dob;

        }
        // Shows a blocking progress dialog, which is hidden in the callback before the null check.
        showDialog(getActivity(), "Updating..");
        new ApiManager().service.updateUserHome("YOUR_MERCHANT_KEY", mainMOdel.users.id, mainMOdel.users.name, mainMOdel.users.address, mainMOdel.users.pincode, marital, DOB, ani, mainMOdel.users.email, mainMOdel.users.gender)
                .enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
                    @Override
                    public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                        super.myResponse(body);
                        hideDialog();
                        if (body == null) {
                            return;
                        }
                        if (!body.error) {
                            App.putString("user_data_valteto", new Gson().toJson(body.data));
                        }
                        showToast(body.message);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the wiggle timer, drops any pending auto-scroll start, and cancels the banner timer.
     * Setting myTimerA to null makes its onFinish skip the restart.
     */
    @Override
    public void onDestroyView() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        if (handlerAuto != null) {
            handlerAuto.removeCallbacksAndMessages(null);
        }
        if (myTimerA != null) {
            myTimerA.cancel();
            myTimerA = null;
        }
        super.onDestroyView();
    }
}
