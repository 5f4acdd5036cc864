/*
 * Gesture-enabled React root view with an observable loading flag. The flag starts true, becomes
 * false when a child view is added, and returns to true once getChildCount reports no children
 * after a removal.
 */
package com.xiaomi.mirn_sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;
import com.xiaomi.mirn_sdk.utils.LogUtils;

public class MiRNRCTRootView extends RNGestureHandlerEnabledRootView {
    /**
     * Observers of this flag learn when rendered content appears or disappears.
     */
    MiRNObservableProps<Boolean> loading = new MiRNObservableProps<>(true);

    public MiRNRCTRootView(Context context) {
        super(context);
        init();
    }

    public MiRNRCTRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LogUtils.d("MiotRCTRootView", "View added:" + child + ", to " + this + ", count：" + getChildCount());
        // Any added child sets the flag to false, not only the first one.
        this.loading.setValue(false);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        LogUtils.d("MiotRCTRootView", "View removed:" + child + ", to " + this + ", count：" + getChildCount());
        if (getChildCount() <= 0) {
            this.loading.setValue(true);
        }

    }

}
