/*
 * Setters store the value and invalidate, and onDraw rebuilds the whole wave path from the current
 * fields on every frame, so an animator changing shift or amplitude redraws the wave each time.
 * Nothing but the optional outline is drawn until the wave is switched on.
 */
package com.xiaomi.view.type.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water-level progress of a lucky box: the part below the level is filled with a wave whose
 * shift and amplitude {@link WaveHelper} animates ("waveShiftRatio", "amplitudeRatio").
 */
public class WaterProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mShowWave;
    private boolean mShowBehindLine;
    private float mWaterLevelRatio = 0.5f;
    private float mWaveShiftRatio;
    private float mAmplitudeRatio = 0.02f;

    public WaterProgress(Context context) {
        this(context, null);
    }

    public WaterProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF6700);
        mLinePaint.setColor(0x66FF6700);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setShowBehindLine(boolean show) {
        mShowBehindLine = show;
        invalidate();
    }

    public void setWaterLevelRatio(float ratio) {
        // Clamped to 0..1: 1 puts the level at the top edge, 0 at the bottom.
        mWaterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public void setWaveShiftRatio(float ratio) {
        mWaveShiftRatio = ratio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public void setAmplitudeRatio(float ratio) {
        mAmplitudeRatio = ratio;
        invalidate();
    }

    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (mShowBehindLine) {
            canvas.drawRect(0, 0, w, h, mLinePaint);
        }
        if (!mShowWave) {
            return;
        }
        // The level is measured from the top: with h = 200 and ratio 0.5 it is y = 100, and
        // amplitude 0.02 gives a 4 px swing.
        float level = h * (1f - mWaterLevelRatio);
        float amp = h * mAmplitudeRatio;
        mPath.reset();
        // The path starts at the bottom-left corner so that, once closed, it fills everything
        // below the wave.
        mPath.moveTo(0, h);
        // Samples every 4 px; when w is not a multiple of 4 the last sample falls short of w, and
        // the line to (w, h) below still closes the shape.
        for (int x = 0; x <= w; x += 4) {
            // One full sine period spans the width; a shift of 0.25 moves the wave by a quarter of
            // the width, and a shift of 1 looks the same as 0.
            double angle = 2 * Math.PI * ((float) x / w + mWaveShiftRatio);
            mPath.lineTo(x, level + (float) (amp * Math.sin(angle)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
