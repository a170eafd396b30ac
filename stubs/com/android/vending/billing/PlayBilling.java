/*
 * Stand-in for Google Play billing: no store is reached and nothing is paid. It answers every
 * purchase as not paid, unless a test's own call to setPaidForTest says otherwise.
 */
package com.android.vending.billing;

import android.app.Activity;

import java.util.UUID;

public class PlayBilling {

    /**
     * Play's answer when billing cannot be used on this device.
     */
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchaseListener {
        void onPurchased(String purchaseToken, String signature);

        void onFailed(int code, String msg);
    }

    private static boolean sPaid;

    /**
     * For tests alone: whether purchases now count as paid.
     */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        if (!sPaid) {
            listener.onFailed(BILLING_UNAVAILABLE, "Google Play billing is unavailable, " + productId + " not paid");
            return;
        }
        String token = UUID.randomUUID().toString();
        listener.onPurchased(token, Integer.toHexString((productId + token).hashCode()));
    }
}
