package br.com.cyrerex.vod.contentManagement.boundary;

import android.view.View;
import android.widget.RelativeLayout;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.SearchResult;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.Plan;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

/**
 * Interface for {@link BottomNavigationUI}
 */
public interface IBottomNavigationUI extends ISearchResultUI {

    // Logged user and analytics
    public static final String USER = "user";

    // Save state
    public static final String IS_FIRST_TIME_TOUR = "IS_FIRST_TIME_TOUR";
    /**
     * Keys for saved state. Renaming a key makes values stored under the old name unreachable.
     */
    public static final String TOTAL_FAVORITED_MODULES = "TOTAL_FAVORITED_MODULES";
    public static final String TOTAL_DOWNLOADED_MODULES = "TOTAL_DOWNLOADED_MODULES";
    /**
     * A course index and a week index are kept as separate keys, so a week index only makes sense
     * next to the course index saved with it.
     */
    public static final String LAST_COURSE_INDEX = "LAST_COURSE_INDEX";
    public static final String LAST_WEEK_INDEX = "LAST_WEEK_INDEX";
    public static final String COURSE = "COURSE";

    // Request codes
    public static final int OPEN_SEARCH_RESULT = 102;
    /**
     * Request codes are matched against the code returned in the activity result, so each value
     * must keep the meaning its result handler expects.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 103;

    // Tabs positions
    public static final int WEEKPLAN_POSITION = 0;
    /**
     * Tab indices in display order, 0 to 3. Reordering tabs means changing these values, and every
     * place that compares them with a current tab.
     */
    public static final int LIVE_CLASS_POSITION = 1;
    public static final int DISCIPLINE_POSITION = 2;
    public static final int MY_VIDEOS_POSITION = 3;

    // Constants
    public static final long TIME_TO_CHANGE_TOOLBAR = 300;
    /**
     * SEARCH_DELAY is an int while TIME_TO_CHANGE_TOOLBAR is a long, so calls that take one may
     * need a cast or widening for the other.
     */
    public static final int SEARCH_DELAY = 600;

    // InApp Billing RequestCode
    public final static int IN_APP_BILLING = 103;



    /**
     * Listener for showing the discipline
     * @param discipline  discipline to show
     * @param imageView   image view with the discipline image for the context transition
     */
    public void showDiscipline(CourseChimera course, DisciplineChimera discipline, View imageView);

    /**
     * Called when trying to open a LessonVOD.
     * @param lessonVOD  LessonVOD to be opened
     */
    public void openLessonVOD(ModuleChimera lessonVOD, int rowPosition, RelativeLayout parallaxRelativeLayout);

    /**
     * Refresh UI for {@link IBottomNavigationUI#WEEKPLAN_POSITION} and {@link IBottomNavigationUI#DISCIPLINE_POSITION}.
     * Called when user changes the favorite status of a module.
     */
    public void refreshUILessonVOD(String moduleId);

    /**
     * Shows more options for a LessonVOD.
     */
    public void moreOnLessonVOD(ModuleChimera moduleChimera, int rowPosition);

    /**
     * Open live class player.
     */
    public void openLiveClass(LiveClassChimera liveClass, int rowPosition, String liveClassTitle, String courseSlug);

    /**
     * Get the number of downloaded videos from the given module.
     */

    public int getNumberOfDownloadedVideosFromModule(ModuleChimera moduleChimera);


    /**
     * Shows more options for a LiveClass or its recording.
     */
    public void moreOnLiveClass(LiveClassChimera liveClass, int rowPosition, String courseSlug);

    /**
     * Shows more options for a live class recording, including marking it as seen or unseen.
     */
    public void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClassRecording, String courseSlug);

    /**
     * Toggle Alarm State.
     */
    public void toggleAlarmStatus(LiveClassChimera liveClass, int rowPosition);

    /**
     * Calls to refresh UI.
     */
    public void showSearchResults(ArrayList<SearchResult> resultsSearch, String query);

    /**
     * Opens a Module or a video.
     */
    public void openModuleOrVideo(SearchResult searchResult);

    /**
     * Show the last course week on the list that is not in the future.
     * @param courses List of the user's courses
     */
    public void showLastCourseWeek(ArrayList<CourseChimera> courses);

    /**
     * Updates the user attributes with the given subscription.
     */
    public void updateUserWithSubscription(Plan subscription);

    /**
     * Just update the user attributes to inform that he does not have a subscription attached to his
     * profile.
     */
    public void updateUserWithoutSubscription();

    /**
     * Show animated loading.
     */
    public void showLoading();

    /**
     * Open the week's attendance.
     * @param course Course chimera
     * @param courseIndex index of the course
     * @param weekIndex index of the week in the course to show live classes
     */
    public void openWeekFromCourse(CourseChimera course, Integer courseIndex, int weekIndex);

    /**
     * Update number of favorited modules on the notification badge.
     */
    public void updateFavoritedModulesNotification(int total);

    /**
     * Update number of downloaded modules on the notification badge.
     */
    public void updateDownloadedModulesNotification(int total);

    /**
     * Sets the logged user.
     */
    public void setLoggedUser(User user);


    /**
     * Prepares the course week toolbar.
     */
    public void prepareCourseWeekToolbar(ArrayList<CourseChimera> courses);

    /**
     * Takes the same course list as prepareCourseWeekToolbar and showLastCourseWeek, so both steps
     * work from one list.
     */
    public void prepareCourseWeekToolbarAndShowLastCourseWeek(ArrayList<CourseChimera> courses);


    /**
     * Get LocalDatabase
     * @return  LocalDatabase instance
     */
    public LocalDatabase getLocalDataBase();

    /**
     * Change toolbar and tabs color
     * @param color  Color to set to
     */
    public void changeToolbarColorAnTextColor(int color, int textColor, int statusBarColor, int callerTab);

    /**
     * Restores the bottom navigation to the state it was before.
     */
    public void restoreBottomNavigation();

    /**
     * Sets the tab's badge text.
     */
    public void setNotification(String badgeText, int tab);

    /**
     * Sends the analytics for opening a favorite module.
     */
    public void sendOpenFavoriteModuleAnalytics(ModuleChimera module);

    /**
     * Stops verifying the user's subscription.
     */
    public void stopVerifyingSubscription();

    /**
     * Try again to verify the subscription after a backOff interval
     */
    public void tryAgainVerifySubscriptionWithBackoff();

    /**
     * Close the app and reopen the initial screen
     */
    public void closeAppAndReopenLogin(String backTitle);

    /**
     * Stop adding or updating the module progress on the remote server.
     */
    public void stopAddOrUpdateModuleProgressOnRemoteServer();

    /**
     * Try again to add or update the module progress on the remote server.
     */
    public void tryAgainAddOrUpdateModuleProgressWithBackoff();

    /**
     * Called if there's an error when performing some operation.
     */
    public void onCommunicationError(int statusCode, int requestCode);

    /**
     * Called when a search fails.
     */
    public void onSearchError(int statusCode);

    /**
     * Show loading on search.
     */
    public void showSearchLoading();

    /**
     * Show no content warning message.
     */
    public void showNoContent();

    /**
     * Hide communication error message for specific request codes.
     */
    public void hideCommunicationErrorMessage(int requestCode);

}
