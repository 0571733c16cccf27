/*
 * Binds a list of order entries to item_order rows, each showing the entry name in the theme's
 * hyperlink colour beside an icon chosen from that name. Tapping a name dismisses the dialog held
 * in the public field and opens the entry's link with an ACTION_VIEW intent. The theme is read
 * once in the constructor and shared by every bind.
 */
package com.lanvevio.valteTo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.OderModel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {


    Context context;
    List<OderModel> oderModelList;
    ThemeModel themeModel;
    /**
     * Assigned from outside the adapter; every tap on a name dismisses it before the link is
     * opened.
     */
    public Dialog dialog;

    public OrderAdapter(Context context, List<OderModel> oderModelList) {
        this.context = context;
        // The theme is fetched once here, so a theme change after construction is not picked up by
        // later binds.
        themeModel = App.getMyTheme();
        this.oderModelList = oderModelList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        ViewHolderItemNew viewHolderItem = (ViewHolderItemNew) viewHolder;
        viewHolderItem.name.setText(oderModelList.get(i).name);
        viewHolderItem.name.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        // Names are compared ignoring case against two fixed values that each have their own icon;
        // any other name, including an empty one, falls through to the third drawable.
        if (oderModelList.get(i).name.equalsIgnoreCase("Swiggy")) {
            viewHolderItem.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_swigy));
        } else if (oderModelList.get(i).name.equalsIgnoreCase("Zomato")) {
            viewHolderItem.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_zomato));
        } else {
            viewHolderItem.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_foodpand));
        }
        viewHolderItem.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this block ends in the same short toast, whether it comes from
                // dismissing the dialog, parsing the link or finding no activity to handle it.
                try {
                    dialog.dismiss();
                    // Position i is captured when the row is bound, so the link opened belongs to
                    // the entry shown at that bind.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(oderModelList.get(i).link));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Link is not valid", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so the caller must notify the adapter after changing
        // the list.
        return oderModelList.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {

        TextView name;
        TextView date;
        TextView rev;
        TextView rdm;
        ImageView img_icon;
        LinearLayout tot_view;

        public ViewHolderItemNew(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            img_icon = itemView.findViewById(R.id.img_icon);

        }

    }

}
