package br.com.cyrerex.vod.analyticsManagement.entity;

import java.util.Map;

/**
 * One tracking event: a name (one of the Analytics event constants) and its properties. Every
 * tracker boundary reads the same instance, so the map is kept as given, not copied.
 */
public class AnalyticsEvent {

    private String name;
    private Map<String, Object> properties;

    /**
     * @param name       event name, e.g. Analytics.OBJECTIVES_VISIT_EVENT. The boundaries skip an
     *                   event whose name is null.
     * @param properties property keys (the Analytics EVENT_KEY_* constants) and values. May be
     *                   null; Fabric then logs the bare name and Google Analytics sends no
     *                   action or label.
     */
    public AnalyticsEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
