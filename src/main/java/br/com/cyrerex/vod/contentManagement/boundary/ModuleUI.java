package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.IDownloadReceiver;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.User;
import java.util.ArrayList;

/**
 * A lesson: its videos, the player and the downloads.
 */
public class ModuleUI extends AppCompatActivity implements IModuleUI, IDownloadReceiver {

    @Override
    public void hideGetVideosErrorMessage() {
    }

    @Override
    public void onGetVideosError(int statusCode) {
    }

    @Override
    public void tryAgainAddOrUpdateModuleProgressWithBackoff() {
    }

    @Override
    public void tryAgainAddOrUpdateVideoProgressWithBackoff() {
    }

    @Override
    public void stopAddOrUpdateModuleProgressOnRemoteServer() {
    }

    @Override
    public void stopAddOrUpdateVideoProgressOnRemoteServer() {
    }

    @Override
    public void showModule(ModuleChimera module, User user, CourseChimera course) {
    }

    @Override
    public void updatePausePlay() {
    }

    @Override
    public void nextVideo() {
    }

    @Override
    public void previousVideo() {
    }

    @Override
    public boolean videoIsPlaying() {
        return false;
    }

    @Override
    public void doPauseResume() {
    }

    @Override
    public void saveVideoProgressInMemory(double videoProgress) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showVideos(ArrayList<VideoChimera> videos) {
    }

    @Override
    public void showProgressBarSeeking() {
    }

    @Override
    public boolean shouldShowVideoPlayStatus() {
        return false;
    }

    @Override
    public void back() {
    }

    @Override
    public void playVideo(int position, VideoChimera video) {
    }

    @Override
    public void moreOnVideo(int position, VideoChimera video) {
    }

    @Override
    public void shareVideoPlaying() {
    }

    @Override
    public void setOrientation(int mode) {
    }

    @Override
    public void showVideoSpeedOptions() {
    }

    @Override
    public void connectivityChanged(ConnectivityType connectivityType) {
    }

    @Override
    public void refreshUIDownloadProgress(int position, Integer progress, ArrayList<String> queuedVideosIds, String videoId, String downloadModuleId) {
    }

    @Override
    public void warnUserAboutInsufficientDiskSpace() {
    }

    @Override
    public void finishedDownloadingVideoWithSuccess(int position, String videoId, String videoFileName, String downloadModuleId) {
    }

    @Override
    public void finishedDownloadingVideoWithFailure(int position, String videoFileName, String videoId, String downloadModuleId) {
    }

    @Override
    public void removeDownload(String videoId, String downloadModuleId, int position) {
    }

    @Override
    public void showDialog(String title, String message) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void hasStartedDownloadingModule(String moduleId) {
    }

    @Override
    public void hasFinishedDownloadingModule(String moduleId) {
    }
}
