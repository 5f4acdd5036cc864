/*
 * Thin wrapper over a named private SharedPreferences file. getInstance builds a new wrapper on
 * every call and needs the application context from BaseCommonHelper.
 */
package com.xiaomi.youpin.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.youpin.common.BaseCommonHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 按文件名区分的 SharedPreferences
 */
public class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(String name) {
        mSp = BaseCommonHelper.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, Set<String> value) {
        // Stores a copy of value, so later changes to the caller's set are not written; a null
        // value throws in the HashSet constructor.
        mSp.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public Set<String> getStringSet(String key) {
        // A missing key returns an immutable empty set.
        return mSp.getStringSet(key, Collections.<String>emptySet());
    }

    public void clear() {
        mSp.edit().clear().apply();
    }
}
