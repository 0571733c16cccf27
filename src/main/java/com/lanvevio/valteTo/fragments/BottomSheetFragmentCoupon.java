/*
 * Shows one coupon's details and a QR code for redeeming it in a bottom sheet. All coupon data
 * comes from static fields on CouponTab, which must be filled before the sheet is created. User
 * details and theme are read from App in onCreateView. The QR payload is a JSON object of user,
 * merchant and coupon fields that ZXing encodes into a bitmap.
 */
package com.lanvevio.valteTo.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.BaseActivity;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BottomSheetFragmentCoupon extends BottomSheetDialogFragment {

    ImageView  qr;
    ImageView cancel;
ThemeModel themeModel;
UserDetailsMainMOdel mainMOdel;

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        }
TextView code , name,time, year,tnc,day,uses_tv,tnc_name;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_coupon, container, false);
        mainMOdel = App.getUserDetails();
        themeModel = App.getMyTheme();
        qr=view.findViewById(R.id.qr);
        cancel = view.findViewById(R.id.cancel);
        name = view.findViewById(R.id.name);
        time = view.findViewById(R.id.time);
        year = view.findViewById(R.id.year);
        day = view.findViewById(R.id.day);
        tnc = view.findViewById(R.id.tnc);
        uses_tv = view.findViewById(R.id.use_limit);
        code = view.findViewById(R.id.code);

        // Because the values come from CouponTab's statics rather than fragment arguments, the
        // sheet shows whichever coupon was stored there last.
        time.setText(CouponTab.validTym);
        year.setText("Expires on " + BaseActivity.getDateThFormat(CouponTab.validYear));
        day.setText(CouponTab.validDay);
        tnc_name=view.findViewById(R.id.tnc_name);
        // The auto-link mask is set before setText because links are only built when the text is
        // set; this makes web addresses and phone numbers in the terms tappable.
        tnc.setAutoLinkMask(Linkify.WEB_URLS|Linkify.PHONE_NUMBERS);
        tnc.setText(CouponTab.TnC);
        name.setText(CouponTab.coupon_name);
        code.setText(CouponTab.code);

        name.setTextColor(Color.parseColor(themeModel.c_heading));
        code.setTextColor(Color.parseColor(themeModel.c_heading));

        time.setTextColor(Color.parseColor(themeModel.c_bodytext));
        day.setTextColor(Color.parseColor(themeModel.c_bodytext));
        year.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc.setTextColor(Color.parseColor(themeModel.c_bodytext));
        uses_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc_name.setTextColor(Color.parseColor(themeModel.c_heading));

        // A missing or non-numeric limit leaves tot at 0, and the same fallback applies to used
        // below.
        int tot = 0;
        try {
            tot = Integer.parseInt(CouponTab.uses);
        } catch (Exception e) {

        }
        int used = 0;
        try {
            used = Integer.parseInt(CouponTab.useed);
        } catch (Exception e) {

        }
        // The remaining count is tot minus used. One remaining, or a limit of 0, gives "only
        // once"; for example, tot 5 and used 2 gives "Can be redeemed 3 times".
        if (tot - used == 1 || tot == 0) {
            uses_tv.setText("Can be redeemed only once");
        } else {
            uses_tv.setText("Can be redeemed " + (tot - used) + " times");
        }


        generateQR();

        cancel.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        dismiss();
    }
    });
        return view;
        }

/**
 * Builds the payload with fixed scan_code and type values plus user name, id, mobile, redeem code
 * and merchant id. tokenId and userTokenId are added only when CouponTab.token_id is non-empty. If
 * encoding fails or returns null, the QR image stays as it was.
 */
void generateQR(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int smallerDimension = Math.min(outMetrics.heightPixels, outMetrics.widthPixels);


        JsonObject json = new JsonObject();
        json.addProperty("scan_code", "VALTETO");
        json.addProperty("username", mainMOdel.users.name);
        json.addProperty("user_id", String.valueOf(mainMOdel.users.id));
        json.addProperty("userMobile", String.valueOf(mainMOdel.users.mobile));
        json.addProperty("redeem_code", CouponTab.redemcd);
        json.addProperty("type", "reward");
        json.addProperty("merchant_id", String.valueOf(mainMOdel.cards.merchant_id));
        if (!CouponTab.token_id.equals("")) {
        json.addProperty("tokenId", CouponTab.id);
        json.addProperty("userTokenId", CouponTab.token_id);
        }
        try {
        Bitmap bm = encodeAsBitmap(json.toString(), BarcodeFormat.QR_CODE, 150, 150);
        if (bm != null) {
        qr.setImageBitmap(bm);
        }
        } catch (WriterException e) {
        }
        }


/**
 * Returns null when the writer rejects its input with IllegalArgumentException. Otherwise it
 * copies the matrix into a row-major pixel array, at offset y times width plus x, with set modules
 * black and the rest white. That array then fills an ARGB_4444 bitmap.
 */
Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
        result = writer.encode(contents, BarcodeFormat.QR_CODE, img_height, img_height, null);
        } catch (IllegalArgumentException iae) {
                // Unsupported format
        return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
        int offset = y * width;
        for (int x = 0; x < width; x++) {
        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
        }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, img_height, 0, 0, width, height);
        return bitmap;
        }
        }
