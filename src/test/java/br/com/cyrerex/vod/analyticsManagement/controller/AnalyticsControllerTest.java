/*
 * Each test uses a fresh controller built the way the screens build it, then checks what every
 * analytics backend recorded. Assertions read the last logged event, so events logged earlier in
 * the run do not matter.
 */
package br.com.cyrerex.vod.analyticsManagement.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.boundary.IMixpanelCI;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.userManagement.entity.User;
import io.intercom.android.sdk.Intercom;

/**
 * AnalyticsController as the screens build it: (the app's Google tracker, MixpanelAPI). Google
 * Analytics is seen through its dry-run log, Mixpanel through its own identity getters (its event
 * queue has no public reader), Fabric and Intercom through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsControllerTest {

    private VOD app;
    private MixpanelAPI mixpanel;
    private AnalyticsController analytics;

    @Before
    public void setUp() {
        app = (VOD) RuntimeEnvironment.getApplication();
        // Dry run must be on before anything is sent, so hits are only written to the GAv4 log
        // that the first test polls.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // getInstance returns the shared instance for this context and token, so the test reads
        // the same object the controller writes to.
        mixpanel = MixpanelAPI.getInstance(app, IMixpanelCI.MIXPANEL_TOKEN);
        analytics = new AnalyticsController(app.getGoogleTracker(), mixpanel);
    }

    @Test
    public void eventReachesGoogleAnalyticsFabricAndIntercom() {
        // LinkedHashMap keeps insertion order, so the OS entry is the first property that becomes
        // the Google action and label. A HashMap could put the Boolean first.
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put(Analytics.EVENT_KEY_OPERATING_SYSTEM, Analytics.EVENT_VALUE_OPERATING_SYSTEM);
        properties.put(Analytics.EVENT_KEY_SUBSCRIBER, Boolean.TRUE);

        // The Google hit is dispatched off the calling thread, hence the waitFor polling of the
        // log. In the hit, ec is the category, ea the action, el the label and t the hit type.
        analytics.sendAnalyticsEvent(new AnalyticsEvent(Analytics.OBJECTIVES_VISIT_EVENT, properties));

        // Google Analytics: one event hit, category = name, action/label = the first property.
        TestBackend.waitFor(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("ec=App-Event-Objectives-Open")
                && l.msg.contains("ea=gt_OS") && l.msg.contains("el=Android") && l.msg.contains("t=event")));
        // Fabric keeps only the String attributes.
        CustomEvent fabric = (CustomEvent) last(Answers.getInstance().getLoggedEvents());
        assertEquals(Analytics.OBJECTIVES_VISIT_EVENT, fabric.getEventName());
        // Exact map equality, so the Boolean subscriber entry must be absent, not just gt_OS
        // present.
        assertEquals(Map.of("gt_OS", "Android"), fabric.getCustomAttributes());
        Intercom.LoggedEvent intercom = last(Intercom.client().getLoggedEvents());
        assertEquals(Analytics.OBJECTIVES_VISIT_EVENT, intercom.getName());
        // Intercom receives the whole map unchanged, Boolean included.
        assertEquals(properties, intercom.getMetaData());
    }

    @Test
    public void purchaseReachesFabricWithProductIdAndSegmentInPlace() {
        // The arguments are price, name, product id, segment and success. The asserts pin each one
        // to its Fabric field, so any swap of id, name or segment in the controller fails here.
        analytics.sendPurchaseEvent(29.9f, "Plano Anual", "60283", "enem", true);

        PurchaseEvent purchase = (PurchaseEvent) last(Answers.getInstance().getLoggedEvents());
        assertEquals("60283", purchase.getItemId());
        assertEquals("enem", purchase.getItemType());
        assertEquals("Plano Anual", purchase.getItemName());
        // A zero delta requires the float to arrive unchanged. The currency is not an argument, so
        // the controller itself must set BRL.
        assertEquals(29.9f, purchase.getItemPrice().floatValue(), 0f);
        assertEquals("BRL", purchase.getCurrency().getCurrencyCode());
        assertEquals(Boolean.TRUE, purchase.getSuccess());
    }

    @Test
    public void userIdentityReachesMixpanelAndIntercomAndIsCleared() {
        User user = new User();
        user.setId(TestBackend.ANA_ID);
        user.setEmail("ana.souza@example.com");

        analytics.mixpanelPeopleIdentify(TestBackend.ANA_ID);
        analytics.mixpanelPeopleSet(user);
        analytics.intercomRegisterIdentifiedUser(TestBackend.ANA_ID, "Ana Souza", null, true, "Anual");

        // Both Mixpanel ids are the numeric id as decimal text, for example 1001 becomes "1001".
        assertEquals("1001", mixpanel.getDistinctId());
        assertEquals("1001", mixpanel.getPeople().getDistinctId());
        assertEquals("1001", Intercom.client().getRegisteredUserId());
        assertEquals("Ana Souza", Intercom.client().getUserName());
        // The null e-mail passed at registration comes out as an empty string.
        assertEquals("", Intercom.client().getUserEmail());
        // Only the subscriber flag and subscription name are kept as custom attributes.
        assertEquals(Map.of("isSubscriber", true, "subscriptionName", "Anual"), Intercom.client().getCustomAttributes());

        analytics.intercomCleanRegisteredUser();
        assertNull(Intercom.client().getRegisteredUserId());
    }

    /**
     * Throws on an empty list, so each caller needs at least one logged entry.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
