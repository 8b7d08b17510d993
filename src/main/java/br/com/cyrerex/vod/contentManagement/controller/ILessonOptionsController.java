package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

/**
 * What the options of a lesson's row (LessonOptionsDialog) store through: the controllers of the
 * screens that list lessons.
 */
public interface ILessonOptionsController {

    int getNumberOfDownloadedVideosFromModule(String moduleId);

    ArrayList<VideoChimera> getVideos(ModuleChimera module, User user);

    void updateDeletedVideoOnLocalDatabase(String videoId);

    void updateModuleFavorite(ModuleChimera module);

    void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass);
}
