/*
 * A list fragment that shows the week plannings of one course and marks the selected course/week
 * pair. newInstance puts the course, its index and the last selected indexes into the arguments
 * bundle, and onCreate reads them back. onCreateView builds a WeekCourseAdapter from them, or
 * shows a no-result message when the course has no weeks. Selection changes come in through
 * setCourseWeekContext, which updates the adapter in place. Opening a week is passed on to
 * bottomNavigationUI. Most other IWeekCourseFragment callbacks have empty bodies.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.WeekCourseAdapter;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class WeekCourseFragment extends MainFragment implements IWeekCourseFragment {

    private View rootView;
    private RecyclerView recycler_view;
    private WeekCourseAdapter weekCourseAdapter;
    private TextView no_result_tv;
    private CourseChimera courseChimera;
    private Integer courseIndex;
    /**
     * Starts at -1 but is overwritten in onCreate from the arguments, so newInstance's values are
     * what count.
     */
    private int selectedCourseIndex = -1;
    private int selectedWeekIndex = -1;

    /**
     * The keys written here must match the ones read in onCreate. The course travels as a
     * Serializable, so the fragment gets it back from the bundle rather than holding a reference
     * passed by the caller.
     */
    public static WeekCourseFragment newInstance(CourseChimera weekCourse, int weekCourseIndex, int lastCourseIndex, int lastWeekIndex) {
        Bundle args = new Bundle();
        args.putSerializable("week_courses", weekCourse);
        args.putInt("COURSE_INDEX", weekCourseIndex);
        args.putInt("LAST_COURSE_INDEX", lastCourseIndex);
        args.putInt("LAST_WEEK_INDEX", lastWeekIndex);
        WeekCourseFragment fragment = new WeekCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseChimera = (CourseChimera)getArguments().getSerializable("week_courses");
        // Arguments are read in onCreate rather than onCreateView so they are in place before the
        // adapter is built.
        courseIndex = getArguments().getInt("COURSE_INDEX");
        selectedCourseIndex = getArguments().getInt("LAST_COURSE_INDEX");
        selectedWeekIndex = getArguments().getInt("LAST_WEEK_INDEX");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_week_course, container, false);
        recycler_view = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_result_tv = (TextView)rootView.findViewById(R.id.no_result_tv);
        // New rows slide up with a slight overshoot, and setAddDuration stretches each add
        // animation to 1000 ms.
        recycler_view.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        recycler_view.getItemAnimator().setAddDuration(1000);
        weekCourseAdapter = new WeekCourseAdapter(getContext(), this, selectedCourseIndex, selectedWeekIndex);
        // A null course leaves both views in their layout default state. A course with a null or
        // empty week list shows the no-result text and never attaches the adapter.
        if (courseChimera != null) {
            if (courseChimera.getWeekPlannings() != null && courseChimera.getWeekPlannings().size() != 0) {
                weekCourseAdapter.setCourseChimera(courseChimera, courseIndex);
                weekCourseAdapter.setSelectedCourseIndex(selectedCourseIndex);
                weekCourseAdapter.setSelectedWeekIndex(selectedWeekIndex);
                weekCourseAdapter.notifyDataSetChanged();
                recycler_view.setAdapter(weekCourseAdapter);
                no_result_tv.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
            } else {
                no_result_tv.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the list's space in the layout.
                recycler_view.setVisibility(View.INVISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (weekCourseAdapter != null) {
            // Clears the adapter's reference back to this fragment so that later adapter callbacks
            // do not reach a destroyed fragment.
            weekCourseAdapter.setWeekCourseFragment(null);
        }
        super.onDestroy();
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void willBeHidden() {
    }

    @Override
    public void willBeDisplayed() {
    }

    @Override
    public void setCourseWeekContext(CourseChimera courseChimera, Integer courseIndex, WeekPlanningChimera selectedWeek, int weekIndex) {
        // Works only while the fragment is attached. The adapter is redrawn with the new
        // course/week pair, and the fields are updated too, so the values survive even if this
        // arrives before the adapter exists. Any exception is caught and ignored.
        try {
            if (getActivity() != null) {
                if (weekCourseAdapter != null) {
                    weekCourseAdapter.setSelectedCourseIndex(courseIndex);
                    weekCourseAdapter.setSelectedWeekIndex(weekIndex);
                    weekCourseAdapter.notifyDataSetChanged();
                }
                selectedCourseIndex = courseIndex;
                selectedWeekIndex = weekIndex;
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void showNoContent() {

    }

    @Override
    public void updateLessonVODOpened(ModuleChimera moduleOpened) {

    }

    @Override
    public void refreshUILessonVODChanged(String moduleId) {

    }

    @Override
    public void refreshUILessonVOD(ModuleChimera module) {

    }

    @Override
    public void refreshUILiveClass(LiveClassChimera liveClassChimera) {

    }

    @Override
    public int fragmentPositionInBottomNavigation() {
        // A constant: this fragment always reports position 0.
        return 0;
    }

    @Override
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modulesOpened) {

    }

    @Override
    public void showLoading() {

    }

    /**
     * Null until onCreateView has run.
     */
    public RecyclerView getRecycler_view() {
        return recycler_view;
    }

    @Override
    public void openWeekFromCourse(CourseChimera courseChimera, Integer courseIndex, int weekIndex) {
        try {
            // Delegates to the bottomNavigationUI held by MainFragment, but only when attached and
            // that reference is set; otherwise the request is dropped.
            if (getActivity() != null && bottomNavigationUI != null) {
                bottomNavigationUI.openWeekFromCourse(courseChimera, courseIndex, weekIndex);
            }
        } catch (Exception e) {

        }
    }
}
