package br.com.cyrerex.vod.contentManagement.entity;

/**
 * An item of a week plan: a lesson or a live class.
 */
public interface WeekPlanAssignment {

    String get_id();

    ModuleProgressChimera getProgress();

    Boolean getFavorite();

    DisciplineChimera getDiscipline();

}
