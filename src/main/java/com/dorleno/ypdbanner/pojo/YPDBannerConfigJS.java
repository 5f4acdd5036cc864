/*
 * Extends the banner config with string-valued settings from JS and with item and banner lengths
 * in pixels. updateRevealLength derives the left and right reveal lengths from those lengths, the
 * item space and the stop position.
 */
package com.dorleno.ypdbanner.pojo;

import android.text.TextUtils;

import com.dorleno.ypdbase.utils.LogUtils;

public class YPDBannerConfigJS extends YPDBannerConfig {
    public final String POSITION_CENTER = "center";
    public final String POSITION_LEFT = "left";
    public final String POSITION_RIGHT = "right";

    /**
     * Only left, right or center can be stored, because the setter maps every other value, null
     * included, to center.
     */
    private String mScrollStopPosition = POSITION_CENTER;// 用户划动后最后停止的位置， 取值：左left、右right、中center （默认值）

    private int mItemLength;// item的宽度。单位px
    private int mBannerLength;// banner的宽度,单位px

    public YPDBannerConfigJS setAnimationType(String str) {
        // Any other string, null included, is ignored, so the animation keeps its current value
        // ("none" by default).
        if (TextUtils.equals(str, "zoom") || TextUtils.equals(str, "none")) {
            setPageAnimation(str);
        }
        return this;
    }

    public YPDBannerConfigJS setScrollStopPosition(String position) {
        if (TextUtils.equals(position, "left") || TextUtils.equals(position, "right")) {
            mScrollStopPosition = position;
        } else {
            mScrollStopPosition = POSITION_CENTER;
        }
        return this;
    }

    public int getItemLength() {
        return mItemLength;
    }

    public YPDBannerConfigJS setItemLength(int itemLength) {
        this.mItemLength = itemLength;
        return this;
    }

    public int getBannerLength() {
        return mBannerLength;
    }

    public void setBannerLength(int bannerLength) {
        this.mBannerLength = bannerLength;
    }

    /**
     * jsView根据scrollStopPosition属性，更新leftReveal和rightReveal
     */
    public void updateRevealLength() {
        // Runs only when the item is narrower than the banner; otherwise the existing reveal
        // lengths are left unchanged.
        if (getItemLength() < getBannerLength()) {
            int leftReveal = 0;
            int rightReveal = 0;
            // The item space is subtracted once per side. For example, banner 1080, item 864 and
            // space 20 give 1080 - 864 - 40 = 176.
            int revealLength = getBannerLength() - getItemLength() - getItemSpace() * 2;
            // A switch on this String is safe from null because the setter and the initial value
            // always store a non-null position.
            switch (mScrollStopPosition) {
                case POSITION_LEFT:
                    leftReveal = 0;
                    rightReveal = revealLength;
                    break;
                case POSITION_RIGHT:
                    leftReveal = revealLength;
                    rightReveal = 0;
                    break;
                case POSITION_CENTER:
                default:
                    // Integer division drops an odd pixel; for example, 176 gives 88 on each side,
                    // and 177 also gives 88 on each side.
                    leftReveal = revealLength / 2;
                    rightReveal = revealLength / 2;
                    break;
            }

            LogUtils.d("YPDBannerView", "leftRevealLength is " + leftReveal +
                    ",rightRevealLength is " + rightReveal);
            setLeftRevealLength(leftReveal);
            setRightRevealLength(rightReveal);
        }
    }
}
