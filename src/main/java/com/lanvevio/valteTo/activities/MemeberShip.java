/*
 * Shows the member's credit balance, the credits that will soon expire, promotional banners and a
 * form that turns a redemption into a QR code for the outlet to scan. onCreate reads the user,
 * theme and outlet models held by App, styles every view from the theme colours, and shows or
 * hides each section according to its theme permission flag. When the redeem button is pressed,
 * the entered number and bill number are checked, the amount to redeem is worked out, and
 * generateQR encodes a JSON payload into qrImageBitmap, which both showPopupForRedeem and
 * showQRbigger display. A broadcast confirming the redemption closes the dialogs and returns to
 * MainHomeActivity.
 */
package com.lanvevio.valteTo.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.adapter.CreditsAdapter;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.ExpireMOdel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.OutletPhoto;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds views and models shared by onCreate, the click handlers and the dialog builders;
 * mapAllViews must run before any of these view fields is used.
 */
public class MemeberShip extends BaseActivity {

    LinearLayout dropClick;
    LinearLayout hideView;
    ImageView img;
    CreditsAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView recyclerViewPic;
    TextView redeemButton;
    Dialog dialogTransaction , dialogBarCode;

    UserDetailsMainMOdel mainMOdel;
    OutletModel outletModel;
    EditText edtRedeem, billNo;
    /**
     * Redemption limits are read from the user model by getAllRedeemData. Each stays 0 when its
     * value is missing or not a whole number.
     */
    public int minBalRdm = 0, maxPercentage = 0, maxAlwRdm = 0;
    ThemeModel themeModel;
    LinearLayout my_statement_lay, redeem_lay;
    TextView my_statement,details;
    TextView point, creditsText,recyclerViewHeeading,recyclerViewHeeading1;
    ImageView back;
    PictureOutletAdapter adapterPic;
    /**
     * The QR code from the latest generateQR call, kept so the redeem popup and the enlarged QR
     * dialog show the same image.
     */
    Bitmap qrImageBitmap;
    public ImageView qrCode;
    ImageView go_ic;

    /**
     * Point-expiry entries copied from the user model and shown by CreditsAdapter. When it is
     * empty, the expiry drop-down is disabled.
     */
    List<ExpireMOdel> list = new ArrayList<>();

    /**
     * Reacts only to broadcasts whose "act" extra is "creditsRedeemed" and passes their "msg" and
     * "titel" extras to showMessage as the text and title.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("act").equals("creditsRedeemed")) {
                showMessage(intent.getStringExtra("msg"),intent.getStringExtra("titel"));
            }
        }
    };

    /**
     * Shows a dialog that cannot be cancelled. Its OK button closes any open redeem dialogs, marks
     * the home screen for refresh, opens MainHomeActivity and finishes this activity, so a
     * completed redemption always ends here.
     */
    private void showMessage(String getStringExtra, String titel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MemeberShip.this);
        builder.setMessage(getStringExtra);
        builder.setTitle(titel);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A dialog that was never opened leaves its field null. The resulting exception is
                // caught so that navigation to the home screen still happens.
                try {
                    if (dialogTransaction.isShowing() && dialogTransaction != null){
                        dialogTransaction.dismiss();
                    }
                    if (dialogBarCode.isShowing() && dialogBarCode != null){
                        dialogBarCode.dismiss();
                    }
                }catch (Exception e){
                }
                Intent intent = new Intent(MemeberShip.this, MainHomeActivity.class);
                HomeFragment.isTOrefresh = true;
                dialog.dismiss();startActivity(intent);
                MemeberShip.this.finish();
            }
        });
        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_membership);
        // Must come first because later steps write text and colours into the views that
        // mapAllViews looks up.
        mapAllViews();
        HomeFragment.isTOrefresh = true;
        IntentFilter intentFilter = new IntentFilter("ToService");
        redeem_lay = findViewById(R.id.redeem_lay);
        // Only a sender holding the app's own signature permission reaches this receiver.
        registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        my_statement_lay = findViewById(R.id.my_statement_lay);
        my_statement = findViewById(R.id.my_statement);
        recyclerViewPic = findViewById(R.id.recyclerView_pic);

        // The user model must be loaded before getAllRedeemData, which parses its redemption
        // limits, and before the expiry list is copied from it.
        mainMOdel = App.getUserDetails();
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();
        getAllRedeemData();
        list.addAll(mainMOdel.point_expire);

        billNo = findViewById(R.id.bill_no);
        details = findViewById(R.id.details);
        go_ic = findViewById(R.id.go_ic);
        adapter = new CreditsAdapter(this, list);

        back = findViewById(R.id.side_menu);
        recyclerViewHeeading = findViewById(R.id.a1);
        recyclerViewHeeading1 = findViewById(R.id.a2);
        // The balance string is parsed as a long and shown with grouping separators for the en-IN
        // locale, followed by the theme's custom credit word.
        point.setText((NumberFormat.getNumberInstance(new Locale("en", "in")).format(Long.parseLong(mainMOdel.current_balance))) + " " + themeModel.credit_text_custom);
        // Only the first space-separated token of the expiry message is used, formatted by
        // App.getCurrencyStyle and followed by a fixed "Expiring in 30 days" suffix.
        String[] tt = mainMOdel.point_expire_msg.split(" ");
        String point_expire_msg = mainMOdel.point_expire_msg;
        creditsText.setText(App.getCurrencyStyle(tt[0]) + " " + themeModel.credit_text_custom + " Expiring in 30 days");
        point.setTextColor(Color.parseColor(themeModel.c_heading));
        creditsText.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        details.setTextColor(Color.parseColor(themeModel.c_bodytext));

        // Capitalises just the first character of the credit word, so "credits" becomes "Credits".
        String txt = String.valueOf(themeModel.credit_text_custom.charAt(0)).toUpperCase() + themeModel.credit_text_custom.substring(1, themeModel.credit_text_custom.length());
        recyclerViewHeeading.setText(txt);
        my_statement.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        billNo.setHintTextColor(Color.parseColor(themeModel.c_hint));
        edtRedeem.setHintTextColor(Color.parseColor(themeModel.c_hint));
        billNo.setTextColor(Color.parseColor(themeModel.c_bodytext));
        edtRedeem.setTextColor(Color.parseColor(themeModel.c_bodytext));

        if (themeModel.credit_banner_permission.equals("1")) {
            recyclerViewPic.setVisibility(View.VISIBLE);
        }else {
            recyclerViewPic.setVisibility(View.GONE);
        }
        List<OutletPhoto> photos = new ArrayList<>();
        photos.addAll(mainMOdel.passbook_banner);

        // Orders banners by ascending banner_priority, so priorities 3, 1, 2 are shown as 1, 2, 3.
        // Collections.sort is stable, so banners with equal priority keep the order they arrived
        // in.
        Collections.sort(photos, new Comparator<OutletPhoto>() {
            @Override
            public int compare(OutletPhoto o1, OutletPhoto o2) {
                if (o1.banner_priority > o2.banner_priority) {
                    return 1;
                } else if (o1.banner_priority < o2.banner_priority) {
                    return -1;
                }
                return 0;
            }
        });

        // Banners scroll horizontally; the list is hidden entirely unless credit_banner_permission
        // is "1".
        recyclerViewPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterPic = new PictureOutletAdapter(this, photos);

        recyclerViewPic.setAdapter(adapterPic);


        recyclerViewHeeading.setTextColor(Color.parseColor(themeModel.c_heading));
        recyclerViewHeeading1.setTextColor(Color.parseColor(themeModel.c_heading));

        Drawable drawableA = ContextCompat.getDrawable(this, R.drawable.reward_bg_active);
        // Tints the redeem button background with the theme's button colour, and the arrow icon
        // below with the hyperlink colour.
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        redeemButton.setBackgroundDrawable(drawableB);

        Drawable drawablec = ContextCompat.getDrawable(this, R.drawable.ic_go);
        Drawable drawabled = App.getItTint(drawablec,themeModel.c_hyperlink);
        go_ic.setImageDrawable(drawabled);

        if (themeModel.passbook_heading_permission == 0){
            my_statement_lay.setVisibility(View.GONE);
        }else {
            my_statement_lay.setVisibility(View.VISIBLE);
        }
        my_statement.setText(themeModel.passbook_heading);
        my_statement_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemeberShip.this, MyStatement.class);
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (themeModel.expiry_schedule_permission.equals("1")) {
            dropClick.setVisibility(View.VISIBLE);
        } else {
            dropClick.setVisibility(View.GONE);
        }

        if (themeModel.redeem_permission.equals("1")){
            redeem_lay.setVisibility(View.VISIBLE);
        }else {
            redeem_lay.setVisibility(View.GONE);
        }

        // With no expiry entries there is nothing to expand, so the drop-down stops responding and
        // its arrow is hidden.
        if (list.size() == 0) {
            dropClick.setEnabled(false);
            img.setVisibility(View.GONE);
        } else {
            dropClick.setEnabled(true);
            img.setVisibility(View.VISIBLE);
        }

        dropClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandView(hideView, img);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemeberShip.this.onBackPressed();
            }
        });

        if (themeModel.writeup_permission.equals("1")){
            details.setVisibility(View.VISIBLE);
            details.setText(themeModel.writeup_text);
            // The line count is only known after the TextView has been laid out, so the check is
            // posted to run after layout. Text longer than 10 lines is handed to
            // seeMoreThingForActivity with the theme's read-more label.
            details.post(new Runnable() {
                @Override
                public void run() {
                    if (details.getLineCount() > 10) {
                        seeMoreThingForActivity(details, themeModel.readmore, 10, true);
                    }
                }
            });
        }else {
            details.setVisibility(View.GONE);
        }
        TextView toolbar_titel = findViewById(R.id.toolbar_titel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        toolbar_titel.setText(themeModel.membership_name);

        redeemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                // For loyalty type 1, a non-empty number larger than the current balance is
                // rejected first. After that, a blank bill number is rejected for every loyalty
                // type.
                if (mainMOdel.cards.loyatly_type == 1 && !edtRedeem.getText().toString().trim().isEmpty() && (Long.parseLong(edtRedeem.getText().toString().trim()))  > (Long.parseLong(mainMOdel.current_balance))){
                    showToast("Enter bill amount");
                } else if (billNo.getText().toString().trim().equals("")) {
                    showToast("Enter bill number");

                } else {
                    // Clears the code from any earlier attempt before a new one is built.
                    qrImageBitmap = null;
                    // A blank or zero entry is refused. Loyalty type 1 redeems the entered number
                    // as is, while other types treat it as a bill amount and derive the redeemable
                    // share from it.
                    if (!edtRedeem.getText().toString().trim().isEmpty() && Long.parseLong(edtRedeem.getText().toString().trim()) != 0) {
                        long valueOf = Long.parseLong(edtRedeem.getText().toString().trim());
                        if (mainMOdel.cards.loyatly_type == 1){
                            generateQR(String.valueOf(valueOf));
                        }else {
                            calculateRedeemVal(valueOf);
                        }
                    } else {
                        showToast("Enter bill amount");
                    }
                }
            }
        });

    }

    /**
     * Works out how many credits a bill amount may redeem and passes that number to generateQR,
     * showing a toast that explains any limit applied. The button is disabled for 300 ms so that a
     * quick double tap cannot start two redemptions.
     */
    private void calculateRedeemVal( long valueOf) {
        redeemButton.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                redeemButton.setEnabled(true);
            }
        }, 300);
        // The redeemable share is maxPercentage of the bill, rounded to a whole number by
        // DecimalFormat. For example, 20% of a 1234 bill is 246.8, which gives 247.
        double percentageDouble = (double) (maxPercentage * valueOf) / 100.0;
        int percentageValue = Integer.parseInt(new DecimalFormat("#").format(percentageDouble));
        // Nothing is redeemed unless the balance reaches minBalRdm. Otherwise only the minimum is
        // reported.
        if (Integer.parseInt(mainMOdel.current_balance) >= minBalRdm) {

            // When limit_max_redeem is "Yes", the per-transaction cap maxAlwRdm applies as well as
            // the balance. With a share of 600, a cap of 500 and a balance of 400, the QR is built
            // for 400; with a balance of 1000 it is built for 500.
            if (mainMOdel.limit_max_redeem.equals("Yes")) {
                if (percentageValue > (maxAlwRdm)) {
                    if (maxAlwRdm > Integer.parseInt(mainMOdel.current_balance)){
                        showToast("Your balance is only "+mainMOdel.current_balance);
                        generateQR(String.valueOf(mainMOdel.current_balance));
                    }else {
                        showToast("Maximum " + maxAlwRdm + " "+themeModel.credit_text_custom+" can be redeemed in a single transaction");
                        generateQR(String.valueOf(maxAlwRdm));
                    }


                } else {
                    // Under the cap, the share is still limited by the balance. The percentage
                    // toast appears only when less than 100% of the bill may be redeemed.
                    if (percentageValue > Integer.parseInt(mainMOdel.current_balance)) {
                        showToast("Your balance is only " + mainMOdel.current_balance);
                        generateQR(String.valueOf(mainMOdel.current_balance));
                    } else {
                        if (maxPercentage < 100)
                            showToast("Maximum " + maxPercentage + "% of bill amount can be redeemed");
                        generateQR(String.valueOf(percentageValue));
                    }
                }
            } else {
                // Without a transaction cap, only the balance limits the share.
                if (percentageValue > Integer.parseInt(mainMOdel.current_balance)) {
                    showToast("Your balance is only " + mainMOdel.current_balance);
                    generateQR(String.valueOf(mainMOdel.current_balance));
                } else {
                    generateQR(String.valueOf(percentageValue));

                }
            }

        } else {
            showToast("Minimum balance required to redeem is " + new DecimalFormat("#").format(minBalRdm));
        }
    }

    /**
     * Encodes the redemption into a square QR code as wide as the screen's shorter side, stores it
     * in qrImageBitmap and then opens the redeem popup. value is the number of credits or stamps
     * to redeem.
     */
    void generateQR(final String value) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        final int pixels = displaymetrics.heightPixels;
        final int pixels2 = displaymetrics.widthPixels;
        int size;
        size = Math.min(pixels, pixels2);
        // The net bill is the entered bill minus the redeemed value; a 1500 bill redeeming 300
        // gives 1200. For loyalty type 1 the entered number is itself the value, so the net comes
        // out as 0.
        int billAmount = Integer.parseInt(edtRedeem.getText().toString().trim());
        int pointsToRdm = Integer.parseInt(value);
        int netAmt = billAmount - pointsToRdm;
        String netStr = String.valueOf(netAmt);
        String billStr = String.valueOf(billAmount);
        // The scanned payload carries a fixed scan_code and merchant_id, the user's id, name and
        // mobile, the redeemed value, the gross and net bill, and the bill number as typed.
        JsonObject object = new JsonObject();
        object.addProperty("scan_code", "ARJAVAredeem");
        object.addProperty("user_id", String.valueOf(mainMOdel.users.id));
        object.addProperty("merchant_id", String.valueOf("2584642"));
        object.addProperty("type", "redeem");
        object.addProperty("balance", value);
        object.addProperty("netbill_amount", netStr);
        object.addProperty("gbill_amount", billStr);
        object.addProperty("username", mainMOdel.users.name);
        object.addProperty("userMobile", mainMOdel.users.mobile);
        object.addProperty("bill_no", billNo.getText().toString());
        try {
            Bitmap bitmap = encodeAsBitmap(object.toString(), size);
            qrImageBitmap = bitmap;
            // When called on the UI thread, as from the click handler, runOnUiThread runs the
            // popup at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopupForRedeem(value);
                }
            });
        } catch (WriterException e) {
            // A WriterException from encoding skips the popup and reports through showMyError.
            showMyError();
        }
    }

    /**
     * Builds the redemption summary dialog, which cannot be cancelled, around qrImageBitmap. It
     * shows the outlet, the current date and time, and the before, redeemed and remaining figures,
     * and tapping the code enlarges it.
     */
    public void showPopupForRedeem(final String value) {
        dialogTransaction = new Dialog(MemeberShip.this);

        dialogTransaction.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransaction.setCancelable(false);
        dialogTransaction.setContentView(R.layout.popup_redeem_points);

        ImageView businessImage = dialogTransaction.findViewById(R.id.redeem_popup_business_icon);
        TextView businessName = dialogTransaction.findViewById(R.id.redeem_popup_business_name);
        TextView date = dialogTransaction.findViewById(R.id.redeem_popup_business_date);
        TextView time = dialogTransaction.findViewById(R.id.redeem_popup_business_time);
        TextView currentBalanceValue = dialogTransaction.findViewById(R.id.popup_current_balance_value);
        TextView redeemingValue = dialogTransaction.findViewById(R.id.popup_redeeming_balance_value);
        TextView remainingBalanceValue = dialogTransaction.findViewById(R.id.popup_remaining_balance_value);
        TextView dismissButton = dialogTransaction.findViewById(R.id.popup_redeem_dismiss);
        TextView qrDialog = dialogTransaction.findViewById(R.id.popup_r_points_qr_dialog);
        qrCode = dialogTransaction.findViewById(R.id.popup_redeeming_qr_code);

        TextView currentPtsTxt = dialogTransaction.findViewById(R.id.pop_current_points);
        TextView toBeRedeemTxt = dialogTransaction.findViewById(R.id.pop_redeem);
        TextView netBalTxt = dialogTransaction.findViewById(R.id.pop_bal_left);

        dismissButton.setBackgroundColor(Color.parseColor(themeModel.c_button));

        TextView taptoenlarge = dialogTransaction.findViewById(R.id.taptoenlarge);


        businessName.setTextColor(Color.parseColor(themeModel.c_heading));
        date.setTextColor(Color.parseColor(themeModel.c_bodytext));
        time.setTextColor(Color.parseColor(themeModel.c_bodytext));
        currentBalanceValue.setTextColor(Color.parseColor(themeModel.c_bodytext));
        redeemingValue.setTextColor(Color.parseColor(themeModel.c_bodytext));
        remainingBalanceValue.setTextColor(Color.parseColor(themeModel.c_bodytext));
        currentPtsTxt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        netBalTxt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        toBeRedeemTxt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        netBalTxt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        qrDialog.setTextColor(Color.parseColor(themeModel.c_bodytext));
        taptoenlarge.setTextColor(Color.parseColor(themeModel.c_bodytext));


        // Loyalty type 1 gets balance-style labels. The to-be-redeemed label is then replaced by
        // the capitalised credit word for every type.
        if (mainMOdel.cards.loyatly_type == 1){
            currentPtsTxt.setText("Current Balance:");
            toBeRedeemTxt.setText("To be Redeemed:");
            netBalTxt.setText("Balance Left:");

        }
        String txt = String.valueOf(themeModel.credit_text_custom.charAt(0)).toUpperCase() + themeModel.credit_text_custom.substring(1, themeModel.credit_text_custom.length());
        toBeRedeemTxt.setText(txt+" "+"to be redeemed:");
        qrCode.setImageBitmap(qrImageBitmap);

        if (mainMOdel.cards.loyatly_type == 1){
            qrDialog.setText("Get the QR code scanned to redeem " + value + " stamps.");
        }else {
            qrDialog.setText("Get the QR code scanned to redeem " + value + " " + themeModel.credit_text_custom);
        }
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTransaction.dismiss();

            }
        });

        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQRbigger(value);

            }
        });

        // for Credit Current Balance
        if (mainMOdel.cards.loyatly_type == 1){
            // Type 1 shows the account balance as the starting figure. Other types show the
            // entered bill amount, since credits are taken off the bill.
            currentBalanceValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(Long.parseLong(mainMOdel.current_balance)));
        }else {
            int curBal = Integer.parseInt(edtRedeem.getText().toString().trim());
            currentBalanceValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(curBal));
        }



        // for Credit Redeeming Balance
        int valueInt = Integer.parseInt(value);
        redeemingValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(valueInt));
        // for Credit Left Balance
        int remainingBalanceInteger = 0;
        // Remaining is balance minus value for type 1, and bill minus value otherwise; a 1500 bill
        // redeeming 300 leaves 1200. If parsing fails, the remaining figure shows 0.
        try {
            if (mainMOdel.cards.loyatly_type == 1){
                remainingBalanceInteger = Integer.parseInt(mainMOdel.current_balance) - Integer.parseInt(value);
            }else {
                int getEt = Integer.parseInt(edtRedeem.getText().toString().trim());
                remainingBalanceInteger = getEt - Integer.parseInt(value);
            }
        } catch (Exception e) {
        }

        remainingBalanceValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(remainingBalanceInteger));


        Glide.with(MemeberShip.this).load(outletModel.outlet_image).dontAnimate()
                .placeholder(R.drawable.img_not_available).into(businessImage);


        businessName.setText(outletModel.outletname);
        // Date and time come from the device clock. The date is reformatted by
        // App.getDataTHformat, and the time uses a 12-hour clock with an AM/PM marker.
        Date fullDate = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        String dateValue = dateFormat.format(fullDate);
        String timeValue = timeFormat.format(fullDate);
        date.setText(App.getDataTHformat(dateValue));
        time.setText(timeValue);


        dialogTransaction.show();
    }

    @Override
    void mapAllViews() {
        // Lets the base class map its own views before this screen's views are looked up.
        super.mapAllViews();
        creditsText = (TextView) findViewById(R.id.txt);
        point = (TextView) findViewById(R.id.point);
        redeemButton = (TextView) findViewById(R.id.redem);
        dropClick = (LinearLayout) findViewById(R.id.drop);
        hideView = (LinearLayout) findViewById(R.id.hideview);

        img = (ImageView) findViewById(R.id.img);
        edtRedeem = (EditText) findViewById(R.id.edit_point);

    }


    /**
     * Toggles the expiry section. A hidden section is expanded and its arrow turned to -90
     * degrees; otherwise it is collapsed and the arrow turned back to 0, both over 200 ms.
     */
    public void expandView(LinearLayout layout, ImageView imageView) {
        if (layout.getVisibility() == View.GONE) {
            ViewAnimator.animate(imageView)
                    .rotation(-90)
                    .duration(200)
                    .start();
            expand(layout);

            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                }
            };
            handler.post(r);
        } else {
            collapse(layout);
            ViewAnimator.animate(imageView)
                    .rotation(0)
                    .duration(200)
                    .start();
        }

    }


    /**
     * Renders str as a WIDTH by WIDTH QR bitmap with black modules on white. It returns null when
     * the encoder rejects its arguments, and a WriterException reaches the caller.
     */
    Bitmap encodeAsBitmap(String str, int WIDTH) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, WIDTH, WIDTH, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // Pixels are filled row by row, with index y * w + x for module (x, y).
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, WIDTH, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Opens a larger, non-cancellable view of the same qrImageBitmap. The dialog is kept in a
     * field so that showMessage can close it after a confirmed redemption.
     */
    public void showQRbigger(String value) {
        dialogBarCode = new Dialog(MemeberShip.this);
        dialogBarCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBarCode.setCancelable(false);
        dialogBarCode.setContentView(R.layout.popup_qr_code);
        ImageView imageView = dialogBarCode.findViewById(R.id.popup_bigger_qr_image);
        TextView dismissLay = dialogBarCode.findViewById(R.id.popup_bigger_qr_dismiss_lay);
        TextView heading = dialogBarCode.findViewById(R.id.popup_bigger_qr_heading);
        heading.setTextColor(Color.parseColor(themeModel.c_heading));
        if (mainMOdel.cards.loyatly_type == 1){
            heading.setText("Get the QR code scanned to redeem " + value + " stamps.");
        }else {
            heading.setText("Get the QR code scanned to redeem " + value + " " + themeModel.credit_text_custom);
        }
        imageView.setImageBitmap(qrImageBitmap);
        dismissLay.setBackgroundColor(Color.parseColor(themeModel.c_button));
        dismissLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBarCode.dismiss();
            }
        });
        dialogBarCode.show();
    }
    // this method gets data from the model and assigns it to the redeem fields
    private void getAllRedeemData() {

        // Each limit is parsed in its own try block, so one bad value leaves only that field
        // unchanged and the others are still read.
        try {
            minBalRdm = Integer.parseInt(mainMOdel.mim_balance_redeem);
        } catch (Exception e) {
        }

        try {
            maxPercentage = Integer.parseInt(mainMOdel.max_redeem_gbill);
        } catch (Exception e) {
        }

        try {
            maxAlwRdm = Integer.parseInt(mainMOdel.maxallow_redeem_trans);
        } catch (Exception e) {

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in onCreate; the receiver must not stay registered
        // once the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shows the sorted passbook banners. Each banner loads through Glide with a placeholder and
     * opens full size in a dialog when tapped.
     */
    public class PictureOutletAdapter extends RecyclerView.Adapter {


        Context context;
        List<OutletPhoto> photos;

        public PictureOutletAdapter(Context context, List<OutletPhoto> photos) {
            this.context = context;
            this.photos = photos;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_outlet_pic, viewGroup, false);
            return new NewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            NewViewHolder holder = (NewViewHolder) viewHolder;
            Glide.with(context).load(photos.get(i).banner_image).placeholder(R.drawable.img_not_available).into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the photo at the position captured when this holder was bound.
                    popUpImg(photos.get(i));
                }
            });
        }

        /**
         * Shows one banner in a dialog without a title. A tap outside closes it, since cancelling
         * is left at the Dialog default.
         */
        private void popUpImg(OutletPhoto outletPhoto) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_image);
            ImageView imageView = dialog.findViewById(R.id.img);

            Glide.with(context).load(outletPhoto.banner_image).dontAnimate().
                    placeholder(R.drawable.img_not_available).into(imageView);



            dialog.show();

        }


        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * Caches the item root and image views so they are looked up once per created holder
         * rather than on every bind.
         */
        public class NewViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout root;
            ImageView img;

            public NewViewHolder(@NonNull View itemView) {
                super(itemView);
                root = (RelativeLayout) itemView.findViewById(R.id.root);
                img = (ImageView) itemView.findViewById(R.id.img);

            }
        }
    }


}
