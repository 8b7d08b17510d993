/*
 * Callbacks that DownloadReceiver invokes on UI listeners as it decodes download broadcasts, one
 * method per kind of broadcast.
 */
package br.com.cyrerex.vod.contentManagement.boundary.receivers;

import java.util.ArrayList;

public interface IDownloadReceiver {
    void refreshUIDownloadProgress(int position, Integer progress, ArrayList<String> queuedVideosIds, String videoId, String downloadModuleId);
    void warnUserAboutInsufficientDiskSpace();
    /**
     * The success and failure callbacks take videoId and videoFileName in opposite orders, so
     * implementations must match each signature.
     */
    void finishedDownloadingVideoWithSuccess(int position, String videoId, String videoFileName, String downloadModuleId);
    void finishedDownloadingVideoWithFailure(int position, String videoFileName, String videoId, String downloadModuleId);
    void removeDownload(String videoId, String downloadModuleId, int position);
    void showDialog(String title, String message);
    void showMessage(String message);

    void hasStartedDownloadingModule(String moduleId);
    void hasFinishedDownloadingModule(String moduleId);
}
