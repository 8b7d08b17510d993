/*
 * Builds the overlay of playback controls from a layout and gives its eight labels one typeface.
 * The pause, seek and full-screen actions go to the player (IVideoPlayerUI), and the previous,
 * next, speed and share buttons go to the lesson screen (IModuleUI). Both must be set before the
 * controls are shown or tapped, because the handlers and runnables use them directly. show starts
 * a progress loop that repeats each second and schedules a hide after the timeout. hide and a
 * seek-bar drag cancel both. setAnchorView places the view over the video frame.
 */
package br.com.cyrerex.vod.contentManagement.boundary.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.IModuleUI;
import br.com.cyrerex.vod.contentManagement.boundary.IVideoControlUI;
import br.com.cyrerex.vod.contentManagement.boundary.IVideoPlayerUI;

/**
 * The controls over the lesson's video: titles, play/pause, previous and next video, speed, share,
 * full screen and the seek bar. Shown for a while after a touch, like a MediaController.
 */
public class VideoControlView extends FrameLayout implements IVideoControlUI {

    /**
     * Gives position, duration and playing state to both runnables and to the seek bar, so it must
     * be set before show() runs.
     */
    private IVideoPlayerUI player;
    private IModuleUI moduleUI;
    private TextView module_title_tv;
    private TextView video_title_tv;
    private TextView play_pause_tv;
    private TextView previous_video_tv;
    private TextView next_video_tv;
    private TextView video_speed_tv;
    private TextView share_video_tv;
    private TextView fullscreen_tv;
    private ProgressBar seeking_progress_bar;
    private SeekBar seek_bar;
    /**
     * show, hide and a seek-bar drag each remove this before anything else, so at most one hide is
     * pending at a time.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    // Moves the seek bar every second while the controls show and the video plays, as LivePlayerUI's
    // SHOW_PROGRESS does.
    private final Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard stops a zero or unknown duration from dividing by zero. The long cast
            // stops max times position from overflowing int: with a max of 1000 and a position of
            // 3,000,000 ms the product is 3,000,000,000, which is past int's range. Divided by a
            // 6,000,000 ms duration it gives 500, half the bar.
            if (player.getDuration() > 0)
                seek_bar.setProgress((int) ((long) seek_bar.getMax() * player.getCurrentPosition() / player.getDuration()));
            // The loop stops rescheduling once the controls are hidden or the video is paused, and
            // it resumes only when show() posts it again.
            if (isShowing() && player.isPlaying())
                postDelayed(this, 1000);
        }
    };

    public VideoControlView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.video_control_view, this, true);

        // The font is loaded from assets once and applied to every label in the loop below.
        Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");
        module_title_tv = (TextView) findViewById(R.id.module_title_tv);
        video_title_tv = (TextView) findViewById(R.id.video_title_tv);
        play_pause_tv = (TextView) findViewById(R.id.play_pause_tv);
        previous_video_tv = (TextView) findViewById(R.id.previous_video_tv);
        next_video_tv = (TextView) findViewById(R.id.next_video_tv);
        video_speed_tv = (TextView) findViewById(R.id.video_speed_tv);
        share_video_tv = (TextView) findViewById(R.id.share_video_tv);
        fullscreen_tv = (TextView) findViewById(R.id.fullscreen_tv);
        seeking_progress_bar = (ProgressBar) findViewById(R.id.seeking_progress_bar);
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        for (TextView textView : new TextView[]{module_title_tv, video_title_tv, play_pause_tv, previous_video_tv,
                next_video_tv, video_speed_tv, share_video_tv, fullscreen_tv})
            textView.setTypeface(circularStdBook);

        // Calling show() after the toggle refreshes the play/pause label and restarts the hide
        // timer, so the controls stay up after the tap.
        play_pause_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleUI.doPauseResume();
                show();
            }
        });
        previous_video_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleUI.previousVideo();
            }
        });
        next_video_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleUI.nextVideo();
            }
        });
        video_speed_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleUI.showVideoSpeedOptions();
            }
        });
        share_video_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleUI.shareVideoPlaying();
            }
        });
        // Full screen goes through this view's own doToggleFullscreen rather than moduleUI, so its
        // label can be updated right after the toggle.
        fullscreen_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doToggleFullscreen();
            }
        });
        // Letting the bar go seeks to the same share of the video; the player's buffering shows the spinner.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the finger drags, the timer cannot hide the controls and the progress loop
                // cannot move the thumb under it.
                removeCallbacks(hideRunnable);
                removeCallbacks(showProgressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is turned back into milliseconds. With a max of 1000, progress 250 and
                // a 600,000 ms duration, this seeks to 150,000 ms, and the long cast keeps the
                // product in range. show() then restarts both runnables.
                player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / seekBar.getMax()));
                show();
            }
        });
    }

    /**
     * The lesson screen, which the buttons call for the video list's actions.
     */
    public void setModuleUI(IModuleUI moduleUI) {
        this.moduleUI = moduleUI;
    }

    @Override
    public void setVideoPlayerUI(IVideoPlayerUI player) {
        this.player = player;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the interactive children are switched; the module and video titles are left as they
        // are.
        for (View view : new View[]{play_pause_tv, previous_video_tv, next_video_tv, video_speed_tv, share_video_tv, fullscreen_tv, seek_bar})
            view.setEnabled(enabled);
    }

    @Override
    public boolean isShowing() {
        // Both GONE and INVISIBLE count as not showing.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void hide() {
        // Both pending runnables are cleared before hiding, so nothing scheduled keeps running
        // once the controls are gone.
        removeCallbacks(hideRunnable);
        removeCallbacks(showProgressRunnable);
        setVisibility(GONE);
    }

    /**
     * Shows the controls and hides them after timeout milliseconds; 0 keeps them.
     */
    @Override
    public void show(int timeout) {
        // The label is refreshed and the buffering spinner cleared first. Any pending copy of the
        // progress loop is removed before it is posted again, so two loops never run at once.
        updatePausePlay();
        setVisibility(VISIBLE);
        removeCallbacks(showProgressRunnable);
        post(showProgressRunnable);
        // With a timeout of 0, the old hide is cancelled and no new one is posted.
        removeCallbacks(hideRunnable);
        if (timeout != 0)
            postDelayed(hideRunnable, timeout);
    }

    @Override
    public void show() {
        // Passes sDefaultTimeout, which is not declared in this class, so a plain show() follows
        // that inherited default.
        show(sDefaultTimeout);
    }

    /**
     * Covers the frame that holds the video.
     */
    @Override
    public void setAnchorView(ViewGroup videoFrame) {
        // Match-parent params make the controls cover the whole frame. Call this once, because
        // addView throws for a child that already has a parent.
        videoFrame.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The button names what a tap does; buffering ends here.
     */
    @Override
    public void updatePausePlay() {
        // The label names the action a tap will take: Pause while playing, Play otherwise.
        play_pause_tv.setText(player.isPlaying() ? R.string.video_control_pause : R.string.video_control_play);
        seeking_progress_bar.setVisibility(GONE);
    }

    @Override
    public void doPauseResume() {
        // The branch reads the player's live state rather than a stored flag, so it follows
        // changes made outside this view.
        if (player.isPlaying())
            player.pause();
        else
            player.start();
        updatePausePlay();
    }

    @Override
    public void doToggleFullscreen() {
        player.toggleFullScreen();
        // The label is read after the toggle, so it names the next action, such as exit full
        // screen once full screen is on.
        fullscreen_tv.setText(player.isFullScreen() ? R.string.video_control_exit_fullscreen : R.string.video_control_fullscreen);
    }

    @Override
    public void showProgressBarSeeking() {
        seeking_progress_bar.setVisibility(VISIBLE);
    }

    @Override
    public void setModuleTitle(String title) {
        module_title_tv.setText(title);
    }

    @Override
    public void setVideoTitle(String title) {
        video_title_tv.setText(title);
    }

    @Override
    public void showNextVideoButton(boolean next) {
        // INVISIBLE keeps the button's space, so the row does not shift when previous or next is
        // missing.
        next_video_tv.setVisibility(next ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showPreviousVideoButton(boolean previous) {
        previous_video_tv.setVisibility(previous ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setVideoSpeedLabel(String label) {
        video_speed_tv.setText(label);
    }

    @Override
    public void showShareButton(boolean share) {
        // Unlike previous and next, share uses GONE, which gives up its space in the layout.
        share_video_tv.setVisibility(share ? VISIBLE : GONE);
    }
}
