/*
 * Draws a linear color gradient across its own bounds, with rounded corners on API 21 and above
 * and a plain rectangle below that. The setters store the endpoints, colors, stops and corner
 * radius, and each returns the view so calls can be chained. onDraw reads these fields on every
 * frame and builds a new LinearGradient from them. The points are multiplied by the measured width
 * and height, so on a 300-pixel-wide view an end point of (1, 0) reaches x = 300. onLayout is
 * empty, so children get no position from this view.
 */
package com.xiaomi.react.packages.modules.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AboutShaderView extends ViewGroup {

    private float mProcess = 0.5f;
    protected Point mStart = new Point(0, 0);
    protected Point mEnd = new Point(0, 0);
    protected int[] mColors = new int[] {0xffff0000, Color.parseColor("#8B00FF"), 0xff0000ff};
    /**
     * Must stay the same length as mColors, because LinearGradient rejects color and position
     * arrays of different lengths; the default gives three stops for the three default colors.
     */
    protected float[] mLocations = new float[] {0f, mProcess, 1.0f};
    protected float mBorderRadius = 0;

    public AboutShaderView(Context context) {
        this(context, null);
    }

    public AboutShaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutShaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default, so clearing the will-not-draw flag is what lets the
        // gradient paint.
        setWillNotDraw(false);
    }

    AboutShaderView setStartPos(Point start) {
        mStart = start;
        return this;
    }

    AboutShaderView setEndPos(Point end) {
        mEnd = end;
        return this;
    }

    AboutShaderView setColors(int[] colors) {
        mColors = colors;
        return this;
    }

    AboutShaderView setLocations(float[] locations) {
        mLocations = locations;
        // Only this setter requests a redraw; the other setters take effect at the next draw.
        invalidate();
        return this;
    }

    AboutShaderView setBorderRadius(float borderRadius) {
        mBorderRadius = borderRadius;
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        // The shader set below overrides this color when the shape is filled.
        paint.setColor(Color.GREEN);
        LinearGradient linearGradient = new LinearGradient(mStart.x * getMeasuredWidth(), mStart.y * getMeasuredHeight(),
                mEnd.x * getMeasuredWidth(), mEnd.y * getMeasuredHeight(),
                mColors, mLocations, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same radius is used on both axes for every corner.
            canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mBorderRadius, mBorderRadius, paint);
        } else {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        }
    }
}
