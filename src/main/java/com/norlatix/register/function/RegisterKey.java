/*
 * Identifies a registration scope by a string, compared by value. Factories build keys from a
 * given string or a random UUID; equals and hashCode use only that string, so equal strings give
 * equal keys.
 */
package com.norlatix.register.function;

import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;
import java.util.UUID;

public final class RegisterKey {

    private static final String TAG = "UPaySdk__KEY";

    private static final int MAX_KEY_SIZE = 128;

    private final String mUniqueKey;

    private RegisterKey(String key) {
        // A null, empty or over-128-character string falls back to a random UUID, so two keys
        // built from such strings are never equal.
        if (key == null || TextUtils.isEmpty(key) || key.length() > MAX_KEY_SIZE) {
            mUniqueKey = UUID.randomUUID().toString();
            Log.d(TAG, "use default key");
        } else {
            mUniqueKey = key;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RegisterKey scenes = (RegisterKey) obj;
        return Objects.equals(mUniqueKey, scenes.mUniqueKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUniqueKey);
    }

    public final String getUniqueKey() {
        // Prefixes the hash to the string, e.g. key "a" gives Objects.hash("a") = 31 + 97 = 128,
        // so "128a"; a negative hash adds a leading minus.
        return hashCode() + mUniqueKey;
    }

    public static RegisterKey newKey(String uniqueKey) {
        return new RegisterKey(uniqueKey);
    }

    public static RegisterKey randomKey() {
        return new RegisterKey(null);
    }
}
