/*
 * A Serializable record of one user's progress in one lesson, with a getter and setter per field
 * and value equality over all five fields.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user's progress in a lesson: how many videos were watched and the last one.
 */
public class ModuleProgressChimera implements Serializable {

    private String _id;
    private String parentLessonId;
    private String userId;
    /**
     * Boxed, so a missing count is null rather than 0.
     */
    private Integer watchedVideos;
    private String lastWatchedVideoId;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getParentLessonId() {
        return parentLessonId;
    }

    public void setParentLessonId(String parentLessonId) {
        this.parentLessonId = parentLessonId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getWatchedVideos() {
        return watchedVideos;
    }

    public void setWatchedVideos(Integer watchedVideos) {
        this.watchedVideos = watchedVideos;
    }

    public String getLastWatchedVideoId() {
        return lastWatchedVideoId;
    }

    public void setLastWatchedVideoId(String lastWatchedVideoId) {
        this.lastWatchedVideoId = lastWatchedVideoId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleProgressChimera)) return false;
        ModuleProgressChimera that = (ModuleProgressChimera) o;
        // Every field takes part, so two records that differ only in _id are not equal.
        // ModuleChimera.equals carries this rule through its progress field.
        return Objects.equals(_id, that._id) && Objects.equals(parentLessonId, that.parentLessonId)
                && Objects.equals(userId, that.userId) && Objects.equals(watchedVideos, that.watchedVideos)
                && Objects.equals(lastWatchedVideoId, that.lastWatchedVideoId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, parentLessonId, userId, watchedVideos, lastWatchedVideoId);
    }
}
