/*
 * Stand-in for the Intercom Android SDK's io.intercom.android.sdk.Intercom (no registry serves a
 * version with this API). Written from the app's callers analyticsManagement/boundary/IntercomCI
 * and userManagement/boundary/ProfileUI.
 *
 * No messenger and no network: the client only keeps its state in memory so the calls have
 * effect and can be inspected through the "stand-in only" getters: the registered user id, the
 * user attributes merged from every updateUser, the logged events, how often the messenger was
 * asked for, and the unread conversation count with its listeners. setUnreadConversationCount
 * plays the part of the server reporting new unread conversations.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Intercom {

    private static Intercom client;

    private String registeredUserId;
    private String userName;
    private String userEmail;
    private final Map<String, Object> customAttributes = new LinkedHashMap<String, Object>();
    private final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();
    private int messengerDisplayCount;
    private int unreadConversationCount;
    private final List<UnreadConversationCountListener> unreadConversationCountListeners =
            new ArrayList<UnreadConversationCountListener>();

    private Intercom() {
    }

    /**
     * Creates the client returned by client(). Calling it again replaces the client with a fresh
     * one (no user, no events, no listeners).
     *
     * @throws IllegalArgumentException for a null application, API key or app id.
     */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (application == null || apiKey == null || appId == null) {
            throw new IllegalArgumentException("application, apiKey and appId must not be null");
        }
        client = new Intercom();
    }

    /**
     * @throws IllegalStateException before initialize was called.
     */
    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return client;
    }

    /**
     * Identifies the current user by the registration's user id.
     *
     * @throws IllegalArgumentException for a null registration or one without a user id.
     */
    public synchronized void registerIdentifiedUser(Registration registration) {
        if (registration == null || registration.getUserId() == null) {
            throw new IllegalArgumentException("registration must carry a user id");
        }
        registeredUserId = registration.getUserId();
    }

    /**
     * Merges the attributes into the current user's: the name and email when they were set on the
     * builder, and each custom attribute by key.
     */
    public synchronized void updateUser(UserAttributes userAttributes) {
        if (userAttributes == null) {
            throw new IllegalArgumentException("userAttributes must not be null");
        }
        if (userAttributes.hasName()) {
            userName = userAttributes.getName();
        }
        if (userAttributes.hasEmail()) {
            userEmail = userAttributes.getEmail();
        }
        customAttributes.putAll(userAttributes.getCustomAttributes());
    }

    /**
     * Forgets the user: id, attributes, and unread count (listeners hear 0 if it was not 0).
     * The logged events and the listeners themselves are kept.
     */
    public void reset() {
        synchronized (this) {
            registeredUserId = null;
            userName = null;
            userEmail = null;
            customAttributes.clear();
        }
        setUnreadConversationCount(0);
    }

    /**
     * Records the event with a copy of its metadata (null metadata is kept as an empty map).
     */
    public synchronized void logEvent(String eventName, Map<String, ?> metaData) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null");
        }
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        if (metaData != null) {
            copy.putAll(metaData);
        }
        loggedEvents.add(new LoggedEvent(eventName, copy));
    }

    /**
     * There is no messenger to show; the request is only counted.
     */
    public synchronized void displayMessenger() {
        messengerDisplayCount++;
    }

    public synchronized int getUnreadConversationCount() {
        return unreadConversationCount;
    }

    /**
     * The listener hears every later change of the unread count. Adding the same listener twice
     * has no extra effect; null is ignored.
     */
    public synchronized void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        if (listener != null && !unreadConversationCountListeners.contains(listener)) {
            unreadConversationCountListeners.add(listener);
        }
    }

    // ---- Stand-in only: observation and the server's part ----

    /**
     * Stand-in only: sets the unread count as if the server reported it. When the value changes,
     * every listener gets onCountUpdate(count) on the main thread: right away if called on the
     * main thread, otherwise posted to the main looper.
     */
    public void setUnreadConversationCount(int count) {
        final List<UnreadConversationCountListener> listeners;
        synchronized (this) {
            if (count == unreadConversationCount) {
                return;
            }
            unreadConversationCount = count;
            listeners = new ArrayList<UnreadConversationCountListener>(unreadConversationCountListeners);
        }
        final int newCount = count;
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (UnreadConversationCountListener listener : listeners) {
                    listener.onCountUpdate(newCount);
                }
            }
        };
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null || Looper.myLooper() == mainLooper) {
            notify.run();
        } else {
            new Handler(mainLooper).post(notify);
        }
    }

    /** Stand-in only: the user id of the last registration, or null (none, or after reset). */
    public synchronized String getRegisteredUserId() {
        return registeredUserId;
    }

    /** Stand-in only: the user's name from updateUser, or null. */
    public synchronized String getUserName() {
        return userName;
    }

    /** Stand-in only: the user's email from updateUser, or null. */
    public synchronized String getUserEmail() {
        return userEmail;
    }

    /** Stand-in only: the user's custom attributes merged from updateUser (a copy). */
    public synchronized Map<String, Object> getCustomAttributes() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, Object>(customAttributes));
    }

    /** Stand-in only: every logged event, oldest first (a copy). */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<LoggedEvent>(loggedEvents));
    }

    /** Stand-in only: how many times displayMessenger was called. */
    public synchronized int getMessengerDisplayCount() {
        return messengerDisplayCount;
    }

    /**
     * Stand-in only: one logEvent call.
     */
    public static final class LoggedEvent {

        private final String name;
        private final Map<String, Object> metaData;

        LoggedEvent(String name, Map<String, Object> metaData) {
            this.name = name;
            this.metaData = Collections.unmodifiableMap(metaData);
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getMetaData() {
            return metaData;
        }

        @Override
        public String toString() {
            return "LoggedEvent{name=" + name + ", metaData=" + metaData + "}";
        }
    }
}
