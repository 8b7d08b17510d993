/*
 * Stand-in for the Intercom Android SDK's io.intercom.android.sdk.UserAttributes and its Builder.
 * Written from the app's caller analyticsManagement/boundary/IntercomCI. The getters let
 * Intercom.updateUser (and tests) read what was set.
 */
package io.intercom.android.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserAttributes {

    private final boolean hasName;
    private final String name;
    private final boolean hasEmail;
    private final String email;
    private final Map<String, Object> customAttributes;

    private UserAttributes(Builder builder) {
        this.hasName = builder.hasName;
        this.name = builder.name;
        this.hasEmail = builder.hasEmail;
        this.email = builder.email;
        this.customAttributes = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(builder.customAttributes));
    }

    /** Stand-in only: whether withName was called. */
    public boolean hasName() {
        return hasName;
    }

    /** Stand-in only. */
    public String getName() {
        return name;
    }

    /** Stand-in only: whether withEmail was called. */
    public boolean hasEmail() {
        return hasEmail;
    }

    /** Stand-in only. */
    public String getEmail() {
        return email;
    }

    /** Stand-in only: the custom attributes, in the order first set (read-only). */
    public Map<String, Object> getCustomAttributes() {
        return customAttributes;
    }

    public static class Builder {

        private boolean hasName;
        private String name;
        private boolean hasEmail;
        private String email;
        private final Map<String, Object> customAttributes = new LinkedHashMap<String, Object>();

        public Builder() {
        }

        public Builder withName(String name) {
            this.hasName = true;
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.hasEmail = true;
            this.email = email;
            return this;
        }

        /**
         * Sets (or replaces) one custom attribute. A null key is ignored.
         */
        public Builder withCustomAttribute(String key, Object value) {
            if (key != null) {
                customAttributes.put(key, value);
            }
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(this);
        }
    }
}
