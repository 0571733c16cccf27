/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, the base of the app's
 * firebase.MyFirebaseMessagingService: an android.app.Service whose onMessageReceived(RemoteMessage)
 * the subclass overrides. No push channel is behind it: a run builds a RemoteMessage and hands it
 * to the service's onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each incoming message; does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
