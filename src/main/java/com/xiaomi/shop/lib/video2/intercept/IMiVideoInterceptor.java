package com.xiaomi.shop.lib.video2.intercept;

import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

/**
 * Asked before a video starts: returning true holds the start back (for a tip, a network check,
 * an ad), false lets it go on.
 */
public interface IMiVideoInterceptor {
    boolean intercept(MiVideoPlayerView viewManager);
}
