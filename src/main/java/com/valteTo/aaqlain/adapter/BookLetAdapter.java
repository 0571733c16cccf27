/*
 * Lists booklets by name and coupon summary, and opens BookletCouponList for the tapped booklet.
 * The theme cached in onCreateViewHolder colours each bound row. The tap handler serialises the
 * whole BookletItem to JSON with Gson, so the next screen receives it as a single string extra.
 */
package com.valteTo.aaqlain.adapter;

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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.BookletCouponList;
import com.valteTo.aaqlain.models.BookletItem;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.gson.Gson;

import java.util.List;

public class BookLetAdapter extends RecyclerView.Adapter {
    Context context;
    List<BookletItem> booklets;
    ThemeModel themeModel;
    public BookLetAdapter(Context context, List<BookletItem> booklets) {
        this.context = context;
        this.booklets = booklets;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booklet, parent, false);
        // Read when a holder is created, which RecyclerView does before any bind that uses this
        // field.
        themeModel = App.getMyTheme();
        return new BookLetAdapter.ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        BookLetAdapter.ViewHolderItemNew viewHolderItemNew = (BookLetAdapter.ViewHolderItemNew)viewHolder;
        viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
        viewHolderItemNew.name.setText(booklets.get(position).booklet_name);
        // Builds the summary from two model fields; for example, 10 coupons and a value of 500
        // give "10 Coupons for 500 only".
        viewHolderItemNew.info.setText(booklets.get(position).no_of_coupons+" Coupons for "+booklets.get(position).booklet_value+" only");
        viewHolderItemNew.rootvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the adapter's context, so the context passed in
                // must be able to start activities without FLAG_ACTIVITY_NEW_TASK, as an Activity
                // can.
                Intent intent = new Intent(context,BookletCouponList.class);
                // The receiving activity must read the "coupon" extra and parse it back into a
                // BookletItem. Gson names the JSON keys after the model's fields.
                intent.putExtra("coupon",new Gson().toJson(booklets.get(position)));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return booklets.size();
    }

    public static class ViewHolderItemNew extends RecyclerView.ViewHolder {
          LinearLayout rootvw;
        TextView name,info;

        public ViewHolderItemNew(View itemView) {
            super(itemView);
            rootvw = itemView.findViewById(R.id.root);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);

        }
    }
}
