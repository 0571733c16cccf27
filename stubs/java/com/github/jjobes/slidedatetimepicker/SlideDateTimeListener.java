/*
 * Stand-in for the SlideDateTimePicker library's SlideDateTimeListener, subclassed anonymously by
 * the app's date-of-birth and anniversary pickers (EditProfile, ProfileActivity, SignUpActivity,
 * HomeFragment, ProfileFragment): onDateTimeSet(Date) on OK, onDateTimeCancel() on cancel.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    /** The date picked, when the user confirms. */
    public abstract void onDateTimeSet(Date date);

    /** The dialog was cancelled; does nothing unless overridden. */
    public void onDateTimeCancel() {
    }
}
