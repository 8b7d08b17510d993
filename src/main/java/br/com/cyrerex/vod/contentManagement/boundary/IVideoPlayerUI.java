/*
 * Contract for the main video player view. A source is set by path, URI (with or without headers)
 * or file descriptor, and each setter also takes a reconnect delay in milliseconds. MediaPlayer
 * listeners are passed in for prepare, completion, error, seek and info events. The view links to
 * an IVideoControlUI overlay and an IModuleUI screen, and also handles fullscreen, speed and
 * subtitle sources.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.util.Map;

public interface IVideoPlayerUI {

    /**
     * getCurrentState returns one of these codes, from -1 for error to 5 for playback completed.
     */
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;

    void setVideoPath(String path, int MILISECONDS_TO_RECONNECT);

    void setVideoURI(Uri uri, int MILISECONDS_TO_RECONNECT);

    /**
     * Header map overload of setVideoURI; the reconnect delay is the last argument in every source
     * setter.
     */
    void setVideoURI(Uri uri, Map<String, String> headers, int MILISECONDS_TO_RECONNECT);

    void setVideoFD(FileDescriptor fd, int MILISECONDS_TO_RECONNECT);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener mOnPreparedListener);

    void setOnErrorListener(MediaPlayer.OnErrorListener mOnErrorListener);

    int getCurrentState();

    void start();

    void pause();

    void resume();

    void suspend();

    boolean isPlaying();

    void setVideoSpeed(float speed);

    int getDuration();

    int getCurrentPosition();

    void seekTo(int time);

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getAudioSessionId();

    void toggleFullScreen();

    void stopPlayback();

    void setVideoControl(IVideoControlUI videoControl);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener mSeekCompleteListener);

    void setOnInfoListener(MediaPlayer.OnInfoListener mOnInfoListener);

    int resolveAdjustedSize(int desiredSize, int measureSpec);

    void setModuleUI(IModuleUI moduleUI);

    /**
     * A read and write pair for the fullscreen flag, next to toggleFullScreen and the overlay's
     * doToggleFullscreen.
     */
    boolean isFullScreen();

    void setIsFullScreen(boolean isFullScreen);

    void addSubtitleSource(InputStream inputStream, MediaFormat mediaFormat);

    void setVisibility(int visibility);
}
