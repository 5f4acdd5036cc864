package com.xiaomi.shop.lib.video2.proxy;

/**
 * Where video bytes come from: opened at an offset, read in chunks, then closed.
 */
public interface Source {

    void open(long offset) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
