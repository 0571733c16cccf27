/*
 * Shows the coupons of one booklet as read-only rows giving each coupon's name and use count. The
 * rows are coloured from the theme cached when a holder is created. They have no click handling,
 * and both getItemCount and onBindViewHolder read the public coupon_details list.
 */
package com.valteTo.aaqlain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.BookletCoupon;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class BookletListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Replaced by the constructor's list, so the adapter shows the caller's list itself and not a
     * copy.
     */
    public List<BookletCoupon> coupon_details = new ArrayList<>();
    ThemeModel themeModel;
    public BookletListAdapter(Context context, List<BookletCoupon> coupon_details) {
        this.context = context;
        this.coupon_details = coupon_details;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booklet_coupon, parent, false);
        // Cached for onBindViewHolder, which runs only after at least one holder has been created.
        themeModel = App.getMyTheme();
        return new BookletListAdapter.ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        BookletListAdapter.ViewHolderItemNew viewHolderItemNew = (BookletListAdapter.ViewHolderItemNew)viewHolder;
        // Both colours are parsed with Color.parseColor, which throws on a malformed theme string.
        viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
        viewHolderItemNew.name.setText(coupon_details.get(position).coupon_name);
        // Prefixes the count, so a coupon with 3 uses reads "Uses: 3".
        viewHolderItemNew.info.setText("Uses: "+coupon_details.get(position).uses);
    }

    @Override
    public int getItemCount() {
        return coupon_details.size();
    }
    public static class ViewHolderItemNew extends RecyclerView.ViewHolder {
        LinearLayout rootvw;
        TextView name,info;

        public ViewHolderItemNew(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
            rootvw = itemView.findViewById(R.id.root);
        }
    }
}
