/*
 * Sets up and tears down the EGL state the video render draws through: one GLES 2 context whose
 * window surface is the given SurfaceTexture, made current on the thread that calls createEGLEnv.
 * Drawing and swapBuffer have to run on that thread afterwards. The three handles start at EGL's
 * NO_ sentinels, which swapBuffer and destroy test. destroy sets them back, so a second destroy
 * does nothing.
 */
package com.xiaomi.shop.lib.video2.render.context;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * The EGL environment the video render draws in: a GLES 2 context whose window surface is the
 * view's SurfaceTexture.
 */
public class EGLManager {

    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;

    public boolean createEGLEnv(SurfaceTexture surfaceTexture) {
        try {
            mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major version into version[0] and the minor into
            // version[1].
            if (mDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
                return false;
            }
            // Asks for 8 bits per RGBA channel and GLES 2 support; only the first matching config
            // is taken, and no match fails the setup.
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            if (!EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
                return false;
            }
            mContext = EGL14.eglCreateContext(mDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            mSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
            if (mContext == EGL14.EGL_NO_CONTEXT || mSurface == EGL14.EGL_NO_SURFACE) {
                return false;
            }
            // Any failure returns false but keeps the handles made so far in the fields, so
            // destroy still releases them; a RuntimeException from the EGL wrappers is treated the
            // same way.
            return EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void swapBuffer() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY && mSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglSwapBuffers(mDisplay, mSurface);
        }
    }

    public void destroy() {
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinding from this thread first lets the surface and context be destroyed at once
        // instead of being deferred while current.
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mDisplay, mSurface);
        }
        if (mContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(mDisplay, mContext);
        }
        EGL14.eglTerminate(mDisplay);
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mSurface = EGL14.EGL_NO_SURFACE;
    }
}
