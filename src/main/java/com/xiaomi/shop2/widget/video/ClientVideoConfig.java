/*
 * Holds the player's options. Callers set some of them through Builder, whose field initializers
 * supply the defaults: cache on, fit-center scaling, a black background, focus wanted, and an
 * initial volume of -1. build() passes every value to the private constructor. The player view
 * keeps one instance of its own and copies a caller's config into it field by field with
 * setMiVideoConfig. Later runtime changes, such as mute or the start offset, therefore change that
 * private copy rather than the caller's object.
 */
package com.xiaomi.shop2.widget.video;

import android.app.Activity;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

/**
   * 模块配置项.
   */
public class ClientVideoConfig {

    private boolean isUsingCache;
    private boolean isLoopPlay;
    private int playerType;
    /**
     * One of ClientVideoPlayerView's SCALE_TYPE_* constants. It is passed to the texture view on
     * each video size change.
     */
    private int scaleType;
    /**
     * When true, the player's completion listener calls seekTo(0) and then start() again.
     */
    private boolean isCompleteLoop;
    private boolean isRePlayFromLastPosition;
    /**
     * Start offset in milliseconds. onPrepared passes it to seekTo unless it is 0, and start(int)
     * overwrites it.
     */
    private int initPlayMsPos;
    private boolean isStretch;
    /**
     * Read on every start() and after each prepare to dispatch a volume of 0 or 1.
     */
    private boolean isMute;
    /**
     * Fraction of the music stream in 0..1. Any value outside that range, such as the Builder
     * default -1, makes initAudio read the current system volume instead.
     */
    private float curVolume;
    private int videoWidth;
    private int videoHeight;
    private Fragment fragment;
    private Activity activity;
    /**
     * A color resource id, not a color value. The view resolves it with ContextCompat.getColor for
     * both itself and its container.
     */
    @ColorRes
    private int bgColor;
    private boolean isAddDefaultInterceptor;
    private boolean isSetTouchListener;
    /**
     * When true, the view's setMiVideoConfig makes the view focusable, including in touch mode.
     * False does not clear focusability that was already set.
     */
    private boolean isNeedFocus;

    /**
     * Arguments are positional, so build() must pass them in exactly this order. The loop flag
     * comes fourth, after isCompleteLoop.
     */
    private ClientVideoConfig(int playerType, boolean isUsingCache, boolean isCompleteLoop,
                              boolean isLooPlay, int scaleType, boolean isRePlayFromLastPosition,
                              int initPlayMsPos, boolean isStretch, boolean isMute,
                              float curVolume, int videoWidth, int videoHeight,
                              int bgColor, boolean isAddDefaultInterceptor, boolean isSetTouchListener, boolean isNeedFocus) {
        this.isUsingCache = isUsingCache;
        this.isLoopPlay = isLooPlay;
        this.playerType = playerType;
        this.scaleType = scaleType;
        this.isCompleteLoop = isCompleteLoop;
        this.isRePlayFromLastPosition = isRePlayFromLastPosition;
        this.initPlayMsPos = initPlayMsPos;
        this.isStretch = isStretch;
        this.isMute = isMute;
        this.curVolume = curVolume;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fragment = fragment;
        this.activity = activity;
        this.bgColor = bgColor;
        this.isAddDefaultInterceptor = isAddDefaultInterceptor;
        this.isSetTouchListener = isSetTouchListener;
        this.isNeedFocus = isNeedFocus;
    }

    public boolean isCompleteLoop() {
        return isCompleteLoop;
    }

    public boolean isLoopPlay() {
        return isLoopPlay;
    }

    public boolean isUsingCache() {
        return isUsingCache;
    }

    public int getInitPlayMsPos() {
        return initPlayMsPos;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isMute() {
        return isMute;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Called by the player view's setMute. start() then reapplies this flag on every start.
     */
    void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isNeedFocus() {
        return isNeedFocus;
    }

    float getCurVolume() {
        return curVolume;
    }

    /**
     * Set by the player's start(int) just before starting, so the next prepare seeks to this
     * offset.
     */
    void setInitPlayMsPos(int initPlayMsPos) {
        this.initPlayMsPos = initPlayMsPos;
    }

    /**
     * Copies every field from the given config into this one, so the player keeps its own instance
     * instead of holding the caller's object. A null argument would throw a NullPointerException
     * here, and the player view returns early on null before calling this.
     */
    void setMiVideoConfig(ClientVideoConfig miVideoConfig) {
        isUsingCache = miVideoConfig.isUsingCache;
        playerType = miVideoConfig.playerType;
        isLoopPlay = miVideoConfig.isLoopPlay;
        isCompleteLoop = miVideoConfig.isCompleteLoop;
        scaleType = miVideoConfig.scaleType;
        isRePlayFromLastPosition = miVideoConfig.isRePlayFromLastPosition;
        initPlayMsPos = miVideoConfig.initPlayMsPos;
        isStretch = miVideoConfig.isStretch;
        isMute = miVideoConfig.isMute;
        curVolume = miVideoConfig.curVolume;
        videoWidth = miVideoConfig.videoWidth;
        videoHeight = miVideoConfig.videoHeight;
        fragment = miVideoConfig.fragment;
        activity = miVideoConfig.activity;
        bgColor = miVideoConfig.bgColor;
        isAddDefaultInterceptor = miVideoConfig.isAddDefaultInterceptor;
        isSetTouchListener = miVideoConfig.isSetTouchListener;
        isNeedFocus = miVideoConfig.isNeedFocus;
    }

    /**
     * Builder内部类.
     */
    public static class Builder {
        /**
         * These initializers are the values a config gets for any option whose setter is not
         * called. The player's init builds one with all defaults.
         */
        private boolean isUsingCache = true;
        private int playerType = -1;
        private boolean isLoopPlay;
        private boolean isCompleteLoop;
        private int scaleType = ClientVideoPlayerView.SCALE_TYPE_FIT_CENTER;
        private boolean isRePlayFromLastPosition;
        private int initPlayMsPos;
        private boolean isStretch;
        private boolean isMute;
        /**
         * -1 lies outside 0..1, so initAudio falls back to the device's current music volume.
         */
        private float initVolume = -1;
        private int videoWidth = -1;
        private int videoHeight = -1;
        @ColorRes
        private int bgColor = android.R.color.black;
        private boolean isAddDefaultInterceptor = true;
        private boolean isSetTouchListener = true;
        private boolean isNeedFocus = true;

        public Builder setLoopPlay(boolean loopplay) {
            isLoopPlay = loopplay;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setInitPlayMsPos(int initPlayMsPos) {
            this.initPlayMsPos = initPlayMsPos;
            return this;
        }

        public Builder setMute(boolean mute) {
            isMute = mute;
            return this;
        }

        public Builder setNeedFocus(boolean needFocus) {
            isNeedFocus = needFocus;
            return this;
        }

        public boolean isNeedFocus() {
            return isNeedFocus;
        }

        public Builder setBgColor(@ColorRes int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several independent configs.
         */
        public ClientVideoConfig build() {
            return new ClientVideoConfig(playerType, isUsingCache, isCompleteLoop, isLoopPlay, scaleType,
                    isRePlayFromLastPosition, initPlayMsPos, isStretch, isMute,
                    initVolume, videoWidth, videoHeight, bgColor, isAddDefaultInterceptor,
                    isSetTouchListener, isNeedFocus);
        }
    }
}
