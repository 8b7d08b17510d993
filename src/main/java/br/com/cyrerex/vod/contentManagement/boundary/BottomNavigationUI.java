/*
 * Hosts the main screen and routes work between its views and a BottomNavigationController.
 * onCreate reads the notification extras and saved indexes, builds the Runnables that repeat
 * requests, and asks the controller for the logged user. setLoggedUser then builds the tab pager
 * and requests the authorized courses and the subscription state. Courses arrive in
 * prepareCourseWeekToolbarAndShowLastCourseWeek, which picks a course and week and pushes that
 * context into every tab and picker fragment. Controller callbacks are posted through one handler,
 * which also runs the search debounce and the two Backoff retries.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.controller.AnalyticsController;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.billingManagement.boundary.IabUI;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.BottomNavigationPagerAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.MostSearchedPhrasesAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.SearchResultTabAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.WeekCourseTabAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.fragments.SearchResultFragment;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.LiveClassAlarmReceiver;
import br.com.cyrerex.vod.contentManagement.boundary.views.PagerSlidingTabStripWithBoost;
import br.com.cyrerex.vod.contentManagement.controller.BottomNavigationController;
import br.com.cyrerex.vod.contentManagement.controller.IBottomNavigationController;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.SearchResult;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.gcmManagement.boundary.GCMRegistrationService;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.ProfileUI;
import br.com.cyrerex.vod.userManagement.entity.Plan;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The main screen: week plan, live classes, content and my videos tabs, with the course and week
 * picker, search and the live-class alarms.
 */
public class BottomNavigationUI extends AppCompatActivity implements IBottomNavigationUI {

    // Request code of ProfileUI, which answers 402 (logout or back) or 409 (session expiry)
    private static final int OPEN_PROFILE = 104;

    private IBottomNavigationController bottomNavigationController;
    private LocalDatabase localDatabase;
    private Handler handler;
    private User user;
    /**
     * The course on screen. It is null until a week opens and again after showNoContent, and only
     * while it is null does showLoading show the overlay.
     */
    private CourseChimera course;
    /**
     * Index of the chosen course in the courses list, or -1 until one is chosen. It is saved
     * across rotation and can come in through notification extras.
     */
    private int lastCourseIndex = -1;
    /**
     * Index of the chosen week in that course's week plannings. chooseLastCourseWeek and
     * openWeekFromCourse keep it in step with lastCourseIndex.
     */
    private int lastWeekIndex = -1;
    /**
     * The pager page on screen. It decides which page gets willBeHidden and which tab may paint
     * the toolbar.
     */
    private int currentTab = WEEKPLAN_POSITION;
    // Extras the screen was opened with
    private String messageType;
    /**
     * Kept as text whatever type the extra had, and opened in the live-class tab by setLoggedUser.
     */
    private String liveClassIdToOpen;
    /**
     * A lesson waiting for a course to be known. openWeekFromCourse clears it before opening it,
     * so it opens a single time.
     */
    private ModuleChimera moduleToOpen;

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView profile_tv;
    private EditText search_et;
    private TextView search_cancel_tv;
    private ViewPager view_pager;
    /**
     * tabLabels and tabBadges follow pager order, so index 0 is the week plan and index 3 is my
     * videos.
     */
    private TextView[] tabLabels;
    private TextView[] tabBadges;
    private LinearLayout week_course_rl;
    private PagerSlidingTabStripWithBoost week_course_tabs;
    private ViewPager week_course_pager;
    private RelativeLayout search_rl;
    private TextView most_searched_title_tv;
    private RecyclerView most_searched_phrases_rv;
    private LinearLayout search_result_ll;
    private PagerSlidingTabStripWithBoost search_result_tabs;
    private ViewPager search_result_pager;
    private TextView search_message_tv;
    private ProgressBar search_progress;
    private RelativeLayout alternative_layout;
    private ProgressBar progress_bar;
    private LinearLayout no_content_ll;

    private BottomNavigationPagerAdapter bottomNavigationPagerAdapter;
    private WeekCourseTabAdapter weekCourseTabAdapter;
    private SearchResultTabAdapter searchResultTabAdapter;
    private MostSearchedPhrasesAdapter mostSearchedPhrasesAdapter;

    /**
     * Built with the tab pager, the handler and the course request to repeat, so its retries run
     * on this screen's handler.
     */
    private CommunicationErrorMessage communicationErrorMessage;
    /**
     * Each request has its own Backoff, so the subscription retries and the progress retries keep
     * separate delays.
     */
    private Backoff verifySubscriptionBackoff;
    private Backoff addOrUpdateModuleProgressBackoff;
    // The lesson last returned by ModuleUI, whose progress is being sent
    private ModuleChimera moduleUpdated;
    /**
     * Reads moduleUpdated, user and course when it runs, not when it is created, so a retry sends
     * the latest lesson returned.
     */
    private Runnable addOrUpdateModuleProgressRunnable;
    private Runnable getAuthorizedCoursesRunnable;
    private Runnable verifySubscriptionRunnable;
    /**
     * Reads the search box when it runs, so the debounced call sends the text as it stands after
     * the last keystroke. It does nothing for empty text, or until both user and course are known.
     */
    private Runnable searchRunnable;

    /**
     * @param color a colour
     * @return the darker variant of the colour, for the status bar
     */
    public static int getStatusBarColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value by 0.8. Pure white, with value 1.0, becomes value 0.8, a grey of
        // about 204 in each channel.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_ui);
        // Created on the main thread, so every post from a controller callback runs there.
        handler = new Handler();
        localDatabase = ((VOD) getApplication()).getLocalDatabaseController();

        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The controller gets the local database, this screen as the target of its callbacks, and
        // the content API.
        bottomNavigationController = new BottomNavigationController(localDatabase, this,
                retrofitChimera.create(APICyrerex.class));

        // Extras of the notifications: alarm_id is read as an object, so a String id (as the alarm
        // receiver and the push listener put it) and a Long id both work. A screen recreated by a
        // rotation has handed them over already.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : null;
        if (extras != null) {
            messageType = extras.getString("messageType");
            Object liveClassId = extras.get(ILiveClassUI.LIVE_CLASS_ID);
            if (liveClassId != null) {
                liveClassIdToOpen = String.valueOf(liveClassId);
            }
            // -1 when the extra is missing, which makes chooseLastCourseWeek fall back to its
            // defaults.
            lastCourseIndex = extras.getInt(LAST_COURSE_INDEX, -1);
            lastWeekIndex = extras.getInt(LAST_WEEK_INDEX, -1);
            // Null when absent. A lesson found here waits in moduleToOpen until
            // openWeekFromCourse.
            moduleToOpen = (ModuleChimera) extras.getSerializable("MODULE");
        }
        // After a rotation the saved indexes are used, and the extras were skipped above.
        if (savedInstanceState != null) {
            lastCourseIndex = savedInstanceState.getInt(LAST_COURSE_INDEX, -1);
            lastWeekIndex = savedInstanceState.getInt(LAST_WEEK_INDEX, -1);
            // Removes the url extra so that setLoggedUser, which runs again after recreation, does
            // not open the web page a second time.
            getIntent().removeExtra("url");
        }

        getAuthorizedCoursesRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped until setLoggedUser has set the user, so an early retry does nothing.
                if (user != null) {
                    bottomNavigationController.getAuthorizedCourses(user.getAccessToken());
                }
            }
        };
        verifySubscriptionRunnable = new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    bottomNavigationController.verifySubscription(user.getAccessToken());
                }
            }
        };
        addOrUpdateModuleProgressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, whether it is called directly from onActivityResult or
                // re-posted by its Backoff.
                bottomNavigationController.addOrUpdateModuleProgressOnRemoteServer(moduleUpdated.getProgress(), user.getAccessToken(),
                        moduleUpdated.getUrlTitle(), course.getSlug());
            }
        };
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                String query = search_et.getText().toString().trim();
                if (user != null && course != null && query.length() > 0) {
                    bottomNavigationController.search(user.getId(), user.getAccessToken(), query, course.getSlug());
                }
            }
        };

        initUI();
        // Built after initUI, because it needs view_pager to exist.
        communicationErrorMessage = new CommunicationErrorMessage(view_pager, handler, getAuthorizedCoursesRunnable);
        // Both backoffs post on the shared handler, so the removeCallbacksAndMessages in onDestroy
        // also cancels their pending retries.
        verifySubscriptionBackoff = new Backoff(handler, verifySubscriptionRunnable);
        addOrUpdateModuleProgressBackoff = new Backoff(handler, addOrUpdateModuleProgressRunnable);

        // Calls setLoggedUser, or closeAppAndReopenLogin when nobody is logged in
        bottomNavigationController.getLoggedUser();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the indexes survive a rotation. The user and the courses are fetched again, because
        // onCreate always asks the controller for the logged user.
        outState.putInt(LAST_COURSE_INDEX, lastCourseIndex);
        outState.putInt(LAST_WEEK_INDEX, lastWeekIndex);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a screen destroyed before setLoggedUser built the pager adapter.
        if (bottomNavigationController != null)
            bottomNavigationController.setBottomNavigationUI(null);
        if (bottomNavigationPagerAdapter != null)
            bottomNavigationPagerAdapter.setBottomNavigationUINullInAllFragments();
        if (searchResultTabAdapter != null)
            searchResultTabAdapter.setBottomNavigationUINullInAllFragments();
        if (mostSearchedPhrasesAdapter != null)
            mostSearchedPhrasesAdapter.setSearchResultUI(null);
        // Dropping every post also cancels the search debounce, both backoff retries and any UI
        // callback still queued.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the search first, then the week picker, and only after that leaves the
        // screen.
        if (search_rl.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else if (week_course_rl.getVisibility() == View.VISIBLE) {
            week_course_rl.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        Typeface circularStdBook = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Book.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(circularStdBold);
        // The title shows the course and week; a tap opens or closes the week picker
        toolbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekCourseTabAdapter != null) {
                    // The picker toggles only once a course list has built weekCourseTabAdapter;
                    // before that a tap does nothing.
                    week_course_rl.setVisibility(week_course_rl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        profile_tv = (TextView) findViewById(R.id.profile_tv);
        profile_tv.setTypeface(circularStdBook);
        profile_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BottomNavigationUI.this, ProfileUI.class);
                intent.putExtra(USER, user);
                // Opened under OPEN_PROFILE, but onActivityResult reacts to ProfileUI's result
                // codes 402 and 409 without checking the request code.
                startActivityForResult(intent, OPEN_PROFILE);
            }
        });

        // Tabs
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side alive. With four tabs, every tab keeps its fragment
        // and its state.
        view_pager.setOffscreenPageLimit(3);
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and taps both end here, because a tap only moves the pager.
                selectTab(position);
            }
        });
        tabLabels = new TextView[]{(TextView) findViewById(R.id.tab_week_plan_tv), (TextView) findViewById(R.id.tab_live_class_tv),
                (TextView) findViewById(R.id.tab_content_tv), (TextView) findViewById(R.id.tab_my_videos_tv)};
        tabBadges = new TextView[]{(TextView) findViewById(R.id.tab_week_plan_badge_tv), (TextView) findViewById(R.id.tab_live_class_badge_tv),
                (TextView) findViewById(R.id.tab_content_badge_tv), (TextView) findViewById(R.id.tab_my_videos_badge_tv)};
        int[] tabIds = {R.id.tab_week_plan_rl, R.id.tab_live_class_rl, R.id.tab_content_rl, R.id.tab_my_videos_rl};
        for (int i = 0; i < tabIds.length; i++) {
            // Copied to a final local because the anonymous listener can capture only final
            // variables.
            final int position = i;
            tabLabels[i].setTypeface(circularStdBook);
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false turns off the scroll animation when a tab label is tapped.
                    view_pager.setCurrentItem(position, false);
                }
            });
        }

        // Course and week picker
        week_course_rl = (LinearLayout) findViewById(R.id.week_course_rl);
        week_course_tabs = (PagerSlidingTabStripWithBoost) findViewById(R.id.week_course_tabs);
        week_course_pager = (ViewPager) findViewById(R.id.week_course_pager);

        // Search
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        most_searched_title_tv = (TextView) findViewById(R.id.most_searched_title_tv);
        most_searched_title_tv.setTypeface(circularStdBold);
        most_searched_phrases_rv = (RecyclerView) findViewById(R.id.most_searched_phrases_rv);
        most_searched_phrases_rv.setLayoutManager(new LinearLayoutManager(this));
        mostSearchedPhrasesAdapter = new MostSearchedPhrasesAdapter(this, this);
        most_searched_phrases_rv.setAdapter(mostSearchedPhrasesAdapter);
        search_result_ll = (LinearLayout) findViewById(R.id.search_result_ll);
        search_result_tabs = (PagerSlidingTabStripWithBoost) findViewById(R.id.search_result_tabs);
        search_result_pager = (ViewPager) findViewById(R.id.search_result_pager);
        searchResultTabAdapter = new SearchResultTabAdapter(getSupportFragmentManager());
        search_result_pager.setAdapter(searchResultTabAdapter);
        // The strip takes its tabs from the pager's adapter, which showSearchResults refills.
        search_result_tabs.setViewPager(search_result_pager);
        search_message_tv = (TextView) findViewById(R.id.search_message_tv);
        search_progress = (ProgressBar) findViewById(R.id.search_progress);
        search_cancel_tv = (TextView) findViewById(R.id.search_cancel_tv);
        search_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        search_et = (EditText) findViewById(R.id.search_et);
        search_et.setTypeface(circularStdBook);
        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone opens the search panel, which shows the most searched phrases while
                // the box is empty.
                if (hasFocus) {
                    openSearch();
                }
            }
        });
        // Each change restarts the wait, so the search runs SEARCH_DELAY after the last keystroke
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(searchRunnable);
                if (s.toString().trim().length() > 0) {
                    openSearch();
                    handler.postDelayed(searchRunnable, SEARCH_DELAY);
                } else {
                    // Clearing the text has already cancelled the pending search above, and this
                    // returns the panel to the phrase list.
                    showMostSearchedPhrases();
                }
            }
        });

        // Loading and no-content overlay
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        no_content_ll = (LinearLayout) findViewById(R.id.no_content_ll);
        findViewById(R.id.see_plans_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with IN_APP_BILLING, and on return onActivityResult re-checks the
                // subscription and the courses.
                startActivityForResult(new Intent(BottomNavigationUI.this, IabUI.class), IN_APP_BILLING);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is tested before the request code, so a 402 or 409 is handled whichever
        // screen returned it, and IN_APP_BILLING is reached only for other codes.
        if (resultCode == ITrackUI.UPDATE_MODULE && data != null) {
            moduleUpdated = (ModuleChimera) data.getSerializableExtra(ITrackUI.MODULE);
            refreshModuleInTabs(moduleUpdated);
            // stop resets the delay, and one immediate try follows. A later
            // tryAgainAddOrUpdateModuleProgressWithBackoff waits 2 s, then 4 s, then 8 s, up to
            // five minutes.
            addOrUpdateModuleProgressBackoff.stop();
            // Called directly, not posted, so the progress send starts at once.
            addOrUpdateModuleProgressRunnable.run();
        } else if (resultCode == ILivePlayerUI.UPDATE_LIVE_CLASS && data != null) {
            LiveClassChimera liveClass = (LiveClassChimera) data.getSerializableExtra(ILivePlayerUI.LIVE_CLASS);
            refreshLiveClassInTabs(liveClass);
        } else if (resultCode == 402) {
            // ProfileUI sends the user back, or null after a logout
            User userBack = data != null ? (User) data.getSerializableExtra(USER) : null;
            // A 402 without data is treated the same as a logout.
            if (userBack == null) {
                closeAppAndReopenLogin("logged_out");
            } else {
                user = userBack;
            }
        } else if (resultCode == 409) {
            // Hands the expired session to the controller to end.
            bottomNavigationController.logoutUserExpiredSession();
        } else if (requestCode == IN_APP_BILLING) {
            // Back from the purchase screen: the server tells what the user may see now
            if (user != null) {
                bottomNavigationController.verifySubscription(user.getAccessToken());
                bottomNavigationController.getAuthorizedCourses(user.getAccessToken());
            }
        }
    }

    @Override
    public void setLoggedUser(User user) {
        this.user = user;
        // Starts the push registration service every time a user is set.
        startService(new Intent(this, GCMRegistrationService.class));

        // The pager adapter exists only from here on, which is why the other methods check it for
        // null.
        bottomNavigationPagerAdapter = new BottomNavigationPagerAdapter(getSupportFragmentManager(), this, user);
        view_pager.setAdapter(bottomNavigationPagerAdapter);

        // Notifications choose the tab the screen opens on
        if ("live_class_notification".equals(messageType)) {
            // The live-class page is cast to ILiveClassUI to open the notified class. Without an
            // id, only the tab is selected.
            if (liveClassIdToOpen != null) {
                ((ILiveClassUI) bottomNavigationPagerAdapter.getItem(LIVE_CLASS_POSITION)).openLiveClass(liveClassIdToOpen);
            }
            view_pager.setCurrentItem(LIVE_CLASS_POSITION, false);
        } else if ("DOWNLOAD_NOTIFICATION".equals(messageType)) {
            view_pager.setCurrentItem(MY_VIDEOS_POSITION, false);
        } else if (getIntent().getStringExtra("url") != null) {
            Intent intent = new Intent(this, WebViewUI.class);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("url", getIntent().getStringExtra("url"));
            startActivity(intent);
        }

        // Both requests go out every time a user is set, and their answers come back through the
        // IBottomNavigationUI callbacks.
        bottomNavigationController.getAuthorizedCourses(user.getAccessToken());
        bottomNavigationController.verifySubscription(user.getAccessToken());
    }

    // Follows the pager: labels, toolbar colour and the fragments' visibility callbacks
    private void selectTab(int position) {
        if (bottomNavigationPagerAdapter != null && position != currentTab) {
            // willBeHidden goes to the old page only when the page really changes. An early call
            // with no adapter yet only paints the labels.
            bottomNavigationPagerAdapter.getItem(currentTab).willBeHidden();
        }
        currentTab = position;
        for (int i = 0; i < tabLabels.length; i++) {
            tabLabels[i].setTextColor(i == position ? Color.WHITE : getResources().getColor(R.color.white_30));
        }
        // Each selection resets the toolbar to white with black text. A tab may repaint it through
        // changeToolbarColorAnTextColor by passing its own index.
        changeToolbarColorAnTextColor(Color.WHITE, Color.BLACK, getStatusBarColor(Color.WHITE), position);
        if (bottomNavigationPagerAdapter != null) {
            bottomNavigationPagerAdapter.getItem(position).willBeDisplayed();
        }
    }

    @Override
    public void changeToolbarColorAnTextColor(int color, int textColor, int statusBarColor, int callerTab) {
        // Only the tab on screen paints the toolbar
        if (callerTab != currentTab)
            return;
        toolbar.setBackgroundColor(color);
        toolbar_title.setTextColor(textColor);
        profile_tv.setTextColor(textColor);
        search_et.setTextColor(textColor);
        search_cancel_tv.setTextColor(textColor);
        // setStatusBarColor exists only from Lollipop (API 21) on, so older devices keep their
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(statusBarColor);
    }

    @Override
    public void setNotification(String badgeText, int tab) {
        // An empty text hides the tab's badge
        if (badgeText == null || badgeText.length() == 0) {
            // tab indexes tabBadges, so it must be 0 to 3 in pager order.
            tabBadges[tab].setVisibility(View.GONE);
        } else {
            tabBadges[tab].setText(badgeText);
            tabBadges[tab].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only while no course week is on screen
                if (course == null) {
                    alternative_layout.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.VISIBLE);
                    no_content_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showNoContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing course lets the next showLoading show the spinner, and makes the next
                // openWeekFromCourse reload the most searched phrases.
                course = null;
                toolbar_title.setText("");
                week_course_rl.setVisibility(View.GONE);
                alternative_layout.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                no_content_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void prepareCourseWeekToolbarAndShowLastCourseWeek(final ArrayList<CourseChimera> courses) {
        // Called from the controller's worker thread too
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list is ignored and leaves the screen as it was.
                if (courses != null && courses.size() > 0) {
                    // The indexes are chosen before the picker is built, because the picker
                    // fragments are created with them.
                    chooseLastCourseWeek(courses);
                    prepareCourseWeekToolbar(courses);
                    // showLastCourseWeek chooses again, but the indexes are already in range, so
                    // they stay.
                    showLastCourseWeek(courses);
                }
            }
        });
    }

    @Override
    public void prepareCourseWeekToolbar(ArrayList<CourseChimera> courses) {
        // The old pages are dropped, or the pager would bring back fragments of the old list
        week_course_pager.setAdapter(null);
        if (weekCourseTabAdapter != null && weekCourseTabAdapter.getFragments() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (WeekCourseFragment fragment : weekCourseTabAdapter.getFragments()) {
                // Only fragments still attached to a fragment manager are removed.
                if (fragment.getFragmentManager() != null)
                    transaction.remove(fragment);
            }
            // Committed at once, even after onSaveInstanceState, so the old fragments are gone
            // before the new adapter asks the manager for pages.
            transaction.commitNowAllowingStateLoss();
        }

        ArrayList<WeekCourseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < courses.size(); i++) {
            // Reads the indexes as they are now, so chooseLastCourseWeek must run before this
            // loop, as it does in prepareCourseWeekToolbarAndShowLastCourseWeek.
            WeekCourseFragment fragment = WeekCourseFragment.newInstance(courses.get(i), i, lastCourseIndex, lastWeekIndex);
            fragment.setBottomNavigationUI(this);
            fragments.add(fragment);
        }
        weekCourseTabAdapter = new WeekCourseTabAdapter(getSupportFragmentManager());
        weekCourseTabAdapter.setCourses(courses);
        weekCourseTabAdapter.setFragments(fragments);
        week_course_pager.setAdapter(weekCourseTabAdapter);
        week_course_tabs.setViewPager(week_course_pager);
        // At -1 the pager stays on its first page.
        if (lastCourseIndex >= 0)
            week_course_pager.setCurrentItem(lastCourseIndex, false);
    }

    @Override
    public void showLastCourseWeek(ArrayList<CourseChimera> courses) {
        chooseLastCourseWeek(courses);
        // For a non-empty list, chooseLastCourseWeek leaves lastCourseIndex within range, so this
        // get stays inside the list.
        openWeekFromCourse(courses.get(lastCourseIndex), lastCourseIndex, lastWeekIndex);
    }

    /**
     * Keeps the chosen course and week while they exist in the list; otherwise the first course and
     * its current week, or else its last week that has started.
     */
    private void chooseLastCourseWeek(ArrayList<CourseChimera> courses) {
        // When both indexes are in range, nothing is chosen. For example, course 1 and week 3 stay
        // when the list has at least two courses and course 1 has at least four weeks.
        if (lastCourseIndex >= 0 && lastCourseIndex < courses.size() && lastWeekIndex >= 0
                && lastWeekIndex < courses.get(lastCourseIndex).getWeekPlannings().size())
            return;
        // A course index out of range falls back to the first course, and the week is then chosen
        // afresh.
        if (lastCourseIndex < 0 || lastCourseIndex >= courses.size())
            lastCourseIndex = 0;
        CourseChimera course = courses.get(lastCourseIndex);
        ArrayList<WeekPlanningChimera> weeks = course.getWeekPlannings();
        lastWeekIndex = 0;
        // With a current week, the loop looks for its serial. Without one, it scans the start
        // dates instead.
        Integer currentSerial = course.getCurrentWeekPlanning() != null ? course.getCurrentWeekPlanning().getSerial() : null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        for (int i = 0; i < weeks.size(); i++) {
            WeekPlanningChimera week = weeks.get(i);
            if (currentSerial != null) {
                // The first week whose serial matches wins, and the method returns. If none
                // matches, week 0 stays.
                if (currentSerial.equals(week.getSerial())) {
                    lastWeekIndex = i;
                    return;
                }
            } else {
                try {
                    // Overwritten for each week whose start is not after now, so the last started
                    // week in list order wins: weeks starting last month, last week and next week
                    // give index 1. "Z" becomes "+0000" because the pattern's Z letter expects a
                    // numeric offset. A date that fails to parse just skips that week.
                    if (!formatter.parse(week.getStartDate().replace("Z", "+0000")).after(new Date()))
                        lastWeekIndex = i;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void openWeekFromCourse(CourseChimera course, Integer courseIndex, int weekIndex) {
        // The week is read first, so an out-of-range weekIndex throws before any state changes.
        WeekPlanningChimera week = course.getWeekPlannings().get(weekIndex);
        lastCourseIndex = courseIndex;
        lastWeekIndex = weekIndex;
        // Phrases load only when no course was shown or the slug changes. Moving between weeks of
        // the same course keeps the phrases.
        if (this.course == null || !course.getSlug().equals(this.course.getSlug())) {
            bottomNavigationController.getMostSearchedPhrases(user.getAccessToken(), course.getSlug());
        }
        this.course = course;

        // The title is the course name, " - ", the R.string.week text, a space and the week's
        // serial.
        toolbar_title.setText(course.getName() + " - " + getString(R.string.week) + " " + week.getSerial());
        week_course_rl.setVisibility(View.GONE);
        alternative_layout.setVisibility(View.GONE);

        // Needs bottomNavigationPagerAdapter, so this method works only after setLoggedUser.
        for (MainFragment fragment : bottomNavigationPagerAdapter.getFragments()) {
            fragment.setCourseWeekContext(course, courseIndex, week, weekIndex);
        }
        if (weekCourseTabAdapter != null && weekCourseTabAdapter.getFragments() != null) {
            for (WeekCourseFragment fragment : weekCourseTabAdapter.getFragments())
                fragment.setCourseWeekContext(course, courseIndex, week, weekIndex);
        }

        // The lesson of a download notification opens once its course is known
        if (moduleToOpen != null) {
            ModuleChimera module = moduleToOpen;
            // Cleared before opening, so a later change of week does not open the lesson again.
            moduleToOpen = null;
            openLessonVOD(module, 0, null);
        }
    }

    @Override
    public void showDiscipline(CourseChimera course, DisciplineChimera discipline, View imageView) {
        Intent intent = new Intent(this, DisciplineUI.class);
        intent.putExtra(IContentUI.DISCIPLINE, discipline);
        intent.putExtra(COURSE, course);
        intent.putExtra(USER, user);
        startActivityForResult(intent, IContentUI.OPEN_DISCIPLINE);
    }

    @Override
    public void openLessonVOD(ModuleChimera lessonVOD, int rowPosition, RelativeLayout parallaxRelativeLayout) {
        // The row position becomes ModuleUI's ORDER extra, and the parallax layout is not used.
        openModule(lessonVOD, rowPosition);
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera moduleChimera, int rowPosition) {
        showOptions(moduleChimera, false);
    }

    @Override
    public void moreOnLiveClass(LiveClassChimera liveClass, int rowPosition, String courseSlug) {
        showOptions(liveClass, false);
    }

    @Override
    public void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClassRecording, String courseSlug) {
        showOptions(liveClassRecording, true);
    }

    // The row's options; after a choice every tab redraws the lesson
    private void showOptions(final ModuleChimera module, boolean withMarkAsSeen) {
        LessonOptionsDialog.show(this, bottomNavigationController, user, module, withMarkAsSeen, new Runnable() {
            @Override
            public void run() {
                refreshModuleInTabs(module);
            }
        });
    }

    // ModuleUI: the lesson's (or the live class's) videos
    private void openModule(ModuleChimera module, int order) {
        Intent intent = new Intent(this, ModuleUI.class);
        intent.putExtra(ITrackUI.MODULE, module);
        intent.putExtra(ITrackUI.ORDER, order);
        intent.putExtra(COURSE, course);
        intent.putExtra(USER, user);
        // ModuleUI answering UPDATE_MODULE leads onActivityResult to send the lesson's progress.
        startActivityForResult(intent, IWeekPlanUI.LESSON_VOD_OPENED);
    }

    @Override
    public void openLiveClass(LiveClassChimera liveClass, int rowPosition, String liveClassTitle, String courseSlug) {
        Intent intent = new Intent(this, LivePlayerUI.class);
        intent.putExtra(ILivePlayerUI.LIVE_CLASS, liveClass);
        intent.putExtra(ILivePlayerUI.COURSE_SLUG, courseSlug);
        // A result of UPDATE_LIVE_CLASS from LivePlayerUI refreshes the class in the main tabs.
        startActivityForResult(intent, ILivePlayerUI.OPEN_LIVE_CLASS);
    }

    @Override
    public void openSearchResult(SearchResult searchResult) {
        // A result opens its discipline under the course on screen.
        showDiscipline(course, searchResult.getDiscipline(), null);
    }

    @Override
    public void refreshUILessonVOD(final String moduleId) {
        // Posted because the call may come from another thread. Both the main tabs and the search
        // results redraw the lesson by id.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bottomNavigationPagerAdapter != null) {
                    for (MainFragment fragment : bottomNavigationPagerAdapter.getFragments())
                        fragment.refreshUILessonVODChanged(moduleId);
                }
                searchResultTabAdapter.refreshUILessonVODChanged(moduleId);
            }
        });
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera moduleChimera) {
        // Answered at once by the controller, looked up by the module's _id.
        return bottomNavigationController.getNumberOfDownloadedVideosFromModule(moduleChimera.get_id());
    }

    /**
     * Sets or cancels the live class's alarm: a broadcast to LiveClassAlarmReceiver at the start of
     * the transmission, recorded in the local database.
     */
    @Override
    public void toggleAlarmStatus(LiveClassChimera liveClass, int rowPosition) {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, LiveClassAlarmReceiver.class);
            // A stored alarm id means an alarm is set, so this press cancels it.
            if (liveClass.getAlarmId() != null) {
                // The cancel finds the set alarm because the PendingIntent uses the same request
                // code and the same receiver component. Extras play no part in matching a
                // PendingIntent.
                alarmManager.cancel(PendingIntent.getBroadcast(this, liveClass.getAlarmId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
                liveClass.setAlarmId(null);
                bottomNavigationController.updateLiveClassWithoutAlarm(liveClass.get_id());
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                // Same pattern as the week dates. "Z" is turned into "+0000" so the Z letter can
                // parse it.
                Date start = formatter.parse(liveClass.getTransmissionDate().replace("Z", "+0000"));
                // The id's hashCode is used as the request code, so the same class always yields
                // the same PendingIntent.
                int alarmId = liveClass.get_id().hashCode();
                intent.putExtra(LiveClassAlarmReceiver.LIVE_CLASS_DISCIPLINE_SLUG, liveClass.getDiscipline() != null ? liveClass.getDiscipline().getSlug() : null);
                intent.putExtra(LiveClassAlarmReceiver.LIVE_CLASS_NAME, liveClass.getName());
                intent.putExtra(LiveClassAlarmReceiver.LIVE_CLASS_ID, liveClass.get_id());
                // onCreate reads these two extras back, so a main screen opened with them keeps
                // the same course and week.
                intent.putExtra(LAST_COURSE_INDEX, lastCourseIndex);
                intent.putExtra(LAST_WEEK_INDEX, lastWeekIndex);
                // RTC_WAKEUP fires at the wall-clock start of the transmission, even while the
                // device sleeps.
                alarmManager.set(AlarmManager.RTC_WAKEUP, start.getTime(),
                        PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                liveClass.setAlarmId(alarmId);
                bottomNavigationController.updateLiveClassWithAlarm(liveClass.get_id(), alarmId);
            }
            // A parse failure jumps to the empty catch before the alarm is set, leaving no alarm
            // and the row unchanged.
            refreshLiveClassInTabs(liveClass);
        } catch (Exception e) {
        }
    }

    private void refreshModuleInTabs(ModuleChimera module) {
        if (bottomNavigationPagerAdapter != null) {
            for (MainFragment fragment : bottomNavigationPagerAdapter.getFragments())
                fragment.refreshUILessonVOD(module);
        }
        // The search results redraw too, unlike refreshLiveClassInTabs, which updates only the
        // main tabs.
        searchResultTabAdapter.refreshUILessonVOD(module);
    }

    private void refreshLiveClassInTabs(LiveClassChimera liveClass) {
        if (bottomNavigationPagerAdapter != null) {
            for (MainFragment fragment : bottomNavigationPagerAdapter.getFragments())
                fragment.refreshUILiveClass(liveClass);
        }
    }

    @Override
    public void updateUserWithSubscription(Plan subscription) {
        // A verdict ends the retries, and stop resets the delay for the next failure.
        verifySubscriptionBackoff.stop();
        user.setIsSubscriber(true);
        // Changes the shared user object in place before it is saved. A null plan still marks a
        // subscriber, but with no name.
        user.setSubscriptionName(subscription != null ? subscription.getName() : null);
        bottomNavigationController.updateLocalDatabaseAfterUserChangingSubscriptionStatus(user);
    }

    @Override
    public void updateUserWithoutSubscription() {
        verifySubscriptionBackoff.stop();
        user.setIsSubscriber(false);
        user.setSubscriptionName(null);
        bottomNavigationController.updateLocalDatabaseAfterUserChangingSubscriptionStatus(user);
    }

    @Override
    public void stopVerifyingSubscription() {
        // Removes a pending retry but, unlike Backoff.stop, keeps the current delay.
        handler.removeCallbacks(verifySubscriptionRunnable);
    }

    @Override
    public void tryAgainVerifySubscriptionWithBackoff() {
        verifySubscriptionBackoff.tryAgain();
    }

    @Override
    public void stopAddOrUpdateModuleProgressOnRemoteServer() {
        addOrUpdateModuleProgressBackoff.stop();
    }

    @Override
    public void tryAgainAddOrUpdateModuleProgressWithBackoff() {
        addOrUpdateModuleProgressBackoff.tryAgain();
    }

    @Override
    public void closeAppAndReopenLogin(String backTitle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the Intercom user so the next login does not carry the old identity.
                // backTitle is not used.
                new AnalyticsController(((VOD) getApplication()).getGoogleTracker(),
                        MixpanelAPI.getInstance(BottomNavigationUI.this, "YOUR_MIXPANEL_TOKEN")).intercomCleanRegisteredUser();
                Intent intent = new Intent(BottomNavigationUI.this, AppOnboardingUI.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from
                // onboarding cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Course request (528): 500 and 501 retry by themselves with a doubling wait up to five
     * minutes ("stop" ends it), 502 waits for "again".
     */
    @Override
    public void onCommunicationError(final int statusCode, int requestCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hides the spinner but leaves the overlay, and the error message handles the
                // retry.
                progress_bar.setVisibility(View.GONE);
                communicationErrorMessage.show(statusCode);
            }
        });
    }

    @Override
    public void hideCommunicationErrorMessage(int requestCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                communicationErrorMessage.hide();
            }
        });
    }

    // Search

    private void openSearch() {
        week_course_rl.setVisibility(View.GONE);
        search_rl.setVisibility(View.VISIBLE);
        search_cancel_tv.setVisibility(View.VISIBLE);
        if (search_et.getText().toString().trim().length() == 0)
            showMostSearchedPhrases();
    }

    private void closeSearch() {
        // Cancels a pending search. setText("") below also fires the text watcher, which resets
        // the panel to the phrases before it is hidden.
        handler.removeCallbacks(searchRunnable);
        search_et.setText("");
        clearFocus();
        search_rl.setVisibility(View.GONE);
        search_cancel_tv.setVisibility(View.GONE);
    }

    private void showMostSearchedPhrases() {
        most_searched_title_tv.setVisibility(View.VISIBLE);
        most_searched_phrases_rv.setVisibility(View.VISIBLE);
        search_result_ll.setVisibility(View.GONE);
        search_message_tv.setVisibility(View.GONE);
        search_progress.setVisibility(View.GONE);
    }

    @Override
    public void showEditorialMostSearchedPhrases(final ArrayList<String> phrases) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mostSearchedPhrasesAdapter.setMostSearchedPhrases(phrases);
                mostSearchedPhrasesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        // The text watcher runs the search
        search_et.setText(searchQuery);
        // Puts the cursor at the end, so typing continues after the chosen phrase.
        search_et.setSelection(search_et.getText().length());
    }

    @Override
    public void clearFocus() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before focus is dropped.
        inputMethodManager.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
        search_et.clearFocus();
    }

    @Override
    public void showSearchLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                most_searched_title_tv.setVisibility(View.GONE);
                most_searched_phrases_rv.setVisibility(View.GONE);
                search_message_tv.setVisibility(View.GONE);
                search_progress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showSearchResults(final ArrayList<SearchResult> resultsSearch, final String query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                search_progress.setVisibility(View.GONE);
                most_searched_title_tv.setVisibility(View.GONE);
                most_searched_phrases_rv.setVisibility(View.GONE);
                // The old result fragments lose their screen reference before they are replaced,
                // so they can no longer call back into it.
                searchResultTabAdapter.setBottomNavigationUINullInAllFragments();
                if (resultsSearch == null || resultsSearch.size() == 0) {
                    search_result_ll.setVisibility(View.GONE);
                    search_message_tv.setText(getString(R.string.main_search_no_result, query));
                    search_message_tv.setVisibility(View.VISIBLE);
                    return;
                }
                // One tab per discipline
                ArrayList<SearchResultFragment> fragments = new ArrayList<>();
                String[] tabTitles = new String[resultsSearch.size()];
                for (int i = 0; i < resultsSearch.size(); i++) {
                    SearchResult result = resultsSearch.get(i);
                    SearchResultFragment fragment = SearchResultFragment.newInstance(result);
                    fragment.setBottomNavigationUI(BottomNavigationUI.this);
                    fragments.add(fragment);
                    // A result without a discipline gets an empty tab title.
                    tabTitles[i] = result.getDiscipline() != null ? result.getDiscipline().getName() : "";
                }
                searchResultTabAdapter.setFragments(fragments);
                searchResultTabAdapter.setTabTitles(tabTitles);
                searchResultTabAdapter.notifyDataSetChanged();
                // Each new search opens on the first tab.
                search_result_pager.setCurrentItem(0, false);
                search_message_tv.setVisibility(View.GONE);
                search_result_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSearchError(final int statusCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                search_progress.setVisibility(View.GONE);
                search_result_ll.setVisibility(View.GONE);
                // 501 shows the timeout text, 500 the no-internet text, and any other code the
                // server error.
                search_message_tv.setText(statusCode == 501 ? R.string.timeout :
                        statusCode == 500 ? R.string.no_internet : R.string.server_error);
                search_message_tv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public LocalDatabase getLocalDataBase() {
        return localDatabase;
    }

    // Not called by the screens the main screen hosts

    @Override
    public void openModuleOrVideo(SearchResult searchResult) {
    }

    @Override
    public void updateFavoritedModulesNotification(int total) {
    }

    @Override
    public void updateDownloadedModulesNotification(int total) {
    }

    @Override
    public void restoreBottomNavigation() {
    }

    @Override
    public void sendOpenFavoriteModuleAnalytics(ModuleChimera module) {
    }
}
