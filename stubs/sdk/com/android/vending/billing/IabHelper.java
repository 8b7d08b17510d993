/*
 * Stand-in for the In-app Billing v3 helper IabHelper (Google Play's billing service). Written from
 * the app's caller billingManagement/boundary/IabUI. It answers unpaid: setup and every purchase
 * flow end at once with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, and no Purchase is ever made.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import br.com.cyrerex.vod.billingManagement.entity.Purchase;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Told when setup ends.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Told when a purchase flow ends; the purchase is null unless the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Always fails: the billing service is unavailable.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(unavailable());
    }

    /**
     * Always fails with no Purchase: the billing service is unavailable.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(unavailable(), null);
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
    }
}
