/*
 * Holds one in-memory avatar drawable keyed by its URL; caching another replaces it, and lookups
 * for any other URL return null.
 */
package com.xiaomi.jr.account;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

class AccountCache {
    private static Pair<String, Drawable> avatar;

    private AccountCache() {
    }

    public static void cacheAvatar(String url, Drawable drawable) {
        avatar = new Pair<>(url, drawable);
    }

    public static void clearAvatar() {
        avatar = null;
    }

    public static Drawable getAvatarCache(String url) {
        // TextUtils.equals treats two nulls as equal, so a null URL matches an avatar cached under
        // null.
        if (avatar != null && TextUtils.equals(url, avatar.first)) {
            return avatar.second;
        }
        return null;
    }
}
