/*
 * Lists the booklets offered for the current outlet and runs a booklet purchase through the Paytm
 * payment SDK. getData fills the shared booklets list and hands it to BookLetAdapter. A buy tap
 * goes straight to buyIstart when the profile has an email; otherwise it goes through showEmailpop
 * and changeEmail, which then call buyIstart with the typed address. buyIstart fetches a checksum
 * into the payModel field, and processFarther hands that checksum to the SDK. A TXN_SUCCESS result
 * is posted back through sendBAckedForCheck for server verification, so processFarther must only
 * run after payModel has been set.
 */
package com.valteTo.aaqlain.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.BookletCouponList;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.BookMainmodel;
import com.valteTo.aaqlain.models.BookletItem;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.PayCHeckSum;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookletTab extends BaseFragment {
    RecyclerView recyclerView;
    /**
     * The same list instance is handed to BookLetAdapter, so getData refills it in place rather
     * than replacing it.
     */
    public List<BookletItem> booklets = new ArrayList<>();
    TextView empty_view;
    ThemeModel themeModel;
    /**
     * Read once when the view is created and never reloaded here; every request takes the user id,
     * mobile, email and card merchant id from it.
     */
    UserDetailsMainMOdel mainMOdel;
    /**
     * Its id selects which outlet's booklets getData requests.
     */
    OutletModel outletModel;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);

        empty_view = view.findViewById(R.id.empty_view);
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();

        HomeFragment.isTOrefresh = true;

        mainMOdel = App.getUserDetails();

        recyclerView = view.findViewById(R.id.recyclerView);
        // Runs last because its callback writes to empty_view and recyclerView, which must already
        // be looked up.
        getData();
        return view;
    }

    /**
     * The callback shows "No internet connection" on a null body and leaves the list hidden. On
     * any other body it rebuilds the list and attaches a new adapter on each load, then swaps back
     * to the empty view when nothing came back.
     */
    private void getData() {
        new ApiManager().service.getBooklets("491875",outletModel.id).enqueue(new MyCallBack<BaseModel<BookMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<BookMainmodel> body) {
                super.myResponse(body);
                if (body == null) {
                    empty_view.setText("No internet connection");
                    return;
                }
                // The list is cleared first, so a repeated load replaces the entries instead of
                // appending duplicates.
                booklets.clear();
                booklets.addAll(body.data.booklets);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                empty_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                BookLetAdapter adpter = new BookLetAdapter(getActivity(), booklets);
                recyclerView.setAdapter(adpter);
                // For example, a response with zero booklets shows the theme's No_data_found_text
                // and hides the list.
                if (booklets.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setText(themeModel.No_data_found_text);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a progress dialog that is only hidden when the checksum response arrives. The SMS
     * permission request (code 101) is asynchronous, so the checksum call below goes out
     * immediately whether or not the user has answered.
     */
    private void buyIstart(final BookletItem topUpModel, String email) {
        showDialog(getActivity());
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }
        String myemail = mainMOdel.users.email;
        // The adapter passes "" here only when the profile email is set. An empty one is
        // replaced by the address entered in the email popup.
        if (myemail.equals("")) {
            myemail = email;
        }
        // Sends the merchant id, user id, mobile, the chosen email, "0" and the booklet id as a
        // string. No payment starts when the body is null or error is true.
        new ApiManager().service.getChecksum4Ewallet(mainMOdel.cards.merchant_id, mainMOdel.users.id, mainMOdel.users.mobile, myemail, "0", String.valueOf(topUpModel.booklet_id)).enqueue(new MyCallBack<BaseModel<PayCHeckSum>>(false) {
            @Override
            public void myResponse(BaseModel<PayCHeckSum> body) {
                hideDialog();
                super.myResponse(body);
                if (body == null)
                    return;
                if (!body.error) {
                    // Stored in the field before processFarther runs, because processFarther reads
                    // only payModel.
                    payModel = body.data;
                    processFarther(topUpModel);
                }
            }
        });
    }

    /**
     * Holds the most recent checksum response; each new purchase overwrites it.
     */
    PayCHeckSum payModel;

    /**
     * Builds the order map from payModel plus the profile mobile and email, then opens a
     * production payment session. The EMAIL entry comes from mainMOdel, not from the address
     * passed to buyIstart.
     */
    private void processFarther(final BookletItem topUpModel) {
        PaytmPGService Service = PaytmPGService.getProductionService();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CALLBACK_URL", payModel.callbackUrl);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("CHECKSUMHASH", payModel.checksum);
        paramMap.put("CUST_ID", payModel.custid);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("MID", payModel.merchant_mid);
        paramMap.put("ORDER_ID", payModel.orderid);
        paramMap.put("TXN_AMOUNT", payModel.txnamount);
        paramMap.put("WEBSITE", "DEFAULT");
        paramMap.put("MOBILE_NO", mainMOdel.users.mobile);
        paramMap.put("EMAIL", mainMOdel.users.email);
        PaytmOrder Order = new PaytmOrder(paramMap);
        // initialize has to come before startPaymentTransaction, which uses the order set here;
        // null is passed for the certificate.
        Service.initialize(Order, null);
        Service.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction is successful");
                // The STATUS comparison ignores case. Only TXN_SUCCESS reaches server
                // verification; any other status, such as TXN_FAILURE, just shows "Transaction
                // Failed!".
                if (inResponse.get("STATUS").toString().equalsIgnoreCase("TXN_SUCCESS")) {
                    sendBAckedForCheck(topUpModel, inResponse.get("GATEWAYNAME"), inResponse.get("RESPMSG"), inResponse.get("BANKNAME"), inResponse.get("PAYMENTMODE"), inResponse.get("RESPCODE"), inResponse.get("MID"), inResponse.get("TXNID"), inResponse.get("TXNAMOUNT"), inResponse.get("ORDERID"), inResponse.get("CURRENCY"), inResponse.get("STATUS"), inResponse.get("BANKTXNID"), inResponse.get("TXNDATE"), inResponse.get("CHECKSUMHASH"));
                } else {
                    showToast("Transaction Failed!");
                }
            }

            // This callback and the next three have empty bodies, so those outcomes show the user
            // nothing and leave the screen as it was.
            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {

            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Leaving the payment page with the back button only shows a toast; nothing is
                // sent to the server.
                Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                Toast.makeText(getActivity(), "Transaction Failed ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Converts each SDK response value with toString and forwards it together with the user id,
     * merchant id, mobile, "0", booklet id and profile email. A missing key in the response bundle
     * would reach toString as null. A plain Retrofit Callback is used, so HTTP errors and failures
     * are handled here instead of by MyCallBack.
     */
    private void sendBAckedForCheck(final BookletItem topUpModel, Object gatewayname, Object respmsg, Object bankname, Object paymentmode, Object respcode, Object mid, Object txnid, Object txnamount, Object orderid, Object currency, Object status, Object banktxnid, Object txndate, Object checksumhash) {
        showDialog(getActivity(), "Processing your payment..");
        new ApiManager().service.verifychecksum(gatewayname.toString(), respmsg.toString(), bankname.toString(), paymentmode.toString(),
                respcode.toString(), mid.toString(), txnid.toString(), txnamount.toString(), orderid.toString(),
                currency.toString(), status.toString(), banktxnid.toString(), txndate.toString(), checksumhash.toString(), mainMOdel.users.id,
                mainMOdel.cards.merchant_id, mainMOdel.users.mobile, "0", String.valueOf(topUpModel.booklet_id),mainMOdel.users.email).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    // A 2xx response whose error flag is true shows a fixed failure toast;
                    // otherwise the server's own message is shown.
                    if (response.body().error) {
                        showToast("Transaction Faild");
                    } else {
                        showToast(response.body().message);
                    }
                } else {
                    // Non-2xx responses go to showMyError, while network failures go to
                    // showApiFailure in onFailure; both paths hide the dialog.
                    showMyError();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                showApiFailure();
                hideDialog();
            }
        });
    }

    /**
     * The dialog stays open on invalid input. A valid trimmed address dismisses it and starts
     * changeEmail with that address.
     */
    private void showEmailpop(final BookletItem topUpModel) {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog2.setContentView(R.layout.popup_email);
        dialog2.setCancelable(true);

        ImageView emailimg;
        emailimg = dialog2.findViewById(R.id.aa);
        TextView popup_dontask_button;
        final EditText popup_otp_edt;

        popup_dontask_button = dialog2.findViewById(R.id.popup_dontask_button);
        popup_otp_edt = dialog2.findViewById(R.id.popup_otp_edt);
        TextView txt = dialog2.findViewById(R.id.txt);

        // Color.parseColor throws IllegalArgumentException for a malformed theme colour string, so
        // the theme values must be valid colour strings.
        txt.setTextColor(Color.parseColor(themeModel.c_heading));

        Drawable drawableA = ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        popup_dontask_button.setBackgroundDrawable(drawableB);

        Drawable drawableAc = ContextCompat.getDrawable(App.context, R.drawable.ic_mail_outline_black_24dp);
        Drawable drawableBc = App.getItTint(drawableAc, themeModel.c_button);
        emailimg.setImageDrawable(drawableBc);

        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        popup_dontask_button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The input is trimmed before it is checked and again before it is passed on, so
                // surrounding spaces never reach the server.
                if (emailValidator(popup_otp_edt.getText().toString().trim())) {
                    dialog2.dismiss();
                    changeEmail(topUpModel, popup_otp_edt.getText().toString().trim());
                } else {
                    showToast("Enter valid email");
                }
            }
        });
        dialog2.show();
    }

    public boolean emailValidator(String email) {
        final String PASSWORD_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Resends every stored profile field unchanged, with only the email replaced. On success the
     * returned user is saved as JSON under "user_data_valteto" and the purchase is retried.
     */
    private void changeEmail(final BookletItem topUpModel, final String email) {
        showDialog(getActivity(), "Updating email..");
        // The mainMOdel field is not reloaded after this call, so buyIstart still sees the old
        // empty profile email and falls back to the email argument.
        new ApiManager().service.updateUserHome("491875", mainMOdel.users.id, mainMOdel.users.name, mainMOdel.users.address, mainMOdel.users.pincode, mainMOdel.users.marital, mainMOdel.users.dob, mainMOdel.users.anniversary_date, email, mainMOdel.users.gender).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null)
                    return;
                if (!body.error) {
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                    buyIstart(topUpModel, email);
                } else {
                    showToast(body.message);
                }
            }
        });
    }

    /**
     * Binds booklet rows and sends row taps and buy taps back into the enclosing fragment's
     * methods and fields.
     */
    public class BookLetAdapter extends RecyclerView.Adapter {
        List<BookletItem> booklets;
        Context context;
        ThemeModel themeModel;

        public BookLetAdapter(Context context, List<BookletItem> booklets) {
            this.context = context;
            this.booklets = booklets;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booklet, parent, false);
            // The theme is fetched here, which always happens before the first bind, and
            // onBindViewHolder needs it to be non-null.
            themeModel = App.getMyTheme();
            return new BookLetAdapter.ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) viewHolder;

            viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
            viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
            // The buy button is shown only when booklet_buy_permission is exactly "1"; any other
            // value, including "0", hides it.
            if (themeModel.booklet_buy_permission.equals("1")) {
                viewHolderItemNew.buy_button.setVisibility(View.VISIBLE);
            } else {
                viewHolderItemNew.buy_button.setVisibility(View.GONE);
            }
            viewHolderItemNew.name.setText(booklets.get(position).booklet_name);
            // For example, 5 coupons with booklet_value 500 gives "5 Coupons for 500 only".
            viewHolderItemNew.info.setText(booklets.get(position).no_of_coupons + " Coupons" + " for " + booklets.get(position).booklet_value + " only");
            viewHolderItemNew.rootvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the row for 100 ms keeps a quick second tap from opening the
                    // coupon list twice.
                    viewHolderItemNew.rootvw.setEnabled(false);
                    Intent intent = new Intent(context, BookletCouponList.class);
                    // The whole booklet is serialised with Gson under "coupon" for
                    // BookletCouponList to read.
                    intent.putExtra("coupon", new Gson().toJson(booklets.get(position)));
                    context.startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderItemNew.rootvw.setEnabled(true);
                        }
                    }, 100);
                }
            });
            buttonColor(viewHolderItemNew.buy_button, context);
            viewHolderItemNew.buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same 100 ms guard as on the row; after that a further tap can start
                    // another purchase.
                    viewHolderItemNew.buy_button.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderItemNew.buy_button.setEnabled(true);
                        }
                    }, 100);
                    // position is the one captured at bind time. The empty email makes buyIstart
                    // use the profile email. If that is also "", the user is asked for an email
                    // first.
                    if (mainMOdel.users.email.equals("")) {
                        showEmailpop(booklets.get(position));
                    } else {
                        buyIstart(booklets.get(position), "");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return booklets.size();
        }

        /**
         * Looks up the row's views once, so binding only sets text, colours and listeners.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            LinearLayout rootvw;
            TextView name, info, buy_button;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                rootvw = itemView.findViewById(R.id.root);
                name = itemView.findViewById(R.id.name);
                info = itemView.findViewById(R.id.info);
                buy_button = itemView.findViewById(R.id.buy_button);
            }
        }
    }
}
