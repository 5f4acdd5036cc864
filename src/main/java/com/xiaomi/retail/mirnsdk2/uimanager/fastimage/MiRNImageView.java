/*
 * FastImage view that, once cap insets are set, turns each drawable it receives into a nine-patch,
 * so the inset border keeps its size while the middle stretches. setCapInsets stores the insets
 * and converts the current drawable. The overridden setImageDrawable converts every later
 * drawable, so images loaded after the insets arrive are also stretched this way.
 */
package com.xiaomi.retail.mirnsdk2.uimanager.fastimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.dylanvann.fastimage.FastImageViewWithUrl;

import dk.madslee.imageCapInsets.utils.NinePatchBitmapFactory;

public class MiRNImageView extends FastImageViewWithUrl {

    private Rect mCapInsets;
    private int mDensity;

    public MiRNImageView(Context context) {
        super(context);
    }

    /**
     * Passing null clears the insets. The current drawable is left as it is, and later drawables
     * are no longer converted.
     */
    public void setCapInsets(Rect capInsets) {
        mCapInsets = capInsets;
        Drawable drawable = getDrawable();
        if (mCapInsets != null && drawable != null) {
            drawable = createNinePathWithCapInsetsIfNeed(drawable);
            setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // 设置了capInsets时按九宫格拉伸
        drawable = createNinePathWithCapInsetsIfNeed(drawable);
        super.setImageDrawable(drawable);
    }

    /**
     * Returns the input unchanged when no insets are set, the drawable is null, or its intrinsic
     * size is not positive. Color drawables, for example, report -1.
     */
    private Drawable createNinePathWithCapInsetsIfNeed(Drawable drawable) {
        if (mCapInsets != null && drawable != null) {

            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w > 0 && h > 0) {
                BitmapPool bitmapPool = Glide.get(getContext()).getBitmapPool();
                // 根据当前drawable的固有尺寸创建bitmap
               Bitmap bmp = DrawableToBitmapConverter.convert(bitmapPool, drawable, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                // Converts inset units to pixels using the bitmap's density over the 160 dpi
                // baseline. For example, 480 dpi gives 3.0, so a top inset of 10 becomes 30
                // pixels.
                float density = bmp.getDensity() / 160f;
                int top = Math.round(mCapInsets.top * density);
                // Right and bottom insets are distances from the edges and become coordinates
                // here. For example, width 100 with a right inset of 10 at 3.0 gives 100 - 30 =
                // 70.
                int right = bmp.getWidth() - Math.round(mCapInsets.right * density);
                int bottom = bmp.getHeight() - Math.round(mCapInsets.bottom * density);
                int left = Math.round(mCapInsets.left * density);
                // The factory takes its arguments in the order top, left, bottom, right.
                drawable = NinePatchBitmapFactory.createNinePathWithCapInsets(getResources(), bmp, top, left, bottom, right, null);
            }
        }
        return drawable;
    }
}
