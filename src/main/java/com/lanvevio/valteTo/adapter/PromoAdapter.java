/*
 * Lists promo codes and their names, colored and labelled from the app-wide theme in
 * App.themeModel. Tapping a row hands its PromoModel to the listener given through setOnItemClick,
 * then disables the row for a moment. After layout, names longer than two lines are passed to the
 * PromosTab, which adds a read-more link using the theme's readmore text. The listener must be set
 * before any row can be tapped.
 */
package com.lanvevio.valteTo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.PromosTab;
import com.lanvevio.valteTo.models.PromoModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter {
    Context context;
    List<PromoModel> list;
    /**
     * Set only through setOnItemClick, and null until then.
     */
    ItemClickListner itemClickListner;
    PromosTab promosTab;

    public PromoAdapter(Context activity, List<PromoModel> list, PromosTab promosTab) {
        this.context = activity;
        this.list = list;
        this.promosTab = promosTab;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo, parent, false);
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        final ViewHolderItemNew holder = ((ViewHolderItemNew) viewHolder);


        holder.promo.setText(list.get(position).promo_code);
        // The auto-link mask is set before setText because TextView applies linkification when
        // text is set. Web addresses and phone numbers in the name become tappable.
        holder.name.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        holder.name.setText(list.get(position).promo_name);


        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If setOnItemClick was never called, this call throws NullPointerException.
                itemClickListner.onClick(list.get(position));
                // Disabling the row for 100 ms drops a fast second tap, so one press reaches the
                // listener only once. The Handler posts back to the main thread that created it.
                holder.root.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.root.setEnabled(true);
                    }
                }, 100);
            }
        });

        // Color.parseColor throws IllegalArgumentException if the theme string is not a color such
        // as "#RRGGBB".
        holder.name.setTextColor(Color.parseColor(App.themeModel.c_heading));

        // Line count is known only after the text is laid out, so the check is posted to run after
        // layout. Two lines or fewer leave the name as it is.
        holder.name.post(new Runnable() {
            @Override
            public void run() {
                if (holder.name.getLineCount() > 2) {
                    promosTab.seeMoreThingForActivity(holder.name, App.themeModel.readmore, 2, true);
                }
            }
        });

        holder.knwTxt.setTextColor(Color.parseColor(App.themeModel.c_hyperlink));
        holder.knwTxt.setText(App.themeModel.offers_more);
        // The round background is tinted with the hyperlink color through App.getItTint, so it
        // matches the color of knwTxt.
        Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.round_bg);
        Drawable drawableB = App.getItTint(drawableA, App.themeModel.c_hyperlink);
        holder.round.setBackgroundDrawable(drawableB);


    }


    public void setOnItemClick(ItemClickListner itemClick) {
        this.itemClickListner = itemClick;
    }


    public interface ItemClickListner {
        void onClick(PromoModel promoModel);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name, promo, knwTxt, rev;
        LinearLayout knowmore;
        ImageView go;
        RelativeLayout round;
        LinearLayout root;

        public ViewHolderItemNew(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.promo_name);
            promo = itemView.findViewById(R.id.promo_code);
            knowmore = itemView.findViewById(R.id.knowmore);
            knwTxt = itemView.findViewById(R.id.knowtxt);
            round = itemView.findViewById(R.id.round);
            root = itemView.findViewById(R.id.root);
        }
    }

}
