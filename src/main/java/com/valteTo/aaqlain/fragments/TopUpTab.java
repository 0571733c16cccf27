/*
 * Lists the top-up packages for the current outlet and runs the purchase flow for one the user
 * picks. onCreateView reads the theme, outlet and user details from App. getData then fetches the
 * list, and setDAta binds it to TopUpAdapter. A buy tap either goes straight to buyIstart or first
 * collects an email through showEmailpop and changeEmail. buyIstart gets a checksum from the
 * server, processFarther starts a Paytm transaction with it, and on TXN_SUCCESS sendBAckedForCheck
 * posts the gateway response back for verification. payModel carries the checksum from buyIstart
 * to processFarther, and mainMOdel supplies the user id, mobile and email to each server call.
 */
package com.valteTo.aaqlain.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.PayCHeckSum;
import com.valteTo.aaqlain.models.TopUpModel;
import com.valteTo.aaqlain.models.TopupMainModel;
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

public class TopUpTab extends BaseFragment {

    RecyclerView recyclerView;
    ThemeModel themeModel;
    OutletModel outletModel;
    TextView empty_view;

    /**
     * The fragment and the adapter share this one instance: getData empties and refills it in
     * place, and TopUpAdapter reads it by reference.
     */
    public List<TopUpModel> list = new ArrayList<>();
    /**
     * Snapshot of App.getUserDetails taken in onCreateView; changeEmail saves a new profile to App
     * but does not reassign this field.
     */
    UserDetailsMainMOdel mainMOdel;
    /**
     * Written by the buyIstart callback just before processFarther reads it, so processFarther
     * depends on a successful checksum response.
     */
    PayCHeckSum payModel;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = view.findViewById(R.id.empty_view);
        // These must be set before getData runs, because getData reads outletModel.id at once and
        // its callback reads themeModel.
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();
        mainMOdel = App.getUserDetails();
        HomeFragment.isTOrefresh = true;
        // enqueue runs the request asynchronously, so the callback, which uses recyclerView, runs
        // after the next line has assigned it.
        getData();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    /**
     * Shows a progress dialog and hides it in the callback. There are three outcomes: a null body
     * means no connection, an error flag or an empty list shows the theme's no-data text, and
     * anything else is bound by setDAta.
     */
    private void getData() {
        showDialog(getActivity());
        new ApiManager().service.getTopUpList("491875", outletModel.id).enqueue(new MyCallBack<BaseModel<TopupMainModel>>(false) {
            @Override
            public void myResponse(BaseModel<TopupMainModel> body) {
                hideDialog();
                super.myResponse(body);
                // MyCallBack hands over a null body when there is no usable response, and this
                // screen reports that as a lost connection.
                if (body == null) {
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                if (!body.error) {
                    // Clearing first keeps a repeated load from appending a second copy of the
                    // packages.
                    list.clear();
                    list.addAll(body.data.topup);


                    // A successful but empty response shows the same no-data state as a server
                    // error.
                    if (list.size() == 0) {
                        empty_view.setText(themeModel.No_data_found_text);
                        empty_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        setDAta();
                    }
                } else {

                    empty_view.setText(themeModel.No_data_found_text);
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            }

        });
    }

    /**
     * Builds a new adapter over the shared list on each call instead of notifying an existing one.
     */
    private void setDAta() {

        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        TopUpAdapter adpter = new TopUpAdapter(getActivity(), list);
        recyclerView.setAdapter(adpter);

    }

    public class TopUpAdapter extends RecyclerView.Adapter {


        Context context;
        List<TopUpModel> list;

        public TopUpAdapter(Context context, List<TopUpModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offer, parent, false);
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

            final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
            // Builds the offer line. With credit 100, price 50 and credit_text_custom "Points", it
            // reads "100 Points for  50 only".
            holder.name.setText(list.get(position).credit + " " + themeModel.credit_text_custom + " for  " + list.get(position).price + " only");
            // Color.parseColor throws IllegalArgumentException if a theme colour string cannot be
            // parsed.
            holder.name.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.heading.setText(list.get(position).name);

            buttonColor(holder.buy_button, context);
            // The buy button shows only when the permission is exactly "1"; any other value,
            // including "", hides it.
            if (themeModel.ewallet_buy_permission.equals("1")) {
                holder.buy_button.setVisibility(View.VISIBLE);
            } else {
                holder.buy_button.setVisibility(View.GONE);
            }

            holder.buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Briefly disable the button to ignore repeated taps
                    holder.buy_button.setEnabled(false);
                    // new Handler() binds to the looper of the click thread, so the button is
                    // enabled again on the UI thread after 100 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            holder.buy_button.setEnabled(true);
                        }
                    }, 100);
                    // An empty email makes buyIstart use the address stored in the user details.
                    // If that is also "", the user is asked for an email first.
                    if (mainMOdel.users.email.equals("")) {
                        // position is captured when the row is bound, so the click buys whatever
                        // is at that index of the shared list.
                        showEmailpop(list.get(position));
                    } else {
                        buyIstart(list.get(position),"");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Only buy_button, name and heading are looked up, so the other fields stay null.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView rev;
            TextView buy_button;
            TextView name;
            ImageView go;
            TextView heading;
            LinearLayout tot_view;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                buy_button = (TextView) itemView.findViewById(R.id.buy_button);
                name = (TextView) itemView.findViewById(R.id.info);
                heading = (TextView) itemView.findViewById(R.id.heading);
            }
        }
    }

    /**
     * Shows a dialog, may ask for SMS permissions, picks the email, and requests a checksum for
     * this package. On success it hands over to processFarther; on a null or error response it
     * stops after hiding the dialog, with no message.
     */
    private void buyIstart(final TopUpModel topUpModel, final String email) {
        showDialog(getActivity(), "Processing your payment..");

        // requestPermissions does not block. The checksum request below goes ahead whether or not
        // the user grants READ_SMS and RECEIVE_SMS.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

        String myemail=mainMOdel.users.email;
        if(myemail.equals("")){
            myemail=email;
        }
        new ApiManager().service.getChecksum4Ewallet(mainMOdel.cards.merchant_id, mainMOdel.users.id, mainMOdel.users.mobile, myemail, String.valueOf(topUpModel.id), "0").enqueue(new MyCallBack<BaseModel<PayCHeckSum>>(false) {
            @Override
            public void myResponse(BaseModel<PayCHeckSum> body) {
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

    private void processFarther(final TopUpModel topUpModel) {
        // Uses the production gateway environment, so transactions started here are real payments.
        PaytmPGService Service = PaytmPGService.getProductionService();

        // The order, customer, merchant, amount, callback URL and checksum values come from the
        // server's checksum response. CHANNEL_ID, INDUSTRY_TYPE_ID and WEBSITE are fixed strings.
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


        // The order built from paramMap is registered with the service before the transaction
        // screen starts.
        PaytmOrder Order = new PaytmOrder(paramMap);

        Service.initialize(Order, null);

        Service.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {

                Log.d("LOG", "Payment Transaction is successful " + inResponse);

                // Only a STATUS of TXN_SUCCESS, in any letter case, goes on to server
                // verification; every other status only shows a failure toast.
                if (inResponse.get("STATUS").toString().equalsIgnoreCase("TXN_SUCCESS")) {

                    // The Bundle values are passed on as Objects and turned into strings by
                    // sendBAckedForCheck.
                    sendBAckedForCheck(topUpModel, inResponse.get("GATEWAYNAME"), inResponse.get("RESPMSG"), inResponse.get("BANKNAME"), inResponse.get("PAYMENTMODE"), inResponse.get("RESPCODE"), inResponse.get("MID"), inResponse.get("TXNID"), inResponse.get("TXNAMOUNT"), inResponse.get("ORDERID"), inResponse.get("CURRENCY"), inResponse.get("STATUS"), inResponse.get("BANKTXNID"), inResponse.get("TXNDATE"), inResponse.get("CHECKSUMHASH"));


                } else {

                    showToast("Transaction Failed!");
                }
            }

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

            // Leaving the payment screen with back only shows a toast, and no server call follows.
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
     * Uses a plain Retrofit Callback instead of MyCallBack, so it handles HTTP errors and
     * transport failures itself. Each Object argument is converted with toString(), so each must
     * be non-null. The user, merchant, package id and stored email go along with the gateway
     * fields.
     */
    private void sendBAckedForCheck(TopUpModel topUpModel, Object gatewayname, Object respmsg, Object bankname, Object paymentmode, Object respcode, Object mid, Object txnid, Object txnamount, Object orderid, Object currency, Object status, Object banktxnid, Object txndate, Object checksumhash) {

        showDialog(getActivity(), "Processing your payment..");
        new ApiManager().service.verifychecksum(gatewayname.toString(), respmsg.toString(), bankname.toString(), paymentmode.toString(), respcode.toString(), mid.toString(), txnid.toString(), txnamount.toString(), orderid.toString(), currency.toString(), status.toString(), banktxnid.toString(), txndate.toString(), checksumhash.toString(), mainMOdel.users.id, mainMOdel.cards.merchant_id, mainMOdel.users.mobile, String.valueOf(topUpModel.id), "0",mainMOdel.users.email).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                hideDialog();
                // isSuccessful covers only 2xx codes. A 2xx reply with the error flag set gets a
                // generic failure toast; otherwise the server's own message is shown.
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
                // Reached on network or conversion failures, where there is no HTTP response at
                // all.
                showApiFailure();
                hideDialog();
            }
        });
    }

    /**
     * Asks for an email in a themed, cancelable dialog. Dismissing it with back ends the purchase
     * attempt. Confirming checks the trimmed text: a valid address closes the dialog and goes to
     * changeEmail, while an invalid one leaves the dialog open with a toast.
     */
    private void showEmailpop(final TopUpModel topUpModel) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_email);
        dialog2.setCancelable(true);
        ImageView emailimg=dialog2.findViewById(R.id.aa);
        final TextView popup_dontask_button = (TextView) dialog2.findViewById(R.id.popup_dontask_button);
        final EditText popup_otp_edt = (EditText) dialog2.findViewById(R.id.popup_otp_edt);
        TextView txt = (TextView) dialog2.findViewById(R.id.txt);
        txt.setTextColor(Color.parseColor(themeModel.c_heading));
        Drawable drawableA =
                ContextCompat.getDrawable(App.context,
                        R.drawable.reward_bg_active);

        // The background and the mail icon are both tinted with the theme's button colour through
        // App.getItTint.
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);
        popup_dontask_button.setBackgroundDrawable(drawableB);

        Drawable drawableAc =
                ContextCompat.getDrawable(App.context,
                        R.drawable.ic_mail_outline_black_24dp);

        Drawable drawableBc = App.getItTint(drawableAc, themeModel.c_button);
        emailimg.setImageDrawable(drawableBc);

        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailValidator(popup_otp_edt.getText().toString().trim())) {
                    dialog2.dismiss();
                    changeEmail(topUpModel,popup_otp_edt.getText().toString().trim());
                } else {
                    showToast("Enter valid email");
                }
            }
        });

        dialog2.show();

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
     * Resends every current profile field unchanged from mainMOdel with only the email replaced,
     * then continues the purchase with that email once the update succeeds.
     */
    private void changeEmail(final TopUpModel topUpModel, final String email) {
        showDialog(getActivity(), "Updating email..");
        new ApiManager().service.updateUserHome("491875",
                mainMOdel.users.id,
                mainMOdel.users.name,
                mainMOdel.users.address,
                mainMOdel.users.pincode,
                mainMOdel.users.marital,
                mainMOdel.users.dob,
                mainMOdel.users.anniversary_date,
                email,
                mainMOdel.users.gender).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    return;
                }
                // On success buyIstart gets the entered email. mainMOdel.users.email is still ""
                // at this point, so the fallback in buyIstart picks it up.
                if (!body.error) {
                    // Saves the updated profile JSON under "user_data_valteto". The mainMOdel field
                    // is not refreshed, so the new email is passed on explicitly.
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                    buyIstart(topUpModel,email);
                } else {
                    // On an error the purchase stops here, and only the server's message is shown.
                    showToast(body.message);
                }
            }
        });
    }
}
