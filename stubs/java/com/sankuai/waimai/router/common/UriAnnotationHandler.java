// Stand-in for WMRouter (not served): the table of router paths to activity classes.
package com.sankuai.waimai.router.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler {
    private final Map<String, Object> mTargets = new HashMap<>();

    public void register(String scheme, String host, String path, Object handler, boolean exported) {
        mTargets.put(key(scheme, host, path), handler);
    }

    private static String key(String scheme, String host, String path) {
        String p = path == null ? "" : path.startsWith("/") ? path.substring(1) : path;
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            return p;
        }
        return scheme + "://" + host + "/" + p;
    }

    /** The registered target (a class name or a Class) for a path, or null. */
    public Object find(String uri) {
        if (uri == null) {
            return null;
        }
        String u = uri;
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        Object target = mTargets.get(u.startsWith("/") ? u.substring(1) : u);
        if (target == null && u.contains("://")) {
            target = mTargets.get(u.substring(u.indexOf("://") + 3).replaceFirst("^[^/]*/", ""));
        }
        return target;
    }
}
