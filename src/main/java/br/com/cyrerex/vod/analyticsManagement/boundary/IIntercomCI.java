/*
 * Contract for the Intercom boundary: identify a user with profile attributes, clear that
 * identity, and log events, plus app id and API key constants.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;

public interface IIntercomCI {

    public static final String APP_ID = "YOUR_INTERCOM_APP_ID";
    public static final String API_KEY = "YOUR_INTERCOM_API_KEY";

    public void registerIdentifiedUser(Long userUid, String name, String email, Boolean isSubscriber, String subscritionName);

    public void cleanRegisteredUser();

    public void sendAnalyticsEvent(AnalyticsEvent event);

}
