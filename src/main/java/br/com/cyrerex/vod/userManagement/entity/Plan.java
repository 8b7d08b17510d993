/*
 * Holds a contract plan's name, which becomes the user's subscription name, and its display
 * layout.
 */
package br.com.cyrerex.vod.userManagement.entity;

import java.io.Serializable;

/**
 * The plan of a user's contract, with its colours.
 */
public class Plan implements Serializable {

    /**
     * LoginController copies this into User.subscriptionName when the plan's contract is the one
     * valid now.
     */
    private String name;
    private Layout layout;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * Holds the background image address and the colours only as plain strings; nothing here
     * checks their format.
     */
    public static class Layout implements Serializable {
        private String backgroundImageUrl;
        private String backgroundColor;
        private String textColor;

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }
}
