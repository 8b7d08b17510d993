/*
 * Sends events and people-profile data to Mixpanel through the one MixpanelAPI given to the
 * constructor. Events are tracked by name with their property map. A registered User is identified
 * by account id and given email, phone, a creation timestamp and a registration flag. A free-class
 * lead is identified by email and flagged by whether today matches AULAO_DATE. Both people paths
 * build a HashMap first and call identify before setMap.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.userManagement.entity.User;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MixpanelCI implements IMixpanelCI {

    /**
     * sendAnalyticsEvent handles a null API; the people methods need it to be set.
     */
    private MixpanelAPI mixpanelAPI;

    public MixpanelCI(MixpanelAPI mixpanelAPI) {
        this.mixpanelAPI = mixpanelAPI;
    }

    public void sendAnalyticsEvent(AnalyticsEvent event) {

        if (mixpanelAPI != null && event != null && event.getName() != null) {
            mixpanelAPI.trackMap(event.getName(), event.getProperties());
        }
    }

    public void peopleIdentify(Long userUid) {
        if (userUid != null) {
            // Mixpanel distinct ids are strings, so the uid is turned into its decimal text, for
            // example 42 becomes "42".
            mixpanelAPI.identify(String.valueOf(userUid));
        }
    }

    public void peopleSet(User user) {
        if (user != null && user.getId() != null) {

            Map<String, Object> properties = new HashMap<String, Object>();

            // The same string serves as the gt_AccountId property and the people identity, which
            // keeps the two in step.
            String accountID = String.valueOf(user.getId());
            properties.put("gt_AccountId", accountID);

            String email = user.getEmail();
            if (email != null) {
                properties.put("$email", email);
            }

            // Set to true on every call of this overload.
            properties.put("gt_AppRegister", true);

            Calendar c = Calendar.getInstance();
            // Month first, 24-hour clock, device time zone; the time is taken fresh on each call,
            // so a repeated call overwrites $created with the latest time.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            properties.put("$created", formattedDate);


            String phone = null;
            // The phone comes from the profile only when both the profile and its number exist;
            // otherwise $phone is left out.
            if(user.getProfile() != null && user.getProfile().getPhoneNumber() != null) {
                phone = user.getProfile().getPhoneNumber();
            }

            if (phone != null) {
                properties.put("$phone", phone);
            }

            // identify runs before setMap so the properties go to this account's profile.
            mixpanelAPI.getPeople().identify(accountID);
            mixpanelAPI.getPeople().setMap(properties);
        }
    }

    public void peopleSet(String email, String phone, String freeClassName) {
        try {
            Map<String, Object> properties = new HashMap<String, Object>();

            if (email != null) {
                properties.put("$email", email);
            }

            if (phone != null) {
                properties.put("$phone", phone);
            }

            final String AULAO_DATE = "04/11/2016";
            Calendar calNow = Calendar.getInstance();
            // Cutting both calendars to midnight makes the comparison below a match by calendar
            // day, not by instant.
            calNow.set(Calendar.HOUR_OF_DAY, 0);
            calNow.set(Calendar.MINUTE, 0);
            calNow.set(Calendar.SECOND, 0);
            calNow.set(Calendar.MILLISECOND, 0);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Calendar calAulaoDate = Calendar.getInstance();
            try {
                // If parsing failed, calAulaoDate would keep the current time and, once cut to
                // midnight, equal today, which would set the flag to true.
                calAulaoDate.setTime(sdf.parse(AULAO_DATE));
            } catch (ParseException e) {

            }
            calAulaoDate.set(Calendar.HOUR_OF_DAY, 0);
            calAulaoDate.set(Calendar.MINUTE, 0);
            calAulaoDate.set(Calendar.SECOND, 0);
            calAulaoDate.set(Calendar.MILLISECOND, 0);

            // Flags subscriptions made on the day of the aulão itself
            if (calNow.getTimeInMillis() == calAulaoDate.getTimeInMillis()) {
                properties.put("gt_aulaoSubscription", true);
            } else {
                properties.put("gt_aulaoSubscription", false);
            }

            // The lead's platform is always the EVENT_VALUE_OPERATING_SYSTEM constant from
            // Analytics.
            properties.put("gt_leadFreeClassPlatform", Analytics.EVENT_VALUE_OPERATING_SYSTEM);

            if (freeClassName != null) {
                properties.put("gt_leadFreeClassName",freeClassName);
            }

            // The lead is identified by email, unlike the User overload, which uses the account
            // id.
            mixpanelAPI.getPeople().identify(email);
            mixpanelAPI.getPeople().setMap(properties);
        } catch (Exception e) {

        }
    }
}
