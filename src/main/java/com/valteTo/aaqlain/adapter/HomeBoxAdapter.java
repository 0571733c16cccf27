/*
 * Binds a list of HomeBoxContentModel cards into a RecyclerView using the gridview_layout row,
 * with text colours taken from the theme that App.getMyTheme supplies when a holder is created.
 * Each bind picks a background colour or a Glide image from imagepermission. For the "point" tag
 * it shows the user's current balance and card type from App.getUserDetails instead of the detail
 * text. Taps on the card or its detail text open one of six activities chosen by the item's tag,
 * and the card is disabled for 300 ms after each tap.
 */
package com.valteTo.aaqlain.adapter;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.AnnouncementsActivity;
import com.valteTo.aaqlain.activities.AnnouncementsActivity2;
import com.valteTo.aaqlain.activities.AnnouncementsActivity3;
import com.valteTo.aaqlain.activities.CouponRewards;
import com.valteTo.aaqlain.activities.MemeberShip;
import com.valteTo.aaqlain.activities.OfferActivity;
import com.valteTo.aaqlain.models.HomeBoxContentModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class HomeBoxAdapter extends RecyclerView.Adapter {
    /**
     * Serves both as the Glide request context and as the context that starts the target
     * activities.
     */
    Context context;
    List<HomeBoxContentModel> boxContentModelArrayList;
    /**
     * Re-read from App.getUserDetails on every bind, so the balance shown is whatever the stored
     * user details hold at bind time.
     */
    UserDetailsMainMOdel mainMOdel;
    /**
     * Set only in onCreateViewHolder; RecyclerView creates a holder before it binds it, so this is
     * set before onBindViewHolder reads it.
     */
    ThemeModel themeModel;

    public HomeBoxAdapter(Context context, List<HomeBoxContentModel> boxContentModelArrayList) {
        this.context = context;
        this.boxContentModelArrayList = boxContentModelArrayList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_layout, viewGroup, false);
        // Fetched once per created holder, and all rows then read the most recently fetched theme.
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(v);
    }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
       final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;
       final HomeBoxContentModel boxContentModel = boxContentModelArrayList.get(i);
       mainMOdel = App.getUserDetails();
       // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
       // detail text clickable.
       viewHolderItemNew.details.setAutoLinkMask(Linkify.ALL);

       viewHolderItemNew.heaading.setText(boxContentModelArrayList.get(i).heading);
       // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and these
       // theme colour calls are not inside a try, so the theme values must be colour strings such
       // as #RRGGBB.
       viewHolderItemNew.heaading.setTextColor(Color.parseColor(themeModel.c_heading));
       viewHolderItemNew.card_type.setTextColor(Color.parseColor(themeModel.c_bodytext));
       viewHolderItemNew.credits_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
       viewHolderItemNew.details.setTextColor(Color.parseColor(themeModel.c_bodytext));
       viewHolderItemNew.knowmore.setTextColor(Color.parseColor(themeModel.c_hyperlink));
       viewHolderItemNew.knowmore.setText(boxContentModelArrayList.get(i).knowmore);
       // imagepermission "1" paints a solid background colour, "2" loads bgImg into the image
       // layer, and any other value changes neither.
       if(boxContentModel.imagepermission.equals("1")) {

               try {
                   // An unparseable bgColor is swallowed by the empty catch, leaving the
                   // background unchanged.
                   viewHolderItemNew.wholeVIew.setBackgroundColor(Color.parseColor(boxContentModelArrayList.get(i).bgColor));

               }
               catch (Exception ex)
               {

               }
       }
       else if(boxContentModel.imagepermission.equals("2"))
       {
           Glide.with(context).load(boxContentModel.bgImg).into(viewHolderItemNew.img_root);
       }
       // The "point" card replaces the detail text with the balance and, for any card type other
       // than "Simple", the card type name.
       if(boxContentModelArrayList.get(i).tag.equals("point"))
       {
           viewHolderItemNew.credits_tv.setVisibility(View.VISIBLE);

           if(mainMOdel.cards.card_type.equals("Simple"))
           {
               viewHolderItemNew.card_type.setVisibility(View.GONE);
           }
           else {
               viewHolderItemNew.card_type.setVisibility(View.VISIBLE);
               viewHolderItemNew.card_type.setText(mainMOdel.cards.card_type);

           }
           viewHolderItemNew.details.setVisibility(View.GONE);
           try {
               // The balance digits are grouped per the en-IN locale, e.g. "1500" becomes "1,500",
               // and the theme's credit label is then appended after a space. A balance that is
               // not a plain integer, such as "1500.50", throws and falls to the catch.
               String finalPrice = NumberFormat.getNumberInstance(new Locale("en", "in")).format(Integer.parseInt(mainMOdel.current_balance));
               finalPrice = finalPrice + " "+themeModel.credit_text_custom;
               SpannableString ss1 = new SpannableString(finalPrice);
               // This is the same formatted figure that starts finalPrice, so its length marks
               // where the number ends; for "1,500" the span covers the first 5 characters.
               String keyprice = NumberFormat.getNumberInstance(new Locale("en", "in")).format(Integer.parseInt(mainMOdel.current_balance));

               // Enlarge only the balance figure, not the credit label
               ss1.setSpan(new RelativeSizeSpan(1.3f), 0, keyprice.length(), 0);
               viewHolderItemNew.credits_tv.setText(ss1);
           }
           catch (Exception ex)
           {
               // When the balance cannot be formatted, a bare "0" is shown with no credit label.
               viewHolderItemNew.credits_tv.setText("0");

           }
       }
       else {
           viewHolderItemNew.details.setVisibility(View.VISIBLE);
           viewHolderItemNew.credits_tv.setVisibility(View.GONE);
           viewHolderItemNew.card_type.setVisibility(View.GONE);
           viewHolderItemNew.details.setText(boxContentModelArrayList.get(i).detailsTxt);
       }
       // The circle background and the theme hyperlink colour are passed to App.getItTint, and the
       // returned drawable becomes the icon holder's background.
       Drawable draw = ContextCompat.getDrawable(context, R.drawable.circle_bg);
       Drawable drawitTint = App.getItTint(draw,themeModel.c_hyperlink);
       viewHolderItemNew.img.setBackgroundDrawable(drawitTint);
       // This uses the same tag routing as the card listener below, so tapping the detail text
       // opens the same screen as tapping the card.
       viewHolderItemNew.details.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               viewHolderItemNew.root.setEnabled(false);
               // The tag is read from the list again at tap time, not captured at bind. A tag
               // matching none of the six values starts nothing, but the 300 ms re-enable still
               // runs.
               if (boxContentModelArrayList.get(i).tag.equals("point")) {
                   Intent intent = new Intent(context, MemeberShip.class);
                   context.startActivity(intent);
               } else if (boxContentModelArrayList.get(i).tag.equals("coupon")) {
                   Intent intent = new Intent(context, CouponRewards.class);
                   context.startActivity(intent);
               } else if (boxContentModelArrayList.get(i).tag.equals("offer")) {
                   Intent intent = new Intent(context, OfferActivity.class);
                   context.startActivity(intent);
               }
               else if (boxContentModelArrayList.get(i).tag.equals("anounce")) {
                   Intent intent = new Intent(context, AnnouncementsActivity.class);
                   context.startActivity(intent);
               }
               else if (boxContentModelArrayList.get(i).tag.equals("anounce2")) {
                   Intent intent = new Intent(context, AnnouncementsActivity2.class);
                   context.startActivity(intent);
               }
               else if (boxContentModelArrayList.get(i).tag.equals("anounce3")) {
                   Intent intent = new Intent(context, AnnouncementsActivity3.class);
                   context.startActivity(intent);
               }
               // Handler() binds to the calling thread's Looper, which is the main thread for
               // click callbacks, so the re-enable runs on the UI thread after 300 ms.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       viewHolderItemNew.root.setEnabled(true);
                   }
               }, 300);
           }
       });

       // The card is disabled before launching, so taps on it within the next 300 ms are not
       // delivered and cannot start the activity a second time.
       viewHolderItemNew.root.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               viewHolderItemNew.root.setEnabled(false);
               if (boxContentModelArrayList.get(i).tag.equals("point")) {
                   Intent intent = new Intent(context, MemeberShip.class);
                   context.startActivity(intent);
               } else if (boxContentModelArrayList.get(i).tag.equals("coupon")) {
                   Intent intent = new Intent(context, CouponRewards.class);
                   context.startActivity(intent);
               } else if (boxContentModelArrayList.get(i).tag.equals("offer")) {
                   Intent intent = new Intent(context, OfferActivity.class);
                   context.startActivity(intent);
               }
               else if (boxContentModelArrayList.get(i).tag.equals("anounce")) {
                   Intent intent = new Intent(context, AnnouncementsActivity.class);
                   context.startActivity(intent);
               }else if (boxContentModelArrayList.get(i).tag.equals("anounce2")) {
                   Intent intent = new Intent(context, AnnouncementsActivity2.class);
                   context.startActivity(intent);
               }
               else if (boxContentModelArrayList.get(i).tag.equals("anounce3")) {
                   Intent intent = new Intent(context, AnnouncementsActivity3.class);
                   context.startActivity(intent);
               }
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       viewHolderItemNew.root.setEnabled(true);
                   }
               }, 300);
           }
       });
   }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder created for one
        // position is never rebound to another.
        return position;
    }

    @Override
    public int getItemCount() {
        return boxContentModelArrayList.size();
    }

    /**
     * Holds the row's views, looked up once by id in the inflated gridview_layout.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        TextView heaading, knowmore, details,card_type,credits_tv;
        RelativeLayout img;
        CardView root;
        LinearLayout wholeVIew;
        ImageView img_root;

        public ViewHolderItemNew(View itemView) {
            super(itemView);
            heaading = itemView.findViewById(R.id.heading);
            img = itemView.findViewById(R.id.img);
            details = itemView.findViewById(R.id.details);
            card_type = itemView.findViewById(R.id.card_type);
            knowmore = itemView.findViewById(R.id.knowmore);
            credits_tv = itemView.findViewById(R.id.credits_tv);
            root = itemView.findViewById(R.id.root);
            wholeVIew = itemView.findViewById(R.id.whole_view);
            img_root = itemView.findViewById(R.id.img_root);


        }
    }
}
