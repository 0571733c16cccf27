/*
 * Shows the outlet's first announcement list in a vertical RecyclerView. onCreate copies
 * outletModel.announcement into the activity's list, colours the toolbar from the theme, switches
 * between the empty-text view and the list, and hands the list to the inner adapter. The adapter
 * binds each row's heading, linkified description, image and theme colours. Tapping the image
 * opens a full-image dialog, and tapping the row calls the activity's slideUp, which tags the item
 * with class_rating "1" and shows it in a bottom sheet that cannot be cancelled.
 */
package com.lanvevio.valteTo.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

public class AnnouncementsActivity extends BaseActivity {
    private static final String TAG = AnnouncementsActivity.class.getSimpleName();
    /**
     * The adapter is given this same list object, so any later change to it needs an adapter
     * notify to show up.
     */
    public List<Announcement> announcement = new ArrayList<>();
    ImageView back;
    TextView toolbar_titel, empty_view;
    OutletModel outletModel;
    ThemeModel themeModel;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anounce);
        back = (ImageView) findViewById(R.id.side_menu);
        toolbar_titel = (TextView) findViewById(R.id.toolbar_titel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        empty_view = (TextView) findViewById(R.id.empty_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        outletModel = App.getMyOulet();
        themeModel = App.getMyTheme();

        // addAll copies references, so the rows hold the same Announcement objects as the outlet
        // model, and slideUp's class_rating change is visible through both lists.
        announcement.addAll(outletModel.announcement);

        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar_titel.setText(themeModel.announcement_name);
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));


        // Visibility is decided once from the size at creation; nothing in this class refills the
        // list afterwards.
        if (announcement.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The empty text is set whether or not the empty view is visible.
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

    public void slideUp(Announcement modelitem) {
        // The tag is written onto the shared Announcement object before the sheet receives it; the
        // second-list screen writes "2" at this point instead.
        modelitem.class_rating= "1";
        BottomSheetFragmentFOrAnnounce bottomSheetFragment = new BottomSheetFragmentFOrAnnounce();
        bottomSheetFragment.model = modelitem;
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        // Called after show, so back presses and outside taps do not dismiss the sheet.
        bottomSheetFragment.setCancelable(false);
    }

    public class AnnouncementAdapter extends RecyclerView.Adapter {

        List<Announcement> announcementList;
        Context context;
        AnnouncementsActivity activity = new AnnouncementsActivity();
        AnnouncementsActivity announcementsActivity;
        ThemeModel themeModel;

        public AnnouncementAdapter(Context context, List<Announcement> announcement) {
            this.context = context;
            this.announcementList = announcement;
            this.announcementsActivity = announcementsActivity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_anounce, viewGroup, false);

            // Theme is fetched when a holder is created; onBindViewHolder reads this field, which
            // a create always precedes, so it is set before the first bind.
            themeModel = App.getMyTheme();
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
            final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
            // The round background is fetched and tinted with the hyperlink colour on every bind.
            Drawable dr = ContextCompat.getDrawable(context, R.drawable.round_bg);
            Drawable img = App.getItTint(dr, themeModel.c_hyperlink);
            holder.round.setBackgroundDrawable(img);
            holder.knowtxt.setText(themeModel.announcements_more);
            // The auto-link mask takes effect on the next setText, so it is set before the
            // description to turn phone numbers and web URLs into links.
            holder.details.setAutoLinkMask(Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
            holder.details.setText(announcementList.get(i).description);

            // Line count is known only after layout, so the check is posted to run once the
            // TextView is measured; descriptions longer than three lines are passed to
            // seeMoreThingForActivity with the readmore label and a limit of 3.
            holder.details.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.details.getLineCount() > 3) {
                        seeMoreThingForActivity(holder.details, themeModel.readmore, 3, true);
                    }
                }
            });
            // Glide shows img_not_available while the image loads and skips its fade animation.
            Glide.with(context).load(announcementList.get(i).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to open the full-size image.
                    popUpImg(announcementList.get(i).image);
                }
            });
            holder.name.setText(announcementList.get(i).name);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is disabled and re-enabled 100 ms later through a Handler, so a
                    // second tap inside that window is ignored instead of opening another sheet.
                    holder.root.setEnabled(false);
                    slideUp(announcementList.get(i));

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.root.setEnabled(true);
                        }
                    }, 100);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list's current size.
            return announcementList.size();
        }

        /**
         * Each call builds a new title-less Dialog showing the image, with the same placeholder as
         * the rows.
         */
        private void popUpImg(String outletPhoto) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_image);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
            Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);
            dialog.show();
        }

        //////////////////////////////////////////////ViewHolders//////////////////////////////////////////
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name, knowtxt;
            LinearLayout root, knowmore;
            RelativeLayout round;
            TextView details;


            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public ViewHolderItemNew(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                name = (TextView) itemView.findViewById(R.id.heading);
                knowtxt = (TextView) itemView.findViewById(R.id.knowtxt);
                round = (RelativeLayout) itemView.findViewById(R.id.round);
                details = (TextView) itemView.findViewById(R.id.details);
                root = (LinearLayout) itemView.findViewById(R.id.root);
                knowmore = (LinearLayout) itemView.findViewById(R.id.knowmore);
            }
        }
    }
}
