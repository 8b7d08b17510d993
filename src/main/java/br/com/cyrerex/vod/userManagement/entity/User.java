/*
 * This mutable holder moves between login, the local store and the screens. LoginController takes
 * it from the token answer and copies in the e-mail that was typed. It then sets isSubscriber and
 * subscriptionName before the store saves it as the logged user.
 */
package br.com.cyrerex.vod.userManagement.entity;

import java.io.Serializable;

/**
 * The user of the app; the logged one is kept in the local store with its access token.
 * The password only travels to the server at login and sign-up.
 */
public class User implements Serializable {

    /**
     * Null until a server answer fills it.
     */
    private Long id;
    private String name;
    private String picture;
    /**
     * LoginController copies this from the login input onto the server's user, so the saved user
     * always has the e-mail that was typed.
     */
    private String email;
    /**
     * Null when the user is not a subscriber or no contract is valid now.
     */
    private String subscriptionName;
    /**
     * Boxed. LoginController always sets it before saving, but other code may leave it null, so
     * check before unboxing.
     */
    private Boolean isSubscriber;
    /**
     * Before login with an outside account, this holds that provider's token for the provider
     * grant. After login it holds the server's token, which is sent with GraphQL queries.
     */
    private String accessToken;
    private Long accessTokenExpiresIn;
    private String password;
    private Profile profile;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    public Boolean getIsSubscriber() {
        return isSubscriber;
    }

    public void setIsSubscriber(Boolean isSubscriber) {
        this.isSubscriber = isSubscriber;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public void setAccessTokenExpiresIn(Long accessTokenExpiresIn) {
        this.accessTokenExpiresIn = accessTokenExpiresIn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
