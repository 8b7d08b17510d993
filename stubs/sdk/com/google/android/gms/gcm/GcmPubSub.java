/*
 * Stand-in for Google Play services GCM's com.google.android.gms.gcm.GcmPubSub (topic
 * subscriptions). Written from the app's caller gcmManagement/boundary/GCMRegistrationService
 * (subscribeTopics). It only checks its arguments; nothing is sent or kept.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static GcmPubSub instance;

    private GcmPubSub() {
    }

    /**
     * The same instance for the whole process, whatever the context.
     */
    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    /**
     * Subscribes the token to the topic (here: checks the arguments only).
     *
     * @param registrationToken token from InstanceID.getToken; must not be null or empty.
     * @param topic must start with "/topics/" followed by a name.
     * @param extras ignored.
     * @throws IllegalArgumentException for an empty token or a malformed topic.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.length() == 0) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.startsWith("/topics/") || topic.length() == "/topics/".length()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }
}
