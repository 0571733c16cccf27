/*
 * Binds a list of order entries into rows, each showing the entry's name in the theme's link
 * colour and an icon chosen from that name. Tapping a name opens the entry's link in whatever app
 * handles it. The adapter keeps the list it was given and reads the theme once, when it is
 * constructed. A dialog supplied from outside is dismissed before any link is opened.
 */
package com.valteTo.aaqlain.adapter;

import android.annotation.SuppressLint;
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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.OderModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {
    Context context;
    ThemeModel themeModel;
    /**
     * This field is public and never set in this class, so the code that creates the adapter
     * supplies it; the click handler dismisses it before starting the link.
     */
    public Dialog dialog;
    List<OderModel> oderModelList;

    public OrderAdapter(Context context, List<OderModel> oderModelList) {

        this.context = context;
        // The theme is read once here, so rows keep the colours that were current when the adapter
        // was built.
        themeModel = App.getMyTheme();

        this.oderModelList = oderModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolderItemNew(view);
    }

    @Override

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ViewHolderItemNew viewHolderItem = (ViewHolderItemNew) holder;

        viewHolderItem.name.setText(oderModelList.get(position).name);
        viewHolderItem.name.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        // Two provider names, compared ignoring case, get their own icons; every other name falls
        // to the third icon.
        if (oderModelList.get(position).name.equalsIgnoreCase("Swiggy")) {
            viewHolderItem.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_swigy));
        } else if (oderModelList.get(position).name.equalsIgnoreCase("Zomato")) {
            viewHolderItem.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_zomato));

        } else
            viewHolderItem.img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_foodpand));

        // The listener captures the position at bind time and reads the link from the list only
        // when tapped. Any exception in the try block ends in the short "Link is not valid" toast,
        // whether it comes from dismissing the dialog, parsing the link or finding no activity to
        // open it.
        viewHolderItem.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(oderModelList.get(position).link));

                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Link is not valid", Toast.LENGTH_SHORT).show();

                }
            }
        });


    }

    @Override
    public int getItemCount() {

        return oderModelList.size();

    }


    public class ViewHolderItemNew extends RecyclerView.ViewHolder {

        /**
         * Only name and img_icon are looked up in the constructor; the other fields stay null.
         */
        TextView name, rev, rdm;
        LinearLayout tot_view;
        ImageView img_icon;

        TextView date;


        public ViewHolderItemNew(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            img_icon = itemView.findViewById(R.id.img_icon);

        }
    }


}
