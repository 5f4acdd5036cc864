/*
 * Owns fixed 300x600 buffers for one view and blurs a scaled snapshot of it with a RenderScript
 * helper prepared at construction. getCacheBitmapFromView must run before blurBitmap, because it
 * replaces bufferBitmap with the scaled drawing cache that blurBitmap then blurs into
 * blurredBitmap.
 */
package com.xiaomi.youpin.common.blur;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.youpin.log.LogUtils;

public class BlurThread extends HandlerThread {
    private static final String TAG = "BlurThread";
    private static final int BLUR_RADIUS = 25;
    private static final int WIDTH = 300;
    private static final int HEIGHT = 600;
    private final View targetView;
    private RenderScriptUtil renderScriptUtil;
    private Bitmap bufferBitmap;
    private Bitmap blurredBitmap;


    public BlurThread(String name, @NonNull View targetView) {
        super(name);
        this.targetView = targetView;
        // Buffers and the helper are created only when the view already has a size; otherwise they
        // stay null and blurBitmap returns null.
        if (targetView.getWidth() != 0 && targetView.getHeight() != 0) {
            bufferBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            blurredBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            renderScriptUtil = new RenderScriptUtil();
            renderScriptUtil.prepare(targetView.getContext(), bufferBitmap, BLUR_RADIUS);
        }
    }


    public Bitmap getCacheBitmapFromView() {
        if (targetView == null) {
            return null;
        }
        long start = System.nanoTime();
        //如果图片是自己绘制的，这里获取不到cache，因为本来也没有 DrawingCache
        try {
            targetView.setDrawingCacheEnabled(true);
            targetView.buildDrawingCache();
            // bufferBitmap becomes a new scaled bitmap, or null when the view has no drawing
            // cache, and a null here makes the following blurBitmap return null.
            bufferBitmap = getBitmap(targetView);
            targetView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getCacheBitmapFromView:spend:" + (System.nanoTime() - start) + " ns");
        return bufferBitmap;
    }


    private Bitmap getBitmap(View view) {
        Bitmap dest = view.getDrawingCache();
        //缩放到固定的模糊尺寸
        if (dest != null) {
            // Aspect ratio is not kept and no filtering is used; for example, a 1080x1920 cache
            // becomes 300x600.
            dest = Bitmap.createScaledBitmap(dest, WIDTH, HEIGHT, false);
        }
        return dest;
    }


    @Nullable
    public Bitmap blurBitmap() {
        if (targetView == null || bufferBitmap == null || blurredBitmap == null) {
            return null;
        }
        long start = System.nanoTime();
        renderScriptUtil.blur(bufferBitmap, blurredBitmap);
        LogUtils.d(TAG, "blurBitmap:spend:" + (System.nanoTime() - start) + " ns");
        // The same blurredBitmap instance is returned on every call, so a later blur overwrites
        // pixels an earlier caller still holds.
        return blurredBitmap;
    }

    @Override
    public boolean quit() {
        return super.quit();
    }
}
