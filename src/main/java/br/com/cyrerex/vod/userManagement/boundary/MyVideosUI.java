package br.com.cyrerex.vod.userManagement.boundary;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;
import br.com.cyrerex.vod.contentManagement.boundary.MainFragment;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.userManagement.entity.User;
import java.util.ArrayList;

/**
 * The "my videos" tab: favourite and downloaded lessons.
 */
public class MyVideosUI extends MainFragment implements IMyVideosTab {

    public static MainFragment newInstance(User user) {
        return new MyVideosUI();
    }

    @Override
    public void openLessonVOD(ModuleChimera module, int position, RelativeLayout clickedRL) {
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera module, int position) {
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        return 0;
    }

    @Override
    public void willBeDisplayed() {
    }

    @Override
    public void willBeHidden() {
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modules) {
    }

    @Override
    public void updateLessonVODOpened(ModuleChimera module) {
    }

    @Override
    public void refreshUILessonVOD(ModuleChimera module) {
    }

    @Override
    public void refreshUILessonVODChanged(String moduleId) {
    }

    @Override
    public void refreshUILiveClass(LiveClassChimera liveClass) {
    }

    @Override
    public int fragmentPositionInBottomNavigation() {
        return 0;
    }

    @Override
    public void setCourseWeekContext(CourseChimera course, Integer index, WeekPlanningChimera weekPlanning, int index1) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showNoContent() {
    }
}
