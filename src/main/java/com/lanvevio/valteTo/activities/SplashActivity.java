/*
 * Shows a splash screen styled from a cached theme, then after a 1.5-second delay on a worker
 * thread decides where to go next. If no theme is cached, it fetches one, stores its JSON and
 * starts downloading the logo and background images that later splashes read back. If a theme is
 * cached and the user is logged out, checkBlock compares the server's version with the cached
 * theme's version and refetches the theme on a mismatch. Logged-in users go to the home screen;
 * others go to the landing or login screen, depending on landingpage_permission. A theme response
 * flagged as an error leads to the block screen.
 */
package com.lanvevio.valteTo.activities;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.MerchantModel;
import com.lanvevio.valteTo.models.ThemeModelMainmodel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.ImageDownloader;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * themeModel is shared by onCreate, setMyTheme, goToActivity and checkBlock; setMyTheme reloads it
 * from storage after saving a new theme.
 */
public class SplashActivity extends BaseActivity {
    ImageView root;
    CircleImageView logo;
    ThemeModel themeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        root = (ImageView) findViewById(R.id.root);
        logo = (CircleImageView) findViewById(R.id.logo);

        FirebaseApp.initializeApp(this);

        // When splace_type is "1", the cached big image fills root and the logo is hidden. If that
        // image does not decode, the cached logo is shown on a logo_color background, and the
        // bundled logo is used if no cached logo decodes either.
        if(App.isHasTheme()){
            themeModel= App.getMyTheme();
            if(themeModel.splace_type.equals("1")){
                logo.setVisibility(View.GONE);
                if(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_BIG_IMAGE")) !=null){
                    root.setImageBitmap(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_BIG_IMAGE")));
                }

                // check if bitmap is empty

                else {
                    logo.setVisibility(View.VISIBLE);

                    if(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")) !=null){
                        logo.setImageBitmap(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")));
                        // logo_color must be a string Color.parseColor accepts, such as "#RRGGBB";
                        // any other value throws IllegalArgumentException.
                        root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                    }
                    // check if bitmap is empty
                    else {
                        root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                        logo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.logo));

                    }
                }
            }
            else {
                logo.setVisibility(View.VISIBLE);
                if(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")) !=null){
                    logo.setImageBitmap(ImageDownloader.decodeBase64(App.getDownloadedImage("ValSPLASH_LOGO")));
                    root.setBackgroundColor(Color.parseColor(themeModel.logo_color));
                }
                // check if bitmap is empty
                else {
                    logo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.logo));
                    root.setBackgroundColor(Color.parseColor(themeModel.logo_color));

                }
            }

        }

        else {
            // With no cached theme, only the bundled logo is shown until setMyTheme runs.
            logo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.logo));
        }

        // After the 1500 ms wait, a cached theme leads to goToActivity(false), which runs the
        // blocking and version check for logged-out users. With no theme cached, the theme is
        // fetched first.
        final Thread splashTask = new Thread() {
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

    /**
     * A null body shows a failure message and closes the screen. A successful body saves the theme
     * JSON under Constants.THEME, sets the theme flag and reloads themeModel from storage before
     * routing with ischecked true, which skips checkBlock.
     */
    private void setMyTheme(){
        ApiManager apiManager = new ApiManager();

        apiManager.service.getAppTheme("YOUR_MERCHANT_ID")
                .enqueue(new MyCallBack<BaseModel<ThemeModelMainmodel>>(false){
                    @Override
                    public void myResponse(BaseModel<ThemeModelMainmodel> body) {
                        super.myResponse(body);

                        if(body == null){
                            showApiFailure();
                            finish();
                            return;
                        }
                        if(!body.error){
                            App.putString(Constants.THEME, new Gson().toJson(body.data.theme));
                            App.setTheme(true);

                            themeModel= App.getMyTheme();
                            // download logo and background images with Glide
                            Glide.with(getApplicationContext()).load(themeModel.logo_image).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    App.saveImageItem(resource,"ValSPLASH_LOGO","muImage");

                                }
                            });

                            Glide.with(getApplicationContext()).load(themeModel.bg_image).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    App.saveImageItem(resource,"ValSPLASH_BIG_IMAGE","muImage");

                                }
                            });
                            // goToActivity refetches the theme whenever this flag is unset, so it
                            // must be set before the call below or routing would loop back into
                            // setMyTheme.
                            App.putBoolean("v2",true);
                            goToActivity(true);
                        }else {
                            // An error response clears the theme flag, so the next launch fetches
                            // the theme again instead of using the stored one.
                            App.setTheme(false);
                            Intent i = new Intent(SplashActivity.this, BlockActivity.class);
                            finish();
                            startActivity(i);
                        }
                    }
                });
    }


    /**
     * ischecked true means the blocking and version check has already been done or is not needed.
     * An unset "v2" flag sends control back to setMyTheme, and logged-in users skip every check.
     */
    void goToActivity(boolean ischecked) {
        if(!App.getBoolean("v2")){
            setMyTheme();
            return;
        }
        if(!App.isUserLoggedIn()){
            if(!ischecked){
                checkBlock();
            }
            else {
                // A landingpage_permission of "1" opens the landing screen; any other value opens
                // login.
                if(themeModel.landingpage_permission.equals("1")) {
                    Intent i = new Intent(SplashActivity.this, LandingActivity.class);
                    startActivity(i);
                    finish();
                }
                else {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
        else {
            Intent i = new Intent(SplashActivity.this, MainHomeActivity.class);
            startActivity(i);
            finish();
        }

    }

    /**
     * Shows a dialog while the request runs. On a successful, non-error reply, a different version
     * string triggers a theme refetch (setMyTheme then routes), and an equal version routes
     * straight on. Any failed or error reply shows a failure message and closes the screen.
     */
    private void checkBlock(){
        showDialog(this);
        new ApiManager().service.checkMerChatBlocking("YOUR_MERCHANT_ID",0)
                .enqueue(new retrofit2.Callback<BaseModel<MerchantModel>>() {
                    @Override
                    public void onResponse(Call<BaseModel<MerchantModel>> call, Response<BaseModel<MerchantModel>> response) {
                        hideDialog();
                        if(response.isSuccessful() && !response.body().error){
                               if(!themeModel.version.equals(response.body().data.version)){
                                   setMyTheme();
                               }
                               else {
                                   goToActivity(true);
                               }

                        }
                        else {
                            showApiFailure();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel<MerchantModel>> call, Throwable t) {
                        hideDialog();
                        showApiFailure();
                        finish();
                    }
                });
    }

}
