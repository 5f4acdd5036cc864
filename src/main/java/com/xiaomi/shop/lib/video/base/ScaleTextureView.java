package com.xiaomi.shop.lib.video.base;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

/**
 * The video surface: scaled to the video's size so that the picture keeps its ratio.
 * Scale type 0 fits the whole video in the view, any other value fills the view and crops.
 */
public class ScaleTextureView extends TextureView {

    public static final int SCALE_FIT = 0;
    public static final int SCALE_CROP = 1;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleType;

    public ScaleTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int videoWidth, int videoHeight, int scaleType) {
        if (mVideoWidth == videoWidth && mVideoHeight == videoHeight && mScaleType == scaleType) {
            return;
        }
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mScaleType = scaleType;
        applyTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    private void applyTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float sx = (float) viewWidth / mVideoWidth;
        float sy = (float) viewHeight / mVideoHeight;
        float scale = mScaleType == SCALE_FIT ? Math.min(sx, sy) : Math.max(sx, sy);
        Matrix matrix = new Matrix();
        // the surface first fills the view; undo that, then scale the video evenly about the centre
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
        invalidate();
    }
}
