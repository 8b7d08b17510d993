/*
 * Lists the free classes that FreeClassesController builds from the local database and from the
 * time of the first access, kept in the default shared preferences. onResume asks for the classes.
 * showFreeClasses posts the list to the adapter, and when scrollToTop is set it also plays the
 * class named by a FREE_CLASS_ID extra, if that class has started. Rows call back here to open a
 * lesson in ModuleUI, to show LessonOptionsDialog, or to toggle an AlarmManager alarm that goes to
 * FreeClassAlarmReceiver. onActivityResult stores lesson progress and leads from
 * CallForFreeClassesUI to IabUI. onDestroy detaches the controller and clears the handler.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;
import br.com.cyrerex.vod.billingManagement.boundary.IabUI;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.FreeClassesAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.FreeClassAlarmReceiver;
import br.com.cyrerex.vod.contentManagement.controller.FreeClassesController;
import br.com.cyrerex.vod.contentManagement.controller.IFreeClassesController;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The free classes screen: the three free classes counted from the first access, their alarms,
 * the lesson screen for a class that has started and the way to the plans.
 */
public class FreeClassesUI extends AppCompatActivity implements IFreeClassesUI {

    private IFreeClassesController freeClassesController;
    private FreeClassesAdapter freeClassesAdapter;
    private RecyclerView recycler_view;
    private RelativeLayout alternative_layout;
    /**
     * Created in onCreate on the main thread, so every Runnable posted here touches views on that
     * thread; onDestroy removes whatever is still queued.
     */
    private Handler handler;
    // Id of the class to play once the list is known (FREE_CLASS_ID extra, e.g. from the alarm)
    private String freeClassIdToOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_classes_ui);

        handler = new Handler();

        // The free-class windows count from the first access, stored once and never moved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Checking contains before writing keeps the first value for good: later launches never
        // overwrite it.
        if (!prefs.contains(TIME_FIRST_ACCESS)) {
            prefs.edit().putLong(TIME_FIRST_ACCESS, System.currentTimeMillis()).apply();
        }

        // After a recreation the saved value wins over the intent. If the intent carries id X and
        // X has already been played, freeClassIdToOpen is null, onSaveInstanceState stores null,
        // and the recreated screen reads null rather than X, so it does not play X again.
        freeClassIdToOpen = savedInstanceState == null ? getIntent().getStringExtra(FREE_CLASS_ID) : savedInstanceState.getString(FREE_CLASS_ID);

        freeClassesController = new FreeClassesController(((VOD) getApplication()).getLocalDatabaseController(), this, prefs.getLong(TIME_FIRST_ACCESS, 0));

        initUI();
    }

    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(circularStdBold);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        freeClassesAdapter = new FreeClassesAdapter(this, this);
        recycler_view.setAdapter(freeClassesAdapter);

        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);

        TextView see_plans_tv = (TextView) findViewById(R.id.see_plans_tv);
        see_plans_tv.setTypeface(circularStdBold);
        findViewById(R.id.see_plans_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreeClassesUI.this, CallForFreeClassesUI.class);
                // CallForFreeClassesUI answers REQUEST_FOR_IAB with GO_TO_IAB when the user
                // chooses to buy; onActivityResult then starts IabUI.
                intent.putExtra(SHOULD_CALL_FOR_IAB, true);
                startActivityForResult(intent, REQUEST_FOR_IAB);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as after the lesson screen or billing, so the
        // list reflects the latest stored state.
        freeClassesController.getFreeClasses();
    }

    @Override
    protected void onDestroy() {
        freeClassesController.setFreeClassesUI(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id that is still pending; it is null once the class has been played or looked
        // for.
        outState.putString(FREE_CLASS_ID, freeClassIdToOpen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only two results are acted on: the plans screen's GO_TO_IAB, and a lesson screen's
        // UPDATE_MODULE that carries data.
        if (requestCode == REQUEST_FOR_IAB && resultCode == IPlanUI.GO_TO_IAB) {
            startActivityForResult(new Intent(this, IabUI.class), IBottomNavigationUI.IN_APP_BILLING);
        } else if (requestCode == IWeekPlanUI.LESSON_VOD_OPENED && resultCode == ITrackUI.UPDATE_MODULE && data != null) {
            // The lesson screen hands the class back with its progress; the store keeps it and
            // refreshUILessonVOD redraws the list.
            ModuleChimera module = (ModuleChimera) data.getSerializableExtra(ITrackUI.MODULE);
            // A class handed back without progress is left unchanged in the store.
            if (module != null && module.getProgress() != null) {
                freeClassesController.addOrUpdateModuleProgress(module.getProgress());
            }
        }
    }

    @Override
    public void showLoading() {
        // Unlike the other callbacks, this one touches views without posting, so it has to be
        // called on the main thread.
        if (freeClassesAdapter.getItemCount() == 0) {
            alternative_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(recycler_view, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called from the controller's worker thread too, so the list is set on the main thread.
     */
    @Override
    public void showFreeClasses(final ArrayList<Object> freeClasses, final boolean scrollToTop) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                freeClassesAdapter.setFreeClassesOrganized(freeClasses);
                freeClassesAdapter.notifyDataSetChanged();
                // The adapter has already received the list in this same Runnable, so the
                // pending-class lookup that follows can find the class in it.
                if (scrollToTop) {
                    recycler_view.scrollToPosition(0);
                    // The list came after the background check: a pending class can be played now.
                    playPendingFreeClassIfAny();
                }
            }
        });
    }

    @Override
    public void openLessonVOD(LiveClassChimera liveClassChimera, RelativeLayout parallaxRelativeLayout) {
        // The live class goes to ModuleUI as the module, at order 0. The result comes back to
        // onActivityResult under LESSON_VOD_OPENED.
        Intent intent = new Intent(this, ModuleUI.class);
        intent.putExtra(ITrackUI.MODULE, liveClassChimera);
        intent.putExtra(ITrackUI.ORDER, 0);
        startActivityForResult(intent, IWeekPlanUI.LESSON_VOD_OPENED);
    }

    @Override
    public void refreshUILessonVOD(String moduleId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that a call from a worker thread still starts the reload from the main
                // thread.
                freeClassesController.getFreeClasses();
            }
        });
    }

    /**
     * A free class with videos offers the same options as moreOnLiveClass.
     */
    @Override
    public void moreOnLessonVOD(LiveClassChimera liveClassChimera) {
        moreOnLiveClass(liveClassChimera);
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(LiveClassChimera liveClassChimera) {
        // The count comes from the controller, looked up by the class id.
        return freeClassesController.getNumberOfDownloadedVideosFromModule(liveClassChimera.get_id());
    }

    /**
     * The free class's options: favourite, and delete its downloaded videos.
     */
    @Override
    public void moreOnLiveClass(LiveClassChimera liveClassChimera) {
        // No user and no "mark as seen" option, so only favourite and, when videos are downloaded,
        // delete are offered. The Runnable redraws the rows after the choice.
        LessonOptionsDialog.show(this, freeClassesController, null, liveClassChimera, false, new Runnable() {
            @Override
            public void run() {
                freeClassesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets an alarm at the class's start (a broadcast to FreeClassAlarmReceiver whose request code
     * is the alarm id kept in the store), or cancels the one set.
     */
    @Override
    public void toggleAlarmStatus(LiveClassChimera liveClass, boolean showWarning) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int message;
        // A stored alarm id means an alarm is set, so this call cancels it; otherwise it sets one.
        if (liveClass.getAlarmId() != null) {
            // Cancelling works because getAlarmPendingIntent rebuilds a matching PendingIntent:
            // same receiver and same request code. Intent matching ignores extras.
            alarmManager.cancel(getAlarmPendingIntent(liveClass, liveClass.getAlarmId()));
            freeClassesController.updateLiveClassWithoutAlarm(liveClass.get_id());
            liveClass.setAlarmId(null);
            message = R.string.free_class_alarm_removed;
        } else {
            // The offset "+0000" is a literal in the pattern, so only dates written in UTC with
            // exactly that suffix parse. A date that fails to parse returns here: no alarm, no
            // message and no redraw.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            long start;
            try {
                start = formatter.parse(liveClass.getTransmissionDate()).getTime();
            } catch (ParseException e) {
                return;
            }
            // The start in seconds: one id per class, since each starts a day after the other.
            int alarmId = (int) (start / 1000);
            // RTC_WAKEUP fires at the wall-clock start and wakes the device. For a start of
            // 1,700,000,000,000 ms the alarm id is 1,700,000,000; that id is stored so the same
            // PendingIntent can be rebuilt to cancel the alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, start, getAlarmPendingIntent(liveClass, alarmId));
            freeClassesController.updateLiveClassWithAlarm(liveClass.get_id(), alarmId);
            liveClass.setAlarmId(alarmId);
            message = R.string.free_class_alarm_set;
        }
        // Redraws the rows so the changed alarm state shows in the list.
        freeClassesAdapter.notifyDataSetChanged();
        if (showWarning) {
            Snackbar.make(recycler_view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    private PendingIntent getAlarmPendingIntent(LiveClassChimera liveClass, int alarmId) {
        Intent intent = new Intent(this, FreeClassAlarmReceiver.class);
        // The discipline slug is optional: classes without a discipline send the name and id only.
        if (liveClass.getDiscipline() != null) {
            intent.putExtra(FreeClassAlarmReceiver.FREE_CLASS_DISCIPLINE_SLUG, liveClass.getDiscipline().getSlug());
        }
        intent.putExtra(FreeClassAlarmReceiver.FREE_CLASS_NAME, liveClass.getName());
        intent.putExtra(FreeClassAlarmReceiver.FREE_CLASS_ID, liveClass.get_id());
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with this request code
        // already exists.
        return PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Plays the class of the FREE_CLASS_ID extra once, if it has already started; a class still
     * to come is not opened.
     */
    @Override
    public void playPendingFreeClassIfAny() {
        // Posted, so it runs after any list update already queued on the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> freeClasses = freeClassesAdapter.getFreeClassesOrganized();
                if (freeClassIdToOpen != null && freeClasses != null) {
                    for (int i = 0; i < freeClasses.size(); i++) {
                        Object freeClass = freeClasses.get(i);
                        if (freeClass instanceof LiveClassChimera && freeClassIdToOpen.equals(((LiveClassChimera) freeClass).get_id())) {
                            // A row of type LIVE_CLASS is a class still to come, so it is found
                            // but not opened; the loop stops at the first matching id either way.
                            if (freeClassesAdapter.getItemViewType(i) != FreeClassesAdapter.LIVE_CLASS) {
                                openLessonVOD((LiveClassChimera) freeClass, null);
                            }
                            break;
                        }
                    }
                    // Cleared whether or not a match was found, so the id is tried once against
                    // the first non-null list.
                    freeClassIdToOpen = null;
                }
            }
        });
    }
}
