/*
 * Callbacks the objective screen offers its controller, plus the preference keys that hold the
 * chosen objective and the request code used to open the plan screen.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import br.com.cyrerex.vod.billingManagement.entity.Objective;

import java.util.ArrayList;

public interface IObjectiveUI {

    String OBJECTIVE_ID = "OBJECTIVE_ID";
    String OBJECTIVE_BG_COLOR = "OBJECTIVE_BG_COLOR";
    String OBJECTIVE_TITLE = "OBJECTIVE_TITLE";
    int CHOOSE_PLAN = 565;

    void showLoading();
    void showObjectives(ArrayList<Objective> objectiveList);
    void openObjectiveDetails(int position);
    void openPlansUI(Objective objective);

}
