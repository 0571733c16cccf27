/*
 * Shows a list of super categories, each a header row holding its own nested list of sub-category
 * items. Binding creates a SubCatAdapter per row over that item's sub_category list and passes the
 * MenuFragment along, so nested rows reach the fragment directly. The expanded or collapsed state
 * lives on each SuperCatListItem's isExpand flag, not in the view, and a tap on the row flips that
 * flag while App expands or collapses the nested list. The theme is read from App when holders are
 * created and used for the header text color when rows are bound.
 */
package com.lanvevio.valteTo.adapter;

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

import com.github.florent37.viewanimator.ViewAnimator;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.MenuFragment;
import com.lanvevio.valteTo.models.SuperCatListItem;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class SuperCatAdapter extends RecyclerView.Adapter {
    List<SuperCatListItem> category;
    Context context;
    /**
     * Replaced on every bind, so it only refers to the sub-category adapter of the row bound most
     * recently.
     */
    SubCatAdapter adapter;
    /**
     * Filled in onCreateViewHolder. onBindViewHolder relies on RecyclerView creating a holder
     * before binding it, so the theme is loaded before any header color is parsed.
     */
    ThemeModel themeModel;
    MenuFragment fragment;

    ViewAnimator viewAnimator;
    public SuperCatAdapter(Context context, List<SuperCatListItem> category, MenuFragment fragment) {
        this.category = category;
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_super, viewGroup, false);
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
        final SuperCatListItem item = category.get(i);
        holder.name.setText(category.get(i).category_name);
        holder.name.setTextColor(Color.parseColor(themeModel.c_heading));

        adapter = new SubCatAdapter(context, item.sub_category, fragment);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        // Views are recycled, so the nested list and the arrow angle are reset from the model on
        // each bind. An expanded item shows its arrow turned 180 degrees and a collapsed one shows
        // it at 0.
        App.setExpanded(holder.recyclerView, item.isExpand);
        holder.img.setRotation(item.isExpand ? 180f : 0f);
        holder.root.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               viewAnimator.animate(holder.img)
                                                               .rotation(item.isExpand?0f:180f)
                                                               .duration(300)
                                                               .start();
                                               // item and category.get(i) are the same object, so
                                               // the flag written here is what the next bind reads,
                                               // and the state holds when the row scrolls off and
                                               // back.
                                               if (!item.isExpand){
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

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name;
        TextView knowtxt;
        TextView details;
        ImageView type;
        CardView img_lay;
        RecyclerView recyclerView;
        LinearLayout root;
        ImageView img;
        public ViewHolderItemNew(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            img = itemView.findViewById(R.id.img);
            root = itemView.findViewById(R.id.root);
        }
    }
}
