/*
 * Extends React Native's modal host so its dialog is set up with the current activity and, for
 * transparent modals, draws under the status bar. showOrUpdate uses reflection to swap the view's
 * context for an activity-backed one only while the parent sets up the dialog. It then clears the
 * dialog's dim and restores the original context. If the parent's private transparent flag is set,
 * it posts work that makes the status bar translucent and transparent and copies the activity's
 * status bar icon style onto the dialog.
 */
package com.xiaomi.react.packages.modules.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.modal.ReactModalHostView;
import com.xiaomi.react.packages.modules.utils.ReactActivityContext;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

import java.lang.reflect.Field;

public class MishopModalHostView extends ReactModalHostView {

    private static final String TAG = "MishopModalHostView";
    /**
     * Reflective handle to View.mContext, looked up on the first setContext call and reused after
     * that.
     */
    private Field mFieldContext;
    // Height before the top inset was added, and the height after it was added.
    private int mBaseHeight;
    private int mAdjustedHeight;

    public MishopModalHostView(Context context) {
        super(context);
    }

    @Override
    protected void showOrUpdate() {
        // The swapped context is visible only while super.showOrUpdate() runs. It is put back
        // before the posted status bar work, because isDark casts getContext() to ReactContext.
        Activity activity = ((ReactContext) getContext()).getCurrentActivity();
        ReactActivityContext activityContext = new ReactActivityContext(activity);
        Context oldContext = setContext(activityContext);
        super.showOrUpdate();
        // setFlags with value 0 and mask FLAG_DIM_BEHIND clears only that flag, so whatever is
        // behind the dialog is not dimmed.
        getDialog().getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContext(oldContext);

        try {
            // mTransparent is private to the parent, so it is read by reflection; any failure is
            // logged and leaves the status bar unchanged.
            Field fieldTransparent = ReactModalHostView.class.getDeclaredField("mTransparent");
            fieldTransparent.setAccessible(true);
            boolean transparent = (boolean) fieldTransparent.get(this);
            if (transparent) {
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setStatusBarTransparent();
                    }
                });
            }
        } catch (Throwable ex) {
            Log.d(TAG, "showOrUpdate transparent failed.");
        }
    }

    protected void setStatusBarTransparent() {
        // A null dialog skips all three window changes.
        Dialog dialog = getDialog();
        if (dialog != null) {
            setStatusBarTranslucent(dialog.getWindow());
            setStatusBarColor(dialog.getWindow(), Color.TRANSPARENT);
            setStatusBarStyle(dialog.getWindow(), isDark());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDark() {
        Activity activity = ((ReactContext) getContext()).getCurrentActivity();
        // True when the activity's decor view has the light-status-bar flag, which means it shows
        // dark status bar icons.
        int barStyle = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (barStyle & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    private void setStatusBarTranslucent(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        View decorView = window.getDecorView();
        // setOnApplyWindowInsetsListener replaces any earlier listener on the dialog's decor view,
        // so repeated calls do not stack.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                int left = defaultInsets.getSystemWindowInsetLeft();
                int top = defaultInsets.getSystemWindowInsetTop();
                int right = defaultInsets.getSystemWindowInsetRight();
                int bottom = defaultInsets.getSystemWindowInsetBottom();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Only a positive fixed height is grown; MATCH_PARENT (-1), WRAP_CONTENT (-2) and
                // 0 pass the insets through unchanged.
                if (layoutParams != null && layoutParams.height > 0) {
                    // This height accounts for the height increase due to the statusbar inset.
                    if (layoutParams.height != mAdjustedHeight) {
                        // A height that differs from the last adjusted value was set elsewhere and
                        // becomes the new base. For example, with height 800 and a top inset of
                        // 60, the base is 800 and the height 860; a second pass sees 860, keeps
                        // base 800 and stays at 860 instead of growing to 920.
                        mBaseHeight = layoutParams.height;
                    }
                    layoutParams.height = mBaseHeight + top;
                    mAdjustedHeight = layoutParams.height;
                    // The top inset is reported as 0 because the added height already covers the
                    // status bar area.
                    return defaultInsets.replaceSystemWindowInsets(left, 0, right, bottom);
                } else {
                    return defaultInsets.replaceSystemWindowInsets(left, top, right, bottom);
                }
            }
        });

        // Requests an insets pass so the new listener runs without waiting for the next system
        // change.
        ViewCompat.requestApplyInsets(decorView);
    }

    private void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window applies setStatusBarColor only while it draws system bar backgrounds, so
            // this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    private void setStatusBarStyle(Window window, boolean darkContent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = window.getDecorView();
            // This sets the whole visibility value, so any other system UI flags on the dialog's
            // decor view are cleared.
            view.setSystemUiVisibility(darkContent ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }

    }

    /**
     * Returns the previous context even when the reflective write fails, so the caller can always
     * restore with it.
     */
    private Context setContext(Context context) {
        Context oldContext = getContext();
        try {
            if (mFieldContext == null) {
                mFieldContext = View.class.getDeclaredField("mContext");
                mFieldContext.setAccessible(true);
            }
            mFieldContext.set(this, context);
        } catch (Throwable ex) {
            Log.d(TAG, "setActivityForRootView failed.", ex);
        }
        return oldContext;
    }
}
