/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (instance id tokens
 * for GCM). Written from the app's caller gcmManagement/boundary/GCMRegistrationService.
 *
 * No server is asked: the first getToken for an (authorizedEntity, scope) pair makes a random
 * token and stores it in the app's SharedPreferences file PREFERENCES_NAME, so every later call
 * in this install (any process, any InstanceID object) returns the same token. The file is not
 * the default preferences, so the app's "clear all default prefs" on logout keeps the token.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    /**
     * SharedPreferences file holding the tokens.
     */
    public static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";

    private static final String TOKEN_KEY_PREFIX = "token|";
    private static final char[] TOKEN_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
    private static final Object LOCK = new Object();

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Context appContext = context.getApplicationContext();
        return new InstanceID(appContext != null ? appContext : context);
    }

    /**
     * Returns this install's token for the pair, making and storing it on first use.
     *
     * @param authorizedEntity the sender id; must not be null or empty.
     * @param scope e.g. GoogleCloudMessaging.INSTANCE_ID_SCOPE; must not be null or empty.
     * @param options ignored.
     * @throws IOException when the sender id or scope is missing, or the token cannot be stored.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        if (authorizedEntity == null || authorizedEntity.length() == 0) {
            throw new IOException("INVALID_SENDER");
        }
        if (scope == null || scope.length() == 0) {
            throw new IOException("INVALID_SCOPE");
        }
        String key = TOKEN_KEY_PREFIX + authorizedEntity + "|" + scope;
        synchronized (LOCK) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String token = preferences.getString(key, null);
            if (token == null) {
                token = newToken();
                if (!preferences.edit().putString(key, token).commit()) {
                    throw new IOException("Could not store the token");
                }
            }
            return token;
        }
    }

    private static String newToken() {
        SecureRandom random = new SecureRandom();
        StringBuilder token = new StringBuilder(152);
        for (int i = 0; i < 11; i++) {
            token.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
        }
        token.append(':');
        for (int i = 0; i < 140; i++) {
            token.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
        }
        return token.toString();
    }
}
