/*
 * Implements the LocalDatabase contract by passing almost every call straight to the
 * ILocalDatabaseCI given at construction, and adds logic only where several delegate calls must be
 * combined. The sync methods for videos, live classes and week plans first add or update the list
 * from the server, then delete local entries of that context that the list no longer holds, so the
 * local store follows the server. The read methods for week plans, downloaded lessons and
 * favorited lessons merge modules and live classes into one WeekPlanAssignment list, and return
 * null rather than an empty list when both queries find nothing. Every method shares the one
 * delegate, which close releases.
 */
package br.com.cyrerex.vod.localDatabase.controller;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassStartDateComparator;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.localDatabase.boundary.ILocalDatabaseCI;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class LocalDatabaseController implements LocalDatabase {

    /**
     * The only state of this class; every read and write goes through this delegate, so its
     * behaviour on missing rows or nulls decides what callers get back.
     */
    private ILocalDatabaseCI localDatabaseCI;

    /**
     * The delegate is stored without a check, so a null argument makes the first later call throw
     * NullPointerException.
     */
    public LocalDatabaseController(ILocalDatabaseCI localDatabaseCI) {
        this.localDatabaseCI = localDatabaseCI;
    }

    @Override
    public ArrayList<VideoChimera> getVideos(ModuleChimera module, User user) {
        return localDatabaseCI.getVideos(module, user);
    }

    /**
     * The order matters: the add or update runs before the not-in-list query so that new videos
     * are stored first, then anything left over is pruned. For example, if the server sends [a, b]
     * and the module locally holds [a, c], then a and b are written, the query returns c, and c is
     * deleted, leaving [a, b].
     */
    @Override
    public void addOrUpdateVideos(ArrayList<VideoChimera> videoServerList, ModuleChimera module) {

        // Primeiro adiciona ou atualiza os videos que estão na lista enviada como parâmetro.
        localDatabaseCI.addOrUpdateVideos(videoServerList, module);

        // Depois obtem lista de vídeos associados ao módulo, mas que não estão na lista enviada como parâmetro.
        ArrayList<VideoChimera> videosNotInList = localDatabaseCI.getVideosNotInListForModule(videoServerList, module);
        // A null or empty result means nothing is stale for this module, so no delete is issued.
        if ((videosNotInList != null) && (videosNotInList.size() > 0)) {
            // Remove quaisquer objetos da lista obtida nas operações internas acima.
            for (VideoChimera videoNotInList : videosNotInList) {
                localDatabaseCI.deleteVideoForModule(videoNotInList, module);
            }
        }
    }

    @Override
    public ArrayList<DisciplineChimera> getDisciplines(String courseSlug) {
        return localDatabaseCI.getDisciplines(courseSlug);
    }

    @Override
    public void addOrUpdateDisciplinesInCourseContext(ArrayList<DisciplineChimera> disciplineList, String courseSlug) {
        localDatabaseCI.addOrUpdateDisciplinesInCourseContext(disciplineList, courseSlug);
    }

    public void addOrUpdateLessons(ArrayList<LiveClassChimera> moduleList) {
        localDatabaseCI.addOrUpdateLessons(moduleList);
    }

    @Override
    public void close() {
        localDatabaseCI.close();
    }

    public void addOrUpdateVideoProgress(VideoProgressChimera videoProgress) {
        localDatabaseCI.addOrUpdateVideoProgress(videoProgress);
    }

    public void addOrUpdateModuleProgress(ModuleProgressChimera moduleProgress) {
        localDatabaseCI.addOrUpdateModuleProgress(moduleProgress);
    }

    public void saveLoggedUser(User userLogged) {
        localDatabaseCI.saveLoggedUser(userLogged);
    }

    public boolean removeLoggedUser() {
        return localDatabaseCI.removeLoggedUser();
    }

    public User getLoggedUser() {
        return localDatabaseCI.getLoggedUser();
    }

    public boolean updateLocalDatabaseAfterUserChangingSubscriptionStatus(User user) {
        return localDatabaseCI.updateLocalDatabaseAfterUserChangingSubscriptionStatus(user);
    }

    public boolean removeModuleProgress(ModuleProgressChimera moduleProgress) {
        return localDatabaseCI.removeModuleProgress(moduleProgress);
    }

    public boolean removeVideoProgress(VideoProgressChimera videoProgress) {
        return localDatabaseCI.removeVideoProgress(videoProgress);
    }

    /**
     * Returns the delegate's boolean unchanged; this class adds no checks on the id or the file
     * name.
     */
    public boolean updateVideoOnLocalDatabaseWithDowloadedFileName(String videoId, String downloadedFileName) {
        return localDatabaseCI.updateVideoOnLocalDatabaseWithDowloadedFileName(videoId, downloadedFileName);
    }

    public boolean updateDeletedVideoOnLocalDatabase(String videoId) {
        return localDatabaseCI.updateDeletedVideoOnLocalDatabase(videoId);
    }

    public ArrayList<ModuleProgressChimera> getUserModuleProgresses(Long user_id) {
        return localDatabaseCI.getUserModuleProgresses(user_id);
    }

    public ArrayList<VideoProgressChimera> getUserVideoProgresses(Long user_id) {
        return localDatabaseCI.getUserVideoProgresses(user_id);
    }

    public boolean removeDisciplines() {
        return localDatabaseCI.removeDisciplines();
    }

    @Override
    public ArrayList<CourseChimera> getCourses() {
        return localDatabaseCI.getCourses();
    }

    @Override
    public boolean removeCourses() {
        // The course relationships to disciplines, modules and boosts are removed before the
        // courses themselves, so no link rows are left pointing at deleted courses. Only the
        // result of the final removeCourses call is returned; the results of the three
        // relationship removals are not used.
        localDatabaseCI.removeCourseDisciplineRelationship();
        localDatabaseCI.removeCourseModuleRelationships();
        localDatabaseCI.removeCourseBoostRelationships();
        return localDatabaseCI.removeCourses();
    }

    public void updateModuleFavorite(ModuleChimera module) {
        localDatabaseCI.updateModuleFavorite(module);
    }

    public void addCourses(ArrayList<CourseChimera> courses) {
        localDatabaseCI.addCourses(courses);
    }

    /**
     * Builds one week's plan with lessons first, in the order the delegate returns them, followed
     * by live classes sorted by start date. For example, 2 lessons and 3 live classes give 5
     * entries, with the lessons at indexes 0 and 1.
     */
    @Override
    public ArrayList<WeekPlanAssignment> getOneCourseWeekPlanAssignments(String courseSlug, Integer weekPlanningSerial, Long user_id) {

        // Stays null when neither query returns entries, so callers must handle a null result and
        // not only an empty list.
        ArrayList<WeekPlanAssignment> weekPlanAssignments = null;

        // Get the associated liveClasses for current course and week from the local database.
        ArrayList<LiveClassChimera> liveClasses = localDatabaseCI.getLiveClassesCourseWeek(courseSlug, weekPlanningSerial, user_id);
        // Get the associated lessons for current course and week from the local database.
        ArrayList<ModuleChimera> lessons = localDatabaseCI.getLessonsCourseWeek(courseSlug, weekPlanningSerial, user_id);

        if ((lessons != null) && (lessons.size() > 0)) {
            weekPlanAssignments = new ArrayList<>();
            weekPlanAssignments.addAll(lessons);
        }

        // Only the live classes are sorted; the lessons already added keep the delegate's order.
        if ((liveClasses != null) && (liveClasses.size() > 0)) {
            // Sort live classes by start date.
            Collections.sort(liveClasses, new LiveClassStartDateComparator());

            if (weekPlanAssignments == null) {
                weekPlanAssignments = new ArrayList<>();
            }
            weekPlanAssignments.addAll(liveClasses);
        }

        return weekPlanAssignments;
    }

    /**
     * Splits a mixed server list by runtime type and stores each entry for the course week. The
     * order passed for a lesson is its position in the whole mixed list, not among lessons only:
     * [liveClass, lessonA, lessonB] stores lessonA with order 1 and lessonB with order 2. Live
     * classes get no order value, and null entries or entries of other types are skipped but still
     * take up an index.
     */
    @Override
    public void addOrUpdateWeekPlanAssignments(String courseSlug, Integer weekPlanningSerial, ArrayList<WeekPlanAssignment> weekPlanAssignments) {

        // A null or empty list writes nothing and also deletes nothing, so existing entries for
        // that week are left as they are.
        if ((weekPlanAssignments != null) && (weekPlanAssignments.size() > 0)) {

            WeekPlanAssignment weekPlanAssignment;

            ArrayList<LiveClassChimera> liveClasses = new ArrayList<>();
            ArrayList<ModuleChimera> lessons = new ArrayList<>();
            LiveClassChimera liveClass;

            for (int order = 0; order < weekPlanAssignments.size(); order++) {

                weekPlanAssignment = weekPlanAssignments.get(order);

                // The live class test comes first, so an object that is a LiveClassChimera is
                // handled here even if it is also a ModuleChimera.
                if ((weekPlanAssignment != null) && (weekPlanAssignment instanceof LiveClassChimera)) {

                    liveClass = (LiveClassChimera) weekPlanAssignment;
                    liveClasses.add(liveClass);
                    localDatabaseCI.addOrUpdateLiveClassCourseWeek(courseSlug, weekPlanningSerial, liveClass);

                } else if ((weekPlanAssignment != null) && (weekPlanAssignment instanceof ModuleChimera)) {

                    ModuleChimera moduleChimera = (ModuleChimera) weekPlanAssignment;
                    lessons.add(moduleChimera);
                    localDatabaseCI.addOrUpdateLessonCourseWeek(courseSlug, weekPlanningSerial, moduleChimera, order);

                }
            }

            // Pruning for each type runs only when at least one entry of that type arrived. A list
            // holding only lessons therefore leaves every stored live class of that week in place.
            if (liveClasses.size() > 0) {

                ArrayList<LiveClassChimera> liveClassesNotInListForCourseWeek = localDatabaseCI.getLiveClassesNotInListForCourseWeek(courseSlug, weekPlanningSerial, liveClasses);
                if ((liveClassesNotInListForCourseWeek != null) && (liveClassesNotInListForCourseWeek.size() > 0)) {
                    for (LiveClassChimera liveClassNotInListForCourseWeek : liveClassesNotInListForCourseWeek) {
                        localDatabaseCI.deleteLiveClassForCourseWeek(liveClassNotInListForCourseWeek, courseSlug, weekPlanningSerial);
                    }
                }

            }

            if (lessons.size() > 0) {

                // The lessons list passed here holds only the lessons seen in this call, so stored
                // lessons missing from it are the ones deleted below.
                ArrayList<ModuleChimera> lessonsNotInListForCourseWeek = localDatabaseCI.getLessonsNotInListForCourseWeek(courseSlug, weekPlanningSerial, lessons);
                if ((lessonsNotInListForCourseWeek != null) && (lessonsNotInListForCourseWeek.size() > 0)) {
                    for (ModuleChimera lessonNotInListForCourseWeek : lessonsNotInListForCourseWeek) {
                        localDatabaseCI.deleteLessonForCourseWeek(lessonNotInListForCourseWeek, courseSlug, weekPlanningSerial);
                    }
                }

            }

        }
    }

    /**
     * getLessonsDownloaded relies on this same delegate count, called with each entry's get_id
     * value.
     */
    public int getNumberOfDownloadedVideosFromModule(String module_id) {
        return localDatabaseCI.getNumberOfDownloadedVideosFromModule(module_id);
    }

    @Override
    public ModuleChimera getModule(String moduleId, Long userId) {
        return localDatabaseCI.getModule(moduleId, userId);
    }

    /**
     * Sorting is skipped for lists of 0 or 1 element. The delegate's list is sorted in place and
     * returned, and it may be null.
     */
    @Override
    public ArrayList<LiveClassChimera> getLiveClassesCourseWeek(String courseSlug, Integer weekPlanningSerial, Long user_id) {
        // Get the associated liveClasses for current course and week from the local database.
        ArrayList<LiveClassChimera> liveClasses = localDatabaseCI.getLiveClassesCourseWeek(courseSlug, weekPlanningSerial, user_id);

        if ((liveClasses != null) && (liveClasses.size() > 1)) {
            Collections.sort(liveClasses, new LiveClassStartDateComparator());
        }

        return liveClasses;
    }

    /**
     * Same add-or-update-then-prune sequence as addOrUpdateVideos, but the input is not checked,
     * so a null or empty list is passed straight to the delegate in both calls.
     */
    @Override
    public void addOrUpdateLiveClassesCourseWeek(String courseSlug, Integer weekPlanningSerial, ArrayList<LiveClassChimera> liveClassesServerList) {

        // First adds or updates the live classes that are in the list sent as parameter.
        localDatabaseCI.addOrUpdateLiveClassesCourseWeek(courseSlug, weekPlanningSerial, liveClassesServerList);

        // Then gets list of live classes associated with course week plan, but which are not in the list sent as parameter.
        ArrayList<LiveClassChimera> liveClassesNotInList = localDatabaseCI.getLiveClassesNotInListForCourseWeek(courseSlug, weekPlanningSerial, liveClassesServerList);
        // Stale live classes are deleted one at a time; a null or empty result skips the loop.
        if ((liveClassesNotInList != null) && (liveClassesNotInList.size() > 0)) {
            // Remove any objects from the list obtained in the internal operations above.
            for (LiveClassChimera liveClassNotInList : liveClassesNotInList) {
                localDatabaseCI.deleteLiveClassForCourseWeek(liveClassNotInList, courseSlug, weekPlanningSerial);
            }
        }
    }

    @Override
    public void removeModules() {
        localDatabaseCI.removeModules();
    }

    @Override
    public void removeWeekPlannings() {
        localDatabaseCI.removeWeekPlannings();
    }

    /**
     * Gathers every module and live class for the user, then keeps only those with at least one
     * downloaded video. It returns null when both queries are empty, but an empty list when
     * entries were found and none has a download. For example, a module with 0 downloaded videos
     * is dropped and one with 2 is kept.
     */
    @Override
    public ArrayList<WeekPlanAssignment> getLessonsDownloaded(Long user_id) {

        ArrayList<WeekPlanAssignment> lessonsDownloaded = null;

        // Get all lessons (modules).
        ArrayList<ModuleChimera> allModules = localDatabaseCI.getAllModules(user_id);

        if ((allModules != null) && (allModules.size() > 0)) {
            lessonsDownloaded = new ArrayList<>();
            lessonsDownloaded.addAll(allModules);
        }
        
        // Get all live classes.
        ArrayList<LiveClassChimera> allLiveClasses = localDatabaseCI.getAllLiveClasses(user_id);

        if ((allLiveClasses != null) && (allLiveClasses.size() > 0)) {

            if (lessonsDownloaded == null) {
                lessonsDownloaded = new ArrayList<>();
            }
            lessonsDownloaded.addAll(allLiveClasses);

        }

        if ((lessonsDownloaded != null) && (lessonsDownloaded.size() > 0)) {
            // Keep only the entries that have at least one downloaded video.
            Iterator<WeekPlanAssignment> it = lessonsDownloaded.iterator();

            // Removal goes through the iterator because removing from the list inside the loop
            // would throw ConcurrentModificationException.
            while (it.hasNext()) {
                WeekPlanAssignment weekPlanAssignment = it.next();

                // One count query runs per entry, and live classes are counted with the same
                // module-id query as modules.
                if (localDatabaseCI.getNumberOfDownloadedVideosFromModule(weekPlanAssignment.get_id()) <= 0) {
                    it.remove();
                }
            }

        }

        return lessonsDownloaded;
    }

    /**
     * Unlike getLessonsDownloaded, no filtering is applied: favorited modules come first, then
     * favorited live classes, and the result is null when there are none.
     */
    @Override
    public ArrayList<WeekPlanAssignment> getLessonsFavorited(Long user_id) {

        ArrayList<WeekPlanAssignment> lessonsFavorited = null;

        // Get the lessons (modules) favorited.
        ArrayList<ModuleChimera> allModulesFavorited = localDatabaseCI.getAllModulesFavorited(user_id);

        if ((allModulesFavorited != null) && (allModulesFavorited.size() > 0)) {
            lessonsFavorited = new ArrayList<>();
            lessonsFavorited.addAll(allModulesFavorited);
        }
        
        // Get the live classes favorited.
        ArrayList<LiveClassChimera> allLiveClassesFavorited = localDatabaseCI.getAllLiveClassesFavorited(user_id);

        if ((allLiveClassesFavorited != null) && (allLiveClassesFavorited.size() > 0)) {
            
            if (lessonsFavorited == null) {
                lessonsFavorited = new ArrayList<>();
            }
            lessonsFavorited.addAll(allLiveClassesFavorited);
        }

        return lessonsFavorited;

    }

    /**
     * Clears only the disciplines linked to the given course slug, unlike removeDisciplines, which
     * takes no context.
     */
    public void removeDisciplinesFromCourseContext(String courseSlug) {
        localDatabaseCI.removeDisciplinesFromCourseContext(courseSlug);
    }

    public ArrayList<TopicChimera> getTopics(CourseChimera course, DisciplineChimera discipline) {
        return localDatabaseCI.getTopics(course, discipline);
    }

    @Override
    public void removeTopicsFromCourseDisciplineContext(DisciplineChimera discipline, CourseChimera course) {
        localDatabaseCI.removeTopicsFromCourseDisciplineContext(discipline, course);
    }

    /**
     * No prune step is done here, unlike addOrUpdateVideos; whether stale topics are removed
     * depends on the delegate.
     */
    public void addOrUpdateTopics(ArrayList<TopicChimera> topicServerList, DisciplineChimera discipline, CourseChimera course) {
        localDatabaseCI.addOrUpdateTopics(topicServerList, discipline, course);
    }

    public ArrayList<WeekPlanAssignment> getLessonsCourseDisciplineTopicContext(CourseChimera course, DisciplineChimera discipline, TopicChimera topic, User user) {
        return localDatabaseCI.getLessonCourseDisciplineTopicContext(course, discipline, topic, user);
    }

    /**
     * The server list is passed with its full course, discipline and topic context in one call,
     * with no split by type as in addOrUpdateWeekPlanAssignments.
     */
    public void addOrUpdateLessonsCourseDisciplineTopicContext(ArrayList<LiveClassChimera> lessonServerList, CourseChimera course, DisciplineChimera discipline, TopicChimera topic) {
        localDatabaseCI.addOrUpdateLessonsCourseDisciplineTopicContext(lessonServerList, course, discipline, topic);
    }

    public void removeBoosts() {
        localDatabaseCI.removeBoosts();
    }
    
    public LiveClassChimera getLiveClass(String moduleId, Long userId) {
        return localDatabaseCI.getLiveClass(moduleId, userId);
    }

    @Override
    public void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass) {
        localDatabaseCI.updateLiveClassProgressOnLocalDatabase(liveClass);
    }

    @Override
    public void updateLiveClassWithoutAlarm(String liveClassId) {
        localDatabaseCI.updateLiveClassWithoutAlarm(liveClassId);
    }
    
    /**
     * Pairs with updateLiveClassWithoutAlarm; both only forward the live class id to the delegate,
     * and this one also passes the alarm id.
     */
    @Override
    public void updateLiveClassWithAlarm(String liveClassId, Integer alarmId) {
        localDatabaseCI.updateLiveClassWithAlarm(liveClassId, alarmId);
    }
}
