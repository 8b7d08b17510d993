/*
 * Opens the live player through Robolectric with a live class and a course slug in the intent,
 * against a server started before each test. It checks how a class's streaming address becomes the
 * video path on that server, what prepare, seek, completion and back do, and the snackbars for
 * failures. Playback is driven by calling the shadow video view's listeners directly. Progress is
 * checked twice: in the result intent at once, and in the local database once the background write
 * lands.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.boundary.views.VideoPlayerLiveView;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassVideoQuality;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.server.StubServer;

/**
 * LivePlayerUI against the backend stand-in: the stream it plays, the progress it saves and returns,
 * and the errors it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerUITest {

    /**
     * Every streaming address here starts with this; the event and video parts after it reappear
     * in the media path the player is given, as "7001/videos/150001" becomes
     * "media/<account>/7001/150001.mp4".
     */
    private static final String LIVESTREAM = "https://livestream.com/accounts/4721033/events/";

    private StubServer server;
    private LocalDatabase db;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The app's database, the same one the player writes progress to.
        db = ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    public void opensRecordingWithTheUrlOfTheChosenQuality() {
        // The quality is stored as the ordinal of URL_HD before opening, so the path gets the
        // "_hd" suffix.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(LiveClassVideoQuality.LIVE_CLASS_VIDEO_QUALITY, LiveClassVideoQuality.URL_HD.ordinal()).commit();
        LivePlayerUI ui = open(liveClass("les-his-101", LIVESTREAM + "7001/videos/150001"));

        assertEquals(server.getUrl() + "media/4721033/7001/150001_hd.mp4", videoPath(ui));
        // A recording has a seek bar.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.seek_bar).getVisibility());
    }

    @Test
    public void recordingPositionIsSavedAndReturnedAsProgress() {
        LiveClassChimera liveClass = liveClass("les-his-101", LIVESTREAM + "7001/videos/150001");
        // The class is stored first, so the player has a row to update.
        db.addOrUpdateLessons(new ArrayList<>(Collections.singletonList(liveClass)));
        LivePlayerUI ui = open(liveClass);
        assertEquals(server.getUrl() + "media/4721033/7001/150001.mp4", videoPath(ui));

        VideoPlayerLiveView video = (VideoPlayerLiveView) ui.findViewById(R.id.video_view);
        // Called by hand with a fresh MediaPlayer, since no media is prepared for real.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.video_control_rl).getVisibility());
        // 30,000 of 120,000 ms gives the 25 percent and 30.0 seconds checked below.
        shadowOf(video).setDuration(120000);
        video.seekTo(30000);
        // Going back ends the screen with the class and its progress as the result.
        ui.onBackPressed();

        assertEquals(ILivePlayerUI.UPDATE_LIVE_CLASS, shadowOf(ui).getResultCode());
        LiveClassChimera returned = (LiveClassChimera) shadowOf(ui).getResultIntent().getSerializableExtra(ILivePlayerUI.LIVE_CLASS);
        assertEquals(Integer.valueOf(25), returned.getProgressPercentageStreaming());
        assertEquals(30.0, returned.getProgressStreaming(), 0);
        // The database is written in the background, so the test waits for the stored percentage.
        TestBackend.waitFor(() -> Integer.valueOf(25).equals(
                db.getLiveClass("les-his-101", TestBackend.ANA_ID).getProgressPercentageStreaming()));
    }

    @Test
    public void endOfLiveStreamMarksTheClassWatched() {
        // An address with only an event and no video is a live stream: it plays "live.m3u8" and
        // shows the live badge.
        LiveClassChimera liveClass = liveClass("les-bio-101", LIVESTREAM + "7002");
        db.addOrUpdateLessons(new ArrayList<>(Collections.singletonList(liveClass)));
        LivePlayerUI ui = open(liveClass);
        assertEquals(server.getUrl() + "media/4721033/7002/live.m3u8", videoPath(ui));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.live_tv).getVisibility());

        // A completion, here with a null player, marks the class watched.
        shadowOf((VideoPlayerLiveView) ui.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        ui.onBackPressed();

        LiveClassChimera returned = (LiveClassChimera) shadowOf(ui).getResultIntent().getSerializableExtra(ILivePlayerUI.LIVE_CLASS);
        assertTrue(returned.getWatchedStreaming());
        TestBackend.waitFor(() -> db.getLiveClass("les-bio-101", TestBackend.ANA_ID).getWatchedStreaming());
    }

    @Test
    public void serverErrorOffersAgainAndUnknownHostOffersStop() {
        // Event 9999 makes the server fail; the snackbar offers to try again.
        LivePlayerUI ui = open(liveClass("les-x", LIVESTREAM + "9999"));
        assertSnackBar(ui, R.string.server_error, R.string.again);

        // Resolved only through the test hosts file (src/test/hosts): no look-up leaves the machine.
        // A fresh name, as the JVM answers a cached failed look-up without "Unable to resolve host".
        System.setProperty(VOD.API_URL_PROPERTY, "http://unknown-host-" + System.nanoTime() + ".invalid/");
        assertSnackBar(open(liveClass("les-x", LIVESTREAM + "7002")), R.string.no_internet, R.string.stop);
    }

    @Test
    public void urlOffLivestreamShows523AndClosesButYoutubeOpensOutside() {
        // An address off the livestream prefix that is not YouTube shows the no-video message,
        // then the screen closes.
        LivePlayerUI ui = open(liveClass("les-x", "https://vimeo.com/123"));
        TestBackend.waitFor(() -> ui.findViewById(R.id.snackbar_text) != null);
        assertEquals(ui.getString(R.string.live_player_no_video), text(ui, R.id.snackbar_text));
        // Advances the looper's clock by the closing delay, so the posted close runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ILivePlayerUI.DELAY_BEFORE_CLOSING));
        assertTrue(ui.isFinishing());

        String youtube = "https://www.youtube.com/watch?v=abc123";
        LivePlayerUI youtubeUi = open(liveClass("les-y", youtube));
        // A YouTube address is handed to an outside viewer with ACTION_VIEW and the player
        // finishes.
        Intent started = shadowOf(youtubeUi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(youtube, started.getDataString());
        assertTrue(youtubeUi.isFinishing());
    }

    private static LiveClassChimera liveClass(String id, String streamingUrl) {
        LiveClassChimera liveClass = new LiveClassChimera();
        liveClass.set_id(id);
        liveClass.setName("Aula ao vivo");
        liveClass.setStreamingUrl(streamingUrl);
        liveClass.setTransmissionDate("2017-03-01T14:00:00.000Z");
        liveClass.setWatchedStreaming(false);
        return liveClass;
    }

    /**
     * Uses setup(), so loading of the stream begins as the screen opens.
     */
    private static LivePlayerUI open(LiveClassChimera liveClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerUI.class)
                .putExtra(ILivePlayerUI.LIVE_CLASS, liveClass)
                .putExtra(ILivePlayerUI.COURSE_SLUG, "enem");
        return Robolectric.buildActivity(LivePlayerUI.class, intent).setup().get();
    }

    private static void assertSnackBar(LivePlayerUI ui, int message, int action) {
        // The snackbar appears only after the background request fails, so the test polls for it.
        TestBackend.waitFor(() -> ui.findViewById(R.id.snackbar_text) != null);
        assertEquals(ui.getString(message), text(ui, R.id.snackbar_text));
        assertEquals(ui.getString(action), text(ui, R.id.snackbar_action));
    }

    private static String text(LivePlayerUI ui, int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    private static String videoPath(LivePlayerUI ui) {
        ShadowVideoView video = shadowOf((VideoPlayerLiveView) ui.findViewById(R.id.video_view));
        // The path is set only after the address is resolved in the background, so the test waits
        // for it.
        TestBackend.waitFor(() -> video.getVideoPath() != null);
        return video.getVideoPath();
    }
}
