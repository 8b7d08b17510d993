/*
 * Declares the callbacks a module screen implements: showing a module and its video list,
 * reporting and clearing video-load errors, driving playback (play, pause, next, previous, seek
 * feedback, speed, orientation, sharing), and retrying or stopping the sync of module and video
 * progress to a remote server. It also holds the shared-preference keys for first-time prompts and
 * extends ICheckConnectivityTypeUI.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public interface IModuleUI extends ICheckConnectivityTypeUI {

    /**
     * A boxed Long; two autoboxed copies of 10000L are separate objects, so compare values with
     * equals, not ==.
     */
    Long MAX_DELAY_TO_START_PLAYBACK = 10000L;

    String VIDEO_CHANGED_STATE = "VIDEO_CHANGED_STATE";

    /* shared preference keys */

    String SHARED_PREF_IS_FIRST_TIME_SETTING_FAVORITE = "shared_pref_is_first_time_setting_favorite";
    /**
     * These key strings don't follow the pattern of the key above; changing any value orphans
     * flags already stored under the old key.
     */
    String SHARED_PREF_IS_FIRST_TIME_MARKING_LESSON_SEEN = "mark_lesson_seen";
    String SHARED_PREF_IS_FIRST_TIME_UNMARKING_LESSON_SEEN = "unmark_seen";
    String SHARED_PREF_IS_FIRST_TIME_DOWNLOADING_LESSON = "first_time_downloading";
    String SHARED_PREF_IS_FIRST_TIME_DELETING_LESSON = "first_time_deleting";

    void hideGetVideosErrorMessage();
    void onGetVideosError(int statusCode);
    /**
     * Each retry-with-backoff call has a matching stop call below for the same module or video
     * progress.
     */
    void tryAgainAddOrUpdateModuleProgressWithBackoff();
    void tryAgainAddOrUpdateVideoProgressWithBackoff();
    void stopAddOrUpdateModuleProgressOnRemoteServer();
    void stopAddOrUpdateVideoProgressOnRemoteServer();
    void showModule(ModuleChimera module, User user, CourseChimera course);
    void updatePausePlay();
    void nextVideo();
    void previousVideo();
    boolean videoIsPlaying();
    void doPauseResume();
    void saveVideoProgressInMemory(double videoProgress);
    void showLoading();
    void showVideos(ArrayList<VideoChimera> videos);
    void showProgressBarSeeking();
    boolean shouldShowVideoPlayStatus();
    void back();
    void playVideo(int position, VideoChimera video);
    void moreOnVideo(int position, VideoChimera video);
    void shareVideoPlaying();
    void setOrientation(int mode);
    void showVideoSpeedOptions();
}
