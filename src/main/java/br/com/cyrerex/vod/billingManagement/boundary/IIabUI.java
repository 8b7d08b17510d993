package br.com.cyrerex.vod.billingManagement.boundary;

import java.util.ArrayList;

import br.com.cyrerex.vod.billingManagement.entity.Product;

/**
 * The in-app purchase screen, as IabController and IabAdapter call it.
 */
public interface IIabUI {

    /**
     * The period of a yearly subscription, as the store's SkuDetails give it.
     */
    String ANUAL = "Anual";

    /**
     * The server's group of products sold in the app (IIabController.getProductsToSell).
     */
    int MOBILE_PRODUCTS_IDS = 1;

    /**
     * The app's licence key for Google Play billing.
     */
    String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    void showLoading();

    void startIabSetup();

    void hideAPIErrorMessage(int requestId);

    void onAPICallError(int code, int requestId);

    /**
     * Called off the main thread.
     */
    void setProductsToSellAndStartSetup(ArrayList<Product> productsToSell);

    void finishPurchasing(boolean success);

    void purchaseItem(String sku);

}
