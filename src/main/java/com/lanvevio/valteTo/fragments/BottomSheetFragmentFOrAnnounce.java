/*
 * Shows one announcement in a bottom sheet and, when its permission flags allow, collects a star
 * rating and a comment and posts them to the server. onCreateView binds the Announcement fields
 * and theme colors to the layout. It also shows or hides the rating and comment sections by those
 * flags, and wires listeners that enable Submit only once some input exists. Submit calls
 * sendRating, which opens a blocking progress dialog through showDialog, kept in the shared dialog
 * field, and then queues a Retrofit call whose callbacks close that dialog and report the result
 * in a Toast.
 */
package com.lanvevio.valteTo.fragments;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.BaseActivity;
import com.lanvevio.valteTo.models.Announcement;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet for one announcement with optional rating and comment. The model must be assigned
 * before the sheet is shown, because onCreateView reads it directly. A sheet that the system
 * recreates gets it back from its saved state.
 */
public class BottomSheetFragmentFOrAnnounce extends BottomSheetDialogFragment {
    /**
     * Read throughout onCreateView and sendRating; its permission flags are compared with the
     * strings "1" and "0".
     */
    public Announcement model;
    TextView day, year, time, name, details_txt, tnc, dismissBtn, tnc_name;
    ImageView cancel, qr;
    EditText comment_box;
    RatingBar ratting;
    View ratingTopMargin;
    TextView submit;
    LinearLayout rate_lay;
    /**
     * User details fetched in onCreateView; sendRating reads the merchant id and user id from it.
     */
    UserDetailsMainMOdel mainMOdel;
    /**
     * Progress dialog opened by showDialog and closed by the request callbacks in sendRating.
     */
    Dialog dialog;
    ThemeModel themeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the model written by onSaveInstanceState, so a recreated sheet has it
            // before onCreateView reads it.
            model = new Gson().fromJson(savedInstanceState.getString("model"), Announcement.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the model as JSON under the same key that onCreate reads back.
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
        LinearLayout comment_lay = (LinearLayout) view.findViewById(R.id.comment_lay);
        TextView comment_txt = (TextView) view.findViewById(R.id.comment_txt);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        mainMOdel = App.getUserDetails();
        comment_box = (EditText) view.findViewById(R.id.comment_box);
        details_txt = (TextView) view.findViewById(R.id.details_txt);
        ratting = (RatingBar) view.findViewById(R.id.ratting);
        submit = (TextView) view.findViewById(R.id.submit);
        name = (TextView) view.findViewById(R.id.name);
        day = (TextView) view.findViewById(R.id.day);
        LinearLayout rating_lay=(LinearLayout) view.findViewById(R.id.rating_lay);
        tnc_name = (TextView) view.findViewById(R.id.tnc_name);
        tnc = (TextView) view.findViewById(R.id.tnc);
        ratingTopMargin = (View) view.findViewById(R.id.ratingTopMargin);
        TextView rate_it_text = (TextView) view.findViewById(R.id.rate_it);
        // Any flag value other than "1" hides the section; the comment flag below follows the same
        // rule.
        if(model.rating_permission.equals("1"))
        {
            rating_lay.setVisibility(View.VISIBLE);
            ratingTopMargin.setVisibility(View.VISIBLE);
        }
        else
        {
            rating_lay.setVisibility(View.GONE);
            ratingTopMargin.setVisibility(View.GONE);
        }
        if(model.comment_permission.equals("1"))
        {
            comment_lay.setVisibility(View.VISIBLE);

        }
        else
        {
            comment_lay.setVisibility(View.GONE);

        }
        // Submit is hidden only when both flags are exactly "0", so a flag with another value,
        // such as "2", hides its section yet leaves Submit visible.
        if(model.comment_permission.equals("0")&&model.rating_permission.equals("0"))
        {
            submit.setVisibility(View.GONE);
        }
        else
        {
            submit.setVisibility(View.VISIBLE);
        }
        rate_it_text.setText(model.rating_heading);
        comment_txt.setText(model.comment_heading);
        time.setText(model.timing);
        // A one-day announcement shows a single formatted date; otherwise both dates are joined as
        // "start - end".
        if (model.start_date.equals(model.end_date)) {
            year.setText(BaseActivity.getDateThFormat(model.start_date));
        } else {
            year.setText(BaseActivity.getDateThFormat(model.start_date) + " - " + BaseActivity.getDateThFormat(model.end_date));
        }


        // The rating bar's progress drawable is a layer list: layers 1 and 2, the partial and
        // filled stars, take the theme's button color, while layer 0, the empty-star background,
        // keeps its own.
        final LayerDrawable drawable = (LayerDrawable) ratting.getProgressDrawable();
        drawable.getDrawable(2).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);
        drawable.getDrawable(1).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);

            // Color.parseColor throws IllegalArgumentException on a malformed string, so every
            // theme color used here must be a valid color such as "#RRGGBB".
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


        // The mask must be set before setText, because links are found when the text is set.
        tnc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        tnc.setText(model.terms);
        name.setText(model.name);
        details_txt.setText(model.description);
        tnc_name.setText(model.tnc_heading);
        if(model.rating_permission.equals("1"))
        {
            rate_lay.setVisibility(View.VISIBLE);
        }
        else
        {
            rate_lay.setVisibility(View.GONE);
        }
        // The same background is loaded twice: one copy is tinted with the button color for the
        // active Submit state, the other with the inactive color.
        Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        final Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        Drawable drawablec = ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active);
        final Drawable drawable_inactive = App.getItTint(drawablec, themeModel.c_inactive);
        // Submit stays disabled until a rating or a comment is entered
            submit.setBackgroundDrawable(drawable_inactive);
            submit.setEnabled(false);
        // This listener is attached only when rating is allowed. It also checks the comment box,
        // so Submit stays enabled while either input has content: 3 stars with an empty comment
        // enables it, and 0 stars with an empty comment disables it.
        if(model.rating_permission.equals("1")) {
            ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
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


        // Attached only when comments are allowed; it re-checks the current rating, so clearing
        // the text does not disable Submit while stars are still set.
        if(model.comment_permission.equals("1")) {
            comment_box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                // Sends whatever the bar and box hold at click time, including an empty comment
                // when only stars were given.
                sendRating(ratting.getRating(), comment_box.getText().toString());
            }
        });








        // Lets long terms text scroll inside its own view.
        tnc.setMovementMethod(new ScrollingMovementMethod());


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Loads the announcement image into qr and shows the placeholder until it arrives;
        // dontAnimate skips the fade-in.
        Glide.with(getActivity())
                .load(model.image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(qr

                );

        return view;
    }

    /**
     * Posts the rating and comment for this announcement along with the merchant, user, outlet and
     * class_rating values; the progress dialog is shown first, and the response callback closes
     * it.
     */
    private void sendRating(float rating, String comment) {

        showDialog(getActivity());

        ApiManager manager = new ApiManager();
        // Precondition: outlet_id must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException before the call is queued.
        manager.service.sendRating(String.valueOf(mainMOdel.cards.merchant_id), mainMOdel.users.id, model.id, rating, Integer.parseInt(model.outlet_id), comment, model.class_rating).enqueue(new Callback<BaseModel<BaseModel>>() {
            @Override
            public void onResponse(Call<BaseModel<BaseModel>> call, Response<BaseModel<BaseModel>> response) {
                // The progress dialog closes on every response. The sheet itself is dismissed only
                // on an HTTP success, so after an HTTP error it stays open for another try. A sheet
                // that is no longer attached, as after a rotation, has nothing more to show.
                dialog.dismiss();
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    dismiss();
                    // On an HTTP success the server's message is shown whether or not error is
                    // set.
                    BaseModel<BaseModel> responseModel = response.body();
                    if (responseModel.error) {
                        Toast.makeText(getActivity(), responseModel.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), responseModel.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // After an HTTP error code, a generic web error message is shown instead of
                    // the body.
                    Toast.makeText(getActivity(), R.string.api_web_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel<BaseModel>> call, Throwable t) {
                // On a network failure, if the sheet is still attached, both the sheet and the
                // progress dialog close and a network error message is shown.
                if (getActivity() == null) return;
                dismiss();
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a non-cancelable indeterminate progress dialog and stores it in dialog, so the user
     * cannot close it; each new call replaces the stored reference.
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
