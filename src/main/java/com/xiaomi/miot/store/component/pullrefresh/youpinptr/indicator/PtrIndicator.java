package com.xiaomi.miot.store.component.pullrefresh.youpinptr.indicator;

/**
 * The pull position (current offset, refresh offset) that PtrFrameLayout reports to its UI
 * handlers.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
