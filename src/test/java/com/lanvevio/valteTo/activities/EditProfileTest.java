/*
 * Drives the EditProfile screen under Robolectric against the server held by the base class, in
 * two modes. Registration mode is opened with from=login after a login whose verify is "0"; edit
 * mode is opened with from=edit from the profile tab. The helpers type into fields, pick a region
 * through its dialog and read toasts. Each test then checks which fields show, which message stops
 * a save, what the server's user record ends up holding and which activity starts next. Both
 * register and the profile-tab test wait for the region list to fill before touching any field,
 * and the tests after a login rely on App keeping the logged-in user's details.
 */
package com.lanvevio.valteTo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.fragments.newFragment.ProfileFragment;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends StandInTest {

    /**
     * Bytes of a small PNG that is written to a temp file and handed back as the picked photo; the
     * upload test compares what the server later serves with these bytes, byte for byte.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** EditProfile as OTPActivity opens it after a login whose verify is not "1". */
    private EditProfile register(String mobile) throws Exception {
        // Fails here, before any screen is built, unless the login leaves verify at "0", the case
        // in which the screen acts as the registration step.
        assertEquals("0", login(mobile).verify);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfile.class).putExtra("from", "login");
        // setup() takes the activity through create, start and resume with this intent, so its
        // views exist once it returns.
        final EditProfile edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        // The region list is not ready when setup returns; waitFor repeats the check until it has
        // entries, so pickRegion and the region checks find rows.
        waitFor("the region list", () -> !edit.regainLIst.isEmpty());
        return edit;
    }

    private JsonObject serverUser(String mobile) {
        // Looks up the server's stored record under "users" by mobile number; with no such key
        // getAsJsonObject gives null.
        return server.data().getAsJsonObject("users").getAsJsonObject(mobile);
    }

    /**
     * Casting to TextView lets the same helper fill EditText and AutoCompleteTextView fields.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the region field, then the named row of the region dialog, then apply. */
    private static void pickRegion(Activity a, String region) {
        // The tap opens the dialog only when the city has regions; otherwise the screen shows a
        // toast instead and the wait below is never met.
        a.findViewById(R.id.regian_click).performClick();
        waitFor("the region dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.email_list_rv);
        // Only rows already laid out as children are scanned, so the region must be among the
        // visible rows; every row whose text matches is clicked, and if none matches nothing is
        // selected.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.email_name);
            if (row.getText().toString().equals(region)) row.performClick();
        }
        // Apply is pressed even when no row matched, which is how the checks test reaches the
        // "Please select a region" toast by asking for "none".
        dialog.findViewById(R.id.apply).performClick();
        // Idling the main looper runs the posted work, so the chosen region is in the field before
        // the caller reads it.
        shadowOf(a.getMainLooper()).idle();
    }

    private static String lastToast() {
        // Robolectric keeps the latest toast until another replaces it, so after a step that shows
        // no toast this still returns the earlier text.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in 4096-byte chunks until read stops returning a positive count, at the end of
        // the stream.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    @Test
    public void registrationFillsTheThemeFieldsWithAPhotoAndOpensHome() throws Exception {
        EditProfile edit = register("9000000001");
        // Every field the theme lists is shown, with the referral field of the login flow.
        for (int id : new int[]{R.id.name, R.id.tv_email, R.id.gender_lay, R.id.address_ly, R.id.pin_lay, R.id.city_lay,
                R.id.region_lay, R.id.dob_lay, R.id.ani_tot_lay, R.id.tv_reffer, R.id.skip}) {
            // With the default theme all eleven views are visible; the theme test shows which of
            // them go when the field list is shorter.
            assertEquals(View.VISIBLE, edit.findViewById(id).getVisibility());
        }
        // Registration mode hides the toolbar, while the edit-mode test expects it visible.
        assertEquals(View.GONE, edit.findViewById(R.id.toolbar).getVisibility());
        // The mobile-number hint goes with the default referral setting; the theme test switches
        // the field to the code hint.
        assertEquals("Your Referrer's Mobile No.", ((TextView) edit.findViewById(R.id.tv_reffer)).getHint().toString());
        // The city suggestions are assets/CityList.json's names.
        assertEquals(6, ((AutoCompleteTextView) edit.findViewById(R.id.tv_cty)).getAdapter().getCount());

        // These values pass every check exercised in eachCheckStopsTheSaveWithItsMessage: a full
        // email, a six-digit pin and a city that has regions.
        type(edit, R.id.name, "Ravi Kumar");
        type(edit, R.id.tv_email, "ravi@example.com");
        type(edit, R.id.tv_pin, "411001");
        type(edit, R.id.tv_cty, "Pune");
        edit.findViewById(R.id.rad_male).performClick();
        pickRegion(edit, "Kothrud");
        assertEquals("Kothrud", text(edit, R.id.user_region));
        // A ten-digit number that is not the user's own, so the referral check lets the save
        // through.
        type(edit, R.id.tv_reffer, "9876543210");

        // The photo: the picture tap asks for storage, then the cropper's pick returns a file.
        edit.findViewById(R.id.dp).performClick();
        ShadowActivity shadow = shadowOf(edit);
        // Request code 1 is what the screen asked with; the test grants the permission and
        // delivers the result itself with that same code.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once permission is granted the screen starts a picker for a result; its intent is kept
        // so receiveResult below answers that same request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("face", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), PNG);
        // receiveResult delivers the temp file's Uri to onActivityResult as if the picker had
        // returned it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        shadow.clearNextStartedActivities(); // the permission request and the pick, so that the next one is home
        edit.findViewById(R.id.done).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the array keeps the one the
        // lambda found for the checks after the wait.
        waitFor("home", () -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainHomeActivity.class.getName(), next[0].getComponent().getClassName());
        // In the registration flow the home intent carries fromSign set to true.
        assertTrue(next[0].getBooleanExtra("fromSign", false));
        JsonObject user = serverUser("9000000001");
        assertEquals("Ravi Kumar", App.getUserDetails().users.name);
        assertEquals("Kothrud", App.getUserDetails().cards.region);
        // The photo path held in App equals the server's stored image path, so the upload was
        // recorded before home opened.
        assertEquals(user.get("image").getAsString(), App.getUserDetails().users.image);
        // After the save verify is "1", where register asserted "0" beforehand.
        assertEquals("1", App.getUserDetails().verify);
        // Building the home from that intent checks that, with these stored details, it does not
        // finish at once.
        assertFalse(Robolectric.buildActivity(MainHomeActivity.class, next[0]).setup().get().isFinishing());

        assertEquals("Ravi Kumar", user.get("name").getAsString());
        assertEquals("Male", user.get("gender").getAsString());
        assertEquals("Pune", user.get("city").getAsString());
        assertEquals("9876543210", user.get("referred_by").getAsString());
        // The stored image value is a path relative to the server's base URL; fetching it must
        // give back exactly the PNG bytes written above.
        try (InputStream in = new URL(server.baseUrl() + user.get("image").getAsString()).openStream()) {
            assertArrayEquals(PNG, readAll(in));
        }
        // Opened again from the profile, the screen loads the saved photo from the stand-in.
        EditProfile again = Robolectric.buildActivity(EditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfile.class).putExtra("from", "edit")).setup().get();
        ImageView photo = again.findViewById(R.id.dp);
        // The drawable becomes a GlideDrawable only once Glide has loaded the image, so the wait
        // ends when the saved photo is shown.
        waitFor("the saved photo", () -> photo.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void eachCheckStopsTheSaveWithItsMessage() throws Exception {
        // Each block below fixes the field that just failed, so the next save reaches the
        // following check in order.
        EditProfile edit = register("9000000002");
        type(edit, R.id.name, "Ravi Kumar");

        // An address with no dot after the at-sign part is refused, and the email error shows.
        type(edit, R.id.tv_email, "ravi@example");
        edit.findViewById(R.id.done).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.email_error).getVisibility());
        // A mixed-case address with a digit, a hyphen and a multi-part domain must pass, so the
        // next save gets past the email check.
        type(edit, R.id.tv_email, "Ravi@mail2.example-shop.co.in");

        // Five digits, one short of the six in the valid pin, makes the pin error show.
        type(edit, R.id.tv_pin, "41100");
        edit.findViewById(R.id.done).performClick();
        // The email error fixed above is hidden again on this save, while the new pin error shows.
        assertEquals(View.GONE, edit.findViewById(R.id.email_error).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.pin_error).getVisibility());
        type(edit, R.id.tv_pin, "411001");

        // An unknown city fails in two places: the region tap toasts before any dialog opens, and
        // the save toasts an invalid city.
        type(edit, R.id.tv_cty, "Atlantis");
        edit.findViewById(R.id.regian_click).performClick();
        assertEquals("Enter a city name before selecting a region", lastToast());
        edit.findViewById(R.id.done).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.pin_error).getVisibility());
        assertEquals("Enter a valid city name", lastToast());
        // A known city with no regions stops the region tap with its own toast.
        type(edit, R.id.tv_cty, "Delhi");
        edit.findViewById(R.id.regian_click).performClick();
        assertEquals("No region available for this city", lastToast());
        type(edit, R.id.tv_cty, "Mumbai");
        // No row is named "none", so apply runs with nothing selected and toasts; the test then
        // dismisses the dialog itself.
        pickRegion(edit, "none");
        assertEquals("Please select a region", lastToast());
        ShadowDialog.getLatestDialog().dismiss();

        // The user's own number as referrer is refused.
        type(edit, R.id.tv_reffer, "9000000002");
        edit.findViewById(R.id.done).performClick();
        assertEquals("Invalid referral mobile number", lastToast());
        // A number with only four digits is refused with the same message.
        type(edit, R.id.tv_reffer, "9876");
        edit.findViewById(R.id.done).performClick();
        assertEquals("Invalid referral mobile number", lastToast());
        // Neither refusal reached the server: the stored name is still empty.
        assertEquals("", serverUser("9000000002").get("name").getAsString());

        // A referrer the server does not know: its refusal is shown and the screen stays.
        type(edit, R.id.tv_reffer, "9111111111");
        edit.findViewById(R.id.done).performClick();
        // This toast comes from the server's reply, so the test waits for it instead of reading it
        // straight after the tap.
        waitFor("the refusal", () -> "Invalid referral".equals(lastToast()));
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("", serverUser("9000000002").get("name").getAsString());
    }

    @Test
    public void theThemeDecidesTheFieldsShownAndAReferralCodeIsSentAsTheReferrersMobile() throws Exception {
        // The server's theme is changed before register, so the screen reads these values; with
        // the permission set to "2" the test expects the code hint and code checks.
        JsonObject theme = server.data().getAsJsonObject("theme");
        theme.addProperty("referral_mobile_code_permission", "2");
        JsonArray fields = new JsonArray();
        fields.add("name");
        fields.add("referrel");
        // Only these two keys are listed, so the eight layouts checked below are hidden while the
        // name field stays.
        theme.add("profile_parameter_list", fields);
        EditProfile edit = register("9000000003");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.name).getVisibility());
        for (int id : new int[]{R.id.tv_email, R.id.gender_lay, R.id.address_ly, R.id.pin_lay, R.id.city_lay,
                R.id.region_lay, R.id.dob_lay, R.id.ani_tot_lay}) {
            assertEquals(View.GONE, edit.findViewById(id).getVisibility());
        }
        assertEquals("Your Referral Code", ((TextView) edit.findViewById(R.id.tv_reffer)).getHint().toString());
        type(edit, R.id.name, "Ravi Kumar");
        // A three-character code is refused on the screen with its own toast, before any request.
        type(edit, R.id.tv_reffer, "YXC");
        edit.findViewById(R.id.done).performClick();
        assertEquals("Invalid referral code", lastToast());

        // The code ProfileFragment shares for 9876543210.
        type(edit, R.id.tv_reffer, "YXCVB43210");
        edit.findViewById(R.id.done).performClick();
        waitFor("home", () -> shadowOf(edit).getNextStartedActivity() != null);
        // The server stores the referrer's mobile number that the code maps to, not the code
        // typed.
        assertEquals("9876543210", serverUser("9000000003").get("referred_by").getAsString());
    }

    @Test
    public void profileEditFromTheProfileTabSavesAndTheProfileShowsTheNewValues() throws Exception {
        login("9876543210");
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        home.get().findViewById(R.id.footer_menu_profile_btn).performClick();
        // Idling lets the fragment transaction commit before the fragment is looked up in the
        // container.
        shadowOf(home.get().getMainLooper()).idle();
        Fragment profile = home.get().getSupportFragmentManager().findFragmentById(R.id.card_detail_frame_container);
        assertTrue(profile instanceof ProfileFragment);
        profile.getView().findViewById(R.id.edit_profile).performClick();
        // The edit button starts EditProfile with from=edit, and that same intent builds the
        // screen below.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("edit", intent.getStringExtra("from"));

        final EditProfile edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        waitFor("the region list", () -> !edit.regainLIst.isEmpty());
        // Edit mode shows the toolbar and hides the referral field, the reverse of registration.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.tv_reffer).getVisibility());
        // The fields and radio buttons are filled from the logged-in user's stored details.
        assertEquals("Asha Rao", text(edit, R.id.name));
        assertEquals("asha@example.com", text(edit, R.id.tv_email));
        assertEquals("400050", text(edit, R.id.tv_pin));
        assertEquals("Mumbai", text(edit, R.id.tv_cty));
        assertEquals("Bandra", text(edit, R.id.user_region));
        assertTrue(((RadioButton) edit.findViewById(R.id.rad_female)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.rad_married)).isChecked());

        // Saved without opening the region dialog: the region shown is the region sent.
        type(edit, R.id.name, "Asha R. Rao");
        type(edit, R.id.tv_address, "22 Carter Road");
        edit.findViewById(R.id.done).performClick();
        // In edit mode a save finishes the screen, returning to the profile, instead of starting
        // home.
        waitFor("the return to the profile", edit::isFinishing);
        JsonObject user = serverUser("9876543210");
        assertEquals("Asha R. Rao", user.get("name").getAsString());
        assertEquals("Bandra", user.get("region").getAsString());
        // The date of birth, not touched on screen, is still sent with its stored value.
        assertEquals("1990-04-12", user.get("dob").getAsString());

        // The profile shows the new values only after the home has been paused and resumed.
        home.pause().resume();
        assertEquals("Asha R. Rao", text(profile.getView(), R.id.name));
        assertEquals("22 Carter Road", text(profile.getView(), R.id.tv_address));
        assertEquals("Bandra", text(profile.getView(), R.id.tv_rgn));
    }

    @Test
    public void theLogoutPopupsGoButtonLogsOut() throws Exception {
        login("9876543210");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfile.class).putExtra("from", "edit");
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        // Logout first opens a popup; only its go button does the logout.
        edit.findViewById(R.id.logout).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        popup.findViewById(R.id.popup_go_button).performClick();

        assertFalse(App.isUserLoggedIn());
        assertFalse(popup.isShowing());
        assertTrue(edit.isFinishing());
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash is started with exactly NEW_TASK and CLEAR_TASK, so the old task, this screen
        // included, is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
