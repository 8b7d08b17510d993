/*
 * Holds a lesson's fields together with its teacher, content counts, progress and videos, as a
 * Serializable bean with a getter and setter for each field. The two discipline getters derive
 * their result from either the single discipline or the list. equals and hashCode compare lessons
 * by value.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A lesson. The server sends its disciplines; the free classes set one discipline: each getter
 * falls back on the other. Equality leaves out the local favourite flag.
 */
public class ModuleChimera implements Serializable, WeekPlanAssignment {

    private String _id;
    private String name;
    private String description;
    private String urlTitle;
    private String imageUrl;
    private String materialUrl;
    private Teacher teacher;
    private ContentCounts contentCounts;
    private ModuleProgressChimera progress;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean favorite;
    private DisciplineChimera discipline;
    private ArrayList<DisciplineChimera> disciplines;
    private ArrayList<VideoChimera> videos;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public ContentCounts getContentCounts() {
        return contentCounts;
    }

    public void setContentCounts(ContentCounts contentCounts) {
        this.contentCounts = contentCounts;
    }

    public ModuleProgressChimera getProgress() {
        return progress;
    }

    public void setProgress(ModuleProgressChimera progress) {
        this.progress = progress;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public DisciplineChimera getDiscipline() {
        // When only the list is set, its first entry stands in. An empty list gives the null
        // field.
        if (discipline == null && disciplines != null && !disciplines.isEmpty()) {
            return disciplines.get(0);
        }
        return discipline;
    }

    public void setDiscipline(DisciplineChimera discipline) {
        this.discipline = discipline;
    }

    public ArrayList<DisciplineChimera> getDisciplines() {
        if (disciplines == null && discipline != null) {
            // Builds a fresh one-item list on each call, so adding to the returned list does not
            // change this lesson.
            ArrayList<DisciplineChimera> list = new ArrayList<>();
            list.add(discipline);
            return list;
        }
        return disciplines;
    }

    public void setDisciplines(ArrayList<DisciplineChimera> disciplines) {
        this.disciplines = disciplines;
    }

    public ArrayList<VideoChimera> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoChimera> videos) {
        this.videos = videos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleChimera)) return false;
        ModuleChimera that = (ModuleChimera) o;
        // Teachers are compared by name only and disciplines through getDiscipline, so a lesson
        // whose discipline is X equals one whose list starts with X. The videos and the rest of
        // the list are not compared.
        return Objects.equals(_id, that._id) && Objects.equals(name, that.name)
                && Objects.equals(description, that.description) && Objects.equals(urlTitle, that.urlTitle)
                && Objects.equals(imageUrl, that.imageUrl) && Objects.equals(materialUrl, that.materialUrl)
                && Objects.equals(teacher == null ? null : teacher.getName(), that.teacher == null ? null : that.teacher.getName())
                && Objects.equals(contentCounts, that.contentCounts) && Objects.equals(progress, that.progress)
                && Objects.equals(getDiscipline(), that.getDiscipline());
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields equals compares, so equal lessons always hash the same.
        return Objects.hash(_id, name, description, urlTitle, imageUrl, materialUrl, contentCounts, progress);
    }
}
