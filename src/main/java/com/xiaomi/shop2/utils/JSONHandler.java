/*
 * Copies the raw resource into memory in 4 KB chunks and decodes it as UTF-8. The stream is closed
 * in finally even when reading fails, and any IOException goes to the caller.
 */
package com.xiaomi.shop2.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON file shipped as a raw resource.
 */
public class JSONHandler {
    public static String parseResource(Context context, int resId) throws IOException {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
