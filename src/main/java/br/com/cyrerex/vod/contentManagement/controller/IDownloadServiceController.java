/*
 * Declares the contract for tracking download tasks per module by file name and for fetching a
 * lesson's video list. Callers register a task with addDownload before querying it, and drop it
 * with removeDownload once it ends.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.asyncTasks.DownloadVideoServiceAsyncTask;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

import java.util.ArrayList;

public interface IDownloadServiceController {

    void addDownload(String videoFileName, String moduleId, DownloadVideoServiceAsyncTask downloadVideoServiceAsyncTask);
    void removeDownload(String videoFileName, String moduleId);

    boolean isDownloadRunning(String videoFileName, String moduleId);

    boolean hasDownloadsRunning();

    ArrayList<String> getWaitingDownloads(String videoBeingDownloaded);

    /**
     * Returns the task stored under this module and file name, or null when there is none.
     */
    DownloadVideoServiceAsyncTask getDownload(String downloadedFile, String moduleId);

    ModuleChimera getModule(String moduleId);

    /**
     * Results come back asynchronously through the download service, not as a return value.
     */
    void getVideos(final String moduleId, final String lessonSlug, final String userId, String accessToken, String courseSlug);

    void updateDownloadedVideoOnLocalDatabaseWithDowloadedFileName(final String videoId, final String downloadedFileName);

}
