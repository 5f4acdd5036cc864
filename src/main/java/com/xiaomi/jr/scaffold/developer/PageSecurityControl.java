/*
 * A developer switch that stops activity windows from staying marked FLAG_SECURE, the window flag
 * that keeps content out of screenshots and non-secure displays. sCreateInterceptor takes an
 * activity and its saved state. If sDisableSecure is set when it runs, it wraps the window's
 * current Window.Callback in a delegate that forwards every call and clears FLAG_SECURE whenever
 * attributes change. disable(true) must be called before an activity reaches this interceptor for
 * that activity to be wrapped; windows handled earlier keep their original callback.
 */
package com.xiaomi.jr.scaffold.developer;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.jr.common.lifecycle.Interceptor;

public class PageSecurityControl {
    /**
     * This static flag is shared by every window. It is read when the interceptor runs and again
     * on each attribute change.
     */
    private static boolean sDisableSecure;

    public static void disable(boolean disable) {
        sDisableSecure = disable;
    }

    /**
     * Whether or not it wraps the window, the interceptor always returns false.
     */
    public static final Interceptor sCreateInterceptor = (activity, savedInstanceState) -> {
        if (sDisableSecure) {
            Window window = activity.getWindow();
            // Captures whatever callback is installed on the window at this moment, so every later
            // window event still reaches it through the wrapper below.
            Window.Callback originalCallback = window.getCallback();
            window.setCallback(new Window.Callback() {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    // Each forwarding method reports an unhandled event (false or null) when there
                    // is no original callback, and otherwise returns the original's result.
                    return originalCallback != null && originalCallback.dispatchKeyEvent(event);
                }

                @Override
                public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                    return originalCallback != null && originalCallback.dispatchKeyShortcutEvent(event);
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    return originalCallback != null && originalCallback.dispatchTouchEvent(event);
                }

                @Override
                public boolean dispatchTrackballEvent(MotionEvent event) {
                    return originalCallback != null && originalCallback.dispatchTrackballEvent(event);
                }

                @Override
                public boolean dispatchGenericMotionEvent(MotionEvent event) {
                    return originalCallback != null && originalCallback.dispatchGenericMotionEvent(event);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                    return originalCallback != null && originalCallback.dispatchPopulateAccessibilityEvent(event);
                }

                @Nullable
                @Override
                public View onCreatePanelView(int featureId) {
                    return originalCallback != null ? originalCallback.onCreatePanelView(featureId) : null;
                }

                @Override
                public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
                    return originalCallback != null && originalCallback.onCreatePanelMenu(featureId, menu);
                }

                @Override
                public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
                    return originalCallback != null && originalCallback.onPreparePanel(featureId, view, menu);
                }

                @Override
                public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
                    return originalCallback != null && originalCallback.onMenuOpened(featureId, menu);
                }

                @Override
                public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
                    return originalCallback != null && originalCallback.onMenuItemSelected(featureId, item);
                }

                @Override
                public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                    if (originalCallback != null) {
                        originalCallback.onWindowAttributesChanged(attrs);
                    }
                    // sDisableSecure is read again here, so calling disable(false) later stops the
                    // clearing even though the wrapper stays installed.
                    if (sDisableSecure && (attrs.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }

                @Override
                public void onContentChanged() {
                    if (originalCallback != null) {
                        originalCallback.onContentChanged();
                    }
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (originalCallback != null) {
                        originalCallback.onWindowFocusChanged(hasFocus);
                    }
                }

                @Override
                public void onAttachedToWindow() {
                    if (originalCallback != null) {
                        originalCallback.onAttachedToWindow();
                    }
                }

                @Override
                public void onDetachedFromWindow() {
                    if (originalCallback != null) {
                        originalCallback.onDetachedFromWindow();
                    }
                }

                @Override
                public void onPanelClosed(int featureId, @NonNull Menu menu) {
                    if (originalCallback != null) {
                        originalCallback.onPanelClosed(featureId, menu);
                    }
                }

                @Override
                public boolean onSearchRequested() {
                    return originalCallback != null && originalCallback.onSearchRequested();
                }

                @Override
                public boolean onSearchRequested(SearchEvent searchEvent) {
                    return originalCallback != null && originalCallback.onSearchRequested(searchEvent);
                }

                @Nullable
                @Override
                public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                    return originalCallback != null ? originalCallback.onWindowStartingActionMode(callback) : null;
                }

                // This two-argument overload exists only from API 23 (M), as the annotation marks,
                // and it forwards like the rest.
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Nullable
                @Override
                public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                    return originalCallback != null ? originalCallback.onWindowStartingActionMode(callback, type) : null;
                }

                @Override
                public void onActionModeStarted(ActionMode mode) {
                    if (originalCallback != null) {
                        originalCallback.onActionModeStarted(mode);
                    }
                }

                @Override
                public void onActionModeFinished(ActionMode mode) {
                    if (originalCallback != null) {
                        originalCallback.onActionModeFinished(mode);
                    }
                }
            });
        }

        // Reached both when the window was wrapped and when the switch was off.
        return false;
    };
}
