/*
 * Static url-keyed registry of progress listeners in a concurrent map; forget removes one entry.
 */
package com.dorleno.ypdimage.okhttp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 url 记录的图片下载进度监听
 */
public class OkHttpProgress {

    private static final Map<String, Object> LISTENERS = new ConcurrentHashMap<>();

    /**
     * 移除该 url 的下载进度监听
     */
    public static void forget(String url) {
        // Guarded because ConcurrentHashMap rejects null keys.
        if (url != null) {
            LISTENERS.remove(url);
        }
    }
}
