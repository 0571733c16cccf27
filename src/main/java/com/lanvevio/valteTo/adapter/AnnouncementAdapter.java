/*
 * Shows a list of announcements, each row with a heading, a description whose web addresses and
 * phone numbers become links, an image and a themed "more" label. The theme is read from App when
 * a row view is created and reused by every later bind, so binding relies on creation running
 * first, which RecyclerView ensures for each holder. After layout, descriptions longer than four
 * lines are handed back to the owning AnnouncementsActivity to be shortened. Tapping the image
 * opens it in a title-less dialog, and tapping the row passes the item to the listener set through
 * setOnItemClick.
 */
package com.lanvevio.valteTo.adapter;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.AnnouncementsActivity;
import com.lanvevio.valteTo.models.Announcement;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter {
    /**
     * Backing data: the positions given to onBindViewHolder and to the click handlers are looked
     * up here, so after any change the matching notify call has to follow.
     */
    List<Announcement> announcementList;
    Context context;
    AnnouncementsActivity activity = new AnnouncementsActivity ();
    ItemClickListner itemClickListner;
    /**
     * Filled in onCreateViewHolder rather than in the constructor, so it holds the theme that was
     * current when the latest row view was inflated.
     */
    ThemeModel themeModel;
    /**
     * Activity that receives the request to shorten long descriptions; it comes from the
     * constructor argument.
     */
    AnnouncementsActivity announcementsActivity;

    public AnnouncementAdapter(Context context, List<Announcement> announcement, AnnouncementsActivity activity) {
        this.context = context;
        this.announcementList = announcement;
        this.announcementsActivity = activity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_anounce, viewGroup, false);
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

        // Color.parseColor throws IllegalArgumentException on a malformed string, so each theme
        // colour used here must be a valid colour.
        holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
        holder.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.knowtxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        Drawable drawable = ContextCompat.getDrawable(context, (R.drawable.round_bg));
        // The shared round background goes to App.getItTint with the hyperlink colour, and the
        // result becomes the badge background, so the badge follows the same colour as the "more"
        // label.
        Drawable bck = App.getItTint(drawable, themeModel.c_hyperlink);
        holder.round.setBackgroundDrawable(bck);
        holder.knowtxt.setText(themeModel.announcements_more);

        // The mask must be set before setText, because TextView applies auto-linking when text is
        // assigned; reversing these lines would leave the description without links.
        holder.details.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        holder.details.setText(announcementList.get(position).description);

        // Line count is only known after layout, so long descriptions are collapsed afterwards
        holder.details.post(new Runnable() {
            @Override
            public void run() {
                // Example: a description laid out over 6 lines is above 4, so the activity is
                // asked to shorten it using the theme's readmore label; one of exactly 4 lines is
                // left as it is.
                int lineCount = holder.details.getLineCount();
                if (lineCount > 4) {
                    announcementsActivity.seeMoreThingForActivity(holder.details, themeModel.readmore, 3, true);
                }
            }
        });

        // The placeholder fills the view until the image arrives, and dontAnimate turns off
        // Glide's fade, so recycled rows swap images with no transition.
        Glide.with(context).load(announcementList.get(position).image)
                .placeholder(R.drawable.img_not_available).dontAnimate()
                .into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the list must still hold that index when
                // the image is tapped.
                popUpImg(announcementList.get(position).image);
            }
        });

        holder.name.setText(announcementList.get(position).name);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener given to setOnItemClick, which therefore has to be set before
                // any row can be tapped.
                itemClickListner.onClick(announcementList.get(position));
            }
        });
    }

    public void setOnItemClick(ItemClickListner itemClick) {
        itemClickListner = itemClick;
    }

    @Override
    public int getItemCount() {
        return announcementList.size();
    }

    /**
     * Builds a new dialog on each tap. The no-title feature is requested before setContentView
     * because a window rejects feature requests once its content has been added.
     */
    private void  popUpImg (String storeImage){
        Dialog nagDialog = new Dialog(context);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setContentView(R.layout.pop_up_image);
        ImageView imgView = (ImageView) nagDialog.findViewById(R.id.img);
        Glide.with(context).load(storeImage).dontAnimate().placeholder(R.drawable.img_not_available).into(imgView);
        nagDialog.show();
    }

    /**
     * Holds the row's views, found once when the holder is made, so binds never search the layout
     * again.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView name;
        TextView knowtxt;
        LinearLayout root;
        TextView details;
        ImageView img;
        RelativeLayout round;
        LinearLayout knowmore;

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

    public interface ItemClickListner {
        void onClick(Announcement item);
    }

}
