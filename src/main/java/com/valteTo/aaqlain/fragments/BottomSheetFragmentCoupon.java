/*
 * Shows a bottom sheet with one coupon's details and a QR code for redeeming it. Every coupon
 * value is read from static fields on CouponTab, so those must be filled before the sheet opens;
 * the user and theme come from App. onCreateView fills the texts and colours and works out the
 * remaining-uses line. generateQR then builds a JSON payload, and encodeAsBitmap draws it as a
 * black-and-white bitmap.
 */
package com.valteTo.aaqlain.fragments;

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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.BaseActivity;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

    public class BottomSheetFragmentCoupon extends BottomSheetDialogFragment {
        ImageView qr, cancel;
        TextView name, time, year, day, tnc, tnc_name, uses_tv, code;
        ThemeModel themeModel;

        /**
         * Supplies the user name, id, mobile and card merchant id written into the QR payload.
         */
        UserDetailsMainMOdel mainMOdel;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_bottom_sheet_coupon, container, false);

            mainMOdel = App.getUserDetails();
            themeModel = App.getMyTheme();
            qr = (ImageView) view.findViewById(R.id.qr);
            cancel = (ImageView) view.findViewById(R.id.cancel);

            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            year = (TextView) view.findViewById(R.id.year);
            day = (TextView) view.findViewById(R.id.day);
            tnc = (TextView) view.findViewById(R.id.tnc);
            uses_tv = (TextView) view.findViewById(R.id.use_limit);
            code = (TextView) view.findViewById(R.id.code);
            time.setText(CouponTab.validTym);
            // The raw CouponTab.validYear value is formatted by BaseActivity.getDateThFormat
            // before the prefix is added.
            year.setText("Expires on " + BaseActivity.getDateThFormat(CouponTab.validYear));
            day.setText(CouponTab.validDay);

            tnc_name = (TextView) view.findViewById(R.id.tnc_name);


            // The mask is set before setText because the auto-link mask takes effect when text is
            // set; this makes web links and phone numbers in the terms tappable.
            tnc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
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

            // Any parse failure, such as a null or non-numeric value, leaves the count at 0.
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
            // For example, uses "5" and useed "2" give "Can be redeemed 3 times", uses "1" and
            // useed "0" give "only once", and an unparseable uses value gives tot 0, which also
            // shows "only once".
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
         * The payload always carries a fixed scan_code and type "reward", plus the user's name, id
         * and mobile, the redeem code and the merchant id. If encoding fails, qr keeps whatever
         * image it already had.
         */
        void generateQR() {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            int smallerDimension = width < height ? width : height;

            //create json object
            JsonObject json = new JsonObject();
            json.addProperty("scan_code", "VALTETO");
            json.addProperty("username", mainMOdel.users.name);
            json.addProperty("user_id", String.valueOf(mainMOdel.users.id));
            json.addProperty("userMobile", String.valueOf(mainMOdel.users.mobile));
            json.addProperty("redeem_code", CouponTab.redemcd);
            json.addProperty("type", "reward");
            json.addProperty("merchant_id", String.valueOf(mainMOdel.cards.merchant_id));

            // The token fields are added only when CouponTab.token_id is non-empty; tokenId takes
            // CouponTab.id and userTokenId takes the token itself.
            if (!CouponTab.token_id.equals("")) {
                json.addProperty("tokenId", CouponTab.id);
                json.addProperty("userTokenId", CouponTab.token_id);
            }

            try {
                // The JSON text is encoded at a fixed 150 by 150 size.
                Bitmap bm = encodeAsBitmap(json.toString(), BarcodeFormat.QR_CODE, 150, 150);
                if (bm != null) {
                    qr.setImageBitmap(bm);
                }
            } catch (WriterException e) {
            }
        }

        /**
         * Encodes contents as QR_CODE into a width-by-width matrix and returns null when the
         * writer rejects the input with IllegalArgumentException. Pixels are filled row by row at
         * index y*w+x, so at 150 by 150 the array holds 22500 entries and module (3, 2) lands at
         * index 303.
         */
        Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int height, int width) throws WriterException {
            BitMatrix result;
            try {
                result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, width, null);
            } catch (IllegalArgumentException iae) {
                return null;
            }
            int w = result.getWidth();
            int h = result.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    // Each set module becomes an opaque black pixel and each unset module a white
                    // one.
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // ARGB_4444 uses two bytes per pixel, which is enough for a two-colour code.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, w, h);
            return bitmap;
        }

    }
