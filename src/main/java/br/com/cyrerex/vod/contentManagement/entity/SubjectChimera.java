/*
 * A Serializable bean for a subject, holding both a list of topics and a single topic, and
 * compared by value.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A discipline's subject, grouping topics. Equal on name and slug only: the store builds a
 * new subject per row, and topics point back at their subject.
 */
public class SubjectChimera implements Serializable {

    private String name;
    private String slug;
    private ArrayList<TopicChimera> topics;
    /**
     * Set separately from the topics list; neither setter touches the other.
     */
    private TopicChimera topic;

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

    public ArrayList<TopicChimera> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<TopicChimera> topics) {
        this.topics = topics;
    }

    public TopicChimera getTopic() {
        return topic;
    }

    public void setTopic(TopicChimera topic) {
        this.topic = topic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubjectChimera)) return false;
        SubjectChimera that = (SubjectChimera) o;
        // Topics take no part, so equals never walks into topic objects. Two subjects with the
        // same name and slug but different topics are equal.
        return Objects.equals(name, that.name) && Objects.equals(slug, that.slug);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so subjects that are equal always hash the same.
        return Objects.hash(name, slug);
    }
}
