/*
 * Contract for sending one AnalyticsEvent to Google Analytics.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;

public interface IGoogleAnalyticsCI {
    public void sendAnalyticsEvent(AnalyticsEvent event);

}
