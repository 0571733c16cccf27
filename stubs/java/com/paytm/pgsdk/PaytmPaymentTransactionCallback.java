/*
 * Stand-in for the Paytm payment SDK's PaytmPaymentTransactionCallback, implemented by anonymous
 * classes in the app's TopUpTab and BookletTab. The PaytmPGService stand-in only ever calls
 * onTransactionResponse (and someUIErrorOccurred when started without an order).
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
