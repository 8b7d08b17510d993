/*
 * Runs the login and sign-up screen. It builds a LoginController over two Retrofit services and
 * the local database, hosts the two tab fragments, and turns their requests into User objects for
 * the controller. While a request runs, a full overlay is shown. The controller answers through
 * onLoginError, onLoginSuccess or onUpdateAccountPasswordSent, and each posts to a main-thread
 * Handler that hides the overlay and updates the screen. A success reports analytics events and
 * then either opens the purchase screen or finishes. onDestroy detaches the screen from the
 * controller and drops pending posts.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.socialsignin.SocialSignIn;

import java.util.HashMap;
import java.util.Map;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.controller.AnalyticsController;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;
import br.com.cyrerex.vod.billingManagement.boundary.IabUI;
import br.com.cyrerex.vod.contentManagement.boundary.IAppOnboardingUI;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.WebViewUI;
import br.com.cyrerex.vod.userManagement.boundary.fragments.LoginFragment;
import br.com.cyrerex.vod.userManagement.boundary.fragments.SignupFragment;
import br.com.cyrerex.vod.userManagement.controller.ILoginController;
import br.com.cyrerex.vod.userManagement.controller.LoginController;
import br.com.cyrerex.vod.userManagement.entity.Profile;
import br.com.cyrerex.vod.userManagement.entity.User;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The login and sign-up screen: LoginFragment and SignupFragment in two tabs. Answers
 * LOGIN_OR_SIGNUP_SUCCESS once the user is saved and made known to analytics; with
 * SUBSCRIPTION_ID_TO_BE_BOUGHT it first opens the purchase screen.
 */
public class LoginUI extends AppCompatActivity implements ILoginUI {

    /**
     * Built once in onCreate; every request from the fragments goes through it, and onDestroy
     * hands it null in place of this screen.
     */
    private ILoginController loginController;
    private Handler handler;
    /**
     * Shown just before each controller request and hidden by every answer; it is also the view
     * that Snackbar messages anchor to.
     */
    private RelativeLayout alternative_layout;
    /**
     * Set in onAttachFragment, so it stays null until the login tab has been attached;
     * updateAccountPassword reads the e-mail field from its view.
     */
    private LoginFragment loginFragment;
    /**
     * Null unless the starting intent carried SUBSCRIPTION_ID_TO_BE_BOUGHT; when it is set, a
     * successful login opens the purchase screen before answering.
     */
    private String subscriptionIdToBeBought;
    private Analytics analytics;
    // LOGIN_EVENT or REGISTER_EVENT, by the way the user last tried to enter
    private String loginEvent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ui);
        // Controller answers arrive on any thread and are posted here.
        handler = new Handler();
        // Pairs the Google tracker from the application with a Mixpanel instance; onLoginSuccess
        // sends its events through it.
        analytics = new AnalyticsController(((VOD) getApplication()).getGoogleTracker(), MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN"));
        // Two Retrofit clients share the Gson converter and the APICyrerex interface but differ in
        // base URL, so the controller gets two services of the same interface aimed at separate
        // servers.
        Retrofit retrofitUser = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://auth.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        loginController = new LoginController(this, retrofitUser.create(APICyrerex.class),
                retrofitChimera.create(APICyrerex.class), ((VOD) getApplication()).getLocalDatabaseController());
        // getExtras returns null when the intent carries no extras, which leaves
        // subscriptionIdToBeBought null so that a success finishes at once.
        if (getIntent().getExtras() != null) {
            subscriptionIdToBeBought = getIntent().getExtras().getString(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT);
        }
        initUI();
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
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter asks getItem only for pages the fragment manager does not already
        // hold, so fragments restored after recreation skip getItem and are wired through
        // onAttachFragment instead.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the login tab and page 1 the sign-up tab; getCount and getPageTitle
                // follow the same order.
                return position == 0 ? new LoginFragment() : new SignupFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.login_ui_enter : R.string.signup_ui_enter);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /**
     * Hands this screen to both fragments, also when they are restored.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoginFragment) {
            loginFragment = (LoginFragment) fragment;
            loginFragment.setLoginUI(this);
        } else if (fragment instanceof SignupFragment) {
            ((SignupFragment) fragment).setLoginUI(this);
        }
    }

    @Override
    public void googleLogin() {
        externalLogin(SocialSignIn.GOOGLE);
    }

    @Override
    public void facebookLogin() {
        externalLogin(SocialSignIn.FACEBOOK);
    }

    /**
     * The provider's e-mail and token become a User whose access token is the provider token; the
     * overlay appears only on success, so the error branch has none to hide.
     */
    private void externalLogin(String provider) {
        SocialSignIn.signIn(this, provider, new SocialSignIn.Callback() {
            @Override
            public void onSuccess(String email, String providerToken) {
                User user = new User();
                user.setEmail(email);
                user.setAccessToken(providerToken);
                alternative_layout.setVisibility(View.VISIBLE);
                // Set before the controller call so that onLoginSuccess reports this attempt as a
                // login.
                loginEvent = Analytics.LOGIN_EVENT;
                loginController.loginWithExternalAccount(user);
            }

            @Override
            public void onError(String provider) {
                showMessage(getString(R.string.login_ui_error_external, provider));
            }
        });
    }

    @Override
    public void emailLogin(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        alternative_layout.setVisibility(View.VISIBLE);
        loginEvent = Analytics.LOGIN_EVENT;
        loginController.emailLogin(user);
    }

    @Override
    public void emailSignup(String email, String phone, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        Profile profile = new Profile();
        profile.setPhoneNumber(phone);
        // The phone travels inside a Profile attached to the user; sign-up is the only request
        // here that sets one.
        user.setProfile(profile);
        alternative_layout.setVisibility(View.VISIBLE);
        // Marks the attempt as a registration, so a later success is reported as REGISTER_EVENT
        // rather than LOGIN_EVENT.
        loginEvent = Analytics.REGISTER_EVENT;
        loginController.emailSignup(user);
    }

    @Override
    public void onLoginError(final int errorCode) {
        // Posting keeps view work on the main thread however the controller calls back. Codes map
        // to messages one by one: 409 shows the e-mail-taken text, 501 the timeout text, and any
        // unlisted code such as 503 falls to the generic server error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hidden first, since every code ends the pending request; for 602 from
                // updateAccountPassword the overlay was never shown, and hiding it changes
                // nothing.
                alternative_layout.setVisibility(View.GONE);
                int messageId;
                if (errorCode == 600) {
                    messageId = R.string.login_ui_error_short_password;
                } else if (errorCode == 601) {
                    messageId = R.string.login_ui_error_phone;
                } else if (errorCode == 602) {
                    messageId = R.string.login_ui_error_email;
                } else if (errorCode == 623) {
                    messageId = R.string.login_ui_error_passwords_differ;
                } else if (errorCode == 401) {
                    messageId = R.string.login_ui_error_wrong_password;
                } else if (errorCode == 404) {
                    messageId = R.string.login_ui_error_unknown_email;
                } else if (errorCode == 409) {
                    messageId = R.string.login_ui_error_email_taken;
                } else if (errorCode == 500) {
                    messageId = R.string.start_no_connection;
                } else if (errorCode == 501) {
                    messageId = R.string.start_timeout;
                } else {
                    messageId = R.string.server_error;
                }
                showMessage(getString(messageId));
            }
        });
    }

    /**
     * Logs the event, identifies the user to Mixpanel and Intercom, then goes on to the purchase
     * screen when a subscription is to be bought, else answers at once.
     */
    @Override
    public void onLoginSuccess(final User user) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                // All the reporting sits in one try. An exception, such as NameNotFoundException
                // from getPackageInfo, skips the remaining reporting calls but never stops the
                // navigation below.
                try {
                    Map<String, Object> properties = new HashMap<>();
                    // The same property map goes to both the analytics controller and AppsFlyer,
                    // under the event name chosen by the attempt.
                    properties.put(Analytics.EVENT_KEY_SUBSCRIBER, user.getIsSubscriber());
                    properties.put(Analytics.EVENT_KEY_OPERATING_SYSTEM, Analytics.EVENT_VALUE_OPERATING_SYSTEM);
                    properties.put(Analytics.EVENT_KEY_APP_VERSION, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                    analytics.sendAnalyticsEvent(new AnalyticsEvent(loginEvent, properties));
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), loginEvent, properties);
                    analytics.mixpanelPeopleIdentify(user.getId());
                    analytics.mixpanelPeopleSet(user);
                    analytics.intercomRegisterIdentifiedUser(user.getId(), user.getName(), user.getEmail(),
                            user.getIsSubscriber(), user.getSubscriptionName());
                } catch (Exception e) {
                }
                // Login comes first and purchase second: IabUI is started only now that the user
                // is logged in, and it receives the same subscription id.
                if (subscriptionIdToBeBought != null) {
                    Intent intent = new Intent(LoginUI.this, IabUI.class);
                    intent.putExtra(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT, subscriptionIdToBeBought);
                    // IN_APP_BILLING is the request code that onActivityResult waits for before it
                    // finishes this screen.
                    startActivityForResult(intent, IBottomNavigationUI.IN_APP_BILLING);
                } else {
                    setResult(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is logged in whether or not the purchase went through.
        if (requestCode == IBottomNavigationUI.IN_APP_BILLING) {
            // Results under any other request code leave this screen open.
            setResult(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS);
            finish();
        }
    }

    @Override
    public void onUpdateAccountPasswordSent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                showMessage(getString(R.string.login_ui_password_sent));
            }
        });
    }

    /**
     * Asks for a new password for the e-mail typed in the login tab.
     */
    @Override
    public void updateAccountPassword() {
        // Reads the e-mail straight from the login tab's view, so it needs loginFragment attached
        // and its view created.
        EditText login_email_et = (EditText) loginFragment.getView().findViewById(R.id.login_email_et);
        String email = login_email_et.getText().toString();
        // Only a string that Patterns.EMAIL_ADDRESS fully matches is sent; "user@", for example,
        // fails and shows the invalid e-mail message through code 602 without showing the overlay.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            User user = new User();
            user.setEmail(email);
            alternative_layout.setVisibility(View.VISIBLE);
            loginController.generateTokenToUpdateAccountPassword(user);
        } else {
            onLoginError(602);
        }
    }

    @Override
    public void openTerms() {
        // WebViewUI receives the page title and address as extras under the keys "title" and
        // "url".
        Intent intent = new Intent(this, WebViewUI.class);
        intent.putExtra("title", getString(R.string.terms_ui_title));
        intent.putExtra("url", "http://vod.example/sobre/termos-de-uso");
        startActivity(intent);
    }

    private void showMessage(String message) {
        // Anchored to the overlay layout so the message appears on this screen; the bar gets the
        // black_transparent_snackbar background and white text.
        Snackbar snackbar = Snackbar.make(alternative_layout, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(getResources().getColor(R.color.black_transparent_snackbar));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    protected void onDestroy() {
        // The controller is given null in place of this screen first. Then pending posted answers
        // are dropped, so none of them touches the views of a destroyed activity.
        loginController.setLoginUI(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
