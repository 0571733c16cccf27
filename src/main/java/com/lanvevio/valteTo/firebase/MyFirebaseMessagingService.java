/*
 * Handles incoming Firebase data messages, turning each into a PushModel built from the data map
 * entries title, body, act, user_id and img. The acts creditsRedeemed and couponRedeemed are
 * re-sent as an in-app broadcast, and every other act goes to sendNotification. That method drops
 * the message unless act is userIdSkip or a user is logged in whose id equals user_id. For a
 * notification that is shown, it downloads the img bitmap and looks for a web link in the body to
 * decide whether a tap opens the browser or MainHomeActivity. It builds a channel-based
 * notification on Android O and later, or a compat one before that, and each notification takes
 * the shared Constants.notifyID, which is then incremented.
 */
package com.lanvevio.valteTo.firebase;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.MainHomeActivity;
import com.lanvevio.valteTo.models.PushModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = "MyFMService";
  public int notiCount = 0;
  public static final String KEY_PREV_NOTI_BODY = "KEY_PREV_NOTI_BODY";
  /**
   * Action set on the redemption broadcast. Receivers must filter on this value to get those
   * messages.
   */
  public static final String ACTION_STRING_SERVICE = "ToService";
  ThemeModel themeModel;

  UserDetailsMainMOdel mainMOdel;
  /**
   * largeIcon2 holds the image downloaded for the current message and is overwritten on each call.
   */
  Bitmap largeIcon, largeIcon2;
  /**
   * One channel id for every notification this service posts on Android O and later.
   */
  String CHANNEL_ID = "my_channel_01";
  NotificationManager notificationManager;
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    Log.e("Push", " Received ***");

    Log.e("totalPush", new Gson().toJson(remoteMessage.getData()));
    // Loaded per message because its heading and body colors are parsed later in sendNotification.
    themeModel = App.getMyTheme();

    PushModel pushModel = new PushModel();
    // user_id must be present and numeric. Otherwise Integer.parseInt throws NumberFormatException
    // and handling of this message ends before any routing.
    pushModel = new PushModel(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("act"), Integer.parseInt(remoteMessage.getData().get("user_id")), remoteMessage.getData().get("img"));

    Log.e("PushRecieved", new Gson().toJson(pushModel));
    // act must be present, since equals is called on it directly. The two redemption acts never
    // reach the notification path.
    if (remoteMessage.getData().get("act").equals("creditsRedeemed") || remoteMessage.getData().get("act").equals("couponRedeemed")) {
      sendBroadcast(pushModel.content, pushModel.act, pushModel.title);
    } else {
      sendNotification(pushModel);
    }


  }

  public void sendNotification(PushModel pushModel) {
    mainMOdel = App.getUserDetails();
    notiCount = new Random().nextInt();
    // The flag is stored before the user checks below, so it is set even for messages that end up
    // not shown.
    App.putBoolean("notisjncnvk", true);

    // userIdSkip bypasses both checks. For any other act, a logged-in user with a matching id is
    // required, so a push with user_id 7 reaching a device logged in as user 42 is dropped.
    if (!pushModel.act.equals("userIdSkip") && !App.isUserLoggedIn()) {
      return;
    }
    if (!pushModel.act.equals("userIdSkip") && mainMOdel.users.id != pushModel.user_id) {
      return;
    }

    CharSequence name = getString(R.string.app_name);
    int importance = NotificationManager.IMPORTANCE_HIGH;
    Intent intent = new Intent(getApplicationContext(), MainHomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    try {

      // The image is fetched in the message callback itself. An empty or malformed img throws
      // MalformedURLException, an IOException, which is caught and clears largeIcon2.
      URL url = new URL(pushModel.img);
      InputStream in = url.openConnection().getInputStream();
      try {
        largeIcon2 = BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }

    } catch (IOException e) {
      largeIcon2 = null;
      e.printStackTrace();
    }

    // The app logo, used as the large icon only on the pre-O branch.
    Bitmap icon = BitmapFactory
            .decodeResource(getApplicationContext().getResources(), R.drawable.logo);
    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_remote_view);
    contentView.setTextViewText(R.id.heading, pushModel.title);
    contentView.setTextColor(R.id.heading, Color.parseColor(themeModel.c_heading));
    contentView.setTextColor(R.id.body, Color.parseColor(themeModel.c_bodytext));
    contentView.setTextViewText(R.id.body, pushModel.content);
    String urllink = "";
    boolean containsLink = false;
    // The body is split on single spaces, and the first token matching Patterns.WEB_URL becomes
    // the link. Any later links are ignored.
    String[] var = pushModel.content.split(" ");
    for (String item : var) {
      Pattern p = Patterns.WEB_URL;
      Matcher m = p.matcher(item);
      if (m.matches()) {
        containsLink = true;
        urllink = item;
        break;
      }
    }
    contentView.setImageViewBitmap(R.id.image, largeIcon2);
    // The default tap target is MainHomeActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses
    // one PendingIntent for equal intents and updates its extras instead of creating another.
    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
    );
    if (containsLink && !urllink.equals("")) {
      if (!urllink.matches("(?i)^(https?|rtsp)://.*")) {
        urllink = "http://" + urllink;
      }
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urllink));
      pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    // set icon
    contentView.setImageViewBitmap(R.id.image, largeIcon2);
    // Android O and later require a channel, which is created below before notify with the high
    // importance chosen above.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
      Notification noti;

      // An empty img selects the big text style. Any other value selects a big picture style
      // showing largeIcon2, which is null when the download failed.
      if (pushModel.img.equals("")) {
        noti = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.sml_logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(pushModel.title)
                .setContentText(pushModel.content)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(pushModel.content))
                .setContentIntent(pendingIntent)
                .setChannelId(CHANNEL_ID)
                .build();
      } else {
        noti = new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(pushModel.title)
                .setContentText(pushModel.content)
                .setSmallIcon(R.drawable.sml_logo)
                .setLargeIcon(largeIcon)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setStyle(
                        new Notification.BigPictureStyle()
                                .bigPicture(largeIcon2)
                                .setBigContentTitle(pushModel.title)
                                .setSummaryText(pushModel.content)
                )
                .setContentIntent(pendingIntent)
                .setChannelId(CHANNEL_ID)
                .build();

      }

      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // Recreating an existing channel id keeps the user's settings for it, so this runs on every
      // message.
      notificationManager.createNotificationChannel(mChannel);
      notificationManager.notify(Constants.notifyID, noti);
      // Static counter advanced after each notify, so the next notification gets a new id instead
      // of replacing this one.
      Constants.notifyID++;

    } else {
      NotificationCompat.Builder mBuilder;
      if (pushModel.img.equals("")) {
        // The later setLargeIcon(icon) replaces largeIcon, so the app logo is the large icon on
        // this branch.
        mBuilder = new NotificationCompat.Builder(App.context)
                .setContentTitle(pushModel.title)
                .setContentText(pushModel.content)
                .setLargeIcon(largeIcon)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.sml_logo)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(pushModel.content))
                .setSound(defaultSoundUri);
      } else {
        mBuilder = new NotificationCompat.Builder(App.context)
                .setContentTitle(pushModel.title)
                .setContentText(pushModel.content)
                .setLargeIcon(largeIcon)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.sml_logo)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(largeIcon2)
                        .setSummaryText(pushModel.content));


      }
      mBuilder.setPriority(10);
      // The pre-O path posts without a channel but uses the same shared id counter.
      NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(Constants.notifyID, mBuilder.build());
      Constants.notifyID++;
    }

  }

  private void initChannel() {

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Channel name", NotificationManager.IMPORTANCE_LOW);
    mChannel.setDescription("Channel description");
    mNotificationManager.createNotificationChannel(mChannel);
  }

  /**
   * Packs msg, act and the title, under the key titel, into an intent with action ToService.
   * Listeners must read those exact keys.
   */
  private void sendBroadcast(String msg, String key, String title) {
    Intent new_intent = new Intent();
    new_intent.putExtra("msg", msg);
    new_intent.putExtra("act", key);
    new_intent.putExtra("titel", title);
    new_intent.setAction(ACTION_STRING_SERVICE);
    sendBroadcast(new_intent);
  }
}
