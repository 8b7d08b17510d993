/*
 * Shows one topic's lessons: it reads the topic, course, discipline and user from the starting
 * intent, styles the toolbar with the discipline's colours, and asks a TrackController to load the
 * lessons. The controller answers through the ITrackUI callbacks, and each callback posts its view
 * work to the handler. showLessons fills the adapter, and the error callbacks drive a
 * CommunicationErrorMessage that can rerun showContentRunnable. When ModuleUI returns a lesson,
 * its row is patched and its progress pushed through addOrUpdateModuleProgressRunnable, which a
 * Backoff reruns when the controller asks. onDestroy detaches the controller and adapter and drops
 * pending posts, so late callbacks never touch a finished screen.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.TrackUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.controller.ITrackController;
import br.com.cyrerex.vod.contentManagement.controller.TrackController;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * A topic's lessons and live classes. Started by DisciplineUI for OPEN_TRACK; a lesson opens
 * ModuleUI, whose returned progress is sent to the server and retried as the controller asks.
 */
public class TrackUI extends AppCompatActivity implements ITrackUI {

    private User user;
    private CourseChimera course;
    private DisciplineChimera discipline;
    private TopicChimera topic;
    private ITrackController trackController;
    private TrackUIRecyclerViewAdapter trackUIRecyclerViewAdapter;
    private RecyclerView recycler_view;
    private RelativeLayout alternative_layout;
    private TextView no_content_tv;
    private CommunicationErrorMessage getModulesErrorMessage;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs there, and the
     * Backoff and the error message schedule their retries on it too.
     */
    private Handler handler;
    private Runnable showContentRunnable;
    /**
     * Reads moduleUpdated only when it runs, so a delayed retry sends whichever lesson ModuleUI
     * returned most recently, not necessarily the one whose send failed.
     */
    private Runnable addOrUpdateModuleProgressRunnable;
    private Backoff addOrUpdateModuleProgressBackoff;
    /**
     * The lesson last returned by ModuleUI, whose progress is being sent.
     */
    private ModuleChimera moduleUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_ui);

        // Extras are cast without checks. discipline and topic must be present because initUI
        // reads their colours and name straight away.
        topic = (TopicChimera) getIntent().getSerializableExtra(IDisciplineUI.TOPIC);
        course = (CourseChimera) getIntent().getSerializableExtra(IBottomNavigationUI.COURSE);
        discipline = (DisciplineChimera) getIntent().getSerializableExtra(IContentUI.DISCIPLINE);
        user = (User) getIntent().getSerializableExtra(IBottomNavigationUI.USER);

        // Controller callbacks come from worker threads and are posted here.
        handler = new Handler();

        // Responses are converted from JSON with Gson. The controller gets the generated
        // APICyrerex service together with the application's local database controller.
        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        trackController = new TrackController(this, retrofitChimera.create(APICyrerex.class),
                ((VOD) getApplication()).getLocalDatabaseController());

        showContentRunnable = new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        };
        addOrUpdateModuleProgressRunnable = new Runnable() {
            @Override
            public void run() {
                trackController.addOrUpdateModuleProgressOnRemoteServer(moduleUpdated.getProgress(), user.getAccessToken(),
                        moduleUpdated.getUrlTitle(), course.getSlug());
            }
        };

        // initUI must run first because the error message needs recycler_view. showContent runs
        // last so the controller's first callbacks find the views and the Backoff ready.
        initUI();
        getModulesErrorMessage = new CommunicationErrorMessage(recycler_view, handler, showContentRunnable);
        addOrUpdateModuleProgressBackoff = new Backoff(handler, addOrUpdateModuleProgressRunnable);
        showContent();
    }

    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        // Color.parseColor throws IllegalArgumentException on an unparsable string, so the
        // discipline must carry valid colour strings such as "#RRGGBB".
        int backgroundColor = Color.parseColor(discipline.getMobileMenuBgColor());
        int textColor = Color.parseColor(discipline.getMobileMenuTextColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(backgroundColor);
        // getNavigationIcon only has an icon after setDisplayHomeAsUpEnabled(true) above. SRC_ATOP
        // keeps the arrow's shape but paints it in the text colour.
        toolbar.getNavigationIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(BottomNavigationUI.getStatusBarColor(backgroundColor));

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularStdBold);
        toolbarTitle.setTextColor(textColor);
        toolbarTitle.setText(topic.getName());

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        trackUIRecyclerViewAdapter = new TrackUIRecyclerViewAdapter(this, this);
        recycler_view.setAdapter(trackUIRecyclerViewAdapter);

        no_content_tv = (TextView) findViewById(R.id.no_content_tv);
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
    }

    private void showContent() {
        // Answers come back later through showLoading, showLessons or onGetModulesError. The error
        // message's retry reruns this same call.
        trackController.loadModules(course, discipline, topic, user);
    }

    /**
     * ModuleUI returns UPDATE_MODULE with the lesson and its row: the row is redrawn and the
     * lesson's progress sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, result (such as a plain back press) or missing data is ignored, so
        // only lessons ModuleUI explicitly returned are patched or sent.
        if (requestCode == ITrackUI.TOPIC_OPENED && resultCode == ITrackUI.UPDATE_MODULE && data != null) {
            moduleUpdated = (ModuleChimera) data.getSerializableExtra(ITrackUI.MODULE);
            // A missing ORDER falls back to row 0, which the id check below then guards.
            int order = data.getIntExtra(ITrackUI.ORDER, 0);
            ArrayList<WeekPlanAssignment> lessons = trackUIRecyclerViewAdapter.getWeekPlanAssignments();
            // The row is replaced only when the position is in range and holds the same lesson id.
            // For example, order 3 with a three-row list is skipped, so a stale position never
            // overwrites a different lesson.
            if (lessons != null && order < lessons.size() && moduleUpdated.get_id().equals(lessons.get(order).get_id())) {
                lessons.set(order, moduleUpdated);
                trackUIRecyclerViewAdapter.notifyItemChanged(order);
            }
            // Cancelling any scheduled retry first keeps an older delayed send from firing after
            // this one; the progress is then sent at once instead of waiting for a backoff delay.
            addOrUpdateModuleProgressBackoff.stop();
            addOrUpdateModuleProgressRunnable.run();
        }
    }

    /**
     * Back to DisciplineUI with BACK_FROM_TRACKS.
     */
    @Override
    public void onBackPressed() {
        // The result code has to be set before super finishes the activity, or DisciplineUI would
        // not receive it.
        setResult(IDisciplineUI.BACK_FROM_TRACKS);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing both back references and every pending post keeps controller or adapter
        // callbacks arriving after destruction from reaching this activity's views.
        trackController.setTrackUI(null);
        trackUIRecyclerViewAdapter.setTrackUI(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Redraws the row of the lesson whose progress was stored.
     */
    @Override
    public void refreshUILessonVOD(final String moduleId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<WeekPlanAssignment> lessons = trackUIRecyclerViewAdapter.getWeekPlanAssignments();
                for (int i = 0; lessons != null && i < lessons.size(); i++) {
                    // Rows that are null are skipped. Every row carrying the id is redrawn, so a
                    // lesson listed twice updates in both places. moduleId must not be null.
                    if (lessons.get(i) != null && moduleId.equals(lessons.get(i).get_id()))
                        trackUIRecyclerViewAdapter.notifyItemChanged(i);
                }
            }
        });
    }

    /**
     * 500 and 501 show a message with "stop" and try again after a doubling delay (up to five
     * minutes); 502 shows the server error with "again".
     */
    @Override
    public void onGetModulesError(final int statusCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loading layout is hidden first so it does not cover the error message.
                alternative_layout.setVisibility(View.GONE);
                getModulesErrorMessage.show(statusCode);
            }
        });
    }

    /**
     * Opens ModuleUI for TOPIC_OPENED with the lesson, its row, the course and the user.
     */
    @Override
    public void openLessonVOD(ModuleChimera module, Integer position, RelativeLayout exclamationLayout) {
        Intent intent = new Intent(this, ModuleUI.class);
        intent.putExtra(ITrackUI.MODULE, module);
        // A null position is sent as 0; onActivityResult only uses it after matching the lesson
        // id.
        intent.putExtra(ITrackUI.ORDER, position != null ? position : 0);
        intent.putExtra(IBottomNavigationUI.COURSE, course);
        intent.putExtra(IBottomNavigationUI.USER, user);
        // ModuleUI's answer arrives in onActivityResult under this request code.
        startActivityForResult(intent, ITrackUI.TOPIC_OPENED);
    }

    /**
     * Offers to add the lesson to the favourites or to remove it from them, and to delete its
     * downloaded videos.
     */
    @Override
    public void moreOnLessonVOD(final ModuleChimera module, final int clickPosition) {
        LessonOptionsDialog.show(this, trackController, user, module, false, new Runnable() {
            @Override
            public void run() {
                // After the dialog changes the lesson, only the tapped row is redrawn.
                trackUIRecyclerViewAdapter.notifyItemChanged(clickPosition);
            }
        });
    }

    /**
     * The lesson's progress is sent again after a doubling delay, up to five minutes.
     */
    @Override
    public void tryAgainAddOrUpdateModuleProgressWithBackoff() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The Backoff is touched only on the main thread, here, in stop below and in
                // onActivityResult, so tryAgain and stop never run at the same time.
                addOrUpdateModuleProgressBackoff.tryAgain();
            }
        });
    }

    @Override
    public void stopAddOrUpdateModuleProgressOnRemoteServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                addOrUpdateModuleProgressBackoff.stop();
            }
        });
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        // Unlike the other callbacks this is not posted; it runs on the caller's thread and
        // returns the controller's count directly.
        return trackController.getNumberOfDownloadedVideosFromModule(module.get_id());
    }

    /**
     * After an error, the first answer replaces the message with "done" and ends the retries.
     */
    @Override
    public void hideGetModulesErrorMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getModulesErrorMessage.hide();
            }
        });
    }

    @Override
    public void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loading layout appears only while no rows are shown, so a reload after an
                // error or a refresh never hides lessons already on screen.
                if (trackUIRecyclerViewAdapter.getItemCount() == 0)
                    alternative_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null or empty list shows the "no lessons" message.
     */
    @Override
    public void showLessons(final ArrayList<WeekPlanAssignment> weekPlanAssignments) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                trackUIRecyclerViewAdapter.setWeekPlanAssignments(weekPlanAssignments);
                // The whole list is replaced, so every row is redrawn rather than notifying single
                // items.
                trackUIRecyclerViewAdapter.notifyDataSetChanged();
                no_content_tv.setVisibility(weekPlanAssignments == null || weekPlanAssignments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
