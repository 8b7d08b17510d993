/*
 * Declares the controller behind a bottom-navigation screen and adds its own methods to the search
 * and lesson-option contracts it extends. An implementation receives its UI through
 * setBottomNavigationUI, then loads the logged user, authorized courses and subscription state. It
 * also handles logout for an expired session or an ignored purchase, and updates local progress,
 * favorite, deleted-video and live-class alarm records.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.IPerformSearch;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public interface IBottomNavigationController extends IPerformSearch, ILessonOptionsController {

    /**
     * This query has no placeholders, so it can be sent unchanged. weekPlannings is sorted by
     * serial on the server side.
     */
    String CHIMERA_ALL_COURSES_QUERY = "{ chimera{ courses { slug name authorized  mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor  currentWeekPlanning {startDate endDate serial} weekPlannings(sort: \"serial\") { startDate endDate serial } boosts { authorized name slug } } } }";

    void setBottomNavigationUI(IBottomNavigationUI bottomNavigationUI);
    void getLoggedUser();
    void getAuthorizedCourses(String accessToken);
    void logoutUserExpiredSession();
    void updateLocalDatabaseAfterUserChangingSubscriptionStatus(User loggedUser);
    void verifySubscription(String accessToken);
    void logoutUserIgnoredPurchase();

    /**
     * Returns the list directly rather than through a UI callback.
     */
    ArrayList<VideoChimera>  getVideos(ModuleChimera module, User loggedUser);

    void updateDeletedVideoOnLocalDatabase(String videoId) ;

    void addOrUpdateModuleProgressOnRemoteServer(ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug);

    void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass);

    /**
     * Records the alarm id; updateLiveClassWithoutAlarm clears it for the same live class.
     */
    void updateLiveClassWithAlarm(String liveClassId, Integer alarmId);

    void updateLiveClassWithoutAlarm(String liveClassId);

    void updateModuleFavorite(ModuleChimera moduleChimera);

    int getNumberOfDownloadedVideosFromModule(String moduleId) ;
}
