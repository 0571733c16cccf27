/*
 * Binds each super category as a heading, in the theme's heading colour, above a nested vertical
 * list of its categories. Every bind builds a new SuperCatAdapter for that row's category list and
 * passes it this adapter's MenuFragment. The theme is read from App when a holder is created and
 * used by later binds.
 */
package com.lanvevio.valteTo.adapter;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.MenuFragment;
import com.lanvevio.valteTo.models.MenuMainmodel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class MenuMainAdapter extends RecyclerView.Adapter {
    Context context;

    List<MenuMainmodel> menuMainmodelList;
    /**
     * Holds only the nested adapter made by the latest bind; each row's RecyclerView keeps its
     * own.
     */
    SuperCatAdapter adapter;
    MenuFragment fragment;
    ThemeModel themeModel;
    public MenuMainAdapter(Context context, List<MenuMainmodel> menuMainmodelList, MenuFragment fragment) {
        this.context = context;
        this.menuMainmodelList = menuMainmodelList;
        this.fragment = fragment;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_menu_main, viewGroup, false);
        themeModel=App.getMyTheme();
        return new ViewHolderItemNew(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {


        final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;

        viewHolderItemNew.name.setText(menuMainmodelList.get(i).supercategory_name);
        viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
        // A fresh adapter and LinearLayoutManager are set on each bind, so a recycled holder drops
        // the previous row's nested list completely.
        adapter=new SuperCatAdapter(context, menuMainmodelList.get(i).category, fragment);
        viewHolderItemNew.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolderItemNew.recyclerView.setAdapter(adapter);



    }



    @Override
    public int getItemCount() {
        return menuMainmodelList.size();
    }


    /**
     * Only name and recyclerView are looked up from the layout.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name;
        TextView details;
        TextView knowtxt;
        LinearLayout knowmore;
        ImageView img;
        RecyclerView recyclerView;

        public ViewHolderItemNew(View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.name);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}
