/*
 * Message object carrying a video URL and a playback position.
 */
package com.xiaomi.view.type2.model;

/**
 * 
 * 进入视频全屏播放模式
 *
 */
public class EventFullScreenVideo {
    
    public String video_url;
    public int current_pos;

}
