/*
 * Bridges the in-app billing UI and the backend API. startSetup asks the UI to begin billing
 * setup. getProductsToSell fetches products, optionally keeps only the one to be bought, sorts
 * them by value on a background thread and hands them to the UI. hasSubscribed reports a finished
 * purchase and tells the UI whether the API accepted it. Both network calls are asynchronous
 * Retrofit calls tagged with a request id (524 for products, 513 for the purchase report), which
 * is passed to every error and hide-error callback, and failures go through sendFailureMessageToUI
 * to pick an error code.
 */
package br.com.cyrerex.vod.billingManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.billingManagement.boundary.IIabUI;
import br.com.cyrerex.vod.billingManagement.entity.Product;
import br.com.cyrerex.vod.billingManagement.entity.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class IabController implements IIabController {

    /**
     * API client whose calls return Retrofit Call objects; both are enqueued here, so results
     * always arrive later through callbacks.
     */
    private APICyrerex apiCyrerexUser;
    /**
     * May be null or swapped by setIabUI at any time; every callback re-reads and null-checks it,
     * so clearing it silences responses that arrive later.
     */
    private IIabUI iabUI;

    public IabController(IIabUI iabUI, APICyrerex apiCyrerexUser) {
        this.apiCyrerexUser = apiCyrerexUser;
        this.iabUI = iabUI;
    }

    @Override
    public void startSetup() {
        // Without a UI nothing happens, not even the billing setup.
        if (iabUI != null) {
            iabUI.showLoading();
            iabUI.startIabSetup();
        }
    }

    @Override
    public void setIabUI(IIabUI iabUI) {
        this.iabUI = iabUI;
    }

    /**
     * Get Products (Subscriptions) that can be sold to user.
     * @param mobileProductsIds
     */
    @Override
    public void getProductsToSell(final Integer mobileProductsIds, final String subscriptionIdToBeBought) {
        if (iabUI != null) {
            iabUI.showLoading();
        }

        // The response and failure callbacks arrive later; request id 524 ties their error reports
        // to this call.
        apiCyrerexUser.getProductsToSell(mobileProductsIds).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(final Response<List<Product>> response, Retrofit retrofit) {
                if (iabUI != null) {
                    // Clears any earlier error for this request before the new response is judged.
                    iabUI.hideAPIErrorMessage(524);
                }
                // Needs a successful response with a non-null body; anything else, including an
                // HTTP error status, is reported as code 502.
                if (response != null && response.isSuccess() && response.body() != null) {
                    // Filtering and sorting run on a separate thread, and the UI callback at the
                    // end is also made from that thread.
                    final Thread getProductsToSellThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Product> products = (ArrayList<Product>) response.body();
                            // This safely tries to remove products not matching subscriptionIdToBeBought.
                            try {
                                // Null keeps every product; otherwise only products whose id,
                                // turned into text, equals the wanted id survive. Example: ids
                                // 60283 and 60297 with "60297" leave just 60297, and an id that
                                // matches nothing leaves an empty list, which is still sorted and
                                // sent.
                                if (null != subscriptionIdToBeBought) {
                                    for (Iterator<Product> iter = products.iterator(); iter.hasNext(); ) {
                                        Product product = iter.next();
                                        if (!String.valueOf(product.getId()).equals(subscriptionIdToBeBought)) {
                                            iter.remove();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Sort products list based on their value.
                            Collections.sort(products, new Comparator<Product>() {
                                @Override
                                public int compare(Product lhs, Product rhs) {
                                    // Ascending by value: values 29.9 and 19.9 order as 19.9 then
                                    // 29.9; if either value is null the pair counts as equal.
                                    int returnValue = 0;
                                    Float lhsValue = lhs.getValue();
                                    Float rhsValue = rhs.getValue();
                                    if (lhsValue != null && rhsValue != null) {
                                        returnValue = lhsValue.compareTo(rhsValue);
                                    }
                                    return returnValue;
                                }
                            });
                            // Reads the field once so the null check and the call use the same UI
                            // even if setIabUI runs meanwhile.
                            final IIabUI ui = iabUI;
                            if (ui != null) {
                                ui.setProductsToSellAndStartSetup(products);
                            }
                        }
                    });
                    getProductsToSellThread.start();

                } else {
                    if (iabUI != null) {
                        iabUI.onAPICallError(502, 524);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network or parse failure is turned into an error code for request 524.
                sendFailureMessageToUI(t, 524);
            }
        });
    }

    /**
     * Once the user has subscribed and made the purchase it's time to let
     * Cyrerex API know about it.
     *
     * @param purchaseJustMade
     */
    @Override
    public void hasSubscribed(Long user_id, Purchase purchaseJustMade) {
        if (null != iabUI) {
            iabUI.showLoading();
        }
        // Reports the purchase for this user under request id 513.
        apiCyrerexUser.hasSubscribed(user_id, purchaseJustMade).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(final Response<Void> response, Retrofit retrofit) {

                if (iabUI != null) {
                    iabUI.hideAPIErrorMessage(513);
                }

                // Any response, successful or not, ends the purchase flow with its success flag;
                // only a missing response counts as an API error.
                if (response != null) {
                    if (iabUI != null) {
                        iabUI.finishPurchasing(response.isSuccess());
                    }
                } else {
                    if (iabUI != null) {
                        iabUI.onAPICallError(502, 513);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sendFailureMessageToUI(t, 513);
            }
        });
    }

    /**
     * Picks an error code for a failed call. The message is checked first for a timeout (501), an
     * unresolvable host (500) and a connection failure (502), then toString for
     * JsonSyntaxException (502) and SocketTimeout (501); anything else, or a null throwable, gives
     * 502. The checks run in that order, so a message containing both "timeout" and "Failed to
     * connect" yields 501. Example: the message "Unable to resolve host api" gives
     * onAPICallError(500, requestId).
     */
    private void sendFailureMessageToUI(Throwable t, int requestId) {
        String exception = null;
        String message = null;

        if (null != t) {
            if (null != t.toString()) {
                exception = t.toString();
            }
            if (null != t.getMessage()) {
                message = t.getMessage();
            }

            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))) {
                if (iabUI != null) {
                    iabUI.onAPICallError(501, requestId);
                }
            } else if (message != null && message.contains("Unable to resolve host")) {
                if (iabUI != null) {
                    iabUI.onAPICallError(500, requestId);
                }
            } else if (message != null && message.contains("Failed to connect")) {
                if (iabUI != null) {
                    iabUI.onAPICallError(502, requestId);
                }
            } else if (exception != null && exception.contains("JsonSyntaxException")) {
                if (iabUI != null) {
                    iabUI.onAPICallError(502, requestId);
                }
            } else if (exception != null && exception.contains("SocketTimeout")) {
                if (iabUI != null) {
                    iabUI.onAPICallError(501, requestId);
                }
            } else {
                if (iabUI != null) {
                    iabUI.onAPICallError(502, requestId);
                }
            }
        } else {
            if (iabUI != null) {
                iabUI.onAPICallError(502, requestId);
            }
        }

    }
}
