/*
 * Draws a rounded shape with an optional border, a solid or horizontal-gradient fill and a blurred
 * drop shadow, and installs it as a view background. The static setShadowDrawable enlarges the
 * target view by the shadow spread on every side, builds the drawable through Builder and switches
 * the view to a software layer. setBounds derives three nested rectangles from the bounds, the
 * spread, the offsets and the stroke width. draw then paints the shadow, the border and the fill
 * into those rectangles in that order, so the bounds must be set before the first draw. Alpha and
 * color filter changes reach only the shadow paint.
 */
package com.dorleno.toast.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {

    private Paint mShadowPaint;


    private Paint mStrokePaint;
    private RectF mStrokeRect;

    private Paint mContentPaint;
    private RectF mContentRect;

    private RectF mShadowRect;
    private int mShapeRadius;
    private int mStrokeWidth;
    private int mStrokeColor;
    /**
     * One entry means a solid fill; more entries are gradient stops spread from left to right.
     */
    private int[] mBgColor;

    private int mShadowRadius;
    private int mShadowOffsetY;
    private int mShadowOffsetX;

    private float mShadowOpacity;


    /**
     * Only the paints are built here; the rectangles they draw into come from setBounds.
     */
    private ShadowDrawable(int[] mBgColor, int mShapeRadius, int mStrokeWidth, int mStrokeColor, int mShadowColor, int mShadowRadius, int mShadowOffsetX, int mShadowOffsetY, float mShadowOpacity) {
        this.mBgColor = mBgColor;
        this.mShapeRadius = mShapeRadius;
        this.mStrokeWidth = mStrokeWidth;
        this.mStrokeColor = mStrokeColor;
        this.mShadowRadius = mShadowRadius;
        this.mShadowOffsetX = mShadowOffsetX;
        this.mShadowOffsetY = mShadowOffsetY;
        this.mShadowOpacity = mShadowOpacity;

        this.mShadowPaint = new Paint();
        this.mShadowPaint.setColor(Color.TRANSPARENT);
        this.mShadowPaint.setAntiAlias(true);
        // Opacity is clamped to 0..1 and scaled to an alpha, e.g. 0.5 gives 127 and 1.7 gives 255.
        // Because it is applied after the transparent color, the paint ends up black at that
        // alpha.
        this.mShadowPaint.setAlpha((int) (255f * Math.min(1.0f, Math.max(0.0f, this.mShadowOpacity))));


        // The shadow layer's blur radius and offsets are the same pixel values that setBounds
        // reserves around the shape.
        this.mShadowPaint.setShadowLayer(mShadowRadius, mShadowOffsetX, mShadowOffsetY, mShadowColor);

        this.mShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        this.mStrokePaint = new Paint();
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        this.mStrokePaint.setColor(mStrokeColor);
        this.mStrokePaint.setStrokeWidth(mStrokeWidth);
        this.mStrokePaint.setAntiAlias(true);


        this.mContentPaint = new Paint();
        this.mContentPaint.setAntiAlias(true);

    }


    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Only the side the shadow moves toward gives up extra room. A positive offset shrinks the
        // shadow shape from the left or top, and a negative one from the right or bottom. For
        // example, bounds 0..100 with spread 10 and offsetX 4 give a shadow shape from 14 to 90,
        // which the layer then draws shifted 4 to the right.
        int ax = this.mShadowOffsetX > 0 ? Math.abs(this.mShadowOffsetX) : 0;
        int bx = this.mShadowOffsetX < 0 ? Math.abs(this.mShadowOffsetX) : 0;
        int ay = this.mShadowOffsetY > 0 ? Math.abs(this.mShadowOffsetY) : 0;
        int by = this.mShadowOffsetY < 0 ? Math.abs(this.mShadowOffsetY) : 0;

        this.mShadowRect = new RectF(
                left + this.mShadowRadius + ax,
                top + this.mShadowRadius + ay,
                right - this.mShadowRadius - bx,
                bottom - this.mShadowRadius - by
        );

        //距离父view的偏移，从左、上、右、下开始顺时针
        this.mStrokeRect = new RectF(
                left + this.mShadowRadius,
                top + this.mShadowRadius,
                right - this.mShadowRadius,
                bottom - this.mShadowRadius
        );


        // The stroke is centered on mStrokeRect's edge, so insetting the fill by half the stroke
        // width places it at the stroke's inner edge. For example, spread 10 and stroke 4 give a
        // stroke rect from 10 to 90 and a fill rect from 12 to 88.
        this.mContentRect = new RectF(
                left + this.mShadowRadius + this.mStrokeWidth * 1.0f / 2,
                top + this.mShadowRadius + this.mStrokeWidth * 1.0f / 2,
                right - this.mShadowRadius - this.mStrokeWidth * 1.0f / 2,
                bottom - this.mShadowRadius - this.mStrokeWidth * 1.0f / 2
        );
    }


    @Override
    public void draw(@NonNull Canvas canvas) {

        // A null color array leaves the fill paint at its default color. For more than one color,
        // a new shader is built on each draw, and its line runs horizontally across the shadow
        // shape, so the colors change only from left to right.
        if (mBgColor != null) {
            if (mBgColor.length == 1) {
                mContentPaint.setColor(mBgColor[0]);
            } else {
                mContentPaint.setShader(
                        new LinearGradient(
                                mShadowRect.left,
                                mShadowRect.height() / 2f,
                                mShadowRect.right,
                                mShadowRect.height() / 2f,
                                mBgColor, null, Shader.TileMode.CLAMP
                        )
                );
            }
        }

        // Drawing the shadow shape first lets the border and fill drawn over it hide most of it,
        // leaving the blur that spreads beyond them visible.
        canvas.drawRoundRect(mShadowRect, mShapeRadius, mShapeRadius, mShadowPaint);

        canvas.drawRoundRect(mStrokeRect, mShapeRadius, mShapeRadius, mStrokePaint);

        canvas.drawRoundRect(mContentRect, mShapeRadius, mShapeRadius, mContentPaint);

    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shadow paint reacts, so fading the drawable leaves the border and fill at their
        // own alpha.
        mShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The spread margin around the shape stays transparent, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }


    public static class Builder {
        private int mShapeRadius = 0;

        private int mStrokeWidth = 0;
        private int mStrokeColor = 0;
        /**
         * Each Builder owns its own one-element array so that setBgColor(int) can write slot 0;
         * builder() hands this same array to the drawable.
         */
        private int[] mBgColor = new int[1];

        private int mShadowColor = Color.parseColor("#0f000000");
        private int mShadowRadius = 0;
        private int mShadowOffsetY = 0;
        private int mShadowOffsetX = 0;

        private float mShadowOpacity;


        public Builder() {
            mBgColor[0] = Color.TRANSPARENT;
            // The shadow is fully opaque unless setShadowOpacity is called.
            mShadowOpacity = 1f;
        }

        public Builder setShapeRadius(int mShapeRadius) {
            this.mShapeRadius = mShapeRadius;
            return this;
        }

        public Builder setShadowColor(int mShadowColor) {
            this.mShadowColor = mShadowColor;
            return this;
        }

        public Builder setShadowRadius(int mShadowRadius) {
            this.mShadowRadius = mShadowRadius;
            return this;
        }

        public Builder setShadowOffsetX(int mShadowOffsetX) {
            this.mShadowOffsetX = mShadowOffsetX;
            return this;
        }

        public Builder setShadowOffsetY(int mShadowOffsetY) {
            this.mShadowOffsetY = mShadowOffsetY;
            return this;
        }

        public Builder setBgColor(int mBgColor) {
            // Writes slot 0 of whatever array is held, so after setBgColor(int[]) it overwrites
            // the caller's first gradient stop instead of replacing the gradient.
            this.mBgColor[0] = mBgColor;
            return this;
        }

        /**
         * 渐变背景
         */
        public Builder setBgColor(int[] mBgColor) {
            // The array is kept by reference without copying; one color gives a solid fill, and
            // two or more give a gradient.
            this.mBgColor = mBgColor;
            return this;
        }


        public Builder setShadowOpacity(float mShadowOpacity) {
            this.mShadowOpacity = mShadowOpacity;
            return this;
        }


        public Builder setStrokeWidth(int mStrokeWidth) {
            this.mStrokeWidth = mStrokeWidth;
            return this;
        }

        public Builder setStrokeColor(int mStrokeColor) {
            this.mStrokeColor = mStrokeColor;
            return this;
        }


        public ShadowDrawable builder() {
            return new ShadowDrawable(this.mBgColor, this.mShapeRadius, this.mStrokeWidth, this.mStrokeColor, this.mShadowColor, this.mShadowRadius, this.mShadowOffsetX, this.mShadowOffsetY, this.mShadowOpacity);
        }
    }


    public static void setShadowDrawable(View view, Drawable drawable) {
        // A software layer is needed because hardware-accelerated drawing does not render a
        // paint's shadow layer on shapes on older API levels.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * 阴影设置
     *
     * @param target        待设置目标
     * @param width         内容的宽度
     * @param height        内容的高度
     * @param mShapeRadius  内容的圆角
     * @param sColor        背景色
     * @param mStrokeWidth  描边宽度
     * @param mStrokeColor  描边颜色
     * @param mShadowRadius 阴影扩散范围
     * @param mShadowColor  阴影颜色
     * @param mShadowX      阴影X轴偏移
     * @param mShadowY      阴影Y轴偏移
     * @param mShadowOpacity      阴影透明度
     */
    public static void setShadowDrawable(View target, int sColor, int width, int height, int mShapeRadius, int mStrokeWidth, int mStrokeColor
            , int mShadowColor, int mShadowRadius, int mShadowX, int mShadowY,float mShadowOpacity) {
        // Without a positive content size and shadow spread nothing changes, so the view keeps its
        // old size and background.
        if (target == null || width <= 0 || height <= 0 || mShadowRadius <= 0) {
            return;
        }
        // 加上两倍扩散范围，因为扩散范围是双向的
        int viewWidth = width + mShadowRadius * 2;
        // For example, content of 200x40 px with spread 10 gives a 220x60 view. Offsets are not
        // added here because setBounds takes them out of the spread instead.
        int viewHeight = height + mShadowRadius * 2;
        ViewGroup.LayoutParams targetLp = target.getLayoutParams();
        // Existing layout params keep their other fields, such as margins, and only their width
        // and height change; a view without params gets fresh ones.
        if (targetLp != null) {
            targetLp.width = viewWidth;
            targetLp.height = viewHeight;
        } else {
            targetLp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        }
        target.setLayoutParams(targetLp);

        ShadowDrawable drawable = new ShadowDrawable.Builder()
                .setBgColor(sColor)
                .setShapeRadius(mShapeRadius)
                .setStrokeWidth(mStrokeWidth)
                .setStrokeColor(mStrokeColor)
                .setShadowColor(mShadowColor)
                .setShadowRadius(mShadowRadius)
                .setShadowOffsetX(mShadowX)
                .setShadowOffsetY(mShadowY)
                .setShadowOpacity(mShadowOpacity)
                .builder();
        // This is the same layer switch as in the two-argument overload, made before the
        // background is set.
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(target, drawable);
    }

}
