/*
 * Holds cached media bytes in one in-memory array that grows on each append, serves reads at any
 * offset, and tracks whether caching has finished.
 */
package com.xiaomi.shop.lib.video2.proxy;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class ByteArrayCache implements Cache {

    /**
     * Append swaps in a new array, and volatile makes each new reference visible to other threads.
     */
    private volatile byte[] data;
    private volatile boolean completed;

    public ByteArrayCache() {
        this(new byte[0]);
    }

    public ByteArrayCache(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        if (offset >= data.length) {
            return -1;
        }
        if (offset > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too long offset for memory cache " + offset);
        }
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
        // offset is the position in the cached data, not in the destination buffer
        arrayInputStream.skip(offset);
        // Copies up to length bytes into the start of buffer and returns the count. With 10 cached
        // bytes, offset 7 and length 5, it returns 3.
        return arrayInputStream.read(buffer, 0, length);
    }

    @Override
    public long available() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void append(byte[] newData, int length) throws ProxyCacheException {
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(length >= 0 && length <= newData.length);

        // Each append copies the whole cache into an array of old size plus length, then places
        // the first length bytes of newData after the old end.
        byte[] appendedData = Arrays.copyOf(data, data.length + length);
        System.arraycopy(newData, 0, appendedData, data.length, length);
        data = appendedData;
    }

    @Override
    public void close() throws ProxyCacheException {
        //do nothing
    }

    @Override
    public void complete() {
        completed = true;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }
}
