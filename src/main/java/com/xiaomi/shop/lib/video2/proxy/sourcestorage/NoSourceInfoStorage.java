/*
 * Stores nothing: get returns null for any URL, and put and release do nothing.
 */
package com.xiaomi.shop.lib.video2.proxy.sourcestorage;

import com.xiaomi.shop.lib.video2.proxy.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {

    }

    @Override
    public void release() {

    }
}
