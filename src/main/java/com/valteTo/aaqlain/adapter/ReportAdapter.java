/*
 * Shows passbook entries as table rows, one PassBookModel per row. Each row's columns are date,
 * time, bill amount, bill number, validity, credits, type and comment, and each is shown or hidden
 * by the keys found in the theme's passbook_params_permission. onCreateViewHolder fetches the
 * theme with App.getMyTheme and stores it in a field that onBindViewHolder reads. RecyclerView
 * always creates a holder before binding one, so the field is set before its first use. Dates pass
 * through App.getDataTHformat, amounts through App.getCurrencyStyle and times through
 * App.getTimeInAM_PM. Rows alternate between two background colours by position.
 */
package com.valteTo.aaqlain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.PassBookModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    boolean isHide = false;
    List<PassBookModel> list;
    /**
     * Holds the body text colour and the permission keys used by every bind.
     */
    ThemeModel themeModel;

    public ReportAdapter(Context reportActivityNew, List<PassBookModel> list) {
        this.context = reportActivityNew;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_report, viewGroup, false);
        // The theme is fetched again each time a holder is created, so later binds use the theme
        // current at the last creation.
        themeModel = App.getMyTheme();
        return new OverviewEmailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final OverviewEmailViewHolder viewHolderItemNew = (OverviewEmailViewHolder) viewHolder;
        // Even positions get report_color1 and odd ones white; for example rows 0 and 2 are tinted
        // and row 1 is white. Each bind sets the colour, so a recycled holder never keeps the
        // background of its old row.
        if (i % 2 == 0) {
            viewHolderItemNew.mainView.setBackgroundColor(ContextCompat.getColor(context, R.color.report_color1));
        } else {
            viewHolderItemNew.mainView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // All eight columns use c_bodytext. Color.parseColor throws if that string cannot be
        // parsed.
        viewHolderItemNew.tv_1.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_2.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_3.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_4.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_5.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_6.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_7.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_time.setTextColor(Color.parseColor(themeModel.c_bodytext));

        // A key present in passbook_params_permission shows its column and the mar view bound
        // after it. A missing key sets both to GONE so the other columns close up. The check runs
        // on every bind because holders are reused across rows.
        if (themeModel.passbook_params_permission.contains("date")) {
            viewHolderItemNew.tv_1.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar1.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_1.setVisibility(View.GONE);
            viewHolderItemNew.mar1.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("credits")) {
            viewHolderItemNew.tv_5.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar6.setVisibility(View.VISIBLE);

        } else {
            viewHolderItemNew.tv_5.setVisibility(View.GONE);
            viewHolderItemNew.mar6.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("validity")) {
            viewHolderItemNew.tv_4.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar5.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_4.setVisibility(View.GONE);
            viewHolderItemNew.mar5.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("bill_amt")) {
            viewHolderItemNew.tv_2.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar3.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_2.setVisibility(View.GONE);
            viewHolderItemNew.mar3.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("bill_num")) {
            viewHolderItemNew.tv_3.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar4.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_3.setVisibility(View.GONE);
            viewHolderItemNew.mar4.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("type")) {
            viewHolderItemNew.tv_6.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar7.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_6.setVisibility(View.GONE);
            viewHolderItemNew.mar7.setVisibility(View.GONE);
        }
        // The comment column has no paired mar view, so only its text view is toggled.
        if (themeModel.passbook_params_permission.contains("comment")) {
            viewHolderItemNew.tv_7.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_7.setVisibility(View.GONE);
        }

        if (themeModel.passbook_params_permission.contains("time")) {
            viewHolderItemNew.tv_time.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar2.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_time.setVisibility(View.GONE);
            viewHolderItemNew.mar2.setVisibility(View.GONE);
        }

        // An empty date, or a date with no non-zero digit, shows "-". For example "0000-00-00" shows
        // "-". Other dates are reformatted by App.getDataTHformat.
        if (!list.get(i).date.matches(".*[1-9].*")) {
            viewHolderItemNew.tv_1.setText("-");
        } else {
            viewHolderItemNew.tv_1.setText(App.getDataTHformat(list.get(i).date));
        }

        // bill_amt and credit are formatted by App.getCurrencyStyle. Bill number, type and comment
        // are shown as stored.
        viewHolderItemNew.tv_2.setText(App.getCurrencyStyle(list.get(i).bill_amt));
        viewHolderItemNew.tv_3.setText(list.get(i).bill_num);
        // Validity follows the same rule as the date: empty or with no non-zero digit gives "-".
        if (!list.get(i).validity.matches(".*[1-9].*")) {
            viewHolderItemNew.tv_4.setText("-");
        } else {
            viewHolderItemNew.tv_4.setText(App.getDataTHformat(list.get(i).validity));
        }

        viewHolderItemNew.tv_5.setText(App.getCurrencyStyle(list.get(i).credit));
        viewHolderItemNew.tv_6.setText(list.get(i).type);
        viewHolderItemNew.tv_7.setText(list.get(i).comment);
        // The stored time is converted by App.getTimeInAM_PM before display.
        viewHolderItemNew.tv_time.setText(App.getTimeInAM_PM(list.get(i).time));


    }


    @Override
    public int getItemCount() {
        // Reads the size of the list given to the constructor.
        return list.size();
    }

    public class OverviewEmailViewHolder extends RecyclerView.ViewHolder {
        View mar1, mar2, mar3, mar4, mar5, mar6, mar7;
        TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_time, Nmae, tv_bill, tv_crdt, tv_bill_amt;
        ImageView delete;
        LinearLayout mainView;

        /**
         * Column mapping: tv_1 date, tv_2 bill amount, tv_3 bill number, tv_4 validity, tv_5
         * credits, tv_6 type, tv_7 comment, tv_time time. mar1 to mar7 pair with date, time, bill
         * amount, bill number, validity, credits and type, in that order.
         */
        public OverviewEmailViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.mainvw);
            tv_1 = view.findViewById(R.id.tv_1);
            tv_2 = view.findViewById(R.id.tv_2);
            tv_3 = view.findViewById(R.id.tv_3);
            tv_4 = view.findViewById(R.id.tv_4);
            tv_5 = view.findViewById(R.id.tv_5);
            tv_6 = view.findViewById(R.id.tv_6);
            tv_7 = view.findViewById(R.id.tv_7);
            tv_time = view.findViewById(R.id.tv_time);
            mar1 = view.findViewById(R.id.margin_v1);
            mar2 = view.findViewById(R.id.margin_v2);
            mar3 = view.findViewById(R.id.margin_v3);
            mar4 = view.findViewById(R.id.margin_v4);
            mar5 = view.findViewById(R.id.margin_v5);
            mar6 = view.findViewById(R.id.margin_v6);
            mar7 = view.findViewById(R.id.margin_v7);


        }
    }


}
