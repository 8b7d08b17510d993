/*
 * Receives GCM push messages and turns them into system notifications that open
 * BottomNavigationUI. onCreate loads the logged-in user from the local database once.
 * onMessageReceived drops every message when no user was loaded, reads title, body, messageType
 * and segment from the data bundle, and picks a notification id and a type-specific extra from the
 * message type. sendNotification then packs those values into intent extras and posts the
 * notification under that id.
 */
package br.com.cyrerex.vod.gcmManagement.boundary;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.boundary.BottomNavigationUI;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMListenerService extends GcmListenerService  {

    /**
     * Message type values compared case-insensitively with the messageType field;
     * onMessageReceived sets an id or extra only for general, recommendation, live class and news.
     */
    public final static String RECOMMENDATION = "recommendation";
    public final static String GENERAL = "general";
    public final static String LIVE_CLASS_NOTIFICATION = "live_class_notification";
    public final static String TODAY_CLASS_NOTIFICATION = "today_class_notification";
    public final static String NEWS_NOTIFICATION = "news";
    public final static String FREE_CLASS_NOTIFICATION = "free_class_notification";

    /**
     * Each id serves both as the PendingIntent request code and as the notification id, so a new
     * message of one type replaces the notification already shown for that type.
     */
    private final static int GENERAL_ID = 1;
    private final static int RECOMMENDATION_ID = 2;
    public final static int LIVE_CLASS_NOTIFICATION_ID = 3;
    public final static int TODAY_CLASS_NOTIFICATION_ID = 4;
    public final static int NEWS_NOTIFICATION_ID = 5;
    public final static int FREE_CLASS_NOTIFICATION_ID = 8;

    /**
     * Read only in onCreate; it stays null when the database controller or logged user is missing,
     * and then every message is ignored for the life of this service instance.
     */
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        LocalDatabase localDatabase = ((VOD) getApplication()).getLocalDatabaseController();
        if (localDatabase != null) {
            this.user = localDatabase.getLoggedUser();
        }
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Stays 0 for a non-empty messageType not matched below, and the notification is still
        // posted, under id 0.
        int notificationID = 0;
        String contentData = null;
        String liveClassId = null;
        String url = null;
        User user = this.user;
        // Any exception is swallowed and nothing is shown.
        try {
            if (user != null) {
                String title = data.getString("title");
                String message = data.getString("body");
                String messageType = data.getString("messageType");
                String segment = data.getString("segment");

                // A null or empty messageType ends handling without any notification.
                if (messageType != null && messageType.length() > 0) {
                    if (messageType.equalsIgnoreCase(GENERAL)) {
                        notificationID = GENERAL_ID;
                    } else if (messageType.equalsIgnoreCase(RECOMMENDATION)) {
                        notificationID = RECOMMENDATION_ID;
                        contentData = data.getString("contentData");
                    } else if (messageType.equalsIgnoreCase(LIVE_CLASS_NOTIFICATION)) {
                        notificationID = LIVE_CLASS_NOTIFICATION_ID;
                        liveClassId = data.getString("live_class");
                    }
                    else if (messageType.equalsIgnoreCase(NEWS_NOTIFICATION)) {
                        notificationID = NEWS_NOTIFICATION_ID;
                        url = data.getString("url");
                    }
                    // Extras that do not apply to the type stay null and are skipped by
                    // sendNotification.
                    sendNotification(segment, messageType, title, message, contentData, liveClassId, url, notificationID);
                }

            }
        } catch (Exception ex) {}
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotification(String segment, String messageType, String title, String message, String contentData, String liveClassId, String url,
                                  int notificationID) {
        Intent intent = new Intent(this, BottomNavigationUI.class);
        // On the path from onMessageReceived messageType is never null, so the bundle is always
        // attached; alarm_id carries the live class id and gt_segment the segment.
        if (messageType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("messageType", messageType);
            if (segment != null) {
                bundle.putString("gt_segment", segment);
            }
            if (contentData != null) {
                bundle.putString("contentData", contentData);
            }
            if (liveClassId != null) {
                bundle.putString("alarm_id", liveClassId);
            }
            if (url != null) {
                bundle.putString("url", url);
            }
            if (title != null) {
                bundle.putString("title", title);
            }
            intent.putExtras(bundle);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so an older notification of the same id opens with the latest data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // A missing title falls back to the app name.
        String contentTitle = title != null ? title : getString(R.string.app_name);

        // Auto-cancel removes the notification once tapped; default sound and maximum priority
        // make it stand out.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.status_bar)
                .setContentTitle(contentTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationID, notificationBuilder.build());
    }

}
