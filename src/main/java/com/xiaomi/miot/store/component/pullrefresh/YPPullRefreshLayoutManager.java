package com.xiaomi.miot.store.component.pullrefresh;

import com.facebook.react.module.annotations.ReactModule;

/**
 * The first version's name for the store's pull-to-refresh frame, for pages that still use it;
 * it behaves as AndroidPullRefreshLayoutV2.
 */
@ReactModule(name = YPPullRefreshLayoutManager.REACT_CLASS)
public class YPPullRefreshLayoutManager extends YPPullRefreshLayoutManagerV2 {

    protected static final String REACT_CLASS = "AndroidPullRefreshLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
