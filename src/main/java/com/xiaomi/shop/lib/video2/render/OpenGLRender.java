/*
 * Wraps RenderDispatcher. The constructor creates the dispatcher and its GL thread, start posts GL
 * setup, and the size, beauty-level and listener calls forward to it. Setup finishes
 * asynchronously, so callers wait on the latch from getCountDownLatch before reading isInitSuccess
 * or getVideoTexture. release posts teardown and then quits the GL thread, after which this
 * instance can no longer render.
 */
package com.xiaomi.shop.lib.video2.render;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.concurrent.CountDownLatch;

public class OpenGLRender {

    private RenderDispatcher mRenderDispatcher;
    private CountDownLatch mCountDownLatch;

    public OpenGLRender() {
        // Count of one: the first finished setup opens it for good, so a second start does not
        // make waiters block again.
        mCountDownLatch = new CountDownLatch(1);
        mRenderDispatcher = new RenderDispatcher(mCountDownLatch);
    }

    public void start(Context context, BeautyParam param, SurfaceTexture srcTexture, int scaleType) {
        mRenderDispatcher.init(context, srcTexture, param, scaleType);
    }

    public void onSurfaceChanged(int width, int height) {
        mRenderDispatcher.onSurfaceChanged(width, height);
    }

    public void onVideoSizeChanged(int width, int height) {
        mRenderDispatcher.onTextureSizeChanged(width, height);
    }

    public void release() {
        if (mRenderDispatcher != null) {
            mRenderDispatcher.release();
            // Teardown is queued before quitSafely, so the GL thread runs it before its looper
            // stops.
            mRenderDispatcher.quit();
        }
    }

    public void setBeautyParam(BeautyParam param) {
        // A null param falls back to the 0.5 defaults for both levels.
        if (param == null) {
            param = new BeautyParam();
        }
        mRenderDispatcher.setBeautyParam(param);
    }

    public CountDownLatch getCountDownLatch() {
        return mCountDownLatch;
    }

    public SurfaceTexture getVideoTexture() {
        return mRenderDispatcher.getRenderSurfaceTexture();
    }

    public boolean isInitSuccess() {
        return mRenderDispatcher.isInitSuccess();
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mRenderDispatcher.setOnRenderListener(listener);
    }

    /**
     * 美颜参数配置类
     */
    public static class BeautyParam {
        private float gaussLevel = 0.5f;
        private float complexionLevel = 0.5f;


        public BeautyParam setGaussLevel(float gaussLevel) {
            this.gaussLevel = gaussLevel;
            return this;
        }

        public BeautyParam setComplexionLevel(float complexionLevel) {
            this.complexionLevel = complexionLevel;
            return this;
        }

        public float getGaussLevel() {
            return gaussLevel;
        }

        public float getComplexionLevel() {
            return complexionLevel;
        }
    }

    public interface OnRenderListener {
        void onRenderStart();
    }

}
