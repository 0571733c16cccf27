/*
 * Shows the outlets loaded from App.getAllOulet() in a vertical list. Tapping a row saves that
 * outlet as JSON under Constants.OUTLET and leaves the screen. Before the list is built, onCreate
 * stores false under "myshek" and sets HomeFragment.isTOrefresh to true. The adapter has no data
 * of its own: it reads the activity's list field directly, so the list is filled before the
 * adapter is attached.
 */
package com.valteTo.aaqlain.activities;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OutLetSelection extends BaseActivity {
    RecyclerView recyclerView;

    /**
     * Filled nowhere in this class; only list feeds the adapter.
     */
    public List<String> outLetList = new ArrayList<>();
    public List<OutletModel> list = new ArrayList<>();
    TextView toolbar_titel;
    ThemeModel themeModel;
    ImageView backBtn;
    TextView go;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_store_card);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView = findViewById(R.id.recyclerView);
        backBtn = findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();

        // Clearing before addAll replaces any earlier contents, so rows never appear twice if the
        // list already held entries.
        list.clear();
        list.addAll(App.getAllOulet().outlets);
        App.putBoolean("myshek",false);
        toolbar_titel = findViewById(R.id.toolbar_titel);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        HomeFragment.isTOrefresh=true;
        // The title is built from the theme label; for example, a footer_2 value of "Store" gives
        // "Select Store".
        toolbar_titel.setText("Select " + themeModel.footer_2);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        backBtn.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));



        // Reads the outer list field, so any change to list must be followed by a notify call to
        // reach the view.
        SelectOutletAdapter outletAdapter = new SelectOutletAdapter(OutLetSelection.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(OutLetSelection.this));
        recyclerView.setAdapter(outletAdapter);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

    }

    private class SelectOutletAdapter extends RecyclerView.Adapter {

        Context context;

        public SelectOutletAdapter(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_outlet_select, viewGroup, false);
            return new ViewHolderItemNew(view);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
            viewHolderItemNew.name.setText(list.get(i).outletname);

            // Shows the placeholder drawable while the image loads. dontAnimate skips Glide's
            // transition when the image is set into the circular view.
            Glide.with(context).load(list.get(i).outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(viewHolderItemNew.imageView);

           // Rows whose model is flagged selected get the button background colour; this screen
           // only reads the flag and never changes it.
           if (list.get(i).selected){
               viewHolderItemNew.tot_view.setBackgroundColor(context.getResources().getColor(R.color.btn_background));
           }else {
               viewHolderItemNew.tot_view.setBackgroundColor(context.getResources().getColor(R.color.white));
           }

            viewHolderItemNew.tot_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the tapped outlet's model serialised by Gson, then goes back, which
                    // closes this screen.
                    App.putString(Constants.OUTLET,new Gson().toJson(list.get(i)));
                    onBackPressed();
                }
            });
        }


        /**
         * Caches the row views that onBindViewHolder fills: the outlet name, its image and the
         * clickable container.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView date, rev, rdm,name;
            CircleImageView imageView;
            LinearLayout tot_view;
            public ViewHolderItemNew(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.credits_tv);
                tot_view =(LinearLayout)itemView.findViewById(R.id.tot) ;
                imageView =(CircleImageView)itemView.findViewById(R.id.img);

            }
        }

        @Override
        public int getItemCount() {
            // The row count always matches list, the same list onBindViewHolder indexes.
            return list.size();
        }
    }
}
