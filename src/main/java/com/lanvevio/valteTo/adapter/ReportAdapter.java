/*
 * Renders passbook entries as striped table rows. Each column is shown or hidden depending on
 * whether the theme's passbook_params_permission contains a key such as "date" or "credits". The
 * theme comes from App.getMyTheme when a holder is created, and creation always comes before that
 * holder is bound, so binding can rely on themeModel. Every column except the comment also has a
 * mar view that is toggled together with its text view. Amounts, dates and time go through the
 * formatting helpers in App.
 */
package com.lanvevio.valteTo.adapter;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.PassBookModel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter {
    Context context;
    List<PassBookModel> list;
    /**
     * Shared by every row and replaced each time a holder is created, so any later bind uses the
     * newest theme for whichever row it fills.
     */
    ThemeModel themeModel;
    boolean isHide;

    public ReportAdapter(Context reportActivityNew, List<PassBookModel> list) {
        this.context = reportActivityNew;
        this.list = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
        // Read again for each new holder, so a theme change made between creations reaches every
        // row bound afterwards.
        themeModel = App.getMyTheme();
        return new OverviewEmailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final OverviewEmailViewHolder viewHolderItemNew = (OverviewEmailViewHolder) viewHolder;
        // Even positions get report_color1 and odd ones white, so rows 0, 2 and 4 are tinted and
        // rows 1, 3 and 5 are white. Both branches set a color, so a recycled row never keeps the
        // stripe of its previous position.
        if (position % 2 == 0) {
            viewHolderItemNew.mainView.setBackgroundColor(ContextCompat.getColor(context, R.color.report_color1));
        } else {
            viewHolderItemNew.mainView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // All eight text views share the body text color. parseColor throws if the theme string is
        // not a valid color.
        viewHolderItemNew.tv_1.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_2.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_3.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_4.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_5.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_6.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_7.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.tv_time.setTextColor(Color.parseColor(themeModel.c_bodytext));


        // Every block sets both branches, so a recycled row never keeps a column the theme now
        // hides. Keys do not follow view numbering: "date" drives tv_1 and mar1, "credits" drives
        // tv_5 and mar6, and "validity" drives tv_4 and mar5.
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


        // "bill_amt" drives tv_2 and mar3, "bill_num" drives tv_3 and mar4, and "type" drives tv_6
        // and mar7.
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
        // The comment column has no paired mar view, so only tv_7 is toggled.
        if (themeModel.passbook_params_permission.contains("comment")) {
            viewHolderItemNew.tv_7.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_7.setVisibility(View.GONE);
        }
        // "time" drives tv_time together with mar2.
        if (themeModel.passbook_params_permission.contains("time")) {
            viewHolderItemNew.tv_time.setVisibility(View.VISIBLE);
            viewHolderItemNew.mar2.setVisibility(View.VISIBLE);
        } else {
            viewHolderItemNew.tv_time.setVisibility(View.GONE);
            viewHolderItemNew.mar2.setVisibility(View.GONE);
        }

        // A date that is empty or has no non-zero digit, such as "0000-00-00", shows "-" instead
        // of being formatted.
        // date must not be null, or matches throws.
        if (list.get(position).date.matches(".*[1-9].*")) {
            viewHolderItemNew.tv_1.setText(App.getDataTHformat(list.get(position).date));
        } else {
            viewHolderItemNew.tv_1.setText("-");
        }

        // bill_amt and credit are raw strings passed through App.getCurrencyStyle for display.
        viewHolderItemNew.tv_2.setText(App.getCurrencyStyle(list.get(position).bill_amt));
        viewHolderItemNew.tv_3.setText(list.get(position).bill_num);
        // validity follows the same empty or all-zero rule as date and must not be null either.
        if (list.get(position).validity.matches(".*[1-9].*")) {
            viewHolderItemNew.tv_4.setText(App.getDataTHformat(list.get(position).validity));
        } else {
            viewHolderItemNew.tv_4.setText("-");
        }

        viewHolderItemNew.tv_5.setText(App.getCurrencyStyle(list.get(position).credit));
        // type and comment are shown as stored, with no formatting.
        viewHolderItemNew.tv_6.setText(list.get(position).type);
        viewHolderItemNew.tv_7.setText(list.get(position).comment);
        // time is converted to an AM/PM form by App.getTimeInAM_PM.
        viewHolderItemNew.tv_time.setText(App.getTimeInAM_PM(list.get(position).time));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class OverviewEmailViewHolder extends RecyclerView.ViewHolder {
        TextView Nmae, tv_bill, tv_bill_amt, tv_crdt, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_time;
        /**
         * Each mar view is found by the matching margin_v id with the same number and is shown or
         * hidden together with its column.
         */
        View mar1, mar2, mar3, mar4, mar5, mar6, mar7;
        ImageView delete;

        LinearLayout mainView;

        public OverviewEmailViewHolder(View itemView) {
            super(itemView);
            // mainView is the row container that receives the alternating background.
            mainView = itemView.findViewById(R.id.mainvw);

            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_5 = itemView.findViewById(R.id.tv_5);
            tv_6 = itemView.findViewById(R.id.tv_6);
            tv_7 = itemView.findViewById(R.id.tv_7);
            tv_time = itemView.findViewById(R.id.tv_time);

            mar1 = itemView.findViewById(R.id.margin_v1);
            mar2 = itemView.findViewById(R.id.margin_v2);
            mar3 = itemView.findViewById(R.id.margin_v3);
            mar4 = itemView.findViewById(R.id.margin_v4);
            mar5 = itemView.findViewById(R.id.margin_v5);
            mar6 = itemView.findViewById(R.id.margin_v6);
            mar7 = itemView.findViewById(R.id.margin_v7);

        }

    }
}
