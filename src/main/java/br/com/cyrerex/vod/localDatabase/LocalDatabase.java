/*
 * Declares the contract for on-device storage of the logged-in user, courses, disciplines, topics,
 * modules, videos, per-user module and video progress, and live classes with their week plans.
 * Several reads, such as getModule, getVideos and getLiveClassesCourseWeek, take the user or a
 * user id along with the content key, while their matching writes take no user. Paired get and
 * addOrUpdate methods share keys such as a course external id and a week number, so callers must
 * pass identical keys to both.
 */
package br.com.cyrerex.vod.localDatabase;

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

public interface LocalDatabase {

    /**
     * The anonymous user id is held twice, as the string "1" and as Long 1L; interface fields are
     * implicitly static and final, and the two must be changed together so string-keyed and
     * Long-keyed lookups agree.
     */
    public static final String ANONYMOUS_USER_ID_LOCAL_DATABASE_STRING = "1";
    public static final Long ANONYMOUS_USER_ID_LOCAL_DATABASE = 1L;

    /**
     * Being abstract, close must be written by every concrete implementation, even one that holds
     * nothing to release.
     */
    public void close();

    // User related

    User getLoggedUser ();
    /**
     * Returns void here but Long in ILocalDatabaseCI, so one class cannot implement both
     * interfaces: Java rejects two same-signature methods whose return types clash.
     */
    void saveLoggedUser (User user);
    boolean updateLocalDatabaseAfterUserChangingSubscriptionStatus (User user);
    boolean removeLoggedUser ();

    // Course

    void addCourses(ArrayList<CourseChimera> courses);
    ArrayList<CourseChimera> getCourses ();
    /**
     * The remove methods differ in result: removeCourses, removeDisciplines and removeLoggedUser
     * return a boolean, while removeBoosts, removeModules and removeWeekPlannings return nothing.
     */
    boolean removeCourses ();

    // Boost

    void removeBoosts ();

    // Lessons and modules

    ModuleChimera getModule (String externalId, Long userId);
    void removeModules ();
    void updateModuleFavorite (ModuleChimera module);

    //  BEGIN video

    ArrayList<VideoChimera> getVideos (ModuleChimera module, User user);
    /**
     * The write takes the module object, while getVideos takes the module and a whole User; both
     * must name the same module for a read to see what was written.
     */
    void addOrUpdateVideos (ArrayList<VideoChimera> videos, ModuleChimera module);
    boolean updateVideoOnLocalDatabaseWithDowloadedFileName (String videoExternalId, String fileName);
    boolean updateDeletedVideoOnLocalDatabase (String videoExternalId);
    int getNumberOfDownloadedVideosFromModule (String externalId);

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

    // Disciplines

    ArrayList<DisciplineChimera> getDisciplines(String courseExternalId);
    boolean removeDisciplines ();
    /**
     * Scoped to one course external id and returning void, unlike removeDisciplines, which takes
     * no key and returns a boolean.
     */
    void removeDisciplinesFromCourseContext(String courseExternalId);
    void addOrUpdateDisciplinesInCourseContext(ArrayList<DisciplineChimera> discipline, String courseExternalId);

    // Topics

    ArrayList<TopicChimera> getTopics(CourseChimera course, DisciplineChimera discipline);
    /**
     * Parameter order here is discipline then course, the reverse of getTopics and
     * addOrUpdateTopics, so swapping arguments of these same-typed calls compiles only if the
     * types line up and must be checked by hand.
     */
    void removeTopicsFromCourseDisciplineContext(DisciplineChimera discipline, CourseChimera course);
    void addOrUpdateTopics (ArrayList<TopicChimera> topic, DisciplineChimera discipline, CourseChimera course);

    // Lessons (Ao Vivo)

    void removeWeekPlannings ();
    LiveClassChimera getLiveClass (String liveClassExternalId, Long userId);
    void updateLiveClassProgressOnLocalDatabase (LiveClassChimera liveClass);
    /* Job/Alarm */
    void updateLiveClassWithAlarm (String liveClassId, Integer alarmId);
    void updateLiveClassWithoutAlarm (String liveClassId);
    /* Job/Alarm */
    ArrayList<WeekPlanAssignment> getLessonsDownloaded(Long userId);

    ArrayList<WeekPlanAssignment> getLessonsFavorited(Long userId);

    // Ao Vivo
    // week

    ArrayList<LiveClassChimera> getLiveClassesCourseWeek (String courseExternalId, Integer week, Long userId);
    /**
     * The write is keyed only by course external id and week, while the read also takes a user id.
     */
    void addOrUpdateLiveClassesCourseWeek (String courseExternalId, Integer week, ArrayList<LiveClassChimera> liveClass);

    // discipline/topic

    void addOrUpdateLessons(ArrayList<LiveClassChimera> lesson);

    /**
     * Reads return WeekPlanAssignment items, while the matching write stores LiveClassChimera
     * items, so read and write element types differ for the same course, discipline and topic
     * context.
     */
    ArrayList<WeekPlanAssignment> getLessonsCourseDisciplineTopicContext(CourseChimera course, DisciplineChimera discipline, TopicChimera topic, User user);
    void addOrUpdateLessonsCourseDisciplineTopicContext(ArrayList<LiveClassChimera> lesson, CourseChimera course, DisciplineChimera discipline, TopicChimera topic);

    ArrayList<WeekPlanAssignment> getOneCourseWeekPlanAssignments(String courseExternalId, Integer week, Long userId);
    /**
     * Week is a boxed Integer here and in the other week-keyed methods, so callers can pass null.
     */
    void addOrUpdateWeekPlanAssignments(String courseExternalId, Integer week, ArrayList<WeekPlanAssignment> weekPlanAssignments);

}
