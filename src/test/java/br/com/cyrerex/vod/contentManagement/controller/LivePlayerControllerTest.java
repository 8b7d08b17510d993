/*
 * Checks which stream URL LivePlayerController hands to the player and which error codes it
 * reports, with the controller built on a Retrofit client for the StubServer started before each
 * test. A RecordingUI writes three of the UI callbacks as strings into one shared list. Requests
 * finish asynchronously, so the helpers poll that list with TestBackend.waitFor before asserting.
 * answer() expects a "hide 522" entry ahead of each result. failure() expects exactly one error
 * entry when the server cannot be reached.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.ILivePlayerUI;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;
import br.com.cyrerex.vod.server.StubServer;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * LivePlayerController against the backend stand-in: which stream URL reaches the player, and the
 * error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerControllerTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;
    /**
     * RecordingUI writes here and the helpers read and clear it. A CopyOnWriteArrayList lets
     * callbacks append while the test thread polls. An entry left over from one request would
     * shift what the next helper reads.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    public void liveEventPlaysItsStreamAndEndedEventOrVideoItsRecordingInTheQualityAsked() {
        LivePlayerController controller = controller();
        // Built from the server's own URL, so the expected stream URLs follow whatever port the
        // server got.
        String media = server.getUrl() + "media/4721033/";

        // Event 7002 must come back as the live HLS playlist with isRecording false.
        controller.getLiveStreamEventInfoURL("4721033", "7002");
        assertEquals("play " + media + "7002/live.m3u8 false", answer());

        // The HD call for event 7001 must give the recorded "150001_hd.mp4" file with isRecording
        // true.
        controller.getLiveStreamEventInfoURL_HD("4721033", "7001");
        assertEquals("play " + media + "7001/150001_hd.mp4 true", answer());

        // The video HLS call for video 150001 of event 7001 gives that recording's m3u8 playlist,
        // again flagged as a recording.
        controller.getLiveStreamVideoInfoHLS("4721033", "7001", "150001");
        assertEquals("play " + media + "7001/150001.m3u8 true", answer());
    }

    @Test
    public void serverErrorRefusedConnectionAndUnknownHostAreReportedAsErrors() throws Exception {
        // Event 9999 is answered by the server with an error. answer() still requires the "hide
        // 522" first, then expects code 502.
        controller().getLiveStreamEventInfoHLS("4721033", "9999");
        assertEquals("error 502", answer());

        int closedPort;
        // Port 0 makes the OS pick a free port. Closing the socket at the end of the try leaves
        // that port with no listener, so the request below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection is reported with the same 502 as a server error.
        assertEquals("error 502", failure("http://127.0.0.1:" + closedPort + "/"));
        // Resolved only through the test hosts file (src/test/hosts), whose message names
        // "Unable to resolve host": no look-up leaves the machine. A fresh name each time, as the
        // JVM answers a cached failed look-up without that message.
        assertEquals("error 500", failure("http://unknown-host-" + System.nanoTime() + ".invalid/"));
    }

    /** The error a request to an unreachable server gives; no answer means no "hide 522". */
    private String failure(String apiUrl) {
        // Set before controller() builds its Retrofit base URL through VOD.apiUrl. The property
        // stays set for the rest of the JVM.
        System.setProperty(VOD.API_URL_PROPERTY, apiUrl);
        controller().getLiveStreamVideoInfoURL("4721033", "7001", "150001");
        TestBackend.waitFor(() -> !calls.isEmpty());
        // A second entry would mean a "hide 522" or another callback also arrived for an
        // unreachable server.
        assertEquals(1, calls.size());
        return calls.remove(0);
    }

    private LivePlayerController controller() {
        // Each call builds a new client and a new RecordingUI, but every RecordingUI appends to
        // the same calls list.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://api.livestream.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The Robolectric application is the app's VOD class, which provides the local database
        // the controller needs.
        VOD vod = (VOD) RuntimeEnvironment.getApplication();
        return new LivePlayerController(new RecordingUI(), retrofit.create(APICyrerex.class), vod.getLocalDatabaseController());
    }

    /** Waits for one answer, which always hides the connection error first, and returns what followed. */
    private String answer() {
        // At least two entries: the hide and the result that followed it.
        TestBackend.waitFor(() -> calls.size() >= 2);
        assertEquals("hide 522", calls.get(0));
        String answer = calls.get(1);
        // Cleared so the next request's answer starts from an empty list.
        calls.clear();
        return answer;
    }

    /**
     * Only play, error and hide callbacks are recorded. The control and progress callbacks do
     * nothing, so they cannot change the counts the helpers check.
     */
    private class RecordingUI implements ILivePlayerUI {
        @Override public void setLiveClassStreamURIAndPlayVideo(String streamUri, boolean isRecording) {
            calls.add("play " + streamUri + " " + isRecording);
        }
        @Override public void onErrorGetLiveStreamEventInfo(int statusCode) { calls.add("error " + statusCode); }
        @Override public void hideAPIErrorMessage(int requestCode) { calls.add("hide " + requestCode); }
        @Override public void setControlsEnabledAndVisible(boolean showControlThenHide) { }
        @Override public void showVideoControlUI() { }
        @Override public void hideVideoControlUI() { }
        @Override public boolean isShowingVideoControlUI() { return false; }
        @Override public void updatePausePlay() { }
        @Override public void showProgressBarSeeking() { }
        @Override public void connectivityChanged(ConnectivityType connectivityType) { }
    }
}
