package com.xiaomi.view.type2.utils;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {
    protected float fontScale = 1.5f;
    protected float shiftPercentage = 0;

    @SuppressWarnings("unused")
    TopAlignSuperscriptSpan(){
    }

    /**
     * Instantiates an {@link TopAlignSuperscriptSpan} with a value between zero and one to
     * top align this {@link android.text.style.SuperscriptSpan}.
     *
     * @param shiftPercentage A float between zero and one.
     */
    public TopAlignSuperscriptSpan(float shiftPercentage){
        // Values outside (0,1) leave shiftPercentage at 0, which means full top alignment.
        if(shiftPercentage>0 && shiftPercentage<1){
            this.shiftPercentage = shiftPercentage;
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float ascent1 = tp.ascent();
        // Text shrinks to 1/1.5, i.e. two thirds of the surrounding size.
        tp.setTextSize(tp.getTextSize() / fontScale);
        float ascent2 = tp.getFontMetrics().ascent;
        // ascent is negative, so (1-shift)*(ascent1-ascent2) raises the glyph toward the top of
        // the full-size text. Example: shift 0.35 closes 65% of that gap.
        tp.baselineShift = (int) (tp.baselineShift + ((ascent1-(shiftPercentage*ascent1)) - (ascent2-(shiftPercentage*ascent2))));
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Measuring with the same shift lets line height account for the raised glyph.
        this.updateDrawState(tp);
    }
}
