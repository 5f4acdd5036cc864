// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): the wrapper around a Weex scroller.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class BounceScrollerView extends FrameLayout {
    private final ScrollView mInner;

    public BounceScrollerView(Context context) {
        super(context);
        mInner = new ScrollView(context);
        addView(mInner);
    }

    public ScrollView getInnerView() {
        return mInner;
    }
}
