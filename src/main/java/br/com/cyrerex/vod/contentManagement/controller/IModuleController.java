/*
 * Declares the controller for a module's video list and for progress tracking. It holds query and
 * mutation templates, along with the placeholder tokens that callers replace before sending.
 * Progress for modules and videos is written locally and remotely through separate methods, so
 * callers choose when each copy is updated. DownloadServiceController fills CHIMERA_VIDEOS_QUERY
 * with the course slug, user id and lesson slug.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IModuleUI;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public interface IModuleController {

    /**
     * The placeholders are COURSE_SLUG, LESSON_SLUG and USER_ID. The lowercase field names such as
     * progress and userId are untouched, because String.replace is case-sensitive.
     */
    String CHIMERA_VIDEOS_QUERY = "{chimera {course(slug:\"COURSE_SLUG\") {lesson(slug: \"LESSON_SLUG\") { _id videos { _id name description urlTitle isFree facebookUrl facebookCommentUrl kalturaVideoId progress(userId:USER_ID){_id parentContentId userId isWatched progress progressPercentage viewDate } } } } } }";

    /**
     * Same fields as CHIMERA_VIDEOS_QUERY, but the lesson is reached through a boost, so
     * BOOST_SLUG must be replaced as well.
     */
    String CHIMERA_BOOST_VIDEOS_QUERY = "{chimera { course(slug:\"COURSE_SLUG\") { boost(slug: \"BOOST_SLUG\") {  lesson(slug: \"LESSON_SLUG\") { _id videos { _id name description urlTitle isFree facebookUrl facebookCommentUrl kalturaVideoId progress(userId:USER_ID){_id parentContentId userId isWatched progress progressPercentage viewDate } } } } } } }";

    /**
     * PROGRESS_PERCENTAGE and PROGRESS are not quoted, so they must become bare numbers, while
     * VIDEO_ID sits inside quotes.
     */
    String CHIMERA_VIDEO_PROGRESS_MUTATION_QUERY = "mutation{ chimera { upsertUserContentProgress( contentId:\"VIDEO_ID\" progressPercentage: PROGRESS_PERCENTAGE progress: PROGRESS) { _id } } }";
    /**
     * WATCHED_VIDEOS is not quoted, so it must become a bare value, while the slugs and ids are
     * quoted strings.
     */
    String CHIMERA_MODULE_PROGRESS_MUTATION_QUERY = "mutation { chimera { upsertLessonProgress( courseSlug: \"COURSE_SLUG\" lessonSlug: \"LESSON_SLUG\" lessonId: \"MODULE_ID\"  lastWatchedVideoId: \"VIDEO_ID\" watchedVideos: WATCHED_VIDEOS) { _id } } }";

    /**
     * Each token must match the template text exactly.
     */
    String COURSE_SLUG = "COURSE_SLUG";
    String LESSON_SLUG = "LESSON_SLUG";
    String BOOST_SLUG = "BOOST_SLUG";
    String PROGRESS_PERCENTAGE = "PROGRESS_PERCENTAGE";
    /**
     * PROGRESS is a prefix of PROGRESS_PERCENTAGE, so PROGRESS_PERCENTAGE must be replaced first.
     * For example, replacing PROGRESS with 30 first would turn the other token into 30_PERCENTAGE.
     */
    String PROGRESS = "PROGRESS";
    String VIDEO_ID = "VIDEO_ID";
    String MODULE_ID = "MODULE_ID";
    String WATCHED_VIDEOS = "WATCHED_VIDEOS";
    String USER_ID = "USER_ID";
    void setModuleUI(IModuleUI moduleUI);

    void loadVideos(ModuleChimera currentModuleCache, User loggedUser, CourseChimera course);

    /**
     * The position is the video's index in the list held in memory, and it is updated together
     * with the local database record.
     */
    void updateDeletedVideoOnMemoryAndLocalDatabase (int position,String videoId);

    void addOrUpdateModuleProgressOnLocalDatabase(ModuleProgressChimera moduleProgressChimera);

    void addOrUpdateModuleProgressOnRemoteServer(ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug);

    void addOrUpdateVideoProgressOnLocalDatabase(VideoProgressChimera videoProgressChimera);

    void addOrUpdateVideoProgressOnRemoteServer(VideoProgressChimera videoProgress, String accessToken);

    void updateModuleFavorite(ModuleChimera moduleChimera);

    /**
     * Compares a server video list with the stored one for the given user.
     */
    boolean isVideoListUpdated(ArrayList<VideoChimera> videosServerList, User loggedUser);
}
