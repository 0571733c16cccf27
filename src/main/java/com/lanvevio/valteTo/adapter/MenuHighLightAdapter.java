/*
 * Binds menu items into a highlight list, showing each item's name, description, image, veg or
 * non-veg icon and price. The price can show the original price struck through beside a discounted
 * one. The theme is cached in onCreateViewHolder and read by every bind, and its
 * item_price_permission flag decides whether any price is shown at all. Descriptions longer than
 * two lines are handed to the owning MenuFragment after layout, and tapping the image opens it in
 * a dialog. The fromBestseller flag only controls the divider line under each row.
 */
package com.lanvevio.valteTo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.MenuFragment;
import com.lanvevio.valteTo.models.SubCatListITem;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class MenuHighLightAdapter extends RecyclerView.Adapter {
    Context context;
    List<SubCatListITem> bestSellerLisTList;
    /**
     * When true, a divider is shown under every row except the last; when false, no divider is
     * shown.
     */
    boolean fromBestseller = false;
    MenuFragment fragment;

    public MenuHighLightAdapter(Context outLetDetails, List<SubCatListITem> specialDetails2, boolean fromBestseller, MenuFragment menuFragment) {
        context = outLetDetails;
        this.fromBestseller = fromBestseller;
        this.fragment = menuFragment;
        bestSellerLisTList = specialDetails2;
    }

    ThemeModel themeModel;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_highlight, viewGroup, false);
       // The theme is read when a holder is created, and every later bind uses it for colours, the
       // read-more text and the price permission.
       themeModel=App.getMyTheme();
        return new ViewHolderItemNew(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
        final SubCatListITem iTem = bestSellerLisTList.get(i);


        holder.heading.setText(iTem.item_name);
        holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));

        holder.details.setAutoLinkMask(Linkify.ALL);
        holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.finalprice.setTextColor(Color.parseColor(themeModel.c_bodytext));
        // Strike-through is set on every bind; the struck price is simply hidden whenever no
        // discount is displayed.
        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.price.setText(App.getCurrencyStyle(iTem.item_price));

                // Starts at 0 and is set only by the two discount branches below.
                float fianal = 0;
                boolean parseFailed = false;
                    // discount_type "1" is a percentage, "2" a flat amount
                    if (iTem.discount_type.equals("1")) {


                        try {

                            // Percentage discount, e.g. price "200" with discount "10" gives 200 -
                            // 200*10/100 = 180.
                            fianal = Float.parseFloat(iTem.item_price)-( Float.parseFloat(iTem.item_price)* Float.parseFloat(iTem.discount)/100);

                        }
                        catch (Exception e){
                            parseFailed = true;
                        }



                    } else if (iTem.discount_type.equals("2")){

                        try {

                            // Flat discount, e.g. price "200" with discount "15" gives 185; the
                            // result is not clamped at zero.
                            fianal = Float.parseFloat(iTem.item_price)-  Float.parseFloat(iTem.discount);

                        }
                        catch (Exception e){
                            parseFailed = true;
                        }


                    }

                // The result is rounded to the nearest whole unit before display, so 94.905 shows
                // as 95 and 180.0 as 180.
                int fianal_last = Math.round(fianal);

                // A permission of "0" hides both prices, whatever the discount. Otherwise a
                // discount type of "3" or "0", an empty or zero discount, or a price or discount
                // that fails to parse, shows the plain price without strike-through.
                if (themeModel.item_price_permission.equals("0")) {
                    holder.price.setVisibility(View.GONE);
                    holder.finalprice.setVisibility(View.GONE);
                }
                else if (parseFailed || iTem.discount_type.equals("3") || iTem.discount_type.equals("0") || iTem.discount.equals("") || iTem.discount.equals("0") ){
        holder.finalprice.setText(App.getCurrencyStyle(iTem.item_price));
        holder.price.setVisibility(View.GONE);
        holder.finalprice.setVisibility(View.VISIBLE);
    }
                else {
        // On the discounted path, the original price stays visible with its strike-through and
        // finalprice shows the rounded result through App.getCurrencyStyle.
        holder.price.setVisibility(View.VISIBLE);
        holder.finalprice.setText(App.getCurrencyStyle(String.valueOf(fianal_last)));
        holder.finalprice.setVisibility(View.VISIBLE);
    }


        holder.details.setText(iTem.item_description);


        // Line count is only known after the text has been laid out, so the check runs in a
        // Runnable posted to the view.
        holder.details.post(new Runnable() {
            @Override
            public void run() {

                if (holder.details.getLineCount() > 2) {
                    // Descriptions longer than two lines are passed to the fragment with the
                    // theme's read-more text, a limit of 2 and the flag true.
                    fragment.seeMoreThingForActivity(holder.details, themeModel.readmore, 2, true);
                }

            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item's image in a dialog; the listener is set even when the image is
                // hidden below.
                popUpImg(iTem.item_image);
            }
        });


        // An empty image URL hides both the image and its card wrapper; otherwise Glide shows
        // img_not_available until the real image loads.
        if (iTem.item_image.equals("")) {
            holder.img.setVisibility(View.GONE);
            holder.img_lay.setVisibility(View.GONE);
        } else {

            holder.img.setVisibility(View.VISIBLE);
            holder.img_lay.setVisibility(View.VISIBLE);
            Glide.with(context).load((iTem.item_image)).
                    placeholder(R.drawable.img_not_available).
                    dontAnimate().into(holder.img);
        }





        // "1" shows the veg icon and "2" the non-veg icon. Any other value clears the icon.
        if (iTem.item_type.equals("1")) {
            holder.type.setImageDrawable(context.getResources().getDrawable(R.drawable.veg_icon));
        } else if (iTem.item_type.equals("2")) {

            holder.type.setImageDrawable(context.getResources().getDrawable(R.drawable.non_veg_icon));
        } else {
            holder.type.setImageDrawable(null);
        }




        if (fromBestseller) {
            // Only the last row of the list hides its divider, so the dividers separate rows
            // without one trailing the list.
            if (i==bestSellerLisTList.size()-1) {
                holder.line.setVisibility(View.GONE);
            }
            else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.line.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return bestSellerLisTList.size();
    }


    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        ImageView img;
        CardView img_lay;
        TextView heading;
        LinearLayout knowmore;
        TextView details;
        ImageView type;
        TextView price;
        View line;
        TextView finalprice;


        public ViewHolderItemNew(View itemView) {
            super(itemView);

            this.img = itemView.findViewById(R.id.img);
            this.img_lay = itemView.findViewById(R.id.img_lay);
            this.heading = itemView.findViewById(R.id.heading);
            this.knowmore = itemView.findViewById(R.id.knowmore);
            this.details = itemView.findViewById(R.id.details);
            this.type = itemView.findViewById(R.id.type);
            this.price = itemView.findViewById(R.id.price);
            this.line = itemView.findViewById(R.id.line);
            this.finalprice = itemView.findViewById(R.id.finalprice);


        }
    }


    /**
     * Builds a new title-less Dialog from pop_up_image on each call and loads the given URL into
     * its image with Glide, using the same placeholder as the list.
     */
    private void popUpImg(String outletPhoto) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);

        ImageView imageView=dialog.findViewById(R.id.img);



        Glide.with(context).load((outletPhoto)).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);


        dialog.show();


    }
}
