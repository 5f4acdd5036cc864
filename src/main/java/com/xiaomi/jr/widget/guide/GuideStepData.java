/*
 * Immutable holder for one guide step's drawable resource id.
 */
package com.xiaomi.jr.widget.guide;

public class GuideStepData {
    private final int imageResId;

    public GuideStepData(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
