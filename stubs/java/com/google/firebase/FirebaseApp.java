/*
 * Stand-in for the Firebase core library's FirebaseApp, used by the app's SplashActivity:
 * FirebaseApp.initializeApp(Context). It keeps the application context, which the
 * FirebaseInstanceId stand-in uses to store this install's token.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static volatile Context appContext;

    private FirebaseApp() {
    }

    /** Readies the stand-in: remembers the application context. */
    public static FirebaseApp initializeApp(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new FirebaseApp();
    }

    /**
     * The application context given to initializeApp, or, where nothing called it yet, the
     * running process's Application; null when neither can be had.
     */
    public static Context getApplicationContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception ignored) {
                // no running Application to be had
            }
        }
        return appContext;
    }
}
