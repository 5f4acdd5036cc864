package com.xiaomi.youpin.youpin_common.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that resizes itself to match a specified aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

    /**
     * The maximum amount by which the video's aspect ratio can vary from the target aspect ratio
     * before the layout is resized.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    private float videoAspectRatio;

    private int resizeMode = 0;

    @SuppressWarnings("unused")
    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce.
     *
     * @param widthHeightRatio The aspect ratio to enforce (width / height).
     */
    public void setAspectRatio(float widthHeightRatio) {
        // Re-layout only when the ratio really changes, so repeated calls with the same value cost
        // no layout pass.
        if (this.videoAspectRatio != widthHeightRatio) {
            this.videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * Returns the aspect ratio that this {@link AspectRatioFrameLayout} is enforcing.
     */
    @SuppressWarnings("unused")
    public float getAspectRatio() {
        return videoAspectRatio;
    }

    /**
     * Set the resize mode.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @SuppressWarnings("unused")
    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 means none has been set, so the size measured by FrameLayout is kept.
        if (videoAspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Positive means the video is wider than the view. For example, 16/9 (about 1.778) in a
        // 1080x1080 view gives 1.778 / 1.0 - 1 = 0.778.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        // Ratios within 1% keep the measured size, so small rounding differences never trigger a
        // second measure.
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return;
        }

        // Mode 1 keeps the width, 2 keeps the height, 3 keeps both, and 4 fills the width. Any
        // other value fits the ratio inside the measured box.
        switch (resizeMode) {
            case 1:
                height = (int) (width / videoAspectRatio);
                break;
            case 2:
                width = (int) (height * videoAspectRatio);
                break;
            case 3:
                // Ignore videoAspectRatio and keep the video to the same size with its parent
                break;
            case 4:
                int newWidth = (int) (height * videoAspectRatio);
                if (newWidth < width) {
                    // Scale both sides up until the width is back to the measured width. For
                    // example, height 1000 at ratio 0.5 gives newWidth 500; with width 1080 the
                    // scale is 2.16, giving 1080x2160.
                    float scale = width / ((float) newWidth);
                    width = (int) (newWidth * scale);
                    height = (int) (height * scale);
                } else {
                    width = newWidth;
                }
                break;
            default:
                // With the 1080x1080, 16/9 example, the default mode keeps the width and shrinks
                // the height to 1080 / 1.778, or about 607.
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        // Measure again with EXACTLY specs so the children are sized to the adjusted box, not the
        // first pass.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

   
}
