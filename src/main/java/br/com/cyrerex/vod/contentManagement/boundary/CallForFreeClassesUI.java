/*
 * Shows one of two promo screens, picked by the SHOULD_CALL_FOR_IAB extra: a free-class invitation
 * or a request to view plans. In free-class mode, a user who already opted in is sent straight to
 * FreeClassesUI. Otherwise onCreate builds the text, a looping bundled video and an open event for
 * analytics and AppsFlyer. The main button either records the opt-in and opens FreeClassesUI, or
 * starts PlanUI for a result that onActivityResult passes back to this screen's caller.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.controller.AnalyticsController;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;
import br.com.cyrerex.vod.billingManagement.boundary.PlanUI;

import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

public class CallForFreeClassesUI extends AppCompatActivity {

    /**
     * Mode flag, set once in onCreate and read by initUI, both click handlers and the analytics
     * block; false means free-class mode.
     */
    private boolean shouldCallForIAB = false;
    private SharedPreferences prefs;
    /**
     * Kept as a field so the button handler can write OPTED_IN without opening a new editor.
     */
    private SharedPreferences.Editor editor;
    private Analytics analytics;

    /**
     * Assigned only in initUI and used in onResume, so initUI must run during onCreate before the
     * first resume.
     */
    private VideoView video_view;
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_for_free_classes_ui);

        // Built before the redirect check because both the open event below and the button's
        // events send through this instance.
        analytics = new AnalyticsController(((VOD) getApplication()).getGoogleTracker(), MixpanelAPI.getInstance(CallForFreeClassesUI.this, "YOUR_MIXPANEL_TOKEN"));

        Intent intent = getIntent();

        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // A missing intent, missing extras or missing key all leave false, which selects
                // free-class mode.
                shouldCallForIAB = bundle.getBoolean("SHOULD_CALL_FOR_IAB", false);
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(CallForFreeClassesUI.this);
        editor = prefs.edit();

        // Only the free-class button handler sets this to true.
        boolean optedIn = prefs.getBoolean("OPTED_IN", false);

        // finish() does not end onCreate, so this redirect returns straight after it.
        if(!shouldCallForIAB && optedIn) {
            Intent i = new Intent(this, FreeClassesUI.class);
            startActivity(i);
            // Both routes into FreeClassesUI set result GO_TO_FREE_CLASSES before finishing.
            setResult(IPlanUI.GO_TO_FREE_CLASSES);
            finish();
            return;
        }

        initUI();

        try {
            // The whole tracking block is wrapped in a catch-all, so a failure in either analytics
            // call cannot abort onCreate after the UI is built.
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("gt_Subscriber", false);
            properties.put("gt_OS", "Android");

            // Stays the literal "undefined" when the package lookup throws NameNotFoundException;
            // the same fallback is repeated in both click branches.
            String mVersionNumber = "undefined";
            try {
                String pkg = getPackageName();
                mVersionNumber = getPackageManager().getPackageInfo(pkg, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            properties.put("gt_App-Version", mVersionNumber);

            if(shouldCallForIAB) {
                analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Request-For-Plans-Open", properties));
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "App-Event-Request-For-Plans-Open", properties);
            }
            else {
                analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Call-For-Free-Class-Open", properties));
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "App-Event-Call-For-Free-Class-Open", properties);
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        goToImmersiveFullscreen();
        // Shown on every resume; the onPrepared listener set in initUI hides it once the video is
        // ready.
        progress_bar.setVisibility(View.VISIBLE);
        // VideoView keeps a start request made before preparation and begins playing once it is
        // prepared.
        video_view.start();
    }

    /**
     * Chooses the title, body text, button label and raw video resource by mode, then wires both
     * buttons and the video.
     */
    private void initUI() {
        Typeface circularStdBlack = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Black.otf");
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Book.otf");

        int lesson_title;

        // The getColor overload that takes a Theme exists only from API 23 (M); older versions
        // fall back to the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            lesson_title = getResources().getColor(R.color.lesson_title, null);
        else
            lesson_title = getResources().getColor(R.color.lesson_title);

        String buttonCall, title, path;
        SpannableStringBuilder we_give_you_free_classes;

        if(!shouldCallForIAB) {
            title = getString(R.string.watch_free_class_now);
            buttonCall = getString(R.string.watch_free_class);
            path = "android.resource://" + getPackageName() + "/" + R.raw.ftc;
            we_give_you_free_classes = new SpannableStringBuilder(getString(R.string.we_give_you_free_classes));
            // The span bounds are fixed character offsets into the string resource: 84 to 98
            // covers 14 characters, with the end excluded. Any translation of this string shorter
            // than 98 characters makes setSpan throw IndexOutOfBoundsException.
            we_give_you_free_classes.setSpan(new StyleSpan(Typeface.BOLD),84,98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            we_give_you_free_classes.setSpan(new ForegroundColorSpan(lesson_title),84,98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            title = getString(R.string.liked_lets_study);
            buttonCall = getString(R.string.see_plans);
            path = "android.resource://" + getPackageName() + "/" + R.raw.rfp;
            we_give_you_free_classes = new SpannableStringBuilder(getString(R.string.sign));
            // The same offset rule applies here: 133 to 139 covers 6 characters, so this string
            // must be at least 139 characters long.
            we_give_you_free_classes.setSpan(new StyleSpan(Typeface.BOLD),133,139, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            we_give_you_free_classes.setSpan(new ForegroundColorSpan(lesson_title),133,139, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setTypeface(circularStdBlack);
        title_tv.setText(title);

        TextView body_tv = (TextView) findViewById(R.id.body_tv);
        body_tv.setTypeface(circularStdBook);
        body_tv.setText(we_give_you_free_classes);

        TextView enter_tv = (TextView) findViewById(R.id.enter_tv);
        enter_tv.setTypeface(circularStdBold);
        enter_tv.setText(buttonCall);

        RelativeLayout enter_rl = (RelativeLayout) findViewById(R.id.enter_rl);
        enter_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In free-class mode, logs the opt-in and opens FreeClassesUI. Storing OPTED_IN as
                // true makes later launches in this mode skip the screen through the redirect in
                // onCreate.
                if(!shouldCallForIAB) {
                    try {
                        Map<String, Object> props = new HashMap<String, Object>();
                        props.put("gt_Subscriber", false);
                        props.put("gt_OS", "Android");

                        String mVersionNumber = "undefined";
                        try {
                            String pkg = getPackageName();
                            mVersionNumber = getPackageManager().getPackageInfo(pkg, 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }

                        props.put("gt_App-Version", mVersionNumber);

                        analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Call-For-Free-Classes-Opt-In", props));
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "App-Event-Call-For-Free-Classes-Opt-In", props);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(CallForFreeClassesUI.this, FreeClassesUI.class);
                    startActivity(intent);
                    editor.putBoolean("OPTED_IN", true);
                    // apply() writes to disk in the background, but the in-memory preferences show
                    // true at once, so an immediate relaunch still redirects.
                    editor.apply();
                    setResult(IPlanUI.GO_TO_FREE_CLASSES);
                    finish();
                }
                else {
                    // In plans mode, this activity stays open beneath PlanUI and waits for its
                    // result. The CALL_FOR_IAB extra is set to true for PlanUI to read.
                    Intent intent = new Intent(CallForFreeClassesUI.this, PlanUI.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CALL_FOR_IAB", true);
                    intent.putExtras(bundle);
                    // Request code REQUEST_FOR_IAB is the one onActivityResult matches.
                    startActivityForResult(intent, IFreeClassesUI.REQUEST_FOR_IAB);

                    try {
                        Map<String, Object> props = new HashMap<String, Object>();
                        props.put("gt_Subscriber", false);
                        props.put("gt_OS", "Android");

                        String mVersionNumber = "undefined";
                        try {
                            String pkg = getPackageName();
                            mVersionNumber = getPackageManager().getPackageInfo(pkg, 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }

                        props.put("gt_App-Version", mVersionNumber);

                        // This event is sent after PlanUI has been started, so any delay or
                        // failure here does not hold up the navigation.
                        analytics.sendAnalyticsEvent(new AnalyticsEvent("App-Event-Free-Class-Request-For-Plans", props));
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "App-Event-Free-Class-Request-For-Plans", props);
                    } catch (Exception e) {
                    }
                }
            }
        });

        TextView not_now_tv = (TextView) findViewById(R.id.not_now_tv);
        not_now_tv.setTypeface(circularStdBold);
        not_now_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result, so the caller gets the default result code.
                finish();
            }
        });

        // Hidden in free-class mode, leaving the main button or the system back action as the only
        // ways to leave.
        if(!shouldCallForIAB) not_now_tv.setVisibility(View.GONE);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        video_view = (VideoView) findViewById(R.id.video_view);
        // The android.resource URI points at the raw video chosen by mode above, either ftc or
        // rfp.
        video_view.setVideoURI(Uri.parse(path));

        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set here because the MediaPlayer instance is only reachable through
                // this callback.
                mediaPlayer.setLooping(true);
                progress_bar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Below API 16 this uses the window's fullscreen flag. From 16 to 18 it uses system UI flags
     * that hide the status bar and lay content out behind it. From 19 it adds IMMERSIVE_STICKY, so
     * bars revealed by a swipe hide again by themselves. It runs from onResume, so the setting is
     * applied again each time the screen returns to the foreground.
     */
    private void goToImmersiveFullscreen() {
        if (Build.VERSION.SDK_INT < 16)
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        else if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

        else if (Build.VERSION.SDK_INT >= 19)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from PlanUI closes this screen. Only GO_TO_IAB is passed on to the caller;
        // every other code leaves the default result.
        if(requestCode == IFreeClassesUI.REQUEST_FOR_IAB) {
            if(resultCode == IPlanUI.GO_TO_IAB) {
                setResult(IPlanUI.GO_TO_IAB);
                finish();
            }
            else {
                finish();
            }
        }
    }
}
