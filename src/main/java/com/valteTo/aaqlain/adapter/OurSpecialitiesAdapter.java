/*
 * Shows speciality items as cards with a name, description, rating badge and rating count, all
 * styled from the app theme. A card opens a rating popup, and its thumbnail opens the image full
 * screen. onCreateViewHolder loads the theme, the user details and a progress dialog into fields
 * that binding, the popup and sendRating all read, so these are only usable once a holder exists.
 * The popup collects a star rating, a comment or both, and sendRating posts them with Retrofit. It
 * then toasts the server message and, on success, calls the listener registered through
 * setOnItemClick.
 */
package com.valteTo.aaqlain.adapter;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.ScplalitiesItem;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurSpecialitiesAdapter extends RecyclerView.Adapter {
    Context context;
    ThemeModel themeModel;
    List<ScplalitiesItem> specialities;
    OutletModel outletModel;
    /**
     * Set through setOnItemClick and called only after the server accepts a rating without its
     * error flag, so it has to be set before any submission can succeed.
     */
    ItemClickListner itemClickListner;
    /**
     * Loaded in onCreateViewHolder; sendRating takes the user id from it.
     */
    UserDetailsMainMOdel mainMOdel;
    /**
     * Progress dialog shown while a rating is sent. showPopUpRAte declares a local dialog of the
     * same name, which shadows this field inside that method.
     */
    Dialog dialog;
    HomeFragment fragment;

    public OurSpecialitiesAdapter(Context context, List<ScplalitiesItem> specialities, HomeFragment homeFragment) {
        this.context = context;
        // The fragment is kept for its read-more helper, which the rating popup uses for long
        // descriptions.
        this.fragment = homeFragment;
        this.specialities = specialities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet, parent, false);
        // Each new holder reassigns these three fields, so sendRating shows whichever progress
        // dialog was built most recently.
        themeModel = App.getMyTheme();
        mainMOdel = App.getUserDetails();
        // The progress dialog is indeterminate and not cancelable, so the user cannot back out
        // while a rating is in flight; only the two callbacks in sendRating close it.
        dialog = new MaterialDialog.Builder(context)
                .content("Sending Feedback...")
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .cancelable(false)
                .progress(true, 0)
                .build();
        return new NewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final NewViewHolder newViewHolder = (NewViewHolder) holder;
        newViewHolder.heading.setText(specialities.get(position).name);
        newViewHolder.details_txt.setText(specialities.get(position).description);
        newViewHolder.rated.setTextColor(Color.parseColor(themeModel.c_bodytext));
        newViewHolder.rated.setText(specialities.get(position).countrating + " Ratings");
        // This formatter uses the device locale, so the badge text can show a comma as the decimal
        // separator; the US formatter below is used only to get a parseable number.
        DecimalFormat precision = new DecimalFormat("0.0");
        // A theme flag of "1" paints the card a solid colour; any other value loads an image and
        // sets it as the card background once the bitmap arrives.
        if (themeModel.speciality_col_image_permission.equals("1")) {
            try {
                newViewHolder.wholeVIew.setBackgroundColor(Color.parseColor(themeModel.speciality_color_value));
            } catch (Exception e) {
                // an invalid colour leaves the default background
            }
        } else {
            Glide.with(context).
                    load(themeModel.speciality_image_value)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                              public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                  BitmapDrawable background = new BitmapDrawable(resource);
                                  newViewHolder.wholeVIew.setBackground(background);
                              }
                          }


                    );
        }
        // Rounding to one decimal with US symbols keeps a dot separator that parseDouble accepts,
        // and makes the colour band match the shown value: 3.96 becomes 4.0 and takes the top
        // band, while 3.94 becomes 3.9 and takes the fourth.
        String finalRound = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(specialities.get(position).rating);
        Double rating_star = Double.parseDouble(finalRound);
        // Five half-open bands, each one wide, pick the badge colour; a value below 0 matches none
        // and leaves whatever colour the recycled view already had.
        if (0 <= rating_star && rating_star < 1) {
            newViewHolder.rating_val.setBackgroundColor(Color.parseColor("#e02151"));
        } else if (1 <= rating_star && rating_star < 2) {
            newViewHolder.rating_val.setBackgroundColor(Color.parseColor("#f4a004"));
        } else if (2 <= rating_star && rating_star < 3) {
            newViewHolder.rating_val.setBackgroundColor(Color.parseColor("#f2db10"));
        } else if (3 <= rating_star && rating_star < 4) {
            newViewHolder.rating_val.setBackgroundColor(Color.parseColor("#c1ea59"));
        } else if (4 <= rating_star) {
            newViewHolder.rating_val.setBackgroundColor(Color.parseColor("#5baa3f"));
        }
        // The rating block shows only when both the item's flag and the theme's flag are "1".
        if (specialities.get(position).rating_permission.equals("1") && themeModel.speciality_rating_show_hide.equals("1")) {
            newViewHolder.show_rating_lay.setVisibility(View.VISIBLE);
        } else {
            newViewHolder.show_rating_lay.setVisibility(View.GONE);
        }
        newViewHolder.rating_val.setText(precision.format(specialities.get(position).rating));
        newViewHolder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        newViewHolder.details_txt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        newViewHolder.knowmore.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        newViewHolder.knowmore.setText(themeModel.speciality_more);

        // The round_bg shape is tinted with the link colour to form the arrow's background.
        Drawable vector = ContextCompat.getDrawable(context, R.drawable.round_bg);
        Drawable drawable = App.getItTint(vector, themeModel.c_hyperlink);
        newViewHolder.arraow.setBackgroundDrawable(drawable);

        // The card is disabled for 500 ms after a tap so a quick second tap cannot open a second
        // popup. The no-argument Handler posts the re-enable to the looper of the thread handling
        // the click.
        newViewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newViewHolder.more.setEnabled(false);

                showPopUpRAte(specialities.get(position));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newViewHolder.more.setEnabled(true);
                    }
                }, 500);
            }
        });
        // Tapping the thumbnail opens the same image URL in the full-screen popup.
        Glide.with(context).load(specialities.get(position).image).placeholder(R.drawable.img_not_available).dontAnimate().into(newViewHolder.img);
        newViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpImg(specialities.get(position).image);
            }
        });


    }

    /**
     * Builds and shows the rating popup for one item from the pop_up_rating layout. The item's
     * permission flags and the theme flag decide whether the rating section, the comment section
     * and the submit button appear. Submit starts disabled and becomes active once a star value
     * above zero or a non-empty comment is present.
     */
    private void showPopUpRAte(final ScplalitiesItem scplalitiesItem) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_rating);
        TextView submit = dialog.findViewById(R.id.submit);

        TextView heading = dialog.findViewById(R.id.heading);
        TextView date = dialog.findViewById(R.id.date);

        TextView details_txt = dialog.findViewById(R.id.details_txt);
        TextView rate_it = dialog.findViewById(R.id.rate_it);
        ImageView img = dialog.findViewById(R.id.img);
        TextView comment_txt = dialog.findViewById(R.id.comment_txt);
        LinearLayout comment_lay = dialog.findViewById(R.id.comment_lay);
        RatingBar ratting = dialog.findViewById(R.id.ratting);
        EditText comment_box = dialog.findViewById(R.id.comment_box);
        LinearLayout show_rating_lay = dialog.findViewById(R.id.show_rating_lay);
        LinearLayout rating_lay = dialog.findViewById(R.id.rating_lay);
        View ratingTopMargin = dialog.findViewById(R.id.rating_top_margin);

        heading.setText(scplalitiesItem.name);
        LinearLayout submit_lay = dialog.findViewById(R.id.submit_lay);
        TextView rating_val = dialog.findViewById(R.id.rating_val);
        details_txt.setAutoLinkMask(Linkify.ALL);
        details_txt.setText(scplalitiesItem.description);


        // The RatingBar's progress drawable is treated as a LayerDrawable; layers 1 and 2 take the
        // button colour, and layer 0 keeps its default.
        LayerDrawable stars = (LayerDrawable) ratting.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);
        // The line count is known only after layout, so the check is posted to run once the text
        // has been measured. Text longer than three lines goes to the fragment's read-more helper
        // with a limit of three.
        details_txt.post(new Runnable() {
            @Override
            public void run() {
                if (details_txt.getLineCount() > 3) {

                    fragment.seeMoreThingForActivity(details_txt, themeModel.readmore, 3, true);

                }
            }
        });
        date.setText(App.getDataTHformat(scplalitiesItem.current_date));
        heading.setText(scplalitiesItem.name);
        TextView rated = dialog.findViewById(R.id.rated);
        comment_txt.setText(scplalitiesItem.comment_heading);
        rated.setTextColor(Color.parseColor(themeModel.c_bodytext));
        rated.setText(scplalitiesItem.countrating + " Ratings");
        DecimalFormat precision = new DecimalFormat("0.0");
        if (scplalitiesItem.rating_permission.equals("1") && themeModel.speciality_rating_show_hide.equals("1")) {
            (rating_lay).setVisibility(View.VISIBLE);
            (show_rating_lay).setVisibility(View.VISIBLE);
            (ratingTopMargin).setVisibility(View.VISIBLE);
        } else {
            (rating_lay).setVisibility(View.GONE);
            (show_rating_lay).setVisibility(View.GONE);
            (ratingTopMargin).setVisibility(View.GONE);

        }
        if (scplalitiesItem.comment_permission.equals("1")) {
            comment_lay.setVisibility(View.VISIBLE);
        } else {
            comment_lay.setVisibility(View.GONE);
        }

        // Submit is hidden only when comments are off and rating is unavailable, either turned off
        // for the item or hidden by the theme. For example, comment "0", rating "1" and theme "0"
        // hide it, while comment "1" always shows it.
        if (scplalitiesItem.comment_permission.equals("0") && (scplalitiesItem.rating_permission.equals("0") || themeModel.speciality_rating_show_hide.equals("0"))) {
            submit.setVisibility(View.GONE);
        } else {
            submit.setVisibility(View.VISIBLE);
        }
        rate_it.setText(scplalitiesItem.rating_heading);
        // Uses the same one-decimal US rounding and the same five colour bands as the card badge.
        String finalRound = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(scplalitiesItem.rating);
        Double rating_star = Double.parseDouble(finalRound);
        if (0 <= rating_star && rating_star < 1) {
            rating_val.setBackgroundColor(Color.parseColor("#e02151"));
        } else if (1 <= rating_star && rating_star < 2) {
            rating_val.setBackgroundColor(Color.parseColor("#f4a004"));
        } else if (2 <= rating_star && rating_star < 3) {
            rating_val.setBackgroundColor(Color.parseColor("#f2db10"));
        } else if (3 <= rating_star && rating_star < 4) {
            rating_val.setBackgroundColor(Color.parseColor("#c1ea59"));
        } else if (4 <= rating_star) {
            rating_val.setBackgroundColor(Color.parseColor("#5baa3f"));
        }
        rating_val.setText(precision.format(scplalitiesItem.rating));


        Glide.with(context).load(scplalitiesItem.image).placeholder(R.drawable.img_not_available).dontAnimate().into(img);
        rate_it.setTextColor(Color.parseColor(themeModel.c_heading));
        details_txt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        heading.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_box.setHintTextColor(Color.parseColor(themeModel.c_hint));
        comment_box.setTextColor(Color.parseColor(themeModel.c_bodytext));
        date.setTextColor(Color.parseColor(themeModel.c_heading));

        // Both button states tint the same reward_bg_active resource, fetched twice: once with the
        // button colour and once with the inactive colour.
        Drawable vector_active = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        final Drawable drawable_active = App.getItTint(vector_active, themeModel.c_button);
        Drawable vector_inactive = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        final Drawable drawable_inactive = App.getItTint(vector_inactive, themeModel.c_inactive);
        // Submit starts inactive; only the two listeners below can enable it.
        submit.setBackgroundDrawable(drawable_inactive);
        submit.setEnabled(false);
        final EditText finalComment_box = comment_box;
        // Each listener is attached only for a section the item allows, and each checks both
        // inputs. Clearing one input therefore keeps submit enabled while the other still has a
        // value: rating 0 with the comment "ok" stays enabled, while rating 0 with an empty
        // comment disables it.
        if (scplalitiesItem.rating_permission.equals("1")) {
            ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (!(rating > 0) && !(finalComment_box.getText().toString().length() > 0)) {
                        submit.setBackgroundDrawable(drawable_inactive);
                        submit.setEnabled(false);
                    } else {
                        submit.setBackground(drawable_active);
                        submit.setEnabled(true);

                    }

                }
            });
        }

        if (scplalitiesItem.comment_permission.equals("1")) {
            comment_box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!(s.length() > 0) && !(ratting.getRating() > 0)) {
                        submit.setBackgroundDrawable(drawable_inactive);
                        submit.setEnabled(false);
                    } else {
                        submit.setBackground(drawable_active);
                        submit.setEnabled(true);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        final EditText finalComment_box1 = comment_box;
        final RatingBar finalRatting = ratting;
        // Submit sends the current star value and the comment text, which is empty if nothing was
        // typed, then closes the popup. The progress dialog that sendRating shows takes over while
        // the request runs.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRating(scplalitiesItem, finalRatting.getRating(), finalComment_box1.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts one rating with the item's merchant, outlet and item ids and the user id from
     * mainMOdel, which onCreateViewHolder must already have loaded. The call is asynchronous, and
     * both callbacks close the progress dialog before reporting.
     */
    private void sendRating(ScplalitiesItem scplalitiesItem, float rating, String comment) {
        dialog.show();
        new ApiManager().service.sendRating(scplalitiesItem.merchant_id, mainMOdel.users.id, scplalitiesItem.id, rating, scplalitiesItem.outlet_id, comment, "4").enqueue(new Callback<BaseModel<BaseModel>>() {
            @Override
            public void onResponse(Call<BaseModel<BaseModel>> call, Response<BaseModel<BaseModel>> response) {
                dialog.dismiss();
                // A 2xx reply always toasts the server message, and only a reply whose error flag
                // is false also notifies the listener. Non-2xx codes show the generic web error.
                // Network and conversion failures reach onFailure and show the network error.
                if (response.isSuccessful()) {
                    if (response.body().error) {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        itemClickListner.onClick();
                    }
                } else {
                    Toast.makeText(context, R.string.api_web_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseModel<BaseModel>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public int getItemCount() {
        return specialities.size();

    }

    /**
     * Wraps the drawable for compat tinting and applies the colour with SRC_ATOP, so only its
     * non-transparent pixels take it. It then sets the bounds to the drawable's minimum width and
     * height.
     */
    public Drawable getItTint1(Drawable drawable, int color) {
        Drawable drawableM = DrawableCompat.wrap(drawable);
        drawableM.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        drawableM.setBounds(0, 0, drawableM.getMinimumWidth(), drawableM.getMinimumHeight());
        return drawableM;

    }


    /**
     * Holds the views looked up once per inflated item_outlet layout. A tap on more opens the
     * rating popup, and a tap on img opens the full-screen image.
     */
    public class NewViewHolder extends RecyclerView.ViewHolder {
        TextView heading;
        CardView more;
        ImageView img;
        LinearLayout root, wholeVIew;
        TextView details_txt;
        TextView knowmore;
        TextView rated;
        RelativeLayout arraow;
        TextView rating_val;
        LinearLayout show_rating_lay;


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

    /**
     * Called when the server accepts a submitted rating.
     */
    public interface ItemClickListner {
        void onClick();
    }

    public void setOnItemClick(ItemClickListner itemClick) {
        itemClickListner = itemClick;
    }

    /**
     * Shows one image URL in a dialog without a title that is stretched to fill the window in both
     * directions. The no-title feature is requested before setContentView, as Android requires
     * window features to be set before content is added.
     */
    private void popUpImg(String outletPhoto) {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = dialog.findViewById(R.id.img);
        Glide.with(context).load(outletPhoto).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);
        dialog.show();
    }


}
