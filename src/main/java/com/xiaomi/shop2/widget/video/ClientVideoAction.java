/*
 * Holds the arguments for one player command as a plain value object. Each constructor fills only
 * the fields its command needs and leaves the rest at Java defaults (null, 0, 0.0f, false). The
 * player view builds a new instance for each dispatcher call.
 */
package com.xiaomi.shop2.widget.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.Map;

/**
 * 封装一个动作需要用到的所有参数.
 */
@SuppressWarnings("visibilitymodifier")
class ClientVideoAction {

    String url;
    Map<String, String> headers;
    Surface surface;

    int position;

    float volume;

    boolean isLoop;
    SurfaceTexture surfaceTexture;

    public ClientVideoAction(String url, Map<String, String> headers, Surface surface) {
        this.url = url;
        this.headers = headers;
        this.surface = surface;
    }

    public ClientVideoAction() {
    }

    /**
     * Chosen by float arguments. The player's setMute passes 0.0F or 1.0F here, while an int
     * argument selects the position constructor instead.
     */
    public ClientVideoAction(float volume) {
        this.volume = volume;
    }

    public ClientVideoAction(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public ClientVideoAction(int position) {
        this.position = position;
    }

    public ClientVideoAction(Surface surface) {
        this.surface = surface;
    }

    public ClientVideoAction(Surface surface, SurfaceTexture surfaceTexture) {
        this.surface = surface;
        this.surfaceTexture = surfaceTexture;
    }

    public ClientVideoAction(String url) {
        this.url = url;
    }
}
