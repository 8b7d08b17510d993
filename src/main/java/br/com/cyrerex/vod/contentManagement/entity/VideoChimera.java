/*
 * Serializable model of one lesson video that pairs the fields it shares with the server with the
 * viewer's progress and the device's download state. Plain getters and setters move every field.
 * equals and hashCode together decide when two instances count as the same video. Progress is
 * compared through VideoProgressChimera's own equals, so two copies that differ only in that
 * record's viewDate still match.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A lesson's video. kalturaVideoId names the file to play or download; localPath is set once it
 * is downloaded, and downloadProgress (0-100) only lives in memory.
 */
public class VideoChimera implements Serializable {

    private String _id;
    private String name;
    private String description;
    private String urlTitle;
    /**
     * Boxed, so getFree returns null when the value was never set, and unboxing that into a
     * boolean would throw a NullPointerException.
     */
    private Boolean isFree;
    private String kalturaVideoId;
    private VideoProgressChimera progress;
    private String localPath;
    /**
     * A primitive int, so it starts at 0 and is never null; the setter stores any int as given,
     * without limiting it to 0-100.
     */
    private int downloadProgress;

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

    public Boolean getFree() {
        return isFree;
    }

    public void setFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public String getKalturaVideoId() {
        return kalturaVideoId;
    }

    public void setKalturaVideoId(String kalturaVideoId) {
        this.kalturaVideoId = kalturaVideoId;
    }

    public VideoProgressChimera getProgress() {
        return progress;
    }

    public void setProgress(VideoProgressChimera progress) {
        this.progress = progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Equal when the server's fields and the progress match; the local path and the download
     * progress are left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoChimera)) return false;
        VideoChimera that = (VideoChimera) o;
        return Objects.equals(_id, that._id) && Objects.equals(name, that.name)
                && Objects.equals(description, that.description) && Objects.equals(urlTitle, that.urlTitle)
                && Objects.equals(isFree, that.isFree) && Objects.equals(kalturaVideoId, that.kalturaVideoId)
                && Objects.equals(progress, that.progress);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so two equal videos always share a hash code,
        // as HashMap and HashSet require; changing these fields while a video sits in such a set
        // would leave it filed under its old hash.
        return Objects.hash(_id, name, description, urlTitle, isFree, kalturaVideoId, progress);
    }
}
