/*
 * Stand-in for the Paytm payment SDK's PaytmOrder, built by the app's TopUpTab and BookletTab from
 * the order parameters (ORDER_ID, TXN_AMOUNT, MID, CHECKSUMHASH, ...).
 */
package com.paytm.pgsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = Collections.unmodifiableMap(
                params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
    }

    /** The order's parameters as given (read only). */
    public Map<String, String> getRequestParamMap() {
        return params;
    }
}
