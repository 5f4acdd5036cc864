package com.xiaomi.shop2.animation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import java.lang.ref.WeakReference;

/**
 * scale up activity transition
 */

public class ScaleUpActivityTransition extends ActivityTransition {
    private static final String TAG = "ScaleUpActivityTransition";

    public static final String TYPE = "ScaleUpActivityTransition";

    // cover this view
    private WeakReference<View> mSourceView;
    private int mStartX, mStartY, mStartWidth, mStartHeight;


    @Override
    protected String getType() {
        return TYPE;
    }

    @Override
    Bundle getTransitionOptions(Activity activity) {
        // The view is held weakly and may be collected before launch; null options then start the
        // activity without scale-up.
        View sourceView = mSourceView.get();
        if (sourceView != null) {
            return ActivityOptionsCompat.makeScaleUpAnimation(sourceView,
                    mStartX, mStartY, mStartWidth, mStartHeight).toBundle();
        }
        return null;
    }

    public ScaleUpActivityTransition(View sourceView) {
        mSourceView = new WeakReference<>(sourceView);
        // Size is captured now; a view not yet laid out gives 0x0. Start offsets are relative to
        // sourceView, so 0,0 is its top-left corner.
        mStartWidth = sourceView.getWidth();
        mStartHeight = sourceView.getHeight();

        // no offset.
        mStartX = 0;
        mStartY = 0;
    }

    /**
     * @param startX   To get the position of the source view during the transition,
     *                 get the X value of the source view's location on the screen.
     * @param startY   To get the position of the source view during the transition,
     *                 get the Y value of the source view's location on the screen.
     * @param width    The width of the source view.
     * @param height   The height of the source view.
     */
    public ScaleUpActivityTransition(View sourceView, int startX, int startY, int width, int height) {
        mSourceView = new WeakReference<>(sourceView);
        mStartX = startX;
        mStartY = startY;
        mStartWidth = width;
        mStartHeight = height;
    }
}
