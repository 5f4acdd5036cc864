/*
 * Base for video interceptors that also listen to player state, mode and events. Every callback is
 * a no-op, so a subclass overrides only what it needs, and the chaining group-ID setter lets
 * list-mode code manage interceptors together.
 */
package com.xiaomi.shop.lib.video2.intercept;

import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

public abstract class MiAbstractVideoInterceptor implements IMiVideoInterceptor, MiVideoPlayerView.OnStateModeOrEventListener {

    protected String mGroupID;

    public String getGroupID() {
        return mGroupID;
    }

    /**
     * 所有的拦截器都可以设置分组ID，在列表模式下做到统一管理
     * @param groupID
     * @return
     */
    public MiAbstractVideoInterceptor setGroupID(String groupID) {
        this.mGroupID = groupID;
        return this;
    }

    /**
     * Returning false lets playback go ahead. Subclasses return true to block it.
     */
    @Override
    public boolean intercept(MiVideoPlayerView viewManager) {
        return false;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE curState) {

    }

    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE curMode, MiVideoPlayerView viewManager) {

    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... obj) {
        return false;
    }

}
