/*
 * Lists credit entries with their points and expiry date, one item_credits row per ExpireMOdel.
 * The theme is taken from App.themeModel when a holder is created and used at bind time for the
 * text colour of both fields. The valid_till value is reformatted by BaseActivity.getDateThFormat
 * before display.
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
import com.valteTo.aaqlain.activities.BaseActivity;
import com.valteTo.aaqlain.models.ExpireMOdel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class CreditsAdapter  extends RecyclerView.Adapter {

    Context context;
    List<ExpireMOdel> list;
    ThemeModel themeModel;
    public CreditsAdapter(Context context, List<ExpireMOdel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credits, parent, false);
        // Reads the App field directly rather than through App.getMyTheme, as the other adapters
        // do.
        themeModel = App.themeModel;
        return new CreditsAdapter.ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CreditsAdapter.ViewHolderItemNew viewHolderItem = (CreditsAdapter.ViewHolderItemNew)viewHolder;
        ExpireMOdel model = list.get(position);
        // Both texts share the body-text colour; these rows use no heading colour.
        viewHolderItem.credits_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItem.date.setTextColor(Color.parseColor(themeModel.c_bodytext));
 viewHolderItem.credits_tv.setText(model.points);
            // The raw valid_till value goes through getDateThFormat, so the input format it
            // expects is set by that method.
            viewHolderItem.date.setText(BaseActivity.getDateThFormat(model.valid_till));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        LinearLayout tot_view;
        TextView credits_tv,date,rdm,rev;
        ImageView go;
        /**
         * Looks up only the two views that onBindViewHolder fills.
         */
        public ViewHolderItemNew(View itemView) {
            super(itemView);
            credits_tv = itemView.findViewById(R.id.credits_tv);
       date = itemView.findViewById(R.id.date);
        }
    }
}
