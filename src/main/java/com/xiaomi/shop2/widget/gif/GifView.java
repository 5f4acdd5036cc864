/*
 * setGifImage decodes the stream into a Movie and resets the start time. onMeasure and onDraw then
 * work from the movie's size, and each draw picks its frame from the time since the first draw and
 * requests the next frame.
 */
package com.xiaomi.shop2.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF given as a stream, scaled to fit the view and looped.
 */
public class GifView extends View {
    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the stream; a stream that is no GIF leaves the view empty. */
    public void setGifImage(InputStream in) {
        // A null stream clears the current GIF.
        mMovie = in == null ? null : Movie.decodeStream(in);
        // Zero means not started, so the next draw plays from the first frame.
        mMovieStart = 0;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    public boolean hasGif() {
        return mMovie != null && mMovie.width() > 0 && mMovie.height() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!hasGif()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasGif()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // The elapsed time modulo the duration makes the animation loop: for a 1000 ms GIF, 2350
        // ms after the start shows the frame at 350 ms.
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
        // Fit-centre: a 100×100 GIF in a 300×200 view is scaled by 2 and moved 50 px right to
        // centre it.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // A duration of zero is a still image, so no more frames are requested.
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
