/*
 * Stand-in for the Intercom Android SDK's io.intercom.android.sdk.identity.Registration. Written
 * from the app's caller analyticsManagement/boundary/IntercomCI:
 * Registration.create().withUserId(String).
 */
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /** Stand-in only: the user id given to withUserId, or null. */
    public String getUserId() {
        return userId;
    }
}
