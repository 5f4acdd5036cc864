/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: the engine's settings. */
package com.xiaomi.ai.core;

import java.util.HashMap;
import java.util.Map;

public class AivsConfig {
    private final Map<String, Object> mValues = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }
}
