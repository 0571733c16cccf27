/*
 * Shows the outlet's third announcement list, taken from App.getMyOulet(), in a vertical
 * RecyclerView styled with colors and labels from App.getMyTheme(). onCreate copies the outlet's
 * announcement3 items into the activity's own list, themes the toolbar, and shows either the list
 * or an empty-state text. It then hands that same list to the inner adapter. The adapter binds
 * each row and cuts long descriptions to three lines with a read-more label through the inherited
 * seeMoreThingForActivity. Tapping a row's image opens it full size in a dialog, and tapping the
 * row calls back into the activity's slideUp to show the item in a bottom sheet.
 */
package com.lanvevio.valteTo.activities;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.BottomSheetFragmentFOrAnnounce;
import com.lanvevio.valteTo.models.Announcement;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementsActivity3 extends BaseActivity {
    private static final String TAG = AnnouncementsActivity.class.getSimpleName();
    ImageView back;
    TextView toolbar_titel;
    Toolbar toolbar;
    TextView empty_view;
    ThemeModel themeModel;
    OutletModel outletModel;
    /**
     * Filled once in onCreate and passed by reference to the adapter, so getItemCount reads this
     * same list.
     */
    public List<Announcement> announcement = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anounce);
        back = findViewById(R.id.side_menu);
        toolbar_titel = findViewById(R.id.toolbar_titel);
        toolbar = findViewById(R.id.toolbar);
        empty_view = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        outletModel = App.getMyOulet();
        themeModel = App.getMyTheme();
        // Copies the item references into this activity's list instead of giving the outlet's list
        // to the adapter, so items added to the outlet's list later do not appear on this screen.
        announcement.addAll(outletModel.announcement3);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // theme color used here must be a valid color string such as #RRGGBB.
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar_titel.setText(themeModel.announcement_third_heading);
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // Nothing shown changes the list after this point, so the choice made here between the
        // empty text and the list holds for the life of the screen.
        if (announcement.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        empty_view.setText(themeModel.No_data_found_text);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AnnouncementAdapter adpter = new AnnouncementAdapter(this, announcement);
        recyclerView.setAdapter(adpter);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Sets class_rating to "3" on the Announcement object held in the list, so the value stays on
     * that item after the sheet closes.
     */
    public void slideUp(Announcement modelitem) {
        modelitem.class_rating = "3";
        BottomSheetFragmentFOrAnnounce bottomSheetFragment = new BottomSheetFragmentFOrAnnounce();
        bottomSheetFragment.model = modelitem;

        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        // Applied right after show(); DialogFragment passes the flag to its dialog when it is
        // created, so the sheet cannot be closed by the back key or a touch outside it.
        bottomSheetFragment.setCancelable(false);
    }

    /**
     * Uses the enclosing activity's slideUp and the inherited seeMoreThingForActivity, so it only
     * works as an inner class of this activity.
     */
    public class AnnouncementAdapter extends RecyclerView.Adapter {
        List<Announcement> announcementList;
        com.lanvevio.valteTo.adapter.AnnouncementAdapter.ItemClickListner itemClickListner;
        AnnouncementsActivity announcementsActivity;
        AnnouncementsActivity spareActivity = new AnnouncementsActivity();
        /**
         * The activity passed in as this, used for drawables, Glide and the image dialog.
         */
        Context context;
        /**
         * Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so
         * onBindViewHolder finds this already loaded.
         */
        ThemeModel themeModel;

        public AnnouncementAdapter(Context context, List<Announcement> announcement) {
            this.context = context;
            this.announcementList = announcement;
            this.announcementsActivity = announcementsActivity;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anounce, parent, false);
            themeModel = App.getMyTheme();
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
            // The cast holds because onCreateViewHolder only returns ViewHolderItemNew.
            final ViewHolderItemNew holder = (ViewHolderItemNew) holder1;

            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
            Drawable originalDrawable = ContextCompat.getDrawable(context, R.drawable.round_bg);
            // Tints the round background with the hyperlink color through App.getItTint so it
            // matches the know-more text.
            Drawable newDrawable = App.getItTint(originalDrawable, themeModel.c_hyperlink);
            holder.round.setBackgroundDrawable(newDrawable);
            // Set before setText so that URLs and phone numbers in the description are turned into
            // links when the text is applied.
            holder.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            holder.knowtxt.setText(themeModel.announcements_more);
            holder.details.setText(announcementList.get(position).description);
            // getLineCount returns 0 until the view has been laid out, so the check runs in a
            // posted Runnable after layout. A 5-line description is cut to 3 lines plus the
            // theme's readmore label, while a 3-line one stays as is.
            holder.details.post(new Runnable() {
                @Override
                public void run() {
                    int i = holder.details.getLineCount();
                    if (i > 3) {
                        seeMoreThingForActivity(holder.details, themeModel.readmore, 3, true);
                    }
                }
            });
            // The placeholder shows while the image loads, and dontAnimate skips Glide's crossfade
            // when the image arrives.
            Glide.with(context).load(announcementList.get(position).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpImg(announcementList.get(position).image);
                }
            });
            holder.name.setText(announcementList.get(position).name);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the bound item to the activity, which marks it and shows it in the
                    // bottom sheet.
                    slideUp(announcementList.get(position));
                }
            });

        }

        @Override
        public int getItemCount() {
            return announcementList.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name;
            TextView knowtxt;
            RelativeLayout round;
            TextView details;
            LinearLayout root;
            LinearLayout knowmore;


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

        /**
         * Builds a new untitled dialog on each tap and loads the same image URL into it with
         * Glide. No reference is kept, so the dialog stays until the user dismisses it.
         */
        private void popUpImg(String outletPhoto) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_image);
            ImageView imageView = dialog.findViewById(R.id.img);
            Glide.with(context).load(outletPhoto).dontAnimate().
                    placeholder(R.drawable.img_not_available).into(imageView);
            dialog.show();
        }


    }
}
