package br.com.cyrerex.vod.contentManagement.boundary;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contract for the live class screen, which shows the live classes and modules of a course week.
 */
public interface ILiveClassUI {

    // Extras
    public static final String LIVE_CLASS = "live_class";
    /**
     * The key text is "alarm_id", so extras written with LIVE_CLASS_ID are read back under
     * "alarm_id".
     */
    public static final String LIVE_CLASS_ID = "alarm_id";
    /**
     * Differs in case from ILivePlayerUI.LIVE_CLASS ("LIVE_CLASS"). An extra written with one
     * constant is not found with the other.
     */
    public static final String LIVE_CLASS_TITLE = "LIVE_CLASS_TITLE";

    // Shared preferences
    public static final String SHARED_PREF_IS_FIRST_TIME_SETTING_ALARM = "shared_pref_is_first_time_setting_alarm";

    /**
     * Show animated loading.
     */
    public void showLoading();

    /**
     * Show no content warning message.
     */
    public void showNoContent();

    /**
     * Show live classes.
     * @param liveClasses  Live classes to show
     */
    public void showLiveClassesCourseWeek(ArrayList<Object> liveClasses, HashMap<String, String> dayOfWeekDisciplinesMap, boolean isUpdatedFromServer);

    /**
     * Called when there's an error with the API
     * @param statusCode error to be shown
     */
    public void onGetError(int statusCode);

    /**
     * Hide error message when the error is resolved when making an REST call.
     */
    public void hideAPIErrorMessage();

    /**
     * Open LiveClass.
     * @param liveClassChimera LiveClass to open
     */
    public void openLiveClass(LiveClassChimera liveClassChimera, int position, String liveClassTitle);

    /**
     * Open the LiveClass with the given ID.
     *
     * @param id Live class chimera id
     */
    public void openLiveClass(String id);

    /**
     * Open lesson vod.
     * @param moduleChimera LessonVOD to open
     */
    public void openLessonVOD(ModuleChimera moduleChimera, int position, RelativeLayout parallaxRelativeLayout);

    /**
     * Shows more options for a Module.
     * @param moduleChimera LessonVOD
     */
    public void moreOnLessonVOD(ModuleChimera moduleChimera, int position);

    /**
     * Get the number of downloaded videos from the given module.
     * @param moduleChimera LessonVOD to verify number of downloaded videos
     */

    public int getNumberOfDownloadedVideosFromModule(ModuleChimera moduleChimera);

    /**
     * Shows more options for a LiveClass or its recorded version.
     * @param liveClassChimera LiveClass
     * @param position row of the live class
     */
    public void moreOnLiveClass(LiveClassChimera liveClassChimera, int position);

    /**
     * Shows more options for a recorded LiveClass, including marking it as seen or unseen.
     */
    public void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClassChimera);

    /**
     * Toggle Alarm State.
     * @param liveClassChimera LiveClass to toggle the alarm
     */
    public void toggleAlarmStatus(LiveClassChimera liveClassChimera, int position);

    /**
     * Play any live class that is pending to be played.
     */
    public void playPendingLiveClassIfAny();

}
