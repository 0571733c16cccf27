/*
 * Shows announcements in a RecyclerView, each row painted with colours from the app's current
 * ThemeModel and filled with an announcement's name, description and image. onCreateViewHolder
 * inflates item_anounce and caches the theme, which onBindViewHolder then reads for every colour
 * and label, so binding depends on a holder having been created first. Long descriptions are
 * handed back to the hosting AnnouncementsActivity for its see-more handling. Tapping the image
 * opens a full-size popup, and tapping the row reports the announcement to the listener set
 * through setOnItemClick.
 */
package com.valteTo.aaqlain.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.valteTo.aaqlain.activities.AnnouncementsActivity;
import com.valteTo.aaqlain.models.Announcement;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter {
    Context context;
    List<Announcement> announcementList;
    /**
     * Receives row taps; it is set by setOnItemClick and called with the tapped Announcement.
     */
    ItemClickListner itemClickListner;
    ThemeModel themeModel;
    AnnouncementsActivity defaultActivity = new AnnouncementsActivity();
    /**
     * Activity passed to the constructor; its seeMoreThingForActivity is called for descriptions
     * that run past four lines.
     */
    AnnouncementsActivity announcementsActivity;
    public AnnouncementAdapter(Context context, List<Announcement> announcementList, AnnouncementsActivity announcementsActivity) {
        this.context = context;
        this.announcementList = announcementList;
        this.announcementsActivity=announcementsActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anounce, parent, false);
        // Refreshed on every holder creation, so rows inflated after a theme change pick it up,
        // and every later bind uses whichever model was read last.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderItemNew holder = (ViewHolderItemNew)viewHolder;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // theme colour must be in a form such as "#RRGGBB".
        holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
        holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        Drawable drawable  = ContextCompat.getDrawable(context, R.drawable.round_bg);
        // Tints the round background with the hyperlink colour, so the badge matches the know-more
        // text.
        Drawable mDrawable = App.getItTint(drawable,themeModel.c_hyperlink);
        holder.round.setBackgroundDrawable(mDrawable);
        holder.knowtxt.setText(themeModel.announcements_more);
        // The mask is set before setText because links are detected when the text is assigned.
        holder.details.setAutoLinkMask(Linkify.WEB_URLS|Linkify.PHONE_NUMBERS);
        holder.details.setText(announcementList.get(position).description);
        // The line count is only known after layout, so the check is posted to run once the view
        // has been measured. For example, a description that wraps to 6 lines exceeds 4 and is
        // passed on with the readmore label and 3.
        holder.details.post(new Runnable() {
            @Override
            public void run() {
                if(holder.details.getLineCount()>4){
                    announcementsActivity.seeMoreThingForActivity(holder.details,themeModel.readmore,3,true);
                }
            }
        });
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
            public void onClick(View v) {
                itemClickListner.onClick(announcementList.get(position));
            }
        });
    }

    public void setOnItemClick(ItemClickListner itemClick)
    {
        this.itemClickListner=itemClick;
    }
    @Override
    public int getItemCount() {
        return announcementList.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        RelativeLayout round;
        ImageView img;
        TextView name,knowtxt;
       TextView details;
       LinearLayout root,knowmore;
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
     * Builds a title-less dialog from pop_up_image and loads the given URL into its img view,
     * showing img_not_available until Glide delivers the image.
     */
    private void popUpImg(String outletPhoto) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView imageView=(ImageView)dialog.findViewById(R.id.img);
        Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);
        dialog.show();
    }

    public interface ItemClickListner
    {
        void onClick(Announcement data);
    }
}
