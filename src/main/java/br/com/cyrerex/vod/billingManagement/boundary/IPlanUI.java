/*
 * Callbacks the plan screen offers its controller, plus the extra keys and the request and result
 * codes that link the plan, free-class and login screens.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import br.com.cyrerex.vod.billingManagement.entity.Plan;

import java.util.ArrayList;

public interface IPlanUI {

    String POWER = "power";
    String SUBSCRIPTION_ID_TO_BE_BOUGHT = "SUBSCRIPTION_ID_TO_BE_BOUGHT";
    String CALL_FOR_IAB = "CALL_FOR_IAB";
    int CALL_FOR_FREE_CLASSES = 2345;
    int GO_TO_FREE_CLASSES = 2346;
    int GO_TO_IAB = 2347;

    void showLoading();
    void showPlans(ArrayList<Plan> planList);
    void buySubscription(String subscriptionIdToBeBought);

}
