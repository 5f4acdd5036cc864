/*
 * Declares the player the video view drives, kept apart from any one playback engine. A caller
 * gives a source in one of three forms and attaches a Surface, then calls prepareAsync. Playback
 * is steered with start, pause, seekTo and stop, and ends with reset or release. Outcomes come
 * back through the nested callback interfaces. Each is installed by its own setter and is handed
 * the player that raised it, so one listener object can serve several players.
 */
package com.xiaomi.shop.lib.video2.base;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * The media player the video view drives, whatever engine is behind it, with its listeners.
 */
public interface IMediaPlayer {

    /**
     * Each source form throws the checked IOException, so a caller has to handle it before
     * prepareAsync is reached.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;

    void setDataSource(String path) throws IOException;

    void setSurface(Surface surface);

    void setAudioStreamType(int streamType);

    void setLooping(boolean looping);

    void setVolume(float leftVolume, float rightVolume);

    void setSpeed(float speed);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    /**
     * Positions and durations are long milliseconds here, while IMediaPlayerView narrows them to
     * int.
     */
    void seekTo(long msec);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
