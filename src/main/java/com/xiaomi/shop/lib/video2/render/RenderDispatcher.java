/*
 * Runs an OpenGL pipeline on its own HandlerThread. Each public mutator posts a Runnable there, so
 * setup, size changes, beauty levels, frame draws and teardown execute in posting order on one
 * thread. init builds the EGL environment from the caller's SurfaceTexture, an OES texture wrapped
 * in a render SurfaceTexture, and a FilterChain. Each new frame on that texture triggers
 * drawFrame, which runs the chain and swaps buffers.
 */
package com.xiaomi.shop.lib.video2.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.shop.lib.video2.render.context.EGLManager;
import com.xiaomi.shop.lib.video2.render.filter.FilterChain;
import com.xiaomi.shop2.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * 渲染流程管理类
 * 负责渲染过程中OpenGL的初始化、过滤器链的处理、遵循OpenGL的逻辑来操作
 */
public class RenderDispatcher {

    private static final String TAG = "RenderDispatcher";

    //渲染线程
    private Handler mGLRenderHandler;

    /**
     * Shared with OpenGLRender and counted down at the end of each init task, in both the success
     * and failure branch, so waiters are released either way.
     */
    private CountDownLatch mCountDownLatch;

    //EGL管理类
    private EGLManager mEGLManager;

    //变换矩阵
    private float[] mSTMatrix = new float[16];

    /**
     * Set true when init ends and cleared by the first drawn frame, so onRenderStart fires once
     * per init.
     */
    private boolean mIsFirstFrame;
    //渲染纹理过滤器链
    private FilterChain mFilterChain;

    //渲染填充纹理
    private volatile SurfaceTexture mRenderSurfaceTexture;

    //渲染纹理
    private int mRenderTextureID = -1;

    //初始化是否成功
    private volatile boolean mIsInitSuccess;
    /**
     * Created with no Looper argument, so it posts to the constructing thread's Looper; the
     * constructor must run on a thread that has one.
     */
    private Handler mMainHandler;
    private OpenGLRender.OnRenderListener mOnRenderListener;

    public RenderDispatcher(CountDownLatch countDownLatch) {
        mCountDownLatch=countDownLatch;
        HandlerThread handlerThread = new HandlerThread("GLRenderThread");
        handlerThread.start();
        //整个渲染流程均在此线程中进行
        mGLRenderHandler = new Handler(handlerThread.getLooper());
        mMainHandler = new Handler();
    }

    public void init(final Context context, final SurfaceTexture srcTexture, final OpenGLRender.BeautyParam beautyParam, final int scaleType) {
        // Queued first, so any previous EGL environment and filter chain are freed before setup.
        release();
        runInGLThread(new Runnable() {
            @Override
            public void run() {

                // Drops a render SurfaceTexture left by an earlier setup that release skipped, for
                // example when no filter chain was built.
                if (mRenderSurfaceTexture != null) {
                    mRenderSurfaceTexture.release();
                    mRenderSurfaceTexture = null;
                }
                //创建EGL环境
                mEGLManager = new EGLManager();
                mIsInitSuccess = mEGLManager.createEGLEnv(srcTexture);
                if (mIsInitSuccess) {
                    // Frees the OES texture from the previous successful setup, which release
                    // leaves in place.
                    if (mRenderTextureID != -1) {
                        OpenGLUtils.deleteTexture(mRenderTextureID);
                    }
                    //创建一个SurfaceTexture所需要的纹理
                    mRenderTextureID = OpenGLUtils.createOESTexture();
                    mRenderSurfaceTexture = new SurfaceTexture(mRenderTextureID);
                    //监听新帧数据
                    mRenderSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            drawFrame();
                        }
                    });

                    //初始化渲染过滤器链
                    mFilterChain = new FilterChain(context, scaleType);
                    // Posts another task, so the levels are applied right after this one ends and
                    // before any later-posted work.
                    setBeautyParam(beautyParam);
                    mIsInitSuccess = mFilterChain.isInitSuccess() && mRenderTextureID != -1;
                }else{
                    Log.d(TAG,"初始化失败");
                }
                mCountDownLatch.countDown();
                mIsFirstFrame = true;
            }
        });
    }

    public void onSurfaceChanged(final int width, final int height) {
        runInGLThread(new Runnable() {
            @Override
            public void run() {
                // Size changes posted before setup completes, or after release, are dropped rather
                // than stored.
                if(mFilterChain==null){
                    return;
                }
                mFilterChain.onSurfaceChanged(width, height);
            }
        });
    }

    public void onTextureSizeChanged(final int textureWidth, final int textureHeight) {
        runInGLThread(new Runnable() {
            @Override
            public void run() {
                if(mFilterChain==null){
                    return;
                }
                mFilterChain.onTextureSizeChanged(textureWidth, textureHeight);
            }
        });
    }

    public void drawFrame() {
        runInGLThread(new Runnable() {
            @Override
            public void run() {

                if(mRenderSurfaceTexture == null || mFilterChain == null){
                    return;
                }

                // updateTexImage latches the newest frame into mRenderTextureID;
                // getTransformMatrix fills the 16-float matrix the chain uses to sample it.
                mRenderSurfaceTexture.updateTexImage();
                mRenderSurfaceTexture.getTransformMatrix(mSTMatrix);
                // 清除画布
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // 使用过滤器链进行渲染
                mFilterChain.process(mRenderTextureID, mSTMatrix);
                mEGLManager.swapBuffer();
                // mIsFirstFrame is read and cleared only on the GL thread, while the listener runs
                // on the constructing thread's Looper.
                if (mIsFirstFrame && mOnRenderListener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnRenderListener.onRenderStart();
                        }
                    });
                    mIsFirstFrame = false;
                }
            }
        });
    }

    /**
     * param must be non-null, since its getters are called inside the task; OpenGLRender
     * substitutes defaults for null.
     */
    public void setBeautyParam(final OpenGLRender.BeautyParam param) {
        runInGLThread(new Runnable() {
            @Override
            public void run() {
                if(mFilterChain==null){
                    return;
                }
                mFilterChain.setComplexionLevel(param.getComplexionLevel());
                mFilterChain.setGaussLevel(param.getGaussLevel());
            }
        });

    }

    public void release() {
        runInGLThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until a filter chain exists; otherwise it destroys EGL, releases
                // the chain, and detaches the frame listener before releasing the SurfaceTexture,
                // so no further drawFrame is posted from it.
                if (mFilterChain == null) {
                    return;
                }
                if (mEGLManager != null) {
                    mEGLManager.destroy();
                    mFilterChain.release();
                    if (mRenderSurfaceTexture != null) {
                        mRenderSurfaceTexture.setOnFrameAvailableListener(null);
                        mRenderSurfaceTexture.release();
                        mRenderSurfaceTexture = null;
                    }
                    mIsFirstFrame = false;
                    mEGLManager = null;
                    mFilterChain = null;
                }
                mIsInitSuccess = false;
            }
        });
    }

    /**
     * Ends the GL thread once the work already posted, such as a release, has run.
     */
    public void quit() {
        mGLRenderHandler.getLooper().quitSafely();
    }

    /**
     * Volatile so callers off the GL thread see the latest value; null before setup finishes and
     * after release.
     */
    public SurfaceTexture getRenderSurfaceTexture() {
        return mRenderSurfaceTexture;
    }

    /**
     * Once quit has stopped the looper, Handler.post returns false and the task is dropped.
     */
    private void runInGLThread(Runnable runnable) {
        mGLRenderHandler.post(runnable);
    }

    public void setOnRenderListener(OpenGLRender.OnRenderListener onRenderListener) {
        this.mOnRenderListener = onRenderListener;
    }

    /**
     * Written on the GL thread; reliable once the init latch has been counted down.
     */
    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }
}
