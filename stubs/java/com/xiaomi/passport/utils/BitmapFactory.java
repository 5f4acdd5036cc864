/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): an account avatar cut
 * to a round photo. */
package com.xiaomi.passport.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapFactory {
    public static Bitmap createPhoto(Resources res, Bitmap source) {
        int size = Math.max(1, Math.min(source.getWidth(), source.getHeight()));
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
