/*
 * URL-keyed store of SourceInfo with get, put and release operations.
 */
package com.xiaomi.shop.lib.video2.proxy.sourcestorage;

import com.xiaomi.shop.lib.video2.proxy.SourceInfo;

public interface SourceInfoStorage {
    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
