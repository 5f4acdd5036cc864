/*
 * Immutable key/value pair used for request headers and query parameters; toString joins the two
 * with '=', so a null side prints as null.
 */
package com.xiaomi.youpin.network.bean;

/**
 * 一个请求参数或请求头：键与值
 */
public class KeyValuePair {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
