/*
 * Wraps an Activity to check and request the CAMERA runtime permission. Callers check first with
 * checkPermissionForCamera and call requestPermissionForCamera when it returns false; the outcome
 * reaches the activity's onRequestPermissionsResult tagged with CAMERA_PERMISSION_REQUEST_CODE.
 */
package com.lanvevio.valteTo.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshMellowPermission {


    /**
     * The activity matches this value in onRequestPermissionsResult to know the result belongs to
     * the camera request.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;

    Activity activity;

    public MarshMellowPermission(Activity activity) {
        this.activity = activity;
    }


    // Function to check and request permission
    public boolean checkPermissionForCamera() {
        // Only PERMISSION_GRANTED returns true; a denied permission returns false.
        int resultCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (resultCamera == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForCamera() {


        // When a rationale is due, a toast explains the need before the request dialog is shown
        // again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        }
        // The request is made whether or not the rationale toast was shown.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);


    }


}
