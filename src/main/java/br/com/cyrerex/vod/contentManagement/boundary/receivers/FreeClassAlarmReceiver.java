/*
 * Turns a scheduled free-class broadcast into a system notification that opens FreeClassesUI.
 * onReceive reads the discipline slug, class name and class id, and only when all three are
 * present calls sendNotification. That method builds the tap intent, wraps it in a PendingIntent
 * and posts the notification under GCMListenerService.FREE_CLASS_NOTIFICATION_ID. Any exception
 * along the way is caught and the broadcast is ignored.
 */
package br.com.cyrerex.vod.contentManagement.boundary.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.FreeClassesUI;
import br.com.cyrerex.vod.contentManagement.entity.TeacherRewardEnum;
import br.com.cyrerex.vod.gcmManagement.boundary.GCMListenerService;

public class FreeClassAlarmReceiver extends BroadcastReceiver {

    /**
     * Extra keys the alarm sender must use; onReceive reads exactly these three.
     */
    public static final String FREE_CLASS_DISCIPLINE_SLUG = "FREE_CLASS_DISCIPLINE_SLUG";
    public static final String FREE_CLASS_NAME = "FREE_CLASS_NAME";
    public static final String FREE_CLASS_ID = "FREE_CLASS_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            try {
                String slug = intent.getStringExtra(FREE_CLASS_DISCIPLINE_SLUG);
                String name = intent.getStringExtra(FREE_CLASS_NAME);
                String id = intent.getStringExtra(FREE_CLASS_ID);
                // If any of the three extras is missing, nothing is shown.
                if (slug != null && name != null && id != null) {
                    sendNotification(context, "free_class_notification", context.getResources().getString(R.string.free_class_alarm_title), name, id, GCMListenerService.FREE_CLASS_NOTIFICATION_ID, slug);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * messageType and id reach FreeClassesUI as extras; discipline selects the large image, and
     * name is used as content text and summary.
     */
    private void sendNotification(Context context, String messageType, String title, String name, String id, int notificationID, String discipline) {

        Intent intent = new Intent(context, FreeClassesUI.class);

        if (messageType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("messageType", messageType);
            if (id != null) bundle.putString("FREE_CLASS_ID", id);
            intent.putExtras(bundle);
        }

        // Request code and notification id are the same constant, so FLAG_UPDATE_CURRENT lets a
        // later alarm replace the extras of the earlier pending intent, and notify with that id
        // replaces the earlier notification instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationID /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (title == null) title = context.getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.status_bar)
                .setContentTitle(title)
                .setContentText(name)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        if (discipline != null) {
            try {
                // If getting the teacher image id or decoding it throws, the notification falls
                // back to a big text style showing the class name.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), TeacherRewardEnum.getTeacherImageId(discipline));
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(name));
            } catch (Exception e) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(name));
            }
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(name));
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationID, notificationBuilder.build());
    }
}
