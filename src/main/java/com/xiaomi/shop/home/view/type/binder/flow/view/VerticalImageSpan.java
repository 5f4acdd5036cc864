/*
 * An ImageSpan that draws its drawable centred between the text's ascent and descent, rather than
 * standing on the baseline.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    //重写draw方法
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        //获得图片
        Drawable drawable = getDrawable();

        //获取文本的绘制Rect
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        //计算y方向的移动值
        int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2
                - drawable.getBounds().bottom / 2);

        //画布进行居中位移
        canvas.save();
        // Example: baseline y 100, ascent -30, descent 8 give a text centre of (108 + 70) / 2 =
        // 89. A drawable with bounds bottom 20 then gets transY 89 - 10 = 79 and spans 79 to 99.
        // Bounds.bottom is used as the drawable's height, so bounds must be set before drawing.
        canvas.translate(x, transY);

        //对于文本中的图片进行绘制
        drawable.draw(canvas);

        //恢复画布
        canvas.restore();
    }
}
