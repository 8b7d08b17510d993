/*
 * Tracks the video download tasks that are in progress for each module, and fetches a lesson's
 * video list from the remote GraphQL API so that downloads can resume. A semaphore with one permit
 * guards a two-level map from module id to file name to task. addDownload and removeDownload keep
 * this map current and tell the download service when a module gains its first entry or loses its
 * last. The status queries read task state from the same map under the same permit. getVideos
 * sends its query asynchronously, and its Retrofit callbacks store the returned videos locally,
 * then ask the service to resume, retry with backoff, or finish with an error.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import android.os.AsyncTask;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.IDownloadService;
import br.com.cyrerex.vod.contentManagement.boundary.asyncTasks.DownloadVideoServiceAsyncTask;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DownloadServiceController implements IDownloadServiceController{

    /**
     * May be null; each callback into it is guarded, so the controller still keeps its map when no
     * service listens.
     */
    private IDownloadService downloadService;
    private LocalDatabase localDatabase;
    private APICyrerex apiCyrerexChimera;
    // downloadServiceItemMap: String(moduleId) -> String(videoFileName) -> DownloadVideoServiceAsyncTask
    private Map<String,Map<String,DownloadVideoServiceAsyncTask>> downloadServiceItemMap = new LinkedHashMap<>();
    /**
     * One permit makes this a mutex around downloadServiceItemMap. It is not reentrant, so service
     * callbacks made while the permit is held must not call back into this controller's locking
     * methods on the same thread.
     */
    private Semaphore lock = new Semaphore(1);

    public DownloadServiceController(IDownloadService downloadService, LocalDatabase localDatabase, APICyrerex apiCyrerexChimera){

        this.localDatabase = localDatabase;
        this.downloadService = downloadService;
        this.apiCyrerexChimera = apiCyrerexChimera;
    }

    // INTERFACE IDownloadServiceController methods

    @Override
    public void addDownload(String videoFileName, String moduleId, DownloadVideoServiceAsyncTask downloadVideoServiceAsyncTask) {

        try {
            // If the wait is interrupted, acquire throws before taking the permit, so the method
            // returns without changing the map.
            lock.acquire();

            // Putting a file name that the module already holds replaces the earlier task without
            // a second start notification.
            if(downloadServiceItemMap.containsKey(moduleId)){
                downloadServiceItemMap.get(moduleId).put(videoFileName,downloadVideoServiceAsyncTask);
            }else{
                Map<String,DownloadVideoServiceAsyncTask> map = new HashMap<>();
                map.put(videoFileName,downloadVideoServiceAsyncTask);
                downloadServiceItemMap.put(moduleId,map);
                // The start notification fires only when a module enters the map, so it is sent
                // once per module until removeDownload empties that module again.
                if(downloadService != null){
                    downloadService.hasStartedDownloadingModule(moduleId);
                }
            }

            lock.release();
        }catch(InterruptedException e){

        }
    }

    @Override
    public void removeDownload(String videoFileName, String moduleId){

        try {
            lock.acquire();

            // An unknown module is ignored, and nothing is notified.
            Map<String, DownloadVideoServiceAsyncTask> downloadsInThisModule = downloadServiceItemMap.get(moduleId);

            if (downloadsInThisModule != null) {
                downloadsInThisModule.remove(videoFileName);

                // The finish notification is sent only when the module's last file is removed. The
                // empty inner map is dropped so that a later addDownload sends a fresh start
                // notification.
                if (downloadsInThisModule.size() == 0) {
                    downloadServiceItemMap.remove(moduleId);
                    if (downloadService != null) {
                        downloadService.hasFinishedDownloadingModule(moduleId);
                    }
                }
            }

            lock.release();

        }catch(InterruptedException e){

        }
    }

    @Override
    public boolean isDownloadRunning(String videoFileName, String moduleId){
        boolean isDownloadRunning = false;
        try {
            lock.acquire();

            // A file that is absent from the map keeps the default of false.
            if (downloadServiceItemMap.containsKey(moduleId) && downloadServiceItemMap.get(moduleId).containsKey(videoFileName)) {

                DownloadVideoServiceAsyncTask task = downloadServiceItemMap.get(moduleId).get(videoFileName);
                // Only PENDING and RUNNING count as running. A FINISHED task still in the map, or
                // a null entry, returns false.
                if (task != null &&
                        (task.getStatus() == AsyncTask.Status.PENDING || task.getStatus() == AsyncTask.Status.RUNNING)) {
                    isDownloadRunning = true;
                }else{
                    isDownloadRunning = false;
                }
            }
            lock.release();
        }catch (InterruptedException e){

        }
        return isDownloadRunning;
    }

    @Override
    public boolean hasDownloadsRunning(){
        boolean hasDownloadsRunning = false;

        try {
            lock.acquire();
            // Any single PENDING or RUNNING task in any module sets the flag. The break ends only
            // the inner loop, and the flag is never reset afterwards.
            for(Map<String, DownloadVideoServiceAsyncTask> moduleDownloads : downloadServiceItemMap.values()){
                for (DownloadVideoServiceAsyncTask task : moduleDownloads.values()) {
                    if (task.getStatus() == AsyncTask.Status.PENDING || task.getStatus() == AsyncTask.Status.RUNNING) {
                        hasDownloadsRunning = true;
                        break;
                    }
                }
            }
            lock.release();
        }catch(InterruptedException e){

        }
        return hasDownloadsRunning;
    }

    @Override
    public ArrayList<String> getWaitingDownloads(String videoBeingDownloaded){
        // The result is empty both when nothing matches and when the wait for the permit is
        // interrupted.
        ArrayList<String> queue = new ArrayList<>();
        try {
            lock.acquire();

            for(Map<String, DownloadVideoServiceAsyncTask> moduleDownloads : downloadServiceItemMap.values()) {
                for (DownloadVideoServiceAsyncTask task : moduleDownloads.values()) {
                    // Only RUNNING tasks are collected, so PENDING tasks are left out, and the
                    // task whose video id equals videoBeingDownloaded is excluded. Modules follow
                    // their insertion order, while files within a module come from a HashMap in no
                    // set order.
                    if (task.getStatus() == AsyncTask.Status.RUNNING &&
                            !task.getVideoId().equals(videoBeingDownloaded)) {
                        queue.add(task.getVideoId());
                    }
                }
            }
            lock.release();
        }catch(InterruptedException e){

        }
        return queue;
    }

    @Override
    public void getVideos(final String moduleId, final String lessonSlug, final String userId, final String accessToken, final String courseSlug) {

        try{
            // The placeholders in CHIMERA_VIDEOS_QUERY are filled in turn: course slug, then user
            // id, then lesson slug. String.replace throws NullPointerException for a null
            // replacement, and the outer catch turns that into an error finish.
            String query = IModuleController.CHIMERA_VIDEOS_QUERY.replace(IModuleController.COURSE_SLUG,courseSlug);
            query = query.replace(IModuleController.USER_ID,String.valueOf(userId)).replace(IModuleController.LESSON_SLUG,lessonSlug);
            ChimeraQuery chimeraQuery = new ChimeraQuery(query);

            // The access token travels with the query. The response arrives later through the
            // callback below, not as this method's return value.
            Call<ChimeraResponse> result = apiCyrerexChimera.graphQL(accessToken, chimeraQuery);

            result.enqueue(new Callback<ChimeraResponse>() {
                @Override
                public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {

                    // A failed HTTP status or an empty body goes straight to the error finish with
                    // the caller's moduleId.
                    if (response != null && response.isSuccess() && response.body() != null) {

                        ModuleChimera module = null;

                        try {
                            // Each level of data, chimera and course is checked for null, because
                            // any of them may be missing from the response.
                            if (response.body().getData() != null && response.body().getData().getChimera() != null &&
                                    response.body().getData().getChimera().getCourse() != null) {
                                module = response.body().getData().getChimera().getCourse().getLesson();
                            }

                            ArrayList<VideoChimera> videoServerList = null;
                            if (response.body().getData() != null && response.body().getData().getChimera() != null &&
                                    response.body().getData().getChimera().getCourse() != null &&
                                    response.body().getData().getChimera().getCourse().getLesson() != null) {
                                videoServerList = response.body().getData().getChimera().getCourse().getLesson().getVideos();
                            }

                            // The videos are saved locally before resumeDownload, so the service
                            // resumes against records that are already stored. Any exception in
                            // this block, including a null module, goes to the catch below.
                            if (videoServerList != null && videoServerList.size() > 0) {
                                localDatabase.addOrUpdateVideos(videoServerList,module);

                                if (downloadService != null) {
                                    downloadService.resumeDownload(module.get_id(), videoServerList);
                                }
                            } else {
                                // An empty or missing video list ends with an error that carries
                                // the id of the returned lesson rather than the caller's moduleId.
                                if (downloadService != null) {
                                    downloadService.onGetVideosErrorFinish(module.get_id());
                                }
                            }
                        }catch(Exception e){
                            // Exceptions fall back to the moduleId passed to getVideos, because
                            // the response may not have produced a module.
                            if(downloadService != null) {
                                downloadService.onGetVideosErrorFinish(moduleId);
                            }
                        }
                    }else{
                        if(downloadService != null) {
                            downloadService.onGetVideosErrorFinish(moduleId);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                    // Without a throwable there is nothing to classify, so the request simply ends
                    // with an error.
                    if (throwable != null) {

                        String throwableText = null;
                        if (throwable.toString() != null) {
                            throwableText = throwable.toString();
                        }
                        String message = null;
                        if (throwable.getMessage() != null) {
                            message = throwable.getMessage();
                        }

                        // Message checks run before toString checks, and contains is
                        // case-sensitive. For example, the message "Failed to connect to host"
                        // reaches the third branch and ends with an error, even if toString also
                        // holds "SocketTimeout".
                        if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))) {
                            if (downloadService != null) {
                                downloadService.tryAgainGetVideosWithBackoff(moduleId,lessonSlug,userId,accessToken,courseSlug);
                            }
                        } else if (message != null && (message.contains("Unable to resolve host"))) {
                            if (downloadService != null) {
                                downloadService.tryAgainGetVideosWithBackoff(moduleId,lessonSlug,userId,accessToken,courseSlug);
                            }
                        } else if (message != null && message.contains("Failed to connect")) {
                            if (downloadService != null) {
                                downloadService.onGetVideosErrorFinish(moduleId);
                            }
                        } else if (throwableText != null && throwableText.contains("JsonSyntaxException")) {
                            if (downloadService != null) {
                                downloadService.onGetVideosErrorFinish(moduleId);
                            }
                        } else if (throwableText != null && throwableText.contains("SocketTimeout")) {
                            if (downloadService != null) {
                                downloadService.tryAgainGetVideosWithBackoff(moduleId,lessonSlug,userId,accessToken,courseSlug);
                            }
                        } else {
                            if (downloadService != null) {
                                downloadService.onGetVideosErrorFinish(moduleId);
                            }
                        }
                    }else{
                        if (downloadService != null) {
                            downloadService.onGetVideosErrorFinish(moduleId);
                        }
                    }
                }
            });

        }catch(Exception e){
            // Covers exceptions raised while building the query or enqueuing the call, before any
            // callback runs.
            if (downloadService != null) {
                downloadService.onGetVideosErrorFinish(moduleId);
            }
        }
    }

    @Override
    public ModuleChimera getModule(String moduleId) {

        // Read without the semaphore, since only the local database is used. The result is null
        // when no user is logged in.
        ModuleChimera module = null;
        User user = localDatabase.getLoggedUser();

        if (user != null) {
            module = localDatabase.getModule(moduleId, user.getId());
        }

        return module;
    }

    @Override
    public DownloadVideoServiceAsyncTask getDownload(String downloadedFile, String moduleId) {

        // Returns null when the module is absent, when the file is absent, or when the wait for
        // the permit is interrupted.
        DownloadVideoServiceAsyncTask downloadVideoServiceAsyncTask = null;

        try {
            lock.acquire();

            if (downloadServiceItemMap.get(moduleId) != null) {
                downloadVideoServiceAsyncTask = downloadServiceItemMap.get(moduleId).get(downloadedFile);
            }else{
                downloadVideoServiceAsyncTask = null;
            }

            lock.release();
        }catch(InterruptedException e){

        }

        return downloadVideoServiceAsyncTask;
    }

    @Override
    public void updateDownloadedVideoOnLocalDatabaseWithDowloadedFileName(final String videoId, final String downloadedFileName){
        // The database update runs on its own thread, so the method returns at once. Callers get
        // no completion signal and no errors.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                localDatabase.updateVideoOnLocalDatabaseWithDowloadedFileName(videoId,downloadedFileName);
            }
        });

        thread.start();
    }
}
