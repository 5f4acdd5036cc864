package com.xiaomi.shop.widget.video;

import android.media.MediaPlayer;

/** What the shared player tells the view that shows it. */
public interface MediaPlayerStateListener {
    void onPreparing(MediaPlayer mp);

    void onPrepared(MediaPlayer mp);

    void onStart(MediaPlayer mp);

    void onPause(MediaPlayer mp);

    void onComplete(MediaPlayer mp);

    void onRelease(MediaPlayer mp);

    void onError(MediaPlayer mp);

    void onBufferingStart(MediaPlayer mp);

    void onBufferingEnd(MediaPlayer mp);
}
