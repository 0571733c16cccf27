/*
 * Lists promotions, each row showing a promo code and name coloured from App.themeModel. A tap on
 * a row goes to the ItemClickListner stored by setOnItemClick, which gets that row's PromoModel.
 * The host must call setOnItemClick before any row can be tapped, since onClick calls the listener
 * directly. Once a row is laid out, a name longer than two lines is handed to the PromosTab given
 * to the constructor. Each row also gets a know-more label and a round background tinted with the
 * theme's hyperlink colour.
 */
package com.valteTo.aaqlain.adapter;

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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.PromosTab;
import com.valteTo.aaqlain.models.PromoModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter {

    Context context;
    List<PromoModel> list;
    /**
     * Set only through setOnItemClick and shared by every row.
     */
    PromoAdapter.ItemClickListner itemClickListner;
    PromosTab promosTab;

    public PromoAdapter(Context activity, List<PromoModel> list, PromosTab promosTab) {
        context = activity;
        this.list = list;
        this.promosTab = promosTab;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_promo, viewGroup, false);

        return new PromoAdapter.ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolderItemNew.
        final PromoAdapter.ViewHolderItemNew holder = (PromoAdapter.ViewHolderItemNew) viewHolder;
        holder.promo.setText(list.get(position).promo_code);
        // The mask is set before setText because TextView applies auto-linking when text is set.
        // Web addresses and phone numbers in the name then become tappable.
        holder.name.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        holder.name.setText(list.get(position).promo_name);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListner.onClick(list.get(position));

                // The row is disabled and then re-enabled 100 ms later on a Handler. A second tap
                // within that window is dropped, so one quick double tap does not call the
                // listener twice.
                holder.root.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.root.setEnabled(true);
                    }
                }, 100);
            }
        });

        // Color.parseColor throws on a string it cannot parse, so the theme's colour strings must
        // be valid colours.
        holder.name.setTextColor(Color.parseColor(App.themeModel.c_heading));
        // getLineCount only has a value after layout, so the check is posted to run once the name
        // view is laid out. When the name takes more than two lines, the view, the theme's
        // readmore text, 2 and true are passed to seeMoreThingForActivity.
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
        // The round background drawable is passed to App.getItTint with the hyperlink colour, so
        // it matches the know-more text's colour.
        Drawable unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.round_bg);
        Drawable wrappedDrawable = App.getItTint(unwrappedDrawable, App.themeModel.c_hyperlink);
        holder.round.setBackgroundDrawable(wrappedDrawable);
    }

    /**
     * Must be called before rows are tapped; a later call replaces the listener for all rows.
     */
    public void setOnItemClick(ItemClickListner itemClick) {
        this.itemClickListner = itemClick;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ItemClickListner {
        void onClick(PromoModel promoModel);
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name, promo;
        RelativeLayout round;
        TextView rev;
        LinearLayout knowmore;
        TextView knwTxt;
        ImageView go;
        LinearLayout root;

        public ViewHolderItemNew(View view) {
            super(view);

            name = view.findViewById(R.id.promo_name);
            promo = view.findViewById(R.id.promo_code);
            knowmore = view.findViewById(R.id.knowmore);
            knwTxt = view.findViewById(R.id.knowtxt);
            round = view.findViewById(R.id.round);
            root = view.findViewById(R.id.root);

        }
    }
}
