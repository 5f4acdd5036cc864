/*
 * Exposes an Android ScrollView to JS as MiotScrollView, through a subclass that honours the
 * enabled flag. scrollEnabled sets that flag, and the overridden touch methods then refuse every
 * touch while it is off, so the children still get their own gestures.
 */
package com.xiaomi.miot.store.component.scrollView;

import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The store's vertical scroll view ("MiotScrollView").
 */
public class MiotReactScrollViewManager extends ViewGroupManager<ScrollView> {
    public static final String REACT_CLASS = "MiotScrollView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected ScrollView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // A disabled ScrollView still scrolls on touch, so touches are left to the children then.
        return new ScrollView(reactContext) {
            // Returning false while disabled means the scroll view never takes a gesture away from
            // its children; when enabled, the normal drag detection decides.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return isEnabled() && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // False while disabled also keeps the view from consuming touches that reach it
                // directly, so a drag on its own area does not scroll it.
                return isEnabled() && super.onTouchEvent(ev);
            }
        };
    }

    /**
     * Default true: an element with no scrollEnabled, or one whose prop is removed, scrolls again.
     */
    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    public void setScrollEnabled(ScrollView view, boolean enabled) {
        view.setEnabled(enabled);
    }

    @ReactProp(name = "showsVerticalScrollIndicator", defaultBoolean = true)
    public void setShowsVerticalScrollIndicator(ScrollView view, boolean show) {
        view.setVerticalScrollBarEnabled(show);
    }
}
