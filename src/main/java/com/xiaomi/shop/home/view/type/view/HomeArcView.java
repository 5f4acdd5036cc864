/*
 * Draws a solid rectangle from the top down to h - arcHeight, with a quadratic curve below it that
 * dips toward h across the full width. Both shapes share one fill paint. If a gradient colour was
 * set before the view was sized, the shader set in onSizeChanged paints them with a vertical
 * gradient from the background colour to that colour, overriding the flat colour. Otherwise they
 * use the background colour. The path is dropped on detach and rebuilt from the stored dimensions
 * on attach.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * ClassName HomeArcView
 * Description 弧度view
 */
public class HomeArcView extends View {

    private Path mPath;
    /**
     * These dimensions come only from setArcHeight and do not follow the measured size.
     */
    private int mWidth, mHeight, mArcHeight, mBgColor, mLgColor;
    private Paint mPaint;
    private Rect mRect;
    private LinearGradient linearGradient;

    public HomeArcView(Context context) {
        this(context, null);
    }

    public HomeArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPath = new Path();
        mRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);

    }

    /**
     * The path is reset, so each call replaces the previous arc. The control point sits at
     * h, so the curve's lowest point is h - arcHeight/2. For example, h=100 and arcHeight=40 gives
     * 80.
     */
    public void setArcHeight(int w, int h, int arcHeight) {
        mWidth = w;
        mArcHeight = arcHeight;
        mHeight = h;
        if (mPath == null)
            mPath = new Path();
        mPath.reset();
        mPath.moveTo(0, mHeight - mArcHeight);

        mPath.quadTo(mWidth / 2, mHeight, mWidth, mHeight - mArcHeight);

        invalidate();
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        invalidate();
    }

    public void setLgColor(int lgColor) {
        mLgColor = lgColor;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only on a size change with a non-zero gradient colour. Calling
        // setBgColor or setLgColor later leaves the shader unchanged until the next size change.
        if(mLgColor==0)
            return;
        // The gradient spans the measured height, which can differ from mHeight.
        linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                mBgColor, mLgColor,
                Shader.TileMode.MIRROR);

        mPaint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath == null)
            return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        // The rectangle ends exactly where the curve starts, so together they fill the area down
        // to the bottom of the arc without a gap.
        mRect.set(0, 0, mWidth, mHeight - mArcHeight);

        canvas.drawRect(mRect, mPaint);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Once the path is nulled, onDraw draws nothing. The path is recreated on reattach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPath == null)
            setArcHeight(mWidth, mHeight, mArcHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mPath!=null){
            mPath.close();
            mPath = null;
        }
    }
}
