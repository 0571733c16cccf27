/*
 * Shows a landing screen of theme-supplied banner images with a sign-up button that leads to
 * LoginActivity. The banners, logo, button text and colour all come from App.getMyTheme(). The
 * banner list is copied into the activity's list and rendered by the inner BookLetAdapter. Tapping
 * a banner opens its link in an external viewer.
 */
package com.lanvevio.valteTo.activities;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.Bannaritem;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LandingActivity extends BaseActivity {
    TextView log_in;
    RecyclerView recyclerView;
    ThemeModel themeModel;
    CircleImageView logo;
    List<Bannaritem> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_landing);
        themeModel = App.getMyTheme();
        logo=(CircleImageView)findViewById(R.id.logo);
        // The adapter reads from this list for its count and bindings, so it is filled before the
        // adapter is attached.
        list.addAll(themeModel.landingcontent);
        log_in = (TextView) findViewById(R.id.log_in);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter( new BookLetAdapter(this, list));
        log_in.setBackgroundColor(Color.parseColor(themeModel.c_button));
        log_in.setText(themeModel.landingsignupbtn);
        // Glide shows the bundled logo drawable until the theme logo loads, without a cross-fade;
        // the permission check below then decides whether the logo is visible at all.
        Glide.with(this).load(themeModel.landing_logo).dontAnimate().placeholder(R.drawable.logo).into(logo);
        if(themeModel.landinglogo_permission.equals("1"))
            logo.setVisibility(View.VISIBLE);
        else
            logo.setVisibility(View.GONE);
        log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(LandingActivity.this,LoginActivity.class);
                // Finishing first takes the landing screen off the back stack, so Back from the
                // login screen does not return here.
                finish();
                startActivity(i);
            }
        });

    }

    public String appendWeb(String url) {
        if(url.startsWith("http")){
            return  url;
        } else {
            return "http://"+url;
        }
    }

    /**
     * Binds banner images and their tap handlers; item count and data are read from the activity's
     * list field, which is the same instance passed in as booklets.
     */
    public class BookLetAdapter extends RecyclerView.Adapter {
        ThemeModel themeModel;
        Context context;
        List<Bannaritem> booklets;
        public BookLetAdapter(Context context, List<Bannaritem> booklets) {
            this.context = context;
            this.booklets = booklets;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landing_img, viewGroup, false);
            themeModel = App.getMyTheme();
            ViewHolderItemNew viewHolderItemNew = new ViewHolderItemNew(v);
            return viewHolderItemNew;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
            viewHolderItemNew.imageView.layout(0,0,0,0);
            Glide.with(context).load(list.get(i).image).into(viewHolderItemNew.imageView);
            viewHolderItemNew.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty url leaves the banner inert; any other value is prefixed if needed
                    // and opened with ACTION_VIEW.
                    if (list.get(i).url.equals("")) {

                    } else {
                        // Disabled here and re-enabled by the runnable below 1000 ms later,
                        // whether or not the launch succeeded.
                        viewHolderItemNew.imageView.setEnabled(false);
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appendWeb(list.get(i).url)));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                           // If no installed app can handle the intent, startActivity throws and
                           // the user gets this toast instead of a crash.
                           showToast("Link Not valid");
                        }
                        // re-enable the banner after a short delay to avoid double taps
                        new  Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderItemNew.imageView.setEnabled(true);
                            }
                        },1000);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            ImageView imageView;
            public ViewHolderItemNew(View itemView) {
                super(itemView);
                imageView=(ImageView)itemView.findViewById(R.id.img);
            }
        }
    }

}
