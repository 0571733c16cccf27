/*
 * Fills a grid of home-screen cards from a list of HomeBoxContentModel entries, styling each with
 * colours from the app theme. The "point" card also shows the user's balance and card type, taken
 * from App.getUserDetails. onCreateViewHolder inflates the grid cell and caches the theme, and
 * onBindViewHolder then reads that theme, so a bind relies on a holder having been created first.
 * A bind picks a background colour or image, switches between the balance view and the details
 * text, and wires two click listeners. Both listeners map the card's tag to an activity and
 * briefly disable the card. Each position reports its own view type, so a holder is only reused
 * for the same position.
 */
package com.lanvevio.valteTo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.AnnouncementsActivity;
import com.lanvevio.valteTo.activities.AnnouncementsActivity2;
import com.lanvevio.valteTo.activities.AnnouncementsActivity3;
import com.lanvevio.valteTo.activities.CouponRewards;
import com.lanvevio.valteTo.activities.MemeberShip;
import com.lanvevio.valteTo.activities.OfferActivity;
import com.lanvevio.valteTo.models.HomeBoxContentModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class HomeBoxAdapter extends RecyclerView.Adapter {
    Context context;
    List<HomeBoxContentModel> boxContentModelArrayList;
    /**
     * Theme colours read by every bind; set in onCreateViewHolder, so it is null until the first
     * holder has been created.
     */
    ThemeModel themeModel;
    /**
     * Refreshed from App.getUserDetails on each bind and read only by the "point" card for its
     * card type and balance.
     */
    UserDetailsMainMOdel mainMOdel;

    public HomeBoxAdapter(Context context, List<HomeBoxContentModel> boxContentModelArrayList) {
        this.context = context;
        this.boxContentModelArrayList = boxContentModelArrayList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

                View v1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.gridview_layout, viewGroup, false);
        // The theme is re-read from App each time a holder is created, and later binds use
        // whichever value was read last.
        themeModel= App.getMyTheme();
        return new ViewHolderItemNew(v1);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        // Every view type falls through to default, so the position-based types from
        // getItemViewType affect only recycling, not how a card is bound.
        switch (viewHolder.getItemViewType()) {

            default:
                final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
                final HomeBoxContentModel model= boxContentModelArrayList.get(position);
                mainMOdel= App.getUserDetails();

                // Linkify.ALL makes web addresses, email addresses and phone numbers in the
                // details text clickable.
                viewHolderItemNew.details.setAutoLinkMask(Linkify.ALL);

                viewHolderItemNew.heaading.setText(boxContentModelArrayList.get(position).heading);
                // Color.parseColor throws IllegalArgumentException for an unparseable theme
                // string, and these calls are not wrapped, so a bad theme colour makes the bind
                // throw.
                viewHolderItemNew.heaading.setTextColor(Color.parseColor(themeModel.c_heading));
                viewHolderItemNew.card_type.setTextColor(Color.parseColor(themeModel.c_bodytext));
                viewHolderItemNew.credits_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
                viewHolderItemNew.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
                viewHolderItemNew.knowmore.setTextColor(Color.parseColor(themeModel.c_hyperlink));
                viewHolderItemNew.knowmore.setText(boxContentModelArrayList.get(position).knowmore);

                // "1" paints the whole_view layout with bgColor and "2" loads bgImg into img_root
                // with Glide; any other value leaves the cell's background as inflated.
                if (model.imagepermission.equals("1")){
                    try{
                        // An unparseable bgColor is swallowed here, leaving the background
                        // unchanged.
                        viewHolderItemNew.wholeVIew.setBackgroundColor(Color.parseColor(boxContentModelArrayList.get(position).bgColor));
                    }
                    catch (Exception e){

                    }
                }
                else if (model.imagepermission.equals("2")){

                    Glide.with(context).load(model.bgImg).into(viewHolderItemNew.img_root);

                }


                 // The "point" card shows the balance and, unless the card is "Simple", the card
                 // type instead of the details text; every other tag shows detailsTxt and hides
                 // both.
                 if (boxContentModelArrayList.get(position).tag.equals("point")){
                     viewHolderItemNew.credits_tv.setVisibility(View.VISIBLE);

                     // A "Simple" card type hides the label, and any other type is shown as its
                     // text.
                     if (mainMOdel.cards.card_type.equals("Simple")) {

                         viewHolderItemNew.card_type.setVisibility(View.GONE);
                     }
                     else {
                         viewHolderItemNew.card_type.setVisibility(View.VISIBLE);
                         viewHolderItemNew.card_type.setText(mainMOdel.cards.card_type);
                     }


                     viewHolderItemNew.details.setVisibility(View.GONE);
                     try {
                         // The balance is formatted with the en-IN number format and followed by a
                         // space and the theme's credit text, e.g. balance "1500" becomes "1,500 "
                         // plus credit_text_custom.
                         String after=NumberFormat.getNumberInstance(new Locale("en", "in")).format(
                                 Integer.parseInt(mainMOdel.current_balance)) + " " + themeModel.credit_text_custom;
                         SpannableString ss1=  new SpannableString(after);
                         // The span covers exactly the formatted number's length, so for "1,500"
                         // the first 5 characters are drawn at 1.3 times size and the credit text
                         // stays at normal size.
                         ss1.setSpan(new RelativeSizeSpan(1.3f), 0, NumberFormat.getNumberInstance(new Locale("en", "in")).format(Integer.parseInt(mainMOdel.current_balance)).length(), 0); // set size
                         viewHolderItemNew.credits_tv.setText(ss1);
                     } catch (Exception e) {
                         // A balance that Integer.parseInt rejects shows just "0", without the
                         // credit text.
                         viewHolderItemNew.credits_tv.setText("0");
                     }

                 }
                 else {

                     viewHolderItemNew.details.setVisibility(View.VISIBLE);
                     viewHolderItemNew.credits_tv.setVisibility(View.GONE);
                     viewHolderItemNew.card_type.setVisibility(View.GONE);
                     viewHolderItemNew.details.setText(boxContentModelArrayList.get(position).detailsTxt);

                 }




                Drawable background = ContextCompat.getDrawable(context, R.drawable.circle_bg);

                 Drawable wrapped = App.getItTint(background, themeModel.c_hyperlink);

                // Use the tinted circle as the icon background.
                viewHolderItemNew.img.setBackgroundDrawable(wrapped);


                // Tapping the details text routes by the same tag rules as tapping the card; the
                // tag is read from the list at the bound position when the click happens.
                viewHolderItemNew.details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolderItemNew.root.setEnabled(false);
                        // "point" opens MemeberShip, "coupon" opens CouponRewards and "offer"
                        // opens OfferActivity; "anounce", "anounce2" and "anounce3" open the three
                        // announcement activities. Any other tag starts nothing, but the card is
                        // still disabled and then re-enabled.
                        if (boxContentModelArrayList.get(position).tag.equals("point")){
                            Intent myintent = new Intent(context, MemeberShip.class);

                            context.startActivity(myintent);
                        }

                        else if (boxContentModelArrayList.get(position).tag.equals("coupon")){
                            Intent myintent = new Intent(context, CouponRewards.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("offer")){
                            Intent myintent = new Intent(context, OfferActivity.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("anounce")){
                            Intent myintent = new Intent(context, AnnouncementsActivity.class);

                            context.startActivity(myintent);
                        }

                        else if (boxContentModelArrayList.get(position).tag.equals("anounce2")){
                            Intent myintent = new Intent(context, AnnouncementsActivity2.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("anounce3")){
                            Intent myintent = new Intent(context, AnnouncementsActivity3.class);

                            context.startActivity(myintent);
                        }


                        // Re-enable the card shortly after to avoid double taps.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderItemNew.root.setEnabled(true);
                            }
                        }, 300);

                    }
                });



                // A tap anywhere on the card uses the same tag-to-activity routing as the details
                // listener.
                viewHolderItemNew.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Disabling the card before the activity starts means a second tap within
                        // the 300 ms window is ignored instead of launching a second activity.
                        viewHolderItemNew.root.setEnabled(false);
                        if (boxContentModelArrayList.get(position).tag.equals("point")){
                            Intent myintent = new Intent(context, MemeberShip.class);

                            context.startActivity(myintent);
                        }

                        else if (boxContentModelArrayList.get(position).tag.equals("coupon")){
                            Intent myintent = new Intent(context, CouponRewards.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("offer")){
                            Intent myintent = new Intent(context, OfferActivity.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("anounce")){
                            Intent myintent = new Intent(context, AnnouncementsActivity.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("anounce2")){
                            Intent myintent = new Intent(context, AnnouncementsActivity2.class);

                            context.startActivity(myintent);
                        }
                        else if (boxContentModelArrayList.get(position).tag.equals("anounce3")){
                            Intent myintent = new Intent(context, AnnouncementsActivity3.class);

                            context.startActivity(myintent);
                        }




                        // new Handler() binds to the looper of the thread running onClick, which
                        // is the main thread, so the card is re-enabled on the UI thread 300 ms
                        // later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderItemNew.root.setEnabled(true);
                            }
                        }, 300);


                    }


                });



                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, and RecyclerView only rebinds a
        // holder for a matching type, so a holder created for one position is never bound to
        // another.
        return position;
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list object, so later changes to that list show up here
        // and need a notify call to be redrawn.
        return boxContentModelArrayList.size();
    }


    /**
     * Caches the cell's views once per holder, so binds avoid repeated findViewById lookups.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView heaading, credits_tv;
        TextView card_type, details;
        RelativeLayout img;
        TextView knowmore;
        CardView root;
        ImageView img_root;
LinearLayout wholeVIew;
        public ViewHolderItemNew(View itemView) {
            super(itemView);
            this.heaading = itemView.findViewById(R.id.heading);
            this.img = itemView.findViewById(R.id.img);
            this.details = itemView.findViewById(R.id.details);
            this.card_type = itemView.findViewById(R.id.card_type);
            this.knowmore = itemView.findViewById(R.id.knowmore);
            this.credits_tv = itemView.findViewById(R.id.credits_tv);
            this.root=itemView.findViewById(R.id.root);
            this.wholeVIew=itemView.findViewById(R.id.whole_view);
            this.img_root=itemView.findViewById(R.id.img_root);
        }
    }

}
