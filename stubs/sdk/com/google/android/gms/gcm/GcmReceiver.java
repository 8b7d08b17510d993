/*
 * Stand-in for Google Play services GCM's com.google.android.gms.gcm.GcmReceiver, the receiver the
 * manifest declares for com.google.android.c2dm.intent.RECEIVE broadcasts. Like the real one it
 * hands each message to the app's service that filters that action (GCMListenerService), started
 * with the broadcast's extras (see GcmListenerService).
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName()).putExtras(intent);
        ResolveInfo listener = context.getPackageManager().resolveService(service, 0);
        if (listener != null) {
            context.startService(service.setClassName(context, listener.serviceInfo.name));
        }
    }
}
