/*
 * Contract for an overlay bound to a player and a parent container; it receives the player's
 * state, mode and event callbacks and can be switched on or off.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.view.ViewGroup;

import com.xiaomi.shop.lib.video2.base.IMediaPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

public interface IMediaController extends MiVideoPlayerView.OnStateModeOrEventListener {

    void setMediaPlayer(IMediaPlayerView player);

    /**
     * 设置父容器
     */
    void setParentView(ViewGroup fragmentVideoView);


    /**
     * 获取最初始的父容器
     */
    ViewGroup getInitParentView();

    /**
     * 设置是否使用
     */
    void setEnable(boolean isUse);

    boolean getEnable();
}
