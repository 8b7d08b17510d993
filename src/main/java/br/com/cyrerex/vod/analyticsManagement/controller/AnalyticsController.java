package br.com.cyrerex.vod.analyticsManagement.controller;

import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.boundary.FabricCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.GoogleAnalyticsCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.IFabricCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.IGoogleAnalyticsCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.IIntercomCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.IMixpanelCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.IntercomCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.MixpanelCI;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.userManagement.entity.User;

import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Fans each Analytics call out to the tracker boundaries: events go to Google Analytics,
 * Mixpanel, Fabric and Intercom; purchases to Fabric only; people profiles to Mixpanel; the
 * identified user to Intercom.
 */
public class AnalyticsController implements Analytics {

    private IGoogleAnalyticsCI googleAnalyticsCI;
    private IMixpanelCI mixpanelCI;
    private IFabricCI fabricCI;
    private IIntercomCI intercomCI;

    /**
     * Builds the four boundaries. A null tracker or Mixpanel client only silences that tracker's
     * events, so the screens can pass whatever they got without a check.
     */
    public AnalyticsController(Tracker tracker, MixpanelAPI mixpanelAPI) {
        this.googleAnalyticsCI = new GoogleAnalyticsCI(tracker);
        this.mixpanelCI = new MixpanelCI(mixpanelAPI);
        this.fabricCI = new FabricCI();
        this.intercomCI = new IntercomCI();
    }

    /**
     * Sends the event to every tracker, in the order Google Analytics, Mixpanel, Fabric,
     * Intercom. Each send is guarded on its own, so one tracker failing does not keep the event
     * from the others.
     */
    public void sendAnalyticsEvent(AnalyticsEvent event) {
        try {
            googleAnalyticsCI.sendAnalyticsEvent(event);
        } catch (Exception e) {

        }

        try {
            mixpanelCI.sendAnalyticsEvent(event);
        } catch (Exception e) {

        }

        try {
            fabricCI.sendAnalyticsEvent(event);
        } catch (Exception e) {

        }

        try {
            intercomCI.sendAnalyticsEvent(event);
        } catch (Exception e) {

        }
    }

    /**
     * Only Fabric tracks purchases. Analytics takes (productId, segment) but IFabricCI takes
     * (segment, productId), so the two are swapped here.
     */
    public void sendPurchaseEvent(Float revenue, String productName, String productId, String segment, Boolean subscriber) {
        fabricCI.sendPurchaseEvent(revenue, productName, segment, productId, subscriber);
    }

    /**
     * Lead profile, identified by email.
     */
    public void mixpanelPeopleSet(String email, String phone, String freeClassName) {
        mixpanelCI.peopleSet(email, phone, freeClassName);
    }

    public void mixpanelPeopleIdentify(Long userUid) {
        mixpanelCI.peopleIdentify(userUid);
    }

    /**
     * Registered user's profile, identified by the user id.
     */
    public void mixpanelPeopleSet(User user) {
        mixpanelCI.peopleSet(user);
    }

    public void intercomRegisterIdentifiedUser(Long userUid, String name, String email, Boolean isSubscriber, String subscritionName) {
        intercomCI.registerIdentifiedUser(userUid, name, email, isSubscriber, subscritionName);
    }

    public void intercomCleanRegisteredUser() {
        intercomCI.cleanRegisteredUser();
    }
}
