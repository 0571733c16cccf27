/*
 * Shows one reward coupon in a bottom sheet. It is filled from static fields of RewardTAb, which
 * must be set before the view is created, and coloured with the heading and body colours from
 * App's theme. The close icon dismisses the sheet.
 */
package com.valteTo.aaqlain.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

public class BottomSheetFragmentReward extends BottomSheetDialogFragment {

    TextView coupon_name,day,tnc_name,tnc,tym,year;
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
        // The link mask is set before setText so URLs and phone numbers in the terms become links
        // as the text is assigned.
        tnc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        tnc.setText(RewardTAb.TnC);
        day.setText(RewardTAb.validDay);
        // validYear is shown as a count of days: a value of 30 reads "Valid for 30 Days".
        year.setText("Valid for "+RewardTAb.validYear + " Days");
        tym.setText(RewardTAb.validTym);
        coupon_name.setText(RewardTAb.coupon_name);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Headings use the theme's heading colour and the remaining texts its body colour; an
        // invalid colour string makes Color.parseColor throw.
        coupon_name.setTextColor(Color.parseColor(themeModel.c_heading));
        tym.setTextColor(Color.parseColor(themeModel.c_bodytext));
        day.setTextColor(Color.parseColor(themeModel.c_bodytext));
        year.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc_name.setTextColor(Color.parseColor(themeModel.c_heading));

        return view;
    }
}
