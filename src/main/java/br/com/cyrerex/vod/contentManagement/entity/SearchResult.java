/*
 * A Serializable holder for one group of search results, with plain accessors and no behaviour of
 * its own.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The lessons of one discipline that a search found; weekPlanAssignments holds them as read
 * back from the store.
 */
public class SearchResult implements Serializable {

    /**
     * Set separately from the lists; nothing here keeps it equal to their sizes.
     */
    private Integer count;
    private DisciplineChimera discipline;
    private ArrayList<LiveClassChimera> lessons;
    /**
     * Typed by the interface, so ModuleChimera items and any other implementer can sit in the same
     * list.
     */
    private ArrayList<WeekPlanAssignment> weekPlanAssignments;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public DisciplineChimera getDiscipline() {
        return discipline;
    }

    public void setDiscipline(DisciplineChimera discipline) {
        this.discipline = discipline;
    }

    public ArrayList<LiveClassChimera> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<LiveClassChimera> lessons) {
        this.lessons = lessons;
    }

    public ArrayList<WeekPlanAssignment> getWeekPlanAssignments() {
        return weekPlanAssignments;
    }

    public void setWeekPlanAssignments(ArrayList<WeekPlanAssignment> weekPlanAssignments) {
        this.weekPlanAssignments = weekPlanAssignments;
    }
}
