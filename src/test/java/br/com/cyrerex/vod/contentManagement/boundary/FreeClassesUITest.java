/*
 * Drives the free classes screens with no server started: the invitation, the list of free classes
 * and the alarm receiver, with their state in the default shared preferences and the app's local
 * database. Most tests first store a time of first access, so the list built in the background
 * puts each class in its 24-hour window counted from that time, then open the screen and compare
 * the adapter's items through the items helper. Rows are read after a forced layout, and
 * navigation is checked through the intents Robolectric records, with the next screen built from
 * such an intent where a test goes on.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.billingManagement.boundary.IObjectiveUI;
import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;
import br.com.cyrerex.vod.billingManagement.boundary.IabUI;
import br.com.cyrerex.vod.billingManagement.boundary.PlanUI;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.FreeClassesAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.FreeClassAlarmReceiver;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;

/**
 * The invitation, the free classes screen with its 24-hour windows, its alarm and its way to the
 * plans.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeClassesUITest {

    /**
     * Milliseconds in one hour; every time offset below is a multiple of it.
     */
    private static final long HOUR = 3600000L;
    /**
     * The ids of the three free classes as items reports them; where each stands in that list
     * shows its window.
     */
    private static final String BIOLOGIA = "5706a01e9833141b0ab2f3bf";
    private static final String FILOSOFIA = "5660b7bb16ee3082e43615fe";
    private static final String HISTORIA = "5660b7bb16ee3082e4361576";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the screens use, so values written here are the ones they read.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void invitationOptsInAndOpensTheFreeClassesCountedFromNow() {
        // Without extras the invitation is the plain opt-in one, and its "not now" link is hidden.
        CallForFreeClassesUI call = Robolectric.buildActivity(CallForFreeClassesUI.class).setup().get();
        assertEquals(app.getString(R.string.watch_free_class_now), text(call.findViewById(android.R.id.content), R.id.title_tv));
        assertEquals(View.GONE, call.findViewById(R.id.not_now_tv).getVisibility());

        // One tap stores the opt-in flag, sets the result code and starts the free classes screen.
        call.findViewById(R.id.enter_rl).performClick();

        assertTrue(prefs.getBoolean(IFreeClassesUI.OPTED_IN, false));
        assertEquals(IPlanUI.GO_TO_FREE_CLASSES, shadowOf(call).getResultCode());
        Intent free = shadowOf(call).getNextStartedActivity();
        assertEquals(FreeClassesUI.class.getName(), free.getComponent().getClassName());

        // Taken before the screen opens, so the stored first access must lie between this and now,
        // showing it is written on the first opening when none is stored.
        long before = System.currentTimeMillis();
        FreeClassesUI ui = open(free);
        long firstAccess = prefs.getLong(IFreeClassesUI.TIME_FIRST_ACCESS, 0);
        assertTrue(firstAccess >= before && firstAccess <= System.currentTimeMillis());
        // With first access just now, the first class is current: its picture ("thumb"), the
        // class, marker 1, then the two classes to come.
        assertEquals("[thumb, " + BIOLOGIA + ", 1, " + FILOSOFIA + ", " + HISTORIA + "]", items(ui).toString());

        // Once opted in, the invitation goes straight to the free classes.
        CallForFreeClassesUI again = Robolectric.buildActivity(CallForFreeClassesUI.class).create().get();
        assertEquals(FreeClassesUI.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anHourInTheFirstClassIsCurrentAndTheOthersToCome() {
        // One hour into the first window: the first class is current and the other two are still
        // to come.
        firstAccess(System.currentTimeMillis() - HOUR);
        FreeClassesUI ui = open(new Intent(app, FreeClassesUI.class));

        assertEquals("[thumb, " + BIOLOGIA + ", 1, " + FILOSOFIA + ", " + HISTORIA + "]", items(ui).toString());
        assertEquals(app.getString(R.string.free_class_happening_now), text(row(ui, 1), R.id.live_class_status_tv));
        assertEquals(app.getString(R.string.next_free_classes), text(row(ui, 2), R.id.subtitle_tv));
        // Only the prefix is compared, as the rest of the text holds a time that moves with the
        // clock.
        assertTrue(text(row(ui, 3), R.id.live_class_status_tv).startsWith("Aula grátis "));
        assertTrue(text(row(ui, 4), R.id.live_class_status_tv).startsWith("Aula grátis "));
    }

    @Test
    public void aDayLaterTheFirstIsFinishedAndTheSecondCurrent() {
        // 25 hours puts the clock one hour into the second window: the second class is current at
        // row 0 and the first shows as already shown; this list has no thumb.
        firstAccess(System.currentTimeMillis() - 25 * HOUR);
        FreeClassesUI ui = open(new Intent(app, FreeClassesUI.class));

        assertEquals("[" + FILOSOFIA + ", " + BIOLOGIA + ", 1, " + HISTORIA + "]", items(ui).toString());
        assertEquals(app.getString(R.string.free_class_happening_now), text(row(ui, 0), R.id.live_class_status_tv));
        assertTrue(text(row(ui, 1), R.id.live_class_status_tv).startsWith("Exibida "));
    }

    @Test
    public void watchingEveryVideoOfAClassMovesItToWatchAgain() {
        firstAccess(System.currentTimeMillis() - HOUR);
        FreeClassesUI ui = open(new Intent(app, FreeClassesUI.class));
        // Row 1 is the current class; row 0 holds its picture.
        row(ui, 1).findViewById(R.id.lesson_info_rl).performClick();
        Intent lesson = shadowOf(ui).getNextStartedActivity();
        LiveClassChimera biologia = (LiveClassChimera) lesson.getSerializableExtra(ITrackUI.MODULE);

        // Progress is attached by hand as the lesson screen would return it; it is keyed to the
        // anonymous local user, as no one is logged in.
        ModuleProgressChimera progress = new ModuleProgressChimera();
        progress.setParentLessonId(BIOLOGIA);
        progress.setUserId(LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE_STRING);
        // Seven watched videos is the count that, by the assertion below, moves this class under
        // marker 2.
        progress.setWatchedVideos(7);
        biologia.setProgress(progress);
        // Calls the screen's result handler with UPDATE_MODULE and the updated class, as a return
        // from the lesson screen would.
        shadowOf(ui).receiveResult(lesson, ITrackUI.UPDATE_MODULE, new Intent().putExtra(ITrackUI.MODULE, biologia));

        // The list is rebuilt in the background, so the test waits for marker 2 to appear.
        TestBackend.waitFor(() -> items(ui).contains(2));
        // The first class now sits after marker 2 and the thumb is gone.
        assertEquals("[0, 1, " + FILOSOFIA + ", " + HISTORIA + ", 2, " + BIOLOGIA + "]", items(ui).toString());
    }

    @Test
    public void aFreeClassIsMadeAFavouriteFromItsRow() {
        firstAccess(System.currentTimeMillis() - HOUR);
        FreeClassesUI ui = open(new Intent(app, FreeClassesUI.class));
        // The row's menu opens a dialog whose first list item is then clicked, which here makes
        // the class a favourite.
        row(ui, 1).findViewById(R.id.more_on_lesson).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // The favourite is stored in the local database under the anonymous user.
        LocalDatabase db = ((VOD) app).getLocalDatabaseController();
        assertTrue(db.getLiveClass(BIOLOGIA, LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE).getFavorite());
        // The row is read again after a fresh layout, so its favourite icon reflects the change.
        assertEquals(View.VISIBLE, row(ui, 1).findViewById(R.id.iv_favorite).getVisibility());
    }

    @Test
    public void aFreeClassIdPlaysTheClassOnlyOnceItHasStarted() {
        firstAccess(System.currentTimeMillis() - 25 * HOUR);

        // A class still to come is not opened (first run: the list comes from the background).
        FreeClassesUI toCome = open(new Intent(app, FreeClassesUI.class).putExtra(IFreeClassesUI.FREE_CLASS_ID, HISTORIA));
        // Nothing was started, as the third class has not begun.
        assertNull(shadowOf(toCome).getNextStartedActivity());

        // The controller is kept so the same screen can be recreated below.
        ActivityController<FreeClassesUI> controller = Robolectric.buildActivity(FreeClassesUI.class,
                new Intent(app, FreeClassesUI.class).putExtra(IFreeClassesUI.FREE_CLASS_ID, FILOSOFIA)).setup();
        FreeClassesUI started = controller.get();
        // peek leaves the recorded intent in place, so the next line can still take it.
        TestBackend.waitFor(() -> shadowOf(started).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult lesson = shadowOf(started).getNextStartedActivityForResult();
        assertEquals(ModuleUI.class.getName(), lesson.intent.getComponent().getClassName());
        // A class opened by id uses the weekly plan's lesson request code and order 0.
        assertEquals(IWeekPlanUI.LESSON_VOD_OPENED, lesson.requestCode);
        assertEquals(FILOSOFIA, ((LiveClassChimera) lesson.intent.getSerializableExtra(ITrackUI.MODULE)).get_id());
        assertEquals(0, lesson.intent.getIntExtra(ITrackUI.ORDER, -1));

        // Recreated by a rotation, the screen does not play the class again.
        FreeClassesUI rotated = controller.recreate().get();
        // Loops for one second of wall-clock time so the recreated screen's background work has
        // time to run and record any start before the checks.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            TestBackend.waitFor(() -> true);
        }
        // The recreated screen shows the same list as before.
        assertEquals(items(started), items(rotated));
        assertNull(shadowOf(rotated).getNextStartedActivityForResult());
    }

    @Test
    public void anAlarmToggledSchedulesTheBroadcastWhoseNotificationOpensTheFreeClasses() {
        // Kept in a local so the alarm time can be checked against it.
        long firstAccess = System.currentTimeMillis() - HOUR;
        firstAccess(firstAccess);
        FreeClassesUI ui = open(new Intent(app, FreeClassesUI.class));
        LocalDatabase db = ((VOD) app).getLocalDatabaseController();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Row 3 is the second class (thumb, first class, marker 1, second class); tapping its info
        // area toggles its alarm.
        row(ui, 3).findViewById(R.id.live_class_info_rl).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires when the second window opens: first access T gives T + 86,400,000 ms.
        assertEquals(firstAccess + 24 * HOUR, alarm.triggerAtTime);
        // The intent the alarm's pending intent will broadcast.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FreeClassAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("filosofia-e-sociologia", broadcast.getStringExtra(FreeClassAlarmReceiver.FREE_CLASS_DISCIPLINE_SLUG));
        assertEquals(FILOSOFIA, broadcast.getStringExtra(FreeClassAlarmReceiver.FREE_CLASS_ID));
        // The alarm id is stored with the class, so the second tap below can find and cancel it.
        assertNotNull(db.getLiveClass(FILOSOFIA, LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE).getAlarmId());

        // Calling the receiver with the scheduled broadcast does what the alarm would do when it
        // fires.
        new FreeClassAlarmReceiver().onReceive(app, broadcast);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertEquals(app.getString(R.string.free_class_alarm_title), shadowOf(notification).getContentTitle().toString());
        // Tapping the notification opens the free classes with the class id, the path that plays a
        // class once it has started.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FreeClassesUI.class.getName(), opened.getComponent().getClassName());
        assertEquals(FILOSOFIA, opened.getStringExtra(IFreeClassesUI.FREE_CLASS_ID));

        // A second tap removes the alarm.
        row(ui, 3).findViewById(R.id.live_class_info_rl).performClick();
        // The second tap cancels the alarm and clears its stored id.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(db.getLiveClass(FILOSOFIA, LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE).getAlarmId());
    }

    @Test
    public void seePlansReachesThePlansInPurchaseModeAndThenThePurchase() {
        // commit() writes at once, so the screens opened next read this objective when they are
        // created.
        prefs.edit().putString(IObjectiveUI.OBJECTIVE_ID, "enem").putString(IObjectiveUI.OBJECTIVE_TITLE, "Enem")
                .putString(IObjectiveUI.OBJECTIVE_BG_COLOR, "#12c977").commit();
        FreeClassesUI ui = open(new Intent(app, FreeClassesUI.class));

        // See plans goes to the invitation, started for a result with REQUEST_FOR_IAB.
        ui.findViewById(R.id.see_plans_rl).performClick();
        ShadowActivity.IntentForResult call = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(IFreeClassesUI.REQUEST_FOR_IAB, call.requestCode);
        // Opened from that intent the invitation is in purchase mode, so its button reads "see
        // plans".
        CallForFreeClassesUI callUI = Robolectric.buildActivity(CallForFreeClassesUI.class, call.intent).setup().get();
        assertEquals(app.getString(R.string.see_plans), text(callUI.findViewById(android.R.id.content), R.id.enter_tv));

        callUI.findViewById(R.id.enter_rl).performClick();
        ShadowActivity.IntentForResult plans = shadowOf(callUI).getNextStartedActivityForResult();
        assertEquals(PlanUI.class.getName(), plans.intent.getComponent().getClassName());
        PlanUI planUI = Robolectric.buildActivity(PlanUI.class, plans.intent).setup().get();
        // In purchase mode the plans screen hides its "don't want" link.
        assertEquals(View.GONE, planUI.findViewById(R.id.dont_want_tv).getVisibility());

        // A purchase from the plans comes back as GO_TO_IAB and opens the purchase screen.
        shadowOf(callUI).receiveResult(plans.intent, IPlanUI.GO_TO_IAB, null);
        // The invitation passes GO_TO_IAB on as its own result.
        assertEquals(IPlanUI.GO_TO_IAB, shadowOf(callUI).getResultCode());
        // Given that result, the free classes screen opens the purchase screen.
        shadowOf(ui).receiveResult(call.intent, IPlanUI.GO_TO_IAB, null);
        ShadowActivity.IntentForResult iab = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(IabUI.class.getName(), iab.intent.getComponent().getClassName());
        assertEquals(IBottomNavigationUI.IN_APP_BILLING, iab.requestCode);
    }

    /**
     * commit() writes at once, so the screen opened next reads this time.
     */
    private void firstAccess(long millis) {
        prefs.edit().putLong(IFreeClassesUI.TIME_FIRST_ACCESS, millis).commit();
    }

    /** Starts the screen and waits for the list built in the background. */
    private FreeClassesUI open(Intent intent) {
        FreeClassesUI ui = Robolectric.buildActivity(FreeClassesUI.class, intent).setup().get();
        // The list is built in the background; without this wait the helpers would read an empty
        // adapter.
        TestBackend.waitFor(() -> recycler(ui).getAdapter().getItemCount() > 0);
        return ui;
    }

    private static RecyclerView recycler(FreeClassesUI ui) {
        return (RecyclerView) ui.findViewById(R.id.recycler_view);
    }

    /** The shown list: class ids, section markers, and "thumb" for the current class's picture. */
    private static List<Object> items(FreeClassesUI ui) {
        List<Object> items = new ArrayList<>();
        for (Object item : ((FreeClassesAdapter) recycler(ui).getAdapter()).getFreeClassesOrganized()) {
            // The adapter mixes classes, strings and section markers: classes become their ids,
            // the string becomes "thumb", and markers stay as they are, which is why contains(2)
            // can find one.
            items.add(item instanceof LiveClassChimera ? ((LiveClassChimera) item).get_id() : item instanceof String ? "thumb" : item);
        }
        return items;
    }

    private static View row(FreeClassesUI ui, int position) {
        RecyclerView recycler = recycler(ui);
        // Forces a measure and layout at 1080 by 4000 pixels, so each row of these short lists has
        // a bound view holder; without a layout the look-up returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
