/*
 * Shows a menu sub-category list in which each entry is either a nested group or a single item,
 * chosen by is_sub_sub. A group row shows its name and item count and holds a nested RecyclerView
 * backed by a new MenuHighLightAdapter over the group's items, which are sorted first. Tapping a
 * group row flips its isExpand flag and expands or collapses the nested list through App. An item
 * row shows name, description, image, veg type and prices; the discounted price is computed from
 * discount_type and discount. The theme is read in onCreateViewHolder and used by every bind, and
 * the MenuFragment from the constructor receives long descriptions and is passed on to nested
 * adapters.
 */
package com.valteTo.aaqlain.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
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
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubCatAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Entries are changed in place: binding sorts each group's item list, and taps flip isExpand.
     */
    public List<SubCatListITem> sub_category;
    MenuFragment fragment;
    /**
     * Reassigned on every group bind, so it holds only the nested adapter built most recently.
     */
    MenuHighLightAdapter adapter;
    ViewAnimator viewAnimator;
    ThemeModel themeModel;

    public SubCatAdapter(
            Context context,
            List<SubCatListITem> sub_category,
            MenuFragment sofMenuActivity) {

        this.sub_category = sub_category;
        this.context = context;
        fragment = sofMenuActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                      int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_subcat, viewGroup, false);
        // The theme is stored when a holder is created, and binds read it. RecyclerView creates a
        // holder before binding it, so the field is set before any bind.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                 final int i) {
        final ViewHolderItemNew holderItemNew = (ViewHolderItemNew) viewHolder;
        final SubCatListITem iTem = sub_category.get(i);

        holderItemNew.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        holderItemNew.item_no.setTextColor(Color.parseColor(themeModel.c_heading));

        // The expand state is kept on the model, not on the holder, so a recycled holder bound to
        // a different row shows that row's own state.
        holderItemNew.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewAnimator.animate(holderItemNew.img_down)
                        .rotation(iTem.isExpand ? 0 : 180)
                        .duration(300)
                        .start();

                if (!iTem.isExpand) {
                    sub_category.get(i).isExpand = true;
                    App.expand(holderItemNew.recyclerView);
                } else {
                    App.collapse(holderItemNew.recyclerView);
                    sub_category.get(i).isExpand = false;
                }
            }
        });

        // Groups hide item_lay and show sub_cat_lay, and item rows do the reverse. Every bind sets
        // both visibilities, clearing whatever a recycled holder last showed.
        if (iTem.is_sub_sub) {
            holderItemNew.item_lay.setVisibility(View.GONE);
            holderItemNew.sub_cat_lay.setVisibility(View.VISIBLE);

            holderItemNew.heading.setText(iTem.item_name);
            holderItemNew.item_no.setText(String.valueOf(iTem.item.size()) + " items");

            // Sorts the group's list in place by ascending priority, breaking ties by name while
            // ignoring case. For example (2,"b"), (1,"c"), (1,"A") becomes (1,"A"), (1,"c"),
            // (2,"b"). Sorting again on each bind gives the same order.
            Collections.sort(iTem.item, new Comparator<SubCatListITem>() {
                @Override
                public int compare(SubCatListITem o1, SubCatListITem o2) {
                    if (o1.priority > o2.priority)
                        return 1;
                    else if (o1.priority < o2.priority)
                        return -1;
                    else if (o1.priority == o2.priority) {
                        return o1.item_name.compareToIgnoreCase(o2.item_name);
                    } else
                        return 0;
                }
            });
            // A fresh nested adapter and layout manager are set on every bind, so the nested list
            // shows this group's items even when the holder last showed another group.
            adapter = new MenuHighLightAdapter(context, iTem.item, false, fragment);
            holderItemNew.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            holderItemNew.recyclerView.setAdapter(adapter);
            // The nested list's expanded state and the arrow's rotation are restored from
            // isExpand: 180 degrees when expanded and 0 when collapsed.
            App.setExpanded(holderItemNew.recyclerView, iTem.isExpand);
            holderItemNew.img_down.setRotation(iTem.isExpand ? 180 : 0);
        } else {
            holderItemNew.item_lay.setVisibility(View.VISIBLE);
            holderItemNew.sub_cat_lay.setVisibility(View.GONE);

            holderItemNew.name.setText(iTem.item_name);
            holderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holderItemNew.heading.setTextColor(Color.parseColor(themeModel.c_heading));

            holderItemNew.details.setAutoLinkMask(Linkify.ALL);
            holderItemNew.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holderItemNew.finalprice.setTextColor(Color.parseColor(themeModel.c_bodytext));
            // The price view holds the original price with a strike-through. OR-ing in the flag
            // keeps the view's other paint flags.
            holderItemNew.price.setPaintFlags(holderItemNew.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holderItemNew.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the thumbnail opens the same image in popUpImg.
                    popUpImg(iTem.item_image);
                }
            });

            holderItemNew.price.setText(App.getCurrencyStyle(iTem.item_price));

            // fianal holds the discounted price. Type "1" treats discount as a percentage: price
            // "200" with discount "10" gives 200 - 200*10/100 = 180. Type "2" subtracts discount
            // as an amount: "200" with "15" gives 185. A parse error sets parseFailed instead of
            // escaping the bind.
            float fianal = 0;
            boolean parseFailed = false;
            if (iTem.discount_type.equals("1")) {
                try {
                    fianal = Float.parseFloat(iTem.item_price) - ((Float.parseFloat(iTem.item_price) *
                            Float.parseFloat(iTem.discount)) / 100);
                } catch (Exception e) {
                    parseFailed = true;
                }
            } else if (iTem.discount_type.equals("2")) {
                try {
                    fianal = Float.parseFloat(iTem.item_price) - Float.parseFloat(iTem.discount);
                } catch (Exception e) {
                    parseFailed = true;
                }
            }
            // Rounds to the nearest whole number for display; for example 179.5 becomes 180 and
            // 179.4 becomes 179.
            int fianal_last = Math.round(fianal);
            // Price permission "0" hides both prices. Types "3" or "0", an empty or "0" discount,
            // or a price or discount that fails to parse, show only the plain price. Otherwise the
            // struck original and the rounded discounted price are both shown.
            if (themeModel.item_price_permission.equals("0")) {
                holderItemNew.price.setVisibility(View.GONE);
                holderItemNew.finalprice.setVisibility(View.GONE);
            } else if (parseFailed || iTem.discount_type.equals("3") || iTem.discount_type.equals("0")
                    || iTem.discount.equals("") || iTem.discount.equals("0")) {
                holderItemNew.finalprice.setText(App.getCurrencyStyle(iTem.item_price));
                holderItemNew.price.setVisibility(View.GONE);
                holderItemNew.finalprice.setVisibility(View.VISIBLE);
            } else {
                holderItemNew.price.setVisibility(View.VISIBLE);
                holderItemNew.finalprice.setText(App.getCurrencyStyle(String.valueOf(fianal_last)));
                holderItemNew.finalprice.setVisibility(View.VISIBLE);
            }

            holderItemNew.details.setText(iTem.item_description);
            // Line count is only known after layout, so the check is posted. A description longer
            // than two lines is passed, with the theme's readmore text, 2 and true, to the
            // fragment's seeMoreThingForActivity.
            holderItemNew.details.post(new Runnable() {
                @Override
                public void run() {

                    if (holderItemNew.details.getLineCount() > 2) {
                        fragment.seeMoreThingForActivity(holderItemNew.details, themeModel.readmore, 2, true);
                    }
                }
            });

            // An empty item_image hides both the image and its card. Otherwise Glide loads the
            // image, showing img_not_available until it arrives.
            if (iTem.item_image.equals("")) {
                holderItemNew.img.setVisibility(View.GONE);
                holderItemNew.img_lay.setVisibility(View.GONE);

            } else {
                holderItemNew.img.setVisibility(View.VISIBLE);
                holderItemNew.img_lay.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(iTem.item_image)
                        .placeholder(R.drawable.img_not_available)
                        .dontAnimate()
                        .into(holderItemNew.img);
            }

            // "1" shows the veg icon and "2" the non-veg icon. Any other value clears the type
            // icon.
            if (iTem.item_type.equals("1")) {
                holderItemNew.type.setImageDrawable(context.getResources().getDrawable(R.drawable.veg_icon));
            } else if (iTem.item_type.equals("2")) {
                holderItemNew.type.setImageDrawable(context.getResources().getDrawable(R.drawable.non_veg_icon));
            } else {
                holderItemNew.type.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sub_category.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name;
        TextView heading;
        RecyclerView recyclerView;
        LinearLayout sub_cat_lay;
        LinearLayout item_lay;
        TextView item_no;
        ImageView img;
        CardView img_lay;
        TextView finalprice;
        TextView details;
        ImageView type;
        TextView price;
        ImageView img_down;
        LinearLayout root;
        View line;

        public ViewHolderItemNew(View view) {
            super(view);
            name = view.findViewById(R.id.heading);
            recyclerView = view.findViewById(R.id.recyclerView);
            sub_cat_lay = view.findViewById(R.id.sub_cat_lay);
            item_lay = view.findViewById(R.id.item_lay);
            heading = view.findViewById(R.id.name);
            item_no = view.findViewById(R.id.item_no);
            img = view.findViewById(R.id.img);
            img_lay = view.findViewById(R.id.img_lay);
            finalprice = view.findViewById(R.id.finalprice);
            details = view.findViewById(R.id.details12);
            type = view.findViewById(R.id.type);
            price = view.findViewById(R.id.price);
            img_down = view.findViewById(R.id.img_down);
            root = view.findViewById(R.id.root);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Builds a new title-less dialog on each call and loads the given image string into it with
     * Glide. requestWindowFeature must run before setContentView, or Android rejects the feature
     * request.
     */
    private void popUpImg(String outletPhoto) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView imageView = dialog.findViewById(R.id.img);

        Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);

        dialog.show();
    }
}
