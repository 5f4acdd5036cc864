/*
 * Statistics event record: a category, a key and a map of string parameters.
 */
package com.xiaomi.jr.model;

import java.util.HashMap;
import java.util.Map;

public class MiStatData {

    private String mCategory;
    private String mKey;

    /**
     * Starts as an empty map, so getParams is non-null unless setParams passes null. getParams
     * returns this same map, so callers add entries to it directly.
     */
    private Map<String, String> mParams = new HashMap<>();

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> keyValues) {
        mParams = keyValues;
    }
}
