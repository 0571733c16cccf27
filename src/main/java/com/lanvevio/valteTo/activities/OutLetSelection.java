/*
 * Lists the outlets held in app storage, highlights the one stored as current, and saves a tapped
 * outlet as JSON under the OUTLET key before closing. onCreate copies the outlets into list, marks
 * each one's selected flag by comparing ids, applies theme colours and sets a static refresh flag
 * on HomeFragment. The inner adapter reads list directly from the activity, so the rows follow
 * whatever onCreate put there.
 */
package com.lanvevio.valteTo.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OutLetSelection extends BaseActivity {

    public List<String> outLetList = new ArrayList<>();
    /**
     * Rows shown by the adapter; it is filled once in onCreate, and each item's selected flag is
     * set there.
     */
    public List<OutletModel> list = new ArrayList<>();
    RecyclerView recyclerView;
    ImageView backBtn;
    TextView go;
    Toolbar toolbar;
    ThemeModel themeModel;
    TextView toolbar_titel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_store_card);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView = findViewById(R.id.recyclerView);
        backBtn = findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();

        list.clear();
        list.addAll(App.getAllOulet().outlets);
        // The stored current outlet is the one shown as chosen.
        int currentId = App.getMyOulet().id;
        for (OutletModel outlet : list) {
            // Ids are compared with ==. If no outlet matches, no row is highlighted; if several
            // share the id, all of them are.
            outlet.selected = outlet.id == currentId;
        }
        // Stores false under the "myshek" key each time this screen is created.
        App.putBoolean("myshek", false);

        toolbar_titel = findViewById(R.id.toolbar_titel);
        toolbar = findViewById(R.id.toolbar);

        // The static flag is set as soon as the screen opens, whether or not an outlet is then
        // chosen.
        HomeFragment.isTOrefresh = true;

        // The title is "Select " followed by footer_2, so footer_2 "Store" gives "Select Store".
        toolbar_titel.setText("Select " + themeModel.footer_2);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));

        backBtn.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);

        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        SelectOutletAdapter selectOutletAdapter = new SelectOutletAdapter(OutLetSelection.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(OutLetSelection.this));
        recyclerView.setAdapter(selectOutletAdapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }



    /**
     * Binds rows from the enclosing activity's list, so its count and contents follow that list.
     * The stored context is used for Glide and for colour lookups.
     */
    private class SelectOutletAdapter extends RecyclerView.Adapter {

        Context context;

        public SelectOutletAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_outlet_select, viewGroup, false);
            return new ViewHolderItemNew(v);
        }

        /**
         * Both branches set a background, so a recycled row never keeps the previous row's
         * highlight.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

            ViewHolderItemNew myviewHolderItemNew = ((ViewHolderItemNew) viewHolder);

            myviewHolderItemNew.name.setText(list.get(i).outletname);

            // Glide shows the placeholder while outlet_image is loading; dontAnimate skips the
            // fade-in.
            Glide.with(context).load(list.get(i).outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(myviewHolderItemNew.imageView);
            if (list.get(i).selected)
                myviewHolderItemNew.tot_view.setBackgroundColor(context.getResources().getColor(R.color.btn_background));
            else
                myviewHolderItemNew.tot_view.setBackgroundColor(context.getResources().getColor(R.color.white));


            // Store the chosen outlet and return to the previous screen
            myviewHolderItemNew.tot_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position i is the one captured when the row was bound. Only the stored
                    // JSON changes here; the selected flags in list are left as they were.
                    App.putString(Constants.OUTLET, new Gson().toJson(list.get(i)));
                    onBackPressed();
                }
            });
        }

        @Override
        public int getItemCount() {

            return list.size();
        }

        /**
         * Holds the outlet name text, the clickable row container and the round outlet image from
         * item_outlet_select.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView rdm;
            TextView date;
            TextView rev;
            TextView name;
            LinearLayout tot_view;
            CircleImageView imageView;

            public ViewHolderItemNew(View v) {
                super(v);
                name = v.findViewById(R.id.credits_tv);
                tot_view = v.findViewById(R.id.tot);
                imageView = v.findViewById(R.id.img);

            }

        }

    }


}
