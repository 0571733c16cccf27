/*
 * Robolectric tests that open MainHomeActivity's outlet tab after a login and check what it shows
 * and what each tap starts. The first test uses the server's outlet data unchanged and follows
 * every contact, link, order and tool entry to the intent it launches. The second test blanks
 * fields and clears flags in that data first, then checks that their entries are hidden and that a
 * refused call permission starts nothing. Both tests build the activity through home(), which
 * waits for outlets, and reach the tab's view through outletTab(). They poll with waitFor wherever
 * content loads asynchronously.
 */
package com.lanvevio.valteTo.fragments.newFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.activities.MainHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutletFragmentTest extends StandInTest {

    @Test
    public void outletTabShowsTheOutletAndOpensItsContactsAndLinks() throws Exception {
        login("9876543210");
        MainHomeActivity home = home();
        View view = outletTab(home);
        assertEquals("Sample Cafe Bandra", text(view, R.id.outletname).trim());
        ImageView logo = view.findViewById(R.id.logo);
        // Glide sets the logo later, so the test polls until the drawable is a GlideDrawable
        // instead of checking right away.
        waitFor("the logo", () -> logo.getDrawable() instanceof GlideDrawable);
        assertEquals("14 Hill Road, Bandra West, Mumbai 400050", text(view, R.id.tv_address));
        assertEquals("About us", text(view, R.id.about_us_txt));
        waitFor("the about text", () -> text(view, R.id.details_txt).startsWith("Our first cafe"));
        assertEquals("Gallery", text(view, R.id.photo_text));
        RecyclerView photos = view.findViewById(R.id.recyclerView);
        // The gallery is expected to hold two photos; tapping the second photo's image must open a
        // dialog, which is dismissed so that later getLatestDialog calls see only new dialogs.
        waitFor("the photos", () -> photos.getChildCount() == 2);
        photos.getChildAt(1).findViewById(R.id.img).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ShadowActivity shadow = shadowOf(home);
        view.findViewById(R.id.tv_call).performClick();
        // The call tap only requests CALL_PHONE. The test grants the permission on the shadow
        // application first and then feeds the result back to the activity, which must then start
        // the ACTION_CALL intent.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // getNextStartedActivity removes the intent it returns from the queue, so each assertion
        // sees only the intent from the tap just made.
        assertIntent(Intent.ACTION_CALL, "tel:02226400001", shadow.getNextStartedActivity());
        view.findViewById(R.id.tv_mail).performClick();
        assertIntent(Intent.ACTION_SENDTO, "mailto:bandra@samplecafe.example", shadow.getNextStartedActivity());
        view.findViewById(R.id.tv_web).performClick();
        assertIntent(Intent.ACTION_VIEW, "http://www.example.com/sample-cafe", shadow.getNextStartedActivity());
        view.findViewById(R.id.location).performClick();
        assertIntent(Intent.ACTION_VIEW, "https://maps.google.com/?q=Sample+Cafe+Bandra", shadow.getNextStartedActivity());

        // Registers an activity of the WhatsApp package that accepts https VIEW intents, so the
        // package manager can resolve such links to an installed app. The fifth expected social
        // link is the api.whatsapp.com address.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        String[] links = {"https://www.facebook.com/samplecafe", "https://twitter.com/samplecafe",
                "https://www.instagram.com/samplecafe", "https://www.zomato.com/mumbai/sample-cafe-bandra",
                "https://api.whatsapp.com/send?phone=919820000001&text="};
        RecyclerView social = view.findViewById(R.id.recyclerView_link);
        // Waits until all five link rows are bound; row i is expected to open links[i].
        waitFor("the social links", () -> social.getChildCount() == links.length);
        for (int i = 0; i < links.length; i++) {
            social.getChildAt(i).performClick();
            assertIntent(Intent.ACTION_VIEW, links[i], shadow.getNextStartedActivity());
        }

        // Each name is followed by its URL. The loop steps by two and reads row i/2: i=0 gives row
        // 0 (Swiggy), i=2 gives row 1 (Zomato), i=4 gives row 2 (Food Panda).
        String[] orders = {"Swiggy", "https://www.swiggy.com/restaurants/sample-cafe-bandra",
                "Zomato", "https://www.zomato.com/mumbai/sample-cafe-bandra/order",
                "Food Panda", "https://www.foodpanda.com/sample-cafe-bandra"};
        for (int i = 0; i < orders.length; i += 2) {
            // The popup is opened again on every round, because tapping a name must also close it,
            // as the check at the end of the loop shows.
            view.findViewById(R.id.order).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            RecyclerView list = popup.findViewById(R.id.email_list_rv);
            waitFor("the order links", () -> list.getChildCount() == 3);
            TextView name = list.getChildAt(i / 2).findViewById(R.id.name);
            assertEquals(orders[i], name.getText().toString());
            name.performClick();
            assertIntent(Intent.ACTION_VIEW, orders[i + 1], shadow.getNextStartedActivity());
            assertFalse(popup.isShowing());
        }

        // Each of the three extra tools must start a chooser that wraps an ACTION_SEND email
        // intent of type message/rfc822.
        for (int id : new int[]{R.id.tv_extra_tool1, R.id.tv_extra_tool2, R.id.tv_extra_tool3}) {
            view.findViewById(id).performClick();
            Intent chooser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("message/rfc822", mail.getType());
        }
    }

    @Test
    public void emptyFieldsHideTheirEntriesAndARefusedCallDialsNothing() throws Exception {
        // These edits come before login and home(), so they are in place when the activity loads
        // the outlets.
        JsonObject outlet = server.data().getAsJsonArray("outlets").get(0).getAsJsonObject();
        for (String key : new String[]{"email", "website_link", "google_link", "twitter_link",
                "swiggy_order_link", "zomato_order_link", "foodpanda_order_link"}) {
            // The fields are set to empty strings, not removed, so the screen must treat blank
            // values as absent.
            outlet.addProperty(key, "");
        }
        // A value of "0" in these two flags must hide the About and Gallery sections.
        outlet.addProperty("aboutus_permission", "0");
        outlet.addProperty("photos_permission", "0");
        login("9876543210");
        MainHomeActivity home = home();
        View view = outletTab(home);
        for (int id : new int[]{R.id.tv_mail, R.id.tv_web, R.id.location, R.id.order, R.id.about_us_lay, R.id.photot_lay}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
        RecyclerView social = view.findViewById(R.id.recyclerView_link);
        // With twitter_link blank, only four of the five rows from the first test are expected.
        waitFor("the social links", () -> social.getChildCount() == 4);

        view.findViewById(R.id.tv_call).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Clearing the queue means the null check below can only see an activity started by the
        // denial result.
        shadowOf(home).clearNextStartedActivities();
        // The permission is not granted here, and the result reports DENIED; the activity must
        // show a toast and place no call.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static MainHomeActivity home() {
        // setup() runs the activity through create, start and resume; the outlet list is then
        // awaited so the outlet tab has data.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        waitForOutlets();
        return home;
    }

    /** Taps the footer's outlet tab and returns the outlet screen's view once it is filled. */
    private static View outletTab(MainHomeActivity home) {
        home.findViewById(R.id.footer_menu_outlet_details_btn).performClick();
        // A one-element array lets the lambda store the fragment it finds, since lambdas can only
        // capture effectively final locals.
        Fragment[] tab = new Fragment[1];
        // The fragment must be resumed, not just attached, so that getView returns a built view.
        waitFor("the outlet tab", () -> (tab[0] = home.getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container))
                instanceof OutletFragment && tab[0].isResumed());
        return tab[0].getView();
    }

    private static void assertIntent(String action, String data, Intent intent) {
        assertEquals(action, intent.getAction());
        // Only the action and data URI are compared; extras and flags are not checked.
        assertEquals(data, intent.getDataString());
    }
}
