/*
 * Stand-in for Fabric's com.crashlytics.android.answers.Answers (not on any registry). Written
 * from the app's caller analyticsManagement/boundary/FabricCI. Nothing is sent anywhere: the
 * single instance keeps every event it was asked to log, in order, so their effect can be seen
 * through getLoggedEvents().
 */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<Object> loggedEvents = new ArrayList<Object>();

    private Answers() {
    }

    /**
     * The single instance for the process. Never null.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * @throws NullPointerException for a null event.
     */
    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }

    /**
     * @throws NullPointerException for a null event.
     */
    public void logPurchase(PurchaseEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }

    /**
     * Stand-in only: every CustomEvent and PurchaseEvent logged so far, oldest first (a copy).
     */
    public List<Object> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<Object>(loggedEvents));
        }
    }
}
