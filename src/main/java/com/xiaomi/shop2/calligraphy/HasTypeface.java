package com.xiaomi.shop2.calligraphy;

import android.graphics.Typeface;

/**
 * Views that implement this can have a typeface pushed to them.
 */
public interface HasTypeface {

    /**
     * Applies the given typeface to the implementing view.
     */
    public void setTypeface(Typeface typeface);
}
