// Stand-in for the webp-android library's decoder (me.everything.webp, not served): this
// platform decodes WebP itself, so the bytes go to BitmapFactory.
package me.everything.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WebPDecoder {
    private static final WebPDecoder INSTANCE = new WebPDecoder();

    public static WebPDecoder getInstance() {
        return INSTANCE;
    }

    public Bitmap decodeWebP(byte[] encoded) {
        return encoded == null ? null : BitmapFactory.decodeByteArray(encoded, 0, encoded.length);
    }
}
