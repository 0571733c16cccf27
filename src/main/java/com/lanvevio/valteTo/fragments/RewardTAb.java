/*
 * Shows the current outlet's rewards in a list, marks each one claimable or not against a stored
 * point balance, and lets the user claim one. onCreateView reads the user, theme, outlet and
 * balance from App and starts getDAta, whose callback fills the shared list and hands it to
 * PastPromoAdapter through setData, or shows a message instead. Tapping a reward's points label
 * checks the balance again and opens a confirmation dialog whose go button calls redeemReward. On
 * success the new balance is stored and the host activity is started afresh. Tapping a row copies
 * that reward's details into static fields and opens a bottom sheet.
 */
package com.lanvevio.valteTo.fragments;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.RewardModel;
import com.lanvevio.valteTo.models.RewardsMainModel;
import com.lanvevio.valteTo.models.SendOtpModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class RewardTAb extends BaseFragment {


    /**
     * Holds the most recent confirmation dialog, so redeemReward's callback can dismiss whichever
     * popup started the request.
     */
    Dialog dialog4;
    UserDetailsMainMOdel mainMOdel;
    OutletModel outletModel;
    RecyclerView recyclerView;
    ThemeModel thememodel;
    TextView empty_view;
    /**
     * Static, so these five values are shared by every instance and keep the last tapped reward's
     * details until another row is tapped.
     */
    public static String validDay="";
    public static String validTym="";
    public static String validYear="";
    public static String TnC = "";
    public static String coupon_name = "";
    /**
     * Owned by the fragment and handed to the adapter by reference, so clearing and refilling it
     * changes what the adapter shows.
     */
    public  List<RewardModel> list=new ArrayList<>();
    /**
     * Snapshot of the stored balance taken once in onCreateView; a successful claim updates the
     * stored value rather than this field.
     */
    public int mybalance=0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        // The user, theme and outlet are loaded before getDAta, which reads outletModel.id, and
        // before any binding, which reads thememodel.
        mainMOdel=App.getUserDetails();
        thememodel=App.getMyTheme();
        outletModel=App.getMyOulet();
        mybalance=App.getInteger(Constants.CURRENT_BAL);
        getDAta();
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    private void getDAta()
    {
        // Requests rewards for the current outlet; a null body, an empty list and a filled list
        // each decide which of empty_view and recyclerView is visible, while a body with error set
        // leaves both views as they are.
        new ApiManager().service.getRewardList("2584642",outletModel.id).enqueue(new MyCallBack<BaseModel<RewardsMainModel>>(false)
        {
            @Override
            public void myResponse(BaseModel<RewardsMainModel> body)
            {
                super.myResponse(body);
                hideDialog();
                if (body == null)
                {
                    // A null body is treated as a connection failure, and the list is replaced by
                    // a fixed message.
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    if (!body.error)
                    {
                        // Clearing first keeps a repeated fetch from appending duplicates to the
                        // shared list.
                        list.clear();
                        list.addAll(body.data.rewards);
                        if(list.size()==0)
                        {
                            // An empty reward list shows the theme's no-data text instead of an
                            // empty RecyclerView.
                            empty_view.setText(App.themeModel.No_data_found_text);
                            empty_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            setData();
                        }

                    }
                }
            }
        });
    }

    /**
     * Visibility of both views is reset here, since an earlier empty or failed result may have
     * hidden the list; a new adapter is built over the filled list each time.
     */
    private void setData()
    {
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        PastPromoAdapter adpter=new PastPromoAdapter(getActivity(),list);
        recyclerView.setAdapter(adpter);
    }

    public class PastPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        public List<RewardModel> promoList = new ArrayList<>();
        Context context;

        public PastPromoAdapter(Context context, List<RewardModel> list)
        {
            this.context = context;
            // Keeps the caller's list by reference, not a copy.
            promoList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rewards, viewGroup, false);
            return new ViewHolderItemNew(view);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i)
        {
            final ViewHolderItemNew viewHolderItem = (ViewHolderItemNew) holder;
            // Reads from the fragment's list, which is the same object passed in as promoList, so
            // positions match getItemCount.
            final RewardModel model=list.get(i);



            // With points "150" and credit text "Points", the label is "150", a line break, then "
            // Points".
            String s = model.points+"\n "+thememodel.credit_text_custom;
            // Enlarge the points part of the label
            SpannableString ss1 = new SpannableString(s);
            // The span covers only indices 0 to points.length(), 0 to 3 for "150", so only the
            // number is drawn at 1.5 times the size.
            ss1.setSpan(new RelativeSizeSpan(1.5f), 0, model.points.length(), 0); // set size

            viewHolderItem.rdm.setText(ss1);

            viewHolderItem.name.setText(model.name);
            // Line count is known only after the text is laid out, so the check is posted to run
            // later; names longer than two lines go to seeMoreThingForActivity with the theme's
            // readmore text and a limit of 2.
            viewHolderItem.name.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (viewHolderItem.name.getLineCount() > 2)
                    {

                        seeMoreThingForActivity(viewHolderItem.name,App.themeModel.readmore,2,true);
                    }
                }
            });

            // points must parse as a decimal integer; with a balance of 100, a reward of "80" gets
            // the c_button tint and an enabled name, while "150" gets c_inactive and a disabled
            // name.
            if(mybalance>=Integer.parseInt(model.points))
            {
                Drawable drawableA  = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
                Drawable drawable = getItTint(drawableA,thememodel.c_button);
                ((ViewHolderItemNew) holder).rdm.setBackgroundDrawable(drawable);

                viewHolderItem.name.setEnabled(true);

            }
            else
            {
                Drawable drawableA  = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
                Drawable drawable = getItTint(drawableA,thememodel.c_inactive);
                ((ViewHolderItemNew) holder).rdm.setBackgroundDrawable(drawable);

                viewHolderItem.name.setEnabled(false);
            }

            ((ViewHolderItemNew) holder).rdm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Balance is checked again on tap, since the inactive tint does not stop
                    // clicks; with mybalance 100 and points "150" this shows a toast instead of
                    // the popup.
                    if(mybalance<Integer.parseInt(model.points))
                    {
                        showToast("You do not have enough balance to claim "+model.name);
                    }
                    else
                    {
                        showRedemPopUp(model);

                    }
                }
            });

            // Color.parseColor needs theme values such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for other strings, as in getItTint.
            viewHolderItem.name.setTextColor(Color.parseColor(App.themeModel.c_heading));
            viewHolderItem.knwTxt.setTextColor(Color.parseColor(App.themeModel.c_hyperlink));
            viewHolderItem.knwTxt.setText(App.themeModel.coupon_rewards_more);

            Drawable drawableA  = ContextCompat.getDrawable(context, R.drawable.round_bg);
            Drawable drawable = App.getItTint(drawableA,App.themeModel.c_hyperlink);
            viewHolderItem.round.setBackgroundDrawable(drawable);

            viewHolderItem.root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The details are stored before slideUp, so they are already set when the
                    // bottom sheet is created.
                    validDay = model.valid_on;
                    validTym = model.timing;
                    validYear=model.validity;
                    TnC = model.terms;

                    coupon_name=model.name;
                    slideUp();

                }
            });


        }

        @Override
        public int getItemCount() {
            return promoList.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding can reuse them.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {

            TextView rdm,name;
            LinearLayout tot_knwoview;
            RelativeLayout round;
            LinearLayout root;
            ImageView go;
            TextView rev;
            TextView knwTxt;


            public ViewHolderItemNew(View itemView) {
                super(itemView);

                rdm=itemView.findViewById(R.id.redem);
                name=itemView.findViewById(R.id.txt);
                round=itemView.findViewById(R.id.round);
                tot_knwoview=itemView.findViewById(R.id.knowmore);
                knwTxt=itemView.findViewById(R.id.knw_more);
                root=itemView.findViewById(R.id.root);

            }
        }

        /**
         * Wraps the drawable for compat tinting and applies an SRC_ATOP filter, which paints the
         * colour only over the drawable's existing pixels, keeping its shape and transparency;
         * bounds are set to its minimum size.
         */
        public Drawable getItTint(Drawable drawable, String colorResource)
        {
            Drawable drawable1 = DrawableCompat.wrap(drawable);
            drawable1.setColorFilter(Color.parseColor(colorResource), PorterDuff.Mode.SRC_ATOP);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            return drawable1;
        }
    }

    private void showRedemPopUp(RewardModel model)
    {

        dialog4 = new Dialog(getActivity());
        dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog4.setContentView(R.layout.popup_rdm);
        TextView go = (TextView) dialog4.findViewById(R.id.popup_go_button);
        TextView txt=(TextView)dialog4.findViewById(R.id.txt);
        TextView close = (TextView) dialog4.findViewById(R.id.dismiss);
        ImageView cnacel = (ImageView) dialog4.findViewById(R.id.cnacel);

        // Two separate drawables are fetched so each button gets its own instance and tint, one
        // c_button and one c_inactive.
        Drawable drawableA  = ContextCompat.getDrawable(dialog4.getContext(), R.drawable.reward_bg_active);
        Drawable drawableAc  = ContextCompat.getDrawable(dialog4.getContext(), R.drawable.reward_bg_active);
        final Drawable drawableB = App.getItTint(drawableA,App.themeModel.c_button);
        final Drawable drawableBC = App.getItTint(drawableAc,App.themeModel.c_inactive);
        txt.setText("Do you want to claim "+model.name+"?");
        go.setBackgroundDrawable(drawableB);
        close.setBackgroundDrawable(drawableBC);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both close and the cancel image only dismiss; nothing is sent.
                dialog4.dismiss();

            }
        });
        dialog4.show();

        cnacel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog4.dismiss();

            }
        });
        go.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // The dialog stays open while the request runs and is dismissed only when the
               // server reports success.
               redeemReward(model.id);

            }
        });
    }

    private void redeemReward(String id)
    {
        // The progress dialog shown here is hidden first thing in the callback, whatever the
        // result.
        showDialog(getActivity());
        new ApiManager().service.rewardsRedeem(id,mainMOdel.users.id,"2584642").enqueue(new MyCallBack<BaseModel<SendOtpModel>>(true)
        {
            @Override
            public void myResponse(BaseModel<SendOtpModel> body)
            {
                hideDialog();
                super.myResponse(body);
                if (body == null)
                    showApiFailure();
                else
                {
                    if (!body.error)
                    {
                        showToast(body.message);
                        // Stores the server's updated points, so the next read of CURRENT_BAL,
                        // including mybalance in a newly created RewardTAb, gets the new value.
                        App.putInteger(Constants.CURRENT_BAL,body.data.currentpoints);
                        dialog4.dismiss();
                        // Sets HomeFragment's static refresh flag before the host activity is
                        // restarted.
                        HomeFragment.isTOrefresh=true;
                        // The fragment may have been detached while the request ran; getActivity()
                        // is then null and the restart is skipped.
                        if (getActivity() == null)
                            return;
                        // Finishes the host activity and starts a fresh one from the same intent.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());

                    }
                }
            }
        });
    }

    public void slideUp()
    {
        // setCancelable(false) stops back presses and outside touches from dismissing the sheet;
        // it is shown through the host's support fragment manager, so the host must be a
        // FragmentActivity.
        BottomSheetFragmentReward bottomSheetFragment = new BottomSheetFragmentReward();
        bottomSheetFragment.setCancelable(false);
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
    }
}
