package com.dorleno.ypdsequenceanimation.duplo.rn;

import android.content.Context;

import com.dorleno.ypdsequenceanimation.widget.YPDSequenceAnimationView;

/**
 * The sequence-animation view as RN creates it; RN lays its views out itself, so a layout request
 * is measured and laid out at once at the current size.
 */
public class YPDSequenceAnimationViewRN extends YPDSequenceAnimationView {

    public YPDSequenceAnimationViewRN(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (getWidth() > 0 && getHeight() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }
}
