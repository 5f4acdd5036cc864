package com.xiaomi.shop.lib.video.base;

import java.util.Map;

/**
 * What a controller and the network interceptor may do with a video player: play, seek, volume,
 * its state and play mode, full screen and tiny window.
 */
public interface IVideoPlayer {

    void setVideoPath(String url, Map<String, String> headers);

    void continueFromLastPosition(boolean continueFromLastPosition);

    void start();

    void start(int skipToPosition);

    void restart();

    void pause();

    void stop();

    void seekTo(int time);

    void setVolume(int volume);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isInPlaybackState();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    int getMaxVolume();

    int getVolume();

    int getDuration();

    int getCurrentPosition();

    void enterFullScreen();

    boolean exitFullScreen();

    void enterTinyWindow();

    boolean exitTinyWindow();

    void releasePlayer();

    void release();

    void setNetInterceptor(NetInterceptor interceptor);

    NetInterceptor getNetInterceptor();
}
