/*
 * Declares a controller for the free-classes screen, extending the lesson-option contract. It
 * loads free classes, keeps module progress, favorites, deleted videos and live-class alarms up to
 * date, and reports to a UI set by setFreeClassesUI.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IFreeClassesUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public interface IFreeClassesController extends ILessonOptionsController {

    /**
     * Two distinct int codes, 1 and 2, that tell the next-classes list apart from the watch-again
     * list.
     */
    int NEXT_CLASSES = 1;
    int WATCH_AGAIN_CLASSES = 2;

    /**
     * Boxed Integer values, 1 and 0, for comparing against week-planning and day selections held
     * as Integer.
     */
    Integer FREE_CLASSES_WEEK_PLANNING = Integer.valueOf(1);
    Integer CLASSES_ONLY_TOMORROW = Integer.valueOf(0);

    /**
     * Course slug under which the free classes are loaded.
     */
    String FREE_CLASSES_COURSE_SLUG = "free-classes";

    void setFreeClassesUI(IFreeClassesUI freeClassesUI);

    void getFreeClasses();
    void addOrUpdateModuleProgress(ModuleProgressChimera moduleProgressChimera);

    /**
     * Counts the downloaded videos stored for one module.
     */
    int getNumberOfDownloadedVideosFromModule(String moduleId);

    ArrayList<VideoChimera>  getVideos(ModuleChimera module, User loggedUser);

    void updateModuleFavorite(ModuleChimera module);

    void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass);

    void updateLiveClassWithAlarm(String liveClassId, Integer alarmId);

    void updateLiveClassWithoutAlarm(String liveClassId);

    void updateDeletedVideoOnLocalDatabase(String videoId);

}
