/*
 * Contract for the Answers boundary; its purchase arguments put segment before product id.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;

public interface IFabricCI {
    public void sendAnalyticsEvent(AnalyticsEvent event);
    public void sendPurchaseEvent(Float revenue, String productName, String segment, String productId, Boolean subscriber);
}
