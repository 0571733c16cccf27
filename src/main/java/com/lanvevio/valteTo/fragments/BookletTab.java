/*
 * Lists the current outlet's booklets in a RecyclerView and runs the purchase flow for a chosen
 * booklet. getData fetches the booklets for outletModel.id and hands them to the inner
 * BookLetAdapter; each row either opens the booklet's coupon list or, when the theme allows
 * buying, starts a purchase. A purchase runs showEmailpop then changeEmail (only when the user has
 * no stored email), then buyIstart, which asks the server for a checksum and stores it in
 * payModel. Next comes processFarther, which launches the gateway transaction, and last
 * sendBAckedForCheck, which posts the gateway's response back to the server for verification.
 * themeModel, outletModel and mainMOdel are read once in onCreateView and shared by every later
 * step.
 */
package com.lanvevio.valteTo.fragments;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.BookletCouponList;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.BookMainmodel;
import com.lanvevio.valteTo.models.BookletItem;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.PayCHeckSum;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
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
    /**
     * The same list object is refilled on each load and handed to a new adapter, so the adapter
     * always reads this instance.
     */
    public List<BookletItem> booklets = new ArrayList<>();
    ThemeModel themeModel;
    RecyclerView recyclerView;
    TextView empty_view;
    OutletModel outletModel;
    UserDetailsMainMOdel mainMOdel;
    /**
     * Set only when buyIstart gets a checksum response without the error flag, and read by
     * processFarther. It supplies the order id, amount, customer id, merchant id, callback URL and
     * checksum for the gateway order.
     */
    PayCHeckSum payModel;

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


        // Called after theme, outlet and user details are assigned, because the request uses
        // outletModel.id and the callback reads themeModel.
        getData();
        return view;
    }

    /**
     * When the callback yields a null body, only the empty view's text changes. Whatever list and
     * adapter were shown before stay in place.
     */
    private void getData() {

        new ApiManager().service.getBooklets("API_KEY_PLACEHOLDER", outletModel.id).enqueue(new MyCallBack<BaseModel<BookMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<BookMainmodel> body) {
                super.myResponse(body);
                if (body == null) {
                    empty_view.setText("No internet connection");
                    return;
                }
                // Clearing before addAll makes a reload replace the rows instead of appending to
                // them. For example, three old booklets plus three new ones would otherwise give
                // six rows.
                booklets.clear();
                booklets.addAll(body.data.booklets);
                // The layout manager and a new adapter are set on every successful response. The
                // recycler is made visible first and hidden again just below if the result is
                // empty.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                empty_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                BookLetAdapter adpter = new BookLetAdapter(getActivity(), booklets);
                recyclerView.setAdapter(adpter);

                // An empty result still gets an adapter; the view then switches back to the
                // theme's "no data" text.
                if (booklets.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setText(themeModel.No_data_found_text);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then requests SMS read and receive permission (request code 101) if
     * it is not yet granted. It does not wait for the user's answer before asking the server for a
     * checksum for this booklet. On a null body or an error flag the request ends after hiding the
     * dialog; otherwise processFarther starts the payment.
     */
    private void buyIstart(BookletItem topUpModel, String email) {

        showDialog(getActivity());
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

        String myemail = mainMOdel.users.email;
        if (myemail.equals("")) {
            myemail = email;
        }

        // The "0" and booklet id arguments are sent again in the same order to verifychecksum, so
        // both requests describe the same purchase.
        new ApiManager().service.getChecksum4Ewallet(mainMOdel.cards.merchant_id,
                mainMOdel.users.id,
                mainMOdel.users.mobile,
                myemail,
                "0",
                String.valueOf(topUpModel.booklet_id)).enqueue(new MyCallBack<BaseModel<PayCHeckSum>>(false) {
            @Override
            public void myResponse(BaseModel<PayCHeckSum> body) {
                // The dialog is hidden before the null check, so it closes on every outcome,
                // including an empty body.
                hideDialog();
                super.myResponse(body);
                if (body == null) {
                    return;
                }
                if (!body.error) {
                    payModel = body.data;
                    processFarther(topUpModel);
                }
            }
        });
    }

    /**
     * Requires payModel to be set by buyIstart. It builds the gateway's order map from payModel
     * and the user's mobile and email, then starts a transaction against the production service.
     * CHANNEL_ID, INDUSTRY_TYPE_ID and WEBSITE are fixed values; every other entry comes from the
     * server's checksum response or the user details.
     */
    private void processFarther(BookletItem topUpModel) {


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
        Service.initialize(Order, null);
        Service.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction is successful " + inResponse);
                // Only a STATUS equal to "TXN_SUCCESS", ignoring case, moves on to server
                // verification. Any other status only shows a failure toast and nothing is sent
                // back.
                if (inResponse.get("STATUS").toString().equalsIgnoreCase("TXN_SUCCESS")) {
                    // The bundle values are passed on as Objects and turned into strings only
                    // inside sendBAckedForCheck.
                    sendBAckedForCheck(topUpModel, inResponse.get("GATEWAYNAME"),
                            inResponse.get("RESPMSG"),
                            inResponse.get("BANKNAME"),
                            inResponse.get("PAYMENTMODE"),
                            inResponse.get("RESPCODE"),
                            inResponse.get("MID"),
                            inResponse.get("TXNID"),
                            inResponse.get("TXNAMOUNT"),
                            inResponse.get("ORDERID"),
                            inResponse.get("CURRENCY"),
                            inResponse.get("STATUS"),
                            inResponse.get("BANKTXNID"),
                            inResponse.get("TXNDATE"),
                            inResponse.get("CHECKSUMHASH"));

                } else {
                    showToast("Transaction Failed!");
                }
            }

            // The network, authentication, UI and page-load error callbacks are left empty, so
            // those outcomes show the user nothing.
            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
            }

            // Back press and cancel each show only a long toast; no server call is made for a
            // cancelled order.
            @Override
            public void onBackPressedCancelTransaction() {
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
     * Forwards each gateway response field as a string, together with the user id, merchant id,
     * mobile, "0", booklet id and stored email. Every Object argument is converted with toString,
     * so each key read in processFarther must be present in the response bundle.
     */
    private void sendBAckedForCheck(BookletItem topUpModel, Object gatewayname, Object respmsg, Object bankname, Object paymentmode, Object respcode, Object mid, Object txnid, Object txnamount, Object orderid, Object currency, Object status, Object banktxnid, Object txndate, Object checksumhash) {
        showDialog(getActivity(), "Processing your payment..");
        new ApiManager().service.verifychecksum(gatewayname.toString(),
                                                     respmsg.toString(),
                                                     bankname.toString(),
                                                     paymentmode.toString(),
                                                     respcode.toString(),
                                                     mid.toString(),
                                                     txnid.toString(),
                                                     txnamount.toString(),
                                                     orderid.toString(),
                                                     currency.toString(),
                                                     status.toString(),
                                                     banktxnid.toString(),
                                                     txndate.toString(),
                                                     checksumhash.toString(),
                                                     mainMOdel.users.id,
                                                     mainMOdel.cards.merchant_id,
                                                     mainMOdel.users.mobile,
                                                     "0",
                                                     String.valueOf(topUpModel.booklet_id),
                
                mainMOdel.users.email).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // This uses a plain Retrofit Callback, so the branches are handled here. A non-2xx
                // code shows showMyError and a transport failure shows showApiFailure. A 2xx body
                // with error set shows a fixed failure toast, and any other 2xx body shows the
                // server's message. The dialog is hidden on every path.
                hideDialog();
                if (response.isSuccessful()) {
                    if (response.body().error) {
                        showToast("Transaction Faild");
                    } else {
                        showToast(response.body().message);
                    }
                } else {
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
     * Shows a themed dialog asking for an email. Only input that passes emailValidator after
     * trimming dismisses the dialog and goes on to changeEmail; any other input shows a toast and
     * leaves the dialog open.
     */
    private void showEmailpop(BookletItem topUpModel) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_email);
        dialog.setCancelable(true);
        ImageView emailimg = dialog.findViewById(R.id.aa);
        TextView button = dialog.findViewById(R.id.popup_dontask_button);
        final EditText et = dialog.findViewById(R.id.popup_otp_edt);
        TextView txt = dialog.findViewById(R.id.txt);
        txt.setTextColor(Color.parseColor(themeModel.c_heading));
        // The button background and the mail icon are both tinted with the theme's button color.
        Drawable original = ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active);
        Drawable wrapped = App.getItTint(original, themeModel.c_button);
        button.setBackgroundDrawable(wrapped);

        Drawable originalic = ContextCompat.getDrawable(App.context, R.drawable.ic_mail_outline_black_24dp);
        Drawable wrappedic = App.getItTint(originalic, themeModel.c_button);
        emailimg.setImageDrawable(wrappedic);

        et.setHintTextColor(Color.parseColor(themeModel.c_hint));
        et.setTextColor(Color.parseColor(themeModel.c_bodytext));


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailValidator(et.getText().toString().trim())) {
                    dialog.dismiss();
                    changeEmail(topUpModel, et.getText().toString().trim());
                } else {
                    showToast("Enter valid email");
                }
            }
        });
        dialog.show();
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Sends the user's current profile fields unchanged except for the email, then continues the
     * purchase with buyIstart on success. An error flag shows the server's message and stops the
     * purchase.
     */
    private void changeEmail(BookletItem topUpModel, String email) {
        showDialog(getActivity(), "Updating email..");
        new ApiManager().service.updateUserHome(
                "API_KEY_PLACEHOLDER",
                mainMOdel.users.id,
                mainMOdel.users.name,
                mainMOdel.users.address,
                mainMOdel.users.pincode,
                mainMOdel.users.marital,
                mainMOdel.users.dob,
                mainMOdel.users.anniversary_date,
                email,
                mainMOdel.users.gender



        ).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    return;
                }
                if (!body.error) {
                    // On success the returned user JSON is saved under "user_data_valteto".
                    // buyIstart then gets the new email explicitly, because mainMOdel still holds
                    // the details read at view creation.
                    String json = new Gson().toJson(body.data);
                    App.putString("user_data_valteto", json);
                    buyIstart(topUpModel, email);
                } else {
                    showToast(body.message);
                }

            }
        });
    }

    /**
     * Binds each booklet to a row with its name, coupon count and value, a tap action and an
     * optional buy button. Its own themeModel is loaded in onCreateViewHolder, which runs before
     * any holder it creates is bound, so onBindViewHolder can read it.
     */
    public class BookLetAdapter extends RecyclerView.Adapter {
        ThemeModel themeModel;
        Context context;
        List<BookletItem> booklets;

        public BookLetAdapter(Context context, List<BookletItem> booklets) {
            this.context = context;
            this.booklets = booklets;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booklet, viewGroup, false);
            themeModel = App.getMyTheme();
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) holder;
            viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
            viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
            // The buy button is shown only when booklet_buy_permission is exactly "1"; any other
            // value hides it.
            if (themeModel.booklet_buy_permission.equals("1")) {
                viewHolderItemNew.buy_button.setVisibility(View.VISIBLE);
            } else {
                viewHolderItemNew.buy_button.setVisibility(View.GONE);
            }

            viewHolderItemNew.name.setText(booklets.get(position).booklet_name);
            // For example, 5 coupons and a value of 500 give "5 Coupons for 500 only".
            viewHolderItemNew.info.setText(booklets.get(position).no_of_coupons + " Coupons for " + booklets.get(position).booklet_value + " only");
            viewHolderItemNew.rootvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is disabled and enabled again 100 ms later, so a quick second tap
                    // cannot start the detail activity twice. The booklet travels to it as a Gson
                    // JSON string under "coupon".
                    viewHolderItemNew.rootvw.setEnabled(false);
                    Intent intent = new Intent(context, BookletCouponList.class);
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
            BaseFragment.buttonColor(viewHolderItemNew.buy_button, context);
            viewHolderItemNew.buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same 100 ms disable guards the buy button against a double tap starting
                    // two purchase requests.
                    viewHolderItemNew.buy_button.setEnabled(false);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderItemNew.buy_button.setEnabled(true);
                        }
                    }, 100);

                    // "" makes buyIstart use the stored email. If that is also "", the user is
                    // asked for an email first.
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
         * The casts require item_booklet's root view to be a LinearLayout and its buy_button to be
         * a TextView.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {

            LinearLayout rootvw;
            TextView name;
            TextView info;
            TextView buy_button;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                rootvw = (LinearLayout) itemView.findViewById(R.id.root);
                name = (TextView) itemView.findViewById(R.id.name);
                info = (TextView) itemView.findViewById(R.id.info);
                buy_button = (TextView) itemView.findViewById(R.id.buy_button);
            }
        }
    }
}
