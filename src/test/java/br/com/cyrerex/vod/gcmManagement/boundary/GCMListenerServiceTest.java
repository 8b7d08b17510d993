/*
 * Drives GCMListenerService the way a delivered push reaches it. push() broadcasts a c2dm RECEIVE
 * intent, idles the main looper so the receiver runs, and takes the service start that the
 * receiver queued. It then runs that service through create, one start command and destroy. The
 * tests read the posted notifications from the NotificationManager shadow. opened() checks each
 * notification's content PendingIntent: it must start BottomNavigationUI with the notification's
 * ID as its request code. Notifications are posted only after TestBackend.logAna has logged a user
 * in.
 */
package br.com.cyrerex.vod.gcmManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.contentManagement.boundary.BottomNavigationUI;

/**
 * Pushes arrive as GCM delivers them: a c2dm RECEIVE broadcast to the manifest's GcmReceiver, which
 * starts GCMListenerService with the message as extras.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMListenerServiceTest {

    /**
     * Shared by every test and helper: push() broadcasts through it, and the notification manager
     * below comes from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void newsPushPostsNotificationThatOpensMainScreenWithUrl() {
        // Without a logged user nothing is posted, as the last test checks.
        TestBackend.logAna();

        // The message's "url" value must come back as an extra on the intent the notification
        // opens.
        push(message("news", "Novo simulado", "Confira o simulado ENEM", "url", "https://vod.example/simulado"));

        Notification notification = shadowOf(notifications).getNotification(GCMListenerService.NEWS_NOTIFICATION_ID);
        assertEquals("Novo simulado", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Confira o simulado ENEM", notification.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's request code is expected to equal the notification ID.
        Intent opened = opened(notification, GCMListenerService.NEWS_NOTIFICATION_ID);
        assertEquals("https://vod.example/simulado", opened.getStringExtra("url"));
        assertEquals("news", opened.getStringExtra("messageType"));
        // The message carries "segment", and it arrives on the opened intent under "gt_segment".
        assertEquals("enem", opened.getStringExtra("gt_segment"));
    }

    @Test
    public void recommendationAndLiveClassPushesCarryTheirData() {
        TestBackend.logAna();

        // The two pushes are posted under different IDs, so the second one does not replace the
        // first.
        push(message("recommendation", "Recomendado", "Veja esta aula", "contentData", "{\"module\":\"les-bio-001\"}"));
        // A null title is put into the bundle, giving the no-title case checked below.
        push(message("LIVE_CLASS_NOTIFICATION", null, "Aula ao vivo começando", "live_class", "5706a01e4b0c2d3f1a9e7c55"));

        // The recommendation is looked up under ID 2, which is also expected as its request code.
        Notification recommendation = shadowOf(notifications).getNotification(2);
        assertEquals("{\"module\":\"les-bio-001\"}", opened(recommendation, 2).getStringExtra("contentData"));
        Notification live = shadowOf(notifications).getNotification(GCMListenerService.LIVE_CLASS_NOTIFICATION_ID);
        // No title: the app name stands in.
        assertEquals(app.getString(R.string.app_name), live.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = opened(live, GCMListenerService.LIVE_CLASS_NOTIFICATION_ID);
        // The "live_class" value is handed on as "alarm_id", and the original key is not copied
        // across.
        assertEquals("5706a01e4b0c2d3f1a9e7c55", opened.getStringExtra("alarm_id"));
        assertFalse(opened.hasExtra("live_class"));
    }

    @Test
    public void pushWithNoLoggedUserPostsNothing() {
        // No logAna here, so the same kind of push that posts in the first test must post nothing.
        push(message("news", "Novo simulado", "Confira", "url", "https://vod.example/simulado"));

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Every message shares the same sender, segment and the title and body given. key and value
     * add the one field that is specific to the type.
     */
    private static Bundle message(String messageType, String title, String body, String key, String value) {
        Bundle message = new Bundle();
        message.putString("from", "123456789012");
        message.putString("messageType", messageType);
        message.putString("title", title);
        message.putString("body", body);
        message.putString("segment", "enem");
        message.putString(key, value);
        return message;
    }

    private void push(Bundle message) {
        // The action must match the receiver's filter; otherwise no service start is recorded and
        // started below is null.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message));
        // Runs the queued broadcast on the main looper so the receiver has started the service
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMListenerService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start ID 1. destroy() ends the lifecycle before
        // the assertions run.
        Robolectric.buildService(GCMListenerService.class, started).create().startCommand(0, 1).destroy();
    }

    private static Intent opened(Notification notification, int requestCode) {
        // Resolves the PendingIntent through its shadow so the intent it would launch can be read
        // without starting anything.
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        assertTrue(pending.isActivityIntent());
        assertEquals(requestCode, pending.getRequestCode());
        Intent intent = pending.getSavedIntent();
        assertEquals(BottomNavigationUI.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
