/*
 * Shows menu items as highlight rows: name, description, item image, a type icon and prices
 * coloured from the theme. The list price is drawn struck through, and a discounted final price is
 * computed from discount_type and discount unless the theme hides prices. After layout,
 * descriptions longer than two lines are handed to MenuFragment.seeMoreThingForActivity. Tapping
 * the image opens it in a dialog through popUpImg. The fromBestseller flag decides whether divider
 * lines appear between rows.
 */
package com.valteTo.aaqlain.adapter;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.MenuFragment;
import com.valteTo.aaqlain.models.SubCatListITem;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class MenuHighLightAdapter extends RecyclerView.Adapter{
    Context context;
    List<SubCatListITem> bestSellerLisTList;
    /**
     * When true, every row except the last shows a divider line; when false, no row does.
     */
    boolean fromBestseller;
    MenuFragment fragment;
    ThemeModel themeModel;

    public MenuHighLightAdapter(Context outLetDetails, List<SubCatListITem> bestSellerLisTList, boolean fromBestseller, MenuFragment menuFragment) {
        this.context = outLetDetails;
        this.fromBestseller = fromBestseller;
        this.fragment = menuFragment;
        this.bestSellerLisTList = bestSellerLisTList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_highlight, viewGroup, false);
        // This is the only place themeModel is set; holder creation always precedes binding, so
        // bind can rely on it.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
        final SubCatListITem iTem = bestSellerLisTList.get(i);
        holder.heading.setText(iTem.item_name);
        holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        holder.details.setAutoLinkMask(Linkify.ALL);
        holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.finalprice.setTextColor(Color.parseColor(themeModel.c_bodytext));
        // OR-ing the flag in keeps the existing paint flags and leaves the strike-through set on
        // reused holders.
        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.price.setText(App.getCurrencyStyle(iTem.item_price));
        // This holds the final price before rounding; it stays 0 for any discount_type other than
        // "1" and "2".
        float  fianal = 0;
        boolean parseFailed = false;
        if(iTem.discount_type.equals("1"))
        {
            // Percentage discount
            try {
                // Percentage off: price "200" with discount "10" gives 200 - 200 * (10 / 100) =
                // 180.
                fianal = Float.parseFloat(iTem.item_price) - Float.parseFloat(iTem.item_price)*(Float.parseFloat(iTem.discount)/100);
            }
            catch (Exception ex)
            {
                fianal = 0;
                parseFailed = true;
            }

        }
        else if(iTem.discount_type.equals("2"))
        {
            // Flat discount
            try {
                // Flat amount off: price "200" with discount "30" gives 200 - 30 = 170.
                fianal = Float.parseFloat(iTem.item_price) - Float.parseFloat(iTem.discount);
            }
            catch (Exception ex)
            {
                fianal = 0;
                parseFailed = true;
            }

        }
        // Math.round rounds half up, so 179.5 becomes 180 and 179.4 becomes 179.
        int fianal_last = Math.round(fianal);
        // A theme item_price_permission of "0" hides both prices whatever the discount.
        if(themeModel.item_price_permission.equals("0"))
        {
            holder.price.setVisibility(View.GONE);
            holder.finalprice.setVisibility(View.GONE);
        }
        else {
            // With no usable discount, or a price or discount that fails to parse, only the plain
            // list price is shown and the struck-through price is hidden.
            if(parseFailed || iTem.discount_type.equals("3") || iTem.discount_type.equals("0") || iTem.discount.equals("") || iTem.discount.equals("0"))
            {
                holder.finalprice.setText(App.getCurrencyStyle(iTem.item_price));
                holder.price.setVisibility(View.GONE);
                holder.finalprice.setVisibility(View.VISIBLE);
            }
            else {

                holder.price.setVisibility(View.VISIBLE);
                // The rounded whole number is shown as the final price beside the struck-through
                // list price, e.g. 180 next to 200.
                holder.finalprice.setText(App.getCurrencyStyle(String.valueOf(fianal_last)));
                holder.finalprice.setVisibility(View.VISIBLE);
            }
        }
        holder.details.setText(iTem.item_description);
        // Posting waits until the TextView has been laid out, because getLineCount returns 0
        // before layout.
        holder.details.post(new Runnable() {
            @Override
            public void run() {

                // Only descriptions that wrap past two lines get the theme's read-more text,
                // passed with a limit of 2 lines.
                if(holder.details.getLineCount() > 2)
                    fragment.seeMoreThingForActivity(holder.details,themeModel.readmore,2,true);
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpImg(iTem.item_image);
            }
        });
        // An empty image URL hides both the image and its card; a view that is GONE receives no
        // taps, so the popup cannot open for it.
        if (iTem.item_image.equals("")) {
            holder.img.setVisibility(View.GONE);
            holder.img_lay.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.img_lay.setVisibility(View.VISIBLE);
            // The img_not_available placeholder shows while the image loads, and dontAnimate turns
            // off Glide's transition.
            Glide.with(context).load(iTem.item_image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
        }
        // Only types "1" and "2" set an icon. Any other value clears the type image.
        if (iTem.item_type.equals("1")) {
            holder.type.setImageDrawable(context.getResources().getDrawable(R.drawable.veg_icon));
        } else if (iTem.item_type.equals("2")) {
            holder.type.setImageDrawable(context.getResources().getDrawable(R.drawable.non_veg_icon));
        } else {
            holder.type.setImageDrawable(null);
        }


        // Each bind sets the divider's visibility explicitly, so a reused holder never keeps
        // another row's divider state.
        if (fromBestseller) {
            if (i == bestSellerLisTList.size()-1)
                holder.line.setVisibility(View.GONE);
            else
                holder.line.setVisibility(View.VISIBLE);
        } else
            holder.line.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return bestSellerLisTList.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView heading, details, price, finalprice;
        CardView img_lay;
        ImageView img, type;
        LinearLayout knowmore;
        View line;

        public ViewHolderItemNew(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            img_lay = itemView.findViewById(R.id.img_lay);
            heading = itemView.findViewById(R.id.heading);
            knowmore = itemView.findViewById(R.id.knowmore);
            details = itemView.findViewById(R.id.details);
            type = itemView.findViewById(R.id.type);
            price = itemView.findViewById(R.id.price);
            line = itemView.findViewById(R.id.line);
            finalprice = itemView.findViewById(R.id.finalprice);
        }


    }

    /**
     * Builds a new untitled dialog on each tap and loads the full image into its img view.
     * requestWindowFeature has to run before setContentView, or Android throws.
     */
    private void popUpImg(String outletPhoto) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        final ImageView imageView = dialog.findViewById(R.id.img);
        Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);
        dialog.show();
    }
}
