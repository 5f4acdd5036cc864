package com.xiaomi.shop.shareapi.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers for building share requests.
 */
public class ShareUtil {

    /**
     * A request id unique to this call: the type followed by the current time in ms.
     */
    public static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * PNG bytes of the bitmap, or null for a null bitmap.
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
