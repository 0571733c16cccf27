/*
 * Lists booklets by name, with a line giving the coupon count and value, coloured from the app
 * theme. Tapping a row turns that BookletItem into JSON with Gson and starts BookletCouponList
 * with it under the "coupon" extra, so the receiving screen must parse that key back into a
 * BookletItem. The theme is taken when a row view is created and reused by every later bind.
 */
package com.lanvevio.valteTo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.BookletCouponList;
import com.lanvevio.valteTo.models.BookletItem;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.Gson;

import java.util.List;

public class BookLetAdapter extends RecyclerView.Adapter {

    List<BookletItem> booklets;
    Context context;
    ThemeModel themeModel;


    public BookLetAdapter(Context context, List<BookletItem> booklets) {
        this.context = context;
        this.booklets = booklets;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booklet, viewGroup, false);
        // Binds read themeModel, so they depend on this running first, which RecyclerView does for
        // every holder before binding it.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
        // parseColor throws on a malformed colour string, so both theme colours must be valid.
        viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
        viewHolderItemNew.name.setText(booklets.get(position).booklet_name);
        // Example: 12 coupons and a value of 500 give "12 Coupons for 500 only"; both values are
        // joined into the text as strings, whatever their type.
        viewHolderItemNew.info.setText(booklets.get(position).no_of_coupons + " Coupons for " + booklets.get(position).booklet_value + " only");

        viewHolderItemNew.rootvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookletCouponList.class);
                // The whole item travels as one JSON string because the extra holds text, not the
                // object itself; the key "coupon" is what the next screen has to read.
                intent.putExtra("coupon", new Gson().toJson(booklets.get(position)));
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return booklets.size();
    }

    public static class ViewHolderItemNew extends RecyclerView.ViewHolder {

        TextView name;
        TextView info;
        LinearLayout rootvw;

        public ViewHolderItemNew(View view) {
            super(view);
            rootvw = (LinearLayout) view.findViewById(R.id.root);
            name = (TextView) view.findViewById(R.id.name);
            info = (TextView) view.findViewById(R.id.info);
        }
    }
}
