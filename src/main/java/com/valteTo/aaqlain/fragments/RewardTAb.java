/*
 * Shows the current outlet's rewards as a list and lets the user claim a reward when their stored
 * points balance covers its cost. Creating the view reads the user, theme, outlet and balance from
 * App, then starts an asynchronous fetch. The fetch callback fills the shared list and then shows
 * either the empty-state text or a new adapter. Tapping a row's points badge opens a confirmation
 * dialog whose Go button posts a redemption, saves the new balance and restarts the host activity.
 * Tapping the row itself copies its details into static fields and opens a bottom sheet.
 */
package com.valteTo.aaqlain.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.RewardModel;
import com.valteTo.aaqlain.models.RewardsMainModel;
import com.valteTo.aaqlain.models.SendOtpModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class RewardTAb extends BaseFragment {

    UserDetailsMainMOdel mainMOdel;
    /**
     * The reward callback fills this list in place, and setData hands the same object to the
     * adapter, so the field and the adapter share one list across reloads.
     */
    public List<RewardModel> list = new ArrayList<>();
    RecyclerView recyclerView;
    Dialog dialog4;
    TextView empty_view;

    OutletModel outletModel;
    /**
     * These are static so they outlive the row that set them; each holds the last tapped reward's
     * value until another row is tapped, across all instances of this fragment.
     */
    public static String validDay = "";
    public static String validTym = "";
    public static String validYear = "";
    public static String TnC = "";
    public static String coupon_name = "";
    ThemeModel thememodel;
    /**
     * Cached from storage once per onCreateView and compared with each reward's cost. A redemption
     * writes the new balance to storage and restarts the activity, and this field is left
     * unchanged.
     */
    public int mybalance = 0;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        mainMOdel = App.getUserDetails();
        thememodel = App.getMyTheme();
        outletModel = App.getMyOulet();
        mybalance = App.getInteger(Constants.CURRENT_BAL);

        // The request starts before recyclerView is looked up. This relies on the enqueued
        // callback running after onCreateView returns, when the field is already set.
        getDAta();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    private void getDAta() {

        ApiManager apiManager = new ApiManager();

        // outletModel is read from App in onCreateView and must be non-null here, because its id
        // is passed to the request.
        apiManager.service.getRewardList("MERCHANT_ID_PLACEHOLDER", outletModel.id).enqueue(new MyCallBack<BaseModel<RewardsMainModel>>(false) {
            @Override
            public void myResponse(BaseModel<RewardsMainModel> body) {
                super.myResponse(body);
                hideDialog();

                // A null body is treated as a network failure. The empty view gets a fixed message
                // and the list is hidden.
                if (body == null) {

                    empty_view.setText("No internet connection");

                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    return;
                }


                // When error is set, nothing on screen changes, so whatever was shown before stays
                // visible.
                if (!body.error) {
                    // This replaces the entries already in the list. The adapter shows
                    // this same list.
                    list.clear();
                    list.addAll(body.data.rewards);

                    // An empty reward list shows the theme's no-data text in place of an empty
                    // RecyclerView.
                    if (list.size() == 0) {
                        empty_view.setText(App.themeModel.No_data_found_text);
                        empty_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        setData();
                    }
                }
            }
        });
    }

    /**
     * Each successful load builds a new adapter over the shared list rather than notifying an
     * existing one.
     */
    private void setData() {
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        PastPromoAdapter adpter = new PastPromoAdapter(getActivity(), list);
        recyclerView.setAdapter(adpter);
    }


    /**
     * Builds a new confirmation dialog for one reward and keeps it in dialog4 so redeemReward can
     * close it after success. The Go and dismiss buttons share the reward_bg_active shape, tinted
     * with the theme's button colour and inactive colour respectively.
     */
    private void showRedemPopUp(RewardModel model) {

        dialog4 = new Dialog(getActivity());
        dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog4.setContentView(R.layout.popup_rdm);

        TextView go = (TextView) dialog4.findViewById(R.id.popup_go_button);
        TextView txt = (TextView) dialog4.findViewById(R.id.txt);
        TextView close = (TextView) dialog4.findViewById(R.id.dismiss);
        ImageView cnacel = (ImageView) dialog4.findViewById(R.id.cnacel);

        Drawable drawableA = ContextCompat.getDrawable(dialog4.getContext(), R.drawable.reward_bg_active);
        Drawable drawableAc = ContextCompat.getDrawable(dialog4.getContext(), R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, App.themeModel.c_button);
        Drawable drawableBC = App.getItTint(drawableAc, App.themeModel.c_inactive);

        txt.setText("Do you want to claim " + model.name + "?");

        go.setBackgroundDrawable(drawableB);
        close.setBackgroundDrawable(drawableBC);


        // The text dismiss button and the close icon both only close the dialog; neither makes a
        // request.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.dismiss();
            }
        });

        dialog4.show();

        cnacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog4.dismiss();
            }
        });


        // Go starts the redemption but leaves the dialog open; it is dismissed only when the
        // server reports success.
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                redeemReward(model.id);

            }
        });


    }

    /**
     * Posts a redemption for the given reward id and the current user, showing a progress dialog
     * first. A null body shows the generic failure. A body with error set only hides the progress.
     */
    private void redeemReward(String id) {


        showDialog(getActivity());

        ApiManager apiManager = new ApiManager();

        apiManager.service.rewardsRedeem(id, mainMOdel.users.id, "MERCHANT_ID_PLACEHOLDER").enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true) {
            @Override
            public void myResponse(BaseModel<SendOtpModel> body) {
                hideDialog();
                super.myResponse(body);

                if (body == null) {
                    showApiFailure();
                    return;
                }

                if (!body.error) {
                    showToast(body.message);
                    // The next onCreateView reads this stored value into mybalance, so the restart
                    // below picks up the reduced balance.
                    App.putInteger(Constants.CURRENT_BAL, body.data.currentpoints);
                    dialog4.dismiss();

                    // Restart the activity so the new balance is shown
                    HomeFragment.isTOrefresh = true;
                    // The fragment may be detached by the time the response arrives; without this
                    // check, finish would be called on a null activity.
                    if (getActivity() == null) return;
                    getActivity().finish();
                    // Restarting with the same intent rebuilds the activity and this fragment,
                    // which reloads the balance and the reward list.
                    startActivity(getActivity().getIntent());


                }
            }
        });


    }



    /**
     * The sheet is not cancelable, so back press and outside taps do not close it. getActivity
     * must be non-null here. The row click sets the static detail fields before calling this.
     */
    public void slideUp() {
        BottomSheetFragmentReward bottomSheetFragment = new BottomSheetFragmentReward();
        bottomSheetFragment.setCancelable(false);
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());

    }

    /**
     * Binds one reward per row: a points badge that acts as the claim button, a name limited to
     * two lines, and tints that depend on whether the balance covers the cost.
     */
    public class PastPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        public List<RewardModel> promoList = new ArrayList<>();

        public PastPromoAdapter(Context context, List<RewardModel> list) {
            this.context = context;
            promoList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards, parent, false);

            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ViewHolderItemNew viewHolderItem = (ViewHolderItemNew) holder;
            // This reads the fragment's list rather than promoList; both are the same object,
            // because setData passes list in.
            final RewardModel model = list.get(position);
            // For example, points "150" with credit text "Points" gives "150\n Points". The span
            // enlarges only the first three characters, which are the number.
            String s = model.points + "\n " + thememodel.credit_text_custom;

            SpannableString ss1 = new SpannableString(s);
            ss1.setSpan(new RelativeSizeSpan(1.5f), 0, model.points.length(), 0);

            viewHolderItem.rdm.setText(ss1);

            viewHolderItem.name.setText(model.name);
            // Line count is only known after layout, so the check runs in a posted runnable. Names
            // longer than two lines get the theme's read-more truncation.
            viewHolderItem.name.post(new Runnable() {
                @Override
                public void run() {

                    if (viewHolderItem.name.getLineCount() > 2) {
                        seeMoreThingForActivity(viewHolderItem.name, App.themeModel.readmore, 2, true);
                    }


                }
            });

            // points must parse as a plain integer. With a balance of 100, a reward costing 150
            // gets the inactive tint and a disabled name, while one costing 100 or less gets the
            // button tint.
            if (mybalance >= Integer.parseInt(model.points)) {

                Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
                Drawable drawableB = getItTint(drawableA, thememodel.c_button);

                ((ViewHolderItemNew) holder).rdm.setBackgroundDrawable(drawableB);
                viewHolderItem.name.setEnabled(true);


            } else {

                Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
                Drawable drawableB = getItTint(drawableA, thememodel.c_inactive);
                ((ViewHolderItemNew) holder).rdm.setBackgroundDrawable(drawableB);
                viewHolderItem.name.setEnabled(false);


            }


            ((ViewHolderItemNew) holder).rdm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The balance is checked again on tap, so an unaffordable reward shows a toast
                    // instead of the dialog.
                    if (mybalance >= Integer.parseInt(model.points)) {
                        showRedemPopUp(model);
                    } else {

                        showToast("You do not have enough balance to claim " + model.name);
                    }


                }
            });


            // Theme colours are strings passed to Color.parseColor, which accepts forms like
            // #RRGGBB and throws IllegalArgumentException for anything it cannot parse.
            viewHolderItem.name.setTextColor(Color.parseColor(App.themeModel.c_heading));
            viewHolderItem.knwTxt.setTextColor(Color.parseColor(App.themeModel.c_hyperlink));
            viewHolderItem.knwTxt.setText(App.themeModel.coupon_rewards_more);
            Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.round_bg);

            Drawable drawableB = App.getItTint(drawableA, App.themeModel.c_hyperlink);

            viewHolderItem.round.setBackgroundDrawable(drawableB);
            // A row tap copies the reward's valid_on, timing, validity, terms and name into the
            // static fields before slideUp opens the sheet.
            viewHolderItem.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    validDay = model.valid_on;

                    validTym = model.timing;

                    validYear = model.validity;

                    TnC = model.terms;

                    coupon_name = model.name;

                    slideUp();
                }
            });


        }


        @Override
        public int getItemCount() {
            return promoList.size();
        }

        /**
         * Wraps the drawable and applies an SRC_ATOP filter, so the colour replaces its pixels
         * while keeping its alpha shape. Bounds are reset to the minimum size. colorResource is a
         * colour string, not a resource id.
         */
        public Drawable getItTint(Drawable drawable, String colorResource) {
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            wrappedDrawable.setColorFilter(Color.parseColor(colorResource), PorterDuff.Mode.SRC_ATOP);
            wrappedDrawable.setBounds(0, 0, wrappedDrawable.getMinimumWidth(), wrappedDrawable.getMinimumHeight());
            return wrappedDrawable;
        }


        public class ViewHolderItemNew extends RecyclerView.ViewHolder {

            ImageView go;
            TextView rdm, name, knwTxt, rev;
            LinearLayout tot_knwoview;
            RelativeLayout round;
            LinearLayout root;


            public ViewHolderItemNew(View itemView) {
                super(itemView);
                // rdm is the points badge that also serves as the claim button, and name is the
                // reward title that the two-line limit applies to.
                rdm = (TextView) itemView.findViewById(R.id.redem);
                name = (TextView) itemView.findViewById(R.id.txt);
                round = (RelativeLayout) itemView.findViewById(R.id.round);
                tot_knwoview = (LinearLayout) itemView.findViewById(R.id.knowmore);
                knwTxt = (TextView) itemView.findViewById(R.id.knw_more);
                root = (LinearLayout) itemView.findViewById(R.id.root);

            }
        }
    }
}
