package com.lanvevio.valteTo;

import android.os.Looper;

import com.google.gson.Gson;
import com.lanvevio.valteTo.models.SendOtpModel;
import com.lanvevio.valteTo.models.ThemeModelMainmodel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.ApiService;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import loyaltyserver.LoyaltyServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh loyalty server stand-in on 127.0.0.1, which ApiManager reaches
 * through the loyalty.baseUrl setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected LoyaltyServer server;

    @Before
    public void startServer() {
        server = LoyaltyServer.start(0);
        System.setProperty("loyalty.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, where the app's callbacks land, until the condition holds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Fetches and stores the theme as SplashActivity does.
     */
    protected void storeTheme() throws Exception {
        ThemeModelMainmodel theme = new ApiManager().service.getAppTheme("YOUR_MERCHANT_ID").execute().body().data;
        App.putString(Constants.THEME, new Gson().toJson(theme.theme));
        App.setTheme(true);
        App.putBoolean("v2", true);
    }

    /**
     * Fetches and stores the theme as SplashActivity does, then logs in through the stand-in as
     * OTPActivity does, and returns the stored user.
     */
    protected UserDetailsMainMOdel login(String mobile) throws Exception {
        storeTheme();
        ApiService api = new ApiManager().service;
        SendOtpModel otp = api.setOTP(mobile, "2584642", "Android", "token").execute().body().data;
        UserDetailsMainMOdel user = api.checkOTP(mobile, otp.otp, "2584642", "Android", "token").execute().body().data;
        App.putString(Constants.USER_DATA, new Gson().toJson(user));
        App.setUserLoggedIn(true);
        App.userDetailsMainMOdel = user;
        return user;
    }
}
