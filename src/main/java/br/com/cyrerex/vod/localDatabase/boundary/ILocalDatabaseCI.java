/*
 * Declares a wider local storage contract than LocalDatabase, adding course relationship clean-up,
 * module and live class listings by user, and per-item sync helpers. For course weeks and module
 * videos it groups three calls on one key: a NotInList query that takes a fresh list, a delete for
 * a single item, and an addOrUpdate, letting a caller prune and refresh stored items one at a
 * time. saveLoggedUser returns a Long here, and the discipline-topic lesson read is named
 * getLessonCourseDisciplineTopicContext, so these two signatures do not match LocalDatabase.
 */
package br.com.cyrerex.vod.localDatabase.boundary;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public interface ILocalDatabaseCI {

    void close();

    // User related

    User getLoggedUser ();

    /**
     * Returns the Long the implementation produces on save, where LocalDatabase's version returns
     * nothing.
     */
    Long saveLoggedUser(User user);

    boolean updateLocalDatabaseAfterUserChangingSubscriptionStatus (User user);

    boolean removeLoggedUser ();

    // Course

    void addCourses(ArrayList<CourseChimera> courses);

    ArrayList<CourseChimera> getCourses ();

    boolean removeCourses ();

    // Boost

    void removeBoosts ();

    // Course/Boost related methods

    void removeCourseBoostRelationships();

    // Course/Modules related methods

    void removeCourseModuleRelationships();

    // Disciplines

    ArrayList<DisciplineChimera> getDisciplines(String courseExternalId);

    boolean removeDisciplines ();

    /**
     * Clears course-discipline links without taking a course id, unlike
     * removeDisciplinesFromCourseContext.
     */
    void removeCourseDisciplineRelationship();

    void removeDisciplinesFromCourseContext(String courseExternalId);

    void addOrUpdateDisciplinesInCourseContext(ArrayList<DisciplineChimera> discipline, String courseExternalId);

    // Lessons and modules

    ModuleChimera getModule (String externalId, Long userId);

    /**
     * Although named course, the first parameter is a course external id string; results are
     * ModuleChimera items, not live classes.
     */
    ArrayList<ModuleChimera> getLessonsCourseWeek(String course, Integer week, Long userId);

    /**
     * Takes no user id, and the fresh list goes last, while deleteLessonForCourseWeek takes the
     * module first and the course and week after it.
     */
    ArrayList<ModuleChimera> getLessonsNotInListForCourseWeek(String courseExternalId, Integer week, ArrayList<ModuleChimera> lessonsList);

    void deleteLessonForCourseWeek(ModuleChimera module, String courseExternalId, Integer week);

    /**
     * Position is a primitive int, so it cannot be null, unlike the boxed Integer week beside it.
     */
    void addOrUpdateLessonCourseWeek(String courseExternalId, Integer weekNumber, ModuleChimera lesson, int position);

    ArrayList<ModuleChimera> getAllModulesFavorited (Long userId);

    /**
     * getAllModules and getAllModulesFavorited both take only a user id and no course or week, so
     * they span every stored module for that user.
     */
    ArrayList<ModuleChimera> getAllModules (Long userId);

    void removeModules ();

    void updateModuleFavorite (ModuleChimera module);

    //  BEGIN video

    ArrayList<VideoChimera> getVideos (ModuleChimera module, User user);

    void addOrUpdateVideos (ArrayList<VideoChimera> videos, ModuleChimera module);

    boolean updateVideoOnLocalDatabaseWithDowloadedFileName (String videoExternalId, String fileName);

    boolean updateDeletedVideoOnLocalDatabase (String videoExternalId);

    int getNumberOfDownloadedVideosFromModule (String externalId);

    /**
     * Video clean-up mirrors the course-week lesson calls, keyed by the owning module instead of a
     * course and week.
     */
    void deleteVideoForModule (VideoChimera video, ModuleChimera module);

    /**
     * Here the fresh list comes first and the module second, the reverse of the course-week
     * NotInList methods, which put the list last.
     */
    ArrayList<VideoChimera> getVideosNotInListForModule (ArrayList<VideoChimera> videos, ModuleChimera module);

    //  END video

    //  BEGIN module progress

    ArrayList<ModuleProgressChimera> getUserModuleProgresses (Long userId);

    void addOrUpdateModuleProgress (ModuleProgressChimera moduleProgress);

    boolean removeModuleProgress (ModuleProgressChimera moduleProgress);

    //  END module progress

    //  BEGIN video progress

    ArrayList<VideoProgressChimera> getUserVideoProgresses (Long userId);

    void addOrUpdateVideoProgress (VideoProgressChimera videoProgress);

    boolean removeVideoProgress (VideoProgressChimera videoProgress);

    //  END video progress

    // Topics

    ArrayList<TopicChimera> getTopics(CourseChimera course, DisciplineChimera discipline);

    void removeTopicsFromCourseDisciplineContext(DisciplineChimera discipline, CourseChimera course);

    void addOrUpdateTopics (ArrayList<TopicChimera> topic, DisciplineChimera discipline, CourseChimera course);

    // Lessons (Ao Vivo)

    void removeWeekPlannings ();

    LiveClassChimera getLiveClass (String liveClassExternalId, Long userId);

    void updateLiveClassProgressOnLocalDatabase (LiveClassChimera liveClass);

    /* Job/Alarm */
        void updateLiveClassWithAlarm (String liveClassId, Integer alarmId);
        /**
         * Clears an alarm by live class id alone; setting one goes through
         * updateLiveClassWithAlarm with a boxed Integer id.
         */
        void updateLiveClassWithoutAlarm (String liveClassId);

    /* Job/Alarm */

    ArrayList<LiveClassChimera> getAllLiveClasses (Long userId);

    ArrayList<LiveClassChimera> getLiveClassesCourseWeek (String courseExternalId, Integer week, Long userId);

    /**
     * Like the lesson NotInList query, this takes no user id, while getLiveClassesCourseWeek does.
     */
    ArrayList<LiveClassChimera> getLiveClassesNotInListForCourseWeek(String courseExternalId, Integer week, ArrayList<LiveClassChimera> liveClasses);

    void addOrUpdateLiveClassesCourseWeek (String courseExternalId, Integer week, ArrayList<LiveClassChimera> liveClass);

    /**
     * Single-item version of addOrUpdateLiveClassesCourseWeek, with no position argument, unlike
     * addOrUpdateLessonCourseWeek.
     */
    void addOrUpdateLiveClassCourseWeek (String courseExternalId, Integer week, LiveClassChimera liveClass);

    void deleteLiveClassForCourseWeek(LiveClassChimera liveClass, String courseExternalId, Integer week);

    /**
     * Singular Lesson in this name differs from LocalDatabase's
     * getLessonsCourseDisciplineTopicContext, so an implementation of each needs its own method
     * name.
     */
    ArrayList<WeekPlanAssignment> getLessonCourseDisciplineTopicContext(CourseChimera course, DisciplineChimera discipline, TopicChimera topic, User user);

    void addOrUpdateLessonsCourseDisciplineTopicContext(ArrayList<LiveClassChimera> lesson, CourseChimera course, DisciplineChimera discipline, TopicChimera topic);

    // Lessons (icon)

    ArrayList<LiveClassChimera> getAllLiveClassesFavorited(Long userId);

    /**
     * Takes a bare LiveClassChimera list with no course, week or discipline key.
     */
    void addOrUpdateLessons(ArrayList<LiveClassChimera> lesson);

}
