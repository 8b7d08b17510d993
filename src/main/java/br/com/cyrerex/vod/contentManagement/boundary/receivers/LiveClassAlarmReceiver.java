/*
 * Turns a scheduled live-class broadcast into a system notification whose tap opens
 * BottomNavigationUI. onReceive needs the discipline slug, class name and class id, plus optional
 * course and week indexes, and hands them to sendNotification. That method packs messageType, the
 * id under alarm_id and both indexes into the tap intent, wraps it in a PendingIntent and posts it
 * under GCMListenerService.LIVE_CLASS_NOTIFICATION_ID. Exceptions are caught and the broadcast is
 * dropped.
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
import br.com.cyrerex.vod.contentManagement.boundary.BottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.entity.TeacherRewardEnum;
import br.com.cyrerex.vod.gcmManagement.boundary.GCMListenerService;

public class LiveClassAlarmReceiver extends BroadcastReceiver {

    public static final String LIVE_CLASS = "live_class";
    /**
     * Extra keys the alarm sender must use for the three required values.
     */
    public static final String LIVE_CLASS_DISCIPLINE_SLUG = "LIVE_CLASS_DISCIPLINE_SLUG";
    public static final String LIVE_CLASS_NAME = "LIVE_CLASS_NAME";
    public static final String LIVE_CLASS_ID = "LIVE_CLASS_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            try {
                String slug = intent.getStringExtra(LIVE_CLASS_DISCIPLINE_SLUG);
                String name = intent.getStringExtra(LIVE_CLASS_NAME);
                String id = intent.getStringExtra(LIVE_CLASS_ID);
                if (slug != null && name != null && id != null) {
                    // Missing indexes default to 0 and are forwarded, so the opened screen
                    // receives both values.
                    int lastCourseIndex = intent.getIntExtra("LAST_COURSE_INDEX", 0);
                    int lastWeekIndex = intent.getIntExtra("LAST_WEEK_INDEX", 0);
                    sendNotification(context, "live_class_notification", context.getResources().getString(R.string.live_class_alarm_title), name, id, GCMListenerService.LIVE_CLASS_NOTIFICATION_ID, slug, lastCourseIndex, lastWeekIndex);
                }
            } catch (Exception e) {}
        }
    }

    private void sendNotification(Context context, String messageType, String title, String name, String id, int notificationID, String discipline, int lastCourseIndex, int lastWeekIndex) {

        Intent intent = new Intent(context, BottomNavigationUI.class);

        if (messageType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("messageType", messageType);
            // The class id travels under alarm_id here, not under LIVE_CLASS_ID as in the incoming
            // alarm.
            if (id != null) bundle.putString("alarm_id", id);
            bundle.putInt("LAST_COURSE_INDEX", lastCourseIndex);
            bundle.putInt("LAST_WEEK_INDEX", lastWeekIndex);
            intent.putExtras(bundle);
        }

        // Sharing one constant as request code and notification id means that, with
        // FLAG_UPDATE_CURRENT, a newer alarm overwrites the pending intent's extras, including the
        // indexes, and replaces the shown notification rather than stacking another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationID /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // onReceive passes a string resource as title, so this fallback to the app name matters
        // only if a null title is passed.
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
                // A failure to look up or decode the teacher picture for this discipline falls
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
