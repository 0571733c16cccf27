/*
 * Shows a reward coupon's name, terms, time, day and validity length in a bottom sheet, reading
 * them from static fields on RewardTAb that must be set before the view is created. Its text is
 * colored from the current theme, and the close icon dismisses it.
 */
package com.lanvevio.valteTo.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

public class BottomSheetFragmentReward extends BottomSheetDialogFragment {
    TextView day, year, tym, coupon_name, tnc, tnc_name;
    ImageView cancel;
    ThemeModel themeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_rewards, container, false);
        coupon_name = (TextView) view.findViewById(R.id.coupon_name);
        themeModel = App.getMyTheme();
        tnc = (TextView) view.findViewById(R.id.tnc);
        tym = (TextView) view.findViewById(R.id.time);
        tnc_name = (TextView) view.findViewById(R.id.tnc_name);
        year = (TextView) view.findViewById(R.id.year);
        day = (TextView) view.findViewById(R.id.day);
        cancel = (ImageView) view.findViewById(R.id.cancel);

        // Set before setText so that web links and phone numbers in the terms become clickable
        // links.
        tnc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        tnc.setText(RewardTAb.TnC);
        day.setText(RewardTAb.validDay);
        // Unlike the promo sheet, validYear is shown as a count of days, not a date: a value of
        // "30" reads "Valid for 30 Days".
        year.setText("Valid for " + RewardTAb.validYear + " Days");
        tym.setText(RewardTAb.validTym);

        coupon_name.setText(RewardTAb.coupon_name);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Color.parseColor throws on a malformed theme color, so c_heading and c_bodytext must
        // hold valid color strings.
        coupon_name.setTextColor(Color.parseColor(themeModel.c_heading));
            tym.setTextColor(Color.parseColor(themeModel.c_bodytext));
            day.setTextColor(Color.parseColor(themeModel.c_bodytext));
            year.setTextColor(Color.parseColor(themeModel.c_bodytext));
            tnc.setTextColor(Color.parseColor(themeModel.c_bodytext));
            tnc_name.setTextColor(Color.parseColor(themeModel.c_heading));




        return view;

    }
}
