/*
 * Builds the home screen: onCreateView binds the views, and network calls through ApiManager fetch
 * the user's recent OTP, the outlet list and refreshed user details. The screen then shows
 * theme-driven content boxes, outlet banners and specialities. User details, theme, selected
 * outlet and several boolean flags are cached in App; the network callbacks rewrite that cache,
 * and setdata repaints the screen from it. setTheme has to run before setdata because it creates
 * gridAdapter, and both run only when App.isHasTheme() is true. onResume and onPause start and
 * stop three repeating jobs: the notification-icon wiggle timer, the banner auto-scroll timer and
 * the outlet-hint animation loop. The birthday and anniversary popups send their answers through
 * changesDBnAni.
 */
package com.lanvevio.valteTo.fragments.newFragment;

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
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.AnnouncementNew;
import com.lanvevio.valteTo.activities.CouponRewards;
import com.lanvevio.valteTo.activities.MainHomeActivity;
import com.lanvevio.valteTo.activities.MemeberShip;
import com.lanvevio.valteTo.activities.NotificationActivity;
import com.lanvevio.valteTo.activities.OfferActivity;
import com.lanvevio.valteTo.activities.OutLetSelection;
import com.lanvevio.valteTo.activities.ScanActivity;
import com.lanvevio.valteTo.adapter.BanarAdapter;
import com.lanvevio.valteTo.adapter.HomeBoxAdapter;
import com.lanvevio.valteTo.adapter.OurSpecialitiesAdapter;
import com.lanvevio.valteTo.fragments.BaseFragment;
import com.lanvevio.valteTo.models.Bannaritem;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.HomeBoxContentModel;
import com.lanvevio.valteTo.models.OutletMainmodel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.RecentOptMainmodel;
import com.lanvevio.valteTo.models.ScplalitiesItem;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.SpeedyLinearLayoutManager;
import com.lanvevio.valteTo.utilities.TestClass;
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
 * Fragment for the main home screen. It handles taps on its cards and, as
 * OurSpecialitiesAdapter.ItemClickListner, handles taps on speciality items through the
 * no-argument onClick.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OurSpecialitiesAdapter.ItemClickListner {
    /**
     * Shared yyyy-MM-dd formatter. Dates picked in the popups are formatted with it before being
     * stored in selectDOb or selectANi and sent to the server.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");
    public Bitmap qrImageBitmap;
    ImageView noti_icon;
    RecyclerView grid;
    RelativeLayout noti_lay;
    HomeBoxAdapter gridAdapter;
    CardView offer_card, Announcements, membership;
    UserDetailsMainMOdel mainMOdel;
    TextView point;
    RecentOptMainmodel optMainmodel;
    TextView otp, otpTime;
    LinearLayout otp_lay;
    OutletModel outletModel;
    TextView outletname, specialtiy_txt;
    LinearLayout toolbar, out_let_select;
    CircleImageView logo_outlet;
    TextView user_id;
    Dialog dialog;
    ImageView scan, scan_image;
    CardView coupon;
    /**
     * Posts the delayed start of banner auto-scrolling. setdata replaces it on each call, and
     * onPause clears it.
     */
    Handler handlerAuto;

    RelativeLayout block;
    /**
     * Repeating timer that wiggles the notification icon. It is cancelled before a new one is
     * created, so only one timer runs at a time.
     */
    private CountDownTimer myTimer;
    /**
     * Banner auto-scroll timer. It is set to null when cancelled so that its onFinish does not
     * restart it.
     */
    CountDownTimer myTimerA;
    List<String> listOfOutlet = new ArrayList<>();
    TextView header_user_name_txt;
    RecyclerView recyclerView, recyclerViewBanar;
    LinearLayoutManager linearLayoutManager;
    ViewPager pager;
    /**
     * Banners of the selected outlet. setdata refills this list, and the auto-scroll timer uses
     * its size.
     */
    private ArrayList<Bannaritem> imagesArray = new ArrayList<>();
    BanarAdapter adapter2;
    /**
     * Outlets from the latest successful getAllData response. Several checks use its size to
     * decide whether more than one outlet can be chosen.
     */
    public List<OutletModel> outLetList = new ArrayList<>();
    /**
     * When true, the next setdata call attaches the specialities adapter to recyclerView instead
     * of only notifying it.
     */
    boolean isFirstTime = true;
    private SpeedyLinearLayoutManager linearLayout;
    List<ScplalitiesItem> specilitys = new ArrayList<>();
    LinearLayout box1, box2;
    List<HomeBoxContentModel> boxContentModelArrayList = new ArrayList<>();
    OurSpecialitiesAdapter adapter;
    ThemeModel themeModel;
    /**
     * Marital choice in the anniversary popup. It is either "Single" or "Married", and the radio
     * buttons update it.
     */
    String selelctedMArital = "Single";
    LinearLayout hiddenPanel;
    Timer timer;
    LinearLayout panel;
    LinearLayout member_details, cView;
    ImageView cView1, cView2, cView3;
    TextView homeKey, redemption_req_lay;
    private CountDownTimer animateTimer;
    Animation anim, shakeAnim, shakeAnim2;
    Handler handlerAnimate;
    /**
     * Not used in the code shown here.
     */
    int currentPage = 0;
    SwipeRefreshLayout refreshLayout;
    /**
     * Anniversary date picked in the popup, as yyyy-MM-dd. An empty string means nothing has been
     * picked yet.
     */
    String selectANi = "";
    /**
     * Date of birth picked in the popup, as yyyy-MM-dd. An empty string means nothing has been
     * picked yet.
     */
    String selectDOb = "";
    /**
     * Index of the banner the auto-scroll timer is moving to. autoScrollRecyclerView resets it to
     * 0 when it replaces a running timer.
     */
    int pos = 0;

    /**
     * Inflates the layout, binds views, starts the notification wiggle timer and wires the click
     * listeners. It may show one profile popup, and it loads outlets if none are cached. cView and
     * cView1 are bound at the end, which works only because the code that uses them runs later, in
     * click handlers and network callbacks.
     */
    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerViewBanar = (RecyclerView) view.findViewById(R.id.banr_rv);
        logo_outlet = (CircleImageView) view.findViewById(R.id.logo);
        scan_image = (ImageView) view.findViewById(R.id.scan_image);
        grid = (RecyclerView) view.findViewById(R.id.grid);
        scan = (ImageView) view.findViewById(R.id.scan);
        noti_lay = (RelativeLayout) view.findViewById(R.id.noti_lay);
        noti_icon = (ImageView) view.findViewById(R.id.noti_icon);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        block = (RelativeLayout) view.findViewById(R.id.block);
        coupon = (CardView) view.findViewById(R.id.coupon);
        box1 = (LinearLayout) view.findViewById(R.id.box1);
        box2 = (LinearLayout) view.findViewById(R.id.box2);
        offer_card = (CardView) view.findViewById(R.id.offer_card);
        Announcements = (CardView) view.findViewById(R.id.announcements);
        membership = (CardView) view.findViewById(R.id.membership);
        point = (TextView) view.findViewById(R.id.credits_tv);
        specialtiy_txt = (TextView) view.findViewById(R.id.txt);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        out_let_select = (LinearLayout) view.findViewById(R.id.out_let_select);
        outletname = (TextView) view.findViewById(R.id.outletname);
        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        otp = (TextView) view.findViewById(R.id.otp);
        otpTime = (TextView) view.findViewById(R.id.time_otp);
        otp_lay = (LinearLayout) view.findViewById(R.id.otp_lay);

        // Rotates between -15 and +15 degrees around the view's centre. With 70 ms per pass and 7
        // reversing repeats (8 passes), one wiggle lasts about 560 ms.
        anim = new RotateAnimation(-15f, 15f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        lin.getInterpolation(50);
        anim.setInterpolator(lin);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(7);
        anim.setDuration(70);

        // Cancels any timer left over from an earlier view so that two wiggle timers never tick at
        // once.
        if (myTimer != null) {
            myTimer.cancel();
        }
        // Runs for one hour (3,600,000 ms) and ticks every 2,000 ms. That gives about 1,800
        // chances to wiggle the icon while the notification flag stays set.
        myTimer = new CountDownTimer(3600000, 2000) {
            public void onTick(long millisUntilFinished) {
                if (App.getBoolean("notisjncnvk")) {
                    noti_icon.startAnimation(anim);
                }
            }

            public void onFinish() {
            }
        }.start();

        // Tapping the icon clears the notification flag so the wiggle stops, then opens
        // NotificationActivity.
        noti_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.putBoolean("notisjncnvk", false);
                Intent i = new Intent(getActivity(), NotificationActivity.class);
                startActivity(i);
            }
        });
        // The adapter is given the specilitys list. setdata later refills that list and calls
        // notifyDataSetChanged to show new items.
        adapter = new OurSpecialitiesAdapter(getActivity(), specilitys, this);

        outletModel = App.getMyOulet();
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanner();
            }
        });
        // Cached user and theme. The popup checks, the API calls and setTheme below all read them,
        // so they must be loaded before those run.
        mainMOdel = App.getUserDetails();
        themeModel = App.getMyTheme();
        adapter.setOnItemClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Clears the list so that setTheme does not add duplicate boxes when the view is created
        // again.
        boxContentModelArrayList.clear();
        if (App.isHasTheme()) {
            setTheme();
        }
        // Pull-to-refresh runs the same three loads. getOtp's callback stops the spinner, even
        // when the body is null.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOtp();
                refreshUserDetails();
                getAllData();
            }
        });

        // The static flag makes the next onResume reload user details and outlets.
        isTOrefresh = true;
        getOtp();
        // Posted so that it runs after layout, when box1 has a measured height. box2 is then given
        // the same height so the two boxes line up.
        box1.post(new Runnable() {
            @Override
            public void run() {
                int height = box1.getHeight();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                box2.setLayoutParams(param);
            }
        });
        noti_lay.setOnClickListener(this);
        coupon.setOnClickListener(this);
        offer_card.setOnClickListener(this);
        Announcements.setOnClickListener(this);
        membership.setOnClickListener(this);

        // Opens outlet selection only when there are at least two outlets. It also stops the hint
        // animation loop by removing handlerAnimate's pending restarts.
        out_let_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the "myshek" flag. While it is false, getAllData and onResume keep the
                // outlet hint hidden.
                App.putBoolean("myshek", false);
                if (outLetList.size() < 2) {
                    return;
                }
                // Disables the row for 300 ms so that a fast second tap cannot open
                // OutLetSelection twice.
                out_let_select.setEnabled(false);
                cView.clearAnimation();
                cView.setVisibility(View.GONE);
                if (handlerAnimate != null) {
                    handlerAnimate.removeCallbacksAndMessages(null);
                    handlerAnimate = null;
                }
                if (outLetList.size() > 1) {
                    try {
                        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                        Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                        outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
                    } catch (Exception e) {

                    }
                } else {
                    outletname.setCompoundDrawables(null, null, null, null);
                }
                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        out_let_select.setEnabled(true);
                    }
                }, 300);

            }
        });

        // Shows at most one profile popup, and only when the screen was not opened with the
        // fromSign extra. MainHomeActivity.istoShowPop is cleared afterwards so the popup is not
        // offered again while that flag stays false.
        if (!getActivity().getIntent().getBooleanExtra("fromSign", false) && MainHomeActivity.istoShowPop) {
            // Asks for a date of birth when the stored one is empty or contains "0000", the user
            // has not answered before, and the theme lists "dobpopup".
            if ((mainMOdel.users.dob.equals("") || mainMOdel.users.dob.contains("0000")) && !App.isDobDOne() && themeModel.profile_parameter_list.contains("dobpopup")) {
                // dob
                showdobPOPup();
            } else {
                // Asks for an anniversary only when no birthday popup is due. The user must be
                // "Married" with an empty or "0000" anniversary, must not have answered before,
                // and the theme must list "annipopup".
                if (mainMOdel.users.marital.equalsIgnoreCase("Married") && (mainMOdel.users.anniversary_date.contains("0000") || mainMOdel.users.anniversary_date.equals("")) &&
                        !App.isAniDone() && themeModel.profile_parameter_list.contains("annipopup")) {
                    showAniPOPup();
                }
            }
            MainHomeActivity.istoShowPop = false;
        }


        // Fetches outlets now only when none are cached. Otherwise onResume handles the reload,
        // because isTOrefresh was just set.
        if (!App.hasOutletData()) {
            getAllData();
        }

        cView = (LinearLayout) view.findViewById(R.id.color_view);
        cView1 = (ImageView) view.findViewById(R.id.color_view_1);
        return view;
    }


    /**
     * Moves the banner list forward every 3 seconds and replaces any running timer. For example,
     * with 4 banners the timer runs 12,000 ms and moves to positions after the last fully visible
     * item. When pos reaches 3 it goes back to 0, and onFinish restarts the same timer, so
     * scrolling continues until onPause cancels it.
     */
    public void autoScrollRecyclerView() {
        if (myTimerA != null) {
            myTimerA.cancel();
            myTimerA = null;
            pos = 0;
        }
        myTimerA = new CountDownTimer(imagesArray.size() * 3000, 3000) {
            public void onTick(long millisUntilFinished) {
                // The first condition wraps back to the first banner once the last index, size −
                // 1, is reached. Otherwise pos becomes the item after the last fully visible one.
                if (pos >= imagesArray.size() - 1) {
                    pos = 0;
                } else {
                    pos = linearLayout.findLastCompletelyVisibleItemPosition() + 1;
                }
                linearLayout.smoothScrollToPosition(recyclerViewBanar, new RecyclerView.State(), pos);
            }

            // Restarts only while myTimerA is still set. onPause and a replacing call both clear
            // or replace it, which ends the loop.
            public void onFinish() {
                Log.e("timer", "onfinish");
                if (myTimerA != null) {
                    myTimerA.start();
                }
            }
        }.start();
    }

    /**
     * Shows a birthday dialog that cannot be cancelled. "Go" needs a picked date and sends it;
     * "don't ask" only records the IsDob flag; minimize just closes the dialog, so the popup can
     * appear again later.
     */
    private void showdobPOPup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dob);
        // With setCancelable(false), back presses and outside taps do not close the dialog. Only
        // its buttons can dismiss it.
        dialog.setCancelable(false);
        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        final TextView popup_otp_edt = (TextView) dialog.findViewById(R.id.popup_otp_edt);
        TextView popup_dontask_button = (TextView) dialog.findViewById(R.id.popup_dontask_button);
        TextView go = (TextView) dialog.findViewById(R.id.popup_go_button);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(themeModel.bdaypopup);
        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        go.setBackgroundDrawable(drawableB);
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        // Stores the picked date as yyyy-MM-dd for sending, and shows it in the display format
        // that App.getDataTHformat returns.
        final SlideDateTimeListener dobListener = new SlideDateTimeListener() {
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
                // The picker opens at 1990-01-01 the first time. After a date has been picked, it
                // reopens at that date.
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
                // Sets IsDob before the update call, so the popup is not offered again even if the
                // server request fails.
                if (!selectDOb.equals("")) {
                    dialog.dismiss();
                    App.putBoolean(Constants.IsDob, true);
                    changesDBnAni(selectDOb, "", "", true);
                } else {
                    showToast("Please select a date");
                }
            }
        });
        // Minimize closes the dialog without setting IsDob, so the popup can return once
        // istoShowPop is true again.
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
     * Static, so it is shared by every instance. onCreateView sets it to true, and onResume reads
     * it and clears it.
     */
    public static boolean isTOrefresh = false;

    /**
     * Shows the anniversary dialog. The radio buttons switch between Single and Married, and the
     * date row is shown only for Married. A valid answer is sent through changesDBnAni with isDob
     * false.
     */
    private void showAniPOPup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ani);
        dialog.setCancelable(false);
        final TextView txt = (TextView) dialog.findViewById(R.id.txt);
        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView go = (TextView) dialog.findViewById(R.id.popup_go_button);
        final TextView popup_otp_edt = (TextView) dialog.findViewById(R.id.popup_otp_edt);
        final RadioGroup group_ani = (RadioGroup) dialog.findViewById(R.id.group_ani);
        TextView popup_dontask_button = (TextView) dialog.findViewById(R.id.popup_dontask_button);
        final LinearLayout ani_lay = (LinearLayout) dialog.findViewById(R.id.ani_lay);
        final RadioButton rad_single = (RadioButton) dialog.findViewById(R.id.rad_single);
        final RadioButton rad_married = (RadioButton) dialog.findViewById(R.id.rad_married);
        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        go.setBackgroundDrawable(drawableB);
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        // An empty stored marital status preselects Single and hides the date row. Any other value
        // preselects Married and shows it.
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
        // Keeps selelctedMArital and the date row's visibility in step with whichever radio button
        // is checked.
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

        final SlideDateTimeListener aniListener = new SlideDateTimeListener() {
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
                // Single is accepted without a date. Married needs a picked date. For example,
                // Married with selectANi still "" shows the toast, while Married with "2015-06-20"
                // submits.
                if ((!selectANi.equals("") && selelctedMArital.equals("Married")) || selelctedMArital.equals("Single")) {
                    dialog.dismiss();
                    // Only a Married answer sets IsAni. After a Single answer, the popup can still
                    // appear on a later launch if the conditions hold.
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
     * Opens the date picker at ini, which must be a yyyy-MM-dd string. A string that cannot be
     * parsed raises ParseException, which is caught, and no picker is shown.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String ini) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // setMaxDate(new Date()) means no date after today can be chosen.
            SlideDateTimePicker picker = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager()).setListener(listener).setInitialDate(df.parse(ini)).setMaxDate(new Date()).setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary)).build();
            c.add(Calendar.YEAR, -99);
            picker.show();
        } catch (ParseException e) {

        }
    }

    /**
     * Fetches the user's most recent OTP. No progress dialog is used (MyCallBack is given false).
     * A null body leaves the current OTP display unchanged.
     */
    private void getOtp() {
        new ApiManager().service.getRecentOtP("2584642", mainMOdel.users.id).enqueue(new MyCallBack<BaseModel<RecentOptMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<RecentOptMainmodel> body) {
                super.myResponse(body);
                // Stops the pull-to-refresh spinner before the null check, so it stops even when
                // the call returns no body.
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
     * Shows the OTP row when an OTP exists. An empty OTP hides the row and the time, and shows the
     * "[ No recent OTP ]" text instead.
     */
    private void setOpt() {
        if (optMainmodel.otp.equals("")) {
            otp_lay.setVisibility(View.GONE);
            otpTime.setVisibility(View.INVISIBLE);
            otp.setText("[ No recent OTP ]");
        } else {
            otp.setText("Your OTP is " + optMainmodel.otp);
            otpTime.setVisibility(View.VISIBLE);
            otp_lay.setVisibility(View.VISIBLE);
        }
        // The date and time line is always rebuilt, even while otpTime is hidden. For example, it
        // reads " ( <formatted date> | <time> )".
        otpTime.setText(" ( " + App.getDataTHformat(optMainmodel.date) + " | " + optMainmodel.time + " )");
    }


    /**
     * Loads all outlets, caches the full response under ALL_OUTLET and picks the selected outlet.
     * It then updates the outlet hint and the toolbar arrow, and repaints through setdata when a
     * theme is cached.
     */
    private void getAllData() {
        new ApiManager().service.getOutlets("2584642").enqueue(new MyCallBack<BaseModel<OutletMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<OutletMainmodel> body) {
                super.myResponse(body);
                if (body == null) {
                    return;
                }
                // On an error response, outlet selection is disabled and the cached selection is
                // left as it is.
                if (body.error == false) {
                    App.putString(Constants.ALL_OUTLET, new Gson().toJson(body.data));
                    outLetList.clear();
                    outLetList.addAll(body.data.outlets);
                    // restore the previously selected outlet after the app is opened again
                    if (App.hasOutletData()) {
                        OutletModel model = new OutletModel();
                        model = App.getMyOulet();
                        boolean getIt = false;
                        String muOutlt = model.outletname;
                        // Outlet selection is disabled while the search runs and enabled again
                        // once an outlet has been saved under OUTLET.
                        App.setOutLetEnabled(false);
                        for (int i = 0; i < outLetList.size(); i++) {
                            // Matches the saved outlet by id and re-saves the fresh copy from the
                            // server, so any changed fields replace the old ones.
                            if (outLetList.get(i).id == model.id) {
                                App.putString(Constants.OUTLET, new Gson().toJson(outLetList.get(i)));
                                getIt = true;
                                App.setOutLetEnabled(true);
                                break;
                            }
                        }
                        // When the saved outlet is no longer in the list, the first outlet takes
                        // its place and the user is told the old outlet's name.
                        if (!getIt) {
                            App.putString(Constants.OUTLET, new Gson().toJson(outLetList.get(0)));
                            App.setOutLetEnabled(true);
                            showToast(muOutlt + " does not exist any more");
                        }
                    } else {
                        // On first use, with no saved outlet, the first outlet in the response
                        // becomes the selection.
                        App.putString(Constants.OUTLET, new Gson().toJson(body.data.outlets.get(0)));
                        App.setOutLetEnabled(true);
                    }

                    // Tints the right-arrow icon with the toolbar colour and uses it as the hint
                    // image in cView1.
                    Drawable drawableX = ContextCompat.getDrawable(App.context, R.drawable.right_icon);
                    Drawable drawableY = App.getItTint(drawableX, themeModel.c_toolbar);
                    cView1.setImageDrawable(drawableY);

                    shakeAnim = AnimationUtils.loadAnimation(App.context, R.anim.shake);
                    shakeAnim.setInterpolator(new LinearInterpolator());
                    shakeAnim2 = AnimationUtils.loadAnimation(App.context, R.anim.custom_rotate);
                    shakeAnim2.setInterpolator(new LinearInterpolator());
                    // When the rotate animation ends, it is posted to start again 600 ms later.
                    // This makes an endless loop that stops only when handlerAnimate's callbacks
                    // are removed, as the outlet-row click does.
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
                    // The hint is shown and animated only while "myshek" is set and there is more
                    // than one outlet to choose from. Otherwise it is hidden.
                    if (App.getBoolean("myshek") && outLetList.size() > 1) {
                        cView.setVisibility(View.VISIBLE);
                        cView.startAnimation(shakeAnim2);
                    } else {
                        cView.clearAnimation();
                        cView.setVisibility(View.GONE);
                    }

                    // While "myshek" is cleared, the toolbar arrow next to the outlet name shows
                    // only when more than one outlet exists.
                    if (!App.getBoolean("myshek")) {
                        if (outLetList.size() > 1) {
                            try {
                                Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                                Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
                            } catch (Exception e) {

                            }
                        } else {
                            outletname.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    // setdata needs the adapters that setTheme creates, so it runs only when a
                    // theme is cached.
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
     * Builds the home boxes from the theme in a fixed order: point, coupon, offer, anounce,
     * anounce2, anounce3. Each is added only when its permission field is "1". It also creates
     * gridAdapter and applies the theme colours. For example, with membership and offer enabled
     * the grid holds two boxes in one row.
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

        // Repeats the outlet-arrow rule used in getAllData. At this point outLetList may still be
        // empty, in which case the arrow is cleared.
        if (!App.getBoolean("myshek")) {
            if (outLetList.size() > 1) {
                try {
                    Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                    Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                    outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
                } catch (Exception e) {

                }
            } else {
                outletname.setCompoundDrawables(null, null, null, null);
            }
        }

        // Creates gridAdapter here. setdata later calls gridAdapter.notifyDataSetChanged, so it
        // relies on this having run first.
        gridAdapter = new HomeBoxAdapter(getActivity(), boxContentModelArrayList);
        // Two columns. For example, five enabled boxes fill three rows, with the last row half
        // full.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        grid.setNestedScrollingEnabled(false);
        grid.setLayoutManager(manager);
        grid.setAdapter(gridAdapter);

        specialtiy_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        specialtiy_txt.setText(themeModel.speciality_name);
        // Shows or hides the banner list by theme permission only. setdata also hides it when the
        // outlet has no banners.
        if (themeModel.banner_permission.equals("1")) {
            recyclerViewBanar.setVisibility(View.VISIBLE);
        } else {
            recyclerViewBanar.setVisibility(View.GONE);
        }
        // The specialities heading and list are shown only when the theme allows them and at least
        // one item is loaded.
        if (themeModel.speciality_permission.equals("1")) {
            if (specilitys.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                specialtiy_txt.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                specialtiy_txt.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            specialtiy_txt.setVisibility(View.GONE);
        }

        // Every Color.parseColor call needs a colour string such as "#RRGGBB". Any other value
        // makes parseColor throw IllegalArgumentException.
        otp.setTextColor(Color.parseColor(themeModel.c_toolbar));
        otpTime.setTextColor(Color.parseColor(themeModel.c_toolbar));
        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        scan.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        noti_icon.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Repaints the screen from the cached selected outlet: name, logo, banners, specialities and
     * the box grid. It runs again after each outlet or user refresh. Each call creates a new
     * banner adapter and layout manager, and reschedules auto-scroll.
     */
    private void setdata() {
        outletModel = App.getMyOulet();
        outletname.setText(outletModel.outletname + "  ");
        // Refills the shared banner list that autoScrollRecyclerView uses for its length and wrap
        // point.
        imagesArray.clear();
        imagesArray.addAll(outletModel.banners);
        if (App.hasOutletData()) {
            logo_outlet.setVisibility(View.VISIBLE);
        } else {
            logo_outlet.setVisibility(View.INVISIBLE);
        }
        // Errors from Glide are caught so that a failed logo load does not stop the rest of the
        // repaint.
        try {
            Glide.with(this).load(outletModel.outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(logo_outlet);
        } catch (Exception e) {

        }
        // Banners are shown only when the theme allows them and the outlet has at least one.
        if (themeModel.banner_permission.equals("1")) {
            if (imagesArray.size() == 0) {
                recyclerViewBanar.setVisibility(View.GONE);
            } else {
                recyclerViewBanar.setVisibility(View.VISIBLE);
            }
        }
        // The layout manager is also stored in linearLayout, which the auto-scroll timer uses to
        // find visible positions and scroll.
        adapter2 = new BanarAdapter(getActivity(), imagesArray);
        linearLayout = new SpeedyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewBanar.setLayoutManager(linearLayout);
        recyclerViewBanar.setAdapter(adapter2);
        // Removes the pending start from an earlier call, so repeated setdata calls leave only one
        // delayed start waiting.
        if (handlerAuto != null) {
            handlerAuto.removeCallbacksAndMessages(null);
        }
        // Auto-scroll starts 3 seconds after the banners are attached, which gives the first
        // banner a full 3 seconds on screen.
        handlerAuto = new Handler();
        handlerAuto.postDelayed(new Runnable() {
            public void run() {
                autoScrollRecyclerView();
            }
        }, 3000);
        // Refills the list shared with the specialities adapter, then notifies the adapter below.
        specilitys.clear();
        specilitys.addAll(outletModel.specilitys);
        if (themeModel.speciality_permission.equals("1")) {
            if (specilitys.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                specialtiy_txt.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                specialtiy_txt.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            specialtiy_txt.setVisibility(View.GONE);
        }
        // The first call attaches the specialities adapter. Later calls refresh the whole list.
        // onResume sets isFirstTime again whenever isTOrefresh triggers a reload.
        if (isFirstTime) {
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            isFirstTime = false;
        } else {
            adapter.notifyDataSetChanged();
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the screen that matches the tapped card or notification row. Each case ends with
     * break, so only one activity starts per tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.noti_lay: {
                Intent i = new Intent(getActivity(), NotificationActivity.class);
                startActivity(i);
            }
            break;
            case R.id.coupon: {
                Intent i = new Intent(getActivity(), CouponRewards.class);
                startActivity(i);
            }
            break;
            case R.id.offer_card: {
                Intent i = new Intent(getActivity(), OfferActivity.class);
                startActivity(i);
            }
            break;
            case R.id.announcements: {
                Intent i = new Intent(getActivity(), AnnouncementNew.class);
                startActivity(i);
            }
            break;
            case R.id.membership: {
                Intent i = new Intent(getActivity(), MemeberShip.class);
                startActivity(i);
            }
            break;


        }
    }

    /**
     * Restarts the wiggle timer from the beginning when the notification flag is set, and cancels
     * it otherwise. It also hides the outlet hint once "myshek" is cleared. When isTOrefresh is
     * set, it reloads user details and outlets. With cached outlet and theme, it repaints at once
     * from the cache.
     */
    @Override
    public void onResume() {
        if (!App.getBoolean("notisjncnvk")) {
            if (myTimer != null) {
                myTimer.cancel();
            }
        } else if (myTimer != null) {
            myTimer.cancel();
            myTimer.start();
        }
        if (!App.getBoolean("myshek")) {
            if (outLetList.size() > 1) {
                try {
                    cView.setVisibility(View.GONE);
                    cView.clearAnimation();
                } catch (Exception e) {
                }
            }
        }
        // Resetting isFirstTime makes the next setdata attach the specialities adapter again after
        // the reload.
        if (isTOrefresh) {
            isFirstTime = true;
            refreshUserDetails();
            getAllData();
        }
        if (isTOrefresh) {
            isTOrefresh = false;
        }
        // Closes any progress dialog still showing, such as the "Updating.." dialog from
        // changesDBnAni.
        hideDialog();
        // Posted so the repaint runs after the current message. This paints cached data straight
        // away while the network reload is still running.
        if (App.hasOutletData() && App.isHasTheme()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setdata();
                }
            });
        }
        super.onResume();
    }

    /**
     * Re-fetches the user by mobile number, sending the platform "Android" and the Firebase token.
     * On success it updates the local and cached user, and the stored balance, then repaints when
     * outlet and theme data are cached.
     */
    private void refreshUserDetails() {
        new ApiManager().service.userDataRefresh("2584642", mainMOdel.users.mobile, "Android", FirebaseInstanceId.getInstance().getToken()).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(false) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                if (body == null) {
                    return;
                }
                if (body.error == false) {
                    mainMOdel = body.data;
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                    App.setUserLoggedIn(true);
                    App.userDetailsMainMOdel = body.data;
                    // current_balance must be a plain integer string such as "250".
                    // Integer.parseInt throws NumberFormatException for any other value.
                    App.putInteger(Constants.CURRENT_BAL, Integer.parseInt(mainMOdel.current_balance));
                    if (App.hasOutletData() && App.isHasTheme()) {
                        setdata();
                    }

                }
            }
        });
    }

    /**
     * Opens ScanActivity, where scanning happens. The tap handler on the scan icon calls this.
     */
    public void showScanner() {
        Log.e("Scan Working", "Yes");
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
        new TestClass<>();
    }


    /**
     * Sends a profile update that changes only one side. With isDob true, the new DOB goes with
     * the stored marital status and anniversary. Otherwise the stored DOB goes with the new
     * marital status and anniversary. For example, changesDBnAni("1992-03-14", "", "", true) sends
     * DOB 1992-03-14 and keeps the other two as stored.
     */
    private void changesDBnAni(String DOB, String marital, String ani, boolean isDob) {
        if (isDob) {
            marital = mainMOdel.users.marital;
            ani = mainMOdel.users.anniversary_date;
        } else {
            DOB = mainMOdel.users.dob;
        }
        // The progress dialog stays up until the callback closes it. onResume also closes it.
        showDialog(getActivity(), "Updating..");
        new ApiManager().service.updateUserHome("2584642", mainMOdel.users.id,
                mainMOdel.users.name, mainMOdel.users.address, mainMOdel.users.pincode, marital, DOB,
                ani, mainMOdel.users.email, mainMOdel.users.gender).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    return;
                }
                // Only a successful response is cached. The server's message is shown either way.
                if (body.error == false) {
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                }
                showToast(body.message);
            }
        });
    }

    /**
     * Speciality item taps reload the outlet list, which repaints the screen through setdata.
     */
    @Override
    public void onClick() {
        getAllData();
    }

    /**
     * Stops the wiggle timer, the pending auto-scroll start and the running auto-scroll timer.
     * myTimerA is set to null so its onFinish cannot restart it, and onResume and setdata start
     * these jobs again.
     */
    @Override
    public void onPause() {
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
        super.onPause();
    }

}
