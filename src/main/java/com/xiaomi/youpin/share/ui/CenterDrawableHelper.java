/*
 * Moves a TextView's canvas before drawing so that its text and one compound drawable are centred
 * together as a block instead of sitting against an edge. preDraw picks a drawable, sets a gravity
 * that pins the content to that drawable's edge, and then onCenterDraw translates the canvas by
 * half the remaining space. The translation only affects drawing done on the same canvas
 * afterwards, so preDraw must run before the TextView draws its content.
 */
package com.xiaomi.youpin.share.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

final class CenterDrawableHelper {

    /**
     * The content size is the measured text plus the drawable, the drawable padding and both view
     * paddings on that axis. The shift is (view size − content size) / 2, negated for RIGHT and
     * BOTTOM, which push back from the far edge. Example: width 300, text 100, drawable 40,
     * drawable padding 10 and no view padding give content 150, so LEFT shifts 75 right and RIGHT
     * shifts 75 left.
     */
    private static void onCenterDraw(TextView textView, Canvas canvas, Drawable drawable, int gravity) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int drawablePadding = textView.getCompoundDrawablePadding();

        float textWidth;
        float halfDistance;

        int sign;
        switch (gravity) {
            case Gravity.LEFT:
                sign = 1;
                textWidth = textView.getPaint().measureText(textView.getText().toString());
                textWidth = textWidth + drawableWidth + drawablePadding + textView.getPaddingLeft() + textView.getPaddingRight();
                // If the content is wider than the view, the difference is negative and the shift
                // reverses direction.
                halfDistance = (sign * (textView.getWidth() - textWidth)) / 2;
                canvas.translate(halfDistance, 0);
                break;
            case Gravity.RIGHT:
                sign = -1;
                textWidth = textView.getPaint().measureText(textView.getText().toString());
                textWidth = textWidth + drawableWidth + drawablePadding + textView.getPaddingLeft() + textView.getPaddingRight();
                halfDistance = (sign * (textView.getWidth() - textWidth)) / 2;
                canvas.translate(halfDistance, 0);
                break;
            // The vertical cases treat the text as a single line whose height is descent minus
            // ascent.
            case Gravity.TOP:
                sign = 1;
                Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
                float textHeight = fontMetrics.descent - fontMetrics.ascent;
                textHeight += drawableHeight + drawablePadding + textView.getPaddingTop() + textView.getPaddingBottom();
                halfDistance = (sign * (textView.getHeight() - textHeight)) / 2;
                canvas.translate(0, halfDistance);
                break;
            case Gravity.BOTTOM:
                sign = -1;
                Paint.FontMetrics fontMetrics2 = textView.getPaint().getFontMetrics();
                float textHeight2 = fontMetrics2.descent - fontMetrics2.ascent;
                textHeight2 += drawableHeight + drawablePadding + textView.getPaddingTop() + textView.getPaddingBottom();
                halfDistance = (sign * (textView.getHeight() - textHeight2)) / 2;
                canvas.translate(0, halfDistance);
                break;
            // Any other gravity leaves the canvas where it is.
            default:
                break;
        }
    }

    /**
     * Only the first non-null drawable, checked in the order left, top, right, bottom, is centred.
     * The matching gravity pins the content to that edge so that the later translation centres it.
     */
    public static void preDraw(TextView textView, Canvas canvas) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables != null) {
            if (drawables[0] != null) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                onCenterDraw(textView, canvas, drawables[0], Gravity.LEFT);
            } else if (drawables[1] != null) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                onCenterDraw(textView, canvas, drawables[1], Gravity.TOP);
            } else if (drawables[2] != null) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                onCenterDraw(textView, canvas, drawables[2], Gravity.RIGHT);
            } else if (drawables[3] != null) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                onCenterDraw(textView, canvas, drawables[3], Gravity.BOTTOM);
            }
        }
    }
}
