/*
 * Draws span text at 1/1.5 of the surrounding size with its top raised toward the surrounding
 * text's top; shiftPercentage lowers it back by that fraction.
 */
package com.xiaomi.view.type.utils;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {
    protected float fontScale = 1.5f;
    protected float shiftPercentage = 0.0f;

    TopAlignSuperscriptSpan() {}

    public TopAlignSuperscriptSpan(float shiftPercentage) {
        // Values outside the open range 0 to 1 are ignored, leaving a shift of 0.
        if (shiftPercentage > 0.0f && shiftPercentage < 1.0f) {
            this.shiftPercentage = shiftPercentage;
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        float origTextSizeAscent = textPaint.ascent();
        textPaint.setTextSize(textPaint.getTextSize() / fontScale);
        float diffAscent = textPaint.getFontMetrics().ascent - origTextSizeAscent;
        // Ascents are negative, so diffAscent is positive: an original ascent of -30 and a reduced
        // one of -20 give 10, and with 0.35 the baseline rises 6.5.
        textPaint.baselineShift -= (diffAscent - shiftPercentage * diffAscent);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        updateDrawState(textPaint);
    }
}
