/*
 * Declares the contract for a week-plan controller: it binds a week-plan UI, fetches one week of a
 * course plan and accepts an assignment list. Its GraphQL template requests the course's
 * disciplines plus, for one week serial, that week's modules, live lessons and boosts with their
 * live lessons, each carrying the user's progress.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IWeekPlanUI;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;

import java.util.ArrayList;

public interface IWeekPlanController {

    void setWeekPlanUI(IWeekPlanUI weekPlanUI);

    void getOneCourseWeekPlan(Long userId, String accessToken, String courseSlug, Integer weekPlanningSerial, Long progressUserId, String weekPlanningStartDate, String weekPlanningEndDate, String courseName);

    void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> weekPlanAssignments);

    /**
     * The tokens stay literal until replaced. WEEK_INDEX and USER_ID are unquoted, so each must
     * become a bare number. USER_ID occurs in several progress fields, and a single String.replace
     * call substitutes every occurrence.
     */
    String CHIMERA_ONE_COURSE_WEEKPLAN_QUERY = "{ chimera{ course(slug:\"COURSE_SLUG\"){  disciplines { slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor headerImageUrl headerBgColor headerTextColor headerDarkTextColor iconImageUrl iconBgColor } weekPlanning(serial:WEEK_INDEX){ serial startDate endDate modules { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } } liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  } boosts {   authorized  name  slug  liveLessons { _id name description disciplines{ slug name slogan urlTitle acronym mobileMenuImageUrl mobileMenuBgColor mobileMenuTextColor mobileMenuDarkTextColor iconImageUrl } urlTitle imageUrl materialUrl teacher{ name } contentCounts{ videos } progress(userId:USER_ID){_id parentLessonId userId watchedVideos lastWatchedVideoId } streamingUrl transmissionDate transmissionEndDate  }  }  } } } } ";
    /**
     * These constants repeat the exact token text so callers can replace each token by name rather
     * than by a literal.
     */
    String COURSE_SLUG = "COURSE_SLUG";
    String WEEK_INDEX = "WEEK_INDEX";
    String USER_ID = "USER_ID";
}
