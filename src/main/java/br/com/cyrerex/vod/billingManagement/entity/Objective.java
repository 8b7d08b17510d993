/*
 * Holds one objective as a Serializable object so it can travel between screens as an Intent
 * extra. Its fields are set one by one through setters, and none of them is checked.
 */
package br.com.cyrerex.vod.billingManagement.entity;

import java.io.Serializable;

/**
 * A study objective offered before the plans (e.g. Enem); backgroundColor is "#rrggbb".
 */
public class Objective implements Serializable {

    /**
     * An identifier kept as text; nothing here enforces that it is unique.
     */
    private String id;
    private String title;
    private String shortDescription;
    private String longDescription;
    /**
     * Kept as text, so turning it into a colour is left to the code that reads it.
     */
    private String backgroundColor;
    /**
     * An Android resource id, not a path or a URL; it is zero until set.
     */
    private int imageResId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
