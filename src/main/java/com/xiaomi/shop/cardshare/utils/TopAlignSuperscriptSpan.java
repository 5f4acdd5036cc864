/*
 * A superscript span that shrinks text by fontScale and shifts its baseline so its top sits near
 * the surrounding text's top.
 */
package com.xiaomi.shop.cardshare.utils;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

/**
 * 顶部对齐的上标
 */
public class TopAlignSuperscriptSpan extends SuperscriptSpan {
    protected float fontScale = 1.5f;
    protected float shiftPercentage = 0;

    TopAlignSuperscriptSpan() {
    }

    /**
     * Values outside the open range 0 to 1 are ignored, leaving 0, the fully top-aligned case.
     */
    public TopAlignSuperscriptSpan(float shiftPercentage) {
        if (shiftPercentage > 0 && shiftPercentage < 1)
            this.shiftPercentage = shiftPercentage;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        float previousTop = ds.ascent();

        ds.setTextSize(ds.getTextSize() / fontScale);
        float newTop = ds.getFontMetrics().ascent;

        // The shift is (1 - s) times the ascent difference. Example: ascent -30 shrunk by 1.5
        // becomes -20, and with s = 0.35 the shift is 0.65 * -10 = -6.5, cast to -6, moving the
        // text up 6 pixels.
        ds.baselineShift = (int) (ds.baselineShift + (previousTop - (previousTop * shiftPercentage) - (newTop - (newTop * shiftPercentage))));
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        // Delegating means text is measured at the same reduced size it is drawn at.
        updateDrawState(ds);
    }
}
