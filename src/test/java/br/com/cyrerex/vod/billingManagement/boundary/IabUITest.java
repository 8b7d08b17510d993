/*
 * Each test starts a local server and points the app at it before building any screen, then waits
 * on the main looper, where Retrofit delivers answers. The tests cover buying right after login,
 * listing every product with no subscription id, and the labels of a single annual product.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.StartExample;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.boundary.IAppOnboardingUI;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.boundary.LoginUI;
import br.com.cyrerex.vod.userManagement.boundary.fragments.LoginFragment;

@RunWith(RobolectricTestRunner.class)
public class IabUITest {

    private StubServer server;

    /**
     * The API URL property must be set before activities are built. tearDown clears it and stops
     * the server so each test starts fresh.
     */
    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    public void loginToBuyOpensThePurchaseWhichListsTheProductAndEndsUnpaid() {
        // The subscription id extra makes LoginUI open the purchase after login instead of just
        // finishing.
        Intent buy = new Intent().putExtra(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT, "60283");
        LoginUI loginUI = Robolectric.buildActivity(LoginUI.class, buy).setup().get();
        Fragment login = loginUI.getSupportFragmentManager().getFragments().get(0);
        assertTrue(login instanceof LoginFragment);
        ((EditText) login.getView().findViewById(R.id.login_email_et)).setText("bruno.lima@example.com");
        ((EditText) login.getView().findViewById(R.id.login_password_et)).setText("senha123");
        // Login runs asynchronously, so the test polls until LoginUI has started an activity for
        // result.
        login.getView().findViewById(R.id.enter_rl).performClick();
        TestBackend.waitFor(() -> shadowOf(loginUI).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult purchase = shadowOf(loginUI).getNextStartedActivityForResult();
        assertEquals(IabUI.class.getName(), purchase.intent.getComponent().getClassName());
        // The IN_APP_BILLING request code is how LoginUI's result handler knows the purchase
        // screen has returned.
        assertEquals(IBottomNavigationUI.IN_APP_BILLING, purchase.requestCode);
        assertEquals("60283", purchase.intent.getStringExtra(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT));
        // LoginUI stays open while the purchase runs and finishes only once it gets a result.
        assertFalse(loginUI.isFinishing());

        // Robolectric records started intents without launching them, so IabUI is built from the
        // captured intent.
        IabUI iabUI = Robolectric.buildActivity(IabUI.class, purchase.intent).setup().get();
        RecyclerView products = (RecyclerView) iabUI.findViewById(R.id.recycler_view);
        // Both the single matching row and the billing-unavailable message arrive asynchronously,
        // so both are awaited together.
        TestBackend.waitFor(() -> products.getChildCount() == 1
                && StartExample.visibleTexts(iabUI).contains("Pagamentos pelo Google Play indisponíveis neste aparelho."));
        View row = products.getChildAt(0);
        assertEquals("Assinatura 60283", ((TextView) row.findViewById(R.id.iab_subs_title_tv)).getText().toString());
        // Prices use Brazilian formatting, with R$ and a comma before the cents.
        assertEquals("R$ 29,90", ((TextView) row.findViewById(R.id.iab_subs_price_tv)).getText().toString());
        // With Play billing unavailable, the click ends in the not-completed message and the user
        // is not made a subscriber.
        row.findViewById(R.id.cv_iab).performClick();
        TestBackend.waitFor(() -> StartExample.visibleTexts(iabUI)
                .contains("A compra não foi concluída. Sua assinatura não foi ativada."));
        assertFalse(iabUI.isFinishing());
        // assertFalse unboxes getIsSubscriber, so a logged user must exist and its flag must be a
        // non-null false.
        assertFalse(((VOD) iabUI.getApplication()).getLocalDatabaseController().getLoggedUser().getIsSubscriber());

        // Back from the purchase, the login answers success: the user is logged in, unpaid.
        shadowOf(loginUI).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled purchase makes LoginUI finish with the login success code, because the
        // login itself worked.
        assertTrue(loginUI.isFinishing());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, shadowOf(loginUI).getResultCode());
    }

    @Test
    public void withoutASubscriptionIdEveryProductIsListedCheapestFirst() {
        // A logged user is saved before the screen is built, so IabUI starts with a user in the
        // store.
        TestBackend.logAna();
        IabUI iabUI = Robolectric.buildActivity(IabUI.class).setup().get();
        RecyclerView products = (RecyclerView) iabUI.findViewById(R.id.recycler_view);
        // The adapter must hold all eight products, but getChildAt only covers rows laid out, so
        // only the first three prices are checked.
        TestBackend.waitFor(() -> products.getAdapter().getItemCount() == 8);
        // The ascending values 29,90, 39,90 and 238,80 show the list is sorted cheapest first.
        String[] prices = {"R$ 29,90", "R$ 39,90", "R$ 238,80"};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], ((TextView) products.getChildAt(i).findViewById(R.id.iab_subs_price_tv)).getText().toString());
        }
    }

    @Test
    public void aMedicinaAnnualProductIsListedWithTheYearlyLabels() {
        Intent buy = new Intent().putExtra(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT, "60300");
        IabUI iabUI = Robolectric.buildActivity(IabUI.class, buy).setup().get();
        TestBackend.waitFor(() -> ((RecyclerView) iabUI.findViewById(R.id.recycler_view)).getChildCount() == 1);
        // containsAll checks that each label is shown, not the order they appear in.
        assertTrue(StartExample.visibleTexts(iabUI).containsAll(Arrays.asList("Assinatura 60300", "R$ 358,80", "por ano", "30 dias grátis")));
    }
}
