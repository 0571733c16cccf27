/*
 * Shows speciality items as themed cards and lets the user rate or comment on one of them. Each
 * card shows a name, description, image, a rating badge coloured by score band and a review count.
 * Its more control opens a rating popup, and its image opens a full-window image popup. The popup
 * enables submit once stars or a comment are entered, then sendRating posts them through
 * ApiManager behind a progress dialog and calls the listener from setOnItemClick on a success
 * reply. The theme, user details and progress dialog are loaded in onCreateViewHolder and reused
 * when binding and sending.
 */
package com.lanvevio.valteTo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.ScplalitiesItem;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurSpecialitiesAdapter extends RecyclerView.Adapter {


    /**
     * Holds the logged-in user's details; sendRating reads users.id from here as the rater.
     */
    UserDetailsMainMOdel mainMOdel;
    Context context;
    /**
     * Progress dialog, rebuilt each time a view holder is created, shown only while a rating
     * request is in flight.
     */
    Dialog dialog;
    /**
     * Called after the server accepts a rating; it must be set through setOnItemClick before a
     * rating succeeds, because onResponse calls it without a null check.
     */
    ItemClickListner itemClickListner;
    HomeFragment fragment;
    List<ScplalitiesItem> specialities;
    ThemeModel themeModel;
    OutletModel outletModel;

    /**
     * Theme and user details are not read here but in onCreateViewHolder, which RecyclerView runs
     * before the first bind.
     */
    public OurSpecialitiesAdapter(Context context, List<ScplalitiesItem> specialities, HomeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.specialities = specialities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_outlet, viewGroup, false);

        // These assignments repeat for every holder created, so binds and sends always use the
        // most recently fetched theme and user.
        themeModel = App.getMyTheme();
        mainMOdel = App.getUserDetails();
        dialog = new MaterialDialog.Builder(context)
                .content("Sending Feedback...")
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .cancelable(false)
                .progress(true, 0)
                .build();
        return new NewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        NewViewHolder holder = (NewViewHolder) viewHolder;
        holder.heading.setText(specialities.get(i).name);
        holder.details_txt.setText(specialities.get(i).description);
        // Every card gets the same theme colours on each bind, which overwrites whatever a
        // recycled holder showed before.
        holder.rated.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.rated.setText(specialities.get(i).countrating + " Ratings");
        // This formatter uses the device locale, so the badge text may show a comma as the decimal
        // separator, while the US-locale format below is used only for parsing.
        DecimalFormat precision = new DecimalFormat("0.0");

        // The theme flag picks a card background: "1" means a plain colour, and any other value
        // means an image. A colour that fails to parse is ignored, and the view keeps its current
        // background.
        if(themeModel.speciality_col_image_permission.equals("1")){
            try {
                holder.wholeVIew.setBackgroundColor(Color.parseColor(themeModel.speciality_color_value));
            } catch (Exception e) {
            }
        } else {
            // The image is loaded asynchronously as a bitmap and set as the card background when
            // ready, so a recycled card can briefly show its previous background.
            Glide.with(context).load(themeModel.speciality_image_value).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    BitmapDrawable background = new BitmapDrawable(resource);
                    holder.wholeVIew.setBackground(background);

                }
            });
        }
        // Rounds to one decimal with a dot separator so that parseDouble accepts it; for example,
        // 3.96 becomes "4.0", then 4.0, and lands in the top band rather than the 3-to-4 band.
        String finalRound = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(specialities.get(i).rating);
        Double rating_star = Double.parseDouble(finalRound);
        // Five half-open bands, one per whole star, with the last one open-ended. A negative value
        // matches no band and leaves the badge background unchanged.
        if (0.0 <= rating_star && rating_star < 1.0) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#e02151"));
        } else if (1.0 <= rating_star && rating_star < 2.0) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#f4a004"));
        } else if (2.0 <= rating_star && rating_star < 3.0) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#f2db10"));
        } else if (3.0 <= rating_star && rating_star < 4.0) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#c1ea59"));
        } else if (4.0 <= rating_star) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#5baa3f"));

        }
        // The badge row shows only when both the item's permission and the theme's show flag are
        // "1"; either one can hide it.
        if (specialities.get(i).rating_permission.equals("1")&&themeModel.speciality_rating_show_hide.equals("1")) {
            holder.show_rating_lay.setVisibility(View.VISIBLE);

        } else {
            holder.show_rating_lay.setVisibility(View.GONE);

        }
        holder.rating_val.setText(precision.format(specialities.get(i).rating));
        holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        holder.details_txt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.knowmore.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        holder.knowmore.setText(themeModel.speciality_more);
        // The round background is tinted with the hyperlink colour before it is applied to the
        // arrow container.
        Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.round_bg);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_hyperlink);
        holder.arraow.setBackgroundDrawable(drawableB);

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.more.setEnabled(false);
                // Opens the popup for the item at the position captured when this card was bound.
                showPopUpRAte(specialities.get(i));

                // Re-enable the button shortly after to prevent double taps
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.more.setEnabled(true);
                    }
                }, 500);

            }
        });

        // The placeholder appears until the image loads and also stays when the URL fails, and
        // dontAnimate skips the cross-fade.
        Glide.with(context).load(specialities.get(i).image)
                .placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the image opens a new full-window popup for that item's image URL.
                popUpImg(specialities.get(i).image);
            }
        });
    }

    /**
     * Builds and shows a rating dialog for one item. Submit starts disabled and is switched on by
     * the rating or comment listeners; tapping it hands the values to sendRating.
     */
    private void showPopUpRAte(final ScplalitiesItem scplalitiesItem) {
        // This local dialog shadows the progress-dialog field, so dismissing it here closes only
        // the popup, while sendRating shows the field.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_rating);
        final TextView submit = dialog.findViewById(R.id.submit);
        TextView heading = dialog.findViewById(R.id.heading);
        TextView date = dialog.findViewById(R.id.date);
        TextView details_txt = dialog.findViewById(R.id.details_txt);
        TextView rate_it = dialog.findViewById(R.id.rate_it);
        ImageView img = dialog.findViewById(R.id.img);
        final TextView comment_txt = dialog.findViewById(R.id.comment_txt);
        LinearLayout comment_lay = dialog.findViewById(R.id.comment_lay);
        final RatingBar ratting = dialog.findViewById(R.id.ratting);
        final EditText comment_box = dialog.findViewById(R.id.comment_box);
        LinearLayout show_rating_lay = dialog.findViewById(R.id.show_rating_lay);
        LinearLayout rating_lay = dialog.findViewById(R.id.rating_lay);
        View ratingTopMargin = dialog.findViewById(R.id.rating_top_margin);
        heading.setText(scplalitiesItem.name);

        LinearLayout layout = dialog.findViewById(R.id.submit_lay);
        TextView rating_val = dialog.findViewById(R.id.rating_val);
        details_txt.setAutoLinkMask(Linkify.ALL);
        details_txt.setText(scplalitiesItem.description);

        // RatingBar's progress drawable is a layer list; layers 1 and 2 (secondary and filled
        // progress) take the button colour, and the background layer keeps its own look.
        LayerDrawable stars = (LayerDrawable) ratting.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);

        // The line count is known only after layout, so the check is posted to run once the text
        // view is measured. Text longer than three lines goes to the fragment's read-more helper
        // with a limit of 3.
        details_txt.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = details_txt.getLineCount();
                if (lineCount > 3) {
                    fragment.seeMoreThingForActivity(details_txt, themeModel.readmore, 3, true);
                }
            }
        });

        // The heading is set again here, with the same value as earlier.
        date.setText(App.getDataTHformat(scplalitiesItem.current_date));
        heading.setText(scplalitiesItem.name);
        TextView rated = dialog.findViewById(R.id.rated);
        comment_txt.setText(scplalitiesItem.comment_heading);
        rated.setTextColor(Color.parseColor(themeModel.c_bodytext));

        rated.setText(scplalitiesItem.countrating + " Ratings");
        DecimalFormat precision = new DecimalFormat("0.0");

        // The same two-flag rule as on the card decides whether the whole rating section, its
        // badge and its top spacer are shown.
        if (scplalitiesItem.rating_permission.equals("1")&&themeModel.speciality_rating_show_hide.equals("1")) {
            rating_lay.setVisibility(View.VISIBLE);
            show_rating_lay.setVisibility(View.VISIBLE);
            ratingTopMargin.setVisibility(View.VISIBLE);

        } else {
            rating_lay.setVisibility(View.GONE);
            show_rating_lay.setVisibility(View.GONE);
            ratingTopMargin.setVisibility(View.GONE);
        }
        if (scplalitiesItem.comment_permission.equals("1")) {
            comment_lay.setVisibility(View.VISIBLE);

        } else {
            comment_lay.setVisibility(View.GONE);
        }
        // Submit is hidden when there is nothing to send. Comments must be off, and ratings must
        // be either off for the item or hidden by the theme; for example, comment "0" with theme
        // flag "0" hides it even if the item allows ratings.
        if(scplalitiesItem.comment_permission.equals("0") && (scplalitiesItem.rating_permission.equals("0") || themeModel.speciality_rating_show_hide.equals("0"))){
            submit.setVisibility(View.GONE);
        }else {
            submit.setVisibility(View.VISIBLE);
        }
        rate_it.setText(scplalitiesItem.rating_heading);
        // Same rounding and colour banding as the card badge, applied to the popup's badge.
        String finalRound = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(scplalitiesItem.rating);
        Double rating_star = Double.parseDouble(finalRound);
        if (0.0 <= rating_star && rating_star < 1.0) {
            rating_val.setBackgroundColor(Color.parseColor("#e02151"));
        } else if (1.0 <= rating_star && rating_star < 2.0) {
            rating_val.setBackgroundColor(Color.parseColor("#f4a004"));
        } else if (2.0 <= rating_star && rating_star < 3.0) {
            rating_val.setBackgroundColor(Color.parseColor("#f2db10"));
        } else if (3.0 <= rating_star && rating_star < 4.0) {
            rating_val.setBackgroundColor(Color.parseColor("#c1ea59"));
        } else if (4.0 <= rating_star) {
            rating_val.setBackgroundColor(Color.parseColor("#5baa3f"));

        }
        rating_val.setText(precision.format(scplalitiesItem.rating));
        Glide.with(context).load(scplalitiesItem.image)
                .placeholder(R.drawable.img_not_available).dontAnimate().into(img);
        rate_it.setTextColor(Color.parseColor(themeModel.c_heading));
        details_txt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        heading.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_box.setHintTextColor(Color.parseColor(themeModel.c_hint));
        comment_box.setTextColor(Color.parseColor(themeModel.c_bodytext));
        date.setTextColor(Color.parseColor(themeModel.c_heading));
        final Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        final Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        Drawable km = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        final Drawable drawable_inactive = App.getItTint(km, themeModel.c_inactive);
        // Submit starts greyed and disabled until a star rating above zero or a non-empty comment
        // is entered.
        submit.setBackgroundDrawable(drawable_inactive);
        submit.setEnabled(false);

        // The star listener is attached only when the item allows ratings, even if the theme hides
        // the rating section.
        if (scplalitiesItem.rating_permission.equals("1")) {
            ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Either input alone is enough: clearing the stars keeps submit enabled while
                    // the comment box has text.
                    if (rating > 0 || comment_box.getText().toString().length() > 0) {
                        submit.setBackground(drawableB);
                        submit.setEnabled(true);
                    } else {
                        submit.setBackgroundDrawable(drawable_inactive);
                        submit.setEnabled(false);
                    }
                }
            });

        }


        // Without comment permission no watcher is attached, so comment text never changes the
        // submit state.
        if (scplalitiesItem.comment_permission.equals("1")) {

            comment_box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Mirrors the star listener's rule, with the roles of the two inputs swapped.
                    if (s.length() > 0 || ratting.getRating() > 0) {
                        submit.setBackground(drawableB);
                        submit.setEnabled(true);
                    } else {
                        submit.setBackgroundDrawable(drawable_inactive);
                        submit.setEnabled(false);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current star value, which is 0 if the user only commented, and the
                // comment text, then closes the popup at once while the request continues in the
                // background.
                sendRating(scplalitiesItem, ratting.getRating(), comment_box.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Shows the progress dialog, posts the rating through a new ApiManager and dismisses the
     * dialog in both the response and failure callbacks.
     */
    private void sendRating(ScplalitiesItem scplalitiesItem, float ratting, String comment_box) {
        dialog.show();
        ApiManager manager = new ApiManager();
        manager.service.sendRating(
                scplalitiesItem.merchant_id,
                mainMOdel.users.id,
                scplalitiesItem.id,
                ratting,
                scplalitiesItem.outlet_id,
                comment_box

                , "4").enqueue(new Callback<BaseModel<BaseModel>>() {
            @Override
            public void onResponse(Call<BaseModel<BaseModel>> call, Response<BaseModel<BaseModel>> response) {
                dialog.dismiss();

                // A 2xx reply still carries an error flag; both branches toast the server's
                // message, but only a reply without an error calls the listener.
                if (response.isSuccessful()) {
                    if (response.body().error) {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        itemClickListner.onClick();
                    }
                } else {

                    // A non-2xx status shows a generic error string instead of any server message.
                    Toast.makeText(context, R.string.api_web_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseModel<BaseModel>> call, Throwable t) {
                dialog.dismiss();
                // Any failed or broken request ends in the generic network-error toast.
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return specialities.size();
    }


    /**
     * Wraps the drawable, tints it with SRC_ATOP so that only its opaque pixels take the colour,
     * and sets its bounds to the minimum width and height so it can be drawn without further
     * layout.
     */
    public Drawable getItTint1(Drawable upArrow, int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(upArrow);
        wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        wrapDrawable.setBounds(0, 0, wrapDrawable.getMinimumWidth(), wrapDrawable.getMinimumHeight());
        return wrapDrawable;
    }

    public void setOnItemClick(ItemClickListner itemClick) {
        this.itemClickListner = itemClick;
    }

    /**
     * Callback with no arguments, fired once after each successful rating submission.
     */
    public interface ItemClickListner {

        public void onClick();
    }

    /**
     * Opens a title-less dialog showing the given image URL, with the same placeholder as the
     * cards.
     */
    private void popUpImg(String image) {
        final Dialog dialog = new Dialog(context);
        // setLayout runs after the content is set. MATCH_PARENT on both sides makes the image
        // popup fill the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView img = dialog.findViewById(R.id.img);
        Glide.with(context).load(image).dontAnimate().placeholder(R.drawable.img_not_available).into(img);
        dialog.show();
    }


    /**
     * Caches the card's child views once per holder, so binding does no lookups of its own.
     */
    public class NewViewHolder extends RecyclerView.ViewHolder {
        CardView more;
        TextView heading, rated, details_txt, knowmore, rating_val;
        ImageView img;
        RelativeLayout arraow;
        LinearLayout show_rating_lay, wholeVIew, root;


        public NewViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            img = itemView.findViewById(R.id.img);
            more = itemView.findViewById(R.id.more);
            heading = itemView.findViewById(R.id.heading);
            details_txt = itemView.findViewById(R.id.details_txt);
            knowmore = itemView.findViewById(R.id.knowmore);
            rated = itemView.findViewById(R.id.rated);
            arraow = itemView.findViewById(R.id.arraow);
            wholeVIew = itemView.findViewById(R.id.whole_view);
            rating_val = itemView.findViewById(R.id.rating_val);
            show_rating_lay = itemView.findViewById(R.id.show_rating_lay);

        }
    }
}
