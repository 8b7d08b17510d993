/*
 * Shows the plans for the objective that ObjectiveUI stored in default shared preferences, colored
 * with that objective's background and titled with its name. onCreate reads the stored objective
 * and the optional CALL_FOR_IAB extra, builds the views and logs an open event. It then asks the
 * controller for that objective id's plans, which showLoading and showPlans draw. buySubscription
 * starts LoginUI for a chosen subscription id. CALL_FOR_IAB switches to a mode that hides the
 * decline link, renames the tracked events and answers a successful login with GO_TO_IAB instead
 * of LOGIN_OR_SIGNUP_SUCCESS. The decline link opens CallForFreeClassesUI, and a
 * GO_TO_FREE_CLASSES result from it is reported as LOGIN_OR_SIGNUP_SUCCESS.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.controller.AnalyticsController;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.billingManagement.boundary.adapters.PlanAdapter;
import br.com.cyrerex.vod.billingManagement.controller.IPlanController;
import br.com.cyrerex.vod.billingManagement.controller.PlanController;
import br.com.cyrerex.vod.billingManagement.entity.Plan;
import br.com.cyrerex.vod.contentManagement.boundary.BottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.CallForFreeClassesUI;
import br.com.cyrerex.vod.contentManagement.boundary.IAppOnboardingUI;
import br.com.cyrerex.vod.userManagement.boundary.LoginUI;

import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class PlanUI extends AppCompatActivity implements IPlanUI {

    private PlanAdapter planAdapter;
    private IPlanController planController;
    private RelativeLayout alternative_layout;
    private Analytics analytics;

    /**
     * Copied from preferences in onCreate; each falls back to an empty string when the key was
     * never written.
     */
    private String objectiveId;
    private String objectiveTitle;
    private String objectiveBgColor;

    private SharedPreferences prefs;
    /**
     * True only when the starting intent carries CALL_FOR_IAB set to true; it is read once in
     * onCreate before initUI, which depends on it.
     */
    private boolean callForIAB = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_ui);
        analytics = new AnalyticsController(((VOD) getApplication()).getGoogleTracker(), MixpanelAPI.getInstance(
                this,"YOUR_MIXPANEL_TOKEN"));
        planController = new PlanController(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        objectiveId = prefs.getString(IObjectiveUI.OBJECTIVE_ID, "");
        objectiveTitle = prefs.getString(IObjectiveUI.OBJECTIVE_TITLE, "");
        objectiveBgColor = prefs.getString(IObjectiveUI.OBJECTIVE_BG_COLOR, "");
        // A missing intent or extras bundle leaves callForIAB false, which is the plain plans
        // mode.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                callForIAB = bundle.getBoolean(CALL_FOR_IAB, false);
            }
        }
        // Must follow the preference reads and the CALL_FOR_IAB check, since initUI parses
        // objectiveBgColor, shows objectiveTitle and hides the decline link according to
        // callForIAB.
        initUI();
        // Best-effort tracking, where any exception is swallowed; the event name follows the mode,
        // Free-Class-Buy-Open in IAB mode and Plans-Open otherwise.
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("gt_Subscriber", false);
            properties.put("gt_OS", "Android");
            String versionName = "undefined";
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }catch(PackageManager.NameNotFoundException e){
                ;
            }
            properties.put("gt_App-Version", versionName);
            if (callForIAB) {
                analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Free-Class-Buy-Open", properties));
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                        "App-Event-Free-Class-Buy-Open", properties);
            }else {
                analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Plans-Open", properties));
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                        "App-Event-Plans-Open", properties);
            }
        }catch(Exception e){
            ;
        }
        // Plans are requested for the stored objective id only after the views exist, because
        // showLoading and showPlans touch them directly.
        loadPlans(objectiveId);
    }

    /**
     * Builds the toolbar and gives the toolbar, content area and status bar the objective's color,
     * then sets up the plan list and the cancel notice and wires the decline link.
     */
    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Book.otf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int black_video_title;
        if (Build.VERSION.SDK_INT >= 23) {
            black_video_title = getResources().getColor(R.color.black_video_title, null);
        }else {
            black_video_title = getResources().getColor(R.color.black_video_title);
        }
        toolbar.getNavigationIcon().setColorFilter(black_video_title, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color and throws
        // IllegalArgumentException for anything else; for example "#FF8800" yields the opaque int
        // 0xFFFF8800, which then colors the toolbar, the content area and the status bar alike.
        int backGroundColor = Color.parseColor(objectiveBgColor);
        toolbar.setBackgroundColor(backGroundColor);
        RelativeLayout content_rl = (RelativeLayout) findViewById(R.id.content_rl);
        content_rl.setBackgroundColor(backGroundColor);
        setStatusBarColor(backGroundColor);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(circularStdBold);
        title.setText(objectiveTitle);
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
        // The empty listener makes the loading cover consume taps, so the plan list beneath cannot
        // be used while it is showing.
        alternative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DO NOTHING
            }
        });

        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        // Plans scroll horizontally, and each insert plays a one-second slide-up animation with a
        // slight overshoot.
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(
                PlanUI.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view.getItemAnimator().setAddDuration(1000);
        planAdapter = new PlanAdapter(this, this);
        recycler_view.setAdapter(planAdapter);
        int seven_days;
        if (Build.VERSION.SDK_INT >= 23) {
            seven_days = getResources().getColor(R.color.seven_days, null);
        } else {
            seven_days = getResources().getColor(R.color.seven_days);
        }
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        // Characters 51 through 69 (the end offset 70 is exclusive) get both bold style and the
        // seven_days color. These offsets are fixed, so the cancel_period string in every
        // translation must keep the intended words at that position and be at least 70 characters
        // long, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder cancel_period = new SpannableStringBuilder(getString(R.string.cancel_period));
        cancel_period.setSpan(new StyleSpan(Typeface.BOLD), 51, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancel_period.setSpan(new ForegroundColorSpan(seven_days), 51, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancel_tv.setText(cancel_period);
        cancel_tv.setTypeface(circularStdBook);
        TextView dont_want_tv = (TextView) findViewById(R.id.dont_want_tv);
        dont_want_tv.setTypeface(circularStdBold);
        // Opens the free classes screen first and then tracks Plan-Dont-Want; a tracking failure
        // is swallowed and does not undo the navigation.
        dont_want_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCallForFreeClasses();
                try {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("gt_Subscriber", false);
                    properties.put("gt_OS", "Android");
                    String versionName = "undefined";
                    try {
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    }catch(PackageManager.NameNotFoundException e){
                        ;
                    }
                    properties.put("gt_App-Version", versionName);
                    analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Plan-Dont-Want", properties));
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                            "App-Event-Plan-Dont-Want", properties);
                }catch(Exception e){
                    ;
                }
            }
        });
        // In IAB mode the decline link is gone, so the CALL_FOR_FREE_CLASSES request is made only
        // in plain mode.
        if (callForIAB) {
            dont_want_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Its result is read in onActivityResult under CALL_FOR_FREE_CLASSES.
     */
    private void goToCallForFreeClasses() {
        Intent intent = new Intent(this, CallForFreeClassesUI.class);
        startActivityForResult(intent, CALL_FOR_FREE_CLASSES);
    }

    /**
     * Same behavior as ObjectiveUI.setStatusBarColor: it acts only from Lollipop on, and the shade
     * comes from BottomNavigationUI.getStatusBarColor.
     */
    private void setStatusBarColor(int backGroundColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(BottomNavigationUI.getStatusBarColor(backGroundColor));
        }
    }

    /**
     * Skips loading when no controller exists, instead of throwing.
     */
    private void loadPlans(String objectiveId) {
        if (planController != null) {
            planController.loadPlans(objectiveId);
        }
    }

    @Override
    protected void onDestroy() {
        if (planController != null) {
            // Drops the controller's reference to this activity before teardown.
            planController.setPlanUI(null);
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Shown until showPlans hides it.
        alternative_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlans(ArrayList<Plan> planList) {
        // A null list still hides the loading cover and leaves the list empty.
        alternative_layout.setVisibility(View.GONE);
        if (planList != null) {
            for (int i = 0; i < planList.size(); i++) {
                Plan plan = planList.get(i);
                // Index i is reported as the insert position, which matches the adapter while it
                // starts empty; notifying one item at a time plays the add animation for each
                // plan.
                planAdapter.addPlan(plan);
                planAdapter.notifyItemInserted(i);
            }
        }
    }

    @Override
    public void buySubscription(String subscriptionIdToBeBought) {
        // LoginUI receives the subscription id under SUBSCRIPTION_ID_TO_BE_BOUGHT, and its answer
        // arrives under request code LOGIN_OR_SIGNUP. Tracking runs after the activity starts, and a
        // failure there is ignored.
        Intent intent = new Intent(this, LoginUI.class);
        Bundle bundle = new Bundle();
        bundle.putString(SUBSCRIPTION_ID_TO_BE_BOUGHT, subscriptionIdToBeBought);
        intent.putExtras(bundle);
        startActivityForResult(intent, IAppOnboardingUI.LOGIN_OR_SIGNUP);
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("gt_Subscriber", false);
            properties.put("gt_OS", "Android");
            String versionName = "undefined";
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }catch(PackageManager.NameNotFoundException e){
                ;
            }
            properties.put("gt_App-Version", versionName);
            // The subscription id is added only to the purchase event, and the event name again
            // follows the mode, Free-Class-Buy-Subs or Plan-Buy-Subs.
            properties.put("gt_SubscriptionId", subscriptionIdToBeBought);
            if (callForIAB) {
                analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Free-Class-Buy-Subs", properties));
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                        "App-Event-Free-Class-Buy-Subs", properties);
            }else {
                analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Plan-Buy-Subs", properties));
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                        "App-Event-Plan-Buy-Subs", properties);
            }
        }catch(Exception e){
            ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //BUY SUBSCRIPTION
        if (requestCode == IAppOnboardingUI.LOGIN_OR_SIGNUP) {
            // A LOGIN_OR_SIGNUP_SUCCESS result from LoginUI closes this screen. It returns GO_TO_IAB
            // in IAB mode and LOGIN_OR_SIGNUP_SUCCESS otherwise.
            if (resultCode == IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS) {
                if (callForIAB) {
                    setResult(GO_TO_IAB);
                }else {
                    setResult(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS);
                }
                finish();
            }
        }
        //CALL FOR FREE CLASSES
        else if(requestCode == CALL_FOR_FREE_CLASSES) {
            // GO_TO_FREE_CLASSES from CallForFreeClassesUI is passed to the caller as
            // LOGIN_OR_SIGNUP_SUCCESS. Any other result keeps this screen open.
            if(resultCode == GO_TO_FREE_CLASSES) {
                setResult(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS);
                finish();
            }
        }
    }
}
