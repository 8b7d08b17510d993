package br.com.cyrerex.vod.contentManagement.boundary;

import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

/**
 * A screen's message for a failed server request: 500 (no connection) and 501 (timeout) try the
 * request again after a doubling delay until "stop"; 502 (server error) waits for "again". The
 * first answer after an error replaces the message with "done". Called on the main thread.
 */
class CommunicationErrorMessage {

    private final View anchor;
    private final Runnable request;
    private final Backoff backoff;
    private Snackbar snackbar;

    CommunicationErrorMessage(View anchor, Handler handler, Runnable request) {
        this.anchor = anchor;
        this.request = request;
        this.backoff = new Backoff(handler, request);
    }

    void show(int statusCode) {
        if (statusCode == 500 || statusCode == 501) {
            if (snackbar == null || !snackbar.isShown()) {
                snackbar = make(anchor, anchor.getContext().getString(statusCode == 500 ? R.string.no_internet : R.string.timeout),
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.stop, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backoff.stop();
                    }
                });
                snackbar.show();
            }
            backoff.tryAgain();
        } else if (statusCode == 502) {
            backoff.stop();
            snackbar = make(anchor, anchor.getContext().getString(R.string.server_error), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request.run();
                        }
                    });
            snackbar.show();
        }
    }

    void hide() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            make(anchor, anchor.getContext().getString(R.string.done), Snackbar.LENGTH_SHORT).show();
        }
        snackbar = null;
        backoff.stop();
    }

    /**
     * A snackbar in the app's colours: white text on translucent black.
     */
    static Snackbar make(View anchor, String message, int duration) {
        Snackbar snackbar = Snackbar.make(anchor, message, duration);
        snackbar.getView().setBackgroundColor(anchor.getResources().getColor(R.color.black_transparent_snackbar));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        return snackbar;
    }
}
