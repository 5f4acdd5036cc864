/*
 * Lifts text above the baseline so its top sits near the surrounding text's top. The paint is
 * shrunk by fontScale, and baselineShift is moved by the difference between the old and new
 * ascents, each scaled by (1 - shiftPercentage).
 */
package com.xiaomi.shop.pay.ui.widget;

import android.graphics.Paint.FontMetrics;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    protected float fontScale = 1.5f;

    protected float shiftPercentage = 0;

    TopAlignSuperscriptSpan() {

    }

    public TopAlignSuperscriptSpan(float shiftPercentage) {
        // Values outside the open range (0, 1) are ignored, leaving shiftPercentage at 0 (full top
        // alignment).
        if (shiftPercentage > 0 && shiftPercentage < 1) {
            this.shiftPercentage = shiftPercentage;
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float ascent = tp.ascent();
        float oldTextSize = tp.getTextSize();
        tp.setTextSize(oldTextSize / fontScale);
        FontMetrics newfontMetrics = tp.getFontMetrics();
        float newAscent = newfontMetrics.ascent;
        // The ascents are negative. With ascent -30, newAscent -20 and shift 0, baselineShift
        // gains -10 (raised by 10 px); with shift 0.5 it gains -15 - (-10) = -5.
        tp.baselineShift = (int) (tp.baselineShift + (ascent - ascent * shiftPercentage - (newAscent - shiftPercentage * newAscent)));
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        updateDrawState(paint);
    }
}
