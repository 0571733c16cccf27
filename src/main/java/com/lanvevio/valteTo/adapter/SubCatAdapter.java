/*
 * Shows a list of menu entries where each entry is either a collapsible subcategory holding its
 * own item list, or a single item with price, description, image and a type icon. A subcategory
 * row sorts its nested items by priority and then by name, shows them through a
 * MenuHighLightAdapter in an inner RecyclerView, and keeps its open state on the model so that
 * recycled rows restore it. An item row works out a discounted price, shows or hides prices
 * according to the theme's item_price_permission, and opens its image in a dialog when tapped.
 * Theme colors are read from App.getMyTheme when a holder is created, and MenuFragment adds a
 * read-more link to long descriptions.
 */
package com.lanvevio.valteTo.adapter;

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
import com.github.florent37.viewanimator.ViewAnimator;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.MenuFragment;
import com.lanvevio.valteTo.models.SubCatListITem;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubCatAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The isExpand flags set on these elements drive both the click handling and the state
     * restored on rebind.
     */
    public List<SubCatListITem> sub_category;
    ThemeModel themeModel;
    MenuFragment fragment;
    /**
     * Replaced on every subcategory bind, so it refers to the inner adapter of whichever
     * subcategory was bound most recently.
     */
    MenuHighLightAdapter adapter;
    ViewAnimator viewAnimator;


    public SubCatAdapter(Context context, List<SubCatListITem> sub_category, MenuFragment fragment) {
        this.sub_category = sub_category;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subcat, parent, false);
        // Read again for each new holder, and creation always comes before that holder is bound,
        // so themeModel is set by the time a bind runs.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolderItemNew holderItemNew = ((ViewHolderItemNew) viewHolder);

        // iTem is the same object as sub_category.get(position), so the isExpand writes in the
        // click handler are visible through iTem as well.
        final SubCatListITem iTem = sub_category.get(position);

        holderItemNew.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        holderItemNew.item_no.setTextColor(Color.parseColor(themeModel.c_heading));


        holderItemNew.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target angle is chosen from isExpand before the flag flips. An open row
                // turns its arrow to 0 and a closed row turns it to 180, which matches the angle
                // set on bind.
                ViewAnimator.animate(holderItemNew.img_down).rotation(iTem.isExpand?0.0f:180.0f).duration(300).start();


                // Alternates between App.expand and App.collapse on the inner list and stores the
                // new state in the model, so the state survives recycling.
                if (!iTem.isExpand) {
                    sub_category.get(position).isExpand = true;
                    App.expand(holderItemNew.recyclerView);

                } else {
                    App.collapse(holderItemNew.recyclerView);
                    sub_category.get(position).isExpand = false;

                }
            }
        });


        // is_sub_sub marks a subcategory row. The item layout is hidden and the header, count and
        // nested list are shown instead. Both branches set both visibilities, so a recycled holder
        // can switch from one kind to the other.
        if (iTem.is_sub_sub) {
            holderItemNew.item_lay.setVisibility(View.GONE);
            holderItemNew.sub_cat_lay.setVisibility(View.VISIBLE);
            holderItemNew.heading.setText(iTem.item_name);
            // The count comes from the nested list's size, so an entry with 3 nested items reads
            // "3 items".
            holderItemNew.item_no.setText(String.valueOf(iTem.item.size()) + " items");

            // Sorts the nested list in place on every bind, with lower priority first and ties
            // broken by name ignoring case. For example, (2,"b"), (1,"Cake"), (1,"apple") becomes
            // (1,"apple"), (1,"Cake"), (2,"b"). Tied names must be non-null.
            Collections.sort(iTem.item, new Comparator<SubCatListITem>() {
                @Override
                public int compare(SubCatListITem o1, SubCatListITem o2) {
                    if (o1.priority > o2.priority) {
                        return 1;
                    }
                    if (o1.priority < o2.priority) {
                        return -1;
                    }
                    if (o1.priority == o2.priority) {
                        return o1.item_name.compareToIgnoreCase(o2.item_name);
                    }
                    return 0;
                }
            });

            // A new inner adapter and layout manager are attached on each bind, so the inner list
            // always shows this entry's freshly sorted items.
            adapter = new MenuHighLightAdapter(context, iTem.item, false, fragment);
            holderItemNew.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            holderItemNew.recyclerView.setAdapter(adapter);
            // Restores the stored open or closed state and the arrow angle (180 when open, 0 when
            // closed), since a recycled holder may still carry another entry's state.
            App.setExpanded(holderItemNew.recyclerView, iTem.isExpand);
            holderItemNew.img_down.setRotation(iTem.isExpand ? 180.0f : 0.0f);

        } else {
            holderItemNew.item_lay.setVisibility(View.VISIBLE);
            holderItemNew.sub_cat_lay.setVisibility(View.GONE);

            holderItemNew.name.setText(iTem.item_name);
            // name refers to the view with id heading, because the holder's field assignments are
            // crossed.
            holderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holderItemNew.heading.setTextColor(Color.parseColor(themeModel.c_heading));

            holderItemNew.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES |Linkify.PHONE_NUMBERS|Linkify.MAP_ADDRESSES);

            holderItemNew.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holderItemNew.finalprice.setTextColor(Color.parseColor(themeModel.c_bodytext));
            // The flag is ORed into the existing paint flags, so other flags stay in place while
            // the original price is struck through.
            holderItemNew.price.setPaintFlags(holderItemNew.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holderItemNew.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpImg(iTem.item_image);
                }
            });

            holderItemNew.price.setText(App.getCurrencyStyle(iTem.item_price));

            // Discount type "1" treats discount as a percent; type "2" subtracts it as an amount.
            // With price 200 and discount 10, type "1" gives 200 − 2000/100 = 180 and type "2"
            // gives 190. If either value fails to parse, only the plain item price is shown.
            float f_cal_price = 0;
            boolean parseFailed = false;
            if (iTem.discount_type.equals("1")) {
                try {
                    f_cal_price = Float.parseFloat(iTem.item_price) - (Float.parseFloat(iTem.item_price) * Float.parseFloat(iTem.discount)) / 100;

                } catch (Exception e) {
                    parseFailed = true;
                }
            } else if (iTem.discount_type.equals("2")) {
                try {
                    f_cal_price = Float.parseFloat(iTem.item_price) - Float.parseFloat(iTem.discount);
                } catch (Exception e) {
                    parseFailed = true;
                }
            }

            // Math.round gives the nearest whole number with halves rounding up, so 179.5 becomes
            // 180 and 179.4 becomes 179.
            int fianal_last = Math.round(f_cal_price);

            // An item_price_permission of "0" hides both price views, whatever the discount is.
            if (themeModel.item_price_permission.equals("0")) {
                holderItemNew.price.setVisibility(View.GONE);
                holderItemNew.finalprice.setVisibility(View.GONE);
            } else {
                // Both prices are shown only when the type is neither "3" nor "0" and discount is
                // neither empty nor "0", and the prices parse. Otherwise only the plain item price
                // is shown, in finalprice.
                if (!parseFailed && !iTem.discount_type.equals("3") && !iTem.discount_type.equals("0") && !iTem.discount.equals("") && !iTem.discount.equals("0")) {
                    holderItemNew.price.setVisibility(View.VISIBLE);
                    // finalprice shows the rounded discounted value, while price keeps the
                    // struck-through original.
                    holderItemNew.finalprice.setText(App.getCurrencyStyle(String.valueOf(fianal_last)));
                    holderItemNew.finalprice.setVisibility(View.VISIBLE);
                } else {
                    holderItemNew.finalprice.setText(App.getCurrencyStyle(iTem.item_price));
                    holderItemNew.price.setVisibility(View.GONE);
                    holderItemNew.finalprice.setVisibility(View.VISIBLE);
                }
            }

            holderItemNew.details.setText(iTem.item_description);
            // Line count is known only after layout, so the check is posted. Descriptions of two
            // lines or fewer stay as they are.
            holderItemNew.details.post(new Runnable() {
                @Override
                public void run() {
                    if (holderItemNew.details.getLineCount() > 2) {
                        fragment.seeMoreThingForActivity(holderItemNew.details, themeModel.readmore, 2, true);
                    }
                }
            });

            // Calling equals on item_image needs it to be non-null. An empty value hides both the
            // image and its card.
            if (iTem.item_image.equals("")) {
                holderItemNew.img.setVisibility(View.GONE);

                holderItemNew.img_lay.setVisibility(View.GONE);
            } else {
                holderItemNew.img.setVisibility(View.VISIBLE);

                holderItemNew.img_lay.setVisibility(View.VISIBLE);

                // The placeholder shows until Glide finishes loading or when the load fails.
                Glide.with(context).load(iTem.item_image).placeholder(R.drawable.img_not_available).dontAnimate().into(holderItemNew.img);
            }

            // Type "1" gets the veg icon and "2" the non-veg icon. Any other value clears the icon.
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
        TextView heading, item_no, name, details, price, finalprice;
        LinearLayout item_lay, sub_cat_lay, root;
        ImageView type, img, img_down;
        CardView img_lay;
        View line;
        RecyclerView recyclerView;


        public ViewHolderItemNew(View itemView) {
            super(itemView);
            // The field names and ids are crossed: name holds the view with id heading, and
            // heading holds the view with id name. The bind code works only through the fields.
            name = itemView.findViewById(R.id.heading);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            sub_cat_lay = itemView.findViewById(R.id.sub_cat_lay);
            item_lay = itemView.findViewById(R.id.item_lay);
            heading = itemView.findViewById(R.id.name);
            item_no = itemView.findViewById(R.id.item_no);
            img = itemView.findViewById(R.id.img);
            img_lay = itemView.findViewById(R.id.img_lay);
            finalprice = itemView.findViewById(R.id.finalprice);
            details = itemView.findViewById(R.id.details12);
            type = itemView.findViewById(R.id.type);
            price = itemView.findViewById(R.id.price);
            img_down = itemView.findViewById(R.id.img_down);
            root = itemView.findViewById(R.id.root);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Builds a dialog with no title on each call and loads the given image string into it with
     * Glide, showing a placeholder meanwhile. The adapter's context must be able to host a window,
     * and FEATURE_NO_TITLE has to be requested before setContentView.
     */
    private void popUpImg(String outletPhoto) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);

        Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);

        dialog.show();
    }
}
