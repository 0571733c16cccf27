/*
 * Covers the home tab of MainHomeActivity: what it loads after login, pull-to-refresh, and the
 * birthday and anniversary prompts. startHome builds the activity and polls until the fragment in
 * card_detail_frame_container has a view; the tests then read the fragment's public fields
 * directly. Server JSON is edited to shape the replies, and App's stored values confirm what was
 * saved. layOut forces a fixed-size measure and layout so the RecyclerViews attach child rows,
 * which are then reached by index. The date-picker flow idles the main looper between steps so
 * fragment transactions and callbacks run in order.
 */
package com.lanvevio.valteTo.fragments.newFragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.activities.MainHomeActivity;
import com.lanvevio.valteTo.activities.MemeberShip;
import com.lanvevio.valteTo.activities.NotificationActivity;
import com.lanvevio.valteTo.activities.OfferActivity;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.SpeedyLinearLayoutManager;
import com.google.gson.JsonObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends StandInTest {

    private MainHomeActivity home;

    /**
     * The activity is kept in a field so tests can read the activities it starts from its shadow.
     */
    private HomeFragment startHome() {
        home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        final HomeFragment[] fragment = new HomeFragment[1];
        waitFor("the home tab", () -> (fragment[0] = (HomeFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.card_detail_frame_container)) != null && fragment[0].getView() != null);
        return fragment[0];
    }

    /**
     * Gives the tree a fixed 1080 × 1920 size, so the recycler views bind and attach rows that
     * getChildAt can return.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void homeShowsTheLatestOtpTheStoredOutletItsBannersBoxesAndSpecialities() throws Exception {
        login("9876543210");
        // The OTP the server holds for this user is read first, so the displayed text can be
        // compared exactly.
        final String otp = server.data().getAsJsonObject("users").getAsJsonObject("9876543210")
                .getAsJsonObject("last_otp").get("otp").getAsString();
        final HomeFragment fragment = startHome();

        waitFor("the latest OTP", () -> fragment.otp.getText().toString().equals("Your OTP is " + otp));
        assertEquals(View.VISIBLE, fragment.otp_lay.getVisibility());
        // Outlet data arrives asynchronously; once stored, the first of the two outlets, id 101,
        // is the current one.
        waitFor("the outlets", () -> App.hasOutletData() && fragment.outletname.getText().toString().startsWith("Sample Cafe Bandra"));
        assertEquals(101, App.getMyOulet().id);
        assertEquals(2, App.getAllOulet().outlets.size());
        assertEquals(View.VISIBLE, fragment.logo_outlet.getVisibility());
        // The outlet logo keeps a toolbar logo's size, so the scan icon beside it stays tappable.
        waitFor("the outlet logo", () -> fragment.logo_outlet.getDrawable() instanceof GlideDrawable);
        // Advancing the clock 100 ms lets the layout settle after the logo loads, so the scan
        // icon's width can be checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(fragment.scan.getWidth() > 0);

        // The banner carousel, and a banner's image in a popup.
        RecyclerView banners = fragment.recyclerViewBanar;
        assertTrue(banners.getLayoutManager() instanceof SpeedyLinearLayoutManager);
        assertEquals(2, banners.getAdapter().getItemCount());
        layOut(fragment.getView());
        ((ImageView) banners.getChildAt(0)).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.img));

        // The specialities of outlet 101.
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());

        // Every permission is "1": membership, coupons, offers and the three announcement boxes.
        RecyclerView grid = fragment.grid;
        // Six boxes appear because every permission in the server theme is "1".
        assertEquals(6, grid.getAdapter().getItemCount());
        layOut(fragment.getView());
        // The membership box shows the balance of 100 held on the server for this user.
        assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.credits_tv)).getText().toString().startsWith("100 "));
        // Child 0 opens MemeberShip and child 2 opens OfferActivity. Each getNextStartedActivity
        // call consumes one intent, so each tap is read exactly once.
        grid.getChildAt(0).findViewById(R.id.root).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MemeberShip.class.getName(), next.getComponent().getClassName());
        grid.getChildAt(2).findViewById(R.id.root).performClick();
        assertEquals(OfferActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The bell opens the notifications and stops its shaking.
        App.putBoolean("notisjncnvk", true);
        fragment.noti_icon.performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(App.getBoolean("notisjncnvk"));
    }

    @Test
    public void pullToRefreshReloadsTheOtpAndTheUserWithItsBalance() throws Exception {
        login("9876543210");
        final HomeFragment fragment = startHome();
        waitFor("the latest OTP", () -> fragment.otp.getText().toString().startsWith("Your OTP is "));
        waitFor("the stored balance", () -> App.getInteger(Constants.CURRENT_BAL) == 100);

        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
        // Dropping last_otp makes the reply carry no OTP, giving the placeholder and a hidden
        // otp_lay. The new balance and name show that the user record is reloaded too.
        user.remove("last_otp");
        user.addProperty("balance", 250);
        user.addProperty("name", "Asha R");
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling it
        // directly reproduces a pull without touch events, and refreshing is set first so the test
        // can check that it ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        fragment.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.refreshLayout)).onRefresh();

        waitFor("no recent OTP", () -> fragment.otp.getText().toString().equals("[ No recent OTP ]"));
        assertEquals(View.GONE, fragment.otp_lay.getVisibility());
        assertFalse(fragment.refreshLayout.isRefreshing());
        // The balance is stored both as the integer CURRENT_BAL and as the string current_balance
        // in the user details.
        waitFor("the new balance", () -> App.getInteger(Constants.CURRENT_BAL) == 250);
        assertEquals("250", App.getUserDetails().current_balance);
        assertEquals("Asha R", App.getUserDetails().users.name);
        layOut(fragment.getView());
        // Laid out again so the grid row rebinds and shows the new balance.
        assertTrue(((TextView) fragment.grid.getChildAt(0).findViewById(R.id.credits_tv)).getText().toString().startsWith("250 "));
    }

    @Test
    public void birthdayPromptSendsThePickedDateThroughUserEditAndShowsTheReply() throws Exception {
        // An empty dob makes the home show the birthday prompt on start, with the theme's
        // bdaypopup as its text.
        server.data().getAsJsonObject("users").getAsJsonObject("9876543210").addProperty("dob", "");
        login("9876543210");
        startHome();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(App.getMyTheme().bdaypopup, ((TextView) prompt.findViewById(R.id.txt)).getText().toString());
        // Tapping the date field opens the SlideDateTimePicker fragment. Idling lets that
        // transaction commit before it is looked up by tag.
        prompt.findViewById(R.id.popup_otp_edt).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(SlideDateTimePicker.TAG)).getDialog();
        // Calendar months are zero-based, so JULY with day 14 in 1992 is expected back as
        // "1992-07-14".
        picker.updateDate(1992, Calendar.JULY, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The go button submits the picked date; the server record must then also hold the marital
        // status and anniversary, and the stored user details must carry the new dob.
        prompt.findViewById(R.id.popup_go_button).performClick();

        waitFor("the server's reply", () -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prompt.isShowing());
        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
        assertEquals("1992-07-14", user.get("dob").getAsString());
        assertEquals("Married", user.get("marital").getAsString());
        assertEquals("2015-11-20", user.get("anniversary_date").getAsString());
        assertEquals("1992-07-14", App.getUserDetails().users.dob);
    }

    @Test
    public void dontAskStopsTheBirthdayPromptThenTheAnniversaryPrompt() throws Exception {
        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
        // With both dates empty, the first start prompts for the birthday. Choosing don't-ask
        // there lets the second start prompt for the anniversary, and after that a third start
        // shows no prompt.
        user.addProperty("dob", "");
        user.addProperty("anniversary_date", "");
        login("9876543210");

        ActivityController<MainHomeActivity> first = Robolectric.buildActivity(MainHomeActivity.class).setup();
        Dialog dob = ShadowDialog.getLatestDialog();
        assertEquals(App.getMyTheme().bdaypopup, ((TextView) dob.findViewById(R.id.txt)).getText().toString());
        dob.findViewById(R.id.popup_dontask_button).performClick();
        assertFalse(dob.isShowing());
        // Each activity is torn down before the next is built, so the latest dialog belongs to the
        // new start.
        first.pause().stop().destroy();

        ActivityController<MainHomeActivity> second = Robolectric.buildActivity(MainHomeActivity.class).setup();
        Dialog ani = ShadowDialog.getLatestDialog();
        assertTrue(ani.isShowing());
        assertEquals(App.getMyTheme().anniversary_popup, ((TextView) ani.findViewById(R.id.txt)).getText().toString());
        ani.findViewById(R.id.popup_dontask_button).performClick();
        second.pause().stop().destroy();

        Robolectric.buildActivity(MainHomeActivity.class).setup();
        // The third start passes only if the latest dialog has no don't-ask button, meaning no new
        // prompt was shown.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.popup_dontask_button));
    }
}
