/*
 * Contract for the playback control overlay: it is given a player and an anchor view, shows and
 * hides itself, mirrors pause and fullscreen state, and labels titles, speed and the next,
 * previous and share buttons.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.view.ViewGroup;

public interface IVideoControlUI {

    int sDefaultTimeout = 3000;

    /**
     * Pairs with IVideoPlayerUI.setVideoControl, so the player and its controls can each hold the
     * other.
     */
    void setVideoPlayerUI(IVideoPlayerUI player);

    void setEnabled(boolean enabled);

    boolean isShowing();

    void hide();

    void show(int timeout);

    void show();

    void setAnchorView(ViewGroup videoFrame);

    void updatePausePlay();

    void doPauseResume();

    void doToggleFullscreen();

    void showProgressBarSeeking();

    void setModuleTitle(String title);

    void setVideoTitle(String title);

    void showNextVideoButton(boolean next);

    void showPreviousVideoButton(boolean previous);

    void setVideoSpeedLabel(String label);

    void showShareButton(boolean share);
}
