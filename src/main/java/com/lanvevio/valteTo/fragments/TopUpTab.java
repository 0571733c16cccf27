/*
 * Loads the top-up packs offered at the current outlet into a list and runs the purchase flow when
 * one is bought. The profile, theme and outlet are read once in onCreateView and used by every
 * later step. A buy tap first makes sure the profile has an email, then asks the server for a
 * checksum and stores it in payModel. processFarther reads payModel to start the gateway
 * transaction, and a successful status is posted back to the server through sendBAckedForCheck.
 * The list field is the same object the adapter reads, so getData refills it in place before the
 * adapter is attached.
 */
package com.lanvevio.valteTo.fragments;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.PayCHeckSum;
import com.lanvevio.valteTo.models.TopUpModel;
import com.lanvevio.valteTo.models.TopupMainModel;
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

public class TopUpTab extends BaseFragment {


    /**
     * Shared by reference with TopUpAdapter; getData clears and refills this same object, so the
     * adapter always shows its current contents.
     */
    public List<TopUpModel> list = new ArrayList<>();
    RecyclerView recyclerView;
    UserDetailsMainMOdel mainMOdel;
    ThemeModel themeModel;
    TextView empty_view;
    /**
     * Set only by the checksum callback in buyIstart, just before processFarther reads it.
     */
    PayCHeckSum payModel;
    OutletModel outletModel;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Theme, outlet and profile must be loaded before getData runs, because its callback and
        // the adapter read them. recyclerView is assigned after getData is called, but the
        // enqueued callback runs later on the main thread, so the view is set by the time it is
        // used.
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = view.findViewById(R.id.empty_view);
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();
        mainMOdel = App.getUserDetails();
        HomeFragment.isTOrefresh = true;
        getData();

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    private void getData() {
        showDialog(getActivity());
        // The list is requested for the current outlet's id; the progress dialog shown above is
        // hidden first thing in either branch of the response.
        new ApiManager().service.getTopUpList("2584642", outletModel.id).enqueue(new MyCallBack<BaseModel<TopupMainModel>>(false) {
            @Override
            public void myResponse(BaseModel<TopupMainModel> body) {
                hideDialog();
                super.myResponse(body);
                // A null body is shown as a lost connection: the empty view replaces the list.
                if (body == null) {
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                if (!body.error) {
                    list.clear();
                    list.addAll(body.data.topup);
                    // A successful response with zero packs shows the theme's no-data text, the
                    // same as an error response.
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
     * Builds a new adapter over the shared list on each successful load, so a reload rebinds every
     * row.
     */
    private void setDAta() {
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        TopUpAdapter adpter = new TopUpAdapter(getActivity(), list);
        recyclerView.setAdapter(adpter);


    }

    /**
     * The READ_SMS permission request (code 101) is not waited on; the checksum request below is
     * sent whether or not it is granted.
     */
    private void buyIstart(TopUpModel topUpModel, String email) {
        showDialog(getActivity(), "Processing your payment..");

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);

        }
        String myemail = mainMOdel.users.email;
        if (myemail.equals("")) {
            myemail = email;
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
                    // Only a non-error response continues to payment; an error response just hides
                    // the dialog.
                    payModel = body.data;
                    processFarther(topUpModel);
                }
            }
        });
    }

    /**
     * Builds the order map from the server's checksum response plus fixed channel, industry and
     * website values, then starts a production transaction on the current activity.
     */
    private void processFarther(TopUpModel topUpModel) {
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

        //creating a new order
        PaytmOrder Order = new PaytmOrder(paramMap);

        Service.initialize(Order, null);
        Service.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction is successful " + inResponse);
                // Only a STATUS of TXN_SUCCESS, in any letter case, is sent on for server
                // verification; any other status shows a failure toast.
                if (inResponse.get("STATUS").toString().equalsIgnoreCase("TXN_SUCCESS"))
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
                            inResponse.get("CHECKSUMHASH")
                    );
                else {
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
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Leaving the payment screen with back only shows a toast; no server call is made.
                Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                // A cancelled transaction is logged with the gateway message and shown as failed.
                Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                Toast.makeText(getActivity(), "Transaction Failed ", Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Each gateway field arrives as an Object and is turned into text with toString before being
     * sent, together with the user, merchant and pack identifiers, in the order the service method
     * takes them.
     */
    private void sendBAckedForCheck(TopUpModel topUpModel, Object gatewayname, Object respmsg, Object bankname, Object paymentmode, Object respcode, Object mid, Object txnid, Object txnamount, Object orderid, Object currency, Object status, Object banktxnid, Object txndate, Object checksumhash) {
        showDialog(getActivity(), "Processing your payment..");
        new ApiManager().service.verifychecksum(gatewayname.toString(), respmsg.toString(), bankname.toString(), paymentmode.toString(), respcode.toString(),
                mid.toString(), txnid.toString(), txnamount.toString(), orderid.toString(), currency.toString(), status.toString(),
                banktxnid.toString(), txndate.toString(), checksumhash.toString(), mainMOdel.users.id, mainMOdel.cards.merchant_id, mainMOdel.users.mobile, String.valueOf(topUpModel.id), "0", mainMOdel.users.email).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                hideDialog();
                // An HTTP success still carries an error flag in the body; that flag chooses
                // between the failure toast and the server's own message.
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
                // On a network failure the dialog is hidden after the failure message is shown.
                showApiFailure();
                hideDialog();
            }
        });


    }


    /**
     * Shows a cancelable email prompt styled from the theme; the purchase continues only after a
     * valid address is entered and saved.
     */
    private void showEmailpop(TopUpModel topUpModel) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_email);
        dialog2.setCancelable(true);

        final ImageView emailimg = (ImageView) dialog2.findViewById(R.id.aa);
        final TextView popup_dontask_button = dialog2.findViewById(R.id.popup_dontask_button);
        final EditText popup_otp_edt = dialog2.findViewById(R.id.popup_otp_edt);
        TextView txt = dialog2.findViewById(R.id.txt);
        txt.setTextColor(Color.parseColor(themeModel.c_heading));
        Drawable drawableA = ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active);
        Drawable drawableB = App.getItTint(drawableA, themeModel.c_button);

        popup_dontask_button.setBackgroundDrawable(drawableB);

        Drawable drawableAc = ContextCompat.getDrawable(App.context, R.drawable.ic_mail_outline_black_24dp);
        Drawable drawableBc = App.getItTint(drawableAc, themeModel.c_button);

        emailimg.setImageDrawable(drawableBc);

        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both checked and sent, so surrounding spaces never reach the
                // server.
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

    public boolean emailValidator(final String email) {

        Pattern pattern;
        Matcher matcher;

        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);


        return matcher.matches();

    }

    /**
     * Sends every current profile field unchanged except the email. On success the returned
     * details are saved as JSON and the purchase restarts with the new address. mainMOdel is not
     * reassigned here, which is why the address is handed to buyIstart as its fallback.
     */
    private void changeEmail(TopUpModel topUpModel, String email) {
        showDialog(getActivity(), "Updating email..");
        new ApiManager().service.updateUserHome("2584642", mainMOdel.users.id, mainMOdel.users.name, mainMOdel.users.address,
                mainMOdel.users.pincode, mainMOdel.users.marital, mainMOdel.users.dob, mainMOdel.users.anniversary_date,
                email, mainMOdel.users.gender).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    return;
                }
                if (!body.error) {
                    // store the updated user details, then continue with the purchase
                    App.putString("user_data_valteto", new Gson().toJson(body.data));
                    buyIstart(topUpModel, email);
                } else {
                    // A rejected update shows the server message and the purchase does not start.
                    showToast(body.message);
                }
            }
        });
    }


    ///*****************ADAPTER*******************//////////////
    public class TopUpAdapter extends RecyclerView.Adapter {


        Context context;


        /**
         * The fragment's list object, so a refill in getData is visible here without a new
         * adapter.
         */
        List<TopUpModel> list;

        public TopUpAdapter(Context context, List<TopUpModel> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offer, viewGroup, false);

            return new ViewHolderItemNew(itemView);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

            // For credit 100, a theme text of "Credits" and price 90, the row reads "100 Credits
            // for  90 only", with two spaces after "for".
            holder.name.setText(list.get(i).credit + " " + themeModel.credit_text_custom + " for  " + list.get(i).price + " only");
            holder.name.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.heading.setText(list.get(i).name);
            buttonColor(holder.buy_button, context);

            // The buy button is shown only when the theme's permission value is exactly "1"; every
            // other value hides it.
            if (!themeModel.ewallet_buy_permission.equals("1")) {
                holder.buy_button.setVisibility(View.GONE);
            } else {
                holder.buy_button.setVisibility(View.VISIBLE);

            }

            holder.buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // Disabling the button for 100 ms drops a quick second tap that would
                        // start a second purchase.
                        holder.buy_button.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            holder.buy_button.setEnabled(true);
                            }
                        }, 100);
                    // Passes an empty email, so buyIstart uses the profile email. Without one, the
                    // email popup asks for an address first.
                    if (mainMOdel.users.email.equals("")) {
                        showEmailpop(list.get(i));
                    } else {
                        buyIstart(list.get(i), "");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so the count changes with each refill.
            return list.size();
        }


        public class ViewHolderItemNew extends RecyclerView.ViewHolder {


            TextView buy_button, name, heading;
            ImageView go;
            TextView rev;
            LinearLayout tot_view;


            public ViewHolderItemNew(View itemView) {
                super(itemView);
                // The name field is bound to the view with id info, which shows the credit and
                // price line, while heading shows the pack name.
                buy_button = itemView.findViewById(R.id.buy_button);

                name = itemView.findViewById(R.id.info);
                heading = itemView.findViewById(R.id.heading);


            }

        }

    }


}
