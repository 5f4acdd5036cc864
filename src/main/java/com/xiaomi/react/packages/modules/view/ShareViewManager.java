/*
 * Registers a container view named MSRCTShareView, inflated from a share layout with the current
 * activity's inflater.
 */
package com.xiaomi.react.packages.modules.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.xiaomi.react.packages.R;

public class ShareViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "MSRCTShareView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        Activity activity = reactContext.getCurrentActivity();
        // When there is no current activity, or it is finishing, nothing is inflated and null is
        // returned.
        if (activity != null && !activity.isFinishing()) {
            return (FrameLayout) activity.getLayoutInflater().inflate(R.layout.share_view_parent, null);
        } else {
            return null;
        }
    }
}
