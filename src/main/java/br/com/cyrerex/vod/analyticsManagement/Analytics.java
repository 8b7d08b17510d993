/*
 * Declares the app's analytics facade: a shared set of event names, property keys and fixed
 * property values, plus the calls that send events, log purchases and identify users. Event names
 * are plain strings prefixed with App-Event- or App-View-, and most property keys start with gt_.
 * Callers build an AnalyticsEvent from these constants and pass it to sendAnalyticsEvent. The
 * user-identification methods have the same parameter lists as the matching IMixpanelCI and
 * IIntercomCI methods in the boundary package.
 */
package br.com.cyrerex.vod.analyticsManagement;

import br.com.cyrerex.vod.analyticsManagement.entity.AnalyticsEvent;
import br.com.cyrerex.vod.userManagement.entity.User;

public interface Analytics {

    public static final String VISIT_EVENT = "App-Event-Open";
    public static final String REGISTER_EVENT = "App-Event-Register";
    public static final String LOGIN_EVENT = "App-Event-Login";
    public static final String FIRST_VISIT_EVENT = "App-Event-FirstVisit";
    public static final String PLANS_VISIT_EVENT = "App-Event-Plans-Open";
    public static final String PLAN_DONT_WANT_EVENT = "App-Event-Plan-Dont-Want";
    public static final String PLAN_BUY_SUBS_EVENT = "App-Event-Plan-Buy-Subs";

    /**
     * Fixed value stored under EVENT_KEY_OPERATING_SYSTEM; MixpanelCI also stores it as a lead's
     * free-class platform.
     */
    public static final String EVENT_VALUE_OPERATING_SYSTEM = "Android";

    /**
     * Property keys are map keys inside an AnalyticsEvent, not event names.
     */
    public static final String EVENT_KEY_OPERATING_SYSTEM = "gt_OS";
    public static final String EVENT_KEY_SUBSCRIBER = "gt_Subscriber";

    /**
     * Keys named after the purchase fields that sendPurchaseEvent takes.
     */
    public static final String EVENT_KEY_SEGMENT = "gt_segment";
    public static final String EVENT_KEY_SUBSCRIPTION_ID = "gt_SubscriptionId";
    public static final String EVENT_KEY_REVENUE = "gt_revenue";
    public static final String EVENT_KEY_PRODUCT_ID = "gt_product_id";
    public static final String EVENT_KEY_PRODUCT_NAME = "gt_product_name";

    public static final String REQUEST_FOR_PLANS_VISIT_EVENT = "App-Event-Request-For-Plans-Open";

    public static final String CALL_FOR_FREE_CLASS_VISIT_EVENT = "App-Event-Call-For-Free-Class-Open";
    public static final String CALL_FOR_FREE_CLASSES_OPT_IN_EVENT = "App-Event-Call-For-Free-Classes-Opt-In";

    public static final String APP_VIEW_DISCIPLINE_EVENT = "App-View-Discipline";
    /**
     * Has the same value as APP_VIEW_VIDEO_EVENT_KEY_DISCPLINE, so the discipline attribute reads
     * the same on discipline events and video events.
     */
    public static final String APP_VIEW_DISCIPLINE_EVENT_KEY_DISCIPLINE = "gt_Discipline";
    public static final String APP_VIEW_VIDEO_EVENT = "App-View-Video";
    public static final String APP_VIEW_VIDEO_EVENT_KEY_OFFLINE = "gt_Offline";
    public static final String APP_VIEW_VIDEO_EVENT_KEY_VIDEO = "gt_Video";
    public static final String APP_VIEW_VIDEO_EVENT_KEY_MODULE = "gt_Module";
    public static final String APP_VIEW_VIDEO_EVENT_KEY_DISCPLINE = "gt_Discipline";
    public static final String APP_VIEW_VIDEO_FULLSCREEN_EVENT = "App-View-Video-Fullscreen";
    public static final String VIEW_AT_END_EVENT = "App-View-Video-At-End";
    public static final String OBJECTIVES_VISIT_EVENT = "App-Event-Objectives-Open";
    public static final String FREE_CLASS_BUY_VISIT_EVENT = "App-Event-Free-Class-Buy-Open";
    public static final String FREE_CLASS_BUY_SUBS_EVENT = "App-Event-Free-Class-Buy-Subs";

    public static final String PUSH_CONSUMED_EVENT = "App-Event-Push-Consumed";
    public static final String ALARM_LIVE_CLASS = "App-Event-Alarm-Live-Class";

    public static final String MODULE_STARTED_EVENT = "App-Event-Module-Started";
    public static final String MODULE_FINISHED_EVENT = "App-Event-Module-Finished";

    public static final String EVENT_VALUE_WHERE_WATCHING = "Video Player";

    /**
     * Video-type property values; both live variants share the ao vivo prefix, while the plain
     * recorded value does not.
     */
    public static final String EVENT_VALUE_VIDEO_TYPE_LIVE = "ao vivo";
    public static final String EVENT_VALUE_VIDEO_TYPE_LIVE_RECORDED = "ao vivo gravada";
    /**
     * Declared as Object rather than String, so it fits a Map<String, Object> of properties but
     * cannot be passed where a String is required.
     */
    public static final Object EVENT_VALUE_VIDEO_TYPE_LIVE_EDITED = "ao vivo editada";

    public static final String EVENT_VALUE_VIDEO_TYPE_RECORDED = "gravada";
    public static final String EVENT_KEY_ALARM_LIVE_CLASS = "gt_date";
    /**
     * Unlike most keys here, messageType and type have no gt_ prefix.
     */
    public static final String EVENT_KEY_MESSAGE_TYPE = "messageType";
    public static final String EVENT_KEY_WHERE = "gt_where";
    public static final String EVENT_KEY_VIDEO_TYPE = "type";
    public static final String EVENT_KEY_VIDEO_LIVE = "gt_live";
    public static final String EVENT_KEY_APP_VERSION = "gt_App-Version";
    public static final String EVENT_KEY_FAVORITE = "gt_favorite";
    public static final String EVENT_KEY_STRING_SEARCH = "gt_termo";

    public static final String PLAN_POPUP_CLOSE_EVENT = "App-Event-Plan-Popup-Close";
    public static final String PLAN_POPUP_GO_TO_FREE_CLASSES_EVENT = "App-Event-Plan-Popup-Go-To-Free-Classes";

    public static final String CONVERTED_DOWNLOAD_TRIAL = "App-Event-Converted-Download-Trial";
    public static final String VIEW_PRICING_PLAN_EVENT = "App-View-PricingPlans";

    public static final String MODULE_FAVORITE_EVENT =  "App-Event-Module-Favorite";
    public static final String EVENT_MODULE_FAVORITE_CONSUMED =  "App-Event-Module-Favorite-Consumed";
    public static final String EVENT_SEARCH_CONSUMED = "App-Event-Search-Consumed";
    public static final String EVENT_SEARCH_RETURN = "App-Event-Search-Return";

    public static final String FREE_CLASS_VISIT_EVENT = "App-Event-Free-Class-Open";
    public static final String FREE_CLASS_REQUEST_FOR_PLANS_EVENT = "App-Event-Free-Class-Request-For-Plans";

    /**
     * Arguments come in the order revenue, product name, product id, segment, subscriber;
     * IFabricCI.sendPurchaseEvent takes segment before product id, so the positions differ between
     * the two.
     */
    public void sendPurchaseEvent(Float revenue, String productName, String productId, String segment, Boolean subscriber);
    /**
     * General path for every named event; boundary senders read the event's name and its property
     * map.
     */
    public void sendAnalyticsEvent(AnalyticsEvent event) ;

    /**
     * The two overloads update a people profile, one from a lead's contact details and one from a
     * registered User.
     */
    public void mixpanelPeopleSet(String email, String phone, String freeClassName);
    /**
     * Takes the numeric user id; the MixpanelCI counterpart converts it to a string before
     * identifying.
     */
    public void mixpanelPeopleIdentify(Long userUid);
    public void mixpanelPeopleSet(User user);

    /**
     * Same arguments as IIntercomCI.registerIdentifiedUser, including its subscritionName
     * spelling.
     */
    public void intercomRegisterIdentifiedUser(Long userUid, String name, String email, Boolean isSubscriber, String subscritionName);
    /**
     * Counterpart of IIntercomCI.cleanRegisteredUser, which IntercomCI implements by resetting the
     * client.
     */
    public void intercomCleanRegisteredUser();
}
