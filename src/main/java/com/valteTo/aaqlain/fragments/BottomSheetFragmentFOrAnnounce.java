/*
 * Builds an announcement detail sheet whose sections, colours and submit button are driven by the
 * Announcement in model and by the theme and user details from App. onCreateView reads the model,
 * shows or hides the rating and comment sections from their "1"/"0" flags, and wires listeners
 * that keep submit disabled until the user gives a rating above zero or types a comment. A submit
 * click passes the current rating and comment text to sendRating. sendRating opens a progress
 * dialog through showDialog, then posts the values with Retrofit. Its callback closes that dialog,
 * reports the outcome in a toast and closes the sheet unless the server answered with an HTTP
 * error status.
 */
package com.valteTo.aaqlain.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.BaseActivity;
import com.valteTo.aaqlain.models.Announcement;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet that shows one Announcement and, when its permission flags allow, collects a star
 * rating and a comment for the server. The public model field must be set before the view is
 * created, because every field read below is dereferenced without a null check. A sheet that the
 * system recreates gets it back from its saved state.
 */
public class BottomSheetFragmentFOrAnnounce extends BottomSheetDialogFragment {

    /**
     * Set by the caller before the sheet is shown; it is also the object written to and read back
     * from the saved state under the "model" key.
     */
    public Announcement model;
    TextView details_txt, day, tnc_name, dismissBtn, name, time, year;
    ImageView qr, cancel;
    TextView tnc;
    EditText comment_box;
    RatingBar ratting;
    TextView submit;
    /**
     * Holds colour strings that are passed to Color.parseColor, which throws
     * IllegalArgumentException when a value is not a valid colour.
     */
    ThemeModel themeModel;
    /**
     * Supplies the merchant and user ids sent by sendRating; read once, when the view is created.
     */
    UserDetailsMainMOdel mainMOdel;
    View ratingTopMargin;
    LinearLayout rate_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the announcement saved by onSaveInstanceState; on a first creation the
            // bundle is null and model keeps whatever the caller assigned.
            model = new Gson().fromJson(savedInstanceState.getString("model"), Announcement.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialised as JSON so the whole Announcement fits in one string entry of the bundle.
        outState.putString("model", new Gson().toJson(model));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        qr = (ImageView) view.findViewById(R.id.qr);
        time = (TextView) view.findViewById(R.id.time);
        themeModel = App.getMyTheme();
        year = (TextView) view.findViewById(R.id.year);
        rate_lay = (LinearLayout) view.findViewById(R.id.rating_lay);
        final LinearLayout comment_lay = (LinearLayout) view.findViewById(R.id.comment_lay);
        TextView comment_txt = (TextView) view.findViewById(R.id.comment_txt);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        mainMOdel = App.getUserDetails();
        comment_box = (EditText) view.findViewById(R.id.comment_box);
        details_txt = (TextView) view.findViewById(R.id.details_txt);
        ratting = (RatingBar) view.findViewById(R.id.ratting);
        submit = (TextView) view.findViewById(R.id.submit);
        name = (TextView) view.findViewById(R.id.name);
        day = (TextView) view.findViewById(R.id.day);
        LinearLayout rating_lay = (LinearLayout) view.findViewById(R.id.rating_lay);
        tnc_name = (TextView) view.findViewById(R.id.tnc_name);
        tnc = (TextView) view.findViewById(R.id.tnc);
        ratingTopMargin = view.findViewById(R.id.ratingTopMargin);
        TextView rate_it_text = (TextView) view.findViewById(R.id.rate_it);

        // Permission flags are compared with the string "1"; any other value, including "0", hides
        // the section, and a null flag throws a NullPointerException here.
        if (model.rating_permission.equals("1")) {
            rating_lay.setVisibility(View.VISIBLE);
            ratingTopMargin.setVisibility(View.VISIBLE);
        } else {
            rating_lay.setVisibility(View.GONE);
            ratingTopMargin.setVisibility(View.GONE);
        }
        if (model.comment_permission.equals("1")) {
            comment_lay.setVisibility(View.VISIBLE);
        } else {
            comment_lay.setVisibility(View.GONE);
        }
        // Submit is hidden only when both flags are exactly "0"; with flags "1" and "0" it stays
        // visible for the one section that is shown.
        if (model.comment_permission.equals("0") && model.rating_permission.equals("0")) {
            submit.setVisibility(View.GONE);
        } else{
            submit.setVisibility(View.VISIBLE);
        }

        rate_it_text.setText(model.rating_heading);
        comment_txt.setText(model.comment_heading);


        time.setText(model.timing);
        // Equal start and end dates show one formatted date; otherwise each is formatted and they
        // are joined with " - ", giving a range such as "first - last".
        if (model.start_date.equals(model.end_date)) {
            year.setText(BaseActivity.getDateThFormat(model.start_date));
        } else {
            year.setText(BaseActivity.getDateThFormat(model.start_date) + " - " + BaseActivity.getDateThFormat(model.end_date));
        }


        // The cast assumes the rating bar's progress drawable is a LayerDrawable. Layers 1 and 2
        // take the button colour, and SRC_ATOP keeps each star's shape while replacing its colour.
        // Layer 0 keeps its own colour.
        LayerDrawable drawable = (LayerDrawable) this.ratting.getProgressDrawable();

        drawable.getDrawable(2).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);

        drawable.getDrawable(1).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);

        name.setTextColor(Color.parseColor(themeModel.c_heading));
        time.setTextColor(Color.parseColor(themeModel.c_bodytext));
        day.setTextColor(Color.parseColor(themeModel.c_bodytext));
        year.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc_name.setTextColor(Color.parseColor(themeModel.c_heading));
        details_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_box.setTextColor(Color.parseColor(themeModel.c_bodytext));
        comment_box.setHintTextColor(Color.parseColor(themeModel.c_hint));
                rate_it_text.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_txt.setTextColor(Color.parseColor(themeModel.c_heading));


        day.setText(model.valid_days);
        // The mask must be set before setText, because links are found when the text is assigned;
        // URLs and phone numbers in the terms become links.
        tnc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        tnc.setText(model.terms);
        name.setText(model.name);
        details_txt.setText(model.description);
        tnc_name.setText(model.tnc_heading);
        if (model.rating_permission.equals("1")) {
            rate_lay.setVisibility(View.VISIBLE);
        } else {
            rate_lay.setVisibility(View.GONE);
        }
        // Two drawables are loaded from the same resource so each can carry its own tint: the
        // button colour for the active state and the inactive colour for the disabled one.
        final Drawable draw = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        final Drawable drawableB = App.getItTint(draw, themeModel.c_button);
        Drawable draw2 = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        final Drawable drawable_inactive = App.getItTint(draw2, themeModel.c_inactive);
        // Submit always starts disabled and grey, whatever the flags, and only the listeners below
        // can enable it.
        submit.setBackgroundDrawable(drawable_inactive);
        submit.setEnabled(false);

        // The listener is attached only when rating is allowed; otherwise the bar never changes
        // submit's state.
        if (model.rating_permission.equals("1")) {
            ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // Any rating above zero enables submit. A rating of zero leaves it enabled
                    // only if the comment box already holds text, so clearing the stars after
                    // typing "ok" keeps submit active.
                    if (!(v > 0.0f)) {
                        if (comment_box.getText().toString().length() <= 0) {
                            submit.setBackgroundDrawable(drawable_inactive);
                            submit.setEnabled(false);
                        } else {
                            submit.setBackground(drawableB);
                            submit.setEnabled(true);
                        }
                    } else {
                        submit.setBackground(drawableB);
                        submit.setEnabled(true);
                    }
                }
            });
        }
        // Mirrors the rating rule: an empty comment leaves submit enabled only while the rating is
        // above zero. Deleting all text with 3 stars set keeps it enabled, while with 0 stars it
        // disables it.
        if(model.comment_permission.equals("1")){
            comment_box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(!(charSequence.length()>0) ) {
                        if (ratting.getRating() > 0) {
                            submit.setBackground(drawableB);
                            submit.setEnabled(true);
                        } else {
                            submit.setBackgroundDrawable(drawable_inactive);
                            submit.setEnabled(false);
                        }
                    }else{
                        submit.setBackground(drawableB);
                        submit.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current values even when a section is hidden; a hidden bar or box
                // reports a value the user could not change.
                sendRating(ratting.getRating(), comment_box.getText().toString());
            }
        });
        // Lets long terms scroll inside their TextView.
        tnc.setMovementMethod(new ScrollingMovementMethod());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
        // Loads the announcement image into the qr view; the placeholder shows until the image
        // arrives, and dontAnimate skips Glide's fade-in.
        Glide.with(getActivity()).load(model.image)

                .placeholder(R.drawable.img_not_available)

                .dontAnimate()

                .into(qr);

        return view;
    }

    /**
     * Progress dialog created by showDialog and dismissed in sendRating's callbacks, so showDialog
     * must run before the request is enqueued.
     */
    Dialog dialog;

    /**
     * Posts the rating and comment with the merchant id from the user's card, the user id, and the
     * announcement's id, outlet id and class_rating. Integer.parseInt throws NumberFormatException
     * if outlet_id is not a whole number; this happens after the progress dialog is already
     * showing and before any request is sent.
     */
    private void sendRating(float rating, String comment) {
        showDialog(getActivity());
        ApiManager apiManager = new ApiManager();
        apiManager.service.sendRating(String.valueOf(mainMOdel.cards.merchant_id), mainMOdel.users.id, model.id, rating, Integer.parseInt(model.outlet_id), comment,model.class_rating)

                .enqueue(new Callback<BaseModel<BaseModel>>() {
                    @Override
                    public void onResponse(Call<BaseModel<BaseModel>> call, Response<BaseModel<BaseModel>> response) {
                        // The progress dialog closes first on every response. A sheet that is no
                        // longer attached, as after a rotation, has nothing more to show.
                        dialog.dismiss();
                        if (getActivity() == null) return;
                        // A successful HTTP response closes the sheet and shows the server's
                        // message whether or not its error flag is set. An HTTP error status keeps
                        // the sheet open and shows the generic web-error text.
                        if (response.isSuccessful()) {
                            dismiss();
                            if (response.body().error) {
                                Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.api_web_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel<BaseModel>> call, Throwable t) {
                        // On a network or parsing failure of a still-attached sheet, both the
                        // sheet and the progress dialog close before the network-error toast
                        // appears.
                        if (getActivity() == null) return;
                        dismiss();
                        dialog.dismiss();
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a non-cancelable, indeterminate progress dialog so the user cannot close it while the
     * request runs, and stores it in dialog for the callbacks.
     */
    public void showDialog(Context context) {
        dialog = new MaterialDialog.Builder(context)
                .content("Sending Feedback...")
                .cancelable(false)
                .progress(true, 0)
                .build();

        dialog.show();

    }

}
