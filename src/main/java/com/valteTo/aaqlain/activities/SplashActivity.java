/*
 * Shows a splash screen styled from a cached theme and then picks the next screen: landing, login,
 * home or block. onCreate draws cached base64 images and theme colors, then a background thread
 * waits 1.5 seconds and either calls goToActivity(false) when a theme is stored or fetches one
 * with setMyTheme. setMyTheme stores the theme, sets the flags and caches two images via Glide
 * before calling goToActivity(true). goToActivity refetches until the "v2" flag is set; logged-out
 * users with only a cached theme pass through checkBlock, which refetches when the server's
 * version differs. The themeModel field and App's stored values are shared by all these steps.
 */
package com.valteTo.aaqlain.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.MerchantModel;
import com.valteTo.aaqlain.models.ThemeModelMainmodel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.valteTo.aaqlain.utilities.ImageDownloader;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    ImageView root;
    CircleImageView logo;
    ThemeModel themeModel;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        root = findViewById(R.id.root);
        logo = findViewById(R.id.logo);
        // Firebase is set up before any theme or network work.
        FirebaseApp.initializeApp(this);

        if (App.isHasTheme()) {
            themeModel = App.getMyTheme();
            // A splace_type of "1" prefers the full-screen image, then falls back to the cached
            // logo on logo_color, then to the bundled logo.
            if (themeModel.splace_type.equals("1")) {
                logo.setVisibility(View.GONE);
                // A null decode means no image has been cached under that key yet.
                if (ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_BIG_IMAGE")) != null) {
                    root.setImageBitmap(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_BIG_IMAGE")));
                } else {
                    logo.setVisibility(View.VISIBLE);
                    if (ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")) != null) {
                        logo.setImageBitmap(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")));
                        // logo_color must be a string Color.parseColor accepts, or it throws
                        // IllegalArgumentException.
                        root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                    } else {
                        root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                        logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo));
                    }
                }

            } else {
                logo.setVisibility(View.VISIBLE);
                if (ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")) != null) {
                    logo.setImageBitmap(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")));
                    root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                } else {
                    logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo));
                    root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                }
            }
        } else {
            // With no stored theme the bundled logo is shown on the layout's default background.
            logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo));
        }


        // The delay, navigation and API calls below start on this background thread, not the UI
        // thread; any exception is only printed.
        Thread splashTask = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(1500);
                    if (App.isHasTheme()) {
                        goToActivity(false);
                    } else {
                        setMyTheme();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        splashTask.start();
    }

    private void setMyTheme() {
        ApiManager apiManager = new ApiManager();
        apiManager.service.getAppTheme("491875").enqueue(new MyCallBack<BaseModel<ThemeModelMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<ThemeModelMainmodel> body) {
                super.myResponse(body);
                // A null body shows the failure message and closes the splash.
                if (body == null) {
                    showApiFailure();
                    finish();
                    return;
                }
                if (!body.error) {

                    // The theme is stored as JSON and read back, so themeModel matches the stored
                    // copy later launches use.
                    App.putString(Constants.THEME, new Gson().toJson(body.data.theme));
                    App.setTheme(true);
                    themeModel = App.getMyTheme();

                    // Downloads run asynchronously under the keys onCreate reads, so they appear
                    // from a later launch; navigation below does not wait for them.
                    Glide.with(getApplicationContext()).load(themeModel.logo_image).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            App.saveImageItem(resource, "ValSPLASH_LOGO", "muImage");
                        }
                    });

                    Glide.with(getApplicationContext()).load(themeModel.bg_image).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            App.saveImageItem(resource, "ValSPLASH_BIG_IMAGE", "muImage");

                        }
                    });

                    // Marks that a theme was fetched here; until it is set goToActivity keeps
                    // calling setMyTheme.
                    App.putBoolean("v2", true);
                    goToActivity(true);
                } else {
                    // A server error clears the theme flag and sends the user to the block screen.
                    App.setTheme(false);
                    Intent i = new Intent(SplashActivity.this, BlockActivity.class);
                    finish();
                    startActivity(i);
                }

            }
        });
    }

    /**
     * ischecked is true once the theme is fresh or its version was confirmed, and false when only
     * the cached copy is known.
     */
    void goToActivity(boolean ischecked) {
        if (!App.getBoolean("v2")) {
            setMyTheme();
            return;
        }
        // Logged-in users go straight to home whatever ischecked is.
        if (!App.isUserLoggedIn()) {
            if (!ischecked) {
                checkBlock();
            } else {

                // A landingpage_permission of "1" shows the landing screen first; anything else
                // goes to login.
                if (themeModel.landingpage_permission.equals("1")) {
                    Intent i = new Intent(SplashActivity.this, LandingActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }

        } else {
            Intent i = new Intent(SplashActivity.this, MainHomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void checkBlock() {

        showDialog(this);
        ApiManager apiManager = new ApiManager();
        apiManager.service.checkMerChatBlocking("491875", 0).
                enqueue(new Callback<BaseModel<MerchantModel>>() {
                    @Override
                    public void onResponse(Call<BaseModel<MerchantModel>> call, Response<BaseModel<MerchantModel>> response) {
                        hideDialog();
                        // Success needs both an HTTP success and error false; a version differing
                        // from the cached theme refetches it, and setMyTheme then calls
                        // goToActivity(true), which skips this check.
                        if (response.isSuccessful() && !response.body().error) {
                                if (!themeModel.version.equals(response.body().data.version)) {
                                    setMyTheme();
                                } else {
                                    goToActivity(true);
                                }
                        } else {
                            showApiFailure();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel<MerchantModel>> call, Throwable t) {
                        // A network failure also closes the splash after showing the failure
                        // message.
                        hideDialog();
                        showApiFailure();
                        finish();
                    }
                });
    }
}
