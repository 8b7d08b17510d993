/*
 * Stand-in for the In-app Billing v3 helper's IabResult (the result of a billing operation).
 * Written from the app's caller billingManagement/boundary/IabUI.
 */
package com.android.vending.billing;

public class IabResult {

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
