/*
 * Declares a controller that loads the live lessons of one course week, including those under
 * boosts, and hands them to a UI set by setLiveClassUI.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.ILiveClassUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;

import java.util.ArrayList;

public interface ILiveClassController {

    /**
     * Three placeholders must be replaced: COURSE_SLUG, WEEK_INDEX and USER_ID. USER_ID appears
     * twice, once for the main lessons and once for the boost lessons, and String.replace
     * substitutes both. WEEK_INDEX is not quoted, so it must become a bare number.
     */
    String CHIMERA_ALL_LIVE_CLASSES_QUERY = "{ chimera{ course(slug:\"COURSE_SLUG\"){  weekPlanning(serial:WEEK_INDEX) { liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  } boosts {   authorized  name slug liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  }  }  } } } }";

    String COURSE_SLUG = "COURSE_SLUG";

    String USER_ID = "USER_ID";

    String WEEK_INDEX = "WEEK_INDEX";

    void setLiveClassUI(ILiveClassUI liveClassUI);
    /**
     * The start date, end date and course name come in beside the query values, apart from the
     * ones the query needs.
     */
    void getLiveClassesCourseWeek(Long userId, String accessToken, String courseSlug, Integer weekPlanningSerial, String startDate, String endDate, String courseName);

    /**
     * Receives the parsed live classes after loading.
     */
    void setLiveClasses(ArrayList<LiveClassChimera> liveClasses);

}
