package br.com.cyrerex.vod.contentManagement.boundary;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;

import java.util.ArrayList;

public interface ITrackUI {

    /**
     * Identification for results
     */

    int UPDATE_MODULE = 301;
    /**
     * Result codes 300 and 301 must stay different from each other, since the code alone tells
     * which result came back.
     */
    int TOPIC_OPENED = 300;

    /**
     * Extras bundle identification
     */

    String MODULE = "module";
    /**
     * Bundle keys; the sending and reading sides must use the same string.
     */
    String ORDER = "order";

    void refreshUILessonVOD(String moduleId);
    void onGetModulesError(int statusCode);
    /**
     * position is a boxed Integer and may be null, so unboxing it without a check throws.
     */
    void openLessonVOD(ModuleChimera module, Integer position, RelativeLayout exclamationLayout);
    void moreOnLessonVOD(ModuleChimera module, int clickPosition);
    void tryAgainAddOrUpdateModuleProgressWithBackoff();
    void stopAddOrUpdateModuleProgressOnRemoteServer();
    int getNumberOfDownloadedVideosFromModule(ModuleChimera module);
    void hideGetModulesErrorMessage();
    void showLoading();
    void showLessons(ArrayList<WeekPlanAssignment> weekPlanAssignments);
}
