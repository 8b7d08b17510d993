/*
 * Wraps VideoView for recorded lesson videos. Its own listeners on the superclass track the
 * STATE_* value, keep the MediaPlayer and reapply the chosen speed, then forward each event to the
 * caller's listener stored through the overridden setters. It tells the lesson screen (IModuleUI)
 * on prepare, completion, start, pause and buffering, so the play label and spinner follow
 * playback. It also asks the lesson screen to rotate on a full-screen toggle and toggles the
 * attached controls on a tap. The speed lives in a field, so it carries over to each new video.
 */
package br.com.cyrerex.vod.contentManagement.boundary.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import br.com.cyrerex.vod.contentManagement.boundary.IModuleUI;
import br.com.cyrerex.vod.contentManagement.boundary.IVideoControlUI;
import br.com.cyrerex.vod.contentManagement.boundary.IVideoPlayerUI;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * The lesson's video: a VideoView that keeps its playback state (STATE_*), the speed and the full
 * screen flag, and tells the lesson screen when playback starts, stops or buffers.
 */
public class VideoPlayerView extends VideoView implements IVideoPlayerUI {

    private int currentState = STATE_IDLE;
    private boolean isFullScreen = false;
    /**
     * 1f is normal speed. The value survives stopPlayback and new paths and is pushed to the
     * player on start.
     */
    private float speed = 1f;
    /**
     * Null until the video is prepared and again after stopPlayback. Setting a new path does not
     * clear it.
     */
    private MediaPlayer mediaPlayer;
    private IModuleUI moduleUI;
    private IVideoControlUI videoControl;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                currentState = STATE_PREPARED;
                mp.setOnSeekCompleteListener(onSeekCompleteListener);
                // The state is PREPARED at this point, so this call only stores the speed; it
                // reaches the player when start moves the state to PLAYING.
                setVideoSpeed(speed);
                if (onPreparedListener != null)
                    onPreparedListener.onPrepared(mp);
                // Lets the lesson screen refresh its play/pause label after preparation.
                if (moduleUI != null)
                    moduleUI.updatePausePlay();
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = STATE_PLAYBACK_COMPLETED;
                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(mp);
                if (moduleUI != null)
                    moduleUI.updatePausePlay();
            }
        });
        // Returning false lets VideoView show its own error dialog.
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // A buffering start asks the lesson screen for the spinner, and a buffering end
                // asks for a label refresh. Other info codes only reach the caller's listener.
                if (moduleUI != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    moduleUI.showProgressBarSeeking();
                else if (moduleUI != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    moduleUI.updatePausePlay();
                // The caller's listener still receives every info event, including the two
                // buffering codes.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
    }

    /**
     * The reconnection delay is not used: a failure goes to the error listener.
     */
    @Override
    public void setVideoPath(String path, int MILISECONDS_TO_RECONNECT) {
        currentState = STATE_PREPARING;
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri, int MILISECONDS_TO_RECONNECT) {
        currentState = STATE_PREPARING;
        super.setVideoURI(uri);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers, int MILISECONDS_TO_RECONNECT) {
        currentState = STATE_PREPARING;
        super.setVideoURI(uri, headers);
    }

    /**
     * VideoView plays only paths and URIs, so a file descriptor is not played.
     */
    @Override
    public void setVideoFD(FileDescriptor fd, int MILISECONDS_TO_RECONNECT) {
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener) {
        onCompletionListener = mOnCompletionListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener mOnPreparedListener) {
        onPreparedListener = mOnPreparedListener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener mOnErrorListener) {
        onErrorListener = mOnErrorListener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener mSeekCompleteListener) {
        onSeekCompleteListener = mSeekCompleteListener;
        // Applied at once when a player already exists; otherwise the prepared listener applies
        // it.
        if (mediaPlayer != null)
            mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener mOnInfoListener) {
        onInfoListener = mOnInfoListener;
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Before the video is prepared VideoView only remembers to start, so the state stays
     * PREPARING until then.
     */
    @Override
    public void start() {
        super.start();
        // Speed is applied here because setVideoSpeed only reaches the player in STATE_PLAYING.
        // For example, a speed of 1.5 chosen while paused takes effect on this call.
        if (currentState >= STATE_PREPARED) {
            currentState = STATE_PLAYING;
            setVideoSpeed(speed);
        }
        if (moduleUI != null)
            moduleUI.updatePausePlay();
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing in a state below STATE_PREPARED leaves the state unchanged.
        if (currentState >= STATE_PREPARED)
            currentState = STATE_PAUSED;
        if (moduleUI != null)
            moduleUI.updatePausePlay();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Clearing the player means later speed and seek-listener calls only store their values
        // until the next video is prepared.
        currentState = STATE_IDLE;
        mediaPlayer = null;
    }

    /**
     * Kept for the next video too; applied while the video plays (Android 6 and later).
     */
    @Override
    public void setVideoSpeed(float speed) {
        this.speed = speed;
        // All three conditions must hold. Otherwise only the field changes, and the speed is
        // applied on the next start.
        if (mediaPlayer != null && currentState == STATE_PLAYING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // setSpeed works on the player's current PlaybackParams, so its other settings are
                // kept. If the player throws in its current state, the catch absorbs it and only
                // the field is updated.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                // the player rejects the speed in its current state
            }
        }
    }

    /**
     * Full screen turns the screen to landscape; leaving it turns it back to portrait.
     */
    @Override
    public void toggleFullScreen() {
        // The flag flips even when moduleUI is null, in which case no orientation change is
        // requested.
        isFullScreen = !isFullScreen;
        if (moduleUI != null)
            moduleUI.setOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setVideoControl(IVideoControlUI videoControl) {
        this.videoControl = videoControl;
    }

    @Override
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        // Sizes the view within the parent's spec. AT_MOST caps the desired size, EXACTLY takes
        // the spec, and UNSPECIFIED keeps the desired size. For example, a desired 1280 under
        // AT_MOST 1080 gives 1080.
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                return Math.min(desiredSize, specSize);
            case MeasureSpec.EXACTLY:
                return specSize;
            default:
                return desiredSize;
        }
    }

    @Override
    public void setModuleUI(IModuleUI moduleUI) {
        this.moduleUI = moduleUI;
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    public void setIsFullScreen(boolean isFullScreen) {
        // Unlike toggleFullScreen, this sets the flag without requesting any orientation change.
        this.isFullScreen = isFullScreen;
    }

    /**
     * A touch shows the controls, or hides them when they are showing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && videoControl != null) {
            if (videoControl.isShowing())
                videoControl.hide();
            else
                videoControl.show();
        }
        // Returning true claims every touch event, not only the ACTION_DOWN that toggles the
        // controls.
        return true;
    }
}
