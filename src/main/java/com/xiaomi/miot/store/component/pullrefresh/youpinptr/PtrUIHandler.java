package com.xiaomi.miot.store.component.pullrefresh.youpinptr;

import com.xiaomi.miot.store.component.pullrefresh.youpinptr.indicator.PtrIndicator;

/**
 * Told of each step of a pull: reset, prepare, refresh begin and complete, and the position.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
