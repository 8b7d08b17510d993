package br.com.cyrerex.vod.contentManagement.boundary;

import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;

import java.util.ArrayList;

/**
 * Interface for {@link DownloadService}
 */
public interface IDownloadService {

    // Broadcast constants
    public static final String BROADCAST = "br.com.cyrerex.vod.contentManagement.boundary.BROADCAST";
    /**
     * Extra keys carried by intents sent with the BROADCAST action. Sender and receivers must use
     * the same constants.
     */
    public static final String DOWNLOAD_EXTRA_PROGRESS_VIDEO = "DOWNLOAD_EXTRA_PROGRESS_VIDEO";
    public static final String DOWNLOAD_EXTRA_PROGRESS_MODULE = "DOWNLOAD_EXTRA_PROGRESS_MODULE";
    public static final String DOWNLOAD_EXTRA_MODULE_ID = "DOWNLOAD_EXTRA_MODULE_ID";
    public static final String DOWNLOAD_EXTRA_VIDEO_ID = "DOWNLOAD_EXTRA_VIDEO_ID";
    public static final String DOWNLOAD_EXTRA_FILE_NAME = "DOWNLOAD_EXTRA_FILE_NAME";
    public static final String DOWNLOAD_EXTRA_MESSAGE = "DOWNLOAD_EXTRA_MESSAGE";
    public static final String DOWNLOAD_EXTRA_VIDEO_POSITION = "DOWNLOAD_EXTRA_VIDEO_POSITION";
    public static final String DOWNLOAD_EXTRA_TITLE = "DOWNLOAD_EXTRA_TITLE";
    public static final String DOWNLOAD_EXTRA_CONNECTIVITY_CHANGE = "DOWNLOAD_EXTRA_CONNECTIVITY_CHANGE";
    /**
     * Markers for when a module download starts and finishes, sent alongside the extras above.
     */
    public static final String DOWNLOAD_MODULE_STARTED = "DOWNLOAD_MODULE_STARTED";
    public static final String DOWNLOAD_MODULE_FINISHED = "DOWNLOAD_MODULE_FINISHED";
    public static final String DOWNLOAD_EXTRA_INSUFFICIENT_DISK_SPACE = "DOWNLOAD_EXTRA_INSUFFICIENT_DISK_SPACE";
    public static final String DOWNLOAD_NOTIFICATION = "DOWNLOAD_NOTIFICATION";
    public static final String DOWNLOAD_EXTRA_REMOVE_DOWNLOAD = "DOWNLOAD_EXTRA_REMOVE_DOWNLOAD";
    /**
     * Success and failure have separate keys, so a receiver can check which of the two an intent
     * carries.
     */
    public static final String DOWNLOAD_EXTRA_FINISHED_WITH_SUCCESS = "DOWNLOAD_EXTRA_FINISHED_WITH_SUCCESS";
    public static final String DOWNLOAD_EXTRA_FINISHED_WITH_FAILURE = "DOWNLOAD_EXTRA_FINISHED_WITH_FAILURE";
    public static final String DOWNLOAD_EXTRA_QUEUED_VIDEOS_ID = "DOWNLOAD_EXTRA_QUEUED_VIDEOS_ID";

    // Bundle extras
    public static final String MODULE = "MODULE";
    /**
     * Keys for the bundle that starts a download. User id and access token travel with the module
     * and slugs, so a retry can fetch the videos again without other state.
     */
    public static final String GET_VIDEOS_AND_DOWNLOAD = "GET_VIDEOS_AND_DOWNLOAD";
    public static final String USER_ID = "USER_ID";
    public static final String USER_ACCESS_TOKEN = "USER_ACCESS_TOKEN";
    public static final String LESSON_SLUG = "LESSON_SLUG";
    public static final String COURSE_SLUG = "COURSE_SLUG";
    public static final String PROGRESS = "PROGRESS";

    // Add to download extras
    public static final String ADD_DOWNLOAD_VIDEOS_CHIMERA_EXTRA = "ADD_DOWNLOAD_VIDEOS_CHIMERA_EXTRA";
    /**
     * Keys for adding videos to a running download, either a list of videos or a single video with
     * its position in the module.
     */
    public static final String ADD_DOWNLOAD_MODULE_ID_EXTRA = "ADD_DOWNLOAD_MODULE_ID_EXTRA";
    public static final String ADD_DOWNLOAD_VIDEO_CHIMERA_EXTRA = "ADD_DOWNLOAD_VIDEO_CHIMERA_EXTRA";
    public static final String ADD_DOWNLOAD_POSITION_EXTRA = "ADD_DOWNLOAD_POSITION_EXTRA";

    // Interface constants
    public static final int DOWNLOAD_NOTIFICATION_ID = 0x6;
    /**
     * Separate notification IDs for progress and success. Posting under an ID already in use
     * replaces that notification, so sharing one ID would overwrite the progress notification.
     */
    public static final int DOWNLOAD_SUCCESS_NOTIFICATION_ID = 0x7;



    /**
     * Warn the user about the insufficient disk space.
     */
    public void warnUserAboutInsufficientDiskSpace();

    /**
     * Resumes the download of the given module's videos.
     * @param moduleId  module ID
     */
    public void resumeDownload(String moduleId, ArrayList<VideoChimera> videos);

    /**
     * Try to get the videos and resume download after a backOff interval.
     */
    public void tryAgainGetVideosWithBackoff(String moduleId, String lessonSlug, String userId, String accessToken,
                                             String courseSlug);

    /**
     * Workout what to do on API error
     */
    public void onGetVideosErrorFinish(String moduleId);

    /**
     * Refresh UI on download progress.
     *
     * @param videoPosition  position of the video on the list of the module
     * @param progress       progress for the current video
     * @param videoId        ID of the video
     * @param moduleId       module which the video belongs to
     */
    public void refreshUIDownloadProgress(int videoPosition, Integer progress, String videoId, String moduleId);

    /**
     * Update notification when finished downloading a video with success
     *
     * @param moduleId  module which the video belongs to
     */
    public void updateNotificationOnFinishedDownloadingVideoWithSuccess(String moduleId);

    /**
     * Called when finished downloading a video with failure.
     */
    public void finishedDownloadingVideoWithFailure(int videoPosition, String downloadedFileName, String videoId, String moduleId);

    /**
     * Called when finished downloading a video with success.
     */
    public void finishedDownloadingVideoWithSuccess(int videoPosition, String videoId, String downloadedFileName, String moduleId);

    /**
     * Called when started downloading a module.
     */
    public void hasStartedDownloadingModule(String moduleId);

    /**
     * Called when finished downloading a module.
     */
    public void hasFinishedDownloadingModule(String moduleId);

}
