/*
 * Stand-in for the Android Image Cropper library's CropImageView, of which the app's EditProfile,
 * ProfileActivity and SignUpActivity use only the Guidelines enum (CropImageView.Guidelines.ON),
 * passed to CropImage.activity().setGuidelines(..). The stand-in has no crop view of its own.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** When crop guidelines would show. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
