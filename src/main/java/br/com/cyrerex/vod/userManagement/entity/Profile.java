/*
 * Holds a user's phone number; a User carries one in its profile field.
 */
package br.com.cyrerex.vod.userManagement.entity;

import java.io.Serializable;

/**
 * A user's profile details.
 */
public class Profile implements Serializable {

    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
