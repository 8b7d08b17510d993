/*
 * Contract for the Mixpanel boundary: track events, identify a user by numeric id, and set people
 * properties from either lead details or a User, plus a token constant.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.userManagement.entity.User;

public interface IMixpanelCI {

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    public void sendAnalyticsEvent(AnalyticsEvent event);

    public void peopleSet(String email, String phone, String freeClassName);
    public void peopleIdentify(Long userUid);
    public void peopleSet(User user);
}
