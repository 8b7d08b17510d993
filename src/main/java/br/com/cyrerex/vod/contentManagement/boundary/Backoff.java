package br.com.cyrerex.vod.contentManagement.boundary;

import android.os.Handler;

/**
 * Runs a request again after a delay that doubles with each failure, up to five minutes, until it
 * is stopped.
 */
class Backoff {

    private static final int FIRST_DELAY = 1000;
    private static final int MAX_DELAY = 5 * 60 * 1000;

    private final Handler handler;
    private final Runnable request;
    private int delay = FIRST_DELAY;

    Backoff(Handler handler, Runnable request) {
        this.handler = handler;
        this.request = request;
    }

    /**
     * Schedules the request after twice the last delay.
     */
    void tryAgain() {
        delay = Math.min(delay * 2, MAX_DELAY);
        handler.removeCallbacks(request);
        handler.postDelayed(request, delay);
    }

    /**
     * Cancels a scheduled retry; the next failure starts from the first delay again.
     */
    void stop() {
        delay = FIRST_DELAY;
        handler.removeCallbacks(request);
    }
}
