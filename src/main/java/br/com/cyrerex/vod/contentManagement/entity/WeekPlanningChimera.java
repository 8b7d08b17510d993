/*
 * Plain serializable holder for one week of planning: lists of boosts, live lessons and modules,
 * start and end dates kept as strings, and an Integer serial. The setters store the list
 * references passed in and the getters return those same references. Identity is decided by the
 * dates and the serial only, so equals and hashCode ignore the three lists.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WeekPlanningChimera implements Serializable{

    private ArrayList<Boost> boosts;
    private ArrayList<LiveClassChimera> liveLessons;
    private ArrayList<ModuleChimera> modules;
    private String startDate;
    private String endDate;
    private Integer serial;

    public ArrayList<Boost> getBoosts() {
        return boosts;
    }

    public void setBoosts(ArrayList<Boost> boosts) {
        this.boosts = boosts;
    }

    public ArrayList<LiveClassChimera> getLiveLessons() {
        return liveLessons;
    }

    public void setLiveLessons(ArrayList<LiveClassChimera> liveLessons) {
        this.liveLessons = liveLessons;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public ArrayList<ModuleChimera> getModules() {
        return modules;
    }

    public void setModules(ArrayList<ModuleChimera> modules) {
        this.modules = modules;
    }

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Two weeks with the same start date, end date and serial are equal even if their boosts,
     * lessons or modules differ; a null field matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeekPlanningChimera)) return false;

        WeekPlanningChimera that = (WeekPlanningChimera) o;

        if (getStartDate() != null ? !getStartDate().equals(that.getStartDate()) : that.getStartDate() != null)
            return false;
        if (getEndDate() != null ? !getEndDate().equals(that.getEndDate()) : that.getEndDate() != null)
            return false;
        return getSerial() != null ? getSerial().equals(that.getSerial()) : that.getSerial() == null;

    }

    @Override
    public int hashCode() {
        int result = getStartDate() != null ? getStartDate().hashCode() : 0;
        result = 31 * result + (getEndDate() != null ? getEndDate().hashCode() : 0);
        result = 31 * result + (getSerial() != null ? getSerial().hashCode() : 0);
        return result;
    }
}
