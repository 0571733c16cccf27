/*
 * Stand-in for the CountryCodePicker view used by the app's LoginActivity (R.id.contry_picker in
 * its login layout): a TextView showing the selected country's calling code. The selection starts
 * at India (+91); getSelectedCountryName() and getSelectedCountryCode() read it, and
 * setCcpClickable(boolean) turns picking on and off. When clickable, a click opens a short list of
 * countries that changes the selection.
 */
package com.hbb120;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    private static final String[] NAMES = {
            "India", "United Arab Emirates", "United Kingdom", "United States", "Singapore"};
    private static final String[] CODES = {"91", "971", "44", "1", "65"};

    private int selected = 0;
    private boolean ccpClickable = true;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showSelection();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ccpClickable) {
                    openList();
                }
            }
        });
    }

    /** Whether a click opens the country list. */
    public void setCcpClickable(boolean clickable) {
        ccpClickable = clickable;
        setClickable(clickable);
    }

    public String getSelectedCountryName() {
        return NAMES[selected];
    }

    /** The selected country's calling code, without "+". */
    public String getSelectedCountryCode() {
        return CODES[selected];
    }

    private void showSelection() {
        setText("+" + CODES[selected]);
    }

    private void openList() {
        String[] items = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            items[i] = NAMES[i] + " (+" + CODES[i] + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        showSelection();
                    }
                })
                .show();
    }
}
