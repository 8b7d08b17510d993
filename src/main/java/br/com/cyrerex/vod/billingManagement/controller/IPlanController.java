package br.com.cyrerex.vod.billingManagement.controller;

import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;

public interface IPlanController {

    /**
     * Load the plans for a given objective.
     * @param objectiveId
     */
    void loadPlans(String objectiveId);

    /**
     * May be called at any time to swap or detach the screen.
     */
    void setPlanUI(IPlanUI planUI);
}
