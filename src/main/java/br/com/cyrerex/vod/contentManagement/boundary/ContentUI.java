/*
 * Shows the disciplines of the selected course in a list, loaded through a ContentController built
 * from a Retrofit client and the app's local database controller. The controller reports back
 * through showLoading, showDisciplines, showNoContent, onGetDisciplinesError and
 * hideGetDisciplinesErrorMessage, and most of these post their UI work to a Handler created in
 * onCreateView, so it runs on that thread's looper. The disciplineList and
 * onGetDisciplineErrorCode fields carry data from those callbacks to the posted runnables. Timeout
 * and no-connection errors are retried with a delay that doubles each time, while a server error
 * waits for the user. Nothing loads until setCourseWeekContext supplies a course.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.ContentUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.controller.ContentController;
import br.com.cyrerex.vod.contentManagement.controller.IContentController;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ContentUI extends MainFragment implements IContentUI{
    private User user;
    private CourseChimera course;
    private Context context;
    private View rootView;
    private IContentController contentController;
    private Handler handler;
    private Runnable showContentRunnable;
    private Runnable showDisciplinesRunnable;
    private Runnable onGetDisciplineErrorRunnable;
    private Snackbar getDisciplinesErrorSnackBar;
    private RelativeLayout alternative_layout;
    private RecyclerView recycler_view;
    private ContentUIRecyclerViewAdapter contentUIRecyclerViewAdapter;
    /**
     * Delay in milliseconds before the next automatic retry; starts at 1000, doubles on each
     * retryable failure up to 300000, and goes back to 1000 whenever retrying stops or succeeds.
     */
    private int backoffGetDisciplines = 1000;
    /**
     * Last list given to showDisciplines, read later by showDisciplinesRunnable; null makes that
     * runnable just empty the adapter.
     */
    private ArrayList<DisciplineChimera> disciplineList;
    /**
     * Last error code from the controller; the error runnable acts only on 500, 501 and 502.
     */
    private Integer onGetDisciplineErrorCode;

    /**
     * Stores the user under the "user" key, which onCreateView reads back, so User must be
     * Serializable.
     */
    public static MainFragment newInstance(User user) {
        MainFragment fragment = new ContentUI();
        Bundle b = new Bundle();
        b.putSerializable("user", user);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initUI, which needs it for the layout manager and adapter; onAttach runs before
        // onCreateView.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is rebuilt, the old root is taken off its parent first so it can be reused
        // if inflation below fails.
        if(rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null)
                parent.removeView(rootView);
        }
        // On InflateException the earlier rootView is kept and returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_content_ui, container, false);
        } catch (InflateException e) {
            /* the previous view is kept */
        }

        // If the key holds null, the user already set on this instance stays.
        if (getArguments().getSerializable("user") != null)
            this.user = (User) getArguments().getSerializable("user");

        // A Handler made here is bound to the calling thread's looper, so every runnable posted to
        // it runs on that thread.
        handler = new Handler();

        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The controller gets this fragment as its callback target; getActivity must be non-null
        // here to reach the application's local database controller.
        contentController = new ContentController(ContentUI.this, ((VOD) getActivity().getApplication()).getLocalDatabaseController(),
                retrofitChimera.create(APICyrerex.class));

        // Target of the delayed retries scheduled by the backoff, and of the cancellations when
        // retrying stops.
        showContentRunnable = new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        };

        showDisciplinesRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        if (alternative_layout != null)
                            alternative_layout.setVisibility(View.GONE);

                        // Existing rows are cleared first, so a repeated delivery replaces the
                        // list instead of appending to it.
                        if (contentUIRecyclerViewAdapter != null &&
                                contentUIRecyclerViewAdapter.getDisciplines() != null &&
                                contentUIRecyclerViewAdapter.getDisciplines().size() > 0) {
                            contentUIRecyclerViewAdapter.setDisciplines(null);
                            contentUIRecyclerViewAdapter.notifyDataSetChanged();
                        }

                        if (disciplineList != null) {
                            // Each row is added and announced with notifyItemInserted(i) so the
                            // slide-in animator plays per row; i matches the adapter position
                            // because the adapter was emptied just above.
                            for (int i = 0; i < disciplineList.size(); i++) {
                                DisciplineChimera discipline = disciplineList.get(i);
                                if (contentUIRecyclerViewAdapter != null) {
                                    contentUIRecyclerViewAdapter.add(discipline);
                                    contentUIRecyclerViewAdapter.notifyItemInserted(i);
                                }
                            }
                        }
                    }
                }catch (Exception e){}
            }
        };

        onGetDisciplineErrorRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if(getActivity()!=null && onGetDisciplineErrorCode!=null){
                        // 501 gives the timeout message and 500 the no-connection message, and
                        // both schedule a retry; 502 shows a server error with no automatic retry.
                        if(onGetDisciplineErrorCode == 501){
                            showGetDisciplineErrorSnackBarAndTryAgainAfterBackoff(R.string.timeout);
                        }else if(onGetDisciplineErrorCode == 500){
                            showGetDisciplineErrorSnackBarAndTryAgainAfterBackoff(R.string.no_internet);
                        }else if(onGetDisciplineErrorCode == 502 && alternative_layout != null){
                            // The "again" action calls showContent directly, so one new request is
                            // made only when the user taps it.
                            getDisciplinesErrorSnackBar = Snackbar.make(alternative_layout, R.string.server_error,
                                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContent();
                                }
                            });
                            View view = getDisciplinesErrorSnackBar.getView();
                            int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                                    getResources().getColor(R.color.black_transparent_snackbar, null) :
                                    getResources().getColor(R.color.black_transparent_snackbar);

                            view.setBackgroundColor(color);

                            TextView textInfo = (TextView) view.findViewById(R.id.snackbar_text);
                            textInfo.setTextColor(Color.WHITE);

                            // Resetting the delay and removing any pending retry ends the
                            // automatic retry loop for a server error.
                            backoffGetDisciplines = 1000;

                            if(handler != null)
                                handler.removeCallbacks(showContentRunnable);

                            // The loading overlay is hidden because no further request is in
                            // progress.
                            alternative_layout.setVisibility(View.GONE);
                            getDisciplinesErrorSnackBar.show();
                        }
                    }
                }catch (Exception e){}
            }
        };

        initUI();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the disciplines each time the fragment starts; does nothing until a course has
        // been set.
        showContent();
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter's listener and the controller's reference to this fragment, and
        // drops pending runnables, so late results do not reach a destroyed fragment.
        if(contentUIRecyclerViewAdapter != null)
            contentUIRecyclerViewAdapter.setOnDisciplineClickListener(null);
        if(contentController != null)
            contentController.setContentUI(null);
        if(handler != null) {
            handler.removeCallbacks(showContentRunnable);
            handler.removeCallbacks(showDisciplinesRunnable);
            handler.removeCallbacks(onGetDisciplineErrorRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void showContent() {
        // Loads only when the controller, the user and a course with a slug are all present;
        // otherwise the call is silently ignored.
        if(contentController != null && user != null && course != null && course.getSlug() != null)
            contentController.loadDisciplines(user.getAccessToken(), course.getSlug());
    }

    @Override
    public void showLoading() {
        // The overlay appears only when the list is empty, so reloading over existing rows leaves
        // them visible.
        if (contentUIRecyclerViewAdapter != null &&
                (contentUIRecyclerViewAdapter.getDisciplines() == null ||
                contentUIRecyclerViewAdapter.getDisciplines().size() == 0))
            alternative_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoContent() {
        // Passing null makes the posted runnable empty the list and add nothing.
        showDisciplines(null);
    }

    @Override
    public void showDisciplines(ArrayList<DisciplineChimera> disciplineList) {
        // The list is stored before posting because the runnable reads the field when it runs, not
        // when it was posted.
        this.disciplineList = disciplineList;
        if(handler != null)
            handler.post(showDisciplinesRunnable);
    }

    @Override
    public void showDiscipline(DisciplineChimera discipline, View disciplineIcon) {
        // bottomNavigationUI comes from MainFragment and may be null, in which case the tap does
        // nothing.
        if(bottomNavigationUI != null)
            bottomNavigationUI.showDiscipline(course, discipline, disciplineIcon);
    }

    @Override
    public void willBeHidden() {

    }

    @Override
    public void willBeDisplayed() {
        if(bottomNavigationUI != null)
            bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                    Color.BLACK, BottomNavigationUI.getStatusBarColor(Color.WHITE), IBottomNavigationUI.DISCIPLINE_POSITION);
    }

    @Override
    public void setCourseWeekContext(CourseChimera course, Integer courseIndex,
                                     WeekPlanningChimera weekPlanning, int weekIndex) {
        try{
            boolean update = false;

            // A new course counts only when it is non-null and not equal to the current one; a
            // null course leaves the state alone, and the other arguments are not used.
            if ((this.course == null && course != null) ||
                    (this.course != null && course != null && !this.course.equals(course))) {
                update = true;
                this.course = course;
            }

            if (update){
                // The adapter and the controller's cached disciplines are both cleared before
                // reloading, so rows from the previous course are not shown under the new one.
                if(contentUIRecyclerViewAdapter != null &&
                        contentUIRecyclerViewAdapter.getDisciplines() != null &&
                        contentUIRecyclerViewAdapter.getDisciplines().size() > 0) {
                    contentUIRecyclerViewAdapter.setDisciplines(null);
                    contentUIRecyclerViewAdapter.notifyDataSetChanged();
                }
                if(contentController != null)
                    contentController.setDisciplines(null);

                showContent();
            }
        }catch (Exception e){}
    }

    @Override
    public int fragmentPositionInBottomNavigation() {
        return IBottomNavigationUI.DISCIPLINE_POSITION;
    }

    @Override
    public void updateLessonVODOpened(ModuleChimera moduleOpened) {

    }

    @Override
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modulesOpened) {

    }

    @Override
    public void refreshUILessonVODChanged(String moduleId) {

    }

    @Override
    public void refreshUILessonVOD(ModuleChimera module) {

    }

    @Override
    public void refreshUILiveClass(LiveClassChimera liveClassOpened) {

    }

    /**
     * Needs rootView inflated and context set, so it runs from onCreateView after onAttach.
     */
    private void initUI(){
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // Rows slide in with an overshoot of tension 1, and setAddDuration makes each add
        // animation last 1000 ms.
        recycler_view.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view.getItemAnimator().setAddDuration(1000);
        contentUIRecyclerViewAdapter = new ContentUIRecyclerViewAdapter(context, this);
        recycler_view.setAdapter(contentUIRecyclerViewAdapter);

        alternative_layout = (RelativeLayout) rootView.findViewById(R.id.alternative_layout);
        // A click listener makes the overlay clickable, so it takes taps meant for the rows
        // beneath while it is visible.
        alternative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * A new snackbar is built only when none is showing, so repeated failures keep the visible
     * one, but every call still raises the delay and schedules another retry.
     */
    public void showGetDisciplineErrorSnackBarAndTryAgainAfterBackoff(int messageID) {
        try {
            if (getActivity() != null) {
                if((getDisciplinesErrorSnackBar == null || !getDisciplinesErrorSnackBar.isShown()) && alternative_layout != null){
                    // The "stop" action hides the overlay, dismisses the snackbar, resets the
                    // delay and cancels the pending retry.
                    getDisciplinesErrorSnackBar = Snackbar.make(alternative_layout, messageID,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.stop, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(alternative_layout != null)
                                alternative_layout.setVisibility(View.GONE);
                            if(getDisciplinesErrorSnackBar != null)
                                getDisciplinesErrorSnackBar.dismiss();
                            backoffGetDisciplines = 1000;
                            if (handler != null)
                                handler.removeCallbacks(showContentRunnable);
                        }
                    });
                    View view = getDisciplinesErrorSnackBar.getView();
                    // The getColor overload that takes a Theme exists from API 23; older devices
                    // use the one-argument form.
                    int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                            getResources().getColor(R.color.black_transparent_snackbar, null) :
                            getResources().getColor(R.color.black_transparent_snackbar);

                    view.setBackgroundColor(color);

                    TextView textInfo = (TextView) view.findViewById(R.id.snackbar_text);
                    textInfo.setTextColor(Color.WHITE);
                    getDisciplinesErrorSnackBar.show();
                }

                // Exponential backoff, capped at five minutes
                if(backoffGetDisciplines < 5 * 60 * 1000){
                    // From 1000 the delays run 2000, 4000, up to 256000; the next doubling gives
                    // 512000, which is clamped to 300000, and later calls skip the block and keep
                    // 300000.
                    backoffGetDisciplines *= 2;
                    if(backoffGetDisciplines > 5 * 60 * 1000)
                        backoffGetDisciplines = 5 * 60 * 1000;
                }

                if(handler != null) {
                    // Removing before posting keeps at most one retry pending however many errors
                    // arrive.
                    handler.removeCallbacks(showContentRunnable);
                    handler.postDelayed(showContentRunnable, backoffGetDisciplines);
                }
            }
        }catch (Exception e){}
    }

    @Override
    public void hideGetDisciplinesErrorMessage() {
        if(handler != null) {
            // Posted so it runs on the handler's thread like the other UI updates.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Acts only while an error snackbar is showing: shows a short "done"
                        // message, forgets the error snackbar, resets the delay and cancels the
                        // pending retry.
                        if (getActivity() != null && getDisciplinesErrorSnackBar != null &&
                                getDisciplinesErrorSnackBar.isShown() && alternative_layout != null) {
                            Snackbar snackbar = Snackbar.make(alternative_layout, R.string.done, Snackbar.LENGTH_SHORT);
                            View view = snackbar.getView();
                            int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                                    getResources().getColor(R.color.black_transparent_snackbar, null) :
                                    getResources().getColor(R.color.black_transparent_snackbar);
                            view.setBackgroundColor(color);
                            TextView textInfo = (TextView) view.findViewById(R.id.snackbar_text);
                            textInfo.setTextColor(Color.WHITE);
                            snackbar.show();
                            getDisciplinesErrorSnackBar = null;
                            backoffGetDisciplines = 1000;
                            if (handler != null)
                                handler.removeCallbacks(showContentRunnable);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onGetDisciplinesError(int errorCode) {
        // The runnable reads this field when it runs, so if two errors arrive before it runs, both
        // posts act on the later code.
        onGetDisciplineErrorCode = errorCode;
        if(handler != null) {
            handler.post(onGetDisciplineErrorRunnable);
        }
    }
}
