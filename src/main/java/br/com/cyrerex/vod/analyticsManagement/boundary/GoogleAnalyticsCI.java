/*
 * Sends each AnalyticsEvent to a Google Analytics Tracker as one event hit. The hit's category is
 * the event name, and at most one property becomes its action and label.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsCI implements IGoogleAnalyticsCI {


    /**
     * May be null, in which case sendAnalyticsEvent sends nothing.
     */
    private Tracker mTracker;

    public GoogleAnalyticsCI(Tracker tracker) {
        this.mTracker = tracker;
    }

    public void sendAnalyticsEvent(AnalyticsEvent event) {
        if (mTracker != null && event != null && event.getName() != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(event.getName());

            try {
                if (event.getProperties() != null && event.getProperties().size() > 0) {
                    // Takes the first key and the first value from two separate iterators, which
                    // for maps such as HashMap belong to the same entry; with several properties,
                    // which pair is used follows the map's iteration order.
                    eventBuilder.setAction(event.getProperties().keySet().iterator().next());
                    eventBuilder.setLabel((String) event.getProperties().values().iterator().next());
                }
            } catch (Exception e) {

            }
            // Sent even when the cast failed, so the hit can carry an action with no label.
            mTracker.send(eventBuilder.build());
        }
    }
}
