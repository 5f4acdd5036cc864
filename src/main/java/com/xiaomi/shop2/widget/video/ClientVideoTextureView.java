/*
 * A TextureView that sizes itself to a video's aspect ratio and centers itself in its parent.
 * adaptVideoSize stores the video dimensions and a scale mode, and setRotation changes the
 * rotation; each requests a new layout only when something changed. onMeasure swaps the width and
 * height specs when the view is turned 90 or 270 degrees. Mode 1 then fills one side of the spec
 * and lets the other side overflow, while any other mode fits the video inside the spec. layout
 * places the measured box at the parent's center.
 */
package com.xiaomi.shop2.widget.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

public class ClientVideoTextureView extends TextureView {
    /**
     * Both sizes stay 0 until adaptVideoSize is called, and onMeasure then falls back to default
     * sizing.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Defaults to 0, which takes the fit branch in onMeasure. Mode 3 is overwritten with 1 or 2 on
     * the first measure that has a video size.
     */
    private int mScaleType;

    public ClientVideoTextureView(Context context) {
        super(context);
    }

    public ClientVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClientVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ClientVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The scale type is left as it is, and no layout is requested when the size is unchanged.
     */
    public void adaptVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    public void adaptVideoSize(int videoWidth, int videoHeight, int scaleType) {
        // If the size is unchanged, no layout is requested, so the new mode applies only on the
        // next measure.
        mScaleType = scaleType;
        adaptVideoSize(videoWidth, videoHeight);
    }

    @Override
    public void setRotation(float rotation) {
        if(rotation != getRotation()){
            super.setRotation(rotation);
            requestLayout();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth, measuredHeight;
        float rotation = getRotation();
        // The float comparison is exact, so only exactly 90 or 270 swaps the specs. The box is
        // measured in the unrotated frame, and its width is bounded by the parent's height.
        if(rotation == 90f || rotation == 270f){
            int widthSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = widthSpec;
        }
        // getDefaultSize gives the spec size for EXACTLY or AT_MOST, and the video size for
        // UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            // Scale type 3 resolves to 2 or 1 depending on how far the video and view aspect ratios differ
            if (mScaleType == 3) {
                // Example: a 1920x1080 video floors to 1 and a 1080x1920 view floors to 0, a
                // deviation of 1, so mode 2. A 1280x720 view also floors to 1, a deviation of 0,
                // so mode 1.
                double aspectDeviation = Math.abs(Math.floor(1.0 * videoWidth / videoHeight) - Math.floor(1.0 * widthSpecSize / heightSpecSize));
                if (aspectDeviation >= 1.0) {
                    mScaleType = 2;
                } else {
                    mScaleType = 1;
                }
            }

            if (mScaleType == 1) {
                int widthScale = 0;
                int heightScale = 0;
                // Cross-products compare the aspect ratios without floats. Example: a 1280x720
                // video in a 1080x1920 spec gives 2457600 > 777600, so width = 1280*1920/720 =
                // 3413 and height = 1920, and the video overflows sideways.
                if (videoWidth * height < width * videoHeight) {
                    widthScale = widthSpecSize;
                    heightScale = videoHeight * widthSpecSize / videoWidth;
                } else if (videoWidth * height > width * videoHeight) {
                    widthScale = videoWidth * heightSpecSize / videoHeight;
                    heightScale = heightSpecSize;
                } else {
                    widthScale = width;
                    heightScale = height;
                }
                measuredWidth = widthScale;
                measuredHeight = heightScale;
            }
            else {
                // Shrinks the side the video can't fill. Example: a 1280x720 video in an exact
                // 1080x1920 spec gives height = 1080*720/1280 = 607, so the box is 1080x607.
                // Integer division truncates.
                if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                    width = widthSpecSize;
                    height = heightSpecSize;
                    if (videoWidth * height < width * videoHeight) {
                        width = height * videoWidth / videoHeight;
                    } else if ((videoWidth * height) > width * videoHeight) {
                        height = width * videoHeight / videoWidth;
                    }
                } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                    // Height follows the aspect ratio and is clamped only when the height spec is
                    // AT_MOST.
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                    if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    }
                } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                    if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    }
                } else {
                    // Starts from the video's native size and shrinks it to each AT_MOST bound,
                    // height first and then width.
                    width = videoWidth;
                    height = videoHeight;
                    if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    }
                    if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    }
                }
                measuredWidth = width;
                measuredHeight = height;
            }
        } else {
            // With no video size yet, the result is getDefaultSize's output.
            measuredWidth = width;
            measuredHeight = height;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    // Centers the view inside its parent, ignoring the given bounds
    @Override
    public void layout(int left, int top,
                       int right, int bottom){
        // Halves use integer division. Example: a parent 1080 wide and a child 3413 wide give left
        // 540-1706 = -1166 and right 540+1706 = 2246, so the laid-out width is 3412.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            super.layout(parent.getMeasuredWidth() / 2 - getMeasuredWidth() / 2,
                    parent.getMeasuredHeight() / 2 - getMeasuredHeight() / 2,
                    parent.getMeasuredWidth() / 2 + getMeasuredWidth() / 2,
                    parent.getMeasuredHeight() / 2 + getMeasuredHeight() / 2);
        } else {
            super.layout(left, top, right, bottom);
        }
    }

}
