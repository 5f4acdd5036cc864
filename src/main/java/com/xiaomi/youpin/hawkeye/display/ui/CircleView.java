/*
 * A view that fills a circle in one fixed colour, centred and sized to its shorter side.
 */
package com.xiaomi.youpin.hawkeye.display.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 悬浮的圆形按钮
 */
public class CircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#CC3F51B5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100×60 view, r is 30 and the centre is (50, 30), so the circle fits inside both
        // dimensions.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
    }
}
