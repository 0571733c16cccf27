/*
 * Checks how the push-message service turns data messages into notifications or broadcasts. The
 * before-method logs in and asserts that the manifest resolves the messaging event action to this
 * service. It then creates the service through Robolectric so it runs with the application
 * context. Each test calls push, which builds a RemoteMessage from five data keys and hands it
 * straight to onMessageReceived. Results are read from the notification manager's shadow or from
 * the application's recorded broadcasts. Messages for user id 1001 are posted while 1002 is
 * dropped, matching the user logged in here.
 */
package com.lanvevio.valteTo.firebase;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.activities.MainHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends StandInTest {

    private Application app;
    private MyFirebaseMessagingService service;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    /** Logs the seeded user in and creates the service the manifest declares for push messages. */
    @Before
    public void createTheDeclaredService() throws Exception {
        login("9876543210");
        app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving through the package manager checks the manifest declaration, not only that the
        // class exists.
        ResolveInfo declared = app.getPackageManager().resolveService(event, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), declared.serviceInfo.name);
        // Only onCreate is run; messages are then delivered by calling onMessageReceived directly.
        service = Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    private void push(String act, String userId, String title, String body, String img) {
        Map<String, String> data = new HashMap<>();
        data.put("act", act);
        data.put("user_id", userId);
        data.put("title", title);
        data.put("body", body);
        data.put("img", img);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aMessageForTheLoggedInUserPostsANotificationWhoseTapOpensTheHome() {
        // An empty img gives a plain notification; the title and body become its title and text
        // extras.
        push("offer", "1001", "Weekend offer", "Two coffees for the price of one", "");

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("my_channel_01", n.getChannelId());
        // The channel must be registered with the manager, not only named on the notification.
        assertNotNull(manager.getNotificationChannel("my_channel_01"));
        assertEquals("Weekend offer", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Two coffees for the price of one", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent, which is
        // what a tap would launch.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainHomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void anImageGivesABigPictureAndTheFirstLinkInTheBodyBecomesTheTap() {
        // The image path is served by the test server, so the download succeeds and yields a
        // Bitmap for the big-picture style. Of the two links in the body, only the first becomes
        // the tap target.
        push("offer", "1001", "New menu", "See https://example.com/menu and https://example.com/other",
                server.baseUrl() + "img/banner_bandra1.png");

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("my_channel_01", n.getChannelId());
        assertTrue(n.extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.com/menu"), tap.getData());
    }

    @Test
    public void anotherUsersMessageIsDroppedUnlessItsActIsUserIdSkip() {
        push("offer", "1002", "Not yours", "For someone else", "");
        // size counts posted notifications, so zero shows the message for user 1002 was dropped
        // entirely.
        assertEquals(0, notifications.size());

        // The act "userIdSkip" bypasses the user check, so even user id "0" gets a notification.
        push("userIdSkip", "0", "For everyone", "A message for every user", "");
        assertEquals(1, notifications.size());
        assertEquals("For everyone", notifications.getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void redemptionActsGoOutAsTheToServiceBroadcastAndPostNothing() {
        // These two acts produce broadcasts instead of notifications, recorded in the order they
        // were pushed.
        push("creditsRedeemed", "1001", "Credits redeemed", "50 points were redeemed", "");
        push("couponRedeemed", "1001", "Coupon redeemed", "Your coupon was used", "");

        assertEquals(0, notifications.size());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        Intent credits = sent.get(0);
        assertEquals("ToService", credits.getAction());
        assertEquals("creditsRedeemed", credits.getStringExtra("act"));
        assertEquals("50 points were redeemed", credits.getStringExtra("msg"));
        // The title travels under the extra key "titel" and the body under "msg".
        assertEquals("Credits redeemed", credits.getStringExtra("titel"));
        assertEquals("ToService", sent.get(1).getAction());
        assertEquals("couponRedeemed", sent.get(1).getStringExtra("act"));
    }
}
