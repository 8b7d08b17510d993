/*
 * Stand-in for Google Play services GCM's com.google.android.gms.gcm.GcmListenerService
 * (play-services-gcm is not served by any registry at a version the app can call). Written from
 * the app's caller gcmManagement/boundary/GCMListenerService, which overrides
 * onMessageReceived(String, Bundle).
 *
 * There is no GCM connection here. A push is delivered by starting the service with an Intent
 * whose extras are the message: the extra "from" is the sender, every other extra goes into the
 * data Bundle handed to onMessageReceived. The message is handled synchronously inside
 * onStartCommand (on the thread that starts the service), then the service stops itself.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * Intent extra holding the sender id of a delivered message.
     */
    public static final String EXTRA_FROM = "from";

    public GcmListenerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delivers the message carried by the intent's extras, if any, then stops this start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                Bundle data = new Bundle(extras);
                String from = data.getString(EXTRA_FROM);
                data.remove(EXTRA_FROM);
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Called once per delivered message.
     *
     * @param from sender of the message (the "from" extra), or null.
     * @param data the message's key/value pairs (the remaining extras).
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
