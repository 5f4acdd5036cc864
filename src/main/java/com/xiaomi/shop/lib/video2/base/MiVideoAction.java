/*
 * Carries the arguments of one player request: each constructor fills only the fields for one kind
 * of request, and every other field keeps its Java default of null, false or 0.
 */
package com.xiaomi.shop.lib.video2.base;

import android.view.Surface;

import com.xiaomi.shop.lib.video2.render.OpenGLRender;

import java.util.Map;

class MiVideoAction {
    String url;
    // 设置http视频请求头
    Map<String, String> headers;
    Surface surface;
    OpenGLRender mOpenGLRender;
    // 是否代理
    boolean isProxy;
    int playerType;
    // 是否循环播放
    boolean isLoop;
    float volume;
    long position;
    public float playSpeed;

    /**
     * Delegates url, headers and proxy flag to the three-argument constructor, then adds player
     * type and render targets.
     */
    public MiVideoAction(String url, Map<String, String> headers, boolean isProxy, int playerType, Surface surface, OpenGLRender mOpenGLRender) {
        this(url, headers, isProxy);
        this.playerType = playerType;
        this.mOpenGLRender = mOpenGLRender;
        this.surface = surface;
    }

    public MiVideoAction(String url, Map<String, String> headers, boolean isProxy) {
        this.url = url;
        this.headers = headers;
        this.isProxy = isProxy;
    }

    public MiVideoAction(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public MiVideoAction(float volume) {
        this.volume = volume;
    }

    public MiVideoAction(long position) {
        this.position = position;
    }

    /**
     * An int literal such as 5 binds here rather than to the long overload, and is widened to
     * long.
     */
    public MiVideoAction(int position) {
        this.position = position;
    }

    public MiVideoAction(String url) {
        this.url = url;
    }

}
