/*
 * Smaller player contract for live classes: a source path with a reconnect delay, play, pause,
 * seek and stop, speed, position and buffer queries, MediaPlayer listener hooks, and a flag
 * marking a recorded live class.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.media.MediaPlayer;

public interface IVideoPlayerLiveUI {

    /**
     * Same values as the state constants in IVideoPlayerUI but declared separately, so a change to
     * one set does not carry over to the other.
     */
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;

    void setLivePlayerUI(ILivePlayerUI livePlayerUI);

    void setRecordedLiveClass(boolean recordedLiveClass);
    boolean isRecordedLiveClass();
    /**
     * The parameter name is spelled as in IVideoPlayerUI's source setters.
     */
    void setVideoPath(String path, int MILISECONDS_TO_RECONNECT);
    int getCurrentState();
    boolean isPlaying();
    void start();
    void pause();
    void seekTo(int time);
    void stopPlayback();
    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
    void setOnErrorListener(MediaPlayer.OnErrorListener listener);
    void setVideoSpeed(float speed);
    int getCurrentPosition();
    int getDuration();
    int getBufferPercentage();
    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener mSeekCompleteListener);

}
