/*
 * Holds the playback settings for one player, mostly fixed at build time with a few fields that
 * can change later. Callers fill a Builder, whose field initializers supply the defaults, and
 * build() passes every value positionally to the private constructor, so the Builder is the only
 * way to create an instance. After that, scale type, mute, start position and background color
 * value can be changed through setters, and setMiVideoConfig overwrites all fields at once from
 * another instance. getBgColor is the one method that derives a value rather than returning a
 * field.
 */
package com.xiaomi.shop.lib.video2.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.xiaomi.shop.lib.video2.render.OpenGLRender;

public class MiVideoConfig {

    private boolean isUsingCache;
    private int playerType;

    private boolean isLoopPlay;
    private int scaleType;

    private boolean isCompleteLoop;

    private boolean isRePlayFromLastPosition;
    private int initPlayMsPos;

    private boolean isStretch;
    private boolean isMute;
    /**
     * Filled from the Builder's initVolume, so it is -1 unless setInitVolume was called; only
     * setMiVideoConfig can change it afterwards.
     */
    private float curVolume;

    private int videoWidth;
    private int videoHeight;

    private Fragment fragment;
    private Activity activity;

    /**
     * Two background color sources: a color resource id and a resolved ARGB value; when the boxed
     * value is non-null it wins in getBgColor.
     */
    @ColorRes
    private int bgColor;
    @ColorInt
    private Integer bgColorValue;

    private boolean isAddDefaultInterceptor;
    private boolean isSetTouchListener;

    private boolean isNeedFocus;
    private boolean isEnableOpenGLFilter;
    private OpenGLRender.BeautyParam mBeautyParam;

    /**
     * Private, so instances come only from Builder.build() within this class; the parameter order
     * here must match the argument order in build(), since several neighbouring parameters share a
     * type (boolean, int) and a swap would still compile.
     */
    private MiVideoConfig(int playerType, boolean isUsingCache, boolean isCompleteLoop, boolean isLoopPlay, int scaleType, boolean isRePlayFromLastPosition, int initPlayMsPos, boolean isStretch, boolean isMute, float curVolume, int videoWidth, int videoHeight, Fragment fragment, Activity activity, int bgColor, Integer bgColorValue, boolean isAddDefaultInterceptor, boolean isSetTouchListener, boolean isNeedFocus,boolean isEnableOpenGLFilter,OpenGLRender.BeautyParam mBeautyParam) {
        this.mBeautyParam=mBeautyParam;
        this.isEnableOpenGLFilter=isEnableOpenGLFilter;
        this.isUsingCache = isUsingCache;
        this.isLoopPlay = isLoopPlay;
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
        this.bgColorValue = bgColorValue;
        this.isAddDefaultInterceptor = isAddDefaultInterceptor;
        this.isSetTouchListener = isSetTouchListener;
        this.isNeedFocus = isNeedFocus;
    }

    public OpenGLRender.BeautyParam getBeautyParam() {
        return mBeautyParam;
    }

    public boolean isEnableOpenGLFilter() {
        return isEnableOpenGLFilter;
    }

    public boolean isCompleteLoop() {
        return isCompleteLoop;
    }

    public boolean isSetTouchListener() {
        return isSetTouchListener;
    }

    public boolean isAddDefaultInterceptor() {
        return isAddDefaultInterceptor;
    }

    public int getPlayerType() {
        return playerType;
    }

    public boolean isLoopPlay() {
        return isLoopPlay;
    }

    public boolean isUsingCache() {
        return isUsingCache;
    }

    public boolean isRePlayFromLastPosition() {
        return isRePlayFromLastPosition;
    }

    public int getInitPlayMsPos() {
        return initPlayMsPos;
    }

    public boolean isStretch() {
        return isStretch;
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * One of the two public mutators, with setBgColorValue, so scale type can change after build
     * from outside this package.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isMute() {
        return isMute;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    Fragment getFragment() {
        return fragment;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Returns the explicit ARGB value when one is set; otherwise resolves the resource id through
     * ContextCompat with the given context. With Builder defaults and no value set, this resolves
     * android.R.color.black; after setBgColorValue(0xFF112233) it returns 0xFF112233 whatever the
     * resource is, and setting the value back to null falls back to the resource again.
     */
    @ColorInt
    public int getBgColor(Context context) {
        if (null == bgColorValue) {
            return ContextCompat.getColor(context, bgColor);
        } else {
            return bgColorValue;
        }
    }

    public void setBgColorValue(@ColorInt Integer bgColorValue) {
        this.bgColorValue = bgColorValue;
    }

    /**
     * Package-private, like setInitPlayMsPos below, so only code in this package can change mute
     * or the start position of a built config.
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

    void setInitPlayMsPos(int initPlayMsPos) {
        this.initPlayMsPos = initPlayMsPos;
    }

    /**
     * Copies every field of the given config into this one, including those with no setter, so
     * this same object takes on the other's settings for anyone already holding it. Object fields
     * (fragment, activity, bgColorValue, beauty param) are assigned by reference, so both configs
     * then point at the same objects. A null argument throws NullPointerException on the first
     * read.
     */
    void setMiVideoConfig(MiVideoConfig miVideoConfig) {
        this.isUsingCache = miVideoConfig.isUsingCache;
        this.playerType = miVideoConfig.playerType;
        this.isLoopPlay = miVideoConfig.isLoopPlay;
        this.isCompleteLoop = miVideoConfig.isCompleteLoop;
        this.scaleType = miVideoConfig.scaleType;
        this.isRePlayFromLastPosition = miVideoConfig.isRePlayFromLastPosition;
        this.initPlayMsPos = miVideoConfig.initPlayMsPos;
        this.isStretch = miVideoConfig.isStretch;
        this.isMute = miVideoConfig.isMute;
        this.curVolume = miVideoConfig.curVolume;
        this.videoWidth = miVideoConfig.videoWidth;
        this.videoHeight = miVideoConfig.videoHeight;
        this.fragment = miVideoConfig.fragment;
        this.activity=miVideoConfig.activity;
        this.bgColor = miVideoConfig.bgColor;
        this.bgColorValue = miVideoConfig.bgColorValue;
        this.isAddDefaultInterceptor = miVideoConfig.isAddDefaultInterceptor;
        this.isSetTouchListener = miVideoConfig.isSetTouchListener;
        this.isNeedFocus = miVideoConfig.isNeedFocus;
        this.isEnableOpenGLFilter = miVideoConfig.isEnableOpenGLFilter;
        this.mBeautyParam=miVideoConfig.mBeautyParam;
    }

    /**
     * Field initializers are the defaults: caching, default interceptor, touch listener and focus
     * start on, scale type 2, volume and both video dimensions -1, background black; everything
     * else is false, 0 or null.
     */
    public static class Builder {
        private boolean isUsingCache = true;
        private int playerType;
        private boolean isLoopPlay;
        private boolean isCompleteLoop;
        private int scaleType = 2;
        private boolean isRePlayFromLastPosition;
        private int initPlayMsPos;
        private boolean isStretch;
        private boolean isMute;
        private float initVolume = -1;
        private int videoWidth = -1;
        private int videoHeight = -1;
        private Fragment fragment;
        private Activity activity;
        @ColorRes
        private int bgColorRes = android.R.color.black;
        @ColorInt
        private Integer bgColorValue;
        private boolean isAddDefaultInterceptor = true;
        private boolean isSetTouchListener = true;
        private boolean isNeedFocus = true;
        private boolean isEnableOpenGLFilter;
        private OpenGLRender.BeautyParam mBeautyParam;

        public Builder() {

        }

        public Builder setLoopPlay(boolean loopPlay) {
            isLoopPlay = loopPlay;
            return this;
        }

        public Builder setRePlayFromLastPosition(boolean rePlayFromLastPosition) {
            isRePlayFromLastPosition = rePlayFromLastPosition;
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

        public Builder setStretch(boolean isStretch) {
            this.isStretch = isStretch;
            return this;
        }

        public Builder setMute(boolean mute) {
            isMute = mute;
            return this;
        }

        public Builder setInitVolume(float initVolume) {
            this.initVolume = initVolume;
            return this;
        }

        public Builder setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        /**
         * Fragment and Activity are stored in separate fields, so calling both overloads keeps
         * both; the built config carries each as given.
         */
        public Builder with(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAddDefaultInterceptor(boolean isAdd) {
            this.isAddDefaultInterceptor = isAdd;
            return this;
        }

        public Builder setTouchListener(boolean isSetTouchListener) {
            this.isSetTouchListener = isSetTouchListener;
            return this;
        }

        public Builder setBgColor(@ColorRes int bgColor) {
            this.bgColorRes = bgColor;
            return this;
        }

        public Builder setBgColorValue(@ColorInt Integer bgColorValue) {
            this.bgColorValue = bgColorValue;
            return this;
        }

        public Builder setCompleteLoop(boolean completeLoop) {
            isCompleteLoop = completeLoop;
            return this;
        }

        public Builder setUsingCache(boolean usingCache) {
            isUsingCache = usingCache;
            return this;
        }

        public Builder setPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setNeedFocus(boolean needFocus) {
            isNeedFocus = needFocus;
            return this;
        }

        /**
         * Sets the filter flag and its beauty parameters together, so a later call replaces both;
         * passing false still stores the given parameters.
         */
        public Builder setEnableOpenGLFilter(boolean isEnableOpenGLFilter, OpenGLRender.BeautyParam mBeautyParam) {
            this.mBeautyParam = mBeautyParam;
            this.isEnableOpenGLFilter = isEnableOpenGLFilter;
            return this;
        }

        /**
         * Lets code read the filter flag before build(); it is the only getter on the Builder.
         */
        public boolean isEnableOpenGLFilter() {
            return isEnableOpenGLFilter;
        }

        public MiVideoConfig build() {
            // initVolume becomes the config's curVolume and bgColorRes its bgColor; the Builder is
            // not reset, so calling build() again yields another config with the same values.
            return new MiVideoConfig(playerType, isUsingCache, isCompleteLoop, isLoopPlay, scaleType, isRePlayFromLastPosition, initPlayMsPos, isStretch, isMute, initVolume, videoWidth, videoHeight, fragment, activity, bgColorRes, bgColorValue, isAddDefaultInterceptor, isSetTouchListener, isNeedFocus, isEnableOpenGLFilter, mBeautyParam);
        }
    }
}
