/*
 * Hosts a four-tab home screen: footer buttons swap fragments into one container, and setIconColor
 * tints the chosen tab with the theme's toolbar color and the others with its inactive color.
 * onCreate reads the cached theme and user details from App, shows or hides a blocking overlay
 * from the cached blocked flag, and reads the installed version name. It then calls checkBlock,
 * whose server response refreshes the blocked flag. That response may also trigger setMyTheme,
 * which stores a new theme and restarts the activity through reload, or show an update prompt when
 * the server reports a higher version. The activity also handles double-back exit and the
 * permission result that leads to dialing the outlet number.
 */
package com.valteTo.aaqlain.activities;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.fragments.newFragment.MenuFragment;
import com.valteTo.aaqlain.fragments.newFragment.OutletFragment;
import com.valteTo.aaqlain.fragments.newFragment.ProfileFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.MerchantModel;
import com.valteTo.aaqlain.models.ThemeModelMainmodel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for showDialog and hideDialog, and overrides its mapAllViews and
 * setCLickListener hooks.
 */
public class MainHomeActivity extends BaseActivity {

    FrameLayout frame_container;
    AppCompatButton menuBtn, homeBtn, profileBtn, outLetBtn;
    RelativeLayout block;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Kept as one instance so the home tab reuses it, while the other tabs get a fresh fragment on
     * each click.
     */
    HomeFragment homeFragment = new HomeFragment();
    /**
     * setTheme and setIconColor parse color strings from it, so it must be loaded before onCreate
     * calls setIconColor.
     */
    ThemeModel themeModel;
    UserDetailsMainMOdel mainMOdel;
    LinearLayout footer, footer_bg;
    /**
     * Filled in onCreate from the package info; if that lookup fails, the parse in checkBlock
     * fails too and appVersion stays 0.
     */
    public String versionName = "";
    public String packageName = "";
    /**
     * Static, so every instance shares it; it is reset to true on destroy, and in onCreate when
     * the "rept3de" flag is not set.
     */
    public static boolean istoShowPop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_new);
        // Views must be bound before setCLickListener attaches listeners and before setTheme or
        // setIconColor touches the buttons.
        mapAllViews();
        setCLickListener();

        themeModel = App.getMyTheme();
        // checkBlock later reads mainMOdel.users.id.
        mainMOdel = App.getUserDetails();

        // Only when App reports a theme are the footer colors and labels applied and the home
        // fragment placed; otherwise the container stays empty until a tab is tapped.
        if (App.isHasTheme()) {
            setTheme();
        }

        // setMyTheme sets "rept3de" to true after a successful theme download.
        if (!App.getBoolean("rept3de"))
            istoShowPop = true;
        // Shows the overlay from the cached flag right away, before the network check answers;
        // checkBlock overwrites it later.
        if (App.isUserBlocked())
            block.setVisibility(View.VISIBLE);
        else
            block.setVisibility(View.GONE);

        try {
            // The version name is later parsed as a double, so "2.5" compares as 2.5, while a name
            // such as "2.5.1" does not parse.
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Highlights home as the starting tab; the argument order is home, outlet, menu, profile.
        setIconColor(true, false, false, false);

        checkBlock();
    }

    /**
     * Labels map footer_1 to home, footer_2 to outlet, footer_3 to menu and footer_4 to profile;
     * app_theme must be a string Color.parseColor accepts, such as "#RRGGBB", or the call throws.
     */
    private void setTheme() {
        themeModel = App.getMyTheme();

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
     * Restarts with the same intent so onCreate runs again and picks up the newly saved theme.
     */
    public void reload() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses a progress dialog left showing, for example after returning from the store
        // page or a phone call.
        hideDialog();
    }

    /**
     * Shows progress, then asks the server about blocking for the current user id. A successful
     * answer without the error flag compares theme versions, updates Constants.isBLOCK and App's
     * cached flag, and compares the installed version with update_version_android. On failure only
     * the dialog is hidden, so the overlay keeps the state onCreate set from the cache.
     */
    private void checkBlock() {
        showDialog(this);
        new ApiManager().service.checkMerChatBlocking("491875", mainMOdel.users.id).enqueue(new Callback<BaseModel<MerchantModel>>() {
            @Override
            public void onResponse(Call<BaseModel<MerchantModel>> call, Response<BaseModel<MerchantModel>> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    if (!response.body().error) {
                        // A version string that differs from the cached theme's starts a theme
                        // download, and a restart if that download succeeds.
                        if (!themeModel.version.equals(response.body().data.version)) {
                            setMyTheme();
                        }

                        // Access is allowed only when white_label_permission is "1" and
                        // user_blocked is "0"; any other pair, such as "1" and "1", blocks.
                        if (response.body().data.white_label_permission.equals("1") && response.body().data.user_blocked.equals("0"))
                            Constants.isBLOCK = false;
                        else
                            Constants.isBLOCK = true;

                        // Persisted so the next onCreate shows the right overlay before this call
                        // returns.
                        App.setUserBlocked(Constants.isBLOCK);


                        double appVersion = 0;
                        double playStoreVersion = 0;

                        // If parseDouble throws, playStoreVersion is never assigned and both
                        // values stay 0, so no prompt appears. Example: installed "1.2" against a
                        // server value of 1.3 gives 1.2 < 1.3 and shows the prompt; equal values
                        // show nothing.
                        try {

                            appVersion = Double.parseDouble(versionName);
                            playStoreVersion = response.body().data.update_version_android;
                            Log.e("appVersion==", String.valueOf(appVersion));
                            Log.e("playStoreVersion==", String.valueOf(playStoreVersion));
                        } catch (Exception ex) {

                        }

                        if (appVersion < playStoreVersion) {
                            showPOPupUPdate();
                        }

                    }
                    // Runs for any successful HTTP response, including one flagged as an error, in
                    // which case isBLOCK keeps its previous value.
                    if (Constants.isBLOCK)
                        block.setVisibility(View.VISIBLE);
                    else
                        block.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseModel<MerchantModel>> call, Throwable t) {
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

        super.mapAllViews();
    }

    @Override
    void setCLickListener() {
        super.setCLickListener();

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tab handler follows the same order: lock the footer, swap the fragment,
                // then recolor the icons for the chosen tab.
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
        // The overlay starts hidden here, but onCreate sets its visibility again from the cached
        // flag straight after.
        block.setVisibility(View.GONE);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow touches so the screen behind the block overlay can't be used
            }
        });
    }

    /**
     * Disables the footer and all four tabs for 1000 ms after a tap so rapid taps can't stack
     * fragment transactions; postDelayed on the footer runs the re-enable on the UI thread.
     */
    public void disableAllBtn() {
        footer.setEnabled(false);
        setTabButtonsEnabled(false);
        footer.postDelayed(new Runnable() {
            @Override
            public void run() {
                footer.setEnabled(true);
                setTabButtonsEnabled(true);
            }
        }, 1000);
    }

    private void setTabButtonsEnabled(boolean enabled) {
        homeBtn.setEnabled(enabled);
        profileBtn.setEnabled(enabled);
        outLetBtn.setEnabled(enabled);
        menuBtn.setEnabled(enabled);
    }

    /**
     * Each tab gets a fresh drawable tinted with c_toolbar when selected and with c_inactive
     * otherwise, and its text color matches. setCompoundDrawables draws only drawables that have
     * bounds, and getItTint supplies them. Example: setIconColor(false, true, false, false)
     * highlights only the outlet tab.
     */
    private void setIconColor(boolean home, boolean outlet, boolean menu, boolean profile) {
        if (home) {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_haome);
            icon = getItTint(icon, themeModel.c_toolbar);
            homeBtn.setCompoundDrawables(null, icon, null, null);
            homeBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_haome);
            icon = getItTint(icon, themeModel.c_inactive);
            homeBtn.setCompoundDrawables(null, icon, null, null);
            homeBtn.setTextColor(Color.parseColor(themeModel.c_inactive));

        }

        if (outlet) {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_location);
            icon = getItTint(icon, themeModel.c_toolbar);
            outLetBtn.setCompoundDrawables(null, icon, null, null);
            outLetBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_location);
            icon = getItTint(icon, themeModel.c_inactive);
            outLetBtn.setCompoundDrawables(null, icon, null, null);
            outLetBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }

        if (menu) {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_cart);
            icon = getItTint(icon, themeModel.c_toolbar);
            menuBtn.setCompoundDrawables(null, icon, null, null);
            menuBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_foot_cart);
            icon = getItTint(icon, themeModel.c_inactive);
            menuBtn.setCompoundDrawables(null, icon, null, null);
            menuBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }


        if (profile) {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_footprofile);
            icon = getItTint(icon, themeModel.c_toolbar);
            profileBtn.setCompoundDrawables(null, icon, null, null);
            profileBtn.setTextColor(Color.parseColor(themeModel.c_toolbar));
        } else {
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_footprofile);
            icon = getItTint(icon, themeModel.c_inactive);
            profileBtn.setCompoundDrawables(null, icon, null, null);
            profileBtn.setTextColor(Color.parseColor(themeModel.c_inactive));
        }
    }

    /**
     * replace removes whatever fragment is in the container. No back stack entry is added, so back
     * presses go to onBackPressed instead of returning to an earlier tab.
     */
    protected void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.card_detail_frame_container, fragment);
        fragmentTransaction.commit();


    }

    /**
     * Wrapping lets the tint apply through the compat layer. SRC_ATOP paints the color over the
     * icon's opaque pixels and keeps its alpha shape. The bounds are set to the minimum size
     * because setCompoundDrawables needs them. The second argument can be any parseable color
     * string, not only the toolbar color.
     */
    public Drawable getItTint(Drawable icon, String c_toolbar) {
        Drawable wrapIcon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(wrapIcon, Color.parseColor(c_toolbar));
        DrawableCompat.setTintMode(wrapIcon, PorterDuff.Mode.SRC_ATOP);
        wrapIcon.setBounds(0, 0, wrapIcon.getMinimumWidth(), wrapIcon.getMinimumHeight());
        return wrapIcon;
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // On a second press within 2 s, finishAffinity closes this activity and those below it
            // in the task that share its affinity.
            ActivityCompat.finishAffinity(MainHomeActivity.this);
            super.onBackPressed();
            return;

        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread; after 2000 ms the flag resets, so a later
        // single press only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Downloads the theme, saves it, and restarts the activity. reload runs at once, while the
     * logo and background images are saved later, whenever Glide finishes; the loads use
     * App.context, so they are tied to the application rather than to this activity.
     */
    private void setMyTheme() {
        showDialog(this, "Applying new theme...");
        new ApiManager().service.getAppTheme("491875").enqueue(new MyCallBack<BaseModel<ThemeModelMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<ThemeModelMainmodel> body) {
                hideDialog();
                super.myResponse(body);
                // A null body leaves nothing to apply; the dialog has already been hidden.
                if (body == null)
                    return;

                // A server error clears the has-theme flag, so the next onCreate skips setTheme.
                if (!body.error) {
                    App.putBoolean("rept3de", true);
                    Glide.with(App.context).load(body.data.theme.logo_image).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Saved under fixed keys so other screens can read the splash images
                            // back.
                            App.saveImageItem(resource, "ValSPLASH_LOGO", "muImage");
                        }
                    });
                    Glide.with(App.context).load(body.data.theme.bg_image).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            App.saveImageItem(resource, "ValSPLASH_BIG_IMAGE", "muImage");
                        }
                    });

                    App.setTheme(true);
                    // Stored as JSON under Constants.THEME, which App presumably deserializes for
                    // getMyTheme after the restart.
                    App.putString(Constants.THEME, new Gson().toJson(body.data.theme));
                    reload();
                } else
                    App.setTheme(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: a grant runs call_action and a denial shows a toast;
        // other codes are ignored.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action();

                } else {

                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Dials OutletFragment.phnum directly with ACTION_CALL. The check returns without action when
     * CALL_PHONE is not granted, because ACTION_CALL requires that permission.
     */
    public void call_action() {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + OutletFragment.phnum));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else

            startActivity(callIntent);
    }

    /**
     * The dialog is not cancelable, so outside taps and back don't close it; only its two buttons
     * do. The update button opens the store listing for this package and then dismisses the
     * dialog.
     */
    public void showPOPupUPdate() {

        final Dialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilog_appverson);
        // Held in a local so the update listener can build the store address from it.
        String appPackageName = getPackageName();

        dialog.setCancelable(false);

        TextView button_cncl = (TextView) dialog.findViewById(R.id.button_cncl);
        TextView button_updt = (TextView) dialog.findViewById(R.id.button_updt);
        TextView name_message_ = (TextView) dialog.findViewById(R.id.name_message_);

        name_message_.setText("A new update for the app is now available");
        dialog.show();

        button_cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        button_updt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                dialog.dismiss();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next instance starts with it set to true.
        istoShowPop = true;
    }
}
