/*
 * Stand-in for the Google Sign-In and Facebook Login SDKs (the sign-in with an outside account).
 * Written from the app's caller userManagement/boundary/LoginUI. It always refuses: the callback
 * gets an error, never an account.
 */
package com.socialsignin;

import android.app.Activity;

public class SocialSignIn {

    public static final String GOOGLE = "Google";
    public static final String FACEBOOK = "Facebook";

    /**
     * Told how the sign-in ended.
     */
    public interface Callback {
        /**
         * @param email         the account's e-mail
         * @param providerToken the provider's access token
         */
        void onSuccess(String email, String providerToken);

        void onError(String provider);
    }

    /**
     * @param provider GOOGLE or FACEBOOK
     */
    public static void signIn(Activity activity, String provider, Callback callback) {
        callback.onError(provider);
    }
}
