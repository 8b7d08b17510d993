package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;

/**
 * Plays a live class or its recording.
 */
public class LivePlayerUI extends AppCompatActivity implements ILivePlayerUI {

    @Override
    public void setControlsEnabledAndVisible(boolean showControlThenHide) {
    }

    @Override
    public void showVideoControlUI() {
    }

    @Override
    public void hideVideoControlUI() {
    }

    @Override
    public boolean isShowingVideoControlUI() {
        return false;
    }

    @Override
    public void updatePausePlay() {
    }

    @Override
    public void showProgressBarSeeking() {
    }

    @Override
    public void setLiveClassStreamURIAndPlayVideo(String streamUri, boolean doesItHaveCommmercials) {
    }

    @Override
    public void onErrorGetLiveStreamEventInfo(int errorId) {
    }

    @Override
    public void hideAPIErrorMessage(int errorMessageId) {
    }

    @Override
    public void connectivityChanged(ConnectivityType connectivityType) {
    }
}
