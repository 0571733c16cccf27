/*
 * Handles incoming Firebase data messages by turning the data map into a PushModel. Credit and
 * coupon redemption messages are rebroadcast inside the app package for open screens to pick up.
 * All other messages go to sendNotification. That method drops a message unless its act is
 * "userIdSkip" or the logged-in user's id matches the message's user id. It then downloads the
 * optional image and posts a themed notification. Tapping it opens MainHomeActivity, or the first
 * web link found in the body. Notification ids come from the shared counter Constants.notifyID,
 * which is bumped after each post so new notifications do not replace older ones.
 */
package com.valteTo.aaqlain.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.Patterns;
import android.widget.RemoteViews;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.MainHomeActivity;
import com.valteTo.aaqlain.models.PushModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFMService";
    /**
     * Receivers must filter on this action to get the redemption broadcasts sent by sendBroadcast.
     */
    public static final String ACTION_STRING_SERVICE = "ToService";
    public static final String KEY_PREV_NOTI_BODY = "KEY_PREV_NOTI_BODY";
    /**
     * Set to a new random value for each notification and used as its PendingIntent request code.
     */
    public int notiCount = 0;
    UserDetailsMainMOdel mainMOdel;
    ThemeModel themeModel;
    NotificationManager notificationManager;

    /**
     * largeIcon2 holds the image downloaded for the current message, or null when the download
     * fails.
     */
    Bitmap largeIcon, largeIcon2;
    /**
     * sendNotification and initChannel share this channel id; on API 26 and later, creating a
     * channel whose id already exists does not change its importance.
     */
    String CHANNEL_ID = "my_channel_01";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Log.e("Push", " Received ***");
        Log.e("totalPush", new Gson().toJson(remoteMessage.getData()));
        // Reloaded for each message because sendNotification reads its heading and body colours.
        themeModel = App.getMyTheme();

        PushModel model = new PushModel();
        // A missing or non-numeric user_id makes Integer.parseInt throw NumberFormatException, so
        // the message is neither broadcast nor shown.
        model = new PushModel(remoteMessage.getData().get("title"), remoteMessage.getData()
                .get("body"), remoteMessage.getData().get("act"), (Integer.parseInt(remoteMessage.getData().get("user_id")))
                , remoteMessage.getData().get("img"));

        Log.e("PushRecieved", new Gson().toJson(model));

        // Redemption pushes are forwarded to the open screens instead of being shown
        if (remoteMessage.getData().get("act").equals("creditsRedeemed") || remoteMessage.getData().get("act").equals("couponRedeemed")) {

            // The body goes out as the "msg" extra, followed by act and title.
            sendBroadcast(model.content, model.act, model.title);

        } else {

            sendNotification(model);

        }

    }


    public void sendNotification(PushModel model) {

        mainMOdel = App.getUserDetails();

        // Any int may come out here, including a negative number or a repeat of an earlier value.
        notiCount = new Random().nextInt();
        // The flag is stored even when the checks below drop the message.
        App.putBoolean("notisjncnvk", true);


        // A message with act "userIdSkip" skips both checks below; any other act needs a logged-in
        // user.
        if (!model.act.equals("userIdSkip")) {
            if (!App.isUserLoggedIn()) {
                return;
            }
        }

        if (!model.act.equals("userIdSkip")) {
            // For example, a push addressed to user 7 is dropped on a device where user 42 is
            // logged in.
            if (mainMOdel.users.id != model.user_id) {
                return;
            }
        }

        CharSequence name = getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        Intent notificationIntent = new Intent(getApplicationContext(), MainHomeActivity.class);

        // CLEAR_TOP reuses an existing MainHomeActivity and finishes the activities above it
        // instead of stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // An empty or malformed img value throws MalformedURLException, which is an IOException,
        // so it ends here with no image. The download blocks the calling thread until it finishes.
        try {
            URL url = new URL(model.img);
            try (InputStream in = url.openConnection().getInputStream()) {
                largeIcon2 = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            largeIcon2 = null;
            e.printStackTrace();
        }


        // The bundled logo is used as the large icon on the pre-O path.
        Bitmap b = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo);


        RemoteViews customNotification = new RemoteViews(getPackageName(), R.layout.notification_remote_view);
        customNotification.setTextViewText(R.id.heading, model.title);
        customNotification.setTextColor(R.id.heading, Color.parseColor(themeModel.c_heading));
        customNotification.setTextColor(R.id.body, Color.parseColor(themeModel.c_bodytext));

        customNotification.setTextViewText(R.id.body, model.content);

        boolean isLink = false;
        String url = "";

        // Find the first web link in the message body
        String[] s = model.content.split(" ");
        for (String items : s) {
            if (Patterns.WEB_URL.matcher(items).matches()) {
                isLink = true;
                url = items;
                break;
            }
        }

        customNotification.setImageViewBitmap(R.id.image, largeIcon2);

        // A per-notification request code keeps earlier pending intents valid while their
        // notifications stay in the tray.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), notiCount, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A tap on a notification with a link opens the link instead of the app
        if (isLink && !url.equals("")) {
            if (!url.matches("(?i)^(https?|rtsp)://.*")) {
                url = "http://" + url;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Reuses the same request code, so this link intent takes the place of the app intent
            // built above.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), notiCount, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        customNotification.setImageViewBitmap(R.id.image, largeIcon2);

        final NotificationCompat.Builder mBuilder;

        // From API 26 on, a notification must name a channel, so the channel is created here
        // before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification n;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // With no image the notification uses expandable body text; otherwise it uses a
            // big-picture layout with largeIcon2, which is null if the download failed.
            if (model.img.equals("")) {
                n = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.sml_logo)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(model.title)
                        .setContentText(model.content)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(model.content))
                        .setContentIntent(pendingIntent)
                        .setChannelId(CHANNEL_ID).build();
            } else {
                // This branch uses the platform builder with its BigPictureStyle rather than the
                // compat builder.
                n = new Notification.Builder(this, CHANNEL_ID)
                        .setContentTitle(model.title)
                        .setContentText(model.content)
                        .setSmallIcon(R.drawable.sml_logo)
                        .setLargeIcon(largeIcon)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(largeIcon2)
                                .setBigContentTitle(model.title)
                                .setSummaryText(model.content))
                        .setContentIntent(pendingIntent)
                        .setChannelId(CHANNEL_ID).build();
            }

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel has to exist before notify, or the system does not show the
            // notification.
            mNotificationManager.createNotificationChannel(mChannel);

            // Each post takes the current counter value as its id, and the counter is then
            // incremented so the next post does not overwrite this one.
            mNotificationManager.notify(Constants.notifyID, n);
            Constants.notifyID = Constants.notifyID + 1;

        } else {
            if (model.img.equals("")) {
                mBuilder =
                        new NotificationCompat.Builder(App.context)
                                .setContentTitle(model.title)
                                .setContentText(model.content)
                                .setLargeIcon(largeIcon)
                                .setLargeIcon(b)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.sml_logo)
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(model.content))
                                .setSound(alarmSound)
                ;
            } else {
                mBuilder =
                        new NotificationCompat.Builder(App.context)
                                .setContentTitle(model.title)
                                .setContentText(model.content)
                                .setLargeIcon(largeIcon)
                                .setLargeIcon(b)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.sml_logo)
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(largeIcon2)
                                        .setSummaryText(model.content));


            }
            mBuilder.setPriority(10);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


            notificationManager.notify(Constants.notifyID, mBuilder.build());

            Constants.notifyID = Constants.notifyID + 1;
        }


    }

    /**
     * Registers CHANNEL_ID at low importance with a fixed name and description on API 26 and
     * later, and does nothing on earlier versions.
     */
    private void initChannel() {

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = "Channel name";
            String Description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            return;
        }
    }

    /**
     * Puts the three strings into the extras "msg", "act" and "titel" and sends the broadcast with
     * ACTION_STRING_SERVICE. setPackage limits delivery to receivers inside this app.
     */
    private void sendBroadcast(String raceId, String horseId, String titel) {
        Intent new_intent = new Intent();
        new_intent.putExtra("msg", raceId);
        new_intent.putExtra("act", horseId);
        new_intent.putExtra("titel", titel);
        new_intent.setAction(ACTION_STRING_SERVICE);
        new_intent.setPackage(getPackageName());
        sendBroadcast(new_intent);
    }
}
