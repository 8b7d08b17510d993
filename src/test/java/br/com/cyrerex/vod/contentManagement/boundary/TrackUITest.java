/*
 * Robolectric tests of TrackUI, the topic screen listing lessons. The main test opens a lesson and
 * plays its first video to completion in a ModuleUI built from the intent TrackUI started. It then
 * stops the server, feeds ModuleUI's result back into TrackUI, and restarts a server on the same
 * port to check that the lesson progress is retried and arrives. Other tests cover marking a
 * lesson favourite and the no-content, server-error and no-internet outcomes.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URI;
import java.time.Duration;
import java.util.Map;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.SubjectChimera;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * TrackUI against the stand-in: the lesson's progress returned by ModuleUI sent through
 * TrackController (upsertLessonProgress) and retried after a failure; the errors shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUITest {

    /**
     * Replaced mid-test by a new server on the same port, so tearDown stops whichever one is
     * current.
     */
    private StubServer server;
    private User ana;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        ana = TestBackend.logAna();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    /**
     * Builds a topic under the subject "citologia" with the given slug and opens TrackUI with
     * course, discipline and user. The slug decides which lessons the server returns.
     */
    private TrackUI openTopic(String slug) {
        SubjectChimera citologia = new SubjectChimera();
        citologia.setName("Citologia");
        citologia.setSlug("citologia");
        TopicChimera topic = new TopicChimera();
        topic.setName("Membrana plasmática");
        topic.setSlug(slug);
        topic.setSubject(citologia);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackUI.class)
                .putExtra(IDisciplineUI.TOPIC, topic)
                .putExtra(IBottomNavigationUI.COURSE, DisciplineUITest.enem())
                .putExtra(IContentUI.DISCIPLINE, DisciplineUITest.discipline("biologia"))
                .putExtra(IBottomNavigationUI.USER, ana);
        return Robolectric.buildActivity(TrackUI.class, intent).setup().get();
    }

    @Test
    public void theProgressReturnedByTheLessonIsSentAndRetried() throws Exception {
        TrackUI trackUI = openTopic("membrana-plasmatica");
        RecyclerView lessons = trackUI.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        lessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lesson_info_rl).performClick();
        // The lesson click starts ModuleUI for a result. Its recorded intent is used both to build
        // ModuleUI and to route the result back.
        ShadowActivity.IntentForResult openLesson = shadowOf(trackUI).getNextStartedActivityForResult();

        // The first video watched to its end in the lesson screen, then back.
        ModuleUI moduleUI = Robolectric.buildActivity(ModuleUI.class, openLesson.intent).setup().get();
        TestBackend.waitFor(() -> ((RecyclerView) moduleUI.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        ModuleUITest.tapVideo(moduleUI, 0);
        ShadowVideoView player = shadowOf((VideoView) moduleUI.findViewById(R.id.video_view));
        // Preparing the video, setting a 120000 ms duration and firing completion marks the first
        // video watched.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        player.setDuration(120000);
        player.getOnCompletionListener().onCompletion(new MediaPlayer());
        TestBackend.waitFor(() -> server.getLessonProgress().size() == 1);
        moduleUI.onBackPressed();

        // The server is down when the result comes back: the send fails and is tried again.
        int port = URI.create(server.getUrl()).getPort();
        // The port is kept beforehand so that the replacement server listens where the app already
        // sends its requests.
        server.stop();
        // Robolectric does not pass results between separately built activities, so TrackUI
        // receives ModuleUI's result code and intent by hand.
        shadowOf(trackUI).receiveResult(openLesson.intent, shadowOf(moduleUI).getResultCode(), shadowOf(moduleUI).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar lessonProgress = lessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lesson_progress_bar);
        // The row is updated before any send succeeds: 1 of 2 videos watched.
        assertEquals(1, lessonProgress.getProgress());
        assertEquals(2, lessonProgress.getMax());

        // Half a second for the refused send to come back (the looper's clock stays put meanwhile).
        long refused = System.currentTimeMillis() + 500;
        TestBackend.waitFor(() -> System.currentTimeMillis() > refused);
        server = new StubServer();
        // The new server starts with empty lists, so the single lesson progress checked below can
        // only come from the retry.
        server.start(port);
        // Each check moves the clock a second, so the retry after its backoff runs.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return server.getLessonProgress().size() == 1;
        });
        Map<String, Object> sent = server.getLessonProgress().get(0);
        assertEquals("les-bio-001", sent.get("parentLessonId"));
        assertEquals("vid-bio-001-1", sent.get("lastWatchedVideoId"));
        // The retried send counts the completed first video as watched.
        assertEquals(1, sent.get("watchedVideos"));
    }

    @Test
    public void aLessonIsAddedToTheFavourites() {
        TrackUI trackUI = openTopic("membrana-plasmatica");
        RecyclerView lessons = trackUI.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more_on_lesson).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the lesson's more-options dialog marks it favourite; idling runs the posted
        // update before the row is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_favorite).getVisibility());
        // The flag is also persisted locally, read back by lesson id and user id.
        ModuleChimera stored = ((VOD) trackUI.getApplication()).getLocalDatabaseController().getModule("les-bio-002", ana.getId());
        assertTrue(stored.getFavorite());
    }

    @Test
    public void unknownTopicServerErrorAndUnreachableServerAreShown() {
        TrackUI unknown = openTopic("nao-existe");
        // An unknown slug gives an empty list, shown as the no-content text rather than a
        // snackbar.
        TestBackend.waitFor(() -> unknown.findViewById(R.id.no_content_tv).getVisibility() == View.VISIBLE);

        // A quote in the slug breaks the query: the server refuses it.
        TrackUI refused = openTopic("membrana\"plasmatica");
        TestBackend.waitFor(() -> DisciplineUITest.snackbarText(refused) != null);
        // The same failure reaches the user as the server_error snackbar.
        assertEquals(refused.getString(R.string.server_error), DisciplineUITest.snackbarText(refused));

        System.setProperty(VOD.API_URL_PROPERTY, DisciplineUITest.unreachableUrl());
        TrackUI unreachable = openTopic("membrana-plasmatica");
        TestBackend.waitFor(() -> DisciplineUITest.snackbarText(unreachable) != null);
        assertEquals(unreachable.getString(R.string.no_internet), DisciplineUITest.snackbarText(unreachable));
    }
}
