/*
 * Holds a fixed, in-memory list of three study objectives, built once in the constructor, and
 * pushes it to the objective UI on request, with no network or storage involved. The ids "enem",
 * "med" and "bixo" are the same keys PlanController uses for its plan map.
 */
package br.com.cyrerex.vod.billingManagement.controller;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.billingManagement.boundary.IObjectiveUI;
import br.com.cyrerex.vod.billingManagement.entity.Objective;

import java.util.ArrayList;

public class ObjectiveController implements IObjectiveController {

    private IObjectiveUI objectiveUI;
    /**
     * Built once and reused; each loadObjectives call passes this same list instance, so a UI that
     * edits it changes what later calls show.
     */
    private ArrayList<Objective> objectives;

    public ObjectiveController(IObjectiveUI objectiveUI) {
        this.objectiveUI = objectiveUI;
        objectives = buildObjectivesList();
    }

    /**
     * Build the list of objectives available (in this case Enem,
     * Medicina and Bixo).
     *
     * @return
     */
    private ArrayList<Objective> buildObjectivesList() {
        ArrayList<Objective> objectives = new ArrayList<>();

        // Enem
        Objective enem = new Objective();
        // The id is the key later used to look up plans; the other fields are display text, a hex
        // colour string and an image resource.
        enem.setId("enem");
        enem.setTitle("Enem 2017");
        enem.setShortDescription("Mandar bem no Enem");
        enem.setLongDescription("Tudo para estudar para o Enem: aulas ao vivo de segunda a sexta, aulas gravadas para quem está sem tempo, correção de redação, monitorias agendadas e mais.");
        enem.setBackgroundColor("#fce74f");
        enem.setImageResId(R.mipmap.obj_enem);
        objectives.add(enem);

        // Medicina
        Objective med = new Objective();
        med.setId("med");
        med.setTitle("Medicina 2017");
        med.setShortDescription("Virar médico");
        med.setLongDescription("Quem quer ser médico precisa pegar pesado: aulas ao vivo de segunda a sexta, foco em específicas de medicina, aulas gravadas, correção de redação e monitorias agendadas.");
        med.setBackgroundColor("#00daa6");
        med.setImageResId(R.mipmap.obj_med);
        objectives.add(med);

        // Bixo
        Objective bixo = new Objective();
        bixo.setId("bixo");
        bixo.setTitle("Bixo SP 2017");
        bixo.setShortDescription("Estudar em SP");
        bixo.setLongDescription("Para estudar em SP (USP, Fuvest, UNESP, Unicamp) você precisa de conteúdo específico: aulas ao vivo de segunda a sexta, aulas gravadas, correção de redação e monitorias agendadas.");
        bixo.setBackgroundColor("#ff6161");
        bixo.setImageResId(R.mipmap.obj_bixo);
        objectives.add(bixo);

        return objectives;
    }

    /**
     * Load objectives into objective screen.
     */
    @Override
    public void loadObjectives() {
        // showLoading is followed straight away by showObjectives because the list is already
        // built; a null UI skips both.
        if (objectiveUI != null) {
            objectiveUI.showLoading();
        }

        if (objectiveUI != null) {
            objectiveUI.showObjectives(objectives);
        }
    }

    @Override
    public void setObjectiveUI(IObjectiveUI objectiveUI) {
        // Replacing or clearing the UI does not rebuild the list.
        this.objectiveUI = objectiveUI;
    }
}
