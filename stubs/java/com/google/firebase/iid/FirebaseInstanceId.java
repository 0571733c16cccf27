/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId, used by the app's LoginActivity,
 * OTPActivity and HomeFragment: FirebaseInstanceId.getInstance().getToken(), sent to the server
 * as firebase_token. The token is this install's: made once (a random UUID), kept in the app's
 * SharedPreferences so it survives restarts, and the same on every call.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This install's token; made on the first call and returned unchanged afterwards. */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        Context context = FirebaseApp.getApplicationContext();
        if (context == null) {
            // No context to store it in: keep it for this process only.
            token = UUID.randomUUID().toString();
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
