/*
 * Serializable value holder for a boost: an authorization flag, a name, a slug and a list of
 * LiveClassBoost entries, with equality and hashing built from the three scalar fields only.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Boost implements Serializable {
    private Boolean authorized;
    private String name;
    private String slug;
    /**
     * Stored and returned as the same list reference, with no copy made, and it takes no part in
     * equals or hashCode.
     */
    private ArrayList<LiveClassBoost> liveLessons;

    public Boolean getAuthorized() {
        return authorized;
    }

    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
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

    public ArrayList<LiveClassBoost> getLiveLessons() {
        return liveLessons;
    }

    public void setLiveLessons(ArrayList<LiveClassBoost> liveLessons) {
        this.liveLessons = liveLessons;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Boost)) return false;

        Boost boost = (Boost) o;

        // Each field is compared null-safely: two nulls match, and a null against a value is a
        // mismatch. The instanceof check lets subclass instances compare equal.
        if (getAuthorized() != null ? !getAuthorized().equals(boost.getAuthorized()) : boost.getAuthorized() != null)
            return false;
        if (getName() != null ? !getName().equals(boost.getName()) : boost.getName() != null) return false;
        return getSlug() != null ? getSlug().equals(boost.getSlug()) : boost.getSlug() == null;

    }

    @Override
    public int hashCode() {
        // Nulls count as 0. With authorized TRUE and name and slug null, the result is 1231*31*31
        // = 1182991.
        int result = getAuthorized() != null ? getAuthorized().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
        return result;
    }
}
