/*
 * Fills item_offer rows with the top-up offers it is given, one row per list entry. Each row shows
 * the offer name as its heading. Below it is an info line built from the credit amount, the
 * theme's custom credit label and the price. Text colours come from the global App.themeModel at
 * bind time.
 */
package com.valteTo.aaqlain.adapter;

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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.TopUpModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class TopUpAdapter extends RecyclerView.Adapter {


    Context context;
    List<TopUpModel> list;

    public TopUpAdapter(Context context, List<TopUpModel> list) {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offer, viewGroup, false);
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
        // With credit 50, credit_text_custom "Coins" and price 5, this produces "50 Coins for  5
        // only", with two spaces before the price because " for " is followed by another " ".
        holder.name.setText(list.get(i).credit + " " + App.themeModel.credit_text_custom + " for " + " " + list.get(i).price + " only");
        // App.themeModel must already be loaded before any row binds, and Color.parseColor throws
        // on a malformed colour string.
        holder.name.setTextColor(Color.parseColor(App.themeModel.c_bodytext));
        holder.heading.setTextColor(Color.parseColor(App.themeModel.c_heading));
        holder.heading.setText(list.get(i).name);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only name, which maps to R.id.info, and heading are looked up; the remaining fields stay
     * null.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name, rdm, rev, heading;
        ImageView go;
        LinearLayout tot_view;


        public ViewHolderItemNew(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.info);
            heading = (TextView) itemView.findViewById(R.id.heading);

        }
    }
}
