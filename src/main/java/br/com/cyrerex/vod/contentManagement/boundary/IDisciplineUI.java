package br.com.cyrerex.vod.contentManagement.boundary;

import android.view.View;

import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;

import java.util.ArrayList;

public interface IDisciplineUI {

    /**
     * The key text is "track", not "topic", so a reader using the literal string must use "track".
     */
    public static final String TOPIC = "track";

    /**
     * Request codes for opening a track and for returning from tracks.
     */
    public static final int OPEN_TRACK = 200;
    public static final int BACK_FROM_TRACKS = 202;

    /**
     * Show animated loading.
     */
    public void showLoading();

    /**
     * Show topics.
     * @param trackChimeras  Topics to show
     */
    public void showTopics(ArrayList<Object> trackChimeras);

    /**
     * Listener for showing the topic
     * @param trackChimera  topic to show
     * @param imageView   image view with the topic image for the context transition
     */
    public void showTopic(TopicChimera trackChimera, View imageView);

    /**
     * Called when there's an error with the API
     * @param statusCode error to be shown
     */
    public void onGetTopicsError(int statusCode);

    /**
     * Hide error message when the error is resolved when doing a REST call to the API.
     */
    public void hideGetTopicsErrorMessage();

}
