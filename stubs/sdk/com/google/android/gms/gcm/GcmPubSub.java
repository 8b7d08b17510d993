/*
 * Stand-in for Google Play services GCM's com.google.android.gms.gcm.GcmPubSub (topic
 * subscriptions). Written from the app's caller gcmManagement/boundary/GCMRegistrationService
 * (subscribeTopics). Subscriptions are only kept in memory for this process; nothing is sent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    /**
     * Topics subscribed, per registration token.
     */
    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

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
     * Records that the token is subscribed to the topic. Subscribing twice is harmless.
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
        Set<String> topics = subscriptions.get(registrationToken);
        if (topics == null) {
            topics = new LinkedHashSet<String>();
            subscriptions.put(registrationToken, topics);
        }
        topics.add(topic);
    }

    /**
     * Stand-in only: the topics the token is subscribed to, in subscription order (a copy; empty
     * when none).
     */
    public synchronized Set<String> getSubscribedTopics(String registrationToken) {
        Set<String> topics = subscriptions.get(registrationToken);
        if (topics == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new LinkedHashSet<String>(topics));
    }
}
