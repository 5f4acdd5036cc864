package com.xiaomi.jr.base;

/**
 * The host app's stored preferences, by key.
 */
public interface IUserPreference {
    boolean getPreferenceAsBoolean(String key, boolean defValue);

    void setPreference(String key, boolean value);

    String getPreferenceAsString(String key);

    void setPreference(String key, String value);

    void removePreference(String key);
}
