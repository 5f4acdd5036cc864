package com.xiaomi.shop.lib.video2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

import com.xiaomi.shop.lib.video2.base.MiVideoConfig;

/**
 * TextureView that sizes itself to the video's aspect ratio by scale type. Unless the OpenGL
 * filter is on, it also centres itself in its parent. Type 1 crops, 3 picks 1 or 2, 4 keeps the
 * width, and any other value fits.
 */
public class MiVideoTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private int mScaleType;
    private MiVideoConfig mVideoConfig;

    /**
     * layout() reads this config, so it must not be null for a view built here.
     */
    public MiVideoTextureView(Context context, MiVideoConfig playerConfig) {
        super(context);
        mVideoConfig = playerConfig;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Relayout happens only when the size really changes. Until both dimensions are positive,
     * onMeasure falls back to default sizing.
     */
    public void adaptVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    /**
     * The scale type is stored even when the size is unchanged, but only a size change requests a
     * new layout.
     */
    public void adaptVideoSize(int width, int height, int scaleType) {
        mScaleType = scaleType;
        adaptVideoSize(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // At 90 or 270 degrees the view is drawn turned, so it is measured against swapped specs.
        float rotation = getRotation();
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        if (rotation == 90 || rotation == 270) {
            width = heightMeasureSpec;
            height = widthMeasureSpec;
        }
        int defaultWidth = getDefaultSize(videoWidth, width);
        int defaultHeight = getDefaultSize(videoHeight, height);
        int widthSize = defaultWidth;
        int heightSize = defaultHeight;
        if(videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(width);
            widthSize = MeasureSpec.getSize(width);
            int heightMode = MeasureSpec.getMode(height);
            heightSize = MeasureSpec.getSize(height);
            int scaleType = mScaleType;
            // scale type 3 picks type 2 or type 1 depending on how far the aspect ratios differ
            if (scaleType == 3) {
                // Compares only the integer parts of the two ratios. A 1920x1080 video gives 1 and
                // a 1080x1920 view gives 0, a difference of 1, so it fits (2). A 1280x720 video in
                // a 1920x1080 view gives 1 and 1, so it crops (1).
                if (Math.abs(Math.floor(videoWidth * 1.0 / videoHeight)-Math.floor(widthSize * 1.0 / heightSize)) >= 1) {
                    scaleType = 2;
                } else {
                    scaleType = 1;
                }
            }

            if (scaleType == 1) {
                // fill the view, cropping the side that overflows
                if (videoWidth * defaultHeight < defaultWidth * videoHeight) {
                    heightSize = videoHeight * widthSize / videoWidth;
                } else if (videoWidth * defaultHeight > defaultWidth * videoHeight) {
                    widthSize = videoWidth * heightSize / videoHeight;
                } else {
                    widthSize = defaultWidth;
                    heightSize = defaultHeight;
                }

            } else if (scaleType == 4) {
                // keep the width, derive the height from the video aspect ratio
                heightSize = videoHeight * widthSize / videoWidth;
            } else {
                // 1. Both width and height are fixed, the image is fitted inside keeping its aspect ratio
                if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                    // Shrinks the side that overflows. A 1920x1080 video in an exact 1080x1920
                    // view becomes 1080x607.
                    if (videoWidth * heightSize < widthSize * videoHeight) {
                        widthSize = videoWidth * heightSize / videoHeight;
                    } else if (videoWidth * heightSize > widthSize * videoHeight) {
                        heightSize = videoHeight * widthSize / videoWidth;
                    }

                    // 2. The width is fixed, but the height is not fixed, then scale in equal proportion according to the width
                } else if (widthMode == MeasureSpec.EXACTLY) {
                    int scaledHeight = widthSize * videoHeight / videoWidth;
                    if (heightMode == MeasureSpec.AT_MOST && scaledHeight > heightSize) {
                        // when the scaled height is too large, scale according to the height instead
                        widthSize = videoWidth * heightSize / videoHeight;
                    } else {
                        heightSize = scaledHeight;
                    }
                    // 3. The height is fixed, but the width is not fixed, then scale in equal proportion according to the height
                } else if (heightMode == MeasureSpec.EXACTLY) {
                    int scaledWidth = heightSize * videoWidth / videoHeight;
                    if (widthMode == MeasureSpec.AT_MOST && scaledWidth > widthSize) {
                        // when the scaled width is too large, scale according to the width instead
                        heightSize = videoHeight * widthSize / videoWidth;
                    } else {
                        widthSize = scaledWidth;
                    }
                } else {
                    // 4. The width is not fixed and the height is not fixed, the image is displayed in its original size
                    // When the width or height is less than the display area
                    int scaledWidth = videoWidth;

                    // when Height is too high (marked AT_MOST instead of EXACTLY),
                    // the image is compressed in equal proportion
                    if (heightMode == MeasureSpec.AT_MOST && videoHeight > heightSize) {
                        scaledWidth = videoWidth * heightSize / videoHeight;
                    } else {
                        heightSize = videoHeight;
                    }
                    // when Width is too wide (marked AT_MOST and not EXACTLY),
                    // the image is compressed in proportion
                    if (widthMode == MeasureSpec.AT_MOST && scaledWidth > widthSize) {
                        heightSize = videoHeight * widthSize / videoWidth;
                    } else {
                        widthSize = scaledWidth;
                    }
                }
            }
        }
        // Without positive video dimensions, the sizes from getDefaultSize are used unchanged.
        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    public void layout(int l, int t, int r, int b) {
        // With the OpenGL filter the parent's placement is kept. Otherwise l, t, r and b are
        // ignored and the view centres itself in the parent's measured size. Type 4 is centred
        // only horizontally and pinned to the top.
        if (mVideoConfig != null && mVideoConfig.isEnableOpenGLFilter()) {
            super.layout(l, t, r, b);
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                if (mScaleType == 4) {
                    super.layout(parent.getMeasuredWidth() / 2 - getMeasuredWidth() / 2, 0, parent.getMeasuredWidth() / 2 + getMeasuredWidth() / 2, getMeasuredHeight());
                } else {
                    super.layout(parent.getMeasuredWidth() / 2 - getMeasuredWidth() / 2, parent.getMeasuredHeight() / 2 - getMeasuredHeight() / 2, parent.getMeasuredWidth() / 2 + getMeasuredWidth() / 2, parent.getMeasuredHeight() / 2 + getMeasuredHeight() / 2);
                }
            } else {
                super.layout(l, t, r, b);
            }
        }
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

}
