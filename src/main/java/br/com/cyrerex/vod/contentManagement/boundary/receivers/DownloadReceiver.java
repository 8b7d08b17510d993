/*
 * Translates download status broadcasts into calls on registered IDownloadReceiver listeners.
 * onReceive tests intent extras in a fixed order and handles only the first match: progress, video
 * success, video failure, low disk space, removal, connectivity dialog, module start and module
 * finish. Each branch reads its own extras and passes them to every listener in the list.
 * connectToUI and disconnectFromUI manage that list, and only broadcasts reaching this same
 * instance use it.
 */
package br.com.cyrerex.vod.contentManagement.boundary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Stays null until connectToUI first runs; each branch checks for null and empty before
     * looping, so a broadcast arriving with no listener is dropped.
     */
    private ArrayList<IDownloadReceiver> downloadReceivers;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {

            // Branch order matters: an intent carrying several true flags, for example both
            // progress and success, is handled only as progress.
            if (intent.hasExtra("DOWNLOAD_EXTRA_PROGRESS_VIDEO") && intent.getBooleanExtra("DOWNLOAD_EXTRA_PROGRESS_VIDEO", false)) {

                int position = intent.getIntExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", 0);
                String  videoId = intent.getStringExtra("DOWNLOAD_EXTRA_VIDEO_ID");
                // PROGRESS defaults to -1 when absent, and that value means the update is skipped;
                // a real 0 percent still reaches listeners. The int is boxed to Integer for the
                // listener call.
                int progress = intent.getIntExtra("PROGRESS", -1);
                String  downloadModuleId = intent.getStringExtra("DOWNLOAD_EXTRA_MODULE_ID");
                // The queued ids must have been put as a Serializable ArrayList; if the extra is
                // missing the result is null, which is passed to listeners as is.
                ArrayList<String> queuedVideosIds = (ArrayList<String>) intent.getSerializableExtra("DOWNLOAD_EXTRA_QUEUED_VIDEOS_ID");

                if (progress != -1 && downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.refreshUIDownloadProgress(position, progress, queuedVideosIds, videoId, downloadModuleId);
                    }
                }
            } else if (intent.hasExtra("DOWNLOAD_EXTRA_FINISHED_WITH_SUCCESS") && intent.getBooleanExtra("DOWNLOAD_EXTRA_FINISHED_WITH_SUCCESS", false)) {

                int position = intent.getIntExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", 0);
                String  videoId = intent.getStringExtra("DOWNLOAD_EXTRA_VIDEO_ID");
                String videoFileName = intent.getStringExtra("DOWNLOAD_EXTRA_FILE_NAME");
                String  downloadModuleId = intent.getStringExtra("DOWNLOAD_EXTRA_MODULE_ID");

                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        // Argument order here is position, videoId, file name, module id; the
                        // failure callback below takes the file name before videoId.
                        downloadReceiver.finishedDownloadingVideoWithSuccess(position, videoId, videoFileName, downloadModuleId);
                    }
                }
            } else if (intent.hasExtra("DOWNLOAD_EXTRA_FINISHED_WITH_FAILURE") && intent.getBooleanExtra("DOWNLOAD_EXTRA_FINISHED_WITH_FAILURE", false)) {

                int position = intent.getIntExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", 0);
                String videoFileName = intent.getStringExtra("DOWNLOAD_EXTRA_FILE_NAME");
                String  videoId = intent.getStringExtra("DOWNLOAD_EXTRA_VIDEO_ID");
                String  downloadModuleId = intent.getStringExtra("DOWNLOAD_EXTRA_MODULE_ID");

                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.finishedDownloadingVideoWithFailure(position, videoFileName, videoId, downloadModuleId);
                    }
                }
            } else if (intent.hasExtra("DOWNLOAD_EXTRA_INSUFFICIENT_DISK_SPACE") && intent.getBooleanExtra("DOWNLOAD_EXTRA_INSUFFICIENT_DISK_SPACE", false)) {

                // Low disk space carries no data; listeners are only told to warn the user.
                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.warnUserAboutInsufficientDiskSpace();
                    }
                }
            } else if (intent.hasExtra("DOWNLOAD_EXTRA_REMOVE_DOWNLOAD")) {
                // Unlike the boolean flags above, this branch and the connectivity one fire on the
                // mere presence of their extra, whatever its value.
                int position = intent.getIntExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", 0);
                String  videoId = intent.getStringExtra("DOWNLOAD_EXTRA_VIDEO_ID");
                String  downloadModuleId = intent.getStringExtra("DOWNLOAD_EXTRA_MODULE_ID");

                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.removeDownload(videoId, downloadModuleId, position);
                    }
                }
            } else if (intent.hasExtra("DOWNLOAD_EXTRA_CONNECTIVITY_CHANGE")) {

                // Title and message come from the sender ready to show; either is null if its
                // extra is absent, and listeners receive it unchanged.
                String title = intent.getStringExtra("DOWNLOAD_EXTRA_TITLE");
                String message = intent.getStringExtra("DOWNLOAD_EXTRA_MESSAGE");

                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.showDialog(title, message);
                    }
                }
            } else if (intent.hasExtra("DOWNLOAD_MODULE_STARTED") && intent.getBooleanExtra("DOWNLOAD_MODULE_STARTED", false)) {

                // Module start and finish carry only the module id; position and video id are not
                // read.
                String  downloadModuleId = intent.getStringExtra("DOWNLOAD_EXTRA_MODULE_ID");

                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.hasStartedDownloadingModule(downloadModuleId);
                    }
                }

            } else if (intent.hasExtra("DOWNLOAD_MODULE_FINISHED") && intent.getBooleanExtra("DOWNLOAD_MODULE_FINISHED", false)) {

                String  downloadModuleId = intent.getStringExtra("DOWNLOAD_EXTRA_MODULE_ID");

                if (downloadReceivers != null && downloadReceivers.size() > 0) {
                    for (IDownloadReceiver downloadReceiver : downloadReceivers) {
                        downloadReceiver.hasFinishedDownloadingModule(downloadModuleId);
                    }
                }
            }

        }
    }

    /**
     * Connect to UI
     * */
    public void connectToUI(IDownloadReceiver downloadReceiver) {
        if (downloadReceivers == null) downloadReceivers = new ArrayList<>();
        downloadReceivers.add(downloadReceiver);
    }

    /**
     * Disconnect from UI
     * */
    public void disconnectFromUI(IDownloadReceiver downloadReceiver) {
        // Guarded by the null check because the list is created only on connect; removes the first
        // matching entry only.
        if (downloadReceivers != null && downloadReceivers.size() > 0) downloadReceivers.remove(downloadReceiver);
    }
}
