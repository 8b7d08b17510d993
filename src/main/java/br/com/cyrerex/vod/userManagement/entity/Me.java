/*
 * LoginController reads isSubscriber and allContracts from this object to set a user's subscriber
 * flag and subscription name.
 */
package br.com.cyrerex.vod.userManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The logged user as the GraphQL API knows it: whether they subscribe, and their contracts.
 */
public class Me implements Serializable {

    /**
     * Boxed and possibly null; LoginController treats null as not a subscriber.
     */
    private Boolean isSubscriber;
    /**
     * May be null; getValidPlan then returns null.
     */
    private ArrayList<Contract> allContracts;

    public Boolean getSubscriber() {
        return isSubscriber;
    }

    public void setSubscriber(Boolean isSubscriber) {
        this.isSubscriber = isSubscriber;
    }

    public ArrayList<Contract> getAllContracts() {
        return allContracts;
    }

    public void setAllContracts(ArrayList<Contract> allContracts) {
        this.allContracts = allContracts;
    }

    /**
     * A contract: its plans, valid until expirationDate.
     */
    public static class Contract implements Serializable {
        /**
         * Parsed as yyyy-MM-dd'T'HH:mm:ss.SSSZ after a trailing Z becomes +0000. Text in any other
         * form makes getValidPlan skip the contract.
         */
        private String expirationDate;
        /**
         * Only the first plan is used. An empty or null list makes getValidPlan skip the contract.
         */
        private ArrayList<Plan> allPlans;

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public ArrayList<Plan> getAllPlans() {
            return allPlans;
        }

        public void setAllPlans(ArrayList<Plan> allPlans) {
            this.allPlans = allPlans;
        }
    }
}
