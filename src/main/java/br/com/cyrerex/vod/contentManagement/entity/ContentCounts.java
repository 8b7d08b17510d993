/*
 * Serializable holder for three nullable Integer counts of quizzes, texts and videos, compared and
 * hashed on all three.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class ContentCounts implements Serializable {
    private Integer quizzes;
    private Integer texts;
    private Integer videos;

    public Integer getQuizzes() {
        return quizzes;
    }

    public void setQuizzes(Integer quizzes) {
        this.quizzes = quizzes;
    }

    public Integer getTexts() {
        return texts;
    }

    public void setTexts(Integer texts) {
        this.texts = texts;
    }

    public Integer getVideos() {
        return videos;
    }

    public void setVideos(Integer videos) {
        this.videos = videos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentCounts)) return false;

        ContentCounts that = (ContentCounts) o;

        // Null-safe comparison of each field in the order videos, texts, quizzes; two nulls match,
        // and the first difference returns false.
        if (getVideos() != null ? !getVideos().equals(that.getVideos()) : that.getVideos() != null) return false;
        if (getTexts() != null ? !getTexts().equals(that.getTexts()) : that.getTexts() != null) return false;
        return getQuizzes() != null ? getQuizzes().equals(that.getQuizzes()) : that.getQuizzes() == null;

    }

    @Override
    public int hashCode() {
        // Folds videos, texts and quizzes with factor 31, nulls as 0. For example, videos 2, texts
        // 3 and quizzes 1 give (2*31+3)*31+1 = 2016, and all null gives 0.
        int result = getVideos() != null ? getVideos().hashCode() : 0;
        result = 31 * result + (getTexts() != null ? getTexts().hashCode() : 0);
        result = 31 * result + (getQuizzes() != null ? getQuizzes().hashCode() : 0);
        return result;
    }
}
