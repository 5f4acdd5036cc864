/*
 * Keeps the activity's content view sized to the visible window area and reports soft keyboard
 * show/hide to a listener. assistActivity builds an instance that registers a global layout
 * listener on the first child of android.R.id.content. On each layout pass
 * possiblyResizeChildOfContent compares the visible display frame height with the last one it
 * recorded. When the height has changed, it rewrites that child's layout height and requests a new
 * layout.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.xiaomi.passport.interfaces.SoftinputchangeListener;

public class AndroidBug5497Workaround {
    int statusBarHight = 55;
    SystemBarTintManager tintManager;
    /**
     * The new object is not stored by the caller; the anonymous layout listener holds a reference
     * to it, so it lives as long as that registration.
     */
    public static void assistActivity (Activity activity, SoftinputchangeListener listener) {
        new AndroidBug5497Workaround(activity, listener);
    }
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height is always treated as a
     * change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private SoftinputchangeListener mSoftinputchangeListener;
    Activity activity;
    private AndroidBug5497Workaround(Activity activity, SoftinputchangeListener softinputchangeListener) {
        // Requires the content view to be a FrameLayout with at least one child; otherwise the
        // cast throws or mChildOfContent is null and the next line throws.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // This params object is fetched once and mutated in place later, which is why each resize
        // must call requestLayout to take effect.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
        mSoftinputchangeListener = softinputchangeListener;
        this.activity = activity;
        tintManager= new SystemBarTintManager(activity);
    }
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shrink of more than a quarter of the root height counts as the keyboard showing.
            // Example: root 2000, visible 1200, difference 800 > 500, so the height becomes 1200
            // plus the status bar height, e.g. 60, giving 1260.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (mSoftinputchangeListener != null)
                    mSoftinputchangeListener.isShowSoftinput(true);
                int statusBarHeight=   tintManager.getConfig().getStatusBarHeight();
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference+statusBarHeight;
            } else {
                // keyboard probably just became hidden
                if (mSoftinputchangeListener != null)
                    mSoftinputchangeListener.isShowSoftinput(false);
                // Any smaller difference restores the full root height, e.g. 2000.
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recording the height makes later passes at the same height do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * 设置软键盘状态监听
     */
    public void setSoftInputListener(SoftinputchangeListener softinputchangeListener) {
        // Replaces the listener given at construction; passing null silences callbacks, since each
        // call is null-checked.
        mSoftinputchangeListener = softinputchangeListener;
    }
}
