/*
 * Shows the details of one promo code in a bottom sheet, reading every value from static fields of
 * PromosTab, so those fields must be filled before the view is created. Nothing is kept in the
 * instance state, so a recreated sheet shows whatever those fields hold at that moment. Texts take
 * colours from the app theme, and the close icon dismisses the sheet.
 */
package com.valteTo.aaqlain.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.BaseActivity;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

public class BottomSheetFragmentPROMO extends BottomSheetDialogFragment {

    TextView promo_code, promo_tc, promo_name, day, tnc_name, time, year;
    ImageView cancel;
    ThemeModel themeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_promo, container, false);

        themeModel = App.getMyTheme();

        promo_code = (TextView) view.findViewById(R.id.promo_code);
        promo_name = (TextView) view.findViewById(R.id.promo_name);
        tnc_name = (TextView) view.findViewById(R.id.tnc_name);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        promo_tc = (TextView) view.findViewById(R.id.tnc);
        time = (TextView) view.findViewById(R.id.time);
        year = (TextView) view.findViewById(R.id.year);
        day = (TextView) view.findViewById(R.id.day);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Values come from PromosTab's static fields rather than from fragment arguments.
        promo_code.setText(PromosTab.promoCode);
        promo_name.setText(PromosTab.promoName);
        promo_tc.setText(PromosTab.promoTC);
        time.setText(PromosTab.validTym);
        // The expiry date is formatted by BaseActivity.getDateThFormat and prefixed with "Expires
        // on ".
        year.setText("Expires on " + BaseActivity.getDateThFormat(PromosTab.validYear));
        day.setText(PromosTab.validDay);


        // Headings and body text take separate theme colours; Color.parseColor throws if a theme
        // value is not a valid colour string.
        promo_name.setTextColor(Color.parseColor(themeModel.c_heading));
        promo_code.setTextColor(Color.parseColor(themeModel.c_heading));
        time.setTextColor(Color.parseColor(themeModel.c_bodytext));
        day.setTextColor(Color.parseColor(themeModel.c_bodytext));
        year.setTextColor(Color.parseColor(themeModel.c_bodytext));
        promo_tc.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc_name.setTextColor(Color.parseColor(themeModel.c_heading));

        return view;
    }
}
