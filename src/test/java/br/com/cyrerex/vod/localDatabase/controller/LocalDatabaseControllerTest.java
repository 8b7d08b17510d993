/*
 * Checks the app's LocalDatabase through write-then-read round trips: the logged user, courses
 * with their week plannings and boosts, the per-week list of lessons and live classes, videos with
 * progress and downloaded files, topics with their subjects, and favourite lessons. lesson and
 * liveClass build minimal entities. ids reduces results to their IDs, so order and membership can
 * be compared as string lists. Several reads return null rather than an empty list when nothing
 * matches, and the tests assert that null.
 */
package br.com.cyrerex.vod.localDatabase.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.entity.Boost;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.CurrentWeekPlanningChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.SubjectChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseControllerTest {

    /**
     * Taken from the application, so the tests use the same database instance the app code gets.
     */
    private final LocalDatabase store = ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController();

    /**
     * Fills only the ID and the name "Aula <id>", so a later getModule can show the lesson was
     * stored.
     */
    private static ModuleChimera lesson(String id) {
        ModuleChimera lesson = new ModuleChimera();
        lesson.set_id(id);
        lesson.setName("Aula " + id);
        return lesson;
    }

    /**
     * The transmission date is an ISO-8601 string. The week-plan test depends on it to order live
     * classes.
     */
    private static LiveClassChimera liveClass(String id, String transmissionDate) {
        LiveClassChimera liveClass = new LiveClassChimera();
        liveClass.set_id(id);
        liveClass.setTransmissionDate(transmissionDate);
        return liveClass;
    }

    /**
     * A null list maps to an empty one, so callers can compare without a null check.
     */
    private static List<String> ids(List<? extends WeekPlanAssignment> assignments) {
        List<String> ids = new ArrayList<>();
        if (assignments != null) {
            for (WeekPlanAssignment assignment : assignments) {
                ids.add(assignment.get_id());
            }
        }
        return ids;
    }

    @Test
    public void loggedUserIsSavedChangesSubscriptionAndIsRemoved() {
        User user = new User();
        user.setId(42L);
        user.setName("Ana");
        user.setAccessToken("tok");
        user.setAccessTokenExpiresIn(1767225600000L);
        user.setIsSubscriber(false);
        // Saved first as a non-subscriber with token and expiry, so the update below is seen to
        // change only the subscription fields.
        store.saveLoggedUser(user);

        user.setIsSubscriber(true);
        user.setSubscriptionName("Enem Power");
        // Returns true for a user with an ID. The read-back shows the token and expiry from the
        // first save are kept.
        assertTrue(store.updateLocalDatabaseAfterUserChangingSubscriptionStatus(user));
        User logged = store.getLoggedUser();
        assertEquals(Long.valueOf(42L), logged.getId());
        assertEquals("Ana", logged.getName());
        assertEquals("tok", logged.getAccessToken());
        assertEquals(Long.valueOf(1767225600000L), logged.getAccessTokenExpiresIn());
        assertEquals(Boolean.TRUE, logged.getIsSubscriber());
        assertEquals("Enem Power", logged.getSubscriptionName());

        user.setId(null);
        // With a null ID the update reports false.
        assertFalse(store.updateLocalDatabaseAfterUserChangingSubscriptionStatus(user));

        assertTrue(store.removeLoggedUser());
        assertNull(store.getLoggedUser());
    }

    @Test
    public void coursesKeepTheirWeekPlanningsBoostsAndCurrentWeek() {
        // Before anything is stored the result is null, not an empty list.
        assertNull(store.getCourses());

        CourseChimera course = new CourseChimera();
        course.setSlug("enem");
        course.setName("Enem");
        course.setAuthorized(true);
        CurrentWeekPlanningChimera current = new CurrentWeekPlanningChimera();
        current.setSerial(2);
        course.setCurrentWeekPlanning(current);
        ArrayList<WeekPlanningChimera> weeks = new ArrayList<>();
        // Two weeks: serial 1 starting "2017-03-01" and serial 2 starting "2017-03-02".
        for (int serial = 1; serial <= 2; serial++) {
            WeekPlanningChimera week = new WeekPlanningChimera();
            week.setSerial(serial);
            week.setStartDate("2017-03-0" + serial);
            weeks.add(week);
        }
        course.setWeekPlannings(weeks);
        Boost boost = new Boost();
        boost.setSlug("foca-redacao");
        boost.setName("Foca na Redação");
        boost.setAuthorized(true);
        course.setBoosts(new ArrayList<>(Arrays.asList(boost)));
        store.addCourses(new ArrayList<>(Arrays.asList(course)));

        CourseChimera renamed = new CourseChimera();
        renamed.setSlug("enem");
        renamed.setName("Outro nome");
        // A second course with the same slug "enem" and no authorization, plannings or boosts. The
        // checks below show it neither adds a row nor overwrites what was stored.
        store.addCourses(new ArrayList<>(Arrays.asList(renamed)));

        ArrayList<CourseChimera> courses = store.getCourses();
        assertEquals(1, courses.size());
        CourseChimera stored = courses.get(0);
        assertEquals("Enem", stored.getName());
        assertEquals(Boolean.TRUE, stored.getAuthorized());
        assertEquals(Integer.valueOf(2), stored.getCurrentWeekPlanning().getSerial());
        assertEquals(2, stored.getWeekPlannings().size());
        // Index 1 is serial 2, so the weeks come back in the order they were written.
        assertEquals("2017-03-02", stored.getWeekPlannings().get(1).getStartDate());
        assertEquals("Foca na Redação", stored.getBoosts().get(0).getName());
        assertEquals(Boolean.TRUE, stored.getBoosts().get(0).getAuthorized());

        assertTrue(store.removeCourses());
        assertNull(store.getCourses());
    }

    @Test
    public void weekPlanListsLessonsThenLiveClassesByDateAndPrunesStaleOnes() {
        // Lessons and live classes are interleaved, and the later live class comes first, so the
        // read must reorder them.
        ArrayList<WeekPlanAssignment> week = new ArrayList<>();
        week.add(lesson("les-1"));
        week.add(liveClass("live-late", "2017-03-02T14:00:00.000Z"));
        week.add(lesson("les-2"));
        week.add(liveClass("live-early", "2017-03-01T14:00:00.000Z"));
        store.addOrUpdateWeekPlanAssignments("enem", 2, week);

        // Read back for user 42. Lessons come first in write order, then live classes by
        // transmission date: live-early (03-01) before live-late (03-02).
        assertEquals(Arrays.asList("les-1", "les-2", "live-early", "live-late"),
                ids(store.getOneCourseWeekPlanAssignments("enem", 2, 42L)));

        // Writing an empty list leaves all four entries in place; only a non-empty write replaces
        // the week.
        store.addOrUpdateWeekPlanAssignments("enem", 2, new ArrayList<WeekPlanAssignment>());
        assertEquals(4, ids(store.getOneCourseWeekPlanAssignments("enem", 2, 42L)).size());

        ArrayList<WeekPlanAssignment> nextWrite = new ArrayList<>();
        nextWrite.add(lesson("les-2"));
        nextWrite.add(liveClass("live-late", "2017-03-02T14:00:00.000Z"));
        // This write holds only les-2 and live-late, so les-1 and live-early drop out of week 2.
        store.addOrUpdateWeekPlanAssignments("enem", 2, nextWrite);

        assertEquals(Arrays.asList("les-2", "live-late"), ids(store.getOneCourseWeekPlanAssignments("enem", 2, 42L)));
        // Dropping les-1 from the week does not delete the lesson itself.
        assertEquals("Aula les-1", store.getModule("les-1", 42L).getName());
        // A live class ID is not found as a module.
        assertNull(store.getModule("live-late", 42L));
    }

    @Test
    public void videosKeepOrderProgressAndDownloadedFileNames() {
        User user = new User();
        user.setId(42L);
        ModuleChimera module = lesson("les-1");
        ArrayList<WeekPlanAssignment> week = new ArrayList<>();
        week.add(module);
        // The lesson is stored first, under week 1, so there is a module row for the videos to
        // attach to.
        store.addOrUpdateWeekPlanAssignments("enem", 1, week);

        ArrayList<VideoChimera> videos = new ArrayList<>();
        for (String id : new String[]{"vid-1", "vid-2", "vid-3"}) {
            VideoChimera video = new VideoChimera();
            video.set_id(id);
            video.setKalturaVideoId("k-" + id);
            videos.add(video);
        }
        VideoProgressChimera progress = new VideoProgressChimera();
        progress.setUserId("42");
        progress.setProgress(30.5);
        progress.setProgressPercentage(50);
        // Progress for user "42" on vid-1 only. vid-2 has none, which the read-back checks.
        videos.get(0).setProgress(progress);
        store.addOrUpdateVideos(videos, module);
        // The second write holds vid-1 and vid-2, so vid-3 is dropped and two videos come back.
        store.addOrUpdateVideos(new ArrayList<>(videos.subList(0, 2)), module);

        ArrayList<VideoChimera> stored = store.getVideos(module, user);
        assertEquals(2, stored.size());
        assertEquals("k-vid-1", stored.get(0).getKalturaVideoId());
        assertEquals(Integer.valueOf(50), stored.get(0).getProgress().getProgressPercentage());
        assertNull(stored.get(1).getProgress());

        // true for a stored video. The unknown vid-9 gives false.
        assertTrue(store.updateVideoOnLocalDatabaseWithDowloadedFileName("vid-2", "k-vid-2.mp4"));
        assertFalse(store.updateVideoOnLocalDatabaseWithDowloadedFileName("vid-9", "k-vid-9.mp4"));
        assertEquals("k-vid-2.mp4", store.getVideos(module, user).get(1).getLocalPath());
        // Only vid-2 has a local file, so the module counts one download and appears among
        // downloaded lessons.
        assertEquals(1, store.getNumberOfDownloadedVideosFromModule("les-1"));
        assertEquals(Arrays.asList("les-1"), ids(store.getLessonsDownloaded(42L)));

        // Clearing the file brings the count back to 0, and the lesson leaves the downloaded list.
        assertTrue(store.updateDeletedVideoOnLocalDatabase("vid-2"));
        assertEquals(0, store.getNumberOfDownloadedVideosFromModule("les-1"));
        assertTrue(store.getLessonsDownloaded(42L).isEmpty());
    }

    @Test
    public void topicsFollowTheirServerOrderWithTheirSubjects() {
        CourseChimera course = new CourseChimera();
        course.setSlug("enem");
        DisciplineChimera discipline = new DisciplineChimera();
        discipline.setSlug("matematica");
        SubjectChimera subject = new SubjectChimera();
        subject.setSlug("algebra");
        subject.setName("Álgebra");
        ArrayList<TopicChimera> topics = new ArrayList<>();
        // Both topics share one subject, so the join back to it is checked on the second one.
        for (String slug : new String[]{"funcoes", "equacoes"}) {
            TopicChimera topic = new TopicChimera();
            topic.setSlug(slug);
            topic.setName(slug);
            topic.setSubject(subject);
            topics.add(topic);
        }
        store.addOrUpdateTopics(topics, discipline, course);

        ArrayList<TopicChimera> stored = store.getTopics(course, discipline);
        // Topics come back in the order they were written.
        assertEquals("funcoes", stored.get(0).getSlug());
        assertEquals("equacoes", stored.get(1).getSlug());
        assertEquals("Álgebra", stored.get(1).getSubject().getName());
        // A course with no slug matches no stored topics, so the read gives null.
        assertNull(store.getTopics(new CourseChimera(), discipline));

        store.removeTopicsFromCourseDisciplineContext(discipline, course);
        assertNull(store.getTopics(course, discipline));
    }

    @Test
    public void favouritesListTheFavouritedLessons() {
        ArrayList<WeekPlanAssignment> week = new ArrayList<>();
        week.add(lesson("les-1"));
        week.add(lesson("les-2"));
        store.addOrUpdateWeekPlanAssignments("enem", 1, week);
        // No lesson is a favourite yet, so the read gives null rather than an empty list.
        assertNull(store.getLessonsFavorited(42L));

        ModuleChimera favourite = lesson("les-2");
        favourite.setFavorite(true);
        store.updateModuleFavorite(favourite);
        // A null module is accepted and changes nothing, as the next assertions show.
        store.updateModuleFavorite(null);

        assertEquals(Arrays.asList("les-2"), ids(store.getLessonsFavorited(42L)));
        assertEquals(Boolean.TRUE, store.getModule("les-2", 42L).getFavorite());

        favourite.setFavorite(false);
        // Unfavouriting the only favourite returns the read to null.
        store.updateModuleFavorite(favourite);
        assertNull(store.getLessonsFavorited(42L));
    }
}
