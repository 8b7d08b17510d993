/*
 * Shows one lesson: a video player on top and the lesson's videos listed below, with download,
 * share and speed actions. onCreate reads the lesson, its row, the course and the user from the
 * intent, builds a ModuleController on the content API and loads the videos. The controller's
 * answers come back through the IModuleUI methods, posted onto the main-thread handler. Progress
 * lives in the adapter's video objects and in the lesson's progress, and is sent on pause, on
 * completion and when switching videos. Two Backoff instances retry those sends. The download and
 * connectivity receivers are registered in onCreate and unregistered in onDestroy.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.ModuleUIRecyclerViewAdapter;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.ConnectivityChangeReceiver;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.DownloadReceiver;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.IDownloadReceiver;
import br.com.cyrerex.vod.contentManagement.boundary.views.VideoControlView;
import br.com.cyrerex.vod.contentManagement.boundary.views.VideoPlayerView;
import br.com.cyrerex.vod.contentManagement.controller.IModuleController;
import br.com.cyrerex.vod.contentManagement.controller.ModuleController;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleVideoQuality;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.NetworkSettingsUI;
import br.com.cyrerex.vod.userManagement.entity.NetworkAccess;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.io.File;
import java.util.ArrayList;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * A lesson: its videos, the player and the downloads. Started for a result with the lesson, its
 * row, the course and the user (both null from the free classes); returns UPDATE_MODULE with the
 * lesson and its progress.
 */
public class ModuleUI extends AppCompatActivity implements IModuleUI, IDownloadReceiver {

    /**
     * Never null after onCreate, because a missing user is replaced by the anonymous local user.
     */
    private User user;
    /**
     * Null for free classes. onGetVideosError and the module-progress runnable both check for
     * that.
     */
    private CourseChimera course;
    private ModuleChimera module;
    /**
     * The lesson's row in the calling screen, returned unchanged by back().
     */
    private int order;
    private IModuleController moduleController;
    /**
     * Holds the video list and which row is playing. A playing position of -1 means nothing plays,
     * and several methods here return early on it.
     */
    private ModuleUIRecyclerViewAdapter moduleUIRecyclerViewAdapter;
    private VideoPlayerView videoPlayerUI;
    private VideoControlView videoControl;
    private DownloadReceiver downloadReceiver;
    private ConnectivityChangeReceiver connectivityChangeReceiver;
    /**
     * Starts as WI_FI and is replaced by connectivityChanged. Only canDownload reads it.
     */
    private ConnectivityType connectivityType = ConnectivityType.WI_FI;
    private Toolbar toolbar;
    private FrameLayout video_frame;
    private LinearLayout module_content_ll;
    private TextView download_module_tv;
    private RecyclerView recycler_view;
    private RelativeLayout alternative_layout;
    private CommunicationErrorMessage getVideosErrorMessage;
    private Handler handler;
    private Runnable showContentRunnable;
    /**
     * Both runnables read their inputs when they run, so a retry sends the current
     * videoProgressToSend and lesson progress rather than the values of the first attempt.
     */
    private Runnable addOrUpdateVideoProgressRunnable;
    private Runnable addOrUpdateModuleProgressRunnable;
    private Backoff addOrUpdateVideoProgressBackoff;
    private Backoff addOrUpdateModuleProgressBackoff;
    /**
     * The progress of the video last left, which is sent and retried.
     */
    private VideoProgressChimera videoProgressToSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_ui);

        module = (ModuleChimera) getIntent().getSerializableExtra(ITrackUI.MODULE);
        // This is 0 when the caller passes no row.
        order = getIntent().getIntExtra(ITrackUI.ORDER, 0);
        course = (CourseChimera) getIntent().getSerializableExtra(IBottomNavigationUI.COURSE);
        user = (User) getIntent().getSerializableExtra(IBottomNavigationUI.USER);
        // The free classes have no user: their videos are the anonymous user's, as
        // FreeClassesController stores and reads them.
        if (user == null) {
            user = new User();
            user.setId(LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE);
            user.setAccessToken("");
        }

        // Controller callbacks come from worker threads and are posted here.
        handler = new Handler();

        // The content API client. LivePlayerUI builds a separate one for live streams.
        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://content-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        moduleController = new ModuleController(retrofitChimera.create(APICyrerex.class),
                ((VOD) getApplication()).getLocalDatabaseController(), this);

        // Loads this lesson's videos again. It is handed to getVideosErrorMessage below.
        showContentRunnable = new Runnable() {
            @Override
            public void run() {
                moduleController.loadVideos(module, user, course);
            }
        };
        addOrUpdateVideoProgressRunnable = new Runnable() {
            @Override
            public void run() {
                moduleController.addOrUpdateVideoProgressOnRemoteServer(videoProgressToSend, user.getAccessToken());
            }
        };
        addOrUpdateModuleProgressRunnable = new Runnable() {
            @Override
            public void run() {
                // Free classes have no course, so the slug sent is null.
                moduleController.addOrUpdateModuleProgressOnRemoteServer(module.getProgress(), user.getAccessToken(),
                        module.getUrlTitle(), course != null ? course.getSlug() : null);
            }
        };

        // This must run first, because the error message below needs recycler_view.
        initUI();
        getVideosErrorMessage = new CommunicationErrorMessage(recycler_view, handler, showContentRunnable);
        addOrUpdateVideoProgressBackoff = new Backoff(handler, addOrUpdateVideoProgressRunnable);
        addOrUpdateModuleProgressBackoff = new Backoff(handler, addOrUpdateModuleProgressRunnable);

        // The service's broadcasts reach the list through this screen.
        downloadReceiver = new DownloadReceiver();
        downloadReceiver.connectToUI(this);
        // Unregistered in onDestroy. The IDownloadReceiver methods below drop broadcasts whose
        // lesson id differs.
        registerReceiver(downloadReceiver, new IntentFilter(IDownloadService.BROADCAST));

        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        connectivityChangeReceiver.connectToUI(this);
        connectivityChangeReceiver.checkConnectivityType(this);
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        showModule(module, user, course);
    }

    private void initUI() {
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through back(), so full screen is left before the screen closes.
                back();
            }
        });
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTypeface(circularStdBold);

        video_frame = (FrameLayout) findViewById(R.id.video_frame);
        module_content_ll = (LinearLayout) findViewById(R.id.module_content_ll);
        videoPlayerUI = (VideoPlayerView) findViewById(R.id.video_view);
        // The player and the controls reference each other and this screen. The controls start
        // hidden and are anchored to video_frame.
        videoControl = new VideoControlView(this);
        videoControl.setVideoPlayerUI(videoPlayerUI);
        videoControl.setModuleUI(this);
        videoControl.setAnchorView(video_frame);
        videoControl.hide();
        videoPlayerUI.setVideoControl(videoControl);
        videoPlayerUI.setModuleUI(this);
        videoPlayerUI.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The duration in milliseconds becomes seconds, the unit the progress field holds.
                saveVideoProgressInMemory(videoPlayerUI.getDuration() / 1000.0);
                // Watched is set after the save and survives the next save, since
                // saveVideoProgressInMemory keeps an existing true flag.
                moduleUIRecyclerViewAdapter.getVideoPlaying().getProgress().setWatched(true);
                // Sends at full length. sendProgress saves again and counts this video among the
                // lesson's watched ones.
                sendProgress(videoPlayerUI.getDuration() / 1000.0);
            }
        });

        download_module_tv = (TextView) findViewById(R.id.download_module_tv);
        download_module_tv.setTypeface(circularStdBold);
        download_module_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens before the list has loaded, or when canDownload refuses, which
                // shows its own dialog.
                if (moduleUIRecyclerViewAdapter.getVideos() != null && canDownload()) {
                    Intent intent = new Intent(ModuleUI.this, DownloadService.class);
                    // The whole list goes to DownloadService, tagged with the lesson id that the
                    // download broadcasts are matched on.
                    intent.putExtra(IDownloadService.ADD_DOWNLOAD_VIDEOS_CHIMERA_EXTRA, moduleUIRecyclerViewAdapter.getVideos());
                    intent.putExtra(IDownloadService.ADD_DOWNLOAD_MODULE_ID_EXTRA, module.get_id());
                    startService(intent);
                }
            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // A lesson without a discipline (a free class read back from the store) gets the
        // adapter's default colours.
        moduleUIRecyclerViewAdapter = new ModuleUIRecyclerViewAdapter(this, this,
                module.getDiscipline() != null ? module.getDiscipline() : new DisciplineChimera());
        recycler_view.setAdapter(moduleUIRecyclerViewAdapter);

        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
    }

    /**
     * Playing stops when the screen leaves, and what was watched is sent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // doPauseResume pauses and sends the progress. A video that is already paused sends
        // nothing here.
        if (videoPlayerUI.isPlaying())
            doPauseResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        downloadReceiver.disconnectFromUI(this);
        unregisterReceiver(connectivityChangeReceiver);
        connectivityChangeReceiver.disconnectFromUI(this);
        // Detaches this screen from the controller and removes the adapter's click listener.
        moduleController.setModuleUI(null);
        moduleUIRecyclerViewAdapter.setOnVideoClickListener(null);
        videoPlayerUI.stopPlayback();
        // Drops pending Backoff retries and any callbacks still posted.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void hideGetVideosErrorMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getVideosErrorMessage.hide();
            }
        });
    }

    /**
     * 500 and 501 show a message with "stop" and try again after a doubling delay (up to five
     * minutes); 502 shows the server error with "again".
     */
    @Override
    public void onGetVideosError(final int statusCode) {
        // Free classes have no course on the server; their videos come from the store alone.
        if (course == null)
            return;
        // alternative_layout, the loading view, is hidden so that the error shows in its place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                getVideosErrorMessage.show(statusCode);
            }
        });
    }

    @Override
    public void tryAgainAddOrUpdateModuleProgressWithBackoff() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Backoff instances are only touched on the handler's thread, as in the stop
                // methods below.
                addOrUpdateModuleProgressBackoff.tryAgain();
            }
        });
    }

    @Override
    public void tryAgainAddOrUpdateVideoProgressWithBackoff() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                addOrUpdateVideoProgressBackoff.tryAgain();
            }
        });
    }

    @Override
    public void stopAddOrUpdateModuleProgressOnRemoteServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                addOrUpdateModuleProgressBackoff.stop();
            }
        });
    }

    @Override
    public void stopAddOrUpdateVideoProgressOnRemoteServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                addOrUpdateVideoProgressBackoff.stop();
            }
        });
    }

    /**
     * Shows the lesson's name and loads its videos.
     */
    @Override
    public void showModule(ModuleChimera module, User user, CourseChimera course) {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(module.getName());
        // The controls carry the lesson name too, which matters in full screen, where
        // setOrientation hides the toolbar.
        videoControl.setModuleTitle(module.getName());
        moduleController.loadVideos(module, user, course);
    }

    /**
     * The controls and the playing row follow the player.
     */
    @Override
    public void updatePausePlay() {
        videoControl.updatePausePlay();
        // Redraws the playing row so its play/pause icon matches. It is skipped when nothing
        // plays.
        if (moduleUIRecyclerViewAdapter.getVideoPlayingPosition() != -1)
            moduleUIRecyclerViewAdapter.notifyItemChanged(moduleUIRecyclerViewAdapter.getVideoPlayingPosition());
    }

    @Override
    public void nextVideo() {
        // With nothing playing (-1) this gives 0, so the first video starts. On the last row it
        // equals the item count, and nothing happens.
        int next = moduleUIRecyclerViewAdapter.getVideoPlayingPosition() + 1;
        if (next < moduleUIRecyclerViewAdapter.getItemCount())
            moduleUIRecyclerViewAdapter.onClickVideo(next, moduleUIRecyclerViewAdapter.getVideos().get(next));
    }

    @Override
    public void previousVideo() {
        int previous = moduleUIRecyclerViewAdapter.getVideoPlayingPosition() - 1;
        // From the first row, or with nothing playing, this is negative and nothing happens.
        if (previous >= 0)
            moduleUIRecyclerViewAdapter.onClickVideo(previous, moduleUIRecyclerViewAdapter.getVideos().get(previous));
    }

    @Override
    public boolean videoIsPlaying() {
        return videoPlayerUI.isPlaying();
    }

    /**
     * Pausing sends what was watched.
     */
    @Override
    public void doPauseResume() {
        // Read before the toggle, because the toggle flips isPlaying.
        boolean pausing = videoPlayerUI.isPlaying();
        videoControl.doPauseResume();
        // Only a pause sends progress, at the current position in seconds.
        if (pausing)
            sendProgress(videoPlayerUI.getCurrentPosition() / 1000.0);
    }

    /**
     * Keeps the playing video's position (in seconds) and percentage in its progress.
     */
    @Override
    public void saveVideoProgressInMemory(double videoProgress) {
        if (moduleUIRecyclerViewAdapter.getVideoPlayingPosition() == -1)
            return;
        VideoChimera video = moduleUIRecyclerViewAdapter.getVideoPlaying();
        // The video's own progress is updated in place, or a new one is made the first time the
        // video is watched.
        VideoProgressChimera progress = video.getProgress() != null ? video.getProgress() : new VideoProgressChimera();
        progress.setParentContentId(video.get_id());
        progress.setUserId(String.valueOf(user.getId()));
        progress.setProgress(videoProgress);
        if (videoPlayerUI.getDuration() > 0)
            progress.setProgressPercentage((int) Math.min(100, videoProgress * 100000 / videoPlayerUI.getDuration()));
        else if (progress.getProgressPercentage() == null)
            progress.setProgressPercentage(0);
        // Turns a null watched flag into false and keeps true as true.
        progress.setWatched(progress.getWatched() != null && progress.getWatched());
        video.setProgress(progress);
    }

    /**
     * The lesson's progress: the playing video as the last watched and the number of videos
     * watched.
     */
    private void updateModuleProgressInMemory() {
        if (moduleUIRecyclerViewAdapter.getVideoPlayingPosition() == -1)
            return;
        ModuleProgressChimera moduleProgress = module.getProgress() != null ? module.getProgress() : new ModuleProgressChimera();
        moduleProgress.setParentLessonId(module.get_id());
        moduleProgress.setUserId(String.valueOf(user.getId()));
        moduleProgress.setLastWatchedVideoId(moduleUIRecyclerViewAdapter.getVideoPlaying().get_id());
        // Counts over the whole list, so a video marked watched earlier still counts. Null rows
        // and null flags do not count.
        int watchedVideos = 0;
        for (VideoChimera video : moduleUIRecyclerViewAdapter.getVideos()) {
            if (video != null && video.getProgress() != null && Boolean.TRUE.equals(video.getProgress().getWatched()))
                watchedVideos++;
        }
        moduleProgress.setWatchedVideos(watchedVideos);
        module.setProgress(moduleProgress);
    }

    /**
     * Sends the playing video's and the lesson's progress; the controller stores them once the
     * server has them. Nothing is known of a video not yet prepared.
     */
    private void sendProgress(double videoProgress) {
        // States below STATE_PREPARED have no usable position, so nothing is saved or sent.
        if (moduleUIRecyclerViewAdapter.getVideoPlayingPosition() == -1 || videoPlayerUI.getCurrentState() < IVideoPlayerUI.STATE_PREPARED)
            return;
        saveVideoProgressInMemory(videoProgress);
        updateModuleProgressInMemory();
        // This is the object the video runnable sends, now and on any retry.
        videoProgressToSend = moduleUIRecyclerViewAdapter.getVideoPlaying().getProgress();
        // A waiting retry is cancelled and its delay reset, since this send carries newer values.
        addOrUpdateVideoProgressBackoff.stop();
        addOrUpdateModuleProgressBackoff.stop();
        // Both requests start right away on the calling thread. Retries come back through the
        // tryAgain methods above.
        addOrUpdateVideoProgressRunnable.run();
        addOrUpdateModuleProgressRunnable.run();
    }

    @Override
    public void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loading view only covers an empty list, so a reload keeps videos already
                // shown visible.
                if (moduleUIRecyclerViewAdapter.getItemCount() == 0)
                    alternative_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showVideos(final ArrayList<VideoChimera> videos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alternative_layout.setVisibility(View.GONE);
                moduleUIRecyclerViewAdapter.setVideos(videos);
                moduleUIRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showProgressBarSeeking() {
        videoControl.showProgressBarSeeking();
    }

    /**
     * The playing row shows a spinner instead of play/pause while its video is being prepared.
     */
    @Override
    public boolean shouldShowVideoPlayStatus() {
        return videoPlayerUI.getCurrentState() != IVideoPlayerUI.STATE_PREPARING;
    }

    /**
     * Leaves full screen, or returns UPDATE_MODULE with the lesson, its progress and its row.
     */
    @Override
    public void back() {
        // From full screen, back only leaves full screen and the lesson stays open.
        if (videoPlayerUI.isFullScreen()) {
            videoControl.doToggleFullscreen();
            return;
        }
        // Brings the lesson's progress up to date before returning it, without sending it to the
        // server.
        updateModuleProgressInMemory();
        Intent data = new Intent();
        data.putExtra(ITrackUI.MODULE, module);
        data.putExtra(ITrackUI.ORDER, order);
        setResult(ITrackUI.UPDATE_MODULE, data);
        finish();
    }

    /**
     * Plays the tapped video from its file when downloaded, else from Kaltura. The row already
     * playing is paused or resumed by the adapter instead.
     */
    @Override
    public void playVideo(int position, VideoChimera video) {
        if (position == moduleUIRecyclerViewAdapter.getVideoPlayingPosition())
            return;
        // Sends the progress of the video being left. sendProgress does nothing if none was
        // prepared.
        sendProgress(videoPlayerUI.getCurrentPosition() / 1000.0);
        videoControl.setVideoTitle(video.getName());
        // Previous shows from the second row on, and next on every row except the last: with 5
        // rows, row 4 has no next.
        videoControl.showPreviousVideoButton(position > 0);
        videoControl.showNextVideoButton(position < moduleUIRecyclerViewAdapter.getItemCount() - 1);
        videoControl.showShareButton(true);
        // A local file path and a remote URL both go straight to setVideoPath.
        videoPlayerUI.setVideoPath(getVideoURL(video), 0);
        videoPlayerUI.start();
        videoControl.show();
    }

    /**
     * The file of a downloaded video; else Kaltura's address, MP4 or HLS as the video quality
     * setting says.
     */
    private String getVideoURL(VideoChimera video) {
        // getLocalPath is relative to the app's files directory, as it is in
        // deleteDownloadedVideo.
        if (video.getLocalPath() != null)
            return new File(getFilesDir(), video.getLocalPath()).getAbsolutePath();
        // DownloadService builds the MP4 form. HLS swaps its ending for the m3u8 one, and a URL
        // without that ending stays as it is.
        String videoURL = DownloadService.buildVideoURL(video.getKalturaVideoId());
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt(ModuleVideoQuality.MODULE_VIDEO_QUALITY,
                ModuleVideoQuality.MP4.ordinal()) == ModuleVideoQuality.HLS.ordinal())
            videoURL = videoURL.replace("/format/url/protocol/https/a.mp4", "/format/applehttp/protocol/https/a.m3u8");
        return videoURL;
    }

    /**
     * Deletes the file of a downloaded video.
     */
    static void deleteDownloadedVideo(Context context, VideoChimera video) {
        // The path is resolved the same way getVideoURL resolves it.
        new File(context.getFilesDir(), video.getLocalPath()).delete();
    }

    /**
     * Offers to download the video, to cancel its download or to delete its file.
     */
    @Override
    public void moreOnVideo(final int position, final VideoChimera video) {
        // A file takes precedence over a download in progress, and any progress above 0 counts as
        // downloading.
        final boolean downloaded = video.getLocalPath() != null;
        final boolean downloading = video.getDownloadProgress() > 0;
        // The dialog offers a single option, chosen from that state.
        String[] options = {getString(downloaded ? R.string.module_ui_delete_video
                : downloading ? R.string.module_ui_cancel_download : R.string.module_ui_download_video)};
        new AlertDialog.Builder(this).setTitle(video.getName()).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleting removes the file first, then the stored record, then the row's
                // downloaded state.
                if (downloaded) {
                    deleteDownloadedVideo(ModuleUI.this, video);
                    moduleController.updateDeletedVideoOnMemoryAndLocalDatabase(position, video.get_id());
                    moduleUIRecyclerViewAdapter.updateDeletedVideoInMemoryAndRefreshUI(position);
                } else if (downloading || canDownload()) {
                    // Adding a video being downloaded again cancels it.
                    Intent intent = new Intent(ModuleUI.this, DownloadService.class);
                    intent.putExtra(IDownloadService.ADD_DOWNLOAD_VIDEO_CHIMERA_EXTRA, video);
                    intent.putExtra(IDownloadService.ADD_DOWNLOAD_POSITION_EXTRA, position);
                    intent.putExtra(IDownloadService.ADD_DOWNLOAD_MODULE_ID_EXTRA, module.get_id());
                    startService(intent);
                }
            }
        }).show();
    }

    /**
     * The network setting decides: disconnected, mobile data with "Wi-Fi only", or "never"
     * refuses the download with a dialog.
     */
    private boolean canDownload() {
        // The default setting is Wi-Fi only.
        int videoDownloadNetworkAccess = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(NetworkSettingsUI.VIDEO_DOWNLOAD_NETWORK_ACCESS, NetworkAccess.WIFI.ordinal());
        // Checks run in order. With no connection, the disconnected dialog shows whatever the
        // setting. Mobile data under the Wi-Fi-only setting, and the never setting, each get their
        // own dialog.
        if (connectivityType == ConnectivityType.DISCONNECTED)
            showDialog(getString(R.string.module_ui_disconnected), getString(R.string.module_ui_connect_please_download));
        else if (videoDownloadNetworkAccess == NetworkAccess.WIFI.ordinal() && connectivityType == ConnectivityType.MOBILE)
            showDialog(getString(R.string.module_ui_using_cel_data), getString(R.string.module_ui_video_download_only_wifi));
        else if (videoDownloadNetworkAccess == NetworkAccess.NEVER.ordinal())
            showDialog(getString(R.string.module_ui_download_to_be_initiated), getString(R.string.module_ui_video_download_prohibited));
        else
            return true;
        return false;
    }

    @Override
    public void shareVideoPlaying() {
        if (moduleUIRecyclerViewAdapter.getVideoPlayingPosition() == -1)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.module_ui_share_video,
                moduleUIRecyclerViewAdapter.getVideoPlaying().getName(), module.getName()));
        startActivity(Intent.createChooser(intent, getString(R.string.video_control_share)));
    }

    /**
     * Full screen: the video alone, in landscape.
     */
    @Override
    public void setOrientation(int mode) {
        // fullScreen is read from the player, not from the mode passed in.
        setRequestedOrientation(mode);
        boolean fullScreen = videoPlayerUI.isFullScreen();
        toolbar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        module_content_ll.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        // Full screen fills the parent; otherwise the frame returns to the fixed
        // video_frame_height.
        video_frame.getLayoutParams().height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(R.dimen.video_frame_height);
        // requestLayout applies the changed height.
        video_frame.requestLayout();
    }

    @Override
    public void showVideoSpeedOptions() {
        final String[] speeds = {"0.5x", "1x", "1.5x", "2x"};
        new AlertDialog.Builder(this).setTitle(R.string.video_speed).setItems(speeds, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "1.5x" becomes 1.5f once the x is removed.
                videoPlayerUI.setVideoSpeed(Float.parseFloat(speeds[which].replace("x", "")));
                videoControl.setVideoSpeedLabel(speeds[which]);
            }
        }).show();
    }

    /**
     * Kept for the download check.
     */
    @Override
    public void connectivityChanged(ConnectivityType connectivityType) {
        this.connectivityType = connectivityType;
    }

    /* Download broadcasts, handed on by DownloadReceiver: only this lesson's are shown. */

    @Override
    public void refreshUIDownloadProgress(int position, Integer progress, ArrayList<String> queuedVideosIds, String videoId, String downloadModuleId) {
        if (module.get_id().equals(downloadModuleId)) {
            // The queue is set before the row's progress, so the row draws with both.
            moduleUIRecyclerViewAdapter.setVideosQueuedForDownload(queuedVideosIds);
            moduleUIRecyclerViewAdapter.refreshUIDownloadProgress(position, progress, videoId);
        }
    }

    @Override
    public void warnUserAboutInsufficientDiskSpace() {
        showMessage(getString(R.string.module_ui_insufficient_disk_space));
    }

    @Override
    public void finishedDownloadingVideoWithSuccess(int position, String videoId, String videoFileName, String downloadModuleId) {
        if (module.get_id().equals(downloadModuleId))
            moduleUIRecyclerViewAdapter.updateDownloadedVideoInMemoryAndRefreshUI(position, videoFileName);
    }

    @Override
    public void finishedDownloadingVideoWithFailure(int position, String videoFileName, String videoId, String downloadModuleId) {
        if (module.get_id().equals(downloadModuleId)) {
            moduleUIRecyclerViewAdapter.removeVideo(videoId);
            showMessage(getString(R.string.download_failed));
        }
    }

    @Override
    public void removeDownload(String videoId, String downloadModuleId, int position) {
        if (module.get_id().equals(downloadModuleId))
            moduleUIRecyclerViewAdapter.removeVideo(videoId);
    }

    @Override
    public void showDialog(String title, String message) {
        // A dialog whose only button is OK, which just closes it.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showMessage(String message) {
        CommunicationErrorMessage.make(recycler_view, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void hasStartedDownloadingModule(String moduleId) {
        // The lesson button reads "downloading" while this lesson's download runs, and its normal
        // label once the download finishes.
        if (module.get_id().equals(moduleId))
            download_module_tv.setText(R.string.downloading);
    }

    @Override
    public void hasFinishedDownloadingModule(String moduleId) {
        if (module.get_id().equals(moduleId))
            download_module_tv.setText(R.string.module_ui_download_lesson);
    }
}
