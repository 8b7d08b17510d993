package br.com.cyrerex.vod.contentManagement.boundary;

import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;

import java.util.ArrayList;

/**
 * Contract for the free classes screen: free classes, their alarms and playing a pending free
 * class.
 */
public interface IFreeClassesUI {

    // Constants
    public static final String OPTED_IN = "OPTED_IN";
    /**
     * SharedPreferences keys. Changing the text loses any state already stored under the old key.
     */
    public static final String TIME_FIRST_ACCESS = "TIME_FIRST_ACCESS";
    public static final String IS_FIRST_TIME_GETTING_FREE_CLASSES = "IS_FIRST_TIME_GETTING_FREE_CLASSES";
    public static final String FREE_CLASS_ID = "FREE_CLASS_ID";
    /**
     * Unlike ILivePlayerUI.COURSE_SLUG, which is an extra key, this value is the course slug
     * itself. The two constants are not interchangeable.
     */
    public static final String COURSE_SLUG = "maratona-enem-2017";
    /**
     * Request code for the in-app billing flow started from this screen.
     */
    public static final int REQUEST_FOR_IAB = 4578;
    public static final String SHOULD_CALL_FOR_IAB = "SHOULD_CALL_FOR_IAB";

    /**
     * Show animated loading.
     */
    public void showLoading();

    /**
     * Show free classes error messages.
     */
    public void showMessage(String errorMessage);

    /**
     * Show free classes.
     *
     * @param freeClasses as a list of Object's
     * @param scrollToTop force scroll to the top of the screen
     */
    public void showFreeClasses(ArrayList<Object> freeClasses, boolean scrollToTop);

    /**
     * Open LiveClass.
     * @param liveClassChimera LiveClass to open
     */
    public void openLessonVOD(LiveClassChimera liveClassChimera, RelativeLayout parallaxRelativeLayout);

    /**
     * Refresh UI for freeClasses.
     */
    public void refreshUILessonVOD(String moduleId);

    /**
     * Shows more options for a free class.
     * @param liveClassChimera LiveClass to be favorited or unfavorited
     */
    public void moreOnLessonVOD(LiveClassChimera liveClassChimera);

    /**
     * Get the number of downloaded videos from the given module.
     * @param liveClassChimera  LiveClass to verify number of downloaded videos
     */
    public int getNumberOfDownloadedVideosFromModule(LiveClassChimera liveClassChimera);

    /**
     * Shows more options for a free class.
     * @param liveClassChimera  LiveClass to be shown
     */
    public void moreOnLiveClass(LiveClassChimera liveClassChimera);

    /**
     * Toggle Alarm State.
     */
    public void toggleAlarmStatus(LiveClassChimera liveClass, boolean showWarning);

    /**
     * Play any free class that is pending to be played.
     */
    public void playPendingFreeClassIfAny();

}
