/*
 * Stand-in for the SlideDateTimePicker library's SlideDateTimePicker, used by the app's EditProfile,
 * ProfileActivity, SignUpActivity, HomeFragment and ProfileFragment:
 * new SlideDateTimePicker.Builder(FragmentManager).setListener(..).setInitialDate(..).setMinDate(..)
 * .setMaxDate(..).setIndicatorColor(..).build().show(). show() opens a DialogFragment over the
 * platform's DatePickerDialog, starting at the initial date (or today) and limited to the min and
 * max dates; OK calls the listener's onDateTimeSet(Date), cancel calls onDateTimeCancel().
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    public static final String TAG = "slideDateTimePicker";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final Date minDate;
    private final Date maxDate;
    private final Integer indicatorColor;

    private SlideDateTimePicker(Builder b) {
        fragmentManager = b.fragmentManager;
        listener = b.listener;
        initialDate = b.initialDate;
        minDate = b.minDate;
        maxDate = b.maxDate;
        indicatorColor = b.indicatorColor;
    }

    /** Shows the date dialog. */
    public void show() {
        // This stub offers only a date. The time of day in the returned Date comes from the
        // initial date or the current time, unlike the library's dialog, which also has a page for
        // picking the time.
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate;
        fragment.minDate = minDate;
        fragment.maxDate = maxDate;
        fragment.indicatorColor = indicatorColor;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date minDate;
        private Date maxDate;
        private Integer indicatorColor;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /** Colour of the dialog's buttons. */
        public Builder setIndicatorColor(int indicatorColor) {
            // Here the colour is applied to the dialog's OK and Cancel button text, whereas the
            // library uses it for its tab indicator.
            this.indicatorColor = indicatorColor;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * The dialog itself. Its fields are set by show(); a copy the framework re-creates has none
     * of them, so it starts at today and has no listener to tell.
     */
    public static class DateDialogFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date minDate;
        private Date maxDate;
        private Integer indicatorColor;

        public DateDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            if (initialDate != null) {
                c.setTime(initialDate);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (minDate != null) {
                dialog.getDatePicker().setMinDate(minDate.getTime());
            }
            if (maxDate != null) {
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
            }
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (indicatorColor != null && dialog instanceof DatePickerDialog) {
                DatePickerDialog d = (DatePickerDialog) dialog;
                if (d.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(indicatorColor);
                }
                if (d.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(indicatorColor);
                }
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            if (initialDate != null) {
                c.setTime(initialDate);
            }
            c.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onDateTimeSet(c.getTime());
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }
    }
}
