/*
 * Exercises BottomNavigationUI against the TestBackend server, which is started before each test
 * and stopped after it. Every launch goes through launch(), which keeps its controller so that
 * tearDown can pause, stop and destroy each activity. Data arrives asynchronously, so tests poll
 * with TestBackend.waitFor on null-tolerant helpers (fragment, list, weekPlan, weekRow) before
 * asserting. Other helpers find a lesson's row by name, force a row's layout, pick an option from
 * a row's dialog, and search a view tree for text. The Config qualifier fixes the screen size and
 * density used for layout.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.billingManagement.boundary.IabUI;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.ContentUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.LiveClassAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.SearchResultRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.SearchResultTabAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.WeekPlanUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.LiveClassAlarmReceiver;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.gcmManagement.boundary.GCMRegistrationService;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.boundary.MyVideosUI;
import br.com.cyrerex.vod.userManagement.boundary.ProfileUI;
import br.com.cyrerex.vod.userManagement.entity.User;
import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

/**
 * The main screen against the backend stand-in: courses and weeks, the week plan, live and content
 * tabs, search, the live-class alarm, the hand-overs and the error and logout paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BottomNavigationUITest {

    /**
     * Replaced in setUp for each test. The search test stops it early and sets the field to null
     * before tearDown runs.
     */
    private StubServer server;
    /**
     * Holds every controller created by launch(), including those whose activity finished during
     * setup, so that tearDown can shut each one down.
     */
    private final List<ActivityController<BottomNavigationUI>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<BottomNavigationUI> controller : controllers) {
            // Runs pause, stop and destroy in that order, matching the lifecycle that setup()
            // moved forward.
            controller.pause().stop().destroy();
        }
        TestBackend.stop(server);
    }

    private BottomNavigationUI launch() {
        // Builds an explicit intent from the application context. Tests that need extras call the
        // overload directly.
        return launch(new Intent(RuntimeEnvironment.getApplication(), BottomNavigationUI.class));
    }

    private BottomNavigationUI launch(Intent intent) {
        // setup() drives the activity to resumed, and the controller is recorded before the
        // activity is returned.
        ActivityController<BottomNavigationUI> controller = Robolectric.buildActivity(BottomNavigationUI.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Returns the first fragment of the given type in the activity's support fragment manager, or
     * null when none has been added yet. Child fragment managers are not searched.
     */
    static <T extends Fragment> T fragment(BottomNavigationUI activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Returns null while the fragment is missing or has no view yet, so that waitFor lambdas can
     * poll without throwing. The fragment's view must contain R.id.recycler_view.
     */
    static RecyclerView.Adapter<?> list(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Keeps only ModuleChimera items, skipping headers and any other row objects, and turns a null
     * list into an empty one. Live-class rows found here are later cast to LiveClassChimera, so
     * they pass this check too.
     */
    static List<String> lessonNames(List<?> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof ModuleChimera) {
                    names.add(((ModuleChimera) item).getName());
                }
            }
        }
        return names;
    }

    /** Position of the lesson with that name among the week plan's rows (headers included). */
    static int row(List<Object> rows, String name) {
        // Returns the first match. The -1 result for a missing name makes a later rows.get(-1)
        // throw.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof ModuleChimera && name.equals(((ModuleChimera) rows.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives an empty list until WeekPlanUI's view and adapter exist, which lets polling call it
     * right after launch.
     */
    static List<String> weekPlan(BottomNavigationUI activity) {
        WeekPlanUIRecyclerViewAdapter adapter = (WeekPlanUIRecyclerViewAdapter) list(fragment(activity, WeekPlanUI.class));
        return adapter == null ? new ArrayList<String>() : lessonNames(adapter.getWeekPlanAssignments());
    }

    static String title(BottomNavigationUI activity) {
        // Reads the toolbar title, which combines the course and week, for example "Enem - Semana
        // 2".
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void loggedUserSeesTheAuthorizedCourseWeekInEveryTab() {
        // Stores a logged user before launching, so the activity loads courses instead of
        // redirecting to onboarding.
        TestBackend.logAna();
        final BottomNavigationUI activity = launch();

        // The last lesson checked is awaited first; once it appears, the week plan has been
        // filled.
        TestBackend.waitFor(() -> weekPlan(activity).contains("Osmose e difusão"));
        // enem is the only authorized course with plannings; its current week is 2
        assertEquals("Enem - Semana 2", title(activity));
        List<String> week = weekPlan(activity);
        assertTrue(week.containsAll(List.of("Função afim: introdução", "Primeira lei de Mendel",
                "Causas da Revolução Francesa", "Aulão de genética ao vivo", "Revisão de matemática - reta final")));
        // the unauthorized boost's live class and other weeks' lessons stay out
        assertFalse(week.contains("Redação nota mil"));
        assertFalse(week.contains("Transporte pela membrana"));
        assertEquals(View.GONE, activity.findViewById(R.id.alternative_layout).getVisibility());
        // the search panel stays closed until the field is tapped
        assertEquals(View.GONE, activity.findViewById(R.id.search_rl).getVisibility());
        // the logged user gets push registration
        assertEquals(GCMRegistrationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // live classes tab
        TestBackend.waitFor(() -> {
            LiveClassAdapter adapter = (LiveClassAdapter) list(fragment(activity, LiveClassUI.class));
            return adapter != null && lessonNames(adapter.getLiveClassesOrganizedByWeekDay()).contains("Plantão de dúvidas de história");
        });
        LiveClassAdapter live = (LiveClassAdapter) list(fragment(activity, LiveClassUI.class));
        assertFalse(lessonNames(live.getLiveClassesOrganizedByWeekDay()).contains("Redação nota mil"));

        // content tab
        TestBackend.waitFor(() -> {
            ContentUIRecyclerViewAdapter adapter = (ContentUIRecyclerViewAdapter) list(fragment(activity, ContentUI.class));
            return adapter != null && adapter.getDisciplines() != null && adapter.getDisciplines().size() == 4;
        });
        List<String> disciplines = new ArrayList<>();
        for (DisciplineChimera discipline : ((ContentUIRecyclerViewAdapter) list(fragment(activity, ContentUI.class))).getDisciplines()) {
            disciplines.add(discipline.getSlug());
        }
        // assertEquals on lists also checks order: biologia is expected first, which
        // handOversStartTheBrowsingScreensWithTheContractKeys relies on when it takes index 0.
        assertEquals(List.of("biologia", "matematica", "historia", "redacao"), disciplines);

        // the store holds the filtered courses: only enem, without the unauthorized boost
        ArrayList<CourseChimera> stored = activity.getLocalDataBase().getCourses();
        assertEquals(1, stored.size());
        assertEquals("enem", stored.get(0).getSlug());
        assertEquals(1, stored.get(0).getBoosts().size());
        assertEquals("reta-final-enem", stored.get(0).getBoosts().get(0).getSlug());
    }

    /** The row at that adapter position, laid out. */
    static View rowView(RecyclerView recycler, int position) {
        // Exact 1080×2000 measure and layout specs force a synchronous layout pass after the
        // scroll. Without them, findViewHolderForAdapterPosition can return null for a row that
        // was just scrolled to.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static void choose(View more, int option) {
        // The click opens an AlertDialog, and the option is chosen by its index in that dialog's
        // list. The idle runs the work the choice posts. In the test below, option 0 on a lesson
        // row adds a favourite and option 1 deletes its downloads, while option 1 on a live-class
        // row toggles the seen flag.
        more.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowOptionsMakeAFavouriteForMyVideosDeleteTheDownloadsAndMarkARecordingAsSeen() throws Exception {
        TestBackend.logAna();
        final BottomNavigationUI activity = launch();
        TestBackend.waitFor(() -> weekPlan(activity).contains("Osmose e difusão"));
        // Prepares a downloaded video for the lesson: a local record, its file name, and an empty
        // file in filesDir. This gives the delete option a record and a file to remove.
        final LocalDatabase db = activity.getLocalDataBase();
        RecyclerView weekPlan = fragment(activity, WeekPlanUI.class).getView().findViewById(R.id.recycler_view);
        int position = row(((WeekPlanUIRecyclerViewAdapter) weekPlan.getAdapter()).getWeekPlanAssignments(), "Osmose e difusão");
        final ModuleChimera osmosis = (ModuleChimera) ((WeekPlanUIRecyclerViewAdapter) weekPlan.getAdapter()).getWeekPlanAssignments().get(position);
        VideoChimera video = new VideoChimera();
        video.set_id("vid-osmose-1");
        db.addOrUpdateVideos(new ArrayList<>(List.of(video)), osmosis);
        db.updateVideoOnLocalDatabaseWithDowloadedFileName("vid-osmose-1", "vid-osmose-1.mp4");
        final File file = new File(activity.getFilesDir(), "vid-osmose-1.mp4");
        // createNewFile returns true only if the file did not already exist, so a leftover file
        // fails here.
        assertTrue(file.createNewFile());

        choose(rowView(weekPlan, position).findViewById(R.id.more_on_lesson), 0);
        final View myVideos = fragment(activity, MyVideosUI.class).getView();
        // The favourite shows up asynchronously in MyVideosUI's favorites list as its only item.
        TestBackend.waitFor(() -> ((RecyclerView) myVideos.findViewById(R.id.favorites_rv)).getAdapter().getItemCount() == 1);
        assertTrue(shows(rowView((RecyclerView) myVideos.findViewById(R.id.favorites_rv), 0), "Osmose e difusão"));

        choose(rowView(weekPlan, position).findViewById(R.id.more_on_lesson), 1);
        // The download count for the lesson drops to 0, and the file itself is removed.
        TestBackend.waitFor(() -> db.getNumberOfDownloadedVideosFromModule(osmosis.get_id()) == 0);
        assertFalse(file.exists());

        RecyclerView live = fragment(activity, LiveClassUI.class).getView().findViewById(R.id.recycler_view);
        final int past = row(((LiveClassAdapter) live.getAdapter()).getLiveClassesOrganizedByWeekDay(), "Plantão de dúvidas de história");
        choose(rowView(live, past).findViewById(R.id.more_on_live_class), 1);
        // The same option flips the watched-streaming flag on each choice: first to TRUE, then
        // back to FALSE.
        TestBackend.waitFor(() -> Boolean.TRUE.equals(db.getLiveClass("les-his-102", TestBackend.ANA_ID).getWatchedStreaming()));
        choose(rowView(live, past).findViewById(R.id.more_on_live_class), 1);
        TestBackend.waitFor(() -> Boolean.FALSE.equals(db.getLiveClass("les-his-102", TestBackend.ANA_ID).getWatchedStreaming()));
    }

    @Test
    public void choosingAnotherWeekReloadsTheTabs() {
        TestBackend.logAna();
        final BottomNavigationUI activity = launch();
        TestBackend.waitFor(() -> weekPlan(activity).contains("Osmose e difusão"));

        // Tapping the toolbar title opens the week and course chooser.
        activity.findViewById(R.id.toolbar_title).performClick();
        // Row 2 exists once the week list has been filled and laid out.
        TestBackend.waitFor(() -> weekRow(activity, 2) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.week_course_rl).getVisibility());
        // the course tab shows its authorized boost only
        assertTrue(shows(activity.findViewById(R.id.week_course_tabs), "+ Reta Final Enem"));
        assertFalse(shows(activity.findViewById(R.id.week_course_tabs), "Maratona de Redação"));
        // Rows map to weeks by offset: row 1 is week 2, marked as current, and row 2 is week 3,
        // which the click below selects.
        assertEquals("Semana 2 (atual)", ((TextView) weekRow(activity, 1).findViewById(R.id.tv_week_name)).getText().toString());

        weekRow(activity, 2).performClick();
        TestBackend.waitFor(() -> weekPlan(activity).contains("Vértice da parábola"));
        assertEquals("Enem - Semana 3", title(activity));
        // Choosing a week closes the chooser as well as reloading the week plan.
        assertEquals(View.GONE, activity.findViewById(R.id.week_course_rl).getVisibility());
        assertFalse(weekPlan(activity).contains("Osmose e difusão"));
    }

    static View weekRow(BottomNavigationUI activity, int position) {
        WeekCourseFragment weeks = fragment(activity, WeekCourseFragment.class);
        // Gives null until the WeekCourseFragment, its RecyclerView and the holder at that
        // position exist, so waitFor can poll it.
        if (weeks == null || weeks.getRecycler_view() == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = weeks.getRecycler_view().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether the view or one of its descendants is a TextView showing the text. */
    static boolean shows(View view, String text) {
        // The comparison is an exact match on the whole text, searched depth-first. The first hit
        // ends the walk.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void searchFindsThePhraseLessonsPerDisciplineAndReportsEmptyResultsAndFailures() {
        TestBackend.logAna();
        final BottomNavigationUI activity = launch();
        TestBackend.waitFor(() -> weekPlan(activity).contains("Osmose e difusão"));

        EditText search = (EditText) activity.findViewById(R.id.search_et);
        // Focusing the field opens the search panel with the most searched phrases.
        search.requestFocus();
        final RecyclerView phrases = (RecyclerView) activity.findViewById(R.id.most_searched_phrases_rv);
        // Waits for all five phrases and for row 0 to be laid out, because the click below needs
        // its item view.
        TestBackend.waitFor(() -> phrases.getAdapter().getItemCount() == 5 && phrases.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_rl).getVisibility());

        // choosing "função afim" searches it after the delay
        phrases.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("função afim", search.getText().toString());
        // Advances the main looper's clock by SEARCH_DELAY, so that search work posted with that
        // delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IBottomNavigationUI.SEARCH_DELAY));
        final SearchResultTabAdapter results = (SearchResultTabAdapter) ((ViewPager) activity.findViewById(R.id.search_result_pager)).getAdapter();
        // One result tab, titled by its discipline, and that tab's fragment list must both exist
        // before they are read.
        TestBackend.waitFor(() -> results.getCount() == 1 && list(results.getFragments().get(0)) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_ll).getVisibility());
        assertEquals("Matemática", results.getPageTitle(0));
        List<String> found = lessonNames(((SearchResultRecyclerViewAdapter) list(results.getFragments().get(0))).getWeekPlanAssignments());
        assertTrue(found.containsAll(List.of("Função afim: introdução", "Gráfico da função afim", "Aulão de função afim")));

        final TextView message = (TextView) activity.findViewById(R.id.search_message_tv);
        // Changing the text starts another delayed search. An empty result shows the message and
        // hides the result tabs.
        search.setText("xyzzy");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IBottomNavigationUI.SEARCH_DELAY));
        TestBackend.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Nenhuma aula encontrada para \"xyzzy\".", message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_ll).getVisibility());

        // the server goes away: the refused connection is reported as 502
        TestBackend.stop(server);
        // Cleared after stopping here, so tearDown receives null.
        server = null;
        search.setText("genética");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IBottomNavigationUI.SEARCH_DELAY));
        // The refused connection surfaces as the server_error string in the same message view.
        TestBackend.waitFor(() -> activity.getString(R.string.server_error).equals(message.getText().toString()));
    }

    @Test
    public void liveClassAlarmSchedulesTheReceiverWhoseNotificationOpensTheLiveTab() {
        TestBackend.logAna();
        final BottomNavigationUI activity = launch();
        // The week plan has to contain the upcoming live class before its row can be looked up.
        TestBackend.waitFor(() -> weekPlan(activity).contains("Live de função quadrática"));
        WeekPlanUI weekPlanUI = fragment(activity, WeekPlanUI.class);
        ArrayList<Object> rows = ((WeekPlanUIRecyclerViewAdapter) list(weekPlanUI)).getWeekPlanAssignments();
        int position = row(rows, "Live de função quadrática");
        LiveClassChimera live = (LiveClassChimera) rows.get(position);

        // as a tap on the upcoming class's row does
        weekPlanUI.toggleAlarmStatus(live, position);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time is the transmission date parsed as an ISO-8601 instant, in epoch
        // milliseconds.
        assertEquals(Instant.parse(live.getTransmissionDate()).toEpochMilli(), alarm.triggerAtTime);
        // The PendingIntent's saved broadcast carries the class id, its discipline slug and the
        // week index. The default of -1 makes a missing index fail the check.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("les-mat-101", broadcast.getStringExtra(LiveClassAlarmReceiver.LIVE_CLASS_ID));
        assertEquals("matematica", broadcast.getStringExtra(LiveClassAlarmReceiver.LIVE_CLASS_DISCIPLINE_SLUG));
        assertEquals(1, broadcast.getIntExtra(IBottomNavigationUI.LAST_WEEK_INDEX, -1));
        // The alarm id is stored on the local live-class record, and cleared again by the second
        // toggle.
        assertNotNull(activity.getLocalDataBase().getLiveClass("les-mat-101", TestBackend.ANA_ID).getAlarmId());

        // the alarm goes off: notification 3 opens the main screen on the live tab
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("Live de função quadrática", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BottomNavigationUI.class.getName(), open.getComponent().getClassName());
        assertEquals("les-mat-101", open.getStringExtra(ILiveClassUI.LIVE_CLASS_ID));
        // Launching the notification's intent selects page 1 of the view pager, the live tab.
        assertEquals(1, ((ViewPager) launch(open).findViewById(R.id.view_pager)).getCurrentItem());
        // an id sent as a Long
        Intent push = new Intent(activity, BottomNavigationUI.class).putExtra("messageType", "live_class_notification").putExtra("alarm_id", 42L);
        // The push-style intent reaches the same live tab when its alarm id is a long extra.
        assertEquals(1, ((ViewPager) launch(push).findViewById(R.id.view_pager)).getCurrentItem());

        // a second tap cancels it
        weekPlanUI.toggleAlarmStatus(live, position);
        // A second toggle removes the scheduled alarm entirely.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(activity.getLocalDataBase().getLiveClass("les-mat-101", TestBackend.ANA_ID).getAlarmId());
    }

    @Test
    public void nonSubscriberIsStoredWithoutSubscriptionAndSeesNoContentButThePlans() {
        // bruno's contract has expired: he is no subscriber, and no course is authorized for him
        User bruno = new User();
        bruno.setId(1002L);
        bruno.setAccessToken("tok-bruno-2b8e41");
        bruno.setIsSubscriber(true);
        bruno.setSubscriptionName("Enem");
        final LocalDatabase db = ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController();
        db.saveLoggedUser(bruno);

        final BottomNavigationUI activity = launch();
        // The refreshed user is saved over the stored one: not a subscriber, and with no
        // subscription name.
        TestBackend.waitFor(() -> Boolean.FALSE.equals(db.getLoggedUser().getIsSubscriber()));
        assertNull(db.getLoggedUser().getSubscriptionName());
        // With no authorized course, the no-content layout shows, the progress bar hides and the
        // week plan stays empty.
        TestBackend.waitFor(() -> activity.findViewById(R.id.no_content_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alternative_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(weekPlan(activity).isEmpty());

        // The see-plans link starts IabUI for an IN_APP_BILLING result.
        activity.findViewById(R.id.see_plans_tv).performClick();
        ShadowActivity.IntentForResult plans = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IabUI.class.getName(), plans.intent.getComponent().getClassName());
        assertEquals(IBottomNavigationUI.IN_APP_BILLING, plans.requestCode);
    }

    @Test
    public void unreachableServerShowsTheCommunicationError() throws Exception {
        TestBackend.logAna();
        // a closed port refuses the connection: 502, retried on "again"
        int closedPort;
        // Port 0 binds a free port. Closing the socket right away leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property is set before each launch so that the screen launched next uses that URL.
        System.setProperty(VOD.API_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        final BottomNavigationUI refused = launch();
        TestBackend.waitFor(() -> shows(refused.getWindow().getDecorView(), refused.getString(R.string.server_error)));
        assertTrue(shows(refused.getWindow().getDecorView(), refused.getString(R.string.again)));

        // a host that does not resolve: 500, retried by itself with backoff ("stop" ends it)
        System.setProperty(VOD.API_URL_PROPERTY, "http://nohost.invalid/");
        final BottomNavigationUI offline = launch();
        TestBackend.waitFor(() -> shows(offline.getWindow().getDecorView(), offline.getString(R.string.no_internet)));
        assertTrue(shows(offline.getWindow().getDecorView(), offline.getString(R.string.stop)));
    }

    @Test
    public void withoutLoggedUserOrAfterSessionExpiryTheStartReopens() {
        // No user is stored, so setup redirects to AppOnboardingUI and finishes.
        BottomNavigationUI nobody = launch();
        assertEquals(AppOnboardingUI.class.getName(), shadowOf(nobody).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nobody.isFinishing());

        TestBackend.logAna();
        BottomNavigationUI activity = launch();
        activity.findViewById(R.id.profile_tv).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfileUI.class.getName(), profile.intent.getComponent().getClassName());
        // The profile screen receives the logged user as the "user" serializable extra.
        assertEquals(Long.valueOf(TestBackend.ANA_ID), ((User) profile.intent.getSerializableExtra("user")).getId());

        // ProfileUI answers 409: session expiry chosen
        shadowOf(activity).receiveResult(profile.intent, 409, null);
        // Runs the work the result posts before checking that the stored user is gone and
        // onboarding was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getLocalDataBase().getLoggedUser());
        assertEquals(AppOnboardingUI.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutFromTheProfileClearsTheIntercomUser() {
        TestBackend.logAna();
        BottomNavigationUI activity = launch();
        // Registers an identified Intercom user first, so that the null check below shows the
        // logout cleared it.
        Intercom.client().registerIdentifiedUser(Registration.create().withUserId("1001"));
        activity.findViewById(R.id.profile_tv).performClick();
        // ProfileUI answers 402 without a user after a logout
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 402, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // After the 402 result, the activity finishes and Intercom has no registered user id.
        assertNull(Intercom.client().getRegisteredUserId());
    }

    @Test
    public void handOversStartTheBrowsingScreensWithTheContractKeys() {
        TestBackend.logAna();
        final BottomNavigationUI activity = launch();
        TestBackend.waitFor(() -> weekPlan(activity).contains("Osmose e difusão"));
        ArrayList<Object> rows = ((WeekPlanUIRecyclerViewAdapter) list(fragment(activity, WeekPlanUI.class))).getWeekPlanAssignments();
        int position = row(rows, "Osmose e difusão");
        ModuleChimera osmosis = (ModuleChimera) rows.get(position);

        // Calls the fragment's open method directly, with the lesson, its row position and a null
        // last argument.
        fragment(activity, WeekPlanUI.class).openLessonVOD(osmosis, position, null);
        ShadowActivity.IntentForResult module = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ModuleUI.class.getName(), module.intent.getComponent().getClassName());
        assertEquals(IWeekPlanUI.LESSON_VOD_OPENED, module.requestCode);
        assertEquals(osmosis, module.intent.getSerializableExtra(ITrackUI.MODULE));
        // The row position travels as ITrackUI.ORDER. The -1 default makes a missing extra fail.
        assertEquals(position, module.intent.getIntExtra(ITrackUI.ORDER, -1));
        assertEquals("enem", ((CourseChimera) module.intent.getSerializableExtra(IBottomNavigationUI.COURSE)).getSlug());
        assertEquals(Long.valueOf(TestBackend.ANA_ID), ((User) module.intent.getSerializableExtra(IBottomNavigationUI.USER)).getId());
        // ModuleUI answers with the updated lesson, which replaces the row; its progress is sent
        ModuleChimera updated = new ModuleChimera();
        updated.set_id(osmosis.get_id());
        updated.setName(osmosis.getName());
        updated.setUrlTitle(osmosis.getUrlTitle());
        updated.setDisciplines(osmosis.getDisciplines());
        updated.setFavorite(true);
        ModuleProgressChimera progress = new ModuleProgressChimera();
        progress.setParentLessonId(osmosis.get_id());
        progress.setLastWatchedVideoId("vid-bio-002-1");
        progress.setWatchedVideos(1);
        updated.setProgress(progress);
        // The result carries a new ModuleChimera. assertSame against the list read before the call
        // shows that the adapter's own list was changed in place at that position.
        shadowOf(activity).receiveResult(module.intent, ITrackUI.UPDATE_MODULE, new Intent().putExtra(ITrackUI.MODULE, updated));
        assertSame(updated, rows.get(position));
        // The progress reaches the server as one record, matched by parentLessonId and
        // watchedVideos.
        TestBackend.waitFor(() -> server.getLessonProgress().size() == 1);
        assertEquals(osmosis.get_id(), server.getLessonProgress().get(0).get("parentLessonId"));
        assertEquals(1, server.getLessonProgress().get(0).get("watchedVideos"));

        LiveClassChimera genetics = (LiveClassChimera) rows.get(row(rows, "Aulão de genética ao vivo"));
        // Opens the week plan's live class through LiveClassUI with position 0 and an empty
        // string.
        fragment(activity, LiveClassUI.class).openLiveClass(genetics, 0, "");
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LivePlayerUI.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(ILivePlayerUI.OPEN_LIVE_CLASS, player.requestCode);
        assertEquals(genetics, player.intent.getSerializableExtra(ILivePlayerUI.LIVE_CLASS));
        assertEquals("enem", player.intent.getStringExtra(ILivePlayerUI.COURSE_SLUG));

        // Disciplines load asynchronously, so they are awaited before index 0, biology by the
        // order checked earlier, is taken.
        TestBackend.waitFor(() -> {
            ContentUIRecyclerViewAdapter adapter = (ContentUIRecyclerViewAdapter) list(fragment(activity, ContentUI.class));
            return adapter != null && adapter.getDisciplines() != null && adapter.getDisciplines().size() == 4;
        });
        DisciplineChimera biology = ((ContentUIRecyclerViewAdapter) list(fragment(activity, ContentUI.class))).getDisciplines().get(0);
        // The DisciplineUI request carries the discipline, the course and a non-null user.
        fragment(activity, ContentUI.class).showDiscipline(biology, null);
        ShadowActivity.IntentForResult discipline = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DisciplineUI.class.getName(), discipline.intent.getComponent().getClassName());
        assertEquals(IContentUI.OPEN_DISCIPLINE, discipline.requestCode);
        assertEquals(biology, discipline.intent.getSerializableExtra(IContentUI.DISCIPLINE));
        assertEquals("enem", ((CourseChimera) discipline.intent.getSerializableExtra(IBottomNavigationUI.COURSE)).getSlug());
        assertNotNull(discipline.intent.getSerializableExtra(IBottomNavigationUI.USER));
    }
}
