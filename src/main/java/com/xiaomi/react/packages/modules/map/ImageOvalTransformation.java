/*
 * A Picasso transformation that crops the centre square of a bitmap and draws it as an
 * anti-aliased circle. The source bitmap is recycled and a new one is returned.
 */
package com.xiaomi.react.packages.modules.map;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class ImageOvalTransformation implements Transformation {
    /**
     * Picasso uses this key in its cache key, so every instance is treated as the same
     * transformation.
     */
    private static final String KEY = "circleImageTransformation";

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // These are the offsets of the centred square. For a 200x100 source, size is 100, x is 50
        // and y is 0, so the shader is shifted 50 pixels left.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Shader s = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        s.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(s);

        Bitmap circleBackground = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas canvas = new Canvas(circleBackground);
        canvas.drawOval(new RectF(0.0f, 0.0f, size, size), paint);

        // Picasso requires the input to be recycled when a different bitmap is returned; the
        // source must not be used after this line.
        source.recycle();

        return circleBackground;
    }

    @Override
    public String key() {
        return KEY;
    }
}
