/*
 * Player contract for the float window: the view returned by getPlayerView is what moves between
 * containers, and play relies on init having run first.
 */
package com.xiaomi.mishoplivelib.player;

import android.view.View;

import com.xiaomi.mishoplivelib.entity.FilterConfig;

public interface IPlayer {

    void init();

    void pause();

    void play(FilterConfig config,String videoPath);

    void stop();

    void resume();

    void release();

    void setFilterConfig(FilterConfig config);

    void setBackgroundImg(String videoPath);

    View getPlayerView();
}
