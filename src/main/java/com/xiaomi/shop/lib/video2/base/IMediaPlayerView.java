/*
 * Declares what controllers, interceptors and the lifecycle helper may ask of a video view without
 * holding its concrete class. That covers playback commands, position and buffer queries, volume,
 * mute and speed, play state and mode, the source path with its request headers, the config, and
 * the interceptor and listener lists. Positions and durations are int milliseconds, while seekTo
 * takes a long.
 */
package com.xiaomi.shop.lib.video2.base;

import com.xiaomi.shop.lib.video2.intercept.IMiVideoInterceptor;
import com.xiaomi.shop.lib.video2.render.OpenGLRender;

import java.util.Map;

/**
 * What controllers, interceptors and the lifecycle helper may do with a video view: play and
 * seek, volume and speed, state and play mode, its config, interceptors and listeners.
 */
public interface IMediaPlayerView {

    void startDelay();

    void start();

    void start(int msec);

    void stop();

    void release();

    void destroy();

    void pause();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getAudioSessionId();

    void statePause();

    void stateStart();

    int getDuration();

    int getCurrentPosition();

    void seekTo(long msec);

    void setVolume(float volume);

    float getVolume();

    void setMute(boolean mute);

    boolean isMute();

    boolean isPlaying();

    int getBufferPercentage();

    boolean setPlaySpeed(float playSpeed);

    MiVideoPlayerView.STATE getCurPlayState();

    void setPlayMode(MiVideoPlayerView.MODE mode);

    MiVideoPlayerView.MODE getCurPlayMode();

    void setVideoPath(String url, Map<String, String> map);

    /**
     * The extra flag says whether the url is played through the proxy cache; the two-argument form
     * leaves that choice to the implementation.
     */
    void setVideoPath(String url, Map<String, String> map, boolean isProxyCache);

    String getCurVideoPath();

    void setMiVideoConfig(MiVideoConfig miVideoConfig);

    MiVideoConfig getMiVideoConfig();

    void addMiVideoInterceptor(IMiVideoInterceptor... videoInterceptors);

    void addPlayStateChangeOrEventListener(MiVideoPlayerView.OnStateModeOrEventListener... listeners);

    /**
     * Takes a single listener together with the position it gets in the listener list, where the
     * varargs form takes no position.
     */
    void addPlayStateChangeOrEventListener(int index, MiVideoPlayerView.OnStateModeOrEventListener listener);

    void setBeautyParam(OpenGLRender.BeautyParam beautyParam);

    void setRotateDegrees(int degrees);

    void sendTouchUpEvent();
}
