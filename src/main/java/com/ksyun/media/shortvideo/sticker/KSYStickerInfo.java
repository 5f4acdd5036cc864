/*
 * Plain data describing one sticker to add: a type flag, its content (bitmap, text parameters or
 * animation resource), and a display window of start time plus duration. KSYStickerView may
 * rewrite startTime for reverse playback.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;

public class KSYStickerInfo {

    /**
     * The type values are distinct bits, so KSYStickerView.configSticker can OR them into one
     * usage mask.
     */
    public static final int STICKER_TYPE_IMAGE = 0x01;
    public static final int STICKER_TYPE_TEXT = 0x02;
    public static final int STICKER_TYPE_IMAGE_ANIMATE = 0x04;


    /**
     * 添加贴纸时，贴纸的类型
     * STICKER_TYPE_IMAGE - 添加普通贴纸
     * STICKER_TYPE_IMAGE_ANIMATE - 添加动态贴纸
     * STICKER_TYPE_TEXT - 添加文字贴纸
     */
    public int stickerType;

    public int srcContainerWidth;

    /**
     * 当type == STICKER_TYPE_TEXT 时，此参数可以用于自定义文字参数，例如：字体大小，字体样式，文字的颜色和背景等。
     */
    public DrawTextParams textParams;

    /**
     * 添加普通贴纸时的图片
     */
    public Bitmap bitmap;

    /**
     * 动态贴纸的资源地址
     */

    public String animateUrl;

    /**
     * 添加贴纸的起始时间
     */
    public long startTime;

    /**
     * 贴纸持续的时间
     */
    public long duration;
}
