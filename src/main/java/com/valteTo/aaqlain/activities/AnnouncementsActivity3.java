/*
 * Lists the third set of announcements from the shared outlet model in a themed RecyclerView.
 * onCreate copies outletModel.announcement3 into the activity's list, colors the toolbar from the
 * shared theme, shows either the empty view or the list, and hands that same list to the inner
 * adapter. The adapter binds each item's heading, description and image. Descriptions longer than
 * three lines are cut by BaseActivity.seeMoreThingForActivity, which adds a tappable tail that
 * opens the full text. Tapping the image opens it in a dialog, and tapping the row calls slideUp,
 * which passes the item to a non-cancelable bottom sheet.
 */
package com.valteTo.aaqlain.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.BottomSheetFragmentFOrAnnounce;
import com.valteTo.aaqlain.models.Announcement;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementsActivity3 extends BaseActivity {

    private static final String TAG = AnnouncementsActivity.class.getSimpleName();
    TextView empty_view;
    /**
     * Filled once in onCreate and passed by reference to the adapter, so the adapter counts and
     * binds from this same list.
     */
    public List<Announcement> announcement = new ArrayList<>();
    OutletModel outletModel;
    com.valteTo.aaqlain.network.ThemeModel themeModel;
    ImageView back;
    Toolbar toolbar;
    TextView toolbar_titel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anounce);
        back = findViewById(R.id.side_menu);
        toolbar_titel= findViewById(R.id.toolbar_titel);
        toolbar = findViewById(R.id.toolbar);
        empty_view = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        outletModel =App.getMyOulet();
        themeModel=App.getMyTheme();
        // Copied into the list before the empty check below, so that check sees the loaded items.
        announcement.addAll(outletModel.announcement3);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // theme color used here must be a valid color string.
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar_titel.setText(themeModel.announcement_third_heading);
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), android.graphics.PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // Chosen once here; nothing later in this class adds to or removes from the list, so the
        // choice holds for the life of the screen.
        if (announcement.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        empty_view.setText(themeModel.No_data_found_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AnnouncementAdapter adpter= new AnnouncementAdapter(this, announcement);
        recyclerView.setAdapter(adpter );
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Adapter over the activity's announcement list; as an inner class it can call the activity's
     * inherited seeMoreThingForActivity and slideUp directly.
     */
    public class AnnouncementAdapter extends RecyclerView.Adapter {
        AnnouncementsActivity spareActivity = new AnnouncementsActivity();
        com.valteTo.aaqlain.adapter.AnnouncementAdapter.ItemClickListner itemClickListner;
        Context context;
        List<Announcement> announcementList;
        ThemeModel themeModel;
        AnnouncementsActivity announcementsActivity;

        public AnnouncementAdapter(Context context, List<Announcement> anounceList) {
            this.context = context;
            this.announcementList = anounceList;
            this.announcementsActivity = announcementsActivity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_anounce, viewGroup, false);
            // themeModel is set here because onCreateViewHolder runs before any bind of the holder
            // it creates, and onBindViewHolder reads it for every color.
            themeModel = App.getMyTheme();
            return new AnnouncementAdapter.ViewHolderItemNew(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,final  int position) {
            final AnnouncementAdapter.ViewHolderItemNew holder = (AnnouncementAdapter.ViewHolderItemNew) viewHolder;
            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
            // Tints the round_bg drawable with the hyperlink color and uses it as the background
            // of the round container.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.round_bg);
            Drawable card = App.getItTint(d, themeModel.c_hyperlink);
            holder.round.setBackgroundDrawable(card);
            // The mask is set before setText so that web addresses and phone numbers in the
            // description become links.
            holder.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            holder.knowtxt.setText(themeModel.announcements_more);
            holder.details.setText(announcementList.get(position).description);
            // Posted so it runs after the TextView is laid out, when getLineCount is real. A
            // five-line description is cut to three lines plus the readmore text; a three-line one
            // is left as is.
            holder.details.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.details.getLineCount() > 3) {
                        seeMoreThingForActivity(holder.details, themeModel.readmore,3, true);
                    }
                }
            });
            Glide.with(context).load(announcementList.get(position).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
            // position is captured at bind time, so the image and row taps act on the item bound
            // here.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpImg(announcementList.get(position).image);
                }
            });
            holder.name.setText(announcementList.get(position).name);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideUp(announcementList.get(position));
                }
            });

        }

        @Override
        public int getItemCount() {
            return announcementList.size();
        }

        private void popUpImg(String outletPhoto) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_image);
            ImageView img = (ImageView) dialog.findViewById(R.id.img);
            Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(img);
            dialog.show();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name;
            TextView knowtxt;
            RelativeLayout round;
            LinearLayout knowmore;
            TextView details;
            LinearLayout root;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                name = itemView.findViewById(R.id.heading);
                knowtxt = itemView.findViewById(R.id.knowtxt);
                round = itemView.findViewById(R.id.round);
                details = itemView.findViewById(R.id.details);
                root = itemView.findViewById(R.id.root);
                knowmore = itemView.findViewById(R.id.knowmore);

            }
        }


    }

    /**
     * Sets class_rating to 3 on the item object itself, so the item in the list keeps that value.
     * The item is then shown in the bottom sheet, and setCancelable(false) makes the sheet
     * non-cancelable.
     */
    public void slideUp(Announcement modelitem) {
        modelitem.class_rating = "3";
        BottomSheetFragmentFOrAnnounce bottomSheetFragment = new BottomSheetFragmentFOrAnnounce();
        bottomSheetFragment.model = modelitem;
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        bottomSheetFragment.setCancelable(false);

    }
}
