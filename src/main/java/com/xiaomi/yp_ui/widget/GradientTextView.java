/*
 * TextView that paints its own text with a horizontal two-color linear gradient in place of the
 * normal TextView drawing. Colors come from XML at construction or from setGradientTextColor.
 * onDraw builds the shader from the measured width and caches it, rebuilding it only when that
 * width changes, and setGradientTextColor forces a rebuild by resetting the cached width.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.yp_ui.R;

public class GradientTextView extends TextView {
    /**
     * Width the current shader was built for; it starts at 0, so if the first draw sees a measured
     * width of 0, no shader has been set on the paint yet.
     */
    private int mViewWidth = 0;
    private LinearGradient mLinearGradient;
    private final Rect mTextBound = new Rect();

    /**
     * Both colors default to 0, which is fully transparent, when the attributes are missing.
     */
    private Integer mStartColor = 0;
    private Integer mEndColor = 0;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            // 从资源id中去读取渐变的开始和结束颜色
            mStartColor = styledAttributes.getColor(R.styleable.GradientTextView_start_color, 0);
            mEndColor = styledAttributes.getColor(R.styleable.GradientTextView_end_color, 0);
            styledAttributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取画笔对象
        TextPaint paint = getPaint();

        // 获取控件的宽
        int viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // Bounds of the text as painted, used only to center it below.
        paint.getTextBounds(text, 0, text.length(), mTextBound);
        // The shader is rebuilt only when the measured width differs from the
        // last one seen.
        if (mViewWidth != viewWidth) {
            mViewWidth = viewWidth;

            // 创建一个线性渐变着色器效果，渐变开始点（0，0），结束点（宽度，0）
            mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[]{mStartColor, mEndColor}, null, Shader.TileMode.REPEAT);
            // 将着色器效果设置给画笔
            paint.setShader(mLinearGradient);
        }
        // 在画布上绘制文字，x坐标和y坐标需要根据字体大小来计算
        canvas.drawText(text, ((getMeasuredWidth() / 2) - (mTextBound.width()) / 2), getMeasuredHeight() / 2 + (mTextBound.height()) / 2, paint);
    }

    public void setGradientTextColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        // -1 can never equal a measured width, so the next onDraw rebuilds the gradient with the
        // new colors.
        mViewWidth = -1;
        invalidate();
    }
}
