package com.xiaomi.miot.store.component.pullrefresh.youpinptr;

import android.view.View;

/**
 * A handler that lets a pull refresh only while the content sits at its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
