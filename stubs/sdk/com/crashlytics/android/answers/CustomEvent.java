/*
 * Stand-in for Fabric's com.crashlytics.android.answers.CustomEvent. Written from the app's
 * caller analyticsManagement/boundary/FabricCI: a named event with String attributes. The
 * getters are for seeing what was logged (see Answers.getLoggedEvents()).
 */
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String eventName;
    private final Map<String, Object> customAttributes = new LinkedHashMap<String, Object>();

    /**
     * @throws IllegalArgumentException for a null event name.
     */
    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null");
        }
        this.eventName = eventName;
    }

    /**
     * Sets (or replaces) one attribute. A null key or value is ignored.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        if (key != null && value != null) {
            customAttributes.put(key, value);
        }
        return this;
    }

    /**
     * Stand-in only.
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Stand-in only: the attributes in the order they were first put (a read-only view).
     */
    public Map<String, Object> getCustomAttributes() {
        return Collections.unmodifiableMap(customAttributes);
    }

    @Override
    public String toString() {
        return "CustomEvent{eventName=" + eventName + ", customAttributes=" + customAttributes + "}";
    }
}
