/*
 * Shows one course's week plan as a scrolling list of discipline headers, modules and live
 * classes, with a side index of disciplines and a top toolbar recolored to match whichever
 * discipline header is at the top. Once setCourseWeekContext has stored a course and a week, a
 * posted runnable asks the WeekPlanController for the plan. The results come back through
 * showWeekPlanAssignments, showNoContent and the communication error callbacks. Each of those
 * posts its work on the one Handler made in onCreateView, and that Handler also carries the retry
 * with doubling backoff and the timers that redraw live class rows when a class starts or ends.
 * Row actions such as openLessonVOD and toggleAlarmStatus are forwarded to bottomNavigationUI, and
 * the update methods replace or redraw single rows, matched by module or live class id.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.IndexAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.WeekPlanUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.controller.IWeekPlanController;
import br.com.cyrerex.vod.contentManagement.controller.WeekPlanController;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineEnum;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineSectionInfo;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Fragment whose views, adapters, controller and handler are all built in onCreateView. Callbacks
 * that arrive before that find a null handler and do nothing. The callback and forwarding methods
 * catch every Exception and return quietly instead of crashing.
 */
public class WeekPlanUI extends MainFragment implements IWeekPlanUI {

    //Class fields
    private View rootView;
    /**
     * Stored in onAttach and never cleared; initUI uses it for the layout managers and adapters,
     * and determineIfShouldShowAnimations uses it for the memory class lookup.
     */
    private Context context;
    private User user;
    private TextView no_content_course_week_tv;
    private RelativeLayout alternative_layout;
    private ProgressBar weekplan_progress;
    private RecyclerView recycler_view;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_index;
    private IndexAdapter indexAdapter;
    private Handler handler;
    /**
     * Posted from onResume, from setCourseWeekContext, by the server error "again" action and by
     * the backoff retry. Before posting a delayed copy, the backoff path removes any pending copy.
     */
    private Runnable getOneCourseWeekPlanRunnable;
    /**
     * Set to fire when the live class found to be in progress reaches its end time, so that its
     * row is bound again with the time past its end.
     */
    private Runnable currentLiveClassRepresentationChange;
    /**
     * Set to fire at the start time of the nearest upcoming live class. Because it ends by running
     * the scan again, each start schedules the next one, and the class that has just started gets
     * its own end timer.
     */
    private Runnable nextLiveClassRepresentationChange;
    //Controller
    private IWeekPlanController weekPlanController;
    //Adapters
    private WeekPlanUIRecyclerViewAdapter weekPlanUIRecyclerViewAdapter;
    //Parallax fields
    private Map<Integer, Integer> sectionsPositions;
    /**
     * Adapter position of the discipline header now pinned, or -1 when none is. It is null only
     * before the first list arrives. pinSection compares against it so that recoloring runs only
     * when the pinned header changes. The map sectionsPositions above holds, for each header
     * position, its background color, in insertion order.
     */
    private Integer currentSectionPosition;
    //Communication error message
    private Snackbar communicationErrrorSnackBar;
    //backoff for get one course week plan
    private int backoffGetOneCourseWeekPlan = 1000;
    //Course week context
    private CourseChimera course;
    /**
     * Changed only by setCourseWeekContext. Until both this and course are non-null, the fetch
     * runnable shows the loading layout instead of calling the controller.
     */
    private WeekPlanningChimera weekPlanning;
    //Positions of the live classes
    private int nextLiveClassIndex = -1;
    /**
     * Adapter positions found by setChangeNextLiveClassRepresentation, with -1 meaning none. Every
     * path that clears or replaces the list sets both back to -1.
     */
    private int currentLiveClassIndex = -1;
    //Should execute animations ?
    private boolean shouldShowAnimations = false;

    /**
     * Returns a new week plan fragment for the given user
     **/

    public static MainFragment newInstance(User user) {
        // The user travels as a Serializable in the arguments bundle. This lets the framework
        // rebuild the fragment with its no-argument constructor and still have the user available
        // when onCreateView reads it back.
        MainFragment fragment = new WeekPlanUI();
        Bundle b = new Bundle();
        b.putSerializable("user", user);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initUI and for the memory check, which both run inside onCreateView after
        // attach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // If a view from an earlier onCreateView is still attached to a parent, it is detached
        // first, before a new view is inflated in its place.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_weekplan_ui, container, false);
        } catch (InflateException e) {

        }
        //Get user
        if (getArguments().getSerializable("user") != null) {
            // If the key holds nothing, user stays null, and the fetch runnable then only shows
            // the loading layout.
            user = (User) getArguments().getSerializable("user");
        }
        //Handler to post work to the UI
        handler = new Handler();
        //Build chimera retrofit API
        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //WeekPlan Controller
        weekPlanController = new WeekPlanController(retrofitChimera.create(APICyrerex.class),
                ((VOD) getActivity().getApplication()).getLocalDatabaseController(), this);
        //Controller runnable
        getOneCourseWeekPlanRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each null check covers a state in which the fragment can run this: no
                    // controller, no user in the arguments, or no course and week set yet.
                    if (weekPlanController != null &&
                            user != null &&
                            course != null &&
                            weekPlanning != null) {
                        // Passes the user's id and access token, the course slug and name, and the
                        // week's serial and start and end dates. The controller was built with
                        // this fragment as its UI, and the plan or error comes back through that
                        // link rather than as a return value.
                        weekPlanController.getOneCourseWeekPlan(user.getId(),
                                user.getAccessToken(),
                                course.getSlug(),
                                weekPlanning.getSerial(),
                                user.getId(),
                                weekPlanning.getStartDate(),
                                weekPlanning.getEndDate(),
                                course.getName());
                    } else {
                        // With context missing, only the loading layout is shown. Nothing here
                        // posts the runnable again; that waits for setCourseWeekContext, onResume
                        // or a retry.
                        showLoading();
                    }
                } catch (Exception e) {

                }
            }
        };
        //Runnable for when the current live class ends
        currentLiveClassRepresentationChange = new Runnable() {
            @Override
            public void run() {
                //Make a representation change in the adapter for the current live class
                if (currentLiveClassIndex > -1 &&
                        weekPlanUIRecyclerViewAdapter != null &&
                        weekPlanUIRecyclerViewAdapter.getItemCount() > currentLiveClassIndex) {
                    // The index and item count checks skip stale positions left over after the
                    // list was cleared or shortened. notifyItemChanged binds just that row again.
                    weekPlanUIRecyclerViewAdapter.notifyItemChanged(currentLiveClassIndex);

                }
            }
        };
        //Runnable for when the next live class starts
        nextLiveClassRepresentationChange = new Runnable() {
            @Override
            public void run() {
                //Make a representation change in the adapter so that it
                //can set the next label data in the component
                if (nextLiveClassIndex > -1 &&
                        weekPlanUIRecyclerViewAdapter != null &&
                        weekPlanUIRecyclerViewAdapter.getItemCount() > nextLiveClassIndex) {
                    // Same bounds guard as the current class runnable. Even when the guard fails,
                    // the scan below still runs, so the chain of timers is rebuilt from whatever
                    // the adapter now holds.
                    weekPlanUIRecyclerViewAdapter.notifyItemChanged(nextLiveClassIndex);
                }
                //Set the next runnable for when the next LiveClass representation needs
                //to change
                setChangeNextLiveClassRepresentation();
            }
        };
        //Init UI
        initUI();
        //Determine if should show animations in Parallax
        determineIfShouldShowAnimations();
        //Return the view
        return rootView;
    }

    /**
     * Decides once per view whether the parallax header images may be swapped. It compares the
     * app's memory class from ActivityManager, which is in megabytes, with
     * MIN_HEAP_SZE_TO_LOAD_ANIMATIONS. On any exception the flag stays false, so the images are
     * never swapped, although headers and titles are still translated.
     */
    private void determineIfShouldShowAnimations() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            shouldShowAnimations = (am.getMemoryClass() >= MIN_HEAP_SZE_TO_LOAD_ANIMATIONS);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Post a work to get one course week plan
        //This runnable will be posted and then it will
        //be also posted after a backoff time in case of
        //a communication error
        if (handler != null) {
            // A fetch is posted on every resume, so returning to the fragment always refreshes the
            // plan. A delayed retry that is still pending is not removed here, so both may run.
            handler.post(getOneCourseWeekPlanRunnable);
        }
    }

    @Override
    public void onPause() {
        //Dismiss communication error snackbar to give oportunity
        //for a simple retry on resume without having to test the
        //snackbar
        if (communicationErrrorSnackBar != null &&
                communicationErrrorSnackBar.isShown()) {
            // Only when an error snackbar is visible are the snackbar dropped, the backoff reset
            // to 1000 ms and the pending retry removed. The fetch posted by the next onResume then
            // starts a fresh series of retries. With no snackbar shown, nothing is cancelled.
            communicationErrrorSnackBar.dismiss();
            communicationErrrorSnackBar = null;
            backoffGetOneCourseWeekPlan = 1000;
            if (handler != null) {
                handler.removeCallbacks(getOneCourseWeekPlanRunnable);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //Clean adapter reference
        if (weekPlanUIRecyclerViewAdapter != null) {
            // Detaches this fragment from the adapter and the controller before it goes away.
            weekPlanUIRecyclerViewAdapter.setWeekPlanUI(null);
        }
        //Clean controller reference
        if (weekPlanController != null) {
            weekPlanController.setWeekPlanUI(null);
        }
        //Remove messages from the handler
        if (handler != null) {
            // Removes the three named runnables, so neither live class timer nor a pending retry
            // fires after destruction. Runnables posted anonymously by the callbacks are not
            // removed, but each of them checks getActivity before touching views.
            handler.removeCallbacks(currentLiveClassRepresentationChange);
            handler.removeCallbacks(nextLiveClassRepresentationChange);
            handler.removeCallbacks(getOneCourseWeekPlanRunnable);
        }
        super.onDestroy();
    }

    /**
     * showNoContent
     * --------
     * <p>
     * Shows the no content message
     */
    @Override
    public void showNoContent() {
        //Handler post the work in order to avoid exception of access components from non
        //UI threads
        if (handler != null) {
            // getActivity is checked inside the runnable because it may run after the fragment has
            // been detached.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            //Disable alternative layout after successful retrieve of data
                            if (alternative_layout != null) {
                                alternative_layout.setVisibility(View.GONE);
                            }
                            //Clean the adapter in case it was previously filled
                            if (weekPlanUIRecyclerViewAdapter != null &&
                                    weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments() != null &&
                                    weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments().size() > 0) {
                                // Both the list and the index are emptied only when they hold
                                // something, which avoids a full redraw when they are already
                                // empty.
                                weekPlanUIRecyclerViewAdapter.setWeekPlanAssignments(null);
                                weekPlanUIRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            //Clean index adapter in case it was previously filled
                            if (indexAdapter != null &&
                                    indexAdapter.getDisciplineSectionInfo() != null &&
                                    indexAdapter.getDisciplineSectionInfo().size() > 0) {
                                indexAdapter.setDisciplineSectionInfo(null);
                                indexAdapter.notifyDataSetChanged();
                            }
                            //Enable empty layout
                            if (no_content_course_week_tv != null)
                                no_content_course_week_tv.setVisibility(View.VISIBLE);
                            //Change toolbar color
                            if (bottomNavigationUI != null)
                                bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                        Color.BLACK,
                                        BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                        IBottomNavigationUI.WEEKPLAN_POSITION);
                            //Live class next position
                            nextLiveClassIndex = -1;
                            //Set current live class index
                            currentLiveClassIndex = -1;
                            //Remove any messages
                            if (handler != null) {
                                handler.removeCallbacks(nextLiveClassRepresentationChange);
                                handler.removeCallbacks(currentLiveClassRepresentationChange);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * moreOnLiveClassWithMarkAsSeenOrUnseen
     * -----------------------------------
     *
     * @param liveClass
     */
    @Override
    public void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClass) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                // courseSlug stays null when no course has been set, and it is passed on as null
                // in that case.
                String courseSlug = null;
                if (course != null) {
                    courseSlug = course.getSlug();
                }
                // This and the other forwarding methods below do nothing when the fragment has no
                // activity or bottomNavigationUI is null.
                if (bottomNavigationUI != null)
                    bottomNavigationUI.moreOnLiveClassWithMarkAsSeenOrUnseen(liveClass, courseSlug);
            }
        } catch (Exception e) {

        }
    }

    /**
     * showWeekPlanAssignments
     * -------------------------
     *
     * @param weekPlanAssignments
     */
    @Override
    public void showWeekPlanAssignments(final ArrayList<Object> weekPlanAssignments) {
        //Handler post the work in order to avoid exception of access components from non
        //UI threads
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each delivery replaces the whole list. The old contents are cleared
                        // first, and the section maps and index are rebuilt from scratch.
                        if (getActivity() != null) {
                            //Disable alternative layout after successful retrieve of data
                            if (alternative_layout != null) {
                                alternative_layout.setVisibility(View.GONE);
                            }
                            //Disable the empty layout
                            if (no_content_course_week_tv != null)
                                no_content_course_week_tv.setVisibility(View.GONE);
                            //Clean the adapter in case it was previously filled
                            if (weekPlanUIRecyclerViewAdapter != null &&
                                    weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments() != null &&
                                    weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments().size() > 0) {
                                weekPlanUIRecyclerViewAdapter.setWeekPlanAssignments(null);
                                weekPlanUIRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            //Clean section positions
                            currentSectionPosition = -1;
                            sectionsPositions = new LinkedHashMap<>();
                            //Map positions
                            ArrayList<DisciplineSectionInfo> sections = new ArrayList<>();
                            HashMap<Integer, Integer> sectionMap = new HashMap<>();
                            //List of assignments
                            if (weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                                // Example: [discipline A, module, module, discipline B, live
                                // class] gives sectionMap {0:0, 3:1}, sectionsPositions {0:colorA,
                                // 3:colorB} and two index entries.
                                for (int i = 0; i < weekPlanAssignments.size(); i++) {
                                    // Null entries and non-discipline entries are still added to
                                    // the adapter. Only DisciplineChimera entries create an index
                                    // section and a colored header position.
                                    Object weekPlanAssignment = weekPlanAssignments.get(i);
                                    //Map the discipline
                                    if (weekPlanAssignment != null &&
                                            weekPlanAssignment instanceof DisciplineChimera) {
                                        // The three hex color strings go through Color.parseColor.
                                        // If one cannot be parsed, the exception ends the loop and
                                        // is absorbed by the outer catch.
                                        DisciplineChimera disciplineChimera = (DisciplineChimera) weekPlanAssignment;
                                        //Text color for top toolbar
                                        int colorForText = Color.parseColor(disciplineChimera.getMobileMenuTextColor());
                                        //Dark text color for status bar
                                        int colorForDarktext = Color.parseColor(disciplineChimera.getMobileMenuDarkTextColor());
                                        //Dark text color is same as background (use its status bar variant)
                                        if (disciplineChimera.getMobileMenuBgColor().equals(disciplineChimera.getMobileMenuDarkTextColor())) {
                                            // When the menu background and the dark text color are
                                            // the same string, the darker status bar variant is
                                            // used instead, so the text stays visible against that
                                            // background.
                                            colorForDarktext = BottomNavigationUI.getStatusBarColor(colorForDarktext);
                                        }
                                        //Color for background
                                        int color = Color.parseColor(disciplineChimera.getMobileMenuBgColor());
                                        //List of sections shown in the index
                                        sections.add(new DisciplineSectionInfo(colorForText,
                                                disciplineChimera.getName(),
                                                sections.size(),
                                                colorForDarktext,
                                                disciplineChimera.getSlug()));
                                        //Map the adapter position to the section index
                                        sectionMap.put(i, sections.size() - 1);
                                        //Section positions map so that when you scroll through
                                        //the recycler view, it can change the top toolbar and
                                        //status bar colors and show the background pined discipline
                                        sectionsPositions.put(i, color);
                                    }
                                    //Add to adapter
                                    weekPlanUIRecyclerViewAdapter.add(weekPlanAssignment);
                                    //Notify that an item inserted to avoid a whole draw
                                    weekPlanUIRecyclerViewAdapter.notifyItemInserted(i);
                                }
                                //Set sections in the adapter
                                //and notify the data has set, this will force a draw
                                indexAdapter.setSectionMap(sectionMap);
                                // The index gets both maps at once, after the loop. Scroll
                                // handling before this point finds no section map and leaves the
                                // header images alone.
                                indexAdapter.setDisciplineSectionInfo(sections);
                                indexAdapter.notifyDataSetChanged();
                                //Set next live class change representation
                                setChangeNextLiveClassRepresentation();
                            } else {
                                //No content message
                                //Live class next position
                                nextLiveClassIndex = -1;
                                //Set current live class index
                                currentLiveClassIndex = -1;
                                //Remove messages
                                if (handler != null) {
                                    handler.removeCallbacks(nextLiveClassRepresentationChange);
                                    handler.removeCallbacks(currentLiveClassRepresentationChange);
                                }
                                //Show no content
                                if (no_content_course_week_tv != null)
                                    no_content_course_week_tv.setVisibility(View.VISIBLE);
                                //Change top toolbar and status bar color to default
                                if (bottomNavigationUI != null)
                                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                            Color.BLACK,
                                            BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                            IBottomNavigationUI.WEEKPLAN_POSITION);
                            }//end-if else, no content message
                        }//end-if
                    } catch (Exception e) {

                    }
                }
            });
        }//end-if
    }

    /**
     * Scans the adapter's list for live classes and finds two things: the one in progress now, and
     * the nearest one that has not started. Both indices are reset first, so a class that has
     * ended or gone from the list is no longer marked. Example at 10:00: class A 09:30 to 10:30 is
     * current, and its end timer is posted with a delay of 1,800,000 ms. Class B at 11:00 becomes
     * next with a 3,600,000 ms delay. Class C at 12:00 is skipped because its gap is larger.
     */
    private void setChangeNextLiveClassRepresentation() {
        nextLiveClassIndex = -1;
        currentLiveClassIndex = -1;
        if (weekPlanUIRecyclerViewAdapter != null) {
            ArrayList<Object> weekPlanAssignments = weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments();
            if (weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                long endCurrentLiveClassTimeDiffNowMS = Long.MAX_VALUE;
                long closestLiveClassTimeDiffNowMS = Long.MAX_VALUE;
                for (int i = 0; i < weekPlanAssignments.size(); i++) {
                    Object weekPlanAssignment = weekPlanAssignments.get(i);
                    if (weekPlanAssignment != null &&
                            weekPlanAssignment instanceof LiveClassChimera) {
                        LiveClassChimera liveClass = (LiveClassChimera) weekPlanAssignment;
                        // A new parser is made for each live class. Its Z pattern letter reads
                        // offsets such as +0000 and not a literal Z, which is why the trailing Z
                        // is replaced before parsing.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date startDate = null;
                        try {
                            if (liveClass != null &&
                                    liveClass.getTransmissionDate() != null) {
                                startDate = formatter.parse(liveClass.getTransmissionDate().replace("Z", "+0000"));
                            }
                        } catch (ParseException e) {

                        }
                        Date endDate = null;
                        try {
                            if (liveClass != null &&
                                    liveClass.getTransmissionEndDate() != null) {
                                endDate = formatter.parse(liveClass.getTransmissionEndDate().replace("Z", "+0000"));
                            }
                        } catch (ParseException e) {

                        }
                        if (startDate != null) {
                            Calendar calendarStartDate = GregorianCalendar.getInstance();
                            calendarStartDate.setTime(startDate);
                            Calendar calendarEndDate = GregorianCalendar.getInstance();
                            if (endDate != null) {
                                calendarEndDate.setTime(endDate);
                            } else {
                                // With no end date, the class is taken to last one hour from its
                                // start.
                                calendarEndDate.setTime(startDate);
                                calendarEndDate.add(Calendar.HOUR_OF_DAY, 1);
                            }
                            Calendar calendarNow = GregorianCalendar.getInstance();
                            // The bounds are strict, so a class is current only strictly between
                            // its start and end. If several classes overlap the present moment,
                            // the last one in list order wins, along with its end time.
                            if (calendarNow.after(calendarStartDate) &&
                                    calendarNow.before(calendarEndDate)) {
                                endCurrentLiveClassTimeDiffNowMS = calendarEndDate.getTimeInMillis() -
                                        calendarNow.getTimeInMillis();
                                //Set current live class index
                                currentLiveClassIndex = i;
                            } else {
                                long timeNow = calendarNow.getTimeInMillis();
                                long timeStartDate = calendarStartDate.getTimeInMillis();
                                if (calendarStartDate.after(calendarNow)) {
                                    long timeLiveClassDiffNow = timeStartDate - timeNow;
                                    // The comparison is strict, so when two classes start at the
                                    // same moment, the earlier one in the list stays as next.
                                    if (timeLiveClassDiffNow < closestLiveClassTimeDiffNowMS) {
                                        closestLiveClassTimeDiffNowMS = timeLiveClassDiffNow;
                                        nextLiveClassIndex = i;
                                    }
                                }
                            }
                        }
                    }
                }
                if (currentLiveClassIndex > -1 &&
                        handler != null) {
                    // Each timer is removed before it is posted, so at most one copy of each is
                    // pending. When no class qualifies, the previously posted timer is left in
                    // place.
                    handler.removeCallbacks(currentLiveClassRepresentationChange);
                    handler.postDelayed(currentLiveClassRepresentationChange, endCurrentLiveClassTimeDiffNowMS);
                }
                if (nextLiveClassIndex > -1 &&
                        handler != null) {
                    handler.removeCallbacks(nextLiveClassRepresentationChange);
                    handler.postDelayed(nextLiveClassRepresentationChange, closestLiveClassTimeDiffNowMS);
                }
            }
        }
    }

    /**
     * openLessonVOD
     * -----------------------------------
     *
     * @param module
     * @param position
     * @param lesson_info_rl
     */
    @Override
    public void openLessonVOD(ModuleChimera module, int position, RelativeLayout lesson_info_rl) {
        try {
            Activity activity = getActivity();
            if (activity != null &&
                    bottomNavigationUI != null) {
                // The tapped row's layout is passed along with the module and position, so
                // bottomNavigationUI receives the on-screen view itself.
                bottomNavigationUI.openLessonVOD(module, position, lesson_info_rl);
            }
        } catch (Exception e) {

        }
    }

    /**
     * moreOnLessonVOD
     * -----------------------------------
     *
     * @param module
     * @param position
     */
    @Override
    public void moreOnLessonVOD(ModuleChimera module, int position) {
        try {
            Activity activity = getActivity();
            if (activity != null && bottomNavigationUI != null)
                bottomNavigationUI.moreOnLessonVOD(module, position);
        } catch (Exception e) {

        }
    }

    /**
     * getNumberOfDownloadedVideosFromModule
     * -----------------------------------
     *
     * @param module
     * @return
     */
    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        // Returns 0 when there is no activity or no bottomNavigationUI, and also when the lookup
        // throws.
        int numberOfDownloadedVideos = 0;
        try {
            Activity activity = getActivity();
            if (activity != null &&
                    bottomNavigationUI != null)
                numberOfDownloadedVideos = bottomNavigationUI.getNumberOfDownloadedVideosFromModule(module);
        } catch (Exception e) {

        }
        return numberOfDownloadedVideos;
    }

    /**
     * openLiveClass
     * -----------------------------------
     * <p>
     * Opens the LiveClass page in the BottomNavigationUI
     *
     * @param position
     * @param liveClassTitle
     */
    @Override
    public void openLiveClass(LiveClassChimera liveClass, int position, String liveClassTitle) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                // The course slug is added here because the rows know only their live class, not
                // which course it belongs to.
                String courseSlug = null;
                if (course != null) {
                    courseSlug = course.getSlug();
                }
                if (bottomNavigationUI != null)
                    bottomNavigationUI.openLiveClass(liveClass, position, liveClassTitle, courseSlug);
            }
        } catch (Exception e) {

        }
    }

    /**
     * moreOnLiveClass
     * -----------------
     *
     * @param liveClass
     * @param position
     */
    @Override
    public void moreOnLiveClass(LiveClassChimera liveClass, int position) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                String courseSlug = null;
                if (course != null) {
                    courseSlug = course.getSlug();
                }
                if (bottomNavigationUI != null)
                    bottomNavigationUI.moreOnLiveClass(liveClass, position, courseSlug);
            }
        } catch (Exception e) {

        }
    }

    /**
     * toggleAlarmStatus
     * ---------------------
     *
     * @param liveClass
     * @param position
     */
    @Override
    public void toggleAlarmStatus(LiveClassChimera liveClass, int position) {
        try {
            Activity activity = getActivity();
            // Forwards only the live class and its position; any row refresh after the toggle has
            // to come back through refreshUILiveClass or a similar update.
            if (activity != null && bottomNavigationUI != null)
                bottomNavigationUI.toggleAlarmStatus(liveClass, position);
        } catch (Exception e) {

        }
    }

    /**
     * Init the components to the initial state
     */
    private void initUI() {
        //Alternative layout for the alternative states
        alternative_layout = (RelativeLayout) rootView.findViewById(R.id.alternative_layout);
        //Prevent the clicks from being transmitted to the items below the layout
        alternative_layout.setOnClickListener(new View.OnClickListener() {
            // An empty listener makes the overlay consume taps, so rows underneath cannot be
            // clicked while it is visible.
            @Override
            public void onClick(View v) {

            }
        });
        //No content message
        no_content_course_week_tv = (TextView) rootView.findViewById(R.id.no_content_course_week_tv);
        //Progress bar
        weekplan_progress = (ProgressBar) rootView.findViewById(R.id.weekplan_progress);
        // The progress bar starts hidden; showLoading shows alternative_layout instead.
        weekplan_progress.setVisibility(View.GONE);
        //Recycler view
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        recycler_view.setLayoutManager(linearLayoutManager);
        // Rows slide up with an overshoot tension of 1 as they are inserted one at a time in
        // showWeekPlanAssignments. The add duration of 1000 ms makes each slide take one second.
        recycler_view.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view.getItemAnimator().setAddDuration(1000);
        weekPlanUIRecyclerViewAdapter = new WeekPlanUIRecyclerViewAdapter(context, this);
        recycler_view.setAdapter(weekPlanUIRecyclerViewAdapter);
        //Show status when the user is scrolling the parallax fragments
        //-----------------------------------------------------------------
        rv_index = (RecyclerView) rootView.findViewById(R.id.rv_index);
        rv_index.setHasFixedSize(true);
        rv_index.setLayoutManager(new LinearLayoutManager(context));
        // The index list is handed the main list's layout manager, along with a false flag.
        indexAdapter = new IndexAdapter(context, linearLayoutManager, false);
        rv_index.setAdapter(indexAdapter);
        // Created empty here so that the scroll listener's containsKey calls have a map to read
        // before any data arrives.
        sectionsPositions = new LinkedHashMap<>();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step and does three things. It checks whether the top row
                // is a discipline header to pin and recolor. It parallaxes the top header's image
                // and title. It then moves every other header on screen according to its distance
                // from the top.
                super.onScrolled(recyclerView, dx, dy);
                //-----------------------------------------------------------------------------------------------------------------
                //Parallax.
                //-----------------------------------------------------------------------------------------------------------------
                //Verify if the top view has an section and if it has a section, change the toolbar + status color
                //to the section color, and when it is displaying the discipline image, translate its title + image
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    //Get adapter position
                    int firstPosition = recyclerView.getChildAdapterPosition(firstView);
                    // Only positions recorded as discipline headers in showWeekPlanAssignments
                    // count as pins.
                    boolean isFirstPositionDisciplinePin = sectionsPositions.containsKey(firstPosition);
                    if (isFirstPositionDisciplinePin) {
                        ImageView animation_parallax = (ImageView) firstView.findViewById(R.id.animation_parallax);
                        if (animation_parallax != null) {
                            // getTop is zero or negative while the header slides off the top.
                            // Translating by minus half of it, using integer division, moves the
                            // image at half the scroll speed. For example, top -200 gives a
                            // translation of 100 px.
                            animation_parallax.setTranslationY(-firstView.getTop() / 2);
                            if (shouldShowAnimations &&
                                    indexAdapter != null &&
                                    indexAdapter.getSectionMap() != null &&
                                    indexAdapter.getSectionMap().get(firstPosition) != null) {
                                //Only use images if more than 100MB of the max heap
                                //is still available
                                Runtime runtime = Runtime.getRuntime();
                                // Used heap is totalMemory minus freeMemory. Both it and maxMemory
                                // are converted from bytes to whole megabytes before the free
                                // headroom is compared with MIN_HEAP_AVAILABLE_TO_RUN_ANIMATIONS.
                                long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
                                long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
                                if ((maxHeapSizeInMB - usedMemInMB) > MIN_HEAP_AVAILABLE_TO_RUN_ANIMATIONS) {
                                    int sectionIndex = indexAdapter.getSectionMap().get(firstPosition);
                                    if (indexAdapter.getDisciplineSectionInfo() != null &&
                                            indexAdapter.getDisciplineSectionInfo().size() > sectionIndex) {
                                        String disciplineSlug = indexAdapter.getDisciplineSectionInfo().get(sectionIndex).getDisciplineSlug();
                                        //Half screen heigh
                                        int windowHeight = recyclerView.getHeight() / 2;
                                        //Number of images
                                        int numImg = DisciplineEnum.getNumberOfDisciplineImages(disciplineSlug) - 1;
                                        // Picks an image frame from how much of the header remains
                                        // visible. With a list 1200 px high, the window is 600.
                                        // With 7 images, numImg is 6 and the step is 100. A header
                                        // bottom of 350 gives frame 3, and a bottom of 700 gives
                                        // 7, which is clamped to 6.
                                        int incrementImgChange = windowHeight / numImg;
                                        int indexImg = firstView.getBottom() / incrementImgChange;
                                        if (indexImg < 0) {
                                            indexImg = 0;
                                        } else if (indexImg > numImg) {
                                            indexImg = numImg;
                                        }
                                        int resourceImgId = DisciplineEnum.getDisciplineImage(disciplineSlug, indexImg);
                                        animation_parallax.setImageResource(resourceImgId);
                                    }
                                }
                            }
                        }
                        TextView discipline_name_pin = (TextView) firstView.findViewById(R.id.discipline_name_pin);
                        if (discipline_name_pin != null) {
                            discipline_name_pin.setTranslationY(-firstView.getTop() / 2);
                            // The title of the pinned header is always fully opaque; only headers
                            // lower down fade, in the loop further on.
                            discipline_name_pin.setAlpha(1.0f);
                        }
                        // Repeated calls for the same position return early inside pinSection, so
                        // calling it on every scroll step is cheap.
                        pinSection(firstPosition);
                    } else {
                        //Scrolled to the very last assignment, go straight to last section
                        if (sectionsPositions != null &&
                                linearLayoutManager != null &&
                                weekPlanUIRecyclerViewAdapter != null &&
                                weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments() != null &&
                                linearLayoutManager.findLastCompletelyVisibleItemPosition() == (weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments().size() - 1)) {
                            //Top has moved to a new assignment
                            //Pins a new section
                            if (indexAdapter != null &&
                                    indexAdapter.getDisciplineSectionInfo() != null &&
                                    indexAdapter.getSelectedSection() != (indexAdapter.getDisciplineSectionInfo().size() - 1)) {
                                //Last section
                                Iterator<Map.Entry<Integer, Integer>> iterator = sectionsPositions.entrySet().iterator();
                                // The map is a LinkedHashMap filled in list order, so walking it
                                // to the end yields the highest header position.
                                while (iterator.hasNext()) {
                                    firstPosition = iterator.next().getKey();
                                }

                                //Select the last section
                                pinSection(firstPosition);
                            }
                        } else {
                            //Top has not been changed
                            if (currentSectionPosition > -1 &&
                                    dy < 0) {
                                //Rewind discipline
                                if (indexAdapter != null) {
                                    indexAdapter.selectPreviousIndex();
                                }
                            }
                            // The toolbar is reset to white on every scroll step in which no
                            // header is at the top.
                            currentSectionPosition = -1;
                            //Top has not moved to a section
                            //Reset top color and status color
                            if (bottomNavigationUI != null)
                                bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                        Color.BLACK,
                                        BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                        IBottomNavigationUI.WEEKPLAN_POSITION);
                        }
                    }
                    //Translate the whole view behind everything else while it is below the
                    //pined discipline, in order to generate the parallax effect
                    //Goes from the top element which is not the pined discipline forward
                    for (int i = 1; i < recyclerView.getChildCount(); i++) {
                        View view = recyclerView.getChildAt(i);
                        if (view != null) {
                            int position = recyclerView.getChildAdapterPosition(view);
                            boolean isPositionDisciplinePin = sectionsPositions.containsKey(position);
                            if (isPositionDisciplinePin) {
                                ImageView animation_parallax = (ImageView) view.findViewById(R.id.animation_parallax);
                                if (animation_parallax != null) {
                                    animation_parallax.setTranslationY(view.getTop() / 2);
                                    if (shouldShowAnimations && indexAdapter != null &&
                                            indexAdapter.getSectionMap() != null &&
                                            indexAdapter.getSectionMap().get(position) != null) {
                                        //Only use images if more than 100MB of the max heap
                                        //is still available
                                        Runtime runtime = Runtime.getRuntime();
                                        long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
                                        long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
                                        if ((maxHeapSizeInMB - usedMemInMB) > MIN_HEAP_AVAILABLE_TO_RUN_ANIMATIONS) {
                                            int sectionIndex = indexAdapter.getSectionMap().get(position);
                                            if (indexAdapter.getDisciplineSectionInfo() != null &&
                                                    indexAdapter.getDisciplineSectionInfo().size() > sectionIndex) {
                                                String disciplineSlug = indexAdapter.getDisciplineSectionInfo().get(sectionIndex).getDisciplineSlug();
                                                //Third of the screen taken by pined discipline
                                                int windowHeight = recyclerView.getHeight() / 3;
                                                int numImg = DisciplineEnum.getNumberOfDisciplineImages(disciplineSlug) - 1;
                                                int incrementImgChange = windowHeight / numImg;
                                                int indexImg = numImg - view.getTop() / incrementImgChange;
                                                if (indexImg < 0) {
                                                    indexImg = 0;
                                                } else if (indexImg > numImg) {
                                                    indexImg = numImg;
                                                }
                                                int resourceImgId = DisciplineEnum.getDisciplineImage(disciplineSlug, indexImg);
                                                animation_parallax.setImageResource(resourceImgId);
                                            }
                                        }
                                    }
                                }
                                TextView discipline_name_pin = (TextView) view.findViewById(R.id.discipline_name_pin);
                                if (discipline_name_pin != null) {
                                    discipline_name_pin.setTranslationY(view.getTop() / 2);
                                    int windowHeight = recyclerView.getHeight() / 2;
                                    // Alpha falls linearly from 1 at the top edge to 0 at half the
                                    // list height. For example, with a list height of 1200, a top
                                    // of 300 gives 0.5, and any top of 600 or more gives 0.
                                    float alpha = (1f - ((float) view.getTop()) / ((float) windowHeight));
                                    if (alpha < 0.0f) {
                                        alpha = 0.0f;
                                    }
                                    discipline_name_pin.setAlpha(alpha);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        //-----------------------------------------------------------------
    }

    /**
     * firstPosition must be a key of sectionsPositions. The color lookup below unboxes its value,
     * which would throw for an absent key. The scroll listener calls this only with positions it
     * has just found in the map. When the position is unchanged, nothing happens.
     */
    public void pinSection(int firstPosition) {
        if (currentSectionPosition == null || !currentSectionPosition.equals(firstPosition)) {
            currentSectionPosition = firstPosition;
            indexAdapter.setSelectedSection(firstPosition);
            rv_index.smoothScrollToPosition(indexAdapter.getSelectedSection());
            //Text color for top toolbar
            if (bottomNavigationUI != null) {
                int textColor = Color.WHITE;
                if (indexAdapter != null &&
                        indexAdapter.getSectionMap() != null &&
                        indexAdapter.getSectionMap().get(firstPosition) != null) {
                    // The text color comes from the section that the header position maps to, and
                    // stays white when the section map or section list lacks that entry.
                    int sectionIndex = indexAdapter.getSectionMap().get(firstPosition);
                    if (indexAdapter.getDisciplineSectionInfo() != null &&
                            indexAdapter.getDisciplineSectionInfo().size() > sectionIndex) {
                        textColor = indexAdapter.getDisciplineSectionInfo().get(sectionIndex).getDisciplineTextColor();
                    }
                }
                int toolBarColor = sectionsPositions.get(firstPosition);
                // The status bar color is derived from the toolbar color through
                // BottomNavigationUI.getStatusBarColor, the same helper used everywhere else in
                // this fragment.
                int statusBarColor = BottomNavigationUI.getStatusBarColor(toolBarColor);
                //Change top toolbar + status bar color
                bottomNavigationUI.changeToolbarColorAnTextColor(toolBarColor,
                        textColor,
                        statusBarColor,
                        IBottomNavigationUI.WEEKPLAN_POSITION);
            }
        }
    }

    /**
     * refresh
     * ---------------------------------
     */
    @Override
    protected void refresh() {

    }

    /**
     * willBeHidden
     * ---------------------------------
     */
    @Override
    public void willBeHidden() {

    }

    /**
     * willBeDisplayed
     * ---------------------------------
     * <p>
     * Report to the bottom navigation UI the new color for the top part image
     */
    @Override
    public void willBeDisplayed() {
        // Re-applies the toolbar colors for whatever row is at the top now, because another
        // fragment may have recolored the shared toolbar. It uses the same color rules as
        // pinSection but does not change the index selection. Every fallback case sets white with
        // black text.
        try {
            if (getActivity() != null) {
                if (recycler_view != null) {
                    View firstView = recycler_view.getChildAt(0);
                    if (firstView != null) {
                        //Get adapter position
                        int firstPosition = recycler_view.getChildAdapterPosition(firstView);
                        if (sectionsPositions != null) {
                            boolean isFirstPositionDisciplinePin = sectionsPositions.containsKey(firstPosition);
                            if (isFirstPositionDisciplinePin) {
                                if (bottomNavigationUI != null) {
                                    int textColor = Color.WHITE;
                                    if (indexAdapter != null &&
                                            indexAdapter.getSectionMap() != null &&
                                            indexAdapter.getSectionMap().get(firstPosition) != null) {
                                        int sectionIndex = indexAdapter.getSectionMap().get(firstPosition);
                                        if (indexAdapter.getDisciplineSectionInfo() != null &&
                                                indexAdapter.getDisciplineSectionInfo().size() > sectionIndex) {
                                            textColor = indexAdapter.getDisciplineSectionInfo().get(sectionIndex).getDisciplineTextColor();
                                        }
                                    }
                                    int toolBarColor = sectionsPositions.get(firstPosition);
                                    int statusBarColor = BottomNavigationUI.getStatusBarColor(toolBarColor);
                                    //Change top toolbar + status bar color
                                    bottomNavigationUI.changeToolbarColorAnTextColor(toolBarColor,
                                            textColor,
                                            statusBarColor,
                                            IBottomNavigationUI.WEEKPLAN_POSITION);
                                }
                            } else {
                                if (bottomNavigationUI != null) {
                                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                            Color.BLACK,
                                            BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                            IBottomNavigationUI.WEEKPLAN_POSITION);
                                }
                            }
                        } else {
                            //Change top toolbar + status bar color
                            if (bottomNavigationUI != null)
                                bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                        Color.BLACK,
                                        BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                        IBottomNavigationUI.WEEKPLAN_POSITION);
                        }
                    } else {
                        //Change top toolbar + status bar color
                        if (bottomNavigationUI != null)
                            bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                    Color.BLACK,
                                    BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                    IBottomNavigationUI.WEEKPLAN_POSITION);
                    }
                } else {
                    //Change top toolbar + status bar color
                    if (bottomNavigationUI != null)
                        bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                                Color.BLACK,
                                BottomNavigationUI.getStatusBarColor(Color.WHITE),
                                IBottomNavigationUI.WEEKPLAN_POSITION);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * setCourseWeekContext
     * ------------------------
     * <p>
     * Sets the course and week plan context in order to get content
     *
     * @param course
     * @param courseIndex
     * @param weekPlanning
     * @param weekIndex
     */
    @Override
    public void setCourseWeekContext(CourseChimera course,
                                     Integer courseIndex,
                                     WeekPlanningChimera weekPlanning,
                                     int weekIndex) {
        // A null argument never clears a stored course or week, and an argument equal to the
        // stored one changes nothing. Only a real change empties the screen and starts a new
        // fetch.
        boolean changed = false;
        try {
            if ((this.course == null && course != null) ||
                    (this.course != null && course != null && !this.course.equals(course))) {
                this.course = course;
                changed = true;
            }
            if ((this.weekPlanning == null && weekPlanning != null) ||
                    (this.weekPlanning != null && weekPlanning != null && !this.weekPlanning.equals(weekPlanning))) {
                this.weekPlanning = weekPlanning;
                changed = true;
            }
            if (changed) {
                //Change background color of the top toolbar
                if (bottomNavigationUI != null) {
                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                            Color.BLACK,
                            BottomNavigationUI.getStatusBarColor(Color.WHITE),
                            IBottomNavigationUI.WEEKPLAN_POSITION);
                }
                //Clean the view adapter
                if (indexAdapter != null &&
                        indexAdapter.getDisciplineSectionInfo() != null &&
                        indexAdapter.getDisciplineSectionInfo().size() > 0) {
                    indexAdapter.setDisciplineSectionInfo(null);
                    indexAdapter.notifyDataSetChanged();
                }
                //Clean the adapter from any previous week plan
                if (weekPlanUIRecyclerViewAdapter != null &&
                        weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments() != null &&
                        weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments().size() > 0) {
                    weekPlanUIRecyclerViewAdapter.setWeekPlanAssignments(null);
                    weekPlanUIRecyclerViewAdapter.notifyDataSetChanged();
                }
                //Clean from the controller any previously retrieved week plan
                if (weekPlanController != null)
                    weekPlanController.setWeekPlanAssignments(null);
                //Live class next position
                nextLiveClassIndex = -1;
                //Set current live class index
                currentLiveClassIndex = -1;
                if (handler != null) {
                    // Both indices are -1 at this point, so the current class runnable makes no
                    // change. The next class runnable only runs the scan again over the cleared
                    // adapter. The fetch is posted last, after the two timers.
                    handler.post(currentLiveClassRepresentationChange);
                    handler.post(nextLiveClassRepresentationChange);
                    handler.post(getOneCourseWeekPlanRunnable);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * updateLessonVODOpened
     * ---------------------------------
     * <p>
     * Updates a opened LessonVOD to
     * be consistent everywhere
     *
     * @param moduleOpened
     */
    @Override
    public void updateLessonVODOpened(ModuleChimera moduleOpened) {
        try {
            // The list is searched linearly by module id, ignoring case, and only the first match
            // is considered.
            if (getActivity() != null && weekPlanUIRecyclerViewAdapter != null) {
                ArrayList<Object> weekPlanAssignments = weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments();
                int moduleIndex = -1;
                if (moduleOpened != null &&
                        weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof ModuleChimera) {
                            ModuleChimera module = (ModuleChimera) weekPlanAssignment;
                            if (module.get_id().equalsIgnoreCase(moduleOpened.get_id())) {
                                moduleIndex = i;
                                break;
                            }
                        }
                    }
                    if (moduleIndex > -1) {
                        ModuleChimera module = (ModuleChimera) weekPlanAssignments.get(moduleIndex);
                        // The row is replaced only when the opened module brings a non-null
                        // progress or favorite that differs from the stored one. A null value in
                        // the opened module never replaces a stored value.
                        if ((module.getProgress() == null && moduleOpened.getProgress() != null) ||
                                (module.getProgress() != null && moduleOpened.getProgress() != null &&
                                        !module.getProgress().equals(moduleOpened.getProgress())) ||
                                (module.getFavorite() == null && moduleOpened.getFavorite() != null) ||
                                (module.getFavorite() != null && moduleOpened.getFavorite() != null &&
                                        !module.getFavorite().equals(moduleOpened.getFavorite()))) {
                            // The new module is set into the list returned by
                            // getWeekPlanAssignments, and then only that row is notified.
                            weekPlanAssignments.set(moduleIndex, moduleOpened);
                            weekPlanUIRecyclerViewAdapter.notifyItemChanged(moduleIndex);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * refreshUILessonVODChanged
     * --------------------------------------------------------
     * <p>
     * Will refresh visually the LessonVOD instance with the
     * moduleId that changed
     *
     * @param moduleId
     */
    @Override
    public void refreshUILessonVODChanged(String moduleId) {
        try {
            if (getActivity() != null && weekPlanUIRecyclerViewAdapter != null) {
                ArrayList<Object> weekPlanAssignments = weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments();
                if (moduleId != null &&
                        weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof ModuleChimera) {
                            ModuleChimera module = (ModuleChimera) weekPlanAssignment;
                            if (module.get_id().equalsIgnoreCase(moduleId)) {
                                // Nothing in the list is replaced here; the row is just bound
                                // again from the data it already holds, and the loop stops at the
                                // first match.
                                weekPlanUIRecyclerViewAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * refreshUILessonVOD
     * ----------------------------------------------------------
     * <p>
     * Will substitute the current assignment with the
     * new one that came from the first download
     *
     * @param module
     */
    @Override
    public void refreshUILessonVOD(ModuleChimera module) {
        try {
            if (getActivity() != null && weekPlanUIRecyclerViewAdapter != null) {
                ArrayList<Object> weekPlanAssignments = weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments();
                if (module != null &&
                        module.get_id() != null &&
                        weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof ModuleChimera) {
                            ModuleChimera moduleToBeChanged = (ModuleChimera) weekPlanAssignment;
                            if (moduleToBeChanged.get_id().equalsIgnoreCase(module.get_id())) {
                                // Unlike updateLessonVODOpened, the stored module is replaced with
                                // no comparison of its fields.
                                weekPlanAssignments.set(i,
                                        module);
                                weekPlanUIRecyclerViewAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * refreshUILiveClass
     * -----------------------------------------------------------------
     * <p>
     * Will substitute the old instance of the LiveClass with the new
     * one
     *
     * @param liveClass
     */
    @Override
    public void refreshUILiveClass(LiveClassChimera liveClass) {
        try {
            if (getActivity() != null && weekPlanUIRecyclerViewAdapter != null) {
                ArrayList<Object> weekPlanAssignments = weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments();
                if (liveClass != null &&
                        liveClass.get_id() != null &&
                        weekPlanAssignments != null && weekPlanAssignments.size() > 0) {
                    for (int i = 0; i < weekPlanAssignments.size(); i++) {
                        Object weekPlanAssignment = weekPlanAssignments.get(i);
                        if (weekPlanAssignment instanceof LiveClassChimera) {
                            LiveClassChimera liveClassToBeChanged = (LiveClassChimera) weekPlanAssignment;
                            if (liveClassToBeChanged.get_id().equalsIgnoreCase(liveClass.get_id())) {
                                // The live class timers are not rescheduled here, so a changed
                                // transmission date takes effect only at the next scan.
                                weekPlanAssignments.set(i,
                                        liveClass);
                                weekPlanUIRecyclerViewAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * fragmentPositionInBottomNavigation
     * ---------------------------------
     * <p>
     * Returns one of the position in the bottom navigation
     */
    @Override
    public int fragmentPositionInBottomNavigation() {
        return IBottomNavigationUI.WEEKPLAN_POSITION;
    }

    /**
     * updateLessonVODListOpened
     * ---------------------------------
     * <p>
     * Updates a list of LessonVOD instances
     * to be consistent everywhere
     *
     * @param modulesOpened
     */
    @Override
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modulesOpened) {
        if (modulesOpened != null &&
                modulesOpened.size() > 0) {
            for (ModuleChimera moduleOpened : modulesOpened) {
                // Each module goes through the same id search, so a list of n modules makes n
                // passes over the week plan.
                updateLessonVODOpened(moduleOpened);
            }
        }
    }

    @Override
    public void showLoading() {
        try {
            // The loading overlay is shown only while the list is empty, so a refetch while
            // content is on screen does not cover it. It runs directly, not through the handler;
            // its caller in this file is the fetch runnable, which runs on the handler thread.
            if (getActivity() != null && weekPlanUIRecyclerViewAdapter != null &&
                    (weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments() == null ||
                            weekPlanUIRecyclerViewAdapter.getWeekPlanAssignments().size() == 0)) {
                //Show alternative layout
                alternative_layout.setVisibility(View.VISIBLE);
                no_content_course_week_tv.setVisibility(View.GONE);
                //Change top toolbar and status bar color to default
                if (bottomNavigationUI != null)
                    bottomNavigationUI.changeToolbarColorAnTextColor(Color.WHITE,
                            Color.BLACK,
                            BottomNavigationUI.getStatusBarColor(Color.WHITE),
                            IBottomNavigationUI.WEEKPLAN_POSITION);
            }
        } catch (Exception e) {

        }
    }

    /**
     * onCommunicationError
     * ----------------------------------
     * <p>
     * Show communication problems or absence of network
     *
     * @param errorCode
     */
    @Override
    public void onCommunicationError(final int errorCode,
                                     final int call) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            int messageID;
                            if (errorCode == 501) { //TIMEOUT
                                messageID = R.string.timeout;
                                // Both timeout and no internet share the helper that shows the
                                // error once and schedules retries with backoff.
                                showCommunicationErrorSnackBarAndTryAgainAfterBackoff(messageID, call);
                            } else if (errorCode == 500) { //NO_INTERNET
                                messageID = R.string.no_internet;
                                showCommunicationErrorSnackBarAndTryAgainAfterBackoff(messageID, call);
                            } else if (errorCode == 502) { //SERVER_ERROR
                                if (alternative_layout != null) {
                                    // A server error does not retry on its own. The snackbar stays
                                    // up until its "again" action is used, and that action posts
                                    // the fetch once only when call is 529.
                                    communicationErrrorSnackBar = Snackbar.make(alternative_layout,
                                            R.string.server_error,
                                            Snackbar.LENGTH_INDEFINITE)
                                            .setAction(R.string.again, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (call == 529 &&
                                                            handler != null) {
                                                        handler.post(getOneCourseWeekPlanRunnable);
                                                    }
                                                }
                                            });
                                    View view;
                                    int color;
                                    // The two-argument getColor with a null theme is used from API
                                    // 23, where the one-argument form is deprecated. Older systems
                                    // fall back to the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        color = getResources().getColor(R.color.black_transparent_snackbar, null);
                                    } else {
                                        color = getResources().getColor(R.color.black_transparent_snackbar);
                                    }
                                    view = communicationErrrorSnackBar.getView();
                                    view.setBackgroundColor(color);
                                    TextView tv;
                                    tv = (TextView) view.findViewById(R.id.snackbar_text);
                                    tv.setTextColor(Color.WHITE);
                                    //Reset retry
                                    if (call == 529) {
                                        // Any automatic retry already pending for call 529 is
                                        // cancelled, and the backoff is reset to 1000 ms, so the
                                        // retry only comes from the user's action.
                                        backoffGetOneCourseWeekPlan = 1000;
                                        if (handler != null) {
                                            handler.removeCallbacks(getOneCourseWeekPlanRunnable);
                                        }
                                    }
                                    //Hide alternative_layout
                                    alternative_layout.setVisibility(View.GONE);
                                    communicationErrrorSnackBar.show();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }//end-if
    }

    /**
     * hideCommunicationErrorMessage
     * ----------------------------------------
     * <p>
     * Hides the previously showed communication error message
     */
    @Override
    public void hideCommunicationErrorMessage(final int call) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Acts only while an error snackbar is visible, so successful calls
                        // without an earlier error show no "done" message.
                        if (getActivity() != null && communicationErrrorSnackBar != null &&
                                communicationErrrorSnackBar.isShown() && alternative_layout != null) {
                            Snackbar snackbar = Snackbar.make(alternative_layout,
                                    R.string.done, Snackbar.LENGTH_SHORT);
                            int color;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                color = getResources().getColor(R.color.black_transparent_snackbar, null);
                            } else {
                                color = getResources().getColor(R.color.black_transparent_snackbar);
                            }
                            View view = snackbar.getView();
                            view.setBackgroundColor(color);
                            TextView tv = null;
                            tv = (TextView) view.findViewById(R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);
                            //Show the done message in place of the error message
                            snackbar.show();
                            // The field is cleared so that the next error creates a fresh snackbar
                            // instead of testing the old one.
                            communicationErrrorSnackBar = null;
                            //Reset retry
                            if (call == 529) {
                                // After a success, the backoff goes back to 1000 ms, so a later
                                // failure starts its retries at 2 s again.
                                backoffGetOneCourseWeekPlan = 1000;
                                if (handler != null) {
                                    handler.removeCallbacks(getOneCourseWeekPlanRunnable);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }//end-if
    }

    private void showCommunicationErrorSnackBarAndTryAgainAfterBackoff(int messageID, int call) {
        try {
            if (getActivity() != null) {
                // A visible error snackbar is reused, so repeated failures keep one message on
                // screen while the backoff still advances below.
                if (communicationErrrorSnackBar == null ||
                        (communicationErrrorSnackBar != null && !communicationErrrorSnackBar.isShown())) {
                    if (alternative_layout != null) {
                        communicationErrrorSnackBar = Snackbar.make(alternative_layout,
                                messageID,
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.stop, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //Dismiss alternative layout
                                        if (alternative_layout != null) {
                                            alternative_layout.setVisibility(View.GONE);
                                        }
                                        if (communicationErrrorSnackBar != null) {
                                            // The "stop" action dismisses the snackbar but leaves
                                            // the field set. Its isShown then returns false, which
                                            // lets the next error build a new one.
                                            communicationErrrorSnackBar.dismiss();
                                        }
                                        // For call 529, "stop" also cancels the pending retry and
                                        // resets the backoff. Calls with other codes have no retry
                                        // to cancel.
                                        if (call == 529) {
                                            backoffGetOneCourseWeekPlan = 1000;
                                            if (handler != null) {
                                                handler.removeCallbacks(getOneCourseWeekPlanRunnable);
                                            }
                                        }
                                    }
                                });
                        View view;
                        int color;
                        // The snackbar gets the same translucent dark background and white text as
                        // the other snackbars in this file, chosen by API level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            color = getResources().getColor(R.color.black_transparent_snackbar, null);
                        } else {
                            color = getResources().getColor(R.color.black_transparent_snackbar);
                        }
                        view = communicationErrrorSnackBar.getView();
                        view.setBackgroundColor(color);
                        TextView tv;
                        tv = (TextView) view.findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.WHITE);
                        communicationErrrorSnackBar.show();
                    }
                }
                // The backoff doubles before each delayed fetch. Starting from 1000 ms, the delays
                // are 2 s, 4 s, 8 s and so on up to 256 s; the next doubling, 512 s, is capped at
                // 300000 ms, and later retries stay at that value.
                if (call == 529) {
                    //Retry after a doubling backoff of at most 5 minutes
                    if (backoffGetOneCourseWeekPlan < 300000) {
                        backoffGetOneCourseWeekPlan *= 2;
                        if (backoffGetOneCourseWeekPlan > 300000) {
                            backoffGetOneCourseWeekPlan = 300000;
                        }
                    }
                    if (handler != null) {
                        handler.removeCallbacks(getOneCourseWeekPlanRunnable);
                        // Removing before posting keeps at most one delayed retry pending, even
                        // when several errors arrive close together.
                        handler.postDelayed(getOneCourseWeekPlanRunnable, backoffGetOneCourseWeekPlan);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

}
