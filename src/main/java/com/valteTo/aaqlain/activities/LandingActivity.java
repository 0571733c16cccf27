/*
 * Shows the landing screen: an optional logo, a vertical list of banner images taken from the
 * theme, and a log-in button. onCreate copies the theme's landingcontent into list, which the
 * inner BookLetAdapter reads for both its size and its items. Tapping a banner with a non-empty
 * url opens it in an outside app through ACTION_VIEW, with appendWeb adding a scheme when needed.
 * Tapping log in replaces this screen with LoginActivity.
 */
package com.valteTo.aaqlain.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.models.Bannaritem;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LandingActivity extends BaseActivity {

    ThemeModel themeModel;
    CircleImageView logo;
    TextView log_in;
    RecyclerView recyclerView;
    /**
     * Filled once in onCreate; the adapter reads this list directly, so it is the source of every
     * row.
     */
    List<Bannaritem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_landing);
        themeModel = App.getMyTheme();
        logo = findViewById(R.id.logo);
        list.addAll(themeModel.landingcontent);
        log_in = findViewById(R.id.log_in);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BookLetAdapter(this, list));
        log_in.setBackgroundColor(Color.parseColor(themeModel.c_button));
        log_in.setText(themeModel.landingsignupbtn);
        Glide.with(this)
                .load(themeModel.landing_logo)
                .dontAnimate()
                .placeholder(R.drawable.logo).into(logo);
        // The logo is shown only when landinglogo_permission is exactly "1". Any other value hides
        // it and removes its space from the layout.
        if (themeModel.landinglogo_permission.equals("1")){
            logo.setVisibility(View.VISIBLE);
        }else {
            logo.setVisibility(View.GONE);
        }

        log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               Intent i =  new Intent(LandingActivity.this,LoginActivity.class);
               // Finishing before starting LoginActivity drops this screen from the back stack, so
               // pressing back from login does not return here.
               finish();
               startActivity(i);
            }
        });
    }

    public String appendWeb(String name) {
        return !name.startsWith("http") ? "http://" + name : name;
    }

    public class BookLetAdapter extends RecyclerView.Adapter {

        Context context;
        List<Bannaritem> booklets;
        ThemeModel themeModel;

        public BookLetAdapter(Context context, List<Bannaritem> booklets) {
            this.context = context;
            this.booklets = booklets;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landing_img, viewGroup, false);
            themeModel = App.getMyTheme();
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

            final ViewHolderItemNew viewHolderItemNew = ((ViewHolderItemNew) viewHolder);
            viewHolderItemNew.imageView.layout(0, 0, 0, 0);

            // Items come from the outer list at the bound position, which is the same list handed
            // in as booklets.
            Glide.with(context)
                    .load(list.get(i).image)
                    .into(viewHolderItemNew.imageView);

            viewHolderItemNew.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty url makes the banner do nothing when tapped.
                    if (!list.get(i).url.equals("")) {
                        // Disabling the image blocks a quick second tap from opening the link
                        // twice. The Handler re-enables it after 1000 ms whether or not the start
                        // succeeded.
                        viewHolderItemNew.imageView.setEnabled(false);
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appendWeb(list.get(i).url)));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            showToast("Link Not valid");
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderItemNew.imageView.setEnabled(true);
                            }
                        }, 1000);

                    }


                }
            });

        }

        /**
         * Counts the outer list, so the rows match what onCreate copied from the theme.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {

            ImageView imageView;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img);
            }
        }
    }
}
