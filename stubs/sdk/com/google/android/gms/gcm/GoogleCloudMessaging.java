/*
 * Stand-in for Google Play services GCM's com.google.android.gms.gcm.GoogleCloudMessaging. The
 * app (gcmManagement/boundary/GCMRegistrationService) only reads INSTANCE_ID_SCOPE, the scope
 * passed to InstanceID.getToken.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
