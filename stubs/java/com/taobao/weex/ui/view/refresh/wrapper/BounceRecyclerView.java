// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): the wrapper around a Weex list.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.ui.view.listview.WXRecyclerView;

public class BounceRecyclerView extends FrameLayout {
    private final WXRecyclerView mInner;

    public BounceRecyclerView(Context context) {
        super(context);
        mInner = new WXRecyclerView(context);
        addView(mInner);
    }

    public WXRecyclerView getInnerView() {
        return mInner;
    }
}
