/*
 * Serializable record of how far one user has got through one piece of content, with a watched
 * flag, a raw progress value, a whole-number percentage and a view date. Getters and setters pass
 * values through unchanged. equals and hashCode compare every field except viewDate, so a new view
 * date alone never makes two records differ.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user's progress in a video.
 */
public class VideoProgressChimera implements Serializable {

    private String _id;
    private String parentContentId;
    private String userId;
    private Boolean isWatched;
    private Double progress;
    private Integer progressPercentage;
    private String viewDate;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getParentContentId() {
        return parentContentId;
    }

    public void setParentContentId(String parentContentId) {
        this.parentContentId = parentContentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getWatched() {
        return isWatched;
    }

    public void setWatched(Boolean isWatched) {
        this.isWatched = isWatched;
    }

    public Double getProgress() {
        return progress;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    public Integer getProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(Integer progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public String getViewDate() {
        return viewDate;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoProgressChimera)) return false;
        VideoProgressChimera that = (VideoProgressChimera) o;
        // Objects.equals counts two nulls as equal, so two records whose ids are both unset still
        // match when the other fields agree.
        return Objects.equals(_id, that._id) && Objects.equals(parentContentId, that.parentContentId)
                && Objects.equals(userId, that.userId) && Objects.equals(isWatched, that.isWatched)
                && Objects.equals(progress, that.progress) && Objects.equals(progressPercentage, that.progressPercentage);
    }

    @Override
    public int hashCode() {
        // Built from the same six fields as equals, leaving out viewDate, so records that compare
        // equal also hash alike.
        return Objects.hash(_id, parentContentId, userId, isWatched, progress, progressPercentage);
    }
}
