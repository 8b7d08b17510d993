/*
 * Plays a live class's stream, or hands a YouTube link to another app and closes. onCreate builds
 * a Retrofit client for the live stream API and a LivePlayerController. loadLiveClass then parses
 * the streaming URL and asks the controller for the event's or the video's stream. Answers arrive
 * through setLiveClassStreamURIAndPlayVideo, onErrorGetLiveStreamEventInfo and
 * hideAPIErrorMessage, and each one posts its work onto the main-thread handler. That same handler
 * drives the control overlay with FADE_OUT and SHOW_PROGRESS messages and carries the Backoff
 * retries, so onDestroy clears it and detaches the controller.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.views.VideoPlayerLiveView;
import br.com.cyrerex.vod.contentManagement.controller.ILivePlayerController;
import br.com.cyrerex.vod.contentManagement.controller.LivePlayerController;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassVideoQuality;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Plays a live class or its recording. The stream comes from the live class's streamingUrl through
 * LivePlayerController, in the quality chosen in VideoQualitySettingsUI. Back returns
 * UPDATE_LIVE_CLASS with the live class and its progress, also saved to the local database.
 */
public class LivePlayerUI extends AppCompatActivity implements ILivePlayerUI {

    /**
     * Account, event and, for a recording, video of a livestream.com URL.
     */
    private static final Pattern LIVESTREAM_PATH = Pattern.compile("accounts/([^/]+)/events/([^/?#]+)(?:/videos/([^/?#]+))?");
    /**
     * Passed with the stream URI to VideoPlayerLiveView.setVideoPath, in milliseconds.
     */
    private static final int MILISECONDS_TO_RECONNECT = 5000;

    /**
     * Read from the intent in onCreate. Completion and back fill its progress fields, and it is
     * the extra returned with UPDATE_LIVE_CLASS.
     */
    private LiveClassChimera liveClass;
    private ILivePlayerController livePlayerController;
    /**
     * Created on the main thread in onCreate, so every runnable posted to it runs there. The
     * Backoff is given this handler as well.
     */
    private Handler handler;
    private Runnable loadLiveClassRunnable;
    /**
     * Set going after a 500 or 501 to rerun loadLiveClassRunnable. The snackbar's stop action and
     * hideAPIErrorMessage call stop() on it.
     */
    private Backoff loadLiveClassBackoff;
    /**
     * The last error snackbar shown, kept so hideAPIErrorMessage can dismiss it. It is null until
     * the first error.
     */
    private Snackbar errorSnackBar;
    private RelativeLayout live_player_rl;
    private RelativeLayout video_control_rl;
    private VideoPlayerLiveView video_view;
    private ProgressBar loading_progress_bar;
    private ImageView pause_play_iv;
    private SeekBar seek_bar;
    private TextView live_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because the YouTube check below dereferences it with no null
        // check.
        liveClass = (LiveClassChimera) getIntent().getSerializableExtra(LIVE_CLASS);

        // A class streamed on YouTube is left to whatever app opens the link.
        if (liveClass.getStreamingUrl() != null && liveClass.getStreamingUrl().contains(YOUTUBE_DOMAIN)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(liveClass.getStreamingUrl())));
            finish();
            // Returning before setContentView leaves the handler, controller and views null, which
            // is why onDestroy checks each of them for null.
            return;
        }

        setContentView(R.layout.activity_live_player_ui);

        // FADE_OUT hides the controls; SHOW_PROGRESS moves the seek bar every second while the
        // controls show and the video plays.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == FADE_OUT) {
                    hideVideoControlUI();
                } else if (msg.what == SHOW_PROGRESS) {
                    setProgress();
                    // The chain stops by itself once the controls hide or playback pauses, and
                    // showVideoControlUI starts it again.
                    if (isShowingVideoControlUI() && video_view.isPlaying())
                        sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
                }
            }
        };

        // This is a separate client from the content API client that ModuleUI builds.
        Retrofit retrofitLiveStream = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://api.livestream.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The controller gets this screen for its callbacks and the app's local database
        // controller, which updateLiveClassProgressOnLocalDatabase uses.
        livePlayerController = new LivePlayerController(this, retrofitLiveStream.create(APICyrerex.class),
                ((VOD) getApplication()).getLocalDatabaseController());

        loadLiveClassRunnable = new Runnable() {
            @Override
            public void run() {
                loadLiveClass();
            }
        };
        // The Backoff, the "again" action and onCreate all run the same loadLiveClass, so each
        // retry parses the URL and reads the quality setting again.
        loadLiveClassBackoff = new Backoff(handler, loadLiveClassRunnable);

        initUI();
        // This runs after initUI because loadLiveClass uses the spinner and live_player_rl, which
        // initUI looks up.
        loadLiveClass();
    }

    /**
     * The progress is saved and returned with the live class.
     */
    @Override
    public void onBackPressed() {
        // A live stream has no duration, so only a recording's position becomes progress.
        if (video_view.isRecordedLiveClass() && video_view.getDuration() > 0) {
            // The position in milliseconds becomes seconds, so 90000 ms gives 90.0.
            liveClass.setProgressStreaming(video_view.getCurrentPosition() / 1000.0);
            // The 100L makes the product a long before the division. At 90000 ms of 360000 ms the
            // result is 25, while an int product would overflow past about 21.4 million ms.
            liveClass.setProgressPercentageStreaming((int) (100L * video_view.getCurrentPosition() / video_view.getDuration()));
        }
        // This runs for a live stream too, so it saves whatever watched flag and percentage
        // onCompletion set.
        livePlayerController.updateLiveClassProgressOnLocalDatabase(liveClass);
        setResult(UPDATE_LIVE_CLASS, new Intent().putExtra(LIVE_CLASS, liveClass));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (livePlayerController != null)
            livePlayerController.setLivePlayerUI(null);
        // Drops pending fades, progress ticks, Backoff retries and the delayed finish, so none of
        // them runs after the screen is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (video_view != null)
            video_view.stopPlayback();
        super.onDestroy();
    }

    private void initUI() {
        Typeface circularBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularBold);
        toolbarTitle.setText(liveClass.getName());
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // The toolbar arrow goes through onBackPressed, so it saves and returns progress the same
        // way the system back does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        live_player_rl = (RelativeLayout) findViewById(R.id.live_player_rl);
        video_control_rl = (RelativeLayout) findViewById(R.id.video_control_rl);
        loading_progress_bar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        live_tv = (TextView) findViewById(R.id.live_tv);
        live_tv.setTypeface(circularBold);

        video_view = (VideoPlayerLiveView) findViewById(R.id.video_view);
        video_view.setLivePlayerUI(this);
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loading_progress_bar.setVisibility(View.GONE);
                // Passing true both shows the controls and replaces their fade timer with
                // DELAY_BEFORE_HIDING_CONTROL.
                setControlsEnabledAndVisible(true);
            }
        });
        video_view.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Hides the spinner that onStopTrackingTouch showed.
                loading_progress_bar.setVisibility(View.GONE);
            }
        });
        // The end of a live stream or of a recording marks the live class watched.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                liveClass.setWatchedStreaming(true);
                liveClass.setProgressPercentageStreaming(100);
                // Shows the controls after the end, so the play icon and the final position are
                // visible.
                showVideoControlUI();
            }
        });

        // The controls stay disabled until the video is prepared.
        pause_play_iv = (ImageView) findViewById(R.id.pause_play_iv);
        pause_play_iv.setEnabled(false);
        pause_play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_view.isPlaying()) video_view.pause();
                else video_view.start();
                // Redraws the icon for the new state and restarts the fade timer.
                showVideoControlUI();
            }
        });

        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        seek_bar.setEnabled(false);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls up while the thumb is dragged. onStopTrackingTouch queues the
                // fade again through showVideoControlUI.
                handler.removeMessages(FADE_OUT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showProgressBarSeeking();
                // Maps the thumb to milliseconds: with a max of 1000, a duration of 600000 ms and
                // progress 250, it seeks to 150000 ms. The long cast keeps duration times progress
                // from overflowing an int for long recordings.
                video_view.seekTo((int) ((long) video_view.getDuration() * seekBar.getProgress() / seek_bar.getMax()));
                showVideoControlUI();
            }
        });
    }

    /**
     * Asks the controller for the stream in the chosen quality: the event's for a live class, the
     * video's for a recording. A URL that does not name a livestream.com event is 523.
     */
    private void loadLiveClass() {
        // String.valueOf turns a null URL into the text "null", which fails the checks below and
        // ends up as 523.
        String streamingUrl = String.valueOf(liveClass.getStreamingUrl());
        // find() looks for the path anywhere in the URL. From accounts/12/events/34/videos/56 it
        // takes 12, 34 and 56; without the videos part, group 3 is null and the event branch is
        // used.
        Matcher matcher = LIVESTREAM_PATH.matcher(streamingUrl);
        if (!streamingUrl.contains(LIVESTREAM_DOMAIN) || !matcher.find()) {
            onErrorGetLiveStreamEventInfo(523);
            return;
        }

        // The spinner stays until the video is prepared or an error arrives.
        showProgressBarSeeking();
        // The stored ordinal is compared with HLS and with URL_HD. Any other value, including the
        // default, asks for URL.
        int liveClassVideoQuality = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(LiveClassVideoQuality.LIVE_CLASS_VIDEO_QUALITY, LiveClassVideoQuality.URL.ordinal());
        String accountId = matcher.group(1);
        String eventId = matcher.group(2);
        String videoId = matcher.group(3);

        if (videoId == null) {
            if (liveClassVideoQuality == LiveClassVideoQuality.HLS.ordinal())
                livePlayerController.getLiveStreamEventInfoHLS(accountId, eventId);
            else if (liveClassVideoQuality == LiveClassVideoQuality.URL_HD.ordinal())
                livePlayerController.getLiveStreamEventInfoURL_HD(accountId, eventId);
            else
                livePlayerController.getLiveStreamEventInfoURL(accountId, eventId);
        } else {
            if (liveClassVideoQuality == LiveClassVideoQuality.HLS.ordinal())
                livePlayerController.getLiveStreamVideoInfoHLS(accountId, eventId, videoId);
            else if (liveClassVideoQuality == LiveClassVideoQuality.URL_HD.ordinal())
                livePlayerController.getLiveStreamVideoInfoURL_HD(accountId, eventId, videoId);
            else
                livePlayerController.getLiveStreamVideoInfoURL(accountId, eventId, videoId);
        }
    }

    private void setProgress() {
        if (video_view.isRecordedLiveClass() && video_view.getDuration() > 0) {
            // This uses the same long-first mapping as the seek: at 150000 ms of 600000 ms with a
            // max of 1000, the thumb sits at 250.
            seek_bar.setProgress((int) ((long) seek_bar.getMax() * video_view.getCurrentPosition() / video_view.getDuration()));
            // Scales the buffer percentage to the bar, so 40 percent of a max of 1000 gives 400.
            seek_bar.setSecondaryProgress(video_view.getBufferPercentage() * seek_bar.getMax() / 100);
        }
    }

    /**
     * An indefinite snackbar on the screen, with an action when one is given.
     */
    private void showErrorSnackBar(int messageId, int actionId, View.OnClickListener action) {
        // The snackbar is indefinite, so it stays until hideAPIErrorMessage dismisses it or
        // another snackbar takes its place.
        errorSnackBar = CommunicationErrorMessage.make(live_player_rl, getString(messageId), Snackbar.LENGTH_INDEFINITE);
        // With no action, as in the 523 case with actionId 0, only the message shows.
        if (action != null)
            errorSnackBar.setAction(actionId, action);
        errorSnackBar.show();
    }

    @Override
    public void setControlsEnabledAndVisible(boolean showControlThenHide) {
        // The controls are enabled even when false is passed; only the show-then-fade step depends
        // on the flag.
        pause_play_iv.setEnabled(true);
        seek_bar.setEnabled(true);
        if (showControlThenHide) {
            showVideoControlUI();
            // showVideoControlUI has just queued FADE_OUT with sDefaultTimeout. Removing it leaves
            // only the DELAY_BEFORE_HIDING_CONTROL timer.
            handler.removeMessages(FADE_OUT);
            handler.sendEmptyMessageDelayed(FADE_OUT, DELAY_BEFORE_HIDING_CONTROL);
        }
    }

    @Override
    public void showVideoControlUI() {
        video_control_rl.setVisibility(View.VISIBLE);
        updatePausePlay();
        // Each SHOW_PROGRESS reposts itself, so removing the pending one first keeps a single
        // chain running.
        handler.removeMessages(SHOW_PROGRESS);
        handler.sendEmptyMessage(SHOW_PROGRESS);
        // Every call restarts the fade countdown.
        handler.removeMessages(FADE_OUT);
        handler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
    }

    @Override
    public void hideVideoControlUI() {
        video_control_rl.setVisibility(View.GONE);
        // Stops the progress ticks while the controls are hidden.
        handler.removeMessages(SHOW_PROGRESS);
    }

    @Override
    public boolean isShowingVideoControlUI() {
        return video_control_rl.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updatePausePlay() {
        pause_play_iv.setImageResource(video_view.isPlaying() ? R.mipmap.ic_pause_black_24dp : R.mipmap.ic_play_arrow_black_24dp);
    }

    @Override
    public void showProgressBarSeeking() {
        loading_progress_bar.setVisibility(View.VISIBLE);
    }

    /**
     * The controller passes true for a feed or video URL (a recording) and false for the event's
     * live stream.
     */
    @Override
    public void setLiveClassStreamURIAndPlayVideo(final String streamUri, final boolean isRecording) {
        // Posted so that the video view and the widgets change on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onBackPressed and setProgress check this flag before turning the position into
                // progress.
                video_view.setRecordedLiveClass(isRecording);
                seek_bar.setVisibility(isRecording ? View.VISIBLE : View.GONE);
                live_tv.setVisibility(isRecording ? View.GONE : View.VISIBLE);
                video_view.setVideoPath(streamUri, MILISECONDS_TO_RECONNECT);
                video_view.start();
            }
        });
    }

    /**
     * 500 and 501 retry with a doubling delay (up to five minutes) until stopped; 502 waits for
     * "again"; 523 (no video to play) closes the screen after DELAY_BEFORE_CLOSING.
     */
    @Override
    public void onErrorGetLiveStreamEventInfo(final int statusCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The spinner hides for every code. Codes other than 500, 501, 502 and 523 show
                // nothing more.
                loading_progress_bar.setVisibility(View.GONE);
                if (statusCode == 500 || statusCode == 501) {
                    showErrorSnackBar(statusCode == 500 ? R.string.no_internet : R.string.timeout, R.string.stop, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLiveClassBackoff.stop();
                        }
                    });
                    // Schedules loadLiveClassRunnable. Each reload that fails again with 500 or
                    // 501 comes back here and schedules the next try.
                    loadLiveClassBackoff.tryAgain();
                } else if (statusCode == 502) {
                    showErrorSnackBar(R.string.server_error, R.string.again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads at once, with no Backoff.
                            loadLiveClass();
                        }
                    });
                } else if (statusCode == 523) {
                    showErrorSnackBar(R.string.live_player_no_video, 0, null);
                    // onDestroy removes this delayed finish if the screen is left first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, DELAY_BEFORE_CLOSING);
                }
            }
        });
    }

    /**
     * Any answer from the server hides the connection error and resets its retry delay.
     */
    @Override
    public void hideAPIErrorMessage(int requestCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorSnackBar != null)
                    errorSnackBar.dismiss();
                // Also cancels a retry that is still waiting.
                loadLiveClassBackoff.stop();
            }
        });
    }

    /**
     * A dropped live stream is opened again by the video view (MILISECONDS_TO_RECONNECT); nothing
     * else changes with the connection.
     */
    @Override
    public void connectivityChanged(ConnectivityType connectivityType) {
    }
}
