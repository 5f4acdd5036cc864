package com.xiaomi.shop.lib.video2.base;

import android.content.Context;

/**
 * Makes the media player for a player type. The system player is the only engine here, so every
 * type gets it.
 */
public class MediaPlayerFactory {

    public static IMediaPlayer getMediaPlayer(int playerType, Context context) {
        return new AndroidMediaPlayer();
    }
}
