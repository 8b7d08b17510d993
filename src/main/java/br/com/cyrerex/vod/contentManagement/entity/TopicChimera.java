/*
 * Serializable data holder for one topic: its name and slug, a lesson count, its parent subject
 * and a list of live-class lessons. Every field is set and read through plain getters and setters
 * with no checks, so any of them may be null.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A subject's topic, holding lessons.
 */
public class TopicChimera implements Serializable {

    private String name;
    private String slug;
    /**
     * Stored separately from the lessons list, so it need not match that list's size.
     */
    private Integer lessonsCount;
    private SubjectChimera subject;
    private ArrayList<LiveClassChimera> lessons;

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

    public Integer getLessonsCount() {
        return lessonsCount;
    }

    public void setLessonsCount(Integer lessonsCount) {
        this.lessonsCount = lessonsCount;
    }

    public SubjectChimera getSubject() {
        return subject;
    }

    public void setSubject(SubjectChimera subject) {
        this.subject = subject;
    }

    public ArrayList<LiveClassChimera> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<LiveClassChimera> lessons) {
        this.lessons = lessons;
    }
}
