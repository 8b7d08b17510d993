/*
 * Contract for loading objectives and attaching the UI that shows them.
 */
package br.com.cyrerex.vod.billingManagement.controller;

import br.com.cyrerex.vod.billingManagement.boundary.IObjectiveUI;

public interface IObjectiveController {

    void loadObjectives();

    void setObjectiveUI(IObjectiveUI objectiveUI);

}
