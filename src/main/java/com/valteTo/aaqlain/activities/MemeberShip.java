/*
 * Shows the member's credit balance, expiry schedule, banners and theme colours, and turns a bill
 * number and amount into a redemption QR code. onCreate reads the cached user, theme and outlet
 * models from App, loads the redemption limits, styles the views and wires the redeem button.
 * Stamp cards (loyatly_type 1) go straight to generateQR; other cards first pass through
 * calculateRedeemVal, which caps the amount by percentage, per-transaction maximum and balance.
 * generateQR stores the encoded JSON in qrImageBitmap, and both popups display it. A "ToService"
 * broadcast whose act is "creditsRedeemed" shows a message and returns to MainHomeActivity.
 */
package com.valteTo.aaqlain.activities;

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
import android.os.Build;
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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.adapter.CreditsAdapter;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.ExpireMOdel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.OutletPhoto;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.github.florent37.viewanimator.ViewAnimator;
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

public class MemeberShip extends BaseActivity {
  TextView creditsText, point, details, my_statement, redeemButton, recyclerViewHeeading,
      recyclerViewHeeading1;
  ImageView back,img, go_ic;
  RecyclerView recyclerView, recyclerViewPic;
  CreditsAdapter adapter;
  PictureOutletAdapter adapterPic;
  EditText billNo, edtRedeem;
  LinearLayout dropClick, hideView, my_statement_lay, redeem_lay;
  UserDetailsMainMOdel mainMOdel;
  ThemeModel themeModel;
  OutletModel outletModel;
  /**
   * Held as fields so the OK handler in showMessage can close whichever redeem popup is still open
   * when the redemption broadcast arrives.
   */
  Dialog dialogTransaction, dialogBarCode;
  /**
   * Written by generateQR and read by both showPopupForRedeem and showQRbigger. The redeem click
   * resets it to null before each attempt, so an older code is never shown for a new request.
   */
  Bitmap qrImageBitmap;
  /**
   * Assigned each time showPopupForRedeem builds its dialog, so it refers to the most recent
   * popup's image view.
   */
  public ImageView qrCode;
  /**
   * Copy of mainMOdel.point_expire that backs CreditsAdapter. When it is empty, the expiry toggle
   * is disabled and its arrow is hidden.
   */
  List<ExpireMOdel> list = new ArrayList<>();

  /**
   * These three limits stay 0 when getAllRedeemData cannot parse the model strings. With minBalRdm
   * at 0, every non-negative balance passes the minimum check.
   */
  public int minBalRdm = 0;
  public int maxPercentage = 0;
  public int maxAlwRdm = 0;

  /**
   * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
   * this activity exists.
   */
  BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive (Context context, Intent intent) {
      // Only the "creditsRedeemed" act is handled. The msg and titel extras become the alert text,
      // and any other act value is ignored.
      if(intent.getStringExtra("act").equals("creditsRedeemed")){
        showMessage(intent.getStringExtra("msg"),intent.getStringExtra("titel"));
      }
    }
  };

  /**
   * Builds a non-cancelable alert, so the user can only leave through OK. OK closes any open
   * redeem dialogs, sets the home refresh flag, opens MainHomeActivity and finishes this screen.
   */
  private void showMessage(String message,String titel) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setTitle(titel);
    builder.setCancelable(false);
    builder.setPositiveButton(getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // If either dialog field was never assigned, the exception is swallowed here, so
                // navigation to the home screen still happens.
                try {
                  if (dialogTransaction.isShowing() && dialogTransaction != null) {
                    dialogTransaction.dismiss();
                  }
                  if (dialogBarCode.isShowing() && dialogBarCode != null) {
                    dialogBarCode.dismiss();
                  }
                } catch (Exception e) {
                }
                Intent i =
                        new Intent(MemeberShip.this,
                                MainHomeActivity.class);
                HomeFragment.isTOrefresh = true;
                dialog.dismiss();
                startActivity(i);
                // Finishing removes this screen from the back stack. Back from the home screen
                // therefore does not return to a redemption that has already been completed.
                finish();
              }
            });
    builder.show();
  }

  /**
   * Builds the whole screen from App's cached models. It must run after the user details are
   * available, because nearly every step reads mainMOdel or themeModel.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_membership);
    // Must come first, because point, creditsText, edtRedeem, dropClick, img and redeemButton are
    // only assigned inside mapAllViews.
    mapAllViews();
    HomeFragment.isTOrefresh = true;
    // Only broadcasts sent with the action "ToService" reach the receiver.
    IntentFilter intentFilter = new IntentFilter("ToService");
    redeem_lay = findViewById(R.id.redeem_lay);
    // RECEIVER_NOT_EXPORTED exists only from API 33. It keeps broadcasts from other apps from
    // reaching this receiver; before that, the app's own signature permission does.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }
    my_statement_lay = findViewById(R.id.my_statement_lay);
    my_statement = findViewById(R.id.my_statement);
    recyclerViewPic = findViewById(R.id.recyclerView_pic);
    mainMOdel = App.getUserDetails();
    themeModel = App.getMyTheme();
    outletModel=App.getMyOulet();
    // Depends on mainMOdel, which is why it follows the App.getUserDetails call.
    getAllRedeemData();
    // Filled before the adapter is created and before the size check that enables the expiry
    // toggle.
    list.addAll(mainMOdel.point_expire);
    billNo = findViewById(R.id.bill_no);
    details = findViewById(R.id.details);
    go_ic = findViewById(R.id.go_ic);
    adapter = new CreditsAdapter(MemeberShip.this, list);
    back = findViewById(R.id.side_menu);
    recyclerViewHeeading = findViewById(R.id.a1);
    recyclerViewHeeading1 = findViewById(R.id.a2);
    // Groups digits with the en-IN locale. For example, "1234567" shows as "12,34,567" followed by
    // the custom credit word. current_balance must hold a whole number, or parseLong throws.
    point.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(Long.parseLong(mainMOdel.current_balance))+" "+themeModel.credit_text_custom );
    // The first space-separated token of point_expire_msg is taken as the expiring amount. For
    // "250 credits expire", tt[0] is "250", which is passed to App.getCurrencyStyle.
    String[] tt=mainMOdel.point_expire_msg.split(" ");
    String point_expire_msg=mainMOdel.point_expire_msg;
    creditsText.setText( App.getCurrencyStyle(tt[0]) + " "+themeModel.credit_text_custom+" Expiring in 30 days");

    point.setTextColor(Color.parseColor(themeModel.c_heading));
    creditsText.setTextColor(Color.parseColor(themeModel.c_hyperlink));
    details.setTextColor(Color.parseColor(themeModel.c_bodytext));
    // Capitalises only the first character: "credits" becomes "Credits". credit_text_custom must
    // be non-empty, because charAt(0) is read.
    String txt = String.valueOf(themeModel.credit_text_custom.charAt(0)).toUpperCase()
            + themeModel.credit_text_custom.substring(1,themeModel.credit_text_custom.length());
    recyclerViewHeeading.setText(txt);
    my_statement.setTextColor(Color.parseColor(themeModel.c_hyperlink));

    billNo.setHintTextColor(Color.parseColor(themeModel.c_hint));
    edtRedeem.setHintTextColor(Color.parseColor(themeModel.c_hint));

    billNo.setTextColor(Color.parseColor(themeModel.c_bodytext));
    edtRedeem.setTextColor(Color.parseColor(themeModel.c_bodytext));

    // The permission flags here are compared as the string "1", while passbook_heading_permission
    // below is compared as an int.
    if (themeModel.credit_banner_permission.equals("1")) {
      recyclerViewPic.setVisibility(View.VISIBLE);
    }else{
      recyclerViewPic.setVisibility(View.GONE);
    }

    // Copying into a new list means sorting reorders only this list, not mainMOdel.passbook_banner
    // itself.
    List<OutletPhoto> photos = new ArrayList<>();
    photos.addAll(mainMOdel.passbook_banner);
    // Sorts by ascending banner_priority, so priorities 3, 1, 2 display as 1, 2, 3.
    // Collections.sort is stable, so banners with equal priority keep their original order.
    Collections.sort(photos, new Comparator<OutletPhoto>() {
      @Override public int compare (OutletPhoto o1, OutletPhoto o2) {
        if(o1.banner_priority > o2.banner_priority){
          return 1;
        } else if(o1.banner_priority < o2.banner_priority){
          return -1;
        } else{
          return 0;
        }
      }
    });


    // Banners scroll sideways in a single row.
    recyclerViewPic.setLayoutManager(
        new LinearLayoutManager(MemeberShip.this, LinearLayoutManager.HORIZONTAL, false));
    adapterPic = new PictureOutletAdapter(MemeberShip.this, photos);
    recyclerViewPic.setAdapter(adapterPic);

    recyclerViewHeeading.setTextColor(Color.parseColor(themeModel.c_heading));
    recyclerViewHeeading1.setTextColor(Color.parseColor(themeModel.c_heading));
    Drawable drawableA = ContextCompat.getDrawable(this, R.drawable.reward_bg_active);
    // Tints the active reward background with the theme's button colour before it is applied to
    // the redeem button.
    Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
    redeemButton.setBackgroundDrawable(drawableB);

    Drawable drawablec = ContextCompat.getDrawable(this, R.drawable.ic_go);
    Drawable drawabled = App.getItTint(drawablec, themeModel.c_hyperlink);
    go_ic.setImageDrawable(drawabled);

    // A value of 0 hides the statement link; any other value shows it.
    if(themeModel.passbook_heading_permission == 0){
      my_statement_lay.setVisibility(View.GONE);
    }else{
      my_statement_lay.setVisibility(View.VISIBLE);
    }

    my_statement.setText(themeModel.passbook_heading);
    my_statement_lay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        Intent intent = new Intent(MemeberShip.this, MyStatement.class);
        startActivity(intent);
      }
    });

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(MemeberShip.this));
    recyclerView.setAdapter(adapter);

    if (themeModel.expiry_schedule_permission.equals("1")) {
      dropClick.setVisibility(View.VISIBLE);
    } else {
      dropClick.setVisibility(View.GONE);
    }

    if(themeModel.redeem_permission.equals("1")){
      redeem_lay.setVisibility(View.VISIBLE);
    } else {
      redeem_lay.setVisibility(View.GONE);
    }

    // With no expiry rows, the toggle cannot be tapped and its arrow is hidden.
    if (list.size() == 0){
      dropClick.setEnabled(false);
      img.setVisibility(View.GONE);
    } else {
      dropClick.setEnabled(true);
      img.setVisibility(View.VISIBLE);
    }

    dropClick.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        expandView(hideView, img);
      }
    });

    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        onBackPressed();
      }
    });

    if (themeModel.writeup_permission.equals("1")) {
      details.setVisibility(View.VISIBLE);
      details.setText(themeModel.writeup_text);
      // Posting delays the check until after layout. TextView.getLineCount returns 0 before a
      // layout exists, so an immediate check would never pass.
      details.post(new Runnable() {
        @Override public void run () {
          if (details.getLineCount() > 10) {
            // Called only when the write-up exceeds 10 lines, with 10 as the line limit and
            // themeModel.readmore as the extra text.
            seeMoreThingForActivity(details, themeModel.readmore, 10, true);
          }
        }
      });
    } else {
      details.setVisibility(View.GONE);
    }

    TextView toolbar_titel = findViewById(R.id.toolbar_titel);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
    back.setColorFilter(Color.parseColor(themeModel.c_toolbar), android.graphics.PorterDuff.Mode.SRC_ATOP);
    toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
    toolbar_titel.setText(themeModel.membership_name);


    // The checks run in this order: the stamp balance check, the bill number check, then the
    // non-empty, non-zero amount check. Only after all three does it redeem directly or calculate
    // an amount.
    redeemButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        // For stamp cards, an entered count above current_balance stops here with a toast and no
        // QR is generated. For example, balance 5 and input 8 is rejected.
        if(mainMOdel.cards.loyatly_type == 1 && !edtRedeem.getText().toString().trim().isEmpty() &&Long.parseLong(edtRedeem.getText().toString().trim()) > Long.parseLong(mainMOdel.current_balance) ){
          showToast("Enter bill amount");

        } else {

          // An empty or whitespace-only bill number blocks every card type before any amount is
          // processed.
          if (billNo.getText().toString().trim().equals("")) {
            showToast("Enter bill number");
          } else {
            qrImageBitmap = null;
            if(!edtRedeem.getText().toString().trim().isEmpty() && !(Long.parseLong(edtRedeem.getText().toString().trim()) == 0)) {
              long valueOf = Long.parseLong(edtRedeem.getText().toString().trim());
                // For stamp cards, the entered number is the count to redeem. For other cards, it
                // is treated as the gross bill amount and passed through the limits.
                if(mainMOdel.cards.loyatly_type == 1){
                  generateQR(String.valueOf(valueOf));
                } else {
                  calculateRedeemVal(valueOf);
                }
            } else {
              showToast("Enter bill amount");
            }
          }
        }
      }
    });
  }


  /**
   * Works out how many credits a bill of valueOf allows, then calls generateQR with that amount,
   * or only shows a toast when the minimum balance is not met. The result is always the smaller of
   * the percentage share and the balance, and also of maxAlwRdm when limit_max_redeem is "Yes".
   */
  private void calculateRedeemVal(long valueOf) {
    // The button is disabled for 300 ms so that quick repeated taps do not open several popups.
    redeemButton.setEnabled(false);
    new Handler().postDelayed(new Runnable() {
      @Override public void run () {
        redeemButton.setEnabled(true);
      }
    }, 300);

    // Example: with maxPercentage 20 and a bill of 1234, the share is 246.8. DecimalFormat("#")
    // rounds half-even to "247", which is parsed to 247.
    double percentageDouble = (maxPercentage * valueOf) / 100.0;
    int percentageValue = Integer.parseInt(new DecimalFormat("#").format(percentageDouble));

    //Redemption requires the current balance to be at least the minimum balance
    if (Integer.parseInt(mainMOdel.current_balance) >= minBalRdm) {

      // Only the exact string "Yes" turns on the per-transaction cap.
      if (mainMOdel.limit_max_redeem.equals("Yes")) {

        //If the limit redeem to be considered
        //Check if the generated value by percent is greater
        // than the maximum allowed per transaction
        if(percentageValue > maxAlwRdm){
          // The percentage exceeds the cap, so the smaller of maxAlwRdm and the balance is
          // redeemed. For example, with a share of 1000 and a cap of 500, a balance of 300 redeems
          // 300, while a balance of 800 redeems 500.
          if (maxAlwRdm > Integer.parseInt(mainMOdel.current_balance)) {
            showToast("Your balance is only " + mainMOdel.current_balance);
            generateQR(String.valueOf(mainMOdel.current_balance));
          } else {
            showToast("Maximum " + maxAlwRdm + " "+themeModel.credit_text_custom+" can be redeemed in a single transaction");
            generateQR(String.valueOf(maxAlwRdm));
          }
        } else {

          // Within the cap, the share is still limited by the balance. A share of 247 with a
          // balance of 200 redeems 200.
          if(percentageValue > Integer.parseInt(mainMOdel.current_balance)){
            showToast("Your balance is only " + mainMOdel.current_balance);
            generateQR(String.valueOf(mainMOdel.current_balance));
          } else {
            // The percentage notice appears only when the bill share is actually below 100%. The
            // computed share is redeemed either way.
            if(maxPercentage < 100) {
              showToast("Maximum " + maxPercentage + "% of bill amount can be redeemed");
            }
            generateQR(String.valueOf(percentageValue));
          }
        }
      } else {

        // With no per-transaction cap, the amount is the smaller of the share and the balance.
        if(percentageValue > Integer.parseInt(mainMOdel.current_balance)){
          showToast("Your balance is only " + mainMOdel.current_balance);
          generateQR(String.valueOf(mainMOdel.current_balance));
        } else {
          generateQR(String.valueOf(percentageValue));
        }
      }
    } else {
      // No QR is generated when the balance is below minBalRdm.
      showToast("Minimum balance required to redeem is "+(new DecimalFormat("#").format(minBalRdm)));
    }
  }


  /**
   * Builds the redemption payload for value credits or stamps, encodes it as a square QR bitmap,
   * and opens the redeem popup. On a WriterException it shows an error instead.
   */
  void generateQR(String value) {

    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int height = displaymetrics.heightPixels;
    int width = displaymetrics.widthPixels;
    // The QR side equals the shorter screen dimension, so the code fits in portrait or landscape.
    int size = Math.min(height, width);

    // The gross amount is read again from the input field. For stamp cards, the field holds the
    // same count as value, so netAmt is 0. Example for other cards: a bill of 1234 minus 247 gives
    // 987.
    int billAmount = Integer.parseInt(edtRedeem.getText().toString().trim());
    int pointsToRdm = Integer.parseInt(value);
    int netAmt = billAmount - pointsToRdm;


    String netStr=String.valueOf(netAmt);
    String billStr=String.valueOf(billAmount);
    // The payload carries the user identity, the redeemed amount as balance, the net and gross
    // bill amounts, and the bill number, so the scanner receives the full transaction in one code.
    JsonObject json = new JsonObject();
    json.addProperty("scan_code", "ARJAVAredeem");
    json.addProperty("user_id", String.valueOf(mainMOdel.users.id));
    // merchant_id is a fixed constant, not read from any model.
    json.addProperty("merchant_id", String.valueOf("491875"));
    json.addProperty("type", "redeem");
    json.addProperty("balance", value);
    json.addProperty("netbill_amount",netStr);
    json.addProperty("gbill_amount", billStr);
    json.addProperty("username", mainMOdel.users.name);
    json.addProperty("userMobile", mainMOdel.users.mobile);
    json.addProperty("bill_no",billNo.getText().toString());


    try {
      // encodeAsBitmap returns null when the encoder rejects its arguments. The popup then opens
      // with an empty image.
      Bitmap bitmap = encodeAsBitmap(json.toString(), size);
      qrImageBitmap = bitmap;
      // When reached from the click handler, this already runs on the UI thread, so runOnUiThread
      // runs the popup immediately.
      runOnUiThread(new Runnable() {
        @Override public void run () {
          showPopupForRedeem(value);
        }
      });
    } catch (WriterException e) {
      showMyError();
    }
  }

  /**
   * Builds a non-cancelable dialog summarising the redemption: outlet, current date and time, the
   * current, redeemed and remaining values, and the QR from qrImageBitmap. Tapping the QR opens
   * the enlarged view.
   */
  public void showPopupForRedeem (String value) {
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
    TextView remainingBalanceValue =
            dialogTransaction.findViewById(R.id.popup_remaining_balance_value);
    TextView dismissButton = dialogTransaction.findViewById(R.id.popup_redeem_dismiss);
    TextView qrDialog = dialogTransaction.findViewById(R.id.popup_r_points_qr_dialog);
    // Stored in the public field so the current popup's QR view can be reached outside this
    // method.
    qrCode = dialogTransaction.findViewById(R.id.popup_redeeming_qr_code);

    //Points update with dynamic values
    TextView currentPtsTxt = dialogTransaction.findViewById(R.id.pop_current_points);
    TextView toBeRedeemTxt = dialogTransaction.findViewById(R.id.pop_redeem);
    TextView netBalTxt  = dialogTransaction.findViewById(R.id.pop_bal_left);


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


    // Sets the stamp-card labels. The redeem label set here is replaced just below for every card
    // type.
    if(mainMOdel.cards.loyatly_type == 1){
      currentPtsTxt.setText("Current Balance:");
      toBeRedeemTxt.setText("To be Redeemed:");
      netBalTxt.setText("Balance Left:");
    }
    String txt = String.valueOf(themeModel.credit_text_custom.charAt(0)).toUpperCase()
            + themeModel.credit_text_custom.substring(1,themeModel.credit_text_custom.length());
    toBeRedeemTxt.setText(txt+" to be redeemed:");

    qrCode.setImageBitmap(qrImageBitmap);

    if(mainMOdel.cards.loyatly_type == 1){
      qrDialog.setText("Get the QR code scanned to redeem " + value+ " stamps.");
    } else {
      qrDialog.setText("Get the QR code scanned to redeem " + value+ " "+themeModel.credit_text_custom);
    }


    dismissButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        dialogTransaction.dismiss();
      }
    });

    qrCode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        showQRbigger(value);
      }
    });

    // The "current" row shows the stamp balance for stamp cards, but the entered bill amount for
    // other cards.
    if(mainMOdel.cards.loyatly_type == 1){
      currentBalanceValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(
              Long.parseLong(mainMOdel.current_balance)));
    } else {
      int curBal = Integer.parseInt(edtRedeem.getText().toString().trim());
      currentBalanceValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(
              curBal));
    }

    int valueInt = Integer.parseInt(value);
    redeemingValue.setText(
            NumberFormat.getNumberInstance(new Locale("en", "in")).format(valueInt));

    // Stays 0 if either number fails to parse. Example: a bill of 1234 with 247 redeemed shows
    // 987. A stamp balance of 10 with 4 redeemed shows 6.
    int remainingBalanceInteger = 0;
    try {
      if (mainMOdel.cards.loyatly_type == 1) {
        remainingBalanceInteger = Integer.parseInt(mainMOdel.current_balance)  -
                Integer.parseInt(value);
      } else {
        remainingBalanceInteger = Integer.parseInt(edtRedeem.getText().toString().trim())  -
                Integer.parseInt(value);
      }
    } catch (Exception e) {
    }

    remainingBalanceValue.setText(NumberFormat.getNumberInstance(new Locale("en", "in")).format(remainingBalanceInteger));

    Glide.with(this)
            .load(outletModel.outlet_image)
            .dontAnimate()
            .placeholder(R.drawable.img_not_available)
            .into(businessImage);

    businessName.setText(outletModel.outletname);

    Date fullDate = new Date();

    // Both formatters use the device's default locale. The date is then reformatted through
    // App.getDataTHformat.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    String dateValue=dateFormat.format(fullDate);
    String timeValue=timeFormat.format(fullDate);

    date.setText(App.getDataTHformat(dateValue));
    time.setText(timeValue);

    dialogTransaction.show();
  }

  /**
   * Extends the base mapping with the views that onCreate styles before its own lookups.
   */
  @Override void mapAllViews () {
    super.mapAllViews();
    creditsText = (TextView) findViewById(R.id.txt);
    point = (TextView) findViewById(R.id.point);
    redeemButton = (TextView) findViewById(R.id.redem);
    dropClick = (LinearLayout) findViewById(R.id.drop);
    hideView = findViewById(R.id.hideview);
    img = (ImageView)findViewById(R.id.img);
    edtRedeem = (EditText) findViewById(R.id.edit_point);
  }

  /**
   * Toggles the expiry list. When hideView is GONE, it expands the list and rotates the arrow to
   * -90 degrees; otherwise it collapses the list and turns the arrow back to 0. Both animations
   * take 200 ms.
   */
  public void expandView (LinearLayout hideView, ImageView img) {
    if (hideView.getVisibility() == View.GONE) {
      ViewAnimator.animate(img).rotation(-90).duration(200).start();
      expand(hideView);
      Handler handler = new Handler();
      final Runnable r = new Runnable() {
        public void run() {
        }
      };
      handler.post(r);
    } else {
      collapse(hideView);
      ViewAnimator.animate(img).rotation(0).duration(200).start();
    }
  }

  /**
   * Encodes str as a size-by-size QR code with ZXing and draws each module black or white into an
   * ARGB_4444 bitmap. It returns null when the encoder throws IllegalArgumentException.
   */
  Bitmap encodeAsBitmap (String str, int size) throws WriterException {
    BitMatrix result;
    int width = size;
    try {
      result =
          new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, size, size, null);
    } catch (IllegalArgumentException iae) {
      return null;
    }
    int w = result.getWidth();
    int h = result.getHeight();
    int[] pixels = new int[w * h];
    // Fills the pixels row by row at index y * w + x, so module (x, y) lands at that pixel of the
    // bitmap.
    for (int y = 0; y < h; y++) {
      int offset = y * w;
      for (int x = 0; x < w; x++) {
        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
    bitmap.setPixels(pixels, 0, width, 0, 0, w, h);
    return bitmap;
  }

  /**
   * Shows the QR already stored in qrImageBitmap in a larger non-cancelable dialog. It does not
   * encode again, so it always matches the popup it was opened from.
   */
  public void showQRbigger (String value) {
    dialogBarCode = new Dialog(this);
    dialogBarCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogBarCode.setCancelable(false);
    dialogBarCode.setContentView(R.layout.popup_qr_code);
    ImageView imageView = dialogBarCode.findViewById(R.id.popup_bigger_qr_image);
    TextView dismissLay = dialogBarCode.findViewById(R.id.popup_bigger_qr_dismiss_lay);
    TextView heading = dialogBarCode.findViewById(R.id.popup_bigger_qr_heading);
    heading.setTextColor(Color.parseColor(themeModel.c_heading));
    if(mainMOdel.cards.loyatly_type == 1){
      heading.setText("Get the QR code scanned to redeem " + value+ " stamps.");
    } else {
      heading.setText("Get the QR code scanned to redeem " + value+ " "+themeModel.credit_text_custom);
    }

    imageView.setImageBitmap(qrImageBitmap);
    dismissLay.setBackgroundColor(Color.parseColor(themeModel.c_button));
    dismissLay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        dialogBarCode.dismiss();
      }
    });
    dialogBarCode.show();
  }

  /**
   * Each limit is parsed separately, so one bad string leaves only that field at its current value
   * (0 the first time) while the others still load.
   */
  private void getAllRedeemData() {
    try{
      minBalRdm = Integer.parseInt(mainMOdel.mim_balance_redeem);
    }catch (Exception e){

    }
    try{
      maxPercentage = Integer.parseInt(mainMOdel.max_redeem_gbill);
    }catch (Exception e){

    }
    try{
      maxAlwRdm = Integer.parseInt(mainMOdel.maxallow_redeem_trans);
    }catch (Exception e){

    }
  }

  @Override public void onBackPressed () {
    super.onBackPressed();
  }

  /**
   * Balances the registerReceiver call in onCreate before the activity is torn down.
   */
  @Override protected void onDestroy () {
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  /**
   * Feeds the sorted banner list into the horizontal strip. Each item loads banner_image with
   * Glide, and a tap opens the same image full size in a dialog.
   */
  public class PictureOutletAdapter extends RecyclerView.Adapter {
    Context context;
    List<OutletPhoto> photos;

    public PictureOutletAdapter (Context context, List<OutletPhoto> photos) {
      this.context = context;
      this.photos = photos;
    }

    @Override @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup viewGroup, int viewType) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.item_outlet_pic, viewGroup, false);
      return new NewViewHolder(view);
    }

    @Override
    public void onBindViewHolder (@NonNull final RecyclerView.ViewHolder viewHolder,
        final int position) {
      NewViewHolder holder = (NewViewHolder) viewHolder;
      Glide.with(context).load(photos.get(position).banner_image).placeholder(R.drawable.img_not_available)
          .into(((NewViewHolder) viewHolder).img);

      // The listener captures the position given at bind time and uses it to pick the photo for
      // the popup.
      holder.img.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick (View v) {
          popUpImg(photos.get(position));
        }
      });
    }

    /**
     * Uses Dialog's default cancelable behaviour, so the user can close it with back or an outside
     * tap.
     */
    private void popUpImg (OutletPhoto outletPhoto) {
      Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.pop_up_image);
      ImageView imageView = dialog.findViewById(R.id.img);
      Glide.with(context).load(outletPhoto.banner_image).dontAnimate().placeholder(R.drawable.img_not_available).into(imageView);

      dialog.show();
    }

    @Override public int getItemCount () {
      return photos.size();
    }

    /**
     * Holds the item layout's root and image views, looked up once per inflated row.
     */
    public class NewViewHolder extends RecyclerView.ViewHolder {
      RelativeLayout root;
      ImageView img;

      public NewViewHolder (@NonNull View itemView) {
        super(itemView);
        root = (RelativeLayout) itemView.findViewById(R.id.root);
        img = (ImageView) itemView.findViewById(R.id.img);
      }
    }
  }
}
