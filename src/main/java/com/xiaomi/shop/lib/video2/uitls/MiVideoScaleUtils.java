/*
 * Scales a TextureView about the container's centre so a video of known size fills the container's
 * measured area at its own aspect ratio, cropping the overflowing side. restoreScale later sets a
 * matrix built from the reciprocals of the stored scales.
 */
package com.xiaomi.shop.lib.video2.uitls;

import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;

/**
 * 视频裁剪，拉伸
 */
public class MiVideoScaleUtils {

    private View container;
    private int originHeight;
    private int originWidth;
    private float preWidthScale;
    private float preHeightScale;
    private int videoWidth;
    private int videoHeight;

    /**
     * The measured size is read once. If this is built before layout it is zero and stretchScale
     * does nothing.
     */
    public MiVideoScaleUtils(View container, int videoWidth, int videoHeight) {
        this.container = container;
        this.originWidth = container.getMeasuredWidth();
        this.originHeight = container.getMeasuredHeight();
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void stretchScale(TextureView textureView) {
        if (videoWidth == 0 || originHeight == 0 || originWidth == 0) {
            return;
        }
        // These locals hide the fields and start as the container size. Only the side that must
        // grow is recomputed.
        int videoWidth = originWidth;
        int videoHeight = originHeight;

        float videoRatio = (float) this.videoWidth / this.videoHeight;
        float containerRatio = (float) videoWidth / videoHeight;
        // For a 1080x1920 container and a 1920x1080 video, 1.78 > 0.56, so the width becomes
        // 1920*1.78 ≈ 3413 and the height stays 1920.
        if (videoRatio > containerRatio) {
            videoWidth = (int) (videoHeight * videoRatio);
        } else {
            videoHeight = (int) (videoWidth / videoRatio);
        }

        Matrix matrix = new Matrix();
        // Scales are relative to the container: about 3.16 and 1.0 in that example. They are kept
        // for restoreScale.
        preWidthScale = (float) videoWidth / originWidth;
        preHeightScale = (float) videoHeight / originHeight;
        matrix.setScale(preWidthScale, preHeightScale, originWidth/2F, originHeight/2F); //在视频中心点进行缩放
        textureView.setTransform(matrix);
        container.postInvalidate();
    }

    public void restoreScale(TextureView textureView) {
        // Does nothing until stretchScale has stored non-zero scales.
        if (preWidthScale == 0 || preHeightScale == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(1/preHeightScale, 1/preWidthScale, originWidth/2F, originHeight/2F); //在视频中心点进行缩放
        textureView.setTransform(matrix);
        container.postInvalidate();
    }
}
