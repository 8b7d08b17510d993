/*
 * Serializable course holder that bundles an authorization flag, a name and a slug, mobile menu
 * styling strings, week planning data, one or many disciplines, boosts, search phrases and
 * results, and a single module-typed lesson. Getters and setters only pass values through.
 * Equality and hashing use ten of the fields and leave out the search lists, the disciplines, the
 * single week planning and the lesson.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseChimera implements Serializable {
    private Boolean authorized;
    private String name;
    private String slug;

    /**
     * The menu styling values are kept as plain strings, and nothing here checks their format. All
     * four take part in equality.
     */
    private String mobileMenuImageUrl;
    private String mobileMenuTextColor;
    private String mobileMenuDarkTextColor;
    private String mobileMenuBgColor;

    /**
     * Nested objects are held by reference. Equality for currentWeekPlanning delegates to
     * CurrentWeekPlanningChimera, which compares only its serial.
     */
    private CurrentWeekPlanningChimera currentWeekPlanning;
    /**
     * The two search-related lists are left out of equals and hashCode, so courses that differ
     * only in them compare equal.
     */
    private ArrayList<String> editorialMostSearchedPhrases;
    private ArrayList<SearchResult> aggregatedSearchedLessons;
    /**
     * discipline and disciplines are also outside equals and hashCode, and DisciplineChimera's own
     * equality ignores its subjects.
     */
    private DisciplineChimera discipline;
    private ArrayList<DisciplineChimera> disciplines;
    private ArrayList<Boost> boosts;
    /**
     * weekPlannings is compared element by element in order through ArrayList.equals, while the
     * single weekPlanning and lesson are ignored by equality.
     */
    private ArrayList<WeekPlanningChimera> weekPlannings;
    private WeekPlanningChimera weekPlanning;
    private ModuleChimera lesson;

    /**
     * Getters and setters pass list references straight through, so changes made through a
     * returned list show in this object and can change its hashCode.
     */
    public ArrayList<String> getEditorialMostSearchedPhrases() {
        return editorialMostSearchedPhrases;
    }

    public void setEditorialMostSearchedPhrases(ArrayList<String> editorialMostSearchedPhrases) {
        this.editorialMostSearchedPhrases = editorialMostSearchedPhrases;
    }

    public ArrayList<SearchResult> getAggregatedSearchedLessons() {
        return aggregatedSearchedLessons;
    }

    public void setAggregatedSearchedLessons(ArrayList<SearchResult> aggregatedSearchedLessons) {
        this.aggregatedSearchedLessons = aggregatedSearchedLessons;
    }

    public ArrayList<Boost> getBoosts() {
        return boosts;
    }

    public void setBoosts(ArrayList<Boost> boosts) {
        this.boosts = boosts;
    }

    public DisciplineChimera getDiscipline() {
        return discipline;
    }

    public void setDiscipline(DisciplineChimera discipline) {
        this.discipline = discipline;
    }

    public ArrayList<DisciplineChimera> getDisciplines() {
        return disciplines;
    }

    public void setDisciplines(ArrayList<DisciplineChimera> disciplines) {
        this.disciplines = disciplines;
    }

    public ModuleChimera getLesson() {
        return lesson;
    }

    public void setLesson(ModuleChimera lesson) {
        this.lesson = lesson;
    }

    public CurrentWeekPlanningChimera getCurrentWeekPlanning() {
        return currentWeekPlanning;
    }

    public void setCurrentWeekPlanning(CurrentWeekPlanningChimera currentWeekPlanning) {
        this.currentWeekPlanning = currentWeekPlanning;
    }

    public WeekPlanningChimera getWeekPlanning() {
        return weekPlanning;
    }

    public void setWeekPlanning(WeekPlanningChimera weekPlanning) {
        this.weekPlanning = weekPlanning;
    }

    public Boolean getAuthorized() {
        return authorized;
    }

    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }

    public String getMobileMenuBgColor() {
        return mobileMenuBgColor;
    }

    public void setMobileMenuBgColor(String mobileMenuBgColor) {
        this.mobileMenuBgColor = mobileMenuBgColor;
    }

    public String getMobileMenuDarkTextColor() {
        return mobileMenuDarkTextColor;
    }

    public void setMobileMenuDarkTextColor(String mobileMenuDarkTextColor) {
        this.mobileMenuDarkTextColor = mobileMenuDarkTextColor;
    }

    public String getMobileMenuImageUrl() {
        return mobileMenuImageUrl;
    }

    public void setMobileMenuImageUrl(String mobileMenuImageUrl) {
        this.mobileMenuImageUrl = mobileMenuImageUrl;
    }

    public String getMobileMenuTextColor() {
        return mobileMenuTextColor;
    }

    public void setMobileMenuTextColor(String mobileMenuTextColor) {
        this.mobileMenuTextColor = mobileMenuTextColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public ArrayList<WeekPlanningChimera> getWeekPlannings() {
        return weekPlannings;
    }

    public void setWeekPlannings(ArrayList<WeekPlanningChimera> weekPlannings) {
        this.weekPlannings = weekPlannings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CourseChimera)) return false;

        CourseChimera that = (CourseChimera) o;

        // Compares ten fields null-safely, and the first differing field ends the comparison. A
        // null on one side and a value on the other is a mismatch.
        if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getAuthorized() != null ? !getAuthorized().equals(that.getAuthorized()) : that.getAuthorized() != null)
            return false;
        if (getMobileMenuImageUrl() != null ? !getMobileMenuImageUrl().equals(that.getMobileMenuImageUrl()) : that.getMobileMenuImageUrl() != null)
            return false;
        if (getMobileMenuBgColor() != null ? !getMobileMenuBgColor().equals(that.getMobileMenuBgColor()) : that.getMobileMenuBgColor() != null)
            return false;
        if (getMobileMenuTextColor() != null ? !getMobileMenuTextColor().equals(that.getMobileMenuTextColor()) : that.getMobileMenuTextColor() != null)
            return false;
        if (getMobileMenuDarkTextColor() != null ? !getMobileMenuDarkTextColor().equals(that.getMobileMenuDarkTextColor()) : that.getMobileMenuDarkTextColor() != null)
            return false;
        if (getCurrentWeekPlanning() != null ? !getCurrentWeekPlanning().equals(that.getCurrentWeekPlanning()) : that.getCurrentWeekPlanning() != null)
            return false;
        // List equality needs the same size and pairwise equal elements in the same order, so
        // reordered week plannings make two courses unequal.
        if (getWeekPlannings() != null ? !getWeekPlannings().equals(that.getWeekPlannings()) : that.getWeekPlannings() != null)
            return false;
        // Boost lists compare through Boost.equals, which ignores each boost's live lessons.
        return getBoosts() != null ? getBoosts().equals(that.getBoosts()) : that.getBoosts() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields in the same order as equals, so equal objects get equal
        // hashes. Each step is result*31 plus the field hash, and a null adds 0.
        int result = getSlug() != null ? getSlug().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        // Example: with slug null, name null and authorized FALSE, result is 1237 after this step,
        // before the remaining seven multiplications. List hashes come from ArrayList and so from
        // each element's hashCode.
        result = 31 * result + (getAuthorized() != null ? getAuthorized().hashCode() : 0);
        result = 31 * result + (getMobileMenuImageUrl() != null ? getMobileMenuImageUrl().hashCode() : 0);
        result = 31 * result + (getMobileMenuBgColor() != null ? getMobileMenuBgColor().hashCode() : 0);
        result = 31 * result + (getMobileMenuTextColor() != null ? getMobileMenuTextColor().hashCode() : 0);
        result = 31 * result + (getMobileMenuDarkTextColor() != null ? getMobileMenuDarkTextColor().hashCode() : 0);
        result = 31 * result + (getCurrentWeekPlanning() != null ? getCurrentWeekPlanning().hashCode() : 0);
        result = 31 * result + (getWeekPlannings() != null ? getWeekPlannings().hashCode() : 0);
        result = 31 * result + (getBoosts() != null ? getBoosts().hashCode() : 0);
        return result;
    }
}
