/*
 * Runs the purchase screen in a fixed order. onCreate builds the IabController over a Retrofit
 * APICyrerex and calls its startSetup. startIabSetup asks the controller for the products, and
 * their arrival in setProductsToSellAndStartSetup fills the list and only then starts Google Play
 * billing setup. A tapped product goes through purchaseItem, whose completed purchase is sent to
 * the server with hasSubscribed, and the server's verdict arrives as finishPurchasing. Controller
 * callbacks are posted through the handler to the main thread. The products map links the SKU
 * bought back to its value for the purchase event.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.controller.AnalyticsController;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.billingManagement.boundary.adapters.IabAdapter;
import br.com.cyrerex.vod.billingManagement.controller.IIabController;
import br.com.cyrerex.vod.billingManagement.controller.IabController;
import br.com.cyrerex.vod.billingManagement.entity.Product;
import br.com.cyrerex.vod.billingManagement.entity.Purchase;
import br.com.cyrerex.vod.billingManagement.entity.SkuDetails;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.userManagement.entity.User;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The in-app purchase screen: the server's products (only SUBSCRIPTION_ID_TO_BE_BOUGHT when given)
 * bought through Google Play billing; a purchase made is reported to the server for the logged
 * user, and one the server confirmed to analytics.
 */
public class IabUI extends AppCompatActivity implements IIabUI {

    private IIabController iabController;
    private IabHelper iabHelper;
    private IabAdapter iabAdapter;
    private RelativeLayout alternative_layout;
    private Snackbar messageSnackBar;
    private Handler handler;
    private User user;
    /**
     * Null when the screen is opened without the extra; it is passed as it is to
     * getProductsToSell.
     */
    private String subscriptionIdToBeBought;
    private Analytics analytics;
    /**
     * The product for each SKU string, which is its id as text, filled when the list arrives.
     * finishPurchasing looks the bought SKU up here for its value.
     */
    private final HashMap<String, Product> products = new HashMap<>();
    /**
     * The SKU last passed to purchaseItem. finishPurchasing reads this single field, so it reports
     * whichever purchase was started last.
     */
    private String skuBought;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iab_ui);
        // Controller answers arrive on any thread and are posted here.
        handler = new Handler();
        // Each screen builds its own AnalyticsController on the application's shared Google
        // Analytics tracker.
        analytics = new AnalyticsController(((VOD) getApplication()).getGoogleTracker(), MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN"));
        // Read once at creation. purchaseItem's success path uses its id, so a logged user is a
        // precondition of buying.
        user = ((VOD) getApplication()).getLocalDatabaseController().getLoggedUser();
        if (getIntent().getExtras() != null) {
            subscriptionIdToBeBought = getIntent().getExtras().getString(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT);
        }
        // GsonConverterFactory maps the JSON bodies to and from Product, Purchase and the other
        // entities.
        Retrofit retrofitUser = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        iabController = new IabController(this, retrofitUser.create(APICyrerex.class));
        // The helper stays idle until startSetup is called, which happens only after the products
        // have arrived.
        iabHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
        initUI();
        iabController.startSetup();
    }

    private void initUI() {
        Typeface circularStdBlack = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Black.otf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(circularStdBlack);
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        iabAdapter = new IabAdapter(this, this);
        recycler_view.setAdapter(iabAdapter);
    }

    @Override
    public void showLoading() {
        // Posted because the controller may call from a worker thread, and views must be touched
        // on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the products first; billing setup starts once they arrive.
     */
    @Override
    public void startIabSetup() {
        // MOBILE_PRODUCTS_IDS selects the server's product group, and the optional subscription id
        // goes along with it.
        iabController.getProductsToSell(MOBILE_PRODUCTS_IDS, subscriptionIdToBeBought);
    }

    @Override
    public void hideAPIErrorMessage(int requestId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageSnackBar != null) {
                    messageSnackBar.dismiss();
                }
            }
        });
    }

    @Override
    public void onAPICallError(final int code, int requestId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                // A code of 500 shows the no-connection text, 501 the timeout text, and any other
                // code the generic server error. requestId plays no part in the choice.
                showMessage(code == 500 ? R.string.start_no_connection
                        : code == 501 ? R.string.start_timeout : R.string.server_error);
            }
        });
    }

    /**
     * Lists each product by its id, price and period, then sets billing up.
     */
    @Override
    public void setProductsToSellAndStartSetup(final ArrayList<Product> productsToSell) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                for (Product product : productsToSell) {
                    SkuDetails skuDetails = new SkuDetails();
                    // The product id as text, so id 12 gives "12". The same string is the key in
                    // products and later goes to launchPurchaseFlow.
                    skuDetails.setSku(String.valueOf(product.getId()));
                    skuDetails.setTitle(getString(R.string.iab_ui_product_title, skuDetails.getSku()));
                    // The fixed pt-BR locale gives a comma decimal separator whatever the device
                    // language, so a value of 29.9 shows as "R$ 29,90".
                    skuDetails.setPrice(String.format(new Locale("pt", "BR"), "R$ %.2f", product.getValue()));
                    skuDetails.setPeriod(product.getPeriod());
                    // A repeated id replaces the earlier product in the map.
                    products.put(skuDetails.getSku(), product);
                    iabAdapter.addProductToSell(skuDetails);
                }
                iabAdapter.notifyDataSetChanged();
                // Setup starts only after the list is filled. A failed setup shows a message and
                // leaves the rows listed.
                iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            showMessage(R.string.iab_ui_billing_unavailable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Success closes the screen; a purchase the server didn't confirm shows the failure.
     */
    @Override
    public void finishPurchasing(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                if (success) {
                    // The value is looked up under skuBought in products, so the SKU must be one
                    // the list put there. The title reuses the row's string resource, and the
                    // segment is null.
                    analytics.sendPurchaseEvent(products.get(skuBought).getValue(), getString(R.string.iab_ui_product_title, skuBought), skuBought, null, true);
                    // The result goes back to the opener. BottomNavigationUI re-checks the
                    // subscription and courses on any return from this screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMessage(R.string.iab_ui_purchase_failed);
                }
            }
        });
    }

    /**
     * A purchase made goes to the server for the logged user; none made shows the failure.
     */
    @Override
    public void purchaseItem(String sku) {
        // Stored before launching, because finishPurchasing arrives only after the server round
        // trip and needs to know what was bought.
        skuBought = sku;
        // IN_APP_BILLING doubles as the purchase flow's request code, and the final empty string
        // is the developer payload.
        iabHelper.launchPurchaseFlow(this, sku, IBottomNavigationUI.IN_APP_BILLING,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isSuccess() && purchase != null) {
                            // A store success is not final: the server decides, and the controller
                            // answers through finishPurchasing.
                            iabController.hasSubscribed(user.getId(), purchase);
                        } else {
                            showMessage(R.string.iab_ui_purchase_failed);
                        }
                    }
                }, "");
    }

    private void showMessage(int messageId) {
        // An indefinite snackbar stays until it is dismissed. Only the newest one is kept in
        // messageSnackBar, and that is the one hideAPIErrorMessage dismisses.
        messageSnackBar = Snackbar.make(alternative_layout, messageId, Snackbar.LENGTH_INDEFINITE);
        View view = messageSnackBar.getView();
        view.setBackgroundColor(getResources().getColor(R.color.black_transparent_snackbar));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        messageSnackBar.show();
    }

    @Override
    protected void onDestroy() {
        // Detaches the screen from the controller and drops posted callbacks, so a late answer
        // neither reaches nor runs against a destroyed activity.
        iabController.setIabUI(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
