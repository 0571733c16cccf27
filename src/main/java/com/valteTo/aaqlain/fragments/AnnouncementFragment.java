/*
 * Lists announcements from the fragment's public announcement list in a RecyclerView, and shows an
 * empty-state text instead when that list is empty at view creation. The inner adapter binds each
 * item's name, image and description using colors from the app theme. It cuts long descriptions to
 * four lines with a read-more label, and it opens either a full-size image dialog or a bottom
 * sheet on taps. Before the bottom sheet is shown, slideUp copies the tapped item's fields into
 * the public static fields, so those fields hold only the most recently tapped announcement and
 * any code can read them.
 */
package com.valteTo.aaqlain.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valteTo.aaqlain.activities.AnnouncementNew;
import com.valteTo.aaqlain.activities.AnnouncementsActivity;
import com.valteTo.aaqlain.activities.BaseActivity;
import com.valteTo.aaqlain.models.Announcement;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementFragment extends BaseFragment {



    TextView empty_view;

    /**
     * Static, so each assignment in slideUp overwrites the value for every instance; it stays
     * empty until an item is tapped.
     */
    public static String validDay = "";

    public static String validTym = "";

    public static String validYear = "";
    public static String TnC = "";
    public static String image = "";
    public static String name = "";
    public static String rating_permission = "";
    public static String class_rating = "";
    public static String id = "";
    public static String out_let = "";
    public static String tnc_txt = "";
    public static String rating_txt = "";

    AnnouncementNew announcementsActivity;
    ThemeModel themeModel;
    ImageView back;
    OutletModel outletModel;
    /**
     * Filled by callers before onCreateView; the adapter keeps this same list reference, so both
     * see the same items.
     */
    public List<Announcement> announcement = new ArrayList<>();

    /**
     * slideUp copies this into class_rating; nothing in this class assigns it, so it is null
     * unless set by a caller.
     */
    public String claass;

    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcemnt, container, false);

        empty_view = (TextView) view.findViewById(R.id.empty_view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        outletModel = App.getMyOulet();
        themeModel = App.getMyTheme();
        // Visibility is decided once here from the size at creation time; this method does not
        // toggle it again when the list changes later.
        if (announcement.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // themeModel from App.getMyTheme() must be non-null here or this line throws.
        empty_view.setText(themeModel.No_data_found_text);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AnnouncementAdapter adapter = new AnnouncementAdapter(getActivity(), announcement);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public class AnnouncementAdapter extends RecyclerView.Adapter {
        com.valteTo.aaqlain.adapter.AnnouncementAdapter.ItemClickListner itemClickListner;
        AnnouncementsActivity activity = new AnnouncementsActivity();

        Context context;
        List<Announcement> announcementList;
        /**
         * Set in onCreateViewHolder, which RecyclerView calls before any holder is bound, so
         * onBindViewHolder can read it.
         */
        ThemeModel themeModel;

        public AnnouncementAdapter(Context context, List<Announcement> announcement) {
            this.context = context;
            announcementList = announcement;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_anounce, viewGroup, false);
            themeModel = App.getMyTheme();

            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

            // Color.parseColor throws IllegalArgumentException for a string that is not a valid
            // color, so every bind depends on the theme holding valid color values.
            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));

            // The round_bg drawable is passed through App.getItTint with the hyperlink color and
            // becomes the badge background, matching the read-more text color.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.round_bg);
            Drawable id = App.getItTint(d, themeModel.c_hyperlink);
            holder.round.setBackgroundDrawable(id);
            holder.knowtxt.setText(themeModel.announcements_more);
            // The mask applies to this setText and to later ones, such as the one made by the
            // truncation.
            holder.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            holder.details.setText(announcementList.get(i).description);

            // getLineCount means nothing until the text is laid out, so the check is posted to the
            // view's queue to run after binding; with more than four lines the text is cut to four
            // and the theme's read-more label is added.
            holder.details.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.details.getLineCount() > 4) {
                        seeMoreThingForActivity(holder.details, themeModel.readmore, 4, true);
                    }
                }
            });

            Glide.with(context)
                    .load(announcementList.get(i).image)
                    .placeholder(R.drawable.img_not_available)
                    .dontAnimate()
                    .into(holder.img);

            // The click listeners capture the bind-time position i; this one reads the image from
            // the fragment's announcement field, which is the same list the adapter holds.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popUpImg(announcement.get(i).image);
                }
            });

            holder.name.setText(announcementList.get(i).name);

            // Tapping anywhere on the row opens the bottom sheet for the item at position i.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slideUp(announcementList.get(i));
                }
            });

        }

        @Override
        public int getItemCount() {
            return announcementList.size();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name, knowtxt, details;
            RelativeLayout round;
            LinearLayout root, knowmore;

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

    /**
     * Publishes the tapped item's fields to the static fields and only then shows the bottom
     * sheet, so the values are in place before the sheet is created. The start and end dates are
     * each formatted by BaseActivity.getDateThFormat and joined into one "start - end" string.
     */
    public void slideUp(Announcement modelitem) {

        validDay = modelitem.valid_days;
        validTym = modelitem.timing;
        name = modelitem.name;

        validYear = BaseActivity.getDateThFormat(modelitem.start_date) + " - " + BaseActivity.getDateThFormat(modelitem.end_date);
        image = modelitem.image;
        TnC = modelitem.terms;
        // The numeric id is stored as its decimal string, for example 42 becomes "42".
        id = String.valueOf(modelitem.id);
        tnc_txt = modelitem.tnc_heading;
        out_let = modelitem.outlet_id;
        class_rating = claass;
        rating_permission = modelitem.rating_permission;
        rating_txt = modelitem.rating_heading;

        BottomSheetFragmentFOrAnnounce bottomSheetFragment = new BottomSheetFragmentFOrAnnounce();
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
        // Non-cancelable, so a back press or a tap outside does not close the sheet.
        bottomSheetFragment.setCancelable(false);
    }

    /**
     * Shows the given image URL in a dialog with no title, using the same not-available
     * placeholder as the list while Glide loads it.
     */
    private void popUpImg(String outletPhoto) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);

        Glide.with(getActivity())
                .load(outletPhoto)
                .dontAnimate()
                .placeholder(R.drawable.img_not_available)
                .into(imageView);

        dialog.show();
    }
}
