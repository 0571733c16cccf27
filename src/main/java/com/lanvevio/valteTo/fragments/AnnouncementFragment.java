/*
 * Shows a list of announcements in a RecyclerView, with an empty-state message when the list has
 * no items at the moment the view is created. The nested adapter colours each row from the theme,
 * loads its image with Glide, and shortens long descriptions through the inherited
 * seeMoreThingForActivity. Tapping a row's image opens it full-size in a dialog. Tapping the row
 * copies the announcement's details into the class's static fields and opens a non-cancelable
 * bottom sheet that carries the model. The announcement list and claass are read from the fields
 * when the view is built and when a row is tapped, so they must be set by then.
 */
package com.lanvevio.valteTo.fragments;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.AnnouncementNew;
import com.lanvevio.valteTo.activities.AnnouncementsActivity;
import com.lanvevio.valteTo.activities.BaseActivity;
import com.lanvevio.valteTo.models.Announcement;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementFragment extends BaseFragment {


    AnnouncementNew announcementsActivity;
    /**
     * The adapter is given this same list object, and the empty-state choice in onCreateView is
     * made only once, when the view is created.
     */
    public List<Announcement> announcement = new ArrayList<>();
    ImageView back;
    /**
     * These static fields hold the details of the last announcement tapped in any instance.
     * slideUp overwrites all of them on every tap.
     */
    public static String validDay = ""; //Valid_DAY
    public static String validTym= ""; //Valid_Tym
    public static String validYear = ""; //Valid_Yr
    public static String TnC = "";
    public static String image = "";
    public static String name = "";
    public static String rating_permission = "";
    public static String class_rating  = "";
    public static String id = "";
    public static String out_let = "";
    public static String tnc_txt= "";
    public static String rating_txt= "";
    /**
     * slideUp copies this into the static class_rating and onto the tapped model. It is null
     * unless it is set from outside.
     */
    public String claass;
    OutletModel outletModel;
    TextView empty_view;
    ThemeModel themeModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcemnt, container, false);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        outletModel = App.getMyOulet();
        // The theme supplies the empty-state text here. The adapter loads its own copy in
        // onCreateViewHolder.
        themeModel = App.getMyTheme();


        // An empty list hides the RecyclerView and shows empty_view instead. A non-empty list does
        // the reverse.
        if (announcement.size() == 0) {

            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        empty_view.setText(themeModel.No_data_found_text);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AnnouncementAdapter adpter = new AnnouncementAdapter(getActivity(), announcement);
        recyclerView.setAdapter(adpter);

        return view;
    }

    //Announcement Adapter Start
    public class AnnouncementAdapter extends RecyclerView.Adapter {
        List<Announcement> announcementList;
        Context context;
        com.lanvevio.valteTo.adapter.AnnouncementAdapter.ItemClickListner itemClickListner;
        AnnouncementsActivity activityRef = new AnnouncementsActivity();
        ThemeModel themeModel;

        public AnnouncementAdapter(Context context, List<Announcement> announcement) {
            this.context = context;
            this.announcementList = announcement;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_anounce, viewGroup, false);
            // onBindViewHolder reads this field. RecyclerView always creates a holder before it
            // binds one, so the field is set by the first bind.
            themeModel = App.getMyTheme();
            return new ViewHolderItemNew(view);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

            final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

            // Color.parseColor throws IllegalArgumentException if a theme colour string is not a
            // colour it can parse.
            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.round_bg);
            // Tints the round background with the hyperlink colour, so it matches the "more" text.
            Drawable baseDrawablebtn = App.getItTint(drawable, themeModel.c_hyperlink);
            holder.round.setBackgroundDrawable(baseDrawablebtn);
            holder.knowtxt.setText(themeModel.announcements_more);

            // The link mask is set before setText so that web URLs and phone numbers are linked
            // when the text is applied.
            holder.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            holder.details.setText(announcementList.get(i).description);

            // getLineCount is 0 until the TextView has been laid out, so the check is posted to
            // run afterwards. For example, a description that wraps to 6 lines is cut to 4 with
            // the readmore label added, while one of 4 lines or fewer is left whole.
            holder.details.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder.details.getLineCount();
                    if (lineCount > 4) {
                        seeMoreThingForActivity(holder.details, themeModel.readmore, 4, true);
                    }
                }
            });

            // The placeholder shows while the image loads.
            Glide.with(context).load(announcementList.get(i).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // announcement is the same list object the adapter received, so index i points
                    // to the same item as announcementList.
                    popUpImg(announcement.get(i).image);
                }
            });

            holder.name.setText(announcementList.get(i).name);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model at the bound position is handed over when the row is tapped.
                    slideUp(announcementList.get(i));

                }
            });

        }

        @Override
        public int getItemCount() {
            return announcementList.size();
        }

        /**
         * Caches the row's child views once per holder so binding does not look them up again.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name;
            TextView knowtxt;
            TextView details;
            RelativeLayout round;
            LinearLayout knowmore, root;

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
    //Announcement Adapter End

    public void slideUp(Announcement modelitem) {
        validDay = modelitem.valid_days;
        validTym = modelitem.timing;
        name = modelitem.name;
        // Both dates go through BaseActivity.getDateThFormat and are joined as "start - end".
        validYear = BaseActivity.getDateThFormat(modelitem.start_date) + " - " + BaseActivity.getDateThFormat(modelitem.end_date);
        image = modelitem.image;
        TnC = modelitem.terms;
        id = String.valueOf(modelitem.id);
        tnc_txt = modelitem.tnc_heading;
        out_let=modelitem.outlet_id;
        class_rating=claass;
        rating_permission=modelitem.rating_permission;
        rating_txt=modelitem.rating_heading;

        // claass is also written onto the model itself, which the bottom sheet receives directly.
        modelitem.class_rating = claass;
        BottomSheetFragmentFOrAnnounce bottomSheetFragment = new BottomSheetFragmentFOrAnnounce();
        bottomSheetFragment.model = modelitem;
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
        // Once the sheet is non-cancelable, back presses and outside taps do not close it.
        bottomSheetFragment.setCancelable(false);
    }


    /**
     * Shows the image at full size in a title-less dialog, with the same placeholder while it
     * loads.
     */
    private void popUpImg(String outletPhoto) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
        Glide.with(getActivity()).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);
        dialog.show();
    }
}
