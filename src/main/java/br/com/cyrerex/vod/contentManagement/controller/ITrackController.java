/*
 * Declares the contract for a track screen's controller. It binds a track UI and loads modules for
 * a course, discipline and topic. It reads and updates videos, favorites and live-class progress
 * in local storage, and sends module progress to a remote server. It also carries a GraphQL query
 * template whose placeholder tokens are named by the string constants below it.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.ITrackUI;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public interface ITrackController extends ILessonOptionsController {

    void setTrackUI(ITrackUI trackUI);

    void loadModules(CourseChimera course, DisciplineChimera discipline, TopicChimera topic, User user);

    void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> weekPlanAssignments);

    int getNumberOfDownloadedVideosFromModule(String lessonId);

    ArrayList<VideoChimera> getVideos(ModuleChimera module, User user);

    void updateDeletedVideoOnLocalDatabase(String videoID);

    void updateModuleFavorite(ModuleChimera module);

    void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass);

    void addOrUpdateModuleProgressOnRemoteServer(ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug);

    /**
     * Each slug placeholder sits inside escaped quotes, so a substituted slug becomes a GraphQL
     * string literal. USER_ID is unquoted and needs a bare numeric id, such as
     * String.valueOf(userId) yields for LiveClassController's similar query.
     */
    String CHIMERA_COURSE_DISCIPLINE_TOPIC_MODULE_QUERY = "{ chimera { course(slug:\"COURSE_SLUG\") { discipline(slug:\"DISCIPLINE_SLUG\") { subject(slug:\"SUBJECT_SLUG\") { topic(slug:\"TOPIC_SLUG\") { lessons {  _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId }  streamingUrl transmissionDate transmissionEndDate } } } } } } }";
    /**
     * Each constant equals its token in the template, so query.replace(COURSE_SLUG, slug) fills
     * that token. All five must be replaced before the query is complete.
     */
    String COURSE_SLUG = "COURSE_SLUG";
    String DISCIPLINE_SLUG = "DISCIPLINE_SLUG";
    String SUBJECT_SLUG = "SUBJECT_SLUG";
    String TOPIC_SLUG = "TOPIC_SLUG";
    String USER_ID = "USER_ID";
}
