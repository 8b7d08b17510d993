/*
 * Wraps VideoView for live classes. It installs its own prepared, completion and error listeners
 * on the superclass to track a STATE_* value and keep the MediaPlayer, then forwards each event to
 * the listener the caller stored through the overridden setters. setVideoPath records the path and
 * the reconnect delay. On a live stream, an error schedules reconnectRunnable to reopen that same
 * path and start it, while a recorded class passes the error on. stopPlayback cancels any pending
 * reconnect, and a tap toggles the live player's controls.
 */
package br.com.cyrerex.vod.contentManagement.boundary.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import br.com.cyrerex.vod.contentManagement.boundary.ILivePlayerUI;
import br.com.cyrerex.vod.contentManagement.boundary.IVideoPlayerLiveUI;

/**
 * The live player's video view. It keeps the player state, opens a live stream again after an
 * error and shows or hides the live player's controls on a tap.
 */
public class VideoPlayerLiveView extends VideoView implements IVideoPlayerLiveUI {

    /**
     * When this is null, touches are consumed but toggle nothing.
     */
    private ILivePlayerUI livePlayerUI;
    /**
     * Defaults to false, so a view that never has this set reconnects after errors instead of
     * reporting them.
     */
    private boolean recordedLiveClass;
    private int currentState = STATE_IDLE;
    private String path;
    /**
     * The same delay is passed back in on every reconnect, so retries keep a fixed spacing.
     */
    private int milisecondsToReconnect;
    /**
     * Set when the video is prepared and cleared when a path is set or playback stops. While it is
     * null, the speed and the seek listener cannot reach a player.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Going through this class's setVideoPath resets mediaPlayer and moves the state to
            // PREPARING. Calling start before preparation makes VideoView play once the stream is
            // ready.
            setVideoPath(path, milisecondsToReconnect);
            start();
        }
    };

    public VideoPlayerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The listener is installed through super because the setters below are overridden to
        // store the caller's listener instead.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                currentState = STATE_PREPARED;
                // A seek listener registered before preparation is applied here, since there was
                // no player to receive it earlier.
                mp.setOnSeekCompleteListener(onSeekCompleteListener);
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            }
        });

        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = STATE_PLAYBACK_COMPLETED;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });

        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                // A live stream that drops is opened again after the delay given with its path; a
                // recording reports the error to the listener.
                if (!recordedLiveClass) {
                    // Removing the pending reconnect first stops repeated errors from stacking
                    // several reconnects.
                    removeCallbacks(reconnectRunnable);
                    postDelayed(reconnectRunnable, milisecondsToReconnect);
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog for a live stream.
                    return true;
                }
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
    }

    @Override
    public void setLivePlayerUI(ILivePlayerUI livePlayerUI) {
        this.livePlayerUI = livePlayerUI;
    }

    @Override
    public void setRecordedLiveClass(boolean recordedLiveClass) {
        this.recordedLiveClass = recordedLiveClass;
    }

    @Override
    public boolean isRecordedLiveClass() {
        return recordedLiveClass;
    }

    @Override
    public void setVideoPath(String path, int MILISECONDS_TO_RECONNECT) {
        this.path = path;
        this.milisecondsToReconnect = MILISECONDS_TO_RECONNECT;
        // Cleared before the new source is set, so speed and seek-listener calls wait for the new
        // player.
        mediaPlayer = null;
        super.setVideoPath(path);
        currentState = STATE_PREPARING;
    }

    /**
     * VideoView starts a prepared video by itself when start was called before, so playing is read
     * from the player.
     */
    @Override
    public int getCurrentState() {
        return isPlaying() ? STATE_PLAYING : currentState;
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing in a state below STATE_PREPARED, such as idle or preparing, leaves the state
        // unchanged.
        if (currentState >= STATE_PREPARED) currentState = STATE_PAUSED;
    }

    @Override
    public void stopPlayback() {
        // The pending reconnect is cancelled first, so a stopped live player is not reopened
        // later.
        removeCallbacks(reconnectRunnable);
        super.stopPlayback();
        mediaPlayer = null;
        currentState = STATE_IDLE;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Takes effect from Android 6 (API 23) on, once the video is prepared.
     */
    @Override
    public void setVideoSpeed(float speed) {
        // The call does nothing before preparation or below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null)
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener mSeekCompleteListener) {
        onSeekCompleteListener = mSeekCompleteListener;
        // Also applied at once when a player already exists; otherwise the prepared listener
        // applies it.
        if (mediaPlayer != null) mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first finger down acts, and returning true claims the whole gesture for this
        // view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && livePlayerUI != null) {
            if (livePlayerUI.isShowingVideoControlUI()) livePlayerUI.hideVideoControlUI();
            else livePlayerUI.showVideoControlUI();
        }
        return true;
    }
}
