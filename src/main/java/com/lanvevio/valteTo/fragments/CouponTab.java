/*
 * Shows the signed-in user's reward and token coupons for the current outlet in a list, and
 * reloads them from the API each time the fragment resumes. Tapping a row copies that coupon's
 * fields into public static strings and opens BottomSheetFragmentCoupon. Tapping its QR icon
 * builds a JSON payload, encodes it as a QR bitmap and shows it in a dialog. A "couponRedeemed"
 * broadcast shows an alert and closes the latest QR dialog, and pressing OK on the alert reloads
 * the list. The user, outlet and theme models are read from App in onCreateView, and getData,
 * binding and generateQR all rely on them.
 */
package com.lanvevio.valteTo.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.CouponMainModel;
import com.lanvevio.valteTo.models.CouponModelitem;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

public class CouponTab extends BaseFragment {
    /**
     * Shared by reference with each adapter built in setData. getData clears and refills it on
     * every response.
     */
    public List<CouponModelitem> list = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Static fields that slideUp overwrites with the last tapped coupon. They keep those values
     * after the fragment is gone, until the next tap.
     */
    static public String token_id = "";
    TextView empty_view;
    /**
     * Holds the QR dialog most recently opened by popupScan. The redeem broadcast dismisses it.
     */
    Dialog dialog;
    public static String id = "";
    public static String validDay = "", validTym = "", validYear = "", TnC = "",
            redemcd = "", useed = "", uses = "", code = "", coupon_name = "";
    UserDetailsMainMOdel mainMOdel;
    OutletModel outletModel;
    ThemeModel themeModel;

    Bitmap qrImageBitmap;
    boolean isFst = true;


    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.activity_coupon, container, false);
        // Fetched once per view creation. getData uses users.id, and generateQR uses the user and
        // cards fields.
        mainMOdel = App.getUserDetails();
        outletModel = App.getMyOulet();
        themeModel = App.getMyTheme();
        IntentFilter intentFilter = new IntentFilter("ToService");
        // Registered each time the view is created, so broadcasts with action ToService reach the
        // receiver until the view is destroyed. Only a sender holding the app's own signature
        // permission reaches it.
        getActivity().registerReceiver(receiver, intentFilter, getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        recyclerView = view.findViewById(R.id.recyclerView);
        empty_view = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }



    /**
     * Reacts only when the "act" extra is "couponRedeemed". It then shows an alert built from the
     * "msg" and "titel" extras.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("act").equals("couponRedeemed")) {
               showMessage(intent.getStringExtra("msg"),intent.getStringExtra("titel"));
                // The empty catch also covers the case where no QR dialog has been opened yet and
                // dialog is still null.
                try {
                    if (dialog.isShowing() && dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }
    };
 private void showMessage(String msg, String titel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setTitle(titel);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reloading after OK lets the list reflect the redeemed coupon.
                getData();
            }
        });
        builder.show();
    }

    /**
     * Shows the progress dialog and queues the coupon request for this user and outlet. The list
     * is filled later on the callback. A null body shows a connection message; otherwise rewards
     * are appended before tokens, so 2 rewards and 3 tokens give 5 rows with the rewards at
     * positions 0 and 1.
     */
    private void getData() {
        showDialog(getActivity());
        new ApiManager().service.getCouponList("491875", mainMOdel.users.id, outletModel.id).enqueue(new MyCallBack<BaseModel<CouponMainModel>>(false){
            @Override
            public void myResponse(BaseModel<CouponMainModel> body) {
                hideDialog();
                super.myResponse(body);
                // Cleared before the null check, so a failed call also drops the previous rows.
                list.clear();
                if (body== null){
                    hideDialog();
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    list.addAll(body.data.rewards.rewards);
                    list.addAll(body.data.rewards.tokens);
                    // Both arrays may be empty, and the theme's no-data text is shown then.
                    if (list.size()==0){
                        empty_view.setText(themeModel.No_data_found_text);
                        empty_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        setData();
                    }

                }
            }
        });
    }

    /**
     * Builds a new adapter on every load rather than notifying the old one. The adapter reads the
     * same list object.
     */
    private void setData() {
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        PastPromoAdapter adpter = new PastPromoAdapter(getActivity(),list);
        recyclerView.setAdapter(adpter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show too, so the list loads once on entry and again after every
        // resume.
        getData();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view holds exactly one
        // registration.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Binds each CouponModelitem to an item_promo_list row. A row tap opens the detail sheet, and
     * a tap on the QR icon opens the QR dialog.
     */
    public class PastPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        List<CouponModelitem> list;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_list,parent,false);
            return new ViewHolderItemNew(view);
        }
        public PastPromoAdapter(Context context, List<CouponModelitem> list){
            this.context=context;
            this.list=list;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PastPromoAdapter.ViewHolderItemNew viewHolderItem = (PastPromoAdapter.ViewHolderItemNew) holder;
            CouponModelitem modelitem = list.get(position);
            viewHolderItem.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The row stays disabled for 100 ms, so a quick double tap cannot open two
                        // sheets.
                        viewHolderItem.root.setEnabled(false);
                    slideUp(modelitem);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderItem.root.setEnabled(true);
                        }
                    }, 100);
                }
            });
            viewHolderItem.qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generateQR(modelitem);
                }
            });

            viewHolderItem.promo.setText(modelitem.token_code);
            // Theme colours are strings passed to Color.parseColor, which throws
            // IllegalArgumentException on text it cannot parse, such as an empty string.
            viewHolderItem.name.setTextColor(Color.parseColor(themeModel.c_heading));
            viewHolderItem.name.setText(modelitem.name);
            // Line count is only known after layout
            viewHolderItem.name.post(new Runnable() {
                @Override
                public void run() {
                    if (viewHolderItem.name.getLineCount() > 2) {
                        // When the title wraps past two lines, it is handed to
                        // seeMoreThingForActivity with the theme's read-more label and a limit of
                        // 2.
                        seeMoreThingForActivity(viewHolderItem.name, themeModel.readmore, 2, true);
                    }
                }
            });
            viewHolderItem.knwTxt.setTextColor(Color.parseColor(themeModel.c_hyperlink));
            viewHolderItem.knwTxt.setText(themeModel.coupon_rewards_more);
            Drawable drawableA = ContextCompat.getDrawable(context, R.drawable.round_bg);
            // The shared round_bg drawable is tinted with the hyperlink colour through
            // App.getItTint before it becomes the row's background.
            Drawable drawableB = App.getItTint(drawableA, themeModel.c_hyperlink);
            viewHolderItem.round.setBackgroundDrawable(drawableB);
        }

            @Override
            public int getItemCount () {
                return this.list.size();
            }

            public class ViewHolderItemNew extends RecyclerView.ViewHolder {
                TextView promo, name, rev, knwTxt;
                ImageView qr,go;
                LinearLayout knowmore, root;
                RelativeLayout round;

                public ViewHolderItemNew(View itemView) {
                    super(itemView);
                    knowmore = (LinearLayout) itemView.findViewById(R.id.knowmore);
                    name = itemView.findViewById(R.id.name);
                    qr = itemView.findViewById(R.id.qr);
                    promo=itemView.findViewById(R.id.code);
                    round=itemView.findViewById(R.id.round);
                    knwTxt=itemView.findViewById(R.id.knw_txt);
                    root=itemView.findViewById(R.id.root);
                }
            }
        }
    /**
     * Fills every static field from the tapped coupon before the sheet is shown, so the sheet
     * finds the new values in place. Because the sheet is non-cancelable, only its own controls
     * close it.
     */
    public void slideUp( CouponModelitem modelitem) {
        validDay = modelitem.valid_on;
        validTym = modelitem.timing;
        validYear = modelitem.valid_till;
        redemcd = modelitem.token_code;
        TnC = modelitem.terms;
        uses = modelitem.use_limit;
        useed = modelitem.actul_used;
        // redemcd and code both receive token_code.
        code = modelitem.token_code;
        token_id= modelitem.token_id;
        id = modelitem.id;
        coupon_name = modelitem.name;
        BottomSheetFragmentCoupon bottomSheetFragment = new BottomSheetFragmentCoupon();
        bottomSheetFragment.setCancelable(false);
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());

    }

    /**
     * Builds a JSON object with the fixed scan_code and type values, the user's name, id and
     * mobile, the merchant id and the coupon's token_code. tokenId and userTokenId are added only
     * when token_id is non-empty, so an entry with token_id "" gets 7 properties and one with a
     * token gets 9.
     */
    void generateQR(CouponModelitem redeemCode) {
        //Find screen size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        int smallerDimension = Math.min(height, width);

        JsonObject json = new JsonObject();
        json.addProperty("scan_code", "VALTETO");
        json.addProperty("username", mainMOdel.users.name);
        json.addProperty("user_id", String.valueOf(mainMOdel.users.id));
        json.addProperty("userMobile", String.valueOf(mainMOdel.users.mobile));
        json.addProperty("redeem_code", redeemCode.token_code);
        json.addProperty("type", "reward");
        json.addProperty("merchant_id", String.valueOf(mainMOdel.cards.merchant_id));
        if (!redeemCode.token_id.equals("")) {
            json.addProperty("tokenId", redeemCode.id);
            json.addProperty("userTokenId", redeemCode.token_id);
        }
        //Encode with a QR Code image
        try {
            // The JSON text itself becomes the QR content. If the bitmap is null or a
            // WriterException occurs, no dialog is shown.
            Bitmap bm = encodeAsBitmap(json.toString(), BarcodeFormat.QR_CODE, 250, 250);
            if (bm != null) {
                popupScan(bm, redeemCode.token_code);
            }
        } catch (WriterException e) {

        }
    }

    /**
     * Creates a new Dialog each time and stores it in the dialog field, so the broadcast can
     * dismiss only the latest one. The token code is shown as text under the QR image.
     */
    private void popupScan(Bitmap bitmap, String token_code) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_qr_coupon);
        ImageView qr = dialog.findViewById(R.id.qr);
        TextView apply = dialog.findViewById(R.id.apply);

        TextView dissmiss = dialog.findViewById(R.id.dismiss);
        // The close button takes the theme's button colour, and tapping outside the dialog also
        // closes it.
        dissmiss.setBackgroundColor(Color.parseColor(themeModel.c_button));
        apply.setText(token_code);
        dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        qr.setImageBitmap(bitmap);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * ZXing encodes the text into a BitMatrix in which set modules are dark. Each module maps to
     * one opaque pixel in row-major order at index y*w+x, so in a 250-wide matrix the cell at x=3,
     * y=2 lands at 503. An IllegalArgumentException from the encoder yields null.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, img_width, img_width, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }

        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? /*black color*/0xFF000000 :// white color
                        0xFFFFFFFF;
            }
        }

        // ARGB_4444 stores 2 bytes per pixel, and pure black and white are stored without loss.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, img_width, 0, 0, w, h);

        return bitmap;
    }
}
