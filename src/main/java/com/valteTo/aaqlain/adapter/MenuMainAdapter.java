/*
 * Renders the top level of a two-level menu. Each MenuMainmodel row shows its supercategory name
 * in the theme heading colour and hosts a nested vertical RecyclerView, driven by a
 * SuperCatAdapter built from that row's category list. The MenuFragment passed in is handed down
 * to every SuperCatAdapter.
 */
package com.valteTo.aaqlain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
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
import com.valteTo.aaqlain.models.MenuMainmodel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class MenuMainAdapter extends RecyclerView.Adapter{
    Context context;
    List<MenuMainmodel> menuMainmodelList;
    /**
     * Holds only the adapter from the most recent bind; each row keeps its own adapter through its
     * nested RecyclerView.
     */
    SuperCatAdapter adapter;
    MenuFragment fragment;
    ThemeModel themeModel;
    public MenuMainAdapter(Context context, List<MenuMainmodel> menuMainmodelList,MenuFragment menuFragment) {
        this.context = context;
        this.menuMainmodelList = menuMainmodelList;
        this.fragment = menuFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_main, viewGroup, false);
        // The theme is captured here and read in onBindViewHolder, which RecyclerView calls only
        // after a holder exists.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
        viewHolderItemNew.name.setText(menuMainmodelList.get(i).supercategory_name);
        viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
        // A new SuperCatAdapter and LinearLayoutManager are created on every bind, so a reused
        // holder replaces the previous row's nested list entirely.
        adapter = new SuperCatAdapter(context,menuMainmodelList.get(i).category,fragment);
        viewHolderItemNew.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolderItemNew.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return menuMainmodelList.size();
    }
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name,details;
        RecyclerView recyclerView;
        ImageView img;
        LinearLayout knowmore;
        TextView knowtxt;
        public ViewHolderItemNew(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }

}
