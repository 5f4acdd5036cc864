/*
 * Defines the read-only contract that every share payload exposes: a title, text, a link, media
 * URLs, mini-program data, a numeric share way and a card view. Subclasses decide which of these
 * values are filled. The mini-program type, the bitmap and both video URLs get defaults here, so
 * subclasses must implement only the abstract getters.
 */
package com.xiaomi.shop.shareapi.entity;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

public abstract class ShareContent implements Serializable {

    /**
     * 分享文件的标题
     */
    public abstract String getTitle();

    /**
     * 分享文本
     *
     * @return
     */
    public abstract String getContent();

    /**
     * 分享的连接
     *
     * @return
     */
    public abstract String getURL();

    /**
     * 分享的音乐链接
     *
     * @return
     */
    public abstract String getMusicUrl();

    /**
     * 分享的图片链接
     *
     * @return
     */
    public abstract String getImageUrl();

    /**
     * 小程序的用户名
     *
     * @return
     */
    public abstract String getMiniProgramUserName();

    /**
     * 小程序的跳转路径
     *
     * @return
     */
    public abstract String getMiniProgramPath();

    /**
     * 分享小程序的 type
     *
     * @return
     */
    public int getMiniProgramType() {
        return 0;
    }


    /**
     * 分享的方式
     *
     * @return
     */
    public abstract int getShareWay();

    public abstract View getLoadCardView();
    /**
     *
     * @return bitmap
     */
    public Bitmap getBitmap() {
        // Null unless a subclass supplies an in-memory image, as ShareContentBitmap and
        // ShareContentWeibo do.
        return null;
    }

    /**
     * 分享视频链接
     *
     * @return
     */
    public String getVideoUrl() {
        return null;
    }

    /**
     * 分享视频低码率链接
     *
     * @return
     */
    public String getVideoLowBandUrl() {
        return null;
    }
}
