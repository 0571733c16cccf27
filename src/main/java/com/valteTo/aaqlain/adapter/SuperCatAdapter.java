/*
 * Shows the top-level menu categories as collapsible rows, each holding a nested list of its
 * sub-categories that SubCatAdapter renders. Whether a row is open is stored on its
 * SuperCatListItem rather than in the view holder. Every bind reapplies that stored state, so
 * recycled rows show the right arrow and sub-list. Tapping a row flips the flag, animates the
 * arrow and expands or collapses the nested list through the App helpers. The theme is read when a
 * holder is created and used at bind time for the heading colour.
 */
package com.valteTo.aaqlain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.MenuFragment;
import com.valteTo.aaqlain.models.SuperCatListItem;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.List;

public class SuperCatAdapter extends RecyclerView.Adapter {

    List<SuperCatListItem> category;
    Context context;
    ThemeModel themeModel;
    ViewAnimator viewAnimator;
    SubCatAdapter adapter;
    MenuFragment fragment;
    public SuperCatAdapter(Context context,List<SuperCatListItem> category, MenuFragment fragment) {
        this.category = category;
        this.context = context;
        this.fragment = fragment;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_super,viewGroup,false);
        // onBindViewHolder reads this field, which works because RecyclerView creates a holder
        // before it binds it.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
        final SuperCatListItem item = category.get(i);
        holder.name.setText(category.get(i).category_name);
        // Color.parseColor throws IllegalArgumentException when c_heading is not a valid colour
        // string.
        holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
        // A fresh sub-category adapter is built on every bind, so a recycled row shows only the
        // current item's sub-categories; the field keeps just the most recently bound one.
        adapter = new SubCatAdapter(context,item.sub_category,fragment);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        // Reapplies the stored open/closed state, so a recycled row does not keep the previous
        // item's look.
        App.setExpanded(holder.recyclerView, item.isExpand);
        // The arrow is turned 180 degrees while the row is open and is upright while it is closed.
        holder.img.setRotation(item.isExpand ? 180 : 0);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target angle is computed before the flag flips, so it reads the old state: a
                // closed row (isExpand false) rotates to 180 and an open one back to 0.
                viewAnimator.animate(holder.img).rotation(item.isExpand ? 0 : 180).duration(300).start();
                if (!item.isExpand){
                    // The flag lives on the list item, so the state survives scrolling and
                    // rebinding.
                    category.get(i).isExpand = true;
                    App.expand(holder.recyclerView);
                }else{
                    App.collapse(holder.recyclerView);
                    category.get(i).isExpand = false;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Only name, recyclerView, img and root are looked up; the other fields stay null.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name, details, knowtxt;
        RecyclerView recyclerView;
        CardView img_lay;
        ImageView img, type;
        LinearLayout root;
        public ViewHolderItemNew(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            img = itemView.findViewById(R.id.img);
            root = itemView.findViewById(R.id.root);
        }
    }
}
