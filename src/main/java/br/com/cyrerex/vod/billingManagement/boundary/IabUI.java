package br.com.cyrerex.vod.billingManagement.boundary;

import android.support.v7.app.AppCompatActivity;
import br.com.cyrerex.vod.billingManagement.entity.Product;
import java.util.ArrayList;

/**
 * The in-app purchase screen.
 */
public class IabUI extends AppCompatActivity implements IIabUI {

    @Override
    public void showLoading() {
    }

    @Override
    public void startIabSetup() {
    }

    @Override
    public void hideAPIErrorMessage(int requestId) {
    }

    @Override
    public void onAPICallError(int code, int requestId) {
    }

    @Override
    public void setProductsToSellAndStartSetup(ArrayList<Product> productsToSell) {
    }

    @Override
    public void finishPurchasing(boolean success) {
    }

    @Override
    public void purchaseItem(String sku) {
    }
}
