/*
 * Draws an HH:MM:SS countdown as six separate digits over a fixed-size background bitmap, ticking
 * once per second. setParameter takes the remaining time in seconds and builds a
 * CountdownRunnable; countdownStart posts it on a handler shared by all instances. Each run splits
 * the remaining milliseconds into two-digit strings, stores them through setTimeStamp, redraws and
 * reposts itself a second later. Once the remaining time goes negative the callback's onFinished
 * runs and ticking stops; countdownStop cancels early and returns what was left. setParameter must
 * precede countdownStart, since start posts whatever runnable is current.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;

/**
 * 倒计时文本
 */
public class CountdownView extends View {
    private Paint mPaint;
    private CountdownCallback mCallback;
    private CountdownRunnable mCountdownRunnable;
    private Bitmap mBackground;
    private String mHourStr1;
    private String mHourStr2;
    private String mMinuteStr1;
    private String mMinuteStr2;
    private String mSecondStr1;
    private String mSecondStr2;
    /**
     * Static, so every CountdownView posts to one Handler bound to the looper of the thread that
     * first initializes the class.
     */
    private static Handler handler = new Handler();

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initBackgroundBitmap(R.drawable.bg_new_user_countdown_background);
    }

    interface CountdownCallback {
        void onFinished();
    }

    public void setCallback(CountdownCallback callback) {
        mCallback = callback;
    }

    public void setParameter(long millis) {
        // Drops any pending tick of the previous runnable before it is replaced.
        handler.removeCallbacks(mCountdownRunnable);
        mCountdownRunnable = new CountdownRunnable();
        mCountdownRunnable.setParameter(millis);
    }

    public void countdownStart() {
        handler.post(mCountdownRunnable);
    }

    /**
     * Returns remaining milliseconds, not seconds, or -1 when no countdown is set; setParameter is
     * needed again before restarting.
     */
    public long countdownStop() {
        long millis = -1;
        if (mCountdownRunnable != null) {
            millis = mCountdownRunnable.getMillisInFuture();
        }
        handler.removeCallbacks(mCountdownRunnable);
        mCountdownRunnable = null;
        return millis;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Same 75.67dp × 14dp that initBackgroundBitmap scales the background to, used for each
        // dimension set to wrap_content; exact sizes keep super's measurement.
        int contentWidth = DensityUtil.dip2px(75.67f);
        int contentHeight = DensityUtil.dip2px(14f);
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(contentWidth, contentHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(contentWidth, viewHeight);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(viewWidth, contentHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawContent(canvas);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#D70000"));
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DensityUtil.dip2px(10));
    }

    private void initBackgroundBitmap(int resId) {
        // Scaled with separate x and y factors, so the artwork is stretched to exactly the content
        // size whatever its aspect ratio.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), resId);
        int width = temp.getWidth();
        int height = temp.getHeight();
        float scaleWidth = DensityUtil.dip2px(75.67f) / (float) width;
        float scaleHeight = DensityUtil.dip2px(14f) / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        mBackground = Bitmap.createBitmap(temp, 0, 0, width, height, matrix, true);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(mBackground, 0, 0, null);
    }

    private void drawContent(Canvas canvas) {
        // Only the background is drawn until all six digits are set, that is, before the first
        // tick.
        if (TextUtils.isEmpty(mHourStr1) || TextUtils.isEmpty(mHourStr2) ||
                TextUtils.isEmpty(mMinuteStr1) || TextUtils.isEmpty(mMinuteStr2) ||
                TextUtils.isEmpty(mSecondStr1) || TextUtils.isEmpty(mSecondStr2)) {
            return;
        }
        // LEFT replaces the CENTER alignment from initPaint, so each fixed dp x position marks a
        // digit's left edge, with the baseline at 11dp.
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mHourStr1, DensityUtil.dip2px(2), DensityUtil.dip2px(11), mPaint);
        canvas.drawText(mHourStr2, DensityUtil.dip2px(13.33f), DensityUtil.dip2px(11), mPaint);
        canvas.drawText(mMinuteStr1, DensityUtil.dip2px(29.33f), DensityUtil.dip2px(11), mPaint);
        canvas.drawText(mMinuteStr2, DensityUtil.dip2px(40.67f), DensityUtil.dip2px(11), mPaint);
        canvas.drawText(mSecondStr1, DensityUtil.dip2px(56.33f), DensityUtil.dip2px(11), mPaint);
        canvas.drawText(mSecondStr2, DensityUtil.dip2px(67.67f), DensityUtil.dip2px(11), mPaint);
    }

    private void setTimeStamp(String hourStr, String minuteStr, String secondStr) {
        // Only exactly two-character strings are applied; a three-digit hour such as "100" leaves
        // the previous hour digits in place.
        if (!TextUtils.isEmpty(hourStr) && hourStr.length() == 2) {
            mHourStr1 = String.valueOf(hourStr.charAt(0));
            mHourStr2 = String.valueOf(hourStr.charAt(1));
        }
        if (!TextUtils.isEmpty(minuteStr) && minuteStr.length() == 2) {
            mMinuteStr1 = String.valueOf(minuteStr.charAt(0));
            mMinuteStr2 = String.valueOf(minuteStr.charAt(1));
        }
        if (!TextUtils.isEmpty(secondStr) && secondStr.length() == 2) {
            mSecondStr1 = String.valueOf(secondStr.charAt(0));
            mSecondStr2 = String.valueOf(secondStr.charAt(1));
        }
        invalidate();
    }

    private class CountdownRunnable implements Runnable {
        private long mMillisInFuture;
        private static final long HOUR = 3600 * 1000;
        private static final long MINUTE = 60 * 1000;
        private static final long SECOND = 1 * 1000;

        void setParameter(long millisInFuture) {
            // Input is seconds and is stored as milliseconds, so every later value is a whole
            // multiple of 1000.
            mMillisInFuture = millisInFuture * 1000;
        }

        long getMillisInFuture() {
            return mMillisInFuture;
        }

        @Override
        public void run() {
            // At exactly 0 the tick still draws 00:00:00; the following tick sees -1000 and
            // finishes, so onFinished fires about a second after zero is shown.
            if (mMillisInFuture < 0) {
                if (mCallback != null) {
                    mCallback.onFinished();
                }
                return;
            }
            // Example: 3725 seconds is 3,725,000 ms, giving hour 1, minute (3,725,000 - 3,600,000)
            // / 60,000 = 2 and second (125,000 - 120,000) / 1000 = 5, shown as 01:02:05.
            int hour = (int) (mMillisInFuture / HOUR);
            int minute = (int) ((mMillisInFuture - hour * HOUR) / MINUTE);
            int second = (int) ((mMillisInFuture - hour * HOUR - minute * MINUTE) / SECOND);

            setTimeStamp(getCountDownStr(hour), getCountDownStr(minute), getCountDownStr(second));

            mMillisInFuture -= SECOND;
            handler.postDelayed(mCountdownRunnable, SECOND);
        }

        private String getCountDownStr(int times) {
            StringBuilder sb = new StringBuilder();
            // Zero or negative gives "00", 1 to 9 gain a leading zero, and 10 or more are written
            // as is, so hours above 99 produce three characters.
            if (times <= 0) {
                sb.append("00");
            } else if (times < 10) {
                sb.append("0");
                sb.append(times);
            } else {
                sb.append(times);
            }
            return sb.toString();
        }
    }
}
