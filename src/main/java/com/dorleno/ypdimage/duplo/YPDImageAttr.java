/*
 * Maps a decode-format string to a Bitmap.Config: exactly "ARGB_8888" gives ARGB_8888, and
 * anything else, including null, gives RGB_565.
 */
package com.dorleno.ypdimage.duplo;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class YPDImageAttr {

    // ARGB_8888, RGB_565
    public static final String PROP_DECODE_FORMAT = "decodeFormat";

    public static Bitmap.Config getDecodeFormat(String decodeFormat) {
        if (TextUtils.equals(decodeFormat, "ARGB_8888")) {
            return Bitmap.Config.ARGB_8888;
        }

        return Bitmap.Config.RGB_565;
    }



}
