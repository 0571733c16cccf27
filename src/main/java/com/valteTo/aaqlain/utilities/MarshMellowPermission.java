package com.valteTo.aaqlain.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Class created for handling permissions in Android M and above versions.
 * Creates the obejct with particular activity
 * Has functions for camera permission check and request
 **/


public class MarshMellowPermission {
    /**
     * Results for the camera request come back to the activity's onRequestPermissionsResult with
     * this code.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE =3;

    Activity activity;

    public MarshMellowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {

        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {

        // When a rationale is due, a toast explains the need before the request dialog is shown
        // again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }
}
