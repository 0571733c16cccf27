/*
 * Stand-in for the Android Image Cropper library's CropImage, used by the app's EditProfile,
 * ProfileActivity and SignUpActivity: CropImage.activity().setGuidelines(..).start(activity)
 * starts a pick of an image (Intent.ACTION_GET_CONTENT, type image/*) for result under
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE; no cropping is done. In onActivityResult the app reads
 * CropImage.getActivityResult(data): getUri() is the picked image (data.getData()), getError()
 * the error of a failed pick (null on success); CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE is the
 * result code of a failure.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class CropImage {

    /** Request code the pick is started for. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7031;

    /** Result code of a failed pick. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7032;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The outcome of the pick that returned data (which may be null). */
    public static ActivityResult getActivityResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        return new ActivityResult(uri, uri == null ? new Exception("No image was picked") : null);
    }

    public static final class ActivityBuilder {
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Starts the image pick from the activity, for result under the request code. */
        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.e("CropImage", "No app to pick an image with", e);
            }
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The picked image, or null. */
        public Uri getUri() {
            return uri;
        }

        /** Why the pick failed, or null on success. */
        public Exception getError() {
            return error;
        }
    }
}
