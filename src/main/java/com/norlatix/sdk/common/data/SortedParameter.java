package com.norlatix.sdk.common.data;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters kept sorted by name, so a request's query (and anything signed over it) comes
 * out in the same order every time.
 */
public class SortedParameter {
    private final TreeMap<String, Object> mParams = new TreeMap<>();

    public SortedParameter() {
    }

    public SortedParameter(Map<String, Object> params) {
        addAll(params);
    }

    public void addAll(Map<String, Object> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
