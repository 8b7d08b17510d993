/*
 * Drives ModuleUI under Robolectric to check lesson downloads. A click on the lesson's download
 * control queues a DownloadService intent carrying the lesson id. The test then builds and starts
 * that service itself, and checks the stored local paths, row labels and notification once its
 * broadcasts have been handled. A second test stores each NetworkAccess value in the download
 * preference and checks which dialog appears or whether a service intent is queued. setUp starts
 * the backend, logs a user in and puts the device on an active Wi-Fi connection; tearDown stops
 * the backend.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.boundary.NetworkSettingsUI;
import br.com.cyrerex.vod.userManagement.entity.NetworkAccess;
import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * Downloads from the lesson screen: DownloadService fetching the stand-in's video files into the
 * app's files, DownloadReceiver handing the broadcasts to ModuleUI, and the network setting (fed
 * by ConnectivityChangeReceiver) refusing a download.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleUIDownloadTest {

    /**
     * Backend started for each test and handed back to TestBackend.stop in tearDown.
     */
    private StubServer server;
    private User ana;
    /**
     * Robolectric's application, used for system services, preferences, the started-service queue
     * and the files directory.
     */
    private Application application;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        ana = TestBackend.logAna();
        application = RuntimeEnvironment.getApplication();
        // Every test begins on Wi-Fi, so the network check passes unless a test changes the
        // connection type or the preference.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    /**
     * Replaces the shadow ConnectivityManager's active network with a connected one of the given
     * ConnectivityManager type. Code that caches the state only learns of the change from a
     * broadcast, so the refusal test also sends CONNECTIVITY_ACTION.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Reads the download label of the row at position. The row must already be laid out; otherwise
     * findViewHolderForAdapterPosition returns null and this throws a NullPointerException.
     */
    private static String statusOf(RecyclerView videos, int position) {
        return ((TextView) videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.download_status_tv))
                .getText().toString();
    }

    /**
     * Clicks the row's more-options control and returns the dialog it opens, taken as the latest
     * dialog Robolectric recorded. In these tests, item 0 of its list deletes a downloaded video
     * and requests a download for one not yet stored.
     */
    private static AlertDialog moreOnVideo(ModuleUI moduleUI, int position) {
        RecyclerView videos = moduleUI.findViewById(R.id.recycler_view);
        videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more_on_video).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLessonIsDownloadedIntoTheAppsFilesAndMarkedDownloaded() {
        // Registers block counts for the files directory, so StatFs queries on that path return
        // these figures instead of shadow defaults.
        ShadowStatFs.registerStats(application.getFilesDir(), 1000, 1000, 1000);
        ModuleUI moduleUI = ModuleUITest.openModule(ModuleUITest.transportePelaMembrana("transporte-pela-membrana"), ana);

        // The lesson-level control only queues the service intent; it is read from the shadow's
        // started-service queue and must carry the lesson id.
        moduleUI.findViewById(R.id.download_module_tv).performClick();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals("les-bio-001", started.getStringExtra(IDownloadService.ADD_DOWNLOAD_MODULE_ID_EXTRA));
        // Robolectric does not run a started service by itself. The test builds DownloadService
        // from that same intent, creates it and delivers one start command with startId 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started).create();
        // The start command can end in Robolectric's second-finish error for the ordered
        // broadcasts, which throughBroadcasts discards.
        throughBroadcasts(() -> service.startCommand(0, 1));

        // The expected file names are the entry ids that ModuleUITest sees in the player URLs,
        // with an .mp4 suffix, inside the app's files directory.
        File first = new File(application.getFilesDir(), "1_bio00101.mp4");
        File second = new File(application.getFilesDir(), "1_bio00102.mp4");
        RecyclerView videos = moduleUI.findViewById(R.id.recycler_view);
        // Stored, and the receiver has marked both rows downloaded.
        waitThroughBroadcasts(() -> {
            // The list is reread from the local database on every poll, since the paths are
            // written while broadcasts are still being delivered. Indices 0 and 1 follow the row
            // order.
            ArrayList<VideoChimera> stored = ((VOD) application).getLocalDatabaseController().getVideos(
                    ModuleUITest.transportePelaMembrana("transporte-pela-membrana"), ana);
            return "1_bio00101.mp4".equals(stored.get(0).getLocalPath()) && "1_bio00102.mp4".equals(stored.get(1).getLocalPath())
                    && statusOf(videos, 0).equals(moduleUI.getString(R.string.downloaded))
                    && statusOf(videos, 1).equals(moduleUI.getString(R.string.downloaded));
        });
        // Each file holds at least 4096 bytes, so its content was actually written and the file
        // was not merely created.
        assertTrue(first.length() >= 4096 && second.length() >= 4096);
        // Notification id 7 carries the completion text, formatted with the number of videos
        // fetched, 2 here.
        Notification done = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals(application.getString(R.string.download_notification_done, 2), shadowOf(done).getContentText().toString());
        // Once the download finishes, the lesson-level control shows its plain download label
        // again.
        assertEquals(moduleUI.getString(R.string.module_ui_download_lesson),
                ((TextView) moduleUI.findViewById(R.id.download_module_tv)).getText().toString());

        // Deleting a downloaded video removes its file and its mark.
        moreOnVideo(moduleUI, 0).getListView().performItemClick(null, 0, 0);
        // The file is already gone right after the dialog click, while the cleared database path
        // is written later and has to be polled.
        assertFalse(first.exists());
        TestBackend.waitFor(() -> ((VOD) application).getLocalDatabaseController().getVideos(
                ModuleUITest.transportePelaMembrana("transporte-pela-membrana"), ana).get(0).getLocalPath() == null);
        // A row with no local file hides its label entirely (GONE), rather than showing empty
        // text.
        assertEquals(View.GONE, videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_status_tv).getVisibility());
    }

    @Test
    public void aDownloadIsRefusedWhenTheNetworkSettingForbidsIt() {
        // The preference is stored as the enum ordinal under the key NetworkSettingsUI reads.
        // commit() writes synchronously, so the screen opened next sees it.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putInt(NetworkSettingsUI.VIDEO_DOWNLOAD_NETWORK_ACCESS, NetworkAccess.NEVER.ordinal()).commit();
        ModuleUI moduleUI = ModuleUITest.openModule(ModuleUITest.transportePelaMembrana("transporte-pela-membrana"), ana);
        moreOnVideo(moduleUI, 0).getListView().performItemClick(null, 0, 0);
        // With NEVER, the download request opens a dialog with this title instead of reaching the
        // service.
        assertDialog(moduleUI, R.string.module_ui_download_to_be_initiated);

        // "Wi-Fi only" while the device moves to mobile data.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putInt(NetworkSettingsUI.VIDEO_DOWNLOAD_NETWORK_ACCESS, NetworkAccess.WIFI.ordinal()).commit();
        // The device moves to mobile data, CONNECTIVITY_ACTION is sent and the main looper is
        // drained, so registered receivers have run before the next tap.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        moreOnVideo(moduleUI, 0).getListView().performItemClick(null, 0, 0);
        assertDialog(moduleUI, R.string.module_ui_using_cel_data);
        // The queue has not been read earlier in this test, so null also proves that the NEVER
        // attempt queued nothing.
        assertNull(shadowOf(application).getNextStartedService());

        // "Wi-Fi and mobile data" lets the video go to the service, with its row and lesson.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putInt(NetworkSettingsUI.VIDEO_DOWNLOAD_NETWORK_ACCESS, NetworkAccess.WIFI_CEL.ordinal()).commit();
        // Row 1 is used here, so the chimera, position and lesson id in the intent can be told
        // apart from row 0's.
        moreOnVideo(moduleUI, 1).getListView().performItemClick(null, 0, 0);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals("vid-bio-001-2", ((VideoChimera) started.getSerializableExtra(IDownloadService.ADD_DOWNLOAD_VIDEO_CHIMERA_EXTRA)).get_id());
        assertEquals(1, started.getIntExtra(IDownloadService.ADD_DOWNLOAD_POSITION_EXTRA, -1));
        assertEquals("les-bio-001", started.getStringExtra(IDownloadService.ADD_DOWNLOAD_MODULE_ID_EXTRA));
    }

    /**
     * Robolectric gives the service's back-to-back ordered broadcasts to the one receiver with a
     * shared pending result, and fails when finishing it the second time, after each onReceive has
     * run: that failure is skipped.
     */
    private static void throughBroadcasts(Runnable step) {
        try {
            step.run();
        } catch (IllegalStateException e) {
            // Any other IllegalStateException, or one with a different message, is rethrown so
            // that real failures still fail the test.
            if (!"Broadcast already finished".equals(e.getMessage()))
                throw e;
        }
    }

    private static void waitThroughBroadcasts(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall-clock time, and the final assertTrue then reports the
        // failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            throughBroadcasts(() -> TestBackend.waitFor(condition));
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Compares the latest dialog's title with a string resource, then dismisses the dialog so it
     * does not stay shown over the activity.
     */
    private static void assertDialog(ModuleUI moduleUI, int titleId) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.alertTitle);
        assertEquals(moduleUI.getString(titleId), title.getText().toString());
        dialog.dismiss();
    }
}
