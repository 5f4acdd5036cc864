package com.xiaomi.shop.glide.support.apng;

import android.graphics.drawable.Drawable;

/**
 * An animated PNG as a drawable; the loop count says how often it plays (-1: forever).
 */
public abstract class APNGDrawable extends Drawable {
    private int mLoopCount = -1;

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public int getLoopCount() {
        return mLoopCount;
    }
}
