/*
 * Callbacks for a week plan screen that lists lessons and live classes together: open, show more
 * options, toggle alarms, mark seen, show loading or empty states, and report communication errors
 * per request.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

import java.util.ArrayList;

public interface IWeekPlanUI {

    /**
     * Identification for results
     */

    String DOWNLOADING_VIDEOS = "DOWNLOADING_VIDEOS";
    String DOWNLOADING_MODULES = "DOWNLOADING_MODULES";

    /**
     * Result code for returning from an opened lesson.
     */
    int LESSON_VOD_OPENED = 7001;

    /**
     * requestCode scopes an error to one request; hideCommunicationErrorMessage takes the same
     * code to clear only that error.
     */
    void onCommunicationError(int statusCode, int requestCode);
    void openLessonVOD(ModuleChimera module, int clickPosition, RelativeLayout exclamationLayout);
    void moreOnLessonVOD(ModuleChimera module, int clickPosition);
    void hideCommunicationErrorMessage(int requestCode);
    void openLiveClass(LiveClassChimera liveClass, int clickPosition, String liveClassTitle);
    void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClass);
    void moreOnLiveClass(LiveClassChimera liveClass, int clickPosition);
    void toggleAlarmStatus(LiveClassChimera liveClass, int clickPosition);
    void showLoading();
    void showNoContent();
    /**
     * Elements are typed as Object so mixed item kinds share one list; implementers must check
     * each element's type before casting.
     */
    void showWeekPlanAssignments(ArrayList<Object> weekPlanAssignments);
    int getNumberOfDownloadedVideosFromModule(ModuleChimera module);

    /**
     * An int here and a long in the next constant; units are not stated.
     */
    int MIN_HEAP_SZE_TO_LOAD_ANIMATIONS = 192;
    long MIN_HEAP_AVAILABLE_TO_RUN_ANIMATIONS = 100L;
}
