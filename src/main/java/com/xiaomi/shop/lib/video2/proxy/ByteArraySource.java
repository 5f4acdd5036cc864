/*
 * Serves a fixed byte array as a source, read from the offset given to open.
 */
package com.xiaomi.shop.lib.video2.proxy;

import java.io.ByteArrayInputStream;

public class ByteArraySource implements Source {

    private final byte[] data;
    private ByteArrayInputStream arrayInputStream;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        // Requires open first. Returns -1 once the array is exhausted.
        return arrayInputStream.read(buffer, 0, buffer.length);
    }

    @Override
    public long length() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        arrayInputStream = new ByteArrayInputStream(data);
        // Each open makes a fresh stream, so reopening restarts at the new offset.
        arrayInputStream.skip(offset);
    }

    @Override
    public void close() throws ProxyCacheException {
        //do nothing
    }
}
