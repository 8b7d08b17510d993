/*
 * Holds a hard-coded catalogue of plans, built once in the constructor into a map from objective
 * id to that objective's plans, and sends the list for a chosen objective to the plan UI. Each
 * objective ("enem", "med", "bixo") has a regular plan followed by a power plan. Each plan carries
 * a title, a type, a display period, a list of benefits and one or more subscriptions with an id,
 * duration, period and price, all as text; power plans also carry an extra benefits list.
 * loadPlans is the only reader of the map.
 */
package br.com.cyrerex.vod.billingManagement.controller;

import br.com.cyrerex.vod.billingManagement.boundary.IPlanUI;
import br.com.cyrerex.vod.billingManagement.entity.Plan;
import br.com.cyrerex.vod.billingManagement.entity.Subscription;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanController implements IPlanController {

    private IPlanUI planUI;
    /**
     * Keys match the objective ids from ObjectiveController; each value keeps insertion order,
     * regular plan first.
     */
    private HashMap<String, ArrayList<Plan>> plansMap;

    public PlanController(IPlanUI planUI) {
        this.planUI = planUI;
        // Built once here; the same Plan and list instances are handed out on every loadPlans call
        // for an objective.
        this.plansMap = buildPlansMap();
    }

    /**
     * Build Plans Map
     */
    private HashMap<String, ArrayList<Plan>> buildPlansMap() {
        // Each block builds one plan with its benefits and subscriptions and adds it to the
        // objective's list, and the finished list is put under the objective id; a repeated key
        // would replace the earlier list.
        HashMap<String, ArrayList<Plan>> plansMap = new HashMap<>();

        // ---  ENEM PLANS ---
        ArrayList<Plan> enemPlans = new ArrayList<>();

        // Enem
        Plan enem = new Plan();
        enem.setTitle("Enem");
        // type separates "regular" from "power" plans; only power plans set extra benefits.
        enem.setType("regular");
        enem.setSubscriptionPeriod("Mensal");
        ArrayList<String> enemBenefits = new ArrayList<>();
        enemBenefits.add("15 aulas ao vivo/semana (mai-out)");
        enemBenefits.add("Acesso às aulas gravadas");
        enemBenefits.add("Planejamento semanal");
        enemBenefits.add("18 aulas do Guia do Estudo Perfeito");
        enemBenefits.add("Lista de exercícios e material de apoio");
        enemBenefits.add("3 monitorias/semana");
        enemBenefits.add("1 redação corrigida no mês");
        enem.setBenefits(enemBenefits);

        // The regular Enem plan offers two subscriptions, monthly then annual, in that order.
        ArrayList<Subscription> enemSubscriptions = new ArrayList<>();
        Subscription enemMensal = new Subscription();
        // Subscription ids and prices are plain strings, so nothing here parses or compares them
        // as numbers.
        enemMensal.setId("60283");
        enemMensal.setDuration("1 mês");
        enemMensal.setPeriod("Mensal");
        enemMensal.setPrice("R$ 29,90");
        enemSubscriptions.add(enemMensal);

        Subscription enemAnual = new Subscription();
        enemAnual.setId("60297");
        enemAnual.setDuration("12 meses");
        enemAnual.setPeriod("Anual");
        // R$ 238,80 over 12 months comes to R$ 19,90 a month, against R$ 29,90 for the monthly
        // option; this code only stores the text and computes neither figure.
        enemAnual.setPrice("R$ 238,80");
        enemSubscriptions.add(enemAnual);

        enem.setSubscriptions(enemSubscriptions);

        enemPlans.add(enem);

        // Enem Power
        Plan enemPower = new Plan();
        enemPower.setTitle("Enem Power");
        enemPower.setType("power");
        enemPower.setSubscriptionPeriod("Anual");
        ArrayList<String> enemPowerBenefits = new ArrayList<>();
        enemPowerBenefits.add("15 aulas ao vivo/semana (mai-out)");
        enemPowerBenefits.add("Acesso às aulas gravadas");
        enemPowerBenefits.add("Planejamento semanal");
        enemPowerBenefits.add("18 aulas do Guia do Estudo Perfeito");
        enemPowerBenefits.add("Lista de exercícios e material de apoio");
        enemPowerBenefits.add("3 monitorias/semana");
        enemPower.setBenefits(enemPowerBenefits);
        // Kept apart from the main benefits list; the base list above drops the essay correction
        // line the regular plan has, and that item reappears here with a higher count.
        ArrayList<String> enemPowerExtraBenefits = new ArrayList<>();
        enemPowerExtraBenefits.add("2 redações corrigidas/mês");
        enemPowerExtraBenefits.add("36 aulas de reforço em redação");
        enemPowerExtraBenefits.add("5 aulas/semana de exercícios");
        enemPower.setExtraBenefits(enemPowerExtraBenefits);

        // Every power plan offers only an annual subscription.
        ArrayList<Subscription> enemPowerSubscriptions = new ArrayList<>();
        Subscription enemPowerAnual = new Subscription();
        enemPowerAnual.setId("60298");
        enemPowerAnual.setDuration("12 meses");
        enemPowerAnual.setPeriod("Anual");
        // R$ 358,80 over 12 months is R$ 29,90 a month, the same total as the Medicina regular
        // annual subscription.
        enemPowerAnual.setPrice("R$ 358,80");
        enemPowerSubscriptions.add(enemPowerAnual);

        enemPower.setSubscriptions(enemPowerSubscriptions);

        enemPlans.add(enemPower);

        // Order in the list is regular, then power, which is the order showPlans receives.
        plansMap.put("enem", enemPlans);

        // --- MEDICINA PLANS ---
        ArrayList<Plan> medPlans = new ArrayList<>();

        // Medicina
        Plan med = new Plan();
        med.setTitle("Medicina");
        med.setType("regular");
        med.setSubscriptionPeriod("Mensal");
        ArrayList<String> medBenefits = new ArrayList<>();
        medBenefits.add("16 aulas ao vivo/semana (fev-dez)");
        medBenefits.add("Acesso às aulas gravadas");
        medBenefits.add("Planejamento semanal");
        medBenefits.add("18 aulas do Guia do Estudo Perfeito");
        medBenefits.add("Lista de exercícios e material de apoio");
        medBenefits.add("3 monitorias/semana");
        medBenefits.add("2 redações corrigidas/mês");
        med.setBenefits(medBenefits);

        ArrayList<Subscription> medSubscriptions = new ArrayList<>();
        Subscription medMensal = new Subscription();
        // Medicina follows the same monthly-plus-annual pattern; its annual R$ 358,80 over 12
        // months is R$ 29,90 a month.
        medMensal.setId("60286");
        medMensal.setDuration("1 mês");
        medMensal.setPeriod("Mensal");
        medMensal.setPrice("R$ 39,90");
        medSubscriptions.add(medMensal);

        Subscription medAnual = new Subscription();
        medAnual.setId("60300");
        medAnual.setDuration("12 meses");
        medAnual.setPeriod("Anual");
        medAnual.setPrice("R$ 358,80");
        medSubscriptions.add(medAnual);

        med.setSubscriptions(medSubscriptions);

        medPlans.add(med);

        // Medicina Power
        Plan medPower = new Plan();
        medPower.setTitle("Medicina Power");
        medPower.setType("power");
        medPower.setSubscriptionPeriod("Anual");
        ArrayList<String> medPowerBenefits = new ArrayList<>();
        medPowerBenefits.add("16 aulas ao vivo/semana (fev-dez)");
        medPowerBenefits.add("Acesso às aulas gravadas");
        medPowerBenefits.add("Planejamento semanal");
        medPowerBenefits.add("18 aulas do Guia do Estudo Perfeito");
        medPowerBenefits.add("Lista de exercícios e mat. de apoio");
        medPowerBenefits.add("3 monitorias/semana");
        medPower.setBenefits(medPowerBenefits);
        ArrayList<String> medPowerExtraBenefits = new ArrayList<>();
        medPowerExtraBenefits.add("3 redações corrigidas/mês");
        medPowerExtraBenefits.add("36 aulas de reforço em redação");
        medPowerExtraBenefits.add("5 aulas/semana de exercícios");
        medPower.setExtraBenefits(medPowerExtraBenefits);

        ArrayList<Subscription> medPowerSubscriptions = new ArrayList<>();
        Subscription medPowerAnual = new Subscription();
        // R$ 478,80 over 12 months is R$ 39,90 a month.
        medPowerAnual.setId("60299");
        medPowerAnual.setDuration("12 meses");
        medPowerAnual.setPeriod("Anual");
        medPowerAnual.setPrice("R$ 478,80");
        medPowerSubscriptions.add(medPowerAnual);

        medPower.setSubscriptions(medPowerSubscriptions);

        medPlans.add(medPower);

        plansMap.put("med", medPlans);


        // --- BIXO PLANS ---
        ArrayList<Plan> bixoPlans = new ArrayList<>();

        // Bixo
        Plan bixo = new Plan();
        bixo.setTitle("Bixo SP");
        bixo.setType("regular");
        // Unlike the other regular plans, Bixo SP is annual only, so its display period is "Anual"
        // and it has a single subscription.
        bixo.setSubscriptionPeriod("Anual");
        ArrayList<String> bixoBenefits = new ArrayList<>();
        bixoBenefits.add("23 aulas ao vivo/semana (mai-jan)");
        bixoBenefits.add("Acesso às aulas gravadas");
        bixoBenefits.add("Planejamento semanal");
        bixoBenefits.add("Lista de exercícios e mat. de apoio");
        bixoBenefits.add("Resumos de obras obrigatórias");
        bixoBenefits.add("18 aulas do Guia do Estudo Perfeito");
        bixoBenefits.add("3 monitorias/semana");
        bixoBenefits.add("1 redação corrigida no mês");
        bixo.setBenefits(bixoBenefits);

        ArrayList<Subscription> bixoSubscriptions = new ArrayList<>();
        Subscription bixoAnual = new Subscription();
        bixoAnual.setId("60326");
        bixoAnual.setDuration("12 meses");
        bixoAnual.setPeriod("Anual");
        bixoAnual.setPrice("R$ 598,80");
        bixoSubscriptions.add(bixoAnual);

        bixo.setSubscriptions(bixoSubscriptions);

        bixoPlans.add(bixo);

        // Bixo Power
        Plan bixoPower = new Plan();
        bixoPower.setTitle("Bixo SP Power");
        bixoPower.setType("power");
        bixoPower.setSubscriptionPeriod("Anual");
        ArrayList<String> bixoPowerBenefits = new ArrayList<>();
        bixoPowerBenefits.add("23 aulas ao vivo/semana (mai-jan)");
        bixoPowerBenefits.add("Acesso às aulas gravadas");
        bixoPowerBenefits.add("Planejamento semanal");
        bixoPowerBenefits.add("Lista de exercícios e mat. de apoio");
        bixoPowerBenefits.add("Resumos de obras obrigatórias");
        bixoPowerBenefits.add("18 aulas do Guia do Estudo Perfeito");
        bixoPower.setBenefits(bixoPowerBenefits);
        ArrayList<String> bixoPowerExtraBenefits = new ArrayList<>();
        // Monitoring sessions move from the base list to extra benefits, at 6 per week instead of
        // the regular plan's 3.
        bixoPowerExtraBenefits.add("6 monitorias/semana");
        bixoPowerExtraBenefits.add("2 redações corrigidas/mês");
        bixoPowerExtraBenefits.add("5 aulas/semana de exercícios");
        bixoPower.setExtraBenefits(bixoPowerExtraBenefits);

        ArrayList<Subscription> bixoPowerSubscriptions = new ArrayList<>();
        Subscription bixoPowerAnual = new Subscription();
        bixoPowerAnual.setId("60327");
        bixoPowerAnual.setDuration("12 meses");
        bixoPowerAnual.setPeriod("Anual");
        // R$ 718,80 over 12 months is R$ 59,90 a month, against R$ 49,90 for the regular annual
        // subscription.
        bixoPowerAnual.setPrice("R$ 718,80");
        bixoPowerSubscriptions.add(bixoPowerAnual);

        bixoPower.setSubscriptions(bixoPowerSubscriptions);

        bixoPlans.add(bixoPower);

        plansMap.put("bixo", bixoPlans);


        return plansMap;
    }

    @Override
    public void setPlanUI(IPlanUI planUI) {
        // Replacing the UI leaves the built map untouched; a null UI makes loadPlans silent.
        this.planUI = planUI;
    }

    @Override
    public void loadPlans(String objectiveId) {
        // showLoading comes first and the plans follow at once, because the map is already in
        // memory.
        if (planUI != null) {
            planUI.showLoading();
        }

        if (plansMap != null) {
            // An unknown or null objective id makes HashMap.get return null, and that null is
            // passed to showPlans as is.
            ArrayList<Plan> planList = plansMap.get(objectiveId);
            if (planUI != null) {
                planUI.showPlans(planList);
            }
        }
    }

}
