package com.xiaomi.shop.lib.video2.proxy;

/**
 * Where downloaded video bytes are kept: appended as they arrive, read back by offset, and
 * marked complete once the whole video is in.
 */
public interface Cache {

    long available() throws ProxyCacheException;

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    void append(byte[] data, int length) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    boolean isCompleted();
}
