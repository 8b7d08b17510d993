/*
 * Forwards analytics events and purchases to Answers. sendAnalyticsEvent turns an AnalyticsEvent
 * into a CustomEvent that carries only its string properties, and sendPurchaseEvent builds a
 * PurchaseEvent priced in BRL. Neither method keeps state, and both catch every exception, so a
 * failed log never reaches the caller.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FabricCI implements IFabricCI {

    public FabricCI() {
    }

    public void sendAnalyticsEvent(AnalyticsEvent event) {

        try {
            // Without a name no CustomEvent can be built, so the event is dropped.
            if (event == null || event.getName() == null) {
                return;
            }

            CustomEvent customEvent = new CustomEvent(event.getName());

            if( event.getProperties() != null) {
                for (Map.Entry<String, Object> entry : event.getProperties().entrySet()) {

                    // Only String values become attributes; numbers, booleans and nulls are
                    // skipped, so an event whose properties are all non-strings is logged with its
                    // name alone.
                    if (entry != null && entry.getKey() != null && entry.getValue() != null && entry.getValue() instanceof String) {
                        String key = entry.getKey();
                        String value = (String) entry.getValue();
                        customEvent.putCustomAttribute(key, value);
                    }
                }
            }

            Answers.getInstance().logCustom(customEvent);

        } catch (Exception e) {

        }
    }

    public void sendPurchaseEvent(Float revenue, String productName, String segment, String productId, Boolean subscriber) {

        try {
            // The Float is widened to double before it becomes a BigDecimal, so 9.9f becomes
            // 9.899999618530273. subscriber fills the success flag, and a null revenue throws
            // inside the try, so nothing is logged.
            Answers.getInstance().logPurchase(
                    new PurchaseEvent()
                            .putItemPrice(BigDecimal.valueOf(revenue.floatValue()))
                            .putCurrency(Currency.getInstance("BRL"))
                            .putItemName(productName)
                            .putItemType(segment)
                            .putItemId(productId)
                            .putSuccess(subscriber));
        } catch (Exception e) {

        }
    }
}
