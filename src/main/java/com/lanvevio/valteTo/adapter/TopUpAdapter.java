/*
 * Lists top-up offers from a list of TopUpModel, one card per offer, with its name as a heading
 * and a line giving the credit amount and price. Text colors and the credit wording come from the
 * static App.themeModel, which is read on every bind, so it must be set before the list is shown.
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
import com.lanvevio.valteTo.models.TopUpModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class TopUpAdapter extends RecyclerView.Adapter {
    List<TopUpModel> list;
    Context context;
    public TopUpAdapter(Context context, List<TopUpModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offer, viewGroup, false);

        return new ViewHolderItemNew(v);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

        // Builds the line from credit, the theme's credit_text_custom and price. For example,
        // credit 100, text "Coins" and price 5 give "100 Coins for  5 only", with two spaces as
        // the literal has them.
        holder.name.setText(list.get(i).credit+" "+App.themeModel.credit_text_custom+" for  "+list.get(i).price+" only");
        holder.name.setTextColor(Color.parseColor(App.themeModel.c_bodytext));
        holder.heading.setTextColor(Color.parseColor(App.themeModel.c_heading));
        holder.heading.setText(list.get(i).name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name;
        TextView heading;
        TextView rev;
        TextView rdm;
        ImageView go;
        LinearLayout tot_view;
        public ViewHolderItemNew(@NonNull View itemView) {
            super(itemView);
            // The line text goes to the view with id info, not to one with id name.
            name = itemView.findViewById(R.id.info);
            heading = itemView.findViewById(R.id.heading);
        }
    }
}
