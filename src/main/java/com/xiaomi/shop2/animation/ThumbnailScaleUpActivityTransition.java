/*
 * Builds thumbnail scale-up launch options, in which the new activity grows from a bitmap drawn
 * over the source view, starting at an offset inside that view. The view and the bitmap are held
 * weakly, and getTransitionOptions returns null once either one has been collected.
 */
package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import java.lang.ref.WeakReference;

public class ThumbnailScaleUpActivityTransition extends ActivityTransition {

    private static final String TAG = "ThumbnailScaleUpActivityTransition";

    public static final String TYPE = "ThumbnailScaleUpActivityTransition";

    @Override
    protected String getType() {
        return TYPE;
    }

    private WeakReference<View> mSourceView;
    private WeakReference<Bitmap> mBitmap;
    private int mStartX;
    private int mStartY;

    public ThumbnailScaleUpActivityTransition(View sourceView, Bitmap bitmap) {
        mSourceView = new WeakReference<View>(sourceView);
        mBitmap = new WeakReference<Bitmap>(bitmap);
        mStartX = 0;
        mStartY = 0;
    }

    /**
     * startX and startY are the thumbnail's start offset from the source view's top-left corner;
     * the two-argument constructor uses 0, 0.
     */
    public ThumbnailScaleUpActivityTransition(View sourceView, Bitmap bitmap, int startX, int startY) {
        mSourceView = new WeakReference<View>(sourceView);
        mBitmap = new WeakReference<Bitmap>(bitmap);
        mStartX = startX;
        mStartY = startY;
    }

    @Override
    Bundle getTransitionOptions(Activity source) {
        View view = mSourceView.get();
        Bitmap bitmap = mBitmap.get();
        if (view != null && bitmap != null) {
            return ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view, bitmap, mStartX, mStartY)
                    .toBundle();
        } else {
            return null;
        }
    }

}
