/*
 * Shows credit entries, each row giving an ExpireMOdel's points and its valid_till date formatted
 * by BaseActivity.getDateThFormat, both in the theme's body-text colour. Unlike the other lists
 * here, it reads the theme straight from the App.themeModel field rather than through
 * App.getMyTheme, so whatever that field holds when a row is created colours it. Rows only display
 * data and take no clicks.
 */
package com.lanvevio.valteTo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.BaseActivity;
import com.lanvevio.valteTo.models.ExpireMOdel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class CreditsAdapter extends RecyclerView.Adapter {
    Context context;
    List<ExpireMOdel> list;
    ThemeModel themeModel;

    public CreditsAdapter(Context context, List<ExpireMOdel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_credits, viewGroup, false);
        // Binds dereference themeModel, so App.themeModel must be set before the first row is
        // created or onBindViewHolder fails on it.
        themeModel = App.themeModel;
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolderItemNew viewHolderItem = (ViewHolderItemNew) viewHolder;
        final ExpireMOdel model = list.get(position);
        viewHolderItem.credits_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItem.date.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItem.credits_tv.setText(model.points);
        // The raw valid_till value goes through BaseActivity.getDateThFormat before display, so
        // the input format it accepts is decided there.
        viewHolderItem.date.setText(BaseActivity.getDateThFormat(model.valid_till));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView credits_tv;
        TextView rdm;
        TextView rev;
        LinearLayout tot_view;
        ImageView go;
        TextView date;

        /**
         * Only credits_tv and date are looked up here; the other view fields stay null until
         * something assigns them.
         */
        public ViewHolderItemNew(View itemView) {
            super(itemView);
            credits_tv = (TextView) itemView.findViewById(R.id.credits_tv);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
