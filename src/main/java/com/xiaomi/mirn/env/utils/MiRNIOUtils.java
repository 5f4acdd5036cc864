/*
 * Stream helpers: buffered copying that returns a byte count, and closing that ignores failures.
 */
package com.xiaomi.mirn.env.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MiRN IO工具类，拷贝与关闭流
 */
public final class MiRNIOUtils {

    private static final int COPY_BUF_SIZE = 8 * 1024; //8k

    private MiRNIOUtils() {
    }

    public static long copy(final InputStream in, final OutputStream out) throws IOException {
        return copy(in, out, COPY_BUF_SIZE);
    }

    public static long copy(final InputStream in, final OutputStream out, int bufferSize) throws IOException {
        long copy = 0L;
        byte[] buffer = new byte[bufferSize];
        // Loops until read returns -1, writing only the n bytes actually read. For example, 20,000
        // bytes through the default 8 KiB buffer may arrive as 8192, 8192 and 3616, returning
        // 20000. Neither stream is closed.
        for (int n = 0; -1 != (n = in.read(buffer)); ) {
            out.write(buffer, 0, n);
            copy += (long) n;
        }
        return copy;
    }


    /**
     * Null is ignored, and any Throwable thrown by close is swallowed.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
