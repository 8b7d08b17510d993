/*
 * Serializable holder for a discipline's name, slug, icon URL and three menu color strings, plus
 * one selected SubjectChimera and a list of them. Equality and hashing use the six string fields
 * and leave out both subject fields.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DisciplineChimera implements Serializable {
    /**
     * All six String fields form the equality key. The color and URL values are not parsed or
     * validated here.
     */
    private String iconImageUrl;
    private String mobileMenuBgColor;
    private String mobileMenuDarkTextColor;
    private String mobileMenuTextColor;
    private String name;
    private String slug;
    /**
     * subject and subjects are stored by reference and take no part in equals or hashCode, so two
     * disciplines with different subjects can compare equal.
     */
    private SubjectChimera subject;
    private ArrayList<SubjectChimera> subjects;

    public SubjectChimera getSubject() {
        return subject;
    }

    public void setSubject(SubjectChimera subject) {
        this.subject = subject;
    }

    public ArrayList<SubjectChimera> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<SubjectChimera> subjects) {
        this.subjects = subjects;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses, so a subclass instance with the same six strings compares
        // equal to a plain DisciplineChimera.
        if (!(o instanceof DisciplineChimera)) return false;

        DisciplineChimera that = (DisciplineChimera) o;

        // Null-safe string comparison over the name, the slug, the three menu colors and the icon
        // URL. The first mismatch returns false, and two nulls count as equal.
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getSlug() != null ? !getSlug().equals(that.getSlug()) : that.getSlug() != null) return false;
        if (getMobileMenuBgColor() != null ? !getMobileMenuBgColor().equals(that.getMobileMenuBgColor()) : that.getMobileMenuBgColor() != null)
            return false;
        if (getMobileMenuTextColor() != null ? !getMobileMenuTextColor().equals(that.getMobileMenuTextColor()) : that.getMobileMenuTextColor() != null)
            return false;
        if (getMobileMenuDarkTextColor() != null ? !getMobileMenuDarkTextColor().equals(that.getMobileMenuDarkTextColor()) : that.getMobileMenuDarkTextColor() != null)
            return false;
        return getIconImageUrl() != null ? getIconImageUrl().equals(that.getIconImageUrl()) : that.getIconImageUrl() == null;

    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field in the same order, and each step multiplies by 31 and
        // adds the field hash, or 0 for null.
        int result = getName() != null ? getName().hashCode() : 0;
        // Example: name null and slug "a" give 31*0 + 97 = 97 at this step, since "a".hashCode()
        // is 97.
        result = 31 * result + (getSlug() != null ? getSlug().hashCode() : 0);
        result = 31 * result + (getMobileMenuBgColor() != null ? getMobileMenuBgColor().hashCode() : 0);
        result = 31 * result + (getMobileMenuTextColor() != null ? getMobileMenuTextColor().hashCode() : 0);
        result = 31 * result + (getMobileMenuDarkTextColor() != null ? getMobileMenuDarkTextColor().hashCode() : 0);
        result = 31 * result + (getIconImageUrl() != null ? getIconImageUrl().hashCode() : 0);
        return result;
    }
}
