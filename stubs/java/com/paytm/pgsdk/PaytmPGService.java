/*
 * Stand-in for the Paytm payment SDK's PaytmPGService, used by the app's TopUpTab and BookletTab:
 * getProductionService(), initialize(PaytmOrder, PaytmClientCertificate) and
 * startPaymentTransaction(Context, boolean, boolean, PaytmPaymentTransactionCallback).
 *
 * This is billing, so it takes no money and always answers unpaid: the callback's
 * onTransactionResponse gets, on the main thread after the call returns, a Bundle whose STATUS is
 * TXN_FAILURE and whose other fields echo the order (ORDER_ID as ORDERID, TXN_AMOUNT as TXNAMOUNT,
 * MID, CHECKSUMHASH).
 *
 * Test seam: getProductionService() returns the instance in the protected static field
 * `service`. Only test code may replace it, with a subclass (declared among the tests) whose
 * respond(PaytmOrder) answers TXN_SUCCESS. Nothing in stubs/ or the app sets it.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PaytmPGService {

    /** What getProductionService() hands out. */
    protected static PaytmPGService service = new PaytmPGService();

    private PaytmOrder order;

    protected PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return service;
    }

    /** Takes the order the next transaction is for; the certificate is not read. */
    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * "Runs" the payment for the initialized order and posts respond(order) to the callback's
     * onTransactionResponse on the main thread. The two flags are accepted and not read.
     */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (order == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.someUIErrorOccurred("No order: initialize was not called");
                }
            });
            return;
        }
        final Bundle response = respond(order);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }

    /**
     * The reply to the order: unpaid (STATUS TXN_FAILURE), every field the app reads present.
     * A test subclass may override this to answer paid.
     */
    protected Bundle respond(PaytmOrder order) {
        Map<String, String> p = order.getRequestParamMap();
        Bundle b = new Bundle();
        b.putString("STATUS", "TXN_FAILURE");
        b.putString("RESPCODE", "400");
        b.putString("RESPMSG", "Payment failed: no payment gateway is available");
        b.putString("ORDERID", orEmpty(p.get("ORDER_ID")));
        b.putString("TXNAMOUNT", orEmpty(p.get("TXN_AMOUNT")));
        b.putString("MID", orEmpty(p.get("MID")));
        b.putString("CHECKSUMHASH", orEmpty(p.get("CHECKSUMHASH")));
        b.putString("CURRENCY", "INR");
        b.putString("TXNID", "T" + System.currentTimeMillis());
        b.putString("BANKTXNID", "");
        b.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        b.putString("GATEWAYNAME", "");
        b.putString("BANKNAME", "");
        b.putString("PAYMENTMODE", "");
        return b;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
