/*
 * Shifts the drawn text vertically by the font's top minus its ascent, while the toggle is on,
 * which is the default. The font metrics are read from the paint on the first draw and reused
 * afterward.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 作用：用于去除TextView上下默认的padding
 */
public class HomeTextView extends TextView {

    private Paint.FontMetricsInt fontMetricsInt;
    private boolean mRemoveDefaultPadding = true;

    public HomeTextView(Context context) {
        super(context);
    }

    public HomeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mRemoveDefaultPadding) {
            if (fontMetricsInt == null) {
                fontMetricsInt = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetricsInt);
            }
            // Top is at or above ascent, so the offset is zero or negative; with top -30 and
            // ascent -26 the text moves up 4 px.
            canvas.translate(0, fontMetricsInt.top - fontMetricsInt.ascent);
        }
        super.onDraw(canvas);
    }

    public void setAdjustTopForAscent(boolean isRemoveDefaultPadding) {
        mRemoveDefaultPadding = isRemoveDefaultPadding;
        // Redraws so the toggle takes effect at once.
        invalidate();
    }

}
