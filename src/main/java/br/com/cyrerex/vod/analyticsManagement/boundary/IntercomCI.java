/*
 * Passes the app's user and event data to the Intercom client. A user is registered by id and then
 * given name, email and subscription attributes; reset clears that identity; events are logged
 * together with their property map. Every call sits in a try that drops exceptions.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

public class IntercomCI implements IIntercomCI {

    public void registerIdentifiedUser(Long userUid, String name, String email, Boolean isSubscriber, String subscritionName) {
        try {
            // Without a uid nothing is registered and no attributes are sent.
            if (userUid != null) {
                Registration registration = Registration.create().withUserId(String.valueOf(userUid));
                Intercom.client().registerIdentifiedUser(registration);

                // A null name or email becomes an empty string and a null isSubscriber becomes
                // false, so the builder always gets a value. This runs after registration so the
                // update applies to the user just identified.
                UserAttributes userAttributes = new UserAttributes.Builder()
                        .withName(name == null ? "" : name)
                        .withEmail(email == null ? "" : email)
                        .withCustomAttribute("isSubscriber", isSubscriber == null ? false : isSubscriber.booleanValue())
                        .withCustomAttribute("subscriptionName", subscritionName == null ? "" : subscritionName)
                        .build();
                Intercom.client().updateUser(userAttributes);
            }
        } catch (Exception ex) {

        }
    }

    public void cleanRegisteredUser() {
        try {
            Intercom.client().reset();
        } catch (Exception e) {

        }
    }

    public void sendAnalyticsEvent(AnalyticsEvent event) {

        try {
            if (event != null && event.getName() != null)
                Intercom.client().logEvent(event.getName(), event.getProperties());
        } catch (Exception e) {

        }
    }

}
