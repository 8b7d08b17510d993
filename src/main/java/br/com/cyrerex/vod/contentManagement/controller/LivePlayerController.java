/*
 * Fetches live stream details from the API in the background and hands the player UI either a
 * streaming URL to play or a numeric error code. Each of the six fetch methods enqueues a Retrofit
 * call. Its onResponse first asks the UI to hide message 522, then checks the response and picks
 * one URL: the HLS m3u8 URL, the progressive HD URL or the progressive URL. It reports 523 when no
 * usable URL is found and 502 when the response is unsuccessful or empty. Network failures go
 * through sendMessageToUI, which turns the exception text into 500, 501 or 502. The UI reference
 * is mutable shared state and is null-checked before each use, while progress updates are written
 * to the local database on a separate thread.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.ILivePlayerUI;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveStreamEventInfo;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * LivePlayerController
 * <p/>
 * Class used for interacting with LivePlayer.
 */

public class LivePlayerController implements ILivePlayerController {

    private APICyrerex apiCyrerex;
    /**
     * Each callback reads this field when it runs, not when the request is enqueued. Replacing it
     * through setLivePlayerUI therefore sends results of requests already in flight to the new UI,
     * and setting it to null makes them drop their results silently.
     */
    private ILivePlayerUI livePlayerUI;
    private LocalDatabase localDatabase;


    /**
     * Stores the three collaborators as given. None of them is checked for null here, so a null
     * apiCyrerex or localDatabase fails only when a fetch or progress update is first used.
     */
    public LivePlayerController(ILivePlayerUI livePlayerUI, APICyrerex apiCyrerex, LocalDatabase localDatabase) {
        this.apiCyrerex = apiCyrerex;
        this.livePlayerUI = livePlayerUI;
        this.localDatabase = localDatabase;
    }


    /**
     * Swaps the UI that receives pending and future results. Passing null is allowed, because
     * every callback checks for null before calling the UI.
     */
    @Override
    public void setLivePlayerUI(ILivePlayerUI livePlayerUI) {
        this.livePlayerUI = livePlayerUI;
    }

    /**
     * Gets the HLS url of a live stream video from the API and plays it.
     *
     * @param accountId account id
     * @param eventId   live stream event id
     * @param videoId   video id
     */

    @Override
    public void getLiveStreamVideoInfoHLS(String accountId, String eventId, String videoId) {
        // Returns immediately. Playback or an error report happens later in one of the two
        // callbacks.
        apiCyrerex.getLiveStreamVideoInfo(accountId, eventId, videoId).enqueue(new Callback<LiveStreamEventInfo>() {
            @Override
            public void onResponse(Response<LiveStreamEventInfo> response, Retrofit retrofit) {

                // Reaching onResponse means the server answered, so the 522 message is hidden
                // first. That is the code every onFailure in this class passes to sendMessageToUI.
                // The UI still gets its real result below.
                if (livePlayerUI != null)
                    livePlayerUI.hideAPIErrorMessage(522);

                // Retrofit's isSuccess is true only for 2xx status codes. A non-2xx status or an
                // empty body reports 502 instead of trying to read a URL.
                if (response != null && response.isSuccess() && response.body() != null) {

                    LiveStreamEventInfo liveStreamEventInfo = response.body();

                    // Only null is rejected here, unlike the event-info methods, which also reject
                    // empty strings. An empty URL would reach the player as is.
                    if (liveStreamEventInfo.getSecure_m3u8_url() != null) {

                        String streamingUrl = liveStreamEventInfo.getSecure_m3u8_url();

                        // The three video-info methods pass true for the second argument. The
                        // event-info methods pass false for a stream_info URL and true for a feed
                        // URL.
                        if (livePlayerUI != null)
                            livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, true);

                    } else {

                        if (livePlayerUI != null)
                            livePlayerUI.onErrorGetLiveStreamEventInfo(523);

                    }

                } else {
                    if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(502);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                sendMessageToUI(t, 522);
            }
        });
    }


    /**
     * Same flow as getLiveStreamVideoInfoHLS, but it plays secure_progressive_url_hd. It reports
     * 523 when that field is null.
     */
    @Override
    public void getLiveStreamVideoInfoURL_HD(String accountId, String eventId, String videoId) {
        apiCyrerex.getLiveStreamVideoInfo(accountId, eventId, videoId).enqueue(new Callback<LiveStreamEventInfo>() {
            @Override
            public void onResponse(Response<LiveStreamEventInfo> response, Retrofit retrofit) {

                if (livePlayerUI != null)
                    livePlayerUI.hideAPIErrorMessage(522);

                if (response != null && response.isSuccess() && response.body() != null) {

                    LiveStreamEventInfo liveStreamEventInfo = response.body();
                    String streamingUrl;

                    if (liveStreamEventInfo.getSecure_progressive_url_hd() != null) {

                        streamingUrl = liveStreamEventInfo.getSecure_progressive_url_hd();

                        if (livePlayerUI != null)
                            livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, true);

                    } else {

                        if (livePlayerUI != null)
                            livePlayerUI.onErrorGetLiveStreamEventInfo(523);

                    }

                } else {
                    if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(502);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                sendMessageToUI(t, 522);
            }
        });
    }

    /**
     * Same flow as getLiveStreamVideoInfoHLS, but it plays secure_progressive_url. It reports 523
     * when that field is null.
     */
    @Override
    public void getLiveStreamVideoInfoURL(String accountId, String eventId, String videoId) {
        apiCyrerex.getLiveStreamVideoInfo(accountId, eventId, videoId).enqueue(new Callback<LiveStreamEventInfo>() {
            @Override
            public void onResponse(Response<LiveStreamEventInfo> response, Retrofit retrofit) {

                if (livePlayerUI != null)
                    livePlayerUI.hideAPIErrorMessage(522);

                if (response != null && response.isSuccess() && response.body() != null) {

                    LiveStreamEventInfo liveStreamEventInfo = response.body();

                    if (liveStreamEventInfo.getSecure_progressive_url() != null) {

                        String streamingUrl = liveStreamEventInfo.getSecure_progressive_url();

                        if (livePlayerUI != null)
                            livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, true);

                    } else {

                        if (livePlayerUI != null)
                            livePlayerUI.onErrorGetLiveStreamEventInfo(523);

                    }

                } else {
                    if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(502);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                sendMessageToUI(t, 522);
            }
        });
    }

    @Override
    public void updateLiveClassProgressOnLocalDatabase(final LiveClassChimera liveClass) {
        // Runs the database write on a new thread so the caller does not wait. The method returns
        // before the write finishes. Each call starts its own thread, so two quick calls can run
        // at once and finish in either order.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                localDatabase.updateLiveClassProgressOnLocalDatabase(liveClass);
            }
        });
        t.start();
    }

    /**
     * Gets the live stream event info from the API and plays its HLS url.
     *
     * @param accountId account id
     * @param eventId   live stream event id
     */

    @Override
    public void getLiveStreamEventInfoHLS(String accountId, String eventId) {
        // Looks for a URL in two places, in order: stream_info, then the first item of feed.
        // Because of the else-if, a present stream_info with an empty URL reports 523 without ever
        // consulting feed.
        apiCyrerex.getLiveStreamEventInfo(accountId, eventId).enqueue(new Callback<LiveStreamEventInfo>() {
            @Override
            public void onResponse(Response<LiveStreamEventInfo> response, Retrofit retrofit) {

                if (livePlayerUI != null)
                    livePlayerUI.hideAPIErrorMessage(522);

                if (response != null && response.isSuccess() && response.body() != null) {

                    LiveStreamEventInfo liveStreamEventInfo = response.body();

                    if (liveStreamEventInfo.getStream_info() != null) {

                        String streamingUrl = null;

                        // The URL must be non-null and non-empty. For example, an empty string
                        // leaves streamingUrl null, which leads to error 523.
                        if (liveStreamEventInfo.getStream_info().getSecure_m3u8_url() != null && liveStreamEventInfo.getStream_info().getSecure_m3u8_url().length() > 0)
                            streamingUrl = liveStreamEventInfo.getStream_info().getSecure_m3u8_url();

                        // A URL found under stream_info is played with false. A URL found in the
                        // feed is played with true.
                        if (streamingUrl != null) {

                            // Start the video from live stream url!
                            if (livePlayerUI != null)
                                livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, false);

                        } else {
                            if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                        }

                    } else if (liveStreamEventInfo.getFeed() != null) {

                        String streamingUrl = null;

                        // Each link of the chain is guarded: the list must be non-null and
                        // non-empty, and its first element non-null. Only element 0 is consulted,
                        // so later feed items are ignored even when the first lacks a URL.
                        if (liveStreamEventInfo.getFeed().getData() != null && liveStreamEventInfo.getFeed().getData().size() > 0 && liveStreamEventInfo.getFeed().getData().get(0) != null) {
                            // The first item's nested data must exist and carry a non-empty m3u8
                            // URL. Otherwise streamingUrl stays null and 523 is reported.
                            if (liveStreamEventInfo.getFeed().getData().get(0).getData() != null && liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_m3u8_url() != null && liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_m3u8_url().length() > 0) {
                                streamingUrl = liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_m3u8_url();
                            }
                        }

                        if (streamingUrl != null) {

                            // Start the video from live stream url!
                            if (livePlayerUI != null)
                                livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, true);

                        } else {
                            if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                        }

                    } else {
                        // The body has neither stream_info nor feed, so there is no source for a
                        // URL.
                        if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                    }
                } else {
                    if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(502);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                sendMessageToUI(t, 522);
            }
        });
    }

    /**
     * Same structure as getLiveStreamEventInfoHLS. Only the feed branch reads the HD progressive
     * URL.
     */
    @Override
    public void getLiveStreamEventInfoURL_HD(String accountId, String eventId) {
        apiCyrerex.getLiveStreamEventInfo(accountId, eventId).enqueue(new Callback<LiveStreamEventInfo>() {
            @Override
            public void onResponse(Response<LiveStreamEventInfo> response, Retrofit retrofit) {

                if (livePlayerUI != null) livePlayerUI.hideAPIErrorMessage(522);

                if (response != null && response.isSuccess() && response.body() != null) {

                    LiveStreamEventInfo liveStreamEventInfo = response.body();

                    if (liveStreamEventInfo.getStream_info() != null) {

                        String streamingUrl = null;

                        // In this branch the stream_info m3u8 URL is used, the same as in the HLS
                        // method.
                        if (liveStreamEventInfo.getStream_info().getSecure_m3u8_url() != null && liveStreamEventInfo.getStream_info().getSecure_m3u8_url().length() > 0)
                            streamingUrl = liveStreamEventInfo.getStream_info().getSecure_m3u8_url();

                        if (streamingUrl != null) {

                            // Start the video from live stream url!
                            if (livePlayerUI != null)
                                livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, false);

                        } else {
                            if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                        }

                    } else if (liveStreamEventInfo.getFeed() != null) {

                        String streamingUrl = null;

                        if (liveStreamEventInfo.getFeed().getData() != null && liveStreamEventInfo.getFeed().getData().size() > 0 && liveStreamEventInfo.getFeed().getData().get(0) != null) {
                            // Takes secure_progressive_url_hd from the first feed item, which must
                            // be non-null and non-empty.
                            if (liveStreamEventInfo.getFeed().getData().get(0).getData() != null && liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_progressive_url_hd() != null && liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_progressive_url_hd().length() > 0) {
                                streamingUrl = liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_progressive_url_hd();
                            }
                        }

                        if (streamingUrl != null) {

                            // Start the video from live stream url!
                            if (livePlayerUI != null)
                                livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, true);

                        } else {
                            if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                        }

                    } else {
                        if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                    }
                } else {
                    if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(502);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                sendMessageToUI(t, 522);
            }
        });
    }

    /**
     * Same structure as getLiveStreamEventInfoHLS. The feed branch reads the plain progressive
     * URL.
     */
    @Override
    public void getLiveStreamEventInfoURL(String accountId, String eventId) {
        apiCyrerex.getLiveStreamEventInfo(accountId, eventId).enqueue(new Callback<LiveStreamEventInfo>() {
            @Override
            public void onResponse(Response<LiveStreamEventInfo> response, Retrofit retrofit) {

                if (livePlayerUI != null) livePlayerUI.hideAPIErrorMessage(522);

                if (response != null && response.isSuccess() && response.body() != null) {

                    LiveStreamEventInfo liveStreamEventInfo = response.body();

                    if (liveStreamEventInfo.getStream_info() != null) {

                        String streamingUrl = null;

                        // As in the other event methods, stream_info supplies its m3u8 URL here.
                        if (liveStreamEventInfo.getStream_info().getSecure_m3u8_url() != null && liveStreamEventInfo.getStream_info().getSecure_m3u8_url().length() > 0)
                            streamingUrl = liveStreamEventInfo.getStream_info().getSecure_m3u8_url();

                        if (streamingUrl != null) {

                            // Start the video from live stream url!
                            if (livePlayerUI != null)
                                livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, false);

                        } else {
                            if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                        }

                    } else if (liveStreamEventInfo.getFeed() != null) {

                        String streamingUrl = null;

                        if (liveStreamEventInfo.getFeed().getData() != null && liveStreamEventInfo.getFeed().getData().size() > 0 && liveStreamEventInfo.getFeed().getData().get(0) != null) {
                            // Takes secure_progressive_url from the first feed item, which must be
                            // non-null and non-empty.
                            if (liveStreamEventInfo.getFeed().getData().get(0).getData() != null && liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_progressive_url() != null && liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_progressive_url().length() > 0) {
                                streamingUrl = liveStreamEventInfo.getFeed().getData().get(0).getData().getSecure_progressive_url();
                            }
                        }

                        if (streamingUrl != null) {

                            // Start the video from live stream url!
                            if (livePlayerUI != null)
                                livePlayerUI.setLiveClassStreamURIAndPlayVideo(streamingUrl, true);

                        } else {
                            if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                        }

                    } else {
                        if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(523);
                    }
                } else {
                    if (livePlayerUI != null) livePlayerUI.onErrorGetLiveStreamEventInfo(502);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                sendMessageToUI(t, 522);
            }
        });
    }

    /**
     * Turns a failed request into a UI error code, and only when errorCode is 522, the value every
     * caller in this class passes. Any other errorCode produces no UI call at all. The checks run
     * in order and the first match wins: timeout words in the message give 501, an unknown host
     * gives 500, and a connect failure, a JSON parse error, anything else or a null throwable
     * gives 502.
     */
    public void sendMessageToUI(Throwable t, int errorCode) {

        if (t != null) {

            // Throwable.toString starts with the class name, so checks on this string can match by
            // exception type, such as JsonSyntaxException. The message checks alone could not do
            // that.
            String tString = null;

            if (t.toString() != null) {
                tString = t.toString();
            }

            String message = null;

            if (t.getMessage() != null)
                message = t.getMessage();

            // The contains checks are case-sensitive. For example, a message such as "connect
            // timeout" gives 501, while a message with "Timeout" in capitals can still be caught
            // by the later SocketTimeout check on the class name.
            if (message != null && (message.contains("timeout") || message.contains("ETIMEDOUT"))) {

                // Both conditions must hold: the caller's code must be 522 and a UI must be
                // attached.
                if (errorCode == 522) if (livePlayerUI != null)
                    livePlayerUI.onErrorGetLiveStreamEventInfo(501);

            } else if (message != null && message.contains("Unable to resolve host")) {

                if (errorCode == 522) if (livePlayerUI != null)
                    livePlayerUI.onErrorGetLiveStreamEventInfo(500);

            } else if (message != null && message.contains("Failed to connect")) {

                if (errorCode == 522) if (livePlayerUI != null)
                    livePlayerUI.onErrorGetLiveStreamEventInfo(502);

            } else if (tString != null && tString.contains("JsonSyntaxException")) {

                if (errorCode == 522) if (livePlayerUI != null)
                    livePlayerUI.onErrorGetLiveStreamEventInfo(502);

            } else if (tString != null && tString.contains("SocketTimeout")) {

                if (errorCode == 522) if (livePlayerUI != null)
                    livePlayerUI.onErrorGetLiveStreamEventInfo(501);

            } else {

                if (errorCode == 522) if (livePlayerUI != null)
                    livePlayerUI.onErrorGetLiveStreamEventInfo(502);

            }

        } else {
            // A null throwable also maps to 502, so the UI still gets an error when there is no
            // exception to inspect.
            if (errorCode == 522) if (livePlayerUI != null)
                livePlayerUI.onErrorGetLiveStreamEventInfo(502);
        }

    }

}
