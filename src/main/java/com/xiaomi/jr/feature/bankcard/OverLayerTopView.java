/*
 * Draws the card-framing overlay above the camera preview: a shade over everything outside the
 * frame rect, eight bars forming a bracket at each corner, and a centred hint line above the
 * frame. Nothing is drawn until the activity supplies the frame rect. The hint can be swapped and
 * restored from any thread, and the shade colour can be reloaded from resources.
 */
package com.xiaomi.jr.feature.bankcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.xiaomi.jr.common.utils.DensityUtils;

public class OverLayerTopView extends View {
    /**
     * Bracket geometry in pixels: each bar is 50 long and 3 thick, and starts 2 outside the frame
     * edge.
     */
    private static final int blueLineSize = 50;
    private static final int blueLineOffset = 2;
    private static final int blueLineWidth = 3;
    private Paint mRectBorderPaint;
    private Paint mShadePaint;
    private Paint mLinePaint;

    private Paint mWordPaint;

    /**
     * Display size captured once at construction; the shade always extends to these bounds.
     */
    private int screenWidth;
    private int screenHeight;

    private String mCameraTips;
    private String mTips;

    /**
     * Gap between the frame top and the hint text baseline.
     */
    private int mTipBottomMargin;

    /**
     * The caller's Rect object, not a copy, so later changes to it by the caller appear on the
     * next draw.
     */
    private Rect mCenterRect;

    public OverLayerTopView(Context context) {
        this(context, null, 0);
    }

    public OverLayerTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverLayerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaint();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        mTipBottomMargin = DensityUtils.dp2px(context, 24);

        mCameraTips = getResources().getString(R.string.bankcard_camera_hint);
        mTips = mCameraTips;
    }

    private void initPaint() {
        mRectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectBorderPaint.setColor(Color.RED);
        mRectBorderPaint.setStyle(Paint.Style.STROKE);
        mRectBorderPaint.setStrokeWidth(5f);
        // Alpha 0 makes the red frame border invisible even though onDraw still draws it.
        mRectBorderPaint.setAlpha(0);

        mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadePaint.setColor(getResources().getColor(R.color.bankcard_scan_mask_color));
        mShadePaint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint();
        // 0x3D73F2 has a zero alpha byte, so setAlpha is needed to give the brackets opacity 150
        // of 255.
        mLinePaint.setColor(0x3D73F2);
        mLinePaint.setAlpha(0x96);

        mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWordPaint.setColor(Color.WHITE);
        mWordPaint.setTextAlign(Paint.Align.CENTER);
        mWordPaint.setStrokeWidth(3f);
        mWordPaint.setTextSize(45f);
    }

    /**
     * Rereads the mask colour, for example after a configuration change; it doesn't invalidate, so
     * the new colour shows on the next redraw.
     */
    public void updateShadeColor() {
        mShadePaint.setColor(getResources().getColor(R.color.bankcard_scan_mask_color));
    }

    public void setCenterRect(Rect centerRect) {
        mCenterRect = centerRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until setCenterRect has been called.
        if (mCenterRect == null) {
            return;
        }

        drawShadeRect(canvas);
        drawLine(canvas);
        canvas.drawRect(mCenterRect, mRectBorderPaint);
        drawTipText(canvas);
        super.onDraw(canvas);
    }

    private void drawTipText(Canvas canvas) {
        // Centred horizontally on the frame; its y value is the text baseline, 24 dp above the
        // frame top.
        canvas.drawText(mTips, mCenterRect.centerX(), mCenterRect.top - mTipBottomMargin,
                mWordPaint);
    }

    /**
     * postInvalidate lets this run from a non-UI thread.
     */
    public void updateTips(String tips) {
        mTips = tips;
        postInvalidate();
    }

    public void restoreTips() {
        mTips = mCameraTips;
        postInvalidate();
    }

    // 绘制左上右下的阴影
    private void drawShadeRect(Canvas canvas) {
        //上
        canvas.drawRect(0, 0, screenWidth, mCenterRect.top - blueLineOffset, mShadePaint);
        //下
        canvas.drawRect(0, mCenterRect.bottom + blueLineOffset, screenWidth,
                screenHeight, mShadePaint);
        //左
        canvas.drawRect(0, mCenterRect.top - blueLineOffset, mCenterRect.left - blueLineOffset,
                mCenterRect.bottom + blueLineOffset, mShadePaint);
        //右
        canvas.drawRect(mCenterRect.right + blueLineOffset, mCenterRect.top - blueLineOffset,
                screenWidth, mCenterRect.bottom + blueLineOffset, mShadePaint);
    }

    /**
     * Two overlapping bars per corner: a horizontal one 2 px outside the frame and a vertical one.
     * For a frame left of 60, the top-left horizontal bar spans x 58 to 110.
     */
    private void drawLine(Canvas canvas) {
        canvas.drawRect(mCenterRect.left - blueLineOffset,
                mCenterRect.bottom - blueLineWidth,
                mCenterRect.left + blueLineSize,
                mCenterRect.bottom + blueLineOffset,
                mLinePaint);
        canvas.drawRect(mCenterRect.left - blueLineOffset,
                mCenterRect.bottom - blueLineSize,
                mCenterRect.left + blueLineWidth,
                mCenterRect.bottom, mLinePaint);
        canvas.drawRect(mCenterRect.left - blueLineOffset,
                mCenterRect.top - blueLineOffset,
                mCenterRect.left + blueLineSize,
                mCenterRect.top + blueLineWidth,
                mLinePaint);
        canvas.drawRect(mCenterRect.left - blueLineOffset,
                mCenterRect.top,
                mCenterRect.left + blueLineWidth,
                mCenterRect.top + blueLineSize,
                mLinePaint);
        canvas.drawRect(mCenterRect.right - blueLineSize,
                mCenterRect.top - blueLineOffset,
                mCenterRect.right + blueLineOffset,
                mCenterRect.top + blueLineWidth,
                mLinePaint);
        canvas.drawRect(mCenterRect.right - blueLineWidth,
                mCenterRect.top,
                mCenterRect.right + blueLineOffset,
                mCenterRect.top + blueLineSize,
                mLinePaint);
        canvas.drawRect(mCenterRect.right - blueLineSize,
                mCenterRect.bottom - blueLineWidth,
                mCenterRect.right + blueLineOffset,
                mCenterRect.bottom + blueLineOffset,
                mLinePaint);
        canvas.drawRect(mCenterRect.right - blueLineWidth,
                mCenterRect.bottom - blueLineSize,
                mCenterRect.right + blueLineOffset,
                mCenterRect.bottom,
                mLinePaint);
    }
}
