/*
 * Robolectric tests of ModuleUI against the backend that TestBackend starts. Opening a lesson
 * lists its two videos, and tapping one sets a VideoView path built from the server address and
 * the stored quality preference. Pausing sends the progress and stores it locally, and back
 * returns the updated lesson to the caller. Player controls, full screen and the error snackbars
 * are also checked. ModuleUIDownloadTest and TrackUITest reuse the static helpers, and openModule
 * returns only once the adapter holds two rows, so later view-holder lookups find them.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleVideoQuality;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * ModuleUI against the stand-in: the lesson's videos (ModuleController.loadVideos), one played,
 * its progress sent (upsertUserContentProgress, upsertLessonProgress) and stored; the video
 * address; the errors shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleUITest {

    /**
     * Query suffix expected at the end of every streamed video path; it is compared verbatim.
     */
    private static final String REFERRER = "?referrer=aHR0cDovL3d3dy5zdHJlYW1pbmctYXBwLmV4YW1wbGU=";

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
     * Builds the lesson les-bio-001. Only urlTitle varies, so a test can ask for a slug the server
     * lacks, as "nao-existe" does.
     */
    static ModuleChimera transportePelaMembrana(String urlTitle) {
        ModuleChimera module = new ModuleChimera();
        module.set_id("les-bio-001");
        module.setName("Transporte pela membrana");
        module.setUrlTitle(urlTitle);
        module.setDiscipline(DisciplineUITest.discipline("biologia"));
        return module;
    }

    /**
     * Passes the lesson, track order 3, course and user, then runs setup() to a resumed activity.
     * It waits until both of the lesson's videos are in the adapter.
     */
    static ModuleUI openModule(ModuleChimera module, User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleUI.class)
                .putExtra(ITrackUI.MODULE, module)
                .putExtra(ITrackUI.ORDER, 3)
                .putExtra(IBottomNavigationUI.COURSE, DisciplineUITest.enem())
                .putExtra(IBottomNavigationUI.USER, user);
        ModuleUI moduleUI = Robolectric.buildActivity(ModuleUI.class, intent).setup().get();
        RecyclerView videos = moduleUI.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> videos.getAdapter().getItemCount() == 2);
        return moduleUI;
    }

    /**
     * Clicks the row's background. On an idle row this starts that video; on the playing row it
     * pauses it.
     */
    static void tapVideo(ModuleUI moduleUI, int position) {
        RecyclerView videos = moduleUI.findViewById(R.id.recycler_view);
        videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.background).performClick();
    }

    private static ShadowVideoView player(ModuleUI moduleUI) {
        return shadowOf((VideoView) moduleUI.findViewById(R.id.video_view));
    }

    @Test
    public void aVideoPlayedHasItsProgressSentAndStored() {
        ModuleUI moduleUI = openModule(transportePelaMembrana("transporte-pela-membrana"), ana);

        tapVideo(moduleUI, 0);
        ShadowVideoView player = player(moduleUI);
        // With no quality preference stored, the path has the MP4 form (format/url, a.mp4) under
        // the test server's address.
        assertEquals(server.getUrl() + "/p/KALTURA_PARTNER_ID/sp/KALTURA_PARTNER_ID00/playManifest/entryId/1_bio00101"
                + "/flavorId/301951/format/url/protocol/https/a.mp4" + REFERRER, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // The shadow never prepares media on its own, so the listener is called directly. A 200000
        // ms duration and a seek to 50000 ms put playback at a quarter.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        player.setDuration(200000);
        ((VideoView) moduleUI.findViewById(R.id.video_view)).seekTo(50000);
        // Tapping the playing row pauses it, which sends what was watched.
        tapVideo(moduleUI, 0);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        // Pausing posts one video progress and one lesson progress; the test waits until the
        // server holds exactly one of each.
        TestBackend.waitFor(() -> server.getVideoProgress().size() == 1 && server.getLessonProgress().size() == 1);
        Map<String, Object> videoProgress = server.getVideoProgress().get(0);
        assertEquals("vid-bio-001-1", videoProgress.get("parentContentId"));
        assertEquals("1001", videoProgress.get("userId"));
        // 50000 of 200000 ms gives 25 as a whole percentage, while progress holds the same
        // position in seconds, 50.0.
        assertEquals(25, videoProgress.get("progressPercentage"));
        assertEquals(50.0, (Double) videoProgress.get("progress"), 0.001);
        Map<String, Object> lessonProgress = server.getLessonProgress().get(0);
        assertEquals("les-bio-001", lessonProgress.get("parentLessonId"));
        assertEquals("vid-bio-001-1", lessonProgress.get("lastWatchedVideoId"));
        // A video paused at 25% is not counted as watched, so watchedVideos is 0.
        assertEquals(0, lessonProgress.get("watchedVideos"));

        LocalDatabase db = ((VOD) moduleUI.getApplication()).getLocalDatabaseController();
        // Both lists may still be null right after the sends, so they are polled until present
        // before reading.
        TestBackend.waitFor(() -> db.getUserVideoProgresses(ana.getId()) != null && db.getUserModuleProgresses(ana.getId()) != null);
        VideoProgressChimera stored = db.getUserVideoProgresses(ana.getId()).get(0);
        assertEquals("vid-bio-001-1", stored.getParentContentId());
        assertEquals(Integer.valueOf(25), stored.getProgressPercentage());

        // Back returns the lesson with its progress and its row.
        moduleUI.onBackPressed();
        // Back finishes with UPDATE_MODULE, returning the lesson with its last watched video and
        // the order 3 from the opening intent.
        assertEquals(ITrackUI.UPDATE_MODULE, shadowOf(moduleUI).getResultCode());
        Intent result = shadowOf(moduleUI).getResultIntent();
        assertEquals("vid-bio-001-1", ((ModuleChimera) result.getSerializableExtra(ITrackUI.MODULE)).getProgress().getLastWatchedVideoId());
        assertEquals(3, result.getIntExtra(ITrackUI.ORDER, -1));
    }

    @Test
    public void theSeekBarShowsThePositionAndDraggingItSeeks() {
        ModuleUI moduleUI = openModule(transportePelaMembrana("transporte-pela-membrana"), ana);
        tapVideo(moduleUI, 0);
        VideoView video = moduleUI.findViewById(R.id.video_view);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).setDuration(200000);
        video.seekTo(50000);
        SeekBar seekBar = moduleUI.findViewById(R.id.seek_bar);
        // Idling the main looper lets the seek bar take up the position. 50000 of 200000 ms
        // reading as 250 means a scale of 1000.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(250, seekBar.getProgress());

        // Dragged from the start to the end: the video goes to its end.
        long now = SystemClock.uptimeMillis();
        // A touch down at x 0, then move and up at the full width, drags the thumb to the end,
        // which seeks to the 200000 ms duration.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, seekBar.getWidth()}, {MotionEvent.ACTION_UP, seekBar.getWidth()}})
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], touch[1], seekBar.getHeight() / 2, 0));
        assertEquals(200000, video.getCurrentPosition());
    }

    @Test
    public void aDownloadedVideoPlaysItsFileAndTheQualitySettingPicksHls() {
        // With HLS stored, the same video's path switches to the applehttp format and an .m3u8
        // file.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(ModuleVideoQuality.MODULE_VIDEO_QUALITY, ModuleVideoQuality.HLS.ordinal()).commit();
        ModuleUI moduleUI = openModule(transportePelaMembrana("transporte-pela-membrana"), ana);
        tapVideo(moduleUI, 0);
        assertEquals(server.getUrl() + "/p/KALTURA_PARTNER_ID/sp/KALTURA_PARTNER_ID00/playManifest/entryId/1_bio00101"
                + "/flavorId/301951/format/applehttp/protocol/https/a.m3u8" + REFERRER, player(moduleUI).getVideoPath());

        ((VOD) moduleUI.getApplication()).getLocalDatabaseController()
                .updateVideoOnLocalDatabaseWithDowloadedFileName("vid-bio-001-2", "1_bio00102.mp4");
        // Video 2 is marked downloaded straight in the local database, and the lesson is reopened
        // so the list is read again. That row now plays the absolute file path in getFilesDir()
        // instead of a URL.
        ModuleUI again = openModule(transportePelaMembrana("transporte-pela-membrana"), ana);
        tapVideo(again, 1);
        assertEquals(new File(again.getFilesDir(), "1_bio00102.mp4").getAbsolutePath(), player(again).getVideoPath());
    }

    @Test
    public void theControlsMoveBetweenVideosChangeSpeedShareAndGoFullScreen() {
        ModuleUI moduleUI = openModule(transportePelaMembrana("transporte-pela-membrana"), ana);
        tapVideo(moduleUI, 0);
        // The first video has no previous one, so that control is INVISIBLE and keeps its layout
        // space.
        assertEquals(View.INVISIBLE, moduleUI.findViewById(R.id.previous_video_tv).getVisibility());

        moduleUI.findViewById(R.id.next_video_tv).performClick();
        assertTrue(player(moduleUI).getVideoPath().contains("/entryId/1_bio00102/"));
        // The second video is the last one, so next is hidden in turn.
        assertEquals(View.INVISIBLE, moduleUI.findViewById(R.id.next_video_tv).getVisibility());
        moduleUI.findViewById(R.id.previous_video_tv).performClick();
        assertTrue(player(moduleUI).getVideoPath().contains("/entryId/1_bio00101/"));

        moduleUI.findViewById(R.id.video_speed_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Item 2 of the speed dialog is 1.5x, which the control then displays.
        assertEquals("1.5x", ((TextView) moduleUI.findViewById(R.id.video_speed_tv)).getText().toString());

        moduleUI.findViewById(R.id.share_video_tv).performClick();
        // Sharing starts a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(moduleUI).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Transporte passivo"));

        // Full screen: the video alone, in landscape; back leaves it without leaving the lesson.
        moduleUI.findViewById(R.id.fullscreen_tv).performClick();
        // Full screen requests sensor landscape and hides the lesson content. Back then restores
        // portrait and the content without finishing the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, moduleUI.getRequestedOrientation());
        assertEquals(View.GONE, moduleUI.findViewById(R.id.module_content_ll).getVisibility());
        moduleUI.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, moduleUI.getRequestedOrientation());
        assertEquals(View.VISIBLE, moduleUI.findViewById(R.id.module_content_ll).getVisibility());
        assertFalse(moduleUI.isFinishing());
    }

    @Test
    public void aFreeClassListsTheAnonymousUsersStoredVideosWithoutAServerError() {
        // The screen is opened with only the lesson, no course or user. Its two videos are seeded
        // in the local database first so there is something to list.
        ModuleChimera freeClass = transportePelaMembrana("transporte-pela-membrana");
        ArrayList<VideoChimera> videos = new ArrayList<>();
        for (String id : new String[]{"free-1", "free-2"}) {
            VideoChimera video = new VideoChimera();
            video.set_id(id);
            video.setName(id);
            // Each seeded video's entry id is its own id prefixed with "0_".
            video.setKalturaVideoId("0_" + id);
            videos.add(video);
        }
        ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController().addOrUpdateVideos(videos, freeClass);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleUI.class).putExtra(ITrackUI.MODULE, freeClass);
        ModuleUI moduleUI = Robolectric.buildActivity(ModuleUI.class, intent).setup().get();
        RecyclerView list = moduleUI.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // No snackbar means the screen opened without a user showed no error.
        assertNull(DisciplineUITest.snackbarText(moduleUI));
    }

    @Test
    public void unknownLessonAndUnreachableServerAreShown() {
        // The server does not know the slug "nao-existe", which the screen reports with the
        // server_error snackbar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleUI.class)
                .putExtra(ITrackUI.MODULE, transportePelaMembrana("nao-existe"))
                .putExtra(IBottomNavigationUI.COURSE, DisciplineUITest.enem())
                .putExtra(IBottomNavigationUI.USER, ana);
        ModuleUI unknown = Robolectric.buildActivity(ModuleUI.class, intent).setup().get();
        TestBackend.waitFor(() -> DisciplineUITest.snackbarText(unknown) != null);
        assertEquals(unknown.getString(R.string.server_error), DisciplineUITest.snackbarText(unknown));

        // The API property is set before the second launch, and the same intent then yields the
        // no_internet snackbar.
        System.setProperty(VOD.API_URL_PROPERTY, DisciplineUITest.unreachableUrl());
        ModuleUI unreachable = Robolectric.buildActivity(ModuleUI.class, intent).setup().get();
        TestBackend.waitFor(() -> DisciplineUITest.snackbarText(unreachable) != null);
        assertEquals(unreachable.getString(R.string.no_internet), DisciplineUITest.snackbarText(unreachable));
    }
}
