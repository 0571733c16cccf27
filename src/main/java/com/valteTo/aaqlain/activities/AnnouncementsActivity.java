/*
 * Lists the outlet's first announcement list in a vertical RecyclerView, coloured from the shared
 * theme, and shows an empty-state text when the list has no items. onCreate copies the items from
 * App's outlet model into the activity's list and hands that same list to the inner adapter. The
 * adapter is an inner class so it can reach the activity's methods; it binds the heading,
 * description and image of each row. Tapping the image opens a full-image dialog. Tapping the row
 * calls slideUp, which tags the item and shows it in a bottom sheet that cannot be cancelled.
 */
package com.valteTo.aaqlain.activities;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.BottomSheetFragmentFOrAnnounce;
import com.valteTo.aaqlain.models.Announcement;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementsActivity extends BaseActivity {
    private static final String TAG = AnnouncementsActivity.class.getSimpleName();
    /**
     * Filled once in onCreate and shared by reference with the adapter, so the adapter's item
     * count follows this list.
     */
    public List<Announcement> announcement = new ArrayList<>();
    ImageView back;
    TextView empty_view;
    TextView toolbar_titel;
    Toolbar toolbar;
    ThemeModel themeModel;
 OutletModel outletModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anounce);
        back = findViewById(R.id.side_menu);
        toolbar_titel = findViewById(R.id.toolbar_titel);
        toolbar = findViewById(R.id.toolbar);
        empty_view = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        outletModel= App.getMyOulet();
        themeModel = App.getMyTheme();
        // addAll copies references, so the Announcement objects are shared with the outlet model,
        // and the change slideUp makes to an item is visible through the outlet model too.
        announcement.addAll(outletModel.announcement);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar_titel.setText(themeModel.announcement_name);

        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // Checked only once, at creation; the visibility does not change if the list changes
        // later.
        if (announcement.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The empty text is set whether or not it is shown.
        empty_view.setText(themeModel.No_data_found_text);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        AnnouncementAdapter adpter=new AnnouncementAdapter(this,announcement);
        recyclerView.setAdapter(adpter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }



    /**
     * Tags the item with class_rating "1" and then hands the same object, not a copy, to the
     * bottom sheet.
     */
    public void slideUp(Announcement item){
        item.class_rating="1";
            BottomSheetFragmentFOrAnnounce bottomSheetFragment = new BottomSheetFragmentFOrAnnounce();
            bottomSheetFragment.model=item;
            // getTag() is read before show, while the fragment is not yet added, so it returns
            // null and the sheet is shown without a tag.
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        // setCancelable(false) stops the back key and outside touches from dismissing the sheet.
        bottomSheetFragment.setCancelable(false);}

    /**
     * A non-static inner class, so its listeners can call slideUp and seeMoreThingForActivity on
     * the enclosing activity.
     */
    public  class AnnouncementAdapter extends RecyclerView.Adapter {
        Context context;
        AnnouncementsActivity announcementsActivity;
        AnnouncementsActivity activityInstance = new AnnouncementsActivity();
        List<Announcement> announcementList;
        ThemeModel themeModel;
        public AnnouncementAdapter(Context context, List<Announcement> announcement) {
            this.context = context;
            this.announcementList = announcement;
          this.announcementsActivity=announcementsActivity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_anounce, viewGroup, false);
            // Set here rather than in the constructor. onBindViewHolder relies on it, which works
            // because RecyclerView creates a holder before binding any.
            themeModel=App.getMyTheme();
            return new ViewHolderItemNew(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

            // Colours are reapplied on every bind because holders are recycled between rows.
            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));

            Drawable tempDrawable= ContextCompat.getDrawable(context,R.drawable.round_bg);
            // Passes round_bg and the hyperlink colour to App.getItTint and uses the result as the
            // badge background.
            Drawable tempD= App.getItTint(tempDrawable,themeModel.c_hyperlink );
            holder.round.setBackgroundDrawable(tempD);
            holder.knowtxt.setText(themeModel.announcements_more);

            // The link mask is set before setText because auto-linking is applied when the text is
            // set; URLs and phone numbers in the description become tappable.
            holder.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            holder.details.setText(announcementList.get(i).description);
            // getLineCount returns 0 until the text has been laid out, so the check runs in a
            // posted Runnable after layout. A description of more than 3 lines is passed to
            // seeMoreThingForActivity with the theme's readmore text and a limit of 3.
            holder.details.post(new Runnable() {
                @Override
                public void run() {
                    if(holder.details.getLineCount()>3) {
                        seeMoreThingForActivity(holder.details, themeModel.readmore, 3, true);
                    }
                }
            });

            // Glide shows img_not_available until the image loads and skips any transition
            // animation.
            Glide.with(context).load(announcementList.get(i).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the row position captured when the row was bound.
                    popUpImg(announcementList.get(i).image);
                }
            });
            holder.name.setText(announcementList.get(i).name);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //------------------ Protect from multiple click BEGIN --------------
                    holder.root.setEnabled(false);
                    slideUp(announcementList.get(i));
                    // Re-enables the row 100 ms later, so a second tap within that window is
                    // ignored instead of opening a second sheet.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.root.setEnabled(true);
                        }
                    },100);
                    //------------------ Protect from multiple click END --------------

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the size of the activity's list, which the adapter holds by reference.
            return announcementList.size();
        }
        /**
         * Builds a new dialog without a title on each tap and loads the full image into it, using
         * the same placeholder as the rows.
         */
        private void popUpImg(String outlet_photo) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.pop_up_image);
            ImageView img=dialog.findViewById(R.id.img);
            Glide.with(context).load(outlet_photo).dontAnimate().placeholder(R.drawable.img_not_available).into(img);
            dialog.show();
        }


        /**
         * Looks up each row view once, so a bind does not repeat findViewById.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView name;
            TextView details;
            ImageView img;
            RelativeLayout round;
            TextView knowtxt;
            LinearLayout knowmore;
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
}
