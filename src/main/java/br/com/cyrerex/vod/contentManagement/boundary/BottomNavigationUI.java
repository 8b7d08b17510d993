package br.com.cyrerex.vod.contentManagement.boundary;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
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
 * The main screen: week plan, live classes, content and my videos tabs, with search.
 */
public class BottomNavigationUI extends AppCompatActivity implements IBottomNavigationUI {

    /**
     * @param color a colour
     * @return the darker variant of the colour, for the status bar
     */
    public static int getStatusBarColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public void showDiscipline(CourseChimera course, DisciplineChimera discipline, View imageView) {
    }

    @Override
    public void openLessonVOD(ModuleChimera lessonVOD, int currentTab, RelativeLayout parallaxRelativeLayout) {
    }

    @Override
    public void refreshUILessonVOD(String moduleId) {
    }

    @Override
    public void moreOnLessonVOD(ModuleChimera moduleChimera, int currentTab) {
    }

    @Override
    public void openLiveClass(LiveClassChimera liveClass, int currentTab, String accessToken, String trackColor) {
    }

    @Override
    public int getNumberOfDownloadedVideosFromModule(ModuleChimera moduleChimera) {
        return 0;
    }

    @Override
    public void moreOnLiveClass(LiveClassChimera liveClass, int currentTab, String trackColor) {
    }

    @Override
    public void moreOnLiveClassWithMarkAsSeenOrUnseen(LiveClassChimera liveClassRecording, String trackColor) {
    }

    @Override
    public void toggleAlarmStatus(LiveClassChimera liveClass, int currentTab) {
    }

    @Override
    public void showSearchResults(ArrayList<SearchResult> resultsSearch, String query) {
    }

    @Override
    public void openModuleOrVideo(SearchResult searchResult) {
    }

    @Override
    public void showLastCourseWeek(ArrayList<CourseChimera> courses) {
    }

    @Override
    public void updateUserWithSubscription(Plan subscription) {
    }

    @Override
    public void updateUserWithoutSubscription() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void openWeekFromCourse(CourseChimera course, Integer weekPlan, int currentTab) {
    }

    @Override
    public void updateFavoritedModulesNotification(int total) {
    }

    @Override
    public void updateDownloadedModulesNotification(int total) {
    }

    @Override
    public void setLoggedUser(User user) {
    }

    @Override
    public void prepareCourseWeekToolbar(ArrayList<CourseChimera> courses) {
    }

    @Override
    public void prepareCourseWeekToolbarAndShowLastCourseWeek(ArrayList<CourseChimera> courses) {
    }

    @Override
    public LocalDatabase getLocalDataBase() {
        return null;
    }

    @Override
    public void changeToolbarColorAnTextColor(int color, int textColor, int iconColor, int iconColorAlpha) {
    }

    @Override
    public void restoreBottomNavigation() {
    }

    @Override
    public void setNotification(String LiveClassId, int position) {
    }

    @Override
    public void sendOpenFavoriteModuleAnalytics(ModuleChimera module) {
    }

    @Override
    public void stopVerifyingSubscription() {
    }

    @Override
    public void tryAgainVerifySubscriptionWithBackoff() {
    }

    @Override
    public void closeAppAndReopenLogin(String backTitle) {
    }

    @Override
    public void stopAddOrUpdateModuleProgressOnRemoteServer() {
    }

    @Override
    public void tryAgainAddOrUpdateModuleProgressWithBackoff() {
    }

    @Override
    public void onCommunicationError(int requestCode, int errorMessageId) {
    }

    @Override
    public void onSearchError(int errorMessageId) {
    }

    @Override
    public void showSearchLoading() {
    }

    @Override
    public void showNoContent() {
    }

    @Override
    public void hideCommunicationErrorMessage(int requestCode) {
    }

    @Override
    public void setSearchQuery(String searchQuery) {
    }

    @Override
    public void clearFocus() {
    }

    @Override
    public void openSearchResult(SearchResult searchResult) {
    }

    @Override
    public void showEditorialMostSearchedPhrases(ArrayList<String> phrases) {
    }
}
