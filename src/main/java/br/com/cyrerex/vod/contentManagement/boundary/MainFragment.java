/*
 * Abstract base for fragments shown as bottom-navigation tabs. Subclasses report their tab
 * position, react to being shown or hidden, refresh, receive updated lesson and live-class data
 * and course/week context, and show loading or empty states. The owner injects the navigation
 * callback through the one concrete setter.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v4.app.Fragment;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;

import java.util.ArrayList;

public abstract class MainFragment extends Fragment {

    /**
     * Stays null until setBottomNavigationUI is called, so subclasses must not use it before that
     * point.
     */
    protected IBottomNavigationUI bottomNavigationUI;

    public abstract void willBeDisplayed();
    public abstract void willBeHidden();
    /**
     * Protected unlike the other hooks, so only subclasses and same-package code can call it.
     */
    protected abstract void refresh();
    public abstract void updateLessonVODListOpened(ArrayList<ModuleChimera> modules);
    public abstract void updateLessonVODOpened(ModuleChimera module);
    public abstract void refreshUILessonVOD(ModuleChimera module);
    public abstract void refreshUILessonVODChanged(String moduleId);
    public abstract void refreshUILiveClass(LiveClassChimera liveClass);
    public abstract int fragmentPositionInBottomNavigation();
    /**
     * courseIndex is boxed and may be null; weekIndex is a primitive.
     */
    public abstract void setCourseWeekContext(CourseChimera course, Integer courseIndex, WeekPlanningChimera weekPlanning, int weekIndex);
    public abstract void showLoading();
    public abstract void showNoContent();

    /**
     * Stores the given reference as is; passing null clears it.
     */
    public void setBottomNavigationUI(IBottomNavigationUI bottomNavigationUI) {
        this.bottomNavigationUI = bottomNavigationUI;
    }
}
