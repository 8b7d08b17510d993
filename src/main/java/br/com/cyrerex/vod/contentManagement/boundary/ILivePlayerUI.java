package br.com.cyrerex.vod.contentManagement.boundary;

/**
 * Extends the connectivity callback, so every player screen must also handle connectivity changes.
 */
public interface ILivePlayerUI extends ICheckConnectivityTypeUI {

    // Extras
    public static final String COURSE_SLUG = "COURSE_SLUG";
    public static final String LIVE_CLASS = "LIVE_CLASS";

    // Handler constants
    public static final long DELAY_BEFORE_CLOSING = 3000;
    /**
     * Delays used with the player's handler, in the same unit the handler expects.
     */
    public static final long DELAY_BEFORE_HIDING_CONTROL = 8000;

    // Request codes
    public static final int OPEN_LIVE_CLASS = 19800;
    /**
     * Request codes for opening and for updating a live class.
     */
    public static final int UPDATE_LIVE_CLASS = 19900;

    // Handler messages
    public static final int FADE_OUT = 1;
    /**
     * Message "what" values for the player's handler. They must stay distinct, or one message will
     * be handled as the other.
     */
    public static final int SHOW_PROGRESS = 2;

    public static final int sDefaultTimeout = 3000;
    /**
     * Domains as CharSequence, a form that String.contains accepts for matching against a stream
     * URI.
     */
    public static final CharSequence LIVESTREAM_DOMAIN = "livestream.com";
    public static final CharSequence YOUTUBE_DOMAIN = "youtube.com";


    /**
     * Set the video controls enabled and visible.
     */
    void setControlsEnabledAndVisible(boolean showControlThenHide);

    /**
     * Show video control UI
     */
    void showVideoControlUI();

    /**
     * Hide video control UI
     */
    void hideVideoControlUI();

    /**
     * @return if showing video control UI
     */
    boolean isShowingVideoControlUI();

    /***
     * Set the displayed play/pause icon:
     * -- pause icon when the video is playing
     * -- play icon when the video is paused
     */
    void updatePausePlay();

    /**
     * Display the progress bar while seeking/loading
     */
    void showProgressBarSeeking();

    /**
     * Set the stream URI and play the video.
     * @param streamUri  uri of the liveStream/playback
     * @param isRecording whether the stream is a recording
     */
    public void setLiveClassStreamURIAndPlayVideo(String streamUri, boolean isRecording);


    /**
     * Error when calling the provider API to get the LiveStreamEventInfo
     *
     * @param statusCode  Error code message
     */
    public void onErrorGetLiveStreamEventInfo(int statusCode);

    /**
     * Hide the API error message.
     */
    public void hideAPIErrorMessage(int requestCode);

}
