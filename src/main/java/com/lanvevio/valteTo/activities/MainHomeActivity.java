/*
 * Hosts the main screen: a frame that holds one of four fragments under a themed footer of four
 * tab buttons, plus a full-screen overlay shown when the user is blocked. onCreate maps views,
 * wires listeners, loads the cached theme and user details from App, colours the footer and
 * highlights the home tab, then calls checkBlock. checkBlock asks the server for merchant status.
 * A changed theme version makes setMyTheme store the new theme and restart the activity through
 * reload, while the block flags and the Android version number decide the overlay and the update
 * dialog. The activity also places the phone call for OutletFragment once the call permission is
 * granted.
 */
package com.lanvevio.valteTo.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.fragments.newFragment.MenuFragment;
import com.lanvevio.valteTo.fragments.newFragment.OutletFragment;
import com.lanvevio.valteTo.fragments.newFragment.ProfileFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.MerchantModel;
import com.lanvevio.valteTo.models.ThemeModelMainmodel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainHomeActivity extends BaseActivity {
    FrameLayout frame_container;
    AppCompatButton menuBtn, homeBtn, outLetBtn, profileBtn;
    LinearLayout footer, footer_bg;

    UserDetailsMainMOdel mainMOdel;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The home tab reuses this one instance on every press, while the other three tabs build a new
     * fragment each time.
     */
    HomeFragment homeFragment = new HomeFragment();
    ThemeModel themeModel;
    RelativeLayout block;
    public String  versionName = "";
    /**
     * Static, so the value is shared by every instance of this activity; onCreate and onDestroy
     * both set it back to true.
     */
    public static boolean istoShowPop = true;
    public String packageName = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_new);
        // Views must be mapped before setCLickListener attaches listeners to them, and themeModel
        // must be loaded before setIconColor reads its colours.
        mapAllViews();
        setCLickListener();
        themeModel = App.getMyTheme();
        mainMOdel = App.getUserDetails();

        // setTheme is the only place in onCreate that puts homeFragment into the container, so
        // without a stored theme the frame starts empty until a tab is pressed.
        if (App.isHasTheme()) {
            setTheme();
        }

        // setMyTheme stores this flag as true after a theme is applied; while it is absent, the
        // popup flag is forced back to true.
        if (!App.getBoolean("rept3de")) {
            istoShowPop = true;
        }
        // Uses the block state saved by the last checkBlock so the overlay is right before the
        // server replies; this overrides the GONE set in setCLickListener.
        if (App.isUserBlocked()) {
            block.setVisibility(View.VISIBLE);
        } else {
            block.setVisibility(View.GONE);
        }
        try {
            // versionName feeds the numeric version check in checkBlock; if the lookup fails it
            // stays empty, parsing it throws there, and no update dialog is shown.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = this.getPackageName();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        setIconColor(true, false, false, false);
        checkBlock();
    }

    private void setTheme() {
        themeModel = App.getMyTheme();
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // colour field in the theme must hold a valid colour. Footer labels map footer_1 to home,
        // footer_2 to outlet, footer_3 to menu and footer_4 to profile.
        menuBtn.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        homeBtn.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        profileBtn.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        outLetBtn.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        footer_bg.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        menuBtn.setText(themeModel.footer_3);
        homeBtn.setText(themeModel.footer_1);
        profileBtn.setText(themeModel.footer_4);
        outLetBtn.setText(themeModel.footer_2);

        setFragment(homeFragment);
    }
    /**
     * Restarts with the same intent, so onCreate runs again and reads the theme that setMyTheme
     * has just stored in App.
     */
    public void reload() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog still showing when the screen comes back to the front.
        hideDialog();
    }

    private void checkBlock() {
        showDialog(this);
        // Asynchronous. Retrofit on Android delivers onResponse and onFailure on the main thread,
        // so the callbacks may touch views directly.
        new ApiManager().service.checkMerChatBlocking("2584642", mainMOdel.users.id).enqueue(new Callback<BaseModel<MerchantModel>>() {
            @Override
            public void onResponse(Call<BaseModel<MerchantModel>> call, Response<BaseModel<MerchantModel>> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    if (!response.body().error) {
                        // Any difference in the version string, not only a newer one, refetches
                        // the theme. setMyTheme then reloads the activity.
                        if (!themeModel.version.equals(response.body().data.version)) {
                            setMyTheme();

                        }
                        // The user is unblocked only when both values match exactly. For example,
                        // permission "1" with user_blocked "1", or permission "0" with
                        // user_blocked "0", both block.
                        if (response.body().data.white_label_permission.equals("1") && response.body().data.user_blocked.equals("0")) {
                            Constants.isBLOCK = false;
                        } else {
                            Constants.isBLOCK = true;
                       }
                        // Persisted so the next onCreate can show the overlay at once.
                        App.setUserBlocked(Constants.isBLOCK);
                        double appVersion = 0 ;
                        double playStoreVersion = 0 ;
                        // Example: versionName "1.5" with a server value of 1.6 gives 1.5 < 1.6,
                        // so the dialog shows. With "1.5.2" the parse throws before
                        // playStoreVersion is assigned, both stay 0, and 0 < 0 shows nothing.
                        try
                        {
                            appVersion = Double.parseDouble(versionName);
                             playStoreVersion = response.body().data.update_version_android;
                            Log.e("appVersion==", String.valueOf(appVersion));
                            Log.e("playStoreVersion==" ,  String.valueOf(playStoreVersion));


                        }catch (Exception e){

                        }
                        if(appVersion < playStoreVersion){
                            showPOPupUPdate();
                        }

                    }
                    // Runs for every successful HTTP response, including one whose body has error
                    // set; in that case the earlier Constants.isBLOCK value decides the overlay.
                    if (Constants.isBLOCK)
                        block.setVisibility(View.VISIBLE);
                    else
                        block.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseModel<MerchantModel>> call, Throwable t) {
                // On a network failure only the progress dialog goes away, and the overlay keeps
                // the cached state set in onCreate.
                hideDialog();
            }
        });
    }

    @Override
    void mapAllViews() {
        homeBtn = (AppCompatButton) findViewById(R.id.footer_menu_home_btn);
        outLetBtn = (AppCompatButton) findViewById(R.id.footer_menu_outlet_details_btn);
        menuBtn = (AppCompatButton) findViewById(R.id.footer_menu_card__btn);
        block = (RelativeLayout) findViewById(R.id.block);
        frame_container = (FrameLayout) findViewById(R.id.card_detail_frame_container);
        profileBtn = (AppCompatButton) findViewById(R.id.footer_menu_profile_btn);
        footer = (LinearLayout) findViewById(R.id.card_detail_footer);
        footer_bg = (LinearLayout) findViewById(R.id.footer_bg);
        // The subclass fields are assigned before the base mapping runs.
        super.mapAllViews();
    }

    @Override
    void setCLickListener() {
        super.setCLickListener();
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the tabs first means a second tap within one second is ignored, so
                // taps cannot queue several fragment replacements.
                disableAllBtn();
                setFragment(homeFragment);
                setIconColor(true, false, false, false);
            }
        });

        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllBtn();
                setFragment(new ProfileFragment());
                setIconColor(false, false, false, true);
            }
        });

        outLetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllBtn();
                setFragment(new OutletFragment());
                setIconColor(false, true, false, false);
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllBtn();
                setFragment(new MenuFragment());
                setIconColor(false, false, true, false);
            }
        });
        // Hidden by default here; onCreate then applies the cached block state.
        block.setVisibility(View.GONE);
        // Swallows touches so the blocked overlay stops interaction underneath
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void disableAllBtn()
    {
        footer.setEnabled(false);
        setTabsEnabled(false);
        // The delayed task runs on the footer's message queue and re-enables the footer and all
        // four tabs after 1000 ms.
        footer.postDelayed(new Runnable() {
            @Override
            public void run() {
                footer.setEnabled(true);
                setTabsEnabled(true);
            }
        },1000);
    }

    private void setTabsEnabled(boolean enabled) {
        homeBtn.setEnabled(enabled);
        outLetBtn.setEnabled(enabled);
        menuBtn.setEnabled(enabled);
        profileBtn.setEnabled(enabled);
    }

    /**
     * The flags are, in order, home, outlet, menu and profile; each caller passes exactly one
     * true. The active tab gets c_toolbar for icon and text, and the others get c_inactive.
     */
    private void setIconColor(boolean b, boolean outlet, boolean menu, boolean profile) {

        if (b) {
            // A fresh drawable is loaded on every call and tinted. setCompoundDrawables uses the
            // drawable's own bounds, which getItTint sets.
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_haome);
            Drawable dr = getItTint(d, themeModel.c_toolbar);
            homeBtn.setCompoundDrawables(null, dr, null, null);
            homeBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_haome);
            Drawable dr = getItTint(d, themeModel.c_inactive);
            homeBtn.setCompoundDrawables(null, dr, null, null);
            homeBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }

        if (outlet) {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_location);
            Drawable dr = getItTint(d, themeModel.c_toolbar);
            outLetBtn.setCompoundDrawables(null, dr, null, null);
            outLetBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_location);
            Drawable dr = getItTint(d, themeModel.c_inactive);
            outLetBtn.setCompoundDrawables(null, dr, null, null);
            outLetBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }

        if (menu) {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_cart);
            Drawable dr = getItTint(d, themeModel.c_toolbar);
            menuBtn.setCompoundDrawables(null, dr, null, null);
            menuBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_cart);
            Drawable dr = getItTint(d, themeModel.c_inactive);
            menuBtn.setCompoundDrawables(null, dr, null, null);
            menuBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }


        if (profile) {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_footprofile);
            Drawable dr = getItTint(d, themeModel.c_toolbar);
            profileBtn.setCompoundDrawables(null, dr, null, null);
            profileBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_footprofile);
            Drawable dr = getItTint(d, themeModel.c_inactive);
            profileBtn.setCompoundDrawables(null, dr, null, null);
            profileBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }
    }

    /**
     * replace removes whatever fragment is in the container before adding the new one. The
     * transaction is committed asynchronously and is not added to the back stack.
     */
    protected void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.card_detail_frame_container, fragment);
        fragmentTransaction.commit();
    }

    public Drawable getItTint(Drawable i, String color) {
        // SRC_ATOP paints the tint colour over the icon's opaque pixels and keeps its alpha, so
        // the shape stays but takes one colour. Bounds are set to the minimum size because
        // setCompoundDrawables draws nothing sized without them.
        Drawable dr = DrawableCompat.wrap(i);
        DrawableCompat.setTint(dr, Color.parseColor(color));
        DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_ATOP);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        return dr;

    }


    @Override
    public void onBackPressed() {
        // On the second press within the window, finishAffinity closes this activity and the ones
        // below it in the task that share its affinity.
        if (doubleBackToExitPressedOnce) {
            ActivityCompat.finishAffinity(this);
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // A Handler created here posts to the main thread's looper, where the flag is cleared
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    private void setMyTheme() {
        showDialog(MainHomeActivity.this, "Applying new theme...");
        // On success the logo and background images download in the background through Glide and
        // are saved with App.saveImageItem, while reload runs at once without waiting for them.
        new ApiManager().service.getAppTheme("2584642").enqueue(new MyCallBack<BaseModel<ThemeModelMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<ThemeModelMainmodel> body) {
                hideDialog();
                super.myResponse(body);
                // A null body ends here with the dialog already hidden and no change to the stored
                // theme.
                if (body == null) return;
                if (!body.error) {
                    App.putBoolean("rept3de", true);
                    Glide.with(App.context)
                            .load(body.data.theme.logo_image)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    App.saveImageItem(resource, "ValSPLASH_LOGO", "muImage");
                                }
                            });
                    Glide.with(App.context)
                            .load(body.data.theme.bg_image)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    App.saveImageItem(resource, "ValSPLASH_BIG_IMAGE", "muImage");
                                }
                            });
                    App.setTheme(true);
                    // The theme object is stored as JSON under Constants.THEME before reload, so
                    // the restarted activity can read it.
                    App.putString(Constants.THEME, new Gson().toJson(body.data.theme));
                    reload();

                } else {
                    // On error only the theme flag is cleared; there is no reload, so the current
                    // screen keeps its colours.
                    App.setTheme(false);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 leads to call_action when the first requested permission was granted. An
        // empty result array counts as a denial.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                    // permission denied
                }
                return;
            }
        }
    }
    public void call_action() {
        // The number comes from the static field OutletFragment.phnum.
        String number = OutletFragment.phnum ;
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));

        // ACTION_CALL needs CALL_PHONE at runtime, so the check runs again even after a grant, and
        // without the permission the method returns with no message.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);

    }
    public void showPOPupUPdate() {

        final Dialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilog_appverson);
        final String appPackageName = getPackageName();

        // Not cancellable, so back presses and outside taps are ignored and only the two buttons
        // close the dialog.
        dialog.setCancelable(false);
        TextView button_cncl = (TextView) dialog.findViewById(R.id.button_cncl);
        TextView button_update = (TextView) dialog.findViewById(R.id.button_updt);
        TextView name_message_ = (TextView) dialog.findViewById(R.id.name_message_);
        name_message_.setText("A new update for the app is now available");
        dialog.show();
        button_cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.cancel();

            }
        });


        button_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Opens the store listing for this app's own package name in whichever app handles
                // the view intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static flag so the next instance starts with it true.
        istoShowPop = true;
    }
}
