package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Test-only: makes the Paytm stand-in answer paid (STATUS TXN_SUCCESS) until uninstall().
 */
public class PaidPaytm extends PaytmPGService {

    public static void install() {
        service = new PaidPaytm();
    }

    public static void uninstall() {
        service = new PaytmPGService();
    }

    @Override
    protected Bundle respond(PaytmOrder order) {
        Bundle paid = super.respond(order);
        paid.putString("STATUS", "TXN_SUCCESS");
        return paid;
    }
}
