/*
 * Shows the objectives in a grid, with a horizontal details list over the same objectives that can
 * be laid on top, and hands a chosen objective on to the plan screen. onCreate builds the views,
 * sends an open event to analytics and then asks the controller to load. showLoading and
 * showObjectives are the callbacks that draw that load. openPlansUI stores the objective in
 * default shared preferences, where PlanUI reads it back, and starts PlanUI for a result. A
 * login-or-signup success that comes back from PlanUI is passed on to this screen's caller, and
 * this screen then closes.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.controller.AnalyticsController;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.billingManagement.boundary.adapters.ObjectiveAdapter;
import br.com.cyrerex.vod.billingManagement.boundary.adapters.ObjectiveDetailsAdapter;
import br.com.cyrerex.vod.billingManagement.controller.IObjectiveController;
import br.com.cyrerex.vod.billingManagement.controller.ObjectiveController;
import br.com.cyrerex.vod.billingManagement.entity.Objective;
import br.com.cyrerex.vod.contentManagement.boundary.BottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.IAppOnboardingUI;

import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class ObjectiveUI extends AppCompatActivity implements IObjectiveUI {

    /**
     * Grid of objectives, fed in the same order as objectiveDetailsAdapter so that a grid position
     * also indexes the details list.
     */
    private ObjectiveAdapter objectiveAdapter;
    private ObjectiveDetailsAdapter objectiveDetailsAdapter;
    private IObjectiveController objectiveController;
    /**
     * alternative_layout is the loading cover shown by showLoading; obj_details_rl is the details
     * overlay opened by openObjectiveDetails and closed by a tap on it or by the back image.
     */
    private RelativeLayout alternative_layout, obj_details_rl;
    /**
     * Kept as a field so openObjectiveDetails can jump the details list to a given position.
     */
    private LinearLayoutManager objectiveDetailsLinearLayoutManager;
    private Analytics analytics;

    //SELECTED OBJECTIVE STORED IN LOCAL STORAGE
    private SharedPreferences prefs;
    /**
     * One editor is reused for every openPlansUI call; the values it writes are what PlanUI reads
     * back when it starts.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objective_ui);
        //ANALYTICS
        analytics = new AnalyticsController(((VOD) getApplication()).getGoogleTracker(), MixpanelAPI.getInstance(
                this,"YOUR_MIXPANEL_TOKEN"));
        //OBJECTIVE CONTROLLER
        objectiveController = new ObjectiveController(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        initUI();
        // Tracking is best effort: any exception while building or sending the open event is
        // swallowed, so the screen still loads.
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("gt_Subscriber", false);
            properties.put("gt_OS", "Android");
            // Stays "undefined" when the package lookup fails.
            String versionName = "undefined";
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }catch(PackageManager.NameNotFoundException e){
                ;
            }
            properties.put("gt_App-Version", versionName);
            analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Objectives-Open", properties));
            // The same event name and properties go to AppsFlyer as well as to the analytics
            // controller.
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                    "App-Event-Objectives-Open", properties);
        }catch(Exception e){
            ;
        }
        // Runs last so that alternative_layout and both adapters, which showLoading and
        // showObjectives use directly, are already built.
        loadObjectives();
    }

    /**
     * Guarded so that a missing controller skips loading instead of throwing.
     */
    private void loadObjectives() {
        if (objectiveController != null) {
            objectiveController.loadObjectives();
        }
    }

    /**
     * Wires the toolbar, the loading cover, the objective grid, the details overlay and its close
     * actions, and sets the resting status bar color that those close actions restore.
     */
    private void initUI() {
        Typeface circularStdBlack = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Black.otf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Enabling the up button gives the toolbar its navigation icon, so the tint below finds a
        // drawable to color.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int black_video_title;
        // Resources.getColor with a theme argument exists from API 23 on, and older devices use
        // the one-argument form; the same split recurs for every color here.
        if (Build.VERSION.SDK_INT >= 23) {
            black_video_title = getResources().getColor(R.color.black_video_title, null);
        }else {
            black_video_title = getResources().getColor(R.color.black_video_title);
        }
        toolbar.getNavigationIcon().setColorFilter(black_video_title, PorterDuff.Mode.SRC_ATOP);
        // Closes the screen without setting a result, so the caller receives RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(circularStdBlack);
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
        // An empty click listener makes the loading cover clickable, so taps on it are consumed
        // and never reach the grid underneath.
        alternative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DO NOTHING
            }
        });
        int week_plan_ui_background_separator;
        if (Build.VERSION.SDK_INT >= 23) {
            week_plan_ui_background_separator = getResources()
                    .getColor(R.color.week_plan_ui_background_separator, null);
        }else {
            week_plan_ui_background_separator = getResources()
                    .getColor(R.color.week_plan_ui_background_separator);
        }
        // This is the resting status bar color; opening the details overlay replaces it, and the
        // overlay's close actions put it back.
        setStatusBarColor(week_plan_ui_background_separator);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        // Two columns: position 0 spans both and every later item takes one, so five objectives
        // fill rows as item 0 alone, then items 1 and 2, then items 3 and 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        recycler_view.setLayoutManager(gridLayoutManager);
        // Each inserted item slides up with a slight overshoot over 1000 ms; showObjectives
        // notifies one item at a time so every card animates.
        recycler_view.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view.getItemAnimator().setAddDuration(1000);
        objectiveAdapter = new ObjectiveAdapter(this, this);
        recycler_view.setAdapter(objectiveAdapter);
        RecyclerView recycler_view_obj_det = (RecyclerView) findViewById(R.id.recycler_view_obj_det);
        recycler_view_obj_det.setHasFixedSize(true);
        // Horizontal, non-reversed list holding the same objectives as the grid, one detail page
        // per objective.
        objectiveDetailsLinearLayoutManager  = new LinearLayoutManager(
                ObjectiveUI.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_obj_det.setLayoutManager(objectiveDetailsLinearLayoutManager);
        recycler_view_obj_det.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view_obj_det.getItemAnimator().setAddDuration(1000);
        objectiveDetailsAdapter = new ObjectiveDetailsAdapter(this, this);
        recycler_view_obj_det.setAdapter(objectiveDetailsAdapter);
        obj_details_rl = (RelativeLayout) findViewById(R.id.obj_details_rl);
        // Tapping the overlay background closes it and restores the resting status bar color; the
        // back image below does exactly the same.
        obj_details_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obj_details_rl.setVisibility(View.GONE);
                int week_plan_ui_background_separator;
                if (Build.VERSION.SDK_INT >= 23) {
                    week_plan_ui_background_separator = getResources()
                            .getColor(R.color.week_plan_ui_background_separator, null);
                }else {
                    week_plan_ui_background_separator = getResources()
                            .getColor(R.color.week_plan_ui_background_separator);
                }
                setStatusBarColor(week_plan_ui_background_separator);
            }
        });
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj_details_rl.setVisibility(View.GONE);
                    int week_plan_ui_background_separator;
                    if (Build.VERSION.SDK_INT >= 23) {
                        week_plan_ui_background_separator = getResources()
                                .getColor(R.color.week_plan_ui_background_separator, null);
                    }else {
                        week_plan_ui_background_separator = getResources()
                                .getColor(R.color.week_plan_ui_background_separator);
                    }
                    setStatusBarColor(week_plan_ui_background_separator);
                }
            });
    }

    /**
     * From Lollipop on, turns on system bar background drawing, which setStatusBarColor needs,
     * then applies the color that BottomNavigationUI.getStatusBarColor derives from the given one;
     * older versions are left unchanged.
     */
    public void setStatusBarColor(int backGroundColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(BottomNavigationUI.getStatusBarColor(backGroundColor));
        }
    }

    @Override
    public void showLoading() {
        // Covers the content until showObjectives hides it again.
        alternative_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showObjectives(ArrayList<Objective> objectiveList) {
        // The cover is hidden even when objectiveList is null, so a null list ends the loading
        // state with nothing added.
        alternative_layout.setVisibility(View.GONE);
        if (objectiveList != null) {
            for (int i = 0; i < objectiveList.size(); i++) {
                Objective objective = objectiveList.get(i);
                // Both adapters get each objective in the same order and are notified at index i,
                // which equals the adapter position while both start empty; keeping them aligned
                // is what lets openObjectiveDetails scroll to the tapped grid position.
                objectiveAdapter.addObjective(objective);
                objectiveAdapter.notifyItemInserted(i);
                objectiveDetailsAdapter.addObjective(objective);
                objectiveDetailsAdapter.notifyItemInserted(i);
            }
        }
    }

    @Override
    public void openObjectiveDetails(int position) {
        // Shows the details overlay and darkens the status bar to match it; closing the overlay
        // restores the resting color.
        obj_details_rl.setVisibility(View.VISIBLE);
        int black_back_eighty;
        if (Build.VERSION.SDK_INT >= 23) {
            black_back_eighty = getResources()
                    .getColor(R.color.black_back_eighty, null);
        }else {
            black_back_eighty = getResources()
                    .getColor(R.color.black_back_eighty);
        }
        setStatusBarColor(black_back_eighty);
        // Jumps without animation to the same index in the details list, relying on both adapters
        // holding the objectives in the same order.
        objectiveDetailsLinearLayoutManager.scrollToPosition(position);
    }

    @Override
    public void openPlansUI(Objective objective) {
        // Stored instead of sent as extras: PlanUI reads these three keys from default shared
        // preferences in its onCreate. PlanUI parses the background color with Color.parseColor,
        // so it must be a string that method accepts.
        editor.putString(OBJECTIVE_ID, objective.getId());
        editor.putString(OBJECTIVE_BG_COLOR, objective.getBackgroundColor());
        editor.putString(OBJECTIVE_TITLE, objective.getTitle());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // PlanUI sees the values as soon as it starts.
        editor.apply();
        Intent intent = new Intent(ObjectiveUI.this, PlanUI.class);
        // The answer comes back in onActivityResult under CHOOSE_PLAN.
        startActivityForResult(intent, CHOOSE_PLAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //CHOOSE PLAN
        if (requestCode == CHOOSE_PLAN) {
            // Result LOGIN_OR_SIGNUP_SUCCESS from PlanUI is passed on to this activity's caller and
            // the screen closes. Any other result keeps it open.
            if (resultCode == IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS) {
                setResult(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (objectiveController != null) {
            // Clears the controller's reference to this activity before teardown, so the
            // controller no longer holds the destroyed screen.
            objectiveController.setObjectiveUI(null);
        }
        super.onDestroy();
    }
}
