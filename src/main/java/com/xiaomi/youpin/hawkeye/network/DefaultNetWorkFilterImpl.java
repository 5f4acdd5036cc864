/*
 * Records every request except one whose URL starts with a fixed statistics address; an empty URL
 * is recorded.
 */
package com.xiaomi.youpin.hawkeye.network;

import android.text.TextUtils;

import okhttp3.Request;

public class DefaultNetWorkFilterImpl implements INetWorkRecordFilter {
    @Override
    public boolean isRecord(Request request) {
        String url = request.url().toString();
        if (TextUtils.isEmpty(url) || !url.startsWith("https://stat.example/0.gif")) {
            return true;
        }
        return false;
    }
}
