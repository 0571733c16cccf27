/*
 * Stand-in for the Paytm payment SDK's client certificate, the second argument of
 * PaytmPGService.initialize, which the app's TopUpTab and BookletTab pass as null. The stand-in
 * makes no connection, so it reads nothing from it.
 */
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
