/*
 * Keeps the videos of one course module in memory, filled first from the local database and then
 * from a GraphQL query sent through the Retrofit client, and passes each new list to an optional
 * UI listener. loadVideos reads the database on a worker thread and then queues the remote query;
 * callbackVideos parses the reply on another thread, writes it to the database, reads it back and
 * shows it. Progress updates go to the server first and are stored locally only after a successful
 * HTTP reply. Failures pass through sendFailureMessageToUI, where the caller's code (510 video
 * list, 511 module progress, 512 video progress) picks a UI error code or a retry. The volatile
 * videos field is shared by these threads and is the baseline every list is compared with.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.contentManagement.boundary.IModuleUI;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *
 * Class responsible for managing data of a single module of a course.
 */

public class ModuleController implements IModuleController {

    /**
     * Client whose graphQL call carries every remote read and mutation in this class.
     */
    private APICyrerex apiCyrerexChimera;
    private LocalDatabase localDatabase;
    /**
     * May be null or replaced at any time through setModuleUI, so worker code copies it to a local
     * variable before the null check and uses that copy for the call.
     */
    private IModuleUI moduleUI;
    /**
     * Last list handed to the UI; isVideoListUpdated compares new lists against it, and it is
     * written from worker threads, hence volatile.
     */
    private volatile ArrayList<VideoChimera> videos;

    /**
     * No argument is checked here; only moduleUI is later tested for null.
     */
    public ModuleController(APICyrerex apiCyrerexChimera, LocalDatabase localDatabase, IModuleUI moduleUI){
        this.apiCyrerexChimera = apiCyrerexChimera;
        this.localDatabase = localDatabase;
        this.moduleUI = moduleUI;
    }

    /* Loads the videos from the local database, then requests them from the remote server
     *  and updates the local database with the response.
     */

    @Override
    public void loadVideos(final ModuleChimera module, final User user, final CourseChimera course) {

        //Show loading in modules list.
        if (moduleUI != null)
            moduleUI.showLoading();

        //Try to get videos from the local database.
        Thread t = new Thread(new Runnable() {
            // Runs the database read and the query set-up off the calling thread.
            @Override
            public void run() {
                //Try to get videos from the local database.
                ArrayList<VideoChimera> videos = localDatabase.getVideos(module, user);
                // On the first load the cache is null, so any non-null local list is shown; later
                // loads show it only if it differs. Either way the cache becomes this list, so the
                // server reply is compared with it.
                if (isVideoListUpdated(videos, user)){ //Video list was updated?
                    ModuleController.this.videos = videos;
                    //Show videos to user.
                    IModuleUI ui = moduleUI;
                    if (ui != null)
                        ui.showVideos(videos);
                }
                //Make a Chimera request to get videos of a module from remote server.
                try {
                    // Placeholders are filled by plain text replacement; a null course, module or
                    // user, or a null slug, makes replace throw, which the catch below reports as
                    // 502.
                    String query = "{chimera {course(slug:\"COURSE_SLUG\") {lesson(slug: \"LESSON_SLUG\") { _id videos { _id name description urlTitle isFree facebookUrl facebookCommentUrl kalturaVideoId progress(userId:USER_ID){_id parentContentId userId isWatched progress progressPercentage viewDate } } } } } }";
                    query = query.replace("COURSE_SLUG", course.getSlug());
                    query = query.replace("USER_ID", String.valueOf(user.getId()));
                    query = query.replace("LESSON_SLUG", module.getUrlTitle());
                    String accessToken = user.getAccessToken();
                    ChimeraQuery chimeraQuery = new ChimeraQuery(query);
                    // enqueue returns at once; the outcome arrives later in one of the two
                    // callbacks.
                    apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
                        @Override
                        public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
                           callbackVideos(response, module, user);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // 510 marks this failure as a video-list request for the error
                            // mapping.
                            sendFailureMessageToUI(t, 510);
                        }
                    });

                }catch(Exception e){
                    // Any exception while building or sending the query ends as error 502.
                    IModuleUI ui = moduleUI;
                    if (ui != null)
                        ui.onGetVideosError(502);
                }
            }
        });
        //Start thread.
        t.start();
    }


    /**
     * Clears any earlier error message before deciding; a null, non-2xx or bodiless reply then
     * reports 502 right away without starting a thread.
     */
    private void callbackVideos(final Response<ChimeraResponse> response, final ModuleChimera module, final User user){
        if (moduleUI != null)
            moduleUI.hideGetVideosErrorMessage();
        if (response != null && response.isSuccess() && response.body() != null){
            //On success
            Thread t = new Thread (new Runnable(){
                @Override
                public void run() {
                    // Stays null when any level of the data, chimera, course or lesson chain is
                    // missing, and that case is reported as 502.
                    ArrayList<VideoChimera> videoServerList = null;
                    //Getting videos from the response's body.
                    try {
                        if (response.body().getData() != null &&  response.body().getData().getChimera() != null &&  response.body().getData().getChimera().getCourse() != null &&  response.body().getData().getChimera().getCourse().getLesson() != null)
                            videoServerList =  response.body().getData().getChimera().getCourse().getLesson().getVideos();
                        // An empty video list is handled like a missing one and reported as 502.
                        if (videoServerList != null && videoServerList.size() > 0) {
                            //Videos on server response were updated?
                            if (isVideoListUpdated(videoServerList, user)) {
                                //Update videos on local database.
                                localDatabase.addOrUpdateVideos(videoServerList, module);
                                // The UI gets the list read back from the database after the
                                // write, not the parsed reply.
                                videoServerList = localDatabase.getVideos(module, user);
                                videos = videoServerList;
                                //Showing videos on UI.
                                IModuleUI ui = moduleUI;
                                if (ui != null)
                                    ui.showVideos(videoServerList);
                            }
                        }else{
                            //If server response has not returned videos.
                            IModuleUI ui = moduleUI;
                            if (ui != null)
                                ui.onGetVideosError(502);
                        }
                    }catch(Exception e){
                        IModuleUI ui = moduleUI;
                        if (ui != null)
                            ui.onGetVideosError(502);
                    }
                }
            });
            //Start thread.
            t.start();
        }else{
            //If server response has not returned videos.
            if (moduleUI != null)
                moduleUI.onGetVideosError(502);
        }
    }

    /*
       Showing failure messages to the user.
     */

    private void sendFailureMessageToUI (Throwable t, int errorCode){
        // Tests run in order and the first match wins. A SocketTimeoutException with message
        // "timeout" hits the first branch, so code 510 gives UI error 501. With message "connect
        // timed out" it misses the text tests but its toString holds "SocketTimeout", so 510 again
        // gives 501.
        if (t != null){
            String tString = null;
            // Kept separately because the class name appears in toString but not necessarily in
            // the message.
            if (t.toString() != null)
                tString = t.toString();
            String message = null;
            if (t.getMessage() != null)
                message = t.getMessage();
            // Timeouts map a video-list failure to 501 and make the UI retry either progress
            // upload with backoff.
            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))){
                if (errorCode == 510 && moduleUI != null)
                    moduleUI.onGetVideosError(501);
                else
                if (errorCode == 511 && moduleUI != null)
                    moduleUI.tryAgainAddOrUpdateModuleProgressWithBackoff();
                else
                if (errorCode == 512 && moduleUI != null)
                    moduleUI.tryAgainAddOrUpdateVideoProgressWithBackoff();
            }else

            if (message != null && message.contains("Unable to resolve host")){
                // Host lookup failures map a video-list failure to 500; progress uploads are
                // retried as for timeouts.
                if (errorCode == 510 && moduleUI != null)
                    moduleUI.onGetVideosError(500);
                else
                if (errorCode == 511 && moduleUI != null)
                    moduleUI.tryAgainAddOrUpdateModuleProgressWithBackoff();
                else
                if (errorCode == 512 && moduleUI != null)
                    moduleUI.tryAgainAddOrUpdateVideoProgressWithBackoff();
            }else

            if (message != null && message.contains("Failed to connect")){
                // From here on only the video-list code gets a UI reaction (502); failed progress
                // uploads with these errors are dropped without retry.
                if (errorCode == 510 && moduleUI != null)
                    moduleUI.onGetVideosError(502);
            }else

            if (tString != null && tString.contains("JsonSyntaxException")){
                if (errorCode == 510 && moduleUI != null)
                    moduleUI.onGetVideosError(502);
            }else

            if (tString != null && tString.contains("SocketTimeout")){
                if (errorCode == 510 && moduleUI != null)
                    moduleUI.onGetVideosError(501);
                else
                if (errorCode == 511 && moduleUI != null)
                    moduleUI.tryAgainAddOrUpdateModuleProgressWithBackoff();
                else
                if (errorCode == 512 && moduleUI != null)
                    moduleUI.tryAgainAddOrUpdateVideoProgressWithBackoff();
            }else{
                if (errorCode == 510 && moduleUI != null)
                    moduleUI.onGetVideosError(502);
            }
        }else{
            // A null throwable is treated like an unknown error: 502 for the video list, nothing
            // for progress codes.
            if (errorCode == 510 && moduleUI != null)
                moduleUI.onGetVideosError(502);
        }
    }

    /**
     * True when there is no cache and the new list is non-null, or when the user, cache and list
     * are all non-null and the lists differ. A null list always gives false. With a null user and
     * a filled cache the result is false even if the lists differ.
     */
    @Override
    public boolean isVideoListUpdated(ArrayList<VideoChimera> videoList, User user) {
        boolean isVideoListUpdated = false;
        if ((videos == null && videoList != null) || user != null && videos != null && videoList!= null && videos.equals(videoList) == false)
            isVideoListUpdated = true;
        return isVideoListUpdated;
    }

    @Override
    public void addOrUpdateVideoProgressOnLocalDatabase(VideoProgressChimera videoProgress) {
        // Writes synchronously on the caller's thread.
        localDatabase.addOrUpdateVideoProgress(videoProgress);
    }

    @Override
    public void addOrUpdateModuleProgressOnLocalDatabase(ModuleProgressChimera moduleProgress) {
        // Writes synchronously on the caller's thread.
        localDatabase.addOrUpdateModuleProgress(moduleProgress);
    }

    @Override
    public void setModuleUI(IModuleUI moduleUI) {
        // Takes effect for callbacks still pending, since they read the field when they run.
        this.moduleUI = moduleUI;
    }

    /*
        Calling method to update modules favorite on local database.
     */

    @Override
    public void updateModuleFavorite(ModuleChimera module) {
        // Writes synchronously on the caller's thread.
        localDatabase.updateModuleFavorite(module);
    }

    /*
          Calling methods to update module progress on remote server.
     */

    @Override
    public void addOrUpdateModuleProgressOnRemoteServer(final ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug) {
        // A null progress or slug drops the update silently; the access token is passed on
        // unchecked.
        if (moduleProgress != null) {
            if (lessonSlug != null && courseSlug != null)
                updateModuleProgressOnRemoteServer(moduleProgress, accessToken, lessonSlug, courseSlug);
        }
    }

    /*
         Calling methods to update video progress on remote server.
    */

    @Override
    public void addOrUpdateVideoProgressOnRemoteServer(final VideoProgressChimera videoPlayingProgress, String accessToken) {
        // A null progress drops the update silently.
        if (videoPlayingProgress != null)
            updateVideoProgressOnRemoteServer(videoPlayingProgress, accessToken);
    }

    /*
        Calling method to update video deleted from mobile device.
     */

    @Override
    public void updateDeletedVideoOnMemoryAndLocalDatabase(int videoPosition, final String videoId) {
        // Clears the download state of the cached entry at once, so the list in memory shows the
        // deletion before the database thread finishes; an index at or past the end leaves memory
        // unchanged.
        if (videos != null) {
            if (videos.size() > videoPosition) {
                VideoChimera video = videos.get(videoPosition);
                if (video != null) {
                    video.setLocalPath(null);
                    video.setDownloadProgress(0);
                }
            }
        }
        // The database update runs in the background with no completion signal to the caller.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                localDatabase.updateDeletedVideoOnLocalDatabase(videoId);
            }
        });
        t.start();
    }

    /*
    Updates the mobile device viewing progress for the specified video on the remote server.
     */

    private void updateVideoProgressOnRemoteServer (final VideoProgressChimera videoPlayingProgress, String accessToken){
        // The content id, percentage and progress are inserted as text; the id sits inside quotes,
        // the numbers do not.
        String query = "mutation{ chimera { upsertUserContentProgress( contentId:\"VIDEO_ID\" progressPercentage: PROGRESS_PERCENTAGE progress: PROGRESS) { _id } } }";
        query = query.replace("VIDEO_ID", videoPlayingProgress.getParentContentId());
        // PROGRESS_PERCENTAGE must be replaced before PROGRESS, since PROGRESS is a prefix of it;
        // in the other order a progress of 40 would leave "40_PERCENTAGE" in the query.
        query = query.replace("PROGRESS_PERCENTAGE", String.valueOf(videoPlayingProgress.getProgressPercentage()));
        query = query.replace("PROGRESS", String.valueOf(videoPlayingProgress.getProgress()));
        ChimeraQuery chimeraQuery = new ChimeraQuery(query);
        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
               // The upload is marked finished on any reply, success or not. A non-2xx reply is
               // not stored locally and reports no error.
               if (moduleUI != null)
                   moduleUI.stopAddOrUpdateVideoProgressOnRemoteServer();
               if (response != null && response.isSuccess() == true){
                   Thread t = new Thread(new Runnable() {
                   @Override
                   public void run() {
                       // Stores the progress locally only after the server accepted it.
                       addOrUpdateVideoProgressOnLocalDatabase(videoPlayingProgress);
                   }
                   });
                   t.start();
               }
            }
            @Override
            public void onFailure(Throwable t) {
                // 512 sends timeouts and host errors to the video-progress retry.
                sendFailureMessageToUI(t, 512);
            }
        });
    }

    /*
    Updates the mobile device viewing progress for the specified module on the remote server.
     */

    private void updateModuleProgressOnRemoteServer(final ModuleProgressChimera moduleProgress, String accessToken, String lessonSlug, String courseSlug){
        // lessonId and lastWatchedVideoId are quoted strings; watchedVideos goes in unquoted, as
        // its String.valueOf text.
        String query = "mutation { chimera { upsertLessonProgress( courseSlug: \"COURSE_SLUG\" lessonSlug: \"LESSON_SLUG\" lessonId: \"MODULE_ID\"  lastWatchedVideoId: \"VIDEO_ID\" watchedVideos: WATCHED_VIDEOS) { _id } } }";
        query = query.replace("MODULE_ID", moduleProgress.getParentLessonId());
        query = query.replace("COURSE_SLUG", courseSlug);
        query = query.replace("LESSON_SLUG", lessonSlug);
        // String.valueOf gives the id's text even for a non-string value; a null object becomes
        // the text "null".
        query = query.replace("VIDEO_ID", String.valueOf(moduleProgress.getLastWatchedVideoId()));
        query = query.replace("WATCHED_VIDEOS", String.valueOf(moduleProgress.getWatchedVideos()));
        ChimeraQuery chimeraQuery = new ChimeraQuery(query);
        apiCyrerexChimera.graphQL(accessToken, chimeraQuery).enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
                // As for video progress, the UI is told the upload ended before success is
                // checked, and a non-2xx reply is neither stored nor reported.
                if (moduleUI != null)
                    moduleUI.stopAddOrUpdateModuleProgressOnRemoteServer();
                if (response != null && response.isSuccess() == true) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                           // Stored in the background only after a successful reply.
                           addOrUpdateModuleProgressOnLocalDatabase(moduleProgress);
                        }
                    });
                    t.start();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // 511 sends timeouts and host errors to the module-progress retry.
                sendFailureMessageToUI(t, 511);
            }
        });
    }
}
