/*
 * Holds one plan as a Serializable object, so a whole plan with its lists can go into an Intent
 * extra. Setters store the lists as given and getters return them without copying, so a change
 * made through a getter shows in the plan.
 */
package br.com.cyrerex.vod.billingManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plan offered for an objective, with its benefits and subscriptions; type is "power" or
 * "regular".
 */
public class Plan implements Serializable {

    private String title;
    /**
     * Nothing here limits the value to "power" or "regular"; any string is stored.
     */
    private String type;
    private String subscriptionPeriod;
    /**
     * Null until set, not an empty list, so readers must handle null.
     */
    private ArrayList<String> benefits;
    private ArrayList<String> extraBenefits;
    /**
     * Serializing the plan also serializes each Subscription, which works because Subscription is
     * Serializable too.
     */
    private ArrayList<Subscription> subscriptions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public ArrayList<String> getBenefits() {
        return benefits;
    }

    public void setBenefits(ArrayList<String> benefits) {
        this.benefits = benefits;
    }

    public ArrayList<String> getExtraBenefits() {
        return extraBenefits;
    }

    public void setExtraBenefits(ArrayList<String> extraBenefits) {
        this.extraBenefits = extraBenefits;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
