/*
 * Shows the coupons inside one booklet, each row with the coupon name and a "Uses:" count in theme
 * colours. Rows only display data and have no click handling. The theme is read from App when a
 * row view is inflated and used by every later bind.
 */
package com.lanvevio.valteTo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.BookletCoupon;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class BookletListAdapter extends RecyclerView.Adapter {
    ThemeModel themeModel;

    /**
     * Public so callers can reach the list; the constructor replaces this initial empty list with
     * the one passed in, and getItemCount reads whichever list is held at the time.
     */
    public List<BookletCoupon> coupon_details = new ArrayList<>();
    Context context;

    public BookletListAdapter(Context context, List<BookletCoupon> coupon_details) {
        this.context = context;
        this.coupon_details = coupon_details;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booklet_coupon, viewGroup, false);
        themeModel = App.getMyTheme();

        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
        // parseColor throws on a malformed colour string, and themeModel is only set once a row
        // has been created.
        viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
        viewHolderItemNew.name.setText(coupon_details.get(position).coupon_name);
        // Example: a coupon whose uses is 3 shows "Uses: 3".
        viewHolderItemNew.info.setText("Uses: " + coupon_details.get(position).uses);
    }


    @Override
    public int getItemCount() {
        return coupon_details.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the three views are looked up once per
     * inflated row.
     */
    public static class ViewHolderItemNew extends RecyclerView.ViewHolder {

        LinearLayout rootvw;
        TextView name;
        TextView info;

        public ViewHolderItemNew(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            info = (TextView) view.findViewById(R.id.info);
            rootvw = (LinearLayout) view.findViewById(R.id.root);
        }
    }
}
