package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import java.util.ArrayList;

/**
 * A topic's lessons and live classes.
 */
public class TrackUI extends AppCompatActivity implements ITrackUI {

    @Override
    public void refreshUILessonVOD(String moduleId) {
    }

    @Override
    public void onGetModulesError(int statusCode) {
    }

    @Override
    public void openLessonVOD(ModuleChimera module, Integer weekIndex, RelativeLayout exclamationLayout) {
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera module, int clickPosition) {
    }

    @Override
    public void tryAgainAddOrUpdateModuleProgressWithBackoff() {
    }

    @Override
    public void stopAddOrUpdateModuleProgressOnRemoteServer() {
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera module) {
        return 0;
    }

    @Override
    public void hideGetModulesErrorMessage() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showLessons(ArrayList<WeekPlanAssignment> weekPlanAssignments) {
    }
}
