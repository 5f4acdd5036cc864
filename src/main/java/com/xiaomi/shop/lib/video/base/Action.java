/*
 * Parameter holder passed as Message.obj to MediaDispatcher; each constructor fills only the
 * fields one command reads, and the rest keep Java defaults (null, 0, false).
 */
package com.xiaomi.shop.lib.video.base;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.Map;

class Action {
    String url;
    Map<String, String> headers;
    boolean isProxy;
    Surface surface;
    SurfaceTexture surfaceTexture;
    /**
     * Seek target for MSG_SEEK_TO, in the milliseconds MediaPlayer.seekTo takes.
     */
    int position;
    /**
     * Applied to both the left and right channel by performSetVolume.
     */
    float volume;
    boolean isLoop;

    public Action(String url, Map<String, String> headers, boolean isProxy, Surface surface) {
        this.url = url;
        this.headers = headers;
        this.isProxy = isProxy;
        this.surface = surface;
    }

    public Action() {
    }

    public Action(float volume) {
        this.volume = volume;
    }

    public Action(Surface surface) {
        this.surface = surface;
    }

    public Action(Surface surface, SurfaceTexture surfaceTexture) {
        this.surface = surface;
        this.surfaceTexture = surfaceTexture;
    }

    public Action(String url) {
        this.url = url;
    }

    public Action(int position) {
        this.position = position;
    }

    public Action(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
