/*
 * Thin static wrappers over named SharedPreferences files, each call opening its file by name with
 * MODE_PRIVATE and then reading, writing, removing or listing keys. Most writes use apply, which
 * updates memory at once and persists in the background. setPreferenceAndFlush and flushPreference
 * use commit, which writes synchronously. The Object overload routes boxed values to the typed
 * setters, and the prefix helpers scan a getAll snapshot to find matching keys.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferenceUtils {
    public static boolean hasPreference(Context context, String preferenceFileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // True for any stored value, whatever its type, so a later typed getter can still fail on
        // the same key.
        return preferences.contains(key);
    }

    public static void removePreference(Context context, String preferenceFileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.remove(key);
        // apply returns before the change reaches disk; the stored map reflects the removal
        // immediately.
        editor.apply();
    }

    public static void clearPreference(Context context, String preferenceFileName) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Removes every key in the named file, not only keys this class wrote.
        editor.clear();
        editor.apply();
    }

    public static void setPreference(Context context, String preferenceFileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setPreference(Context context, String preferenceFileName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static void setPreferenceAndFlush(Context context, String preferenceFileName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // Unlike the setPreference overloads, commit writes synchronously, so the value is on disk
        // when this returns, at the cost of blocking the calling thread.
        editor.commit();
    }
    public static void setPreference(Context context, String preferenceFileName, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setPreference(Context context, String preferenceFileName, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setPreference(Context context, String preferenceFileName, String key, float value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Dispatches on the runtime type. Doubles are narrowed to float, so 1.0000000001 is stored as
     * 1.0f. Anything else, including null, is stored as the text from String.valueOf, so null
     * becomes the string "null" and a later getString returns that text.
     */
    public static void setPreference(Context context, String preferenceFileName, String key, Object value) {
        if (value instanceof Boolean) {
            setPreference(context, preferenceFileName, key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            setPreference(context, preferenceFileName, key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            setPreference(context, preferenceFileName, key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            setPreference(context, preferenceFileName, key, ((Float) value).floatValue());
        } else if (value instanceof Double) {
            setPreference(context, preferenceFileName, key, ((Double) value).floatValue());
        } else {
            setPreference(context, preferenceFileName, key, String.valueOf(value));
        }
    }

    public static void flushPreference(Context context, String preferenceFileName) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Commits an edit with no changes, synchronously on the calling thread.
        editor.commit();
    }

    public static void clearPreferencesWithPrefix(Context context, String preferenceFileName, String keyPrefix) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        // Matching keys are collected from a getAll snapshot and removed through one editor, so a
        // single apply covers all of them. An empty prefix matches and removes every key.
        Map<String, ?> all = preferences.getAll();
        if (all != null) {
            Editor editor = preferences.edit();
            Set<String> keySet = all.keySet();
            for (String key : keySet) {
                if (key.startsWith(keyPrefix)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    /**
     * Returns key names, not values, in the map's unordered iteration order. An empty prefix
     * returns every key, and when nothing matches the list is empty rather than null.
     */
    public static List<String> getPreferencesWithPrefix(Context context, String preferenceFileName, String key) {
        List<String> results = new ArrayList<String>();
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Map<String, ?> all = preferences.getAll();
        if (all != null) {
            Set<String> keySet = all.keySet();
            for (String keyStr : keySet) {
                if (keyStr.startsWith(key)) {
                    results.add(keyStr);
                }
            }
        }
        return results;
    }

    public static Map<String, ?> getAllPreferences(Context context, String preferenceFileName) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // The returned map is the store's snapshot; Android requires callers not to modify it.
        return preferences.getAll();
    }

    public static String getPreferenceAsString(Context context, String preferenceFileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // Returns null when the key is missing; a key stored with another type makes getString
        // throw ClassCastException.
        return preferences.getString(key, null);
    }

    public static boolean getPreferenceAsBoolean(Context context, String preferenceFileName, String key) {
        // A missing key reads as false; the int overload below likewise reads a missing key as 0.
        return getPreferenceAsBoolean(context, preferenceFileName, key, false);
    }

    public static boolean getPreferenceAsBoolean(Context context, String preferenceFileName, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static int getPreferenceAsInt(Context context, String preferenceFileName, String key) {
        return getPreferenceAsInt(context, preferenceFileName, key, 0);
    }

    public static int getPreferenceAsInt(Context context, String preferenceFileName, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static long getPreferenceAsLong(Context context, String preferenceFileName, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }
}
