/*
 * Exposes a plain Android HorizontalScrollView to JS as MiotHorizontalScrollView; as a
 * ViewGroupManager it takes the JS children into the view, and its one prop only toggles the
 * scroll bar.
 */
package com.xiaomi.miot.store.component.scrollView;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The store's horizontal scroll view ("MiotHorizontalScrollView").
 */
public class MiotReactHorizontalScrollViewManager extends ViewGroupManager<HorizontalScrollView> {
    public static final String REACT_CLASS = "MiotHorizontalScrollView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected HorizontalScrollView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // HorizontalScrollView hosts a single direct child, so JS content must sit inside one
        // wrapping view; adding a second child throws.
        return new HorizontalScrollView(reactContext);
    }

    /**
     * With defaultBoolean true, removing the prop from JS turns the bar back on rather than
     * keeping the last value.
     */
    @ReactProp(name = "showsHorizontalScrollIndicator", defaultBoolean = true)
    public void setShowsHorizontalScrollIndicator(HorizontalScrollView view, boolean show) {
        view.setHorizontalScrollBarEnabled(show);
    }
}
