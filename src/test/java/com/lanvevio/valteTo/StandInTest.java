package com.lanvevio.valteTo;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import com.google.gson.Gson;
import com.lanvevio.valteTo.activities.MainHomeActivity;
import com.lanvevio.valteTo.firebase.MyFirebaseMessagingService;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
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

    /** Waits until the home has stored the outlets that the outlet and menu tabs read when they resume. */
    protected static void waitForOutlets() {
        waitFor("the outlets", () -> App.hasOutletData() && App.getAllOulet() != null);
    }

    /**
     * Opens the home, waits until it has stored the outlet and a balance above 0, taps the home
     * box with this heading and returns the intent it starts.
     */
    protected static Intent openHomeBox(String heading) {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.grid);
        View[] box = new View[1];
        waitFor("the home's " + heading + " box", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (heading.equals(((TextView) child.findViewById(R.id.heading)).getText().toString())) box[0] = child;
            }
            return box[0] != null && App.hasOutletData() && App.getInteger(Constants.CURRENT_BAL) > 0;
        });
        box[0].performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The text of the TextView with this id under parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Hands a data message for the seeded user (id 1001) to the app's push service. */
    protected static void push(String act, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("act", act);
        data.put("title", title);
        data.put("body", body);
        data.put("user_id", "1001");
        data.put("img", "");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
