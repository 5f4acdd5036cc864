/*
 * Base fragment that pins the display density, lays its view out under a transparent status bar,
 * and sends loading, empty, error and content states to a frame view the subclass supplies.
 * onCreate builds the data manager that requestNetData uses. onViewCreated resets the status bar
 * and clears fitsSystemWindows up the view tree. The show methods fetch the frame view once and
 * reuse it. The host activity must be a BaseActivity, because its tint manager is reached through
 * a cast.
 */
package com.xiaomi.shop.home.view.type;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;

import com.xiaomi.shop.home.view.type.data.DataManager;
import com.xiaomi.shop.home.view.type.data.DataRequest;
import com.xiaomi.shop.home.view.type.view.HomeFrameView;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BasePluginFragment;

public abstract class BaseStatusBarAdaptFragment extends BasePluginFragment {

    @Override
    public void reload(int requestId) {
    }

    private boolean mCurDarkMode = false;
    private HomeFrameView mFrameView;
    private DataManager mDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Sets density to 3 on the metrics object the resources return, so densityDpi below
        // becomes 3 × 160 = 480.
        displayMetrics.density = 3f;
        displayMetrics.densityDpi = (int) (displayMetrics.density * 160f);

        // Created here, so requestNetData must not be called before onCreate.
        mDataManager = new DataManager(this, this);
    }

    protected <T> void requestNetData(int request, DataRequest<T> dataRequest) {
        mDataManager.execute(request, dataRequest);
    }

    public void setStatusBarDarkMode(boolean setDark, boolean force) {
        // With no attached view nothing is stored, so a later call with the same value still
        // applies it.
        if (getView() == null || getView().getParent() == null) {
            return;
        }
        // force reapplies the mode even when it already matches, which onViewCreated relies on
        // because mCurDarkMode starts as false.
        if (mCurDarkMode != setDark || force) {
            mCurDarkMode = setDark;
            System.out.println("setStatusBarDarkMode：" + setDark);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActivity() != null) {
                ((BaseActivity) getActivity()).mSystemBarTintManager.setStatusBarDarkMode(mCurDarkMode, getActivity());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setStatusBarDarkMode(false, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View parent = getRootView();
            // Walks every View ancestor up to the first non-View parent and turns off
            // fitsSystemWindows, so none of them insets content for the status bar.
            while (parent != null) {
                parent.setFitsSystemWindows(false);
                ViewParent temp = parent.getParent();
                if (temp instanceof View) {
                    parent = (View) temp;
                } else {
                    parent = null;
                }
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).mSystemBarTintManager.setTintColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    protected void showProgress() {
        findFrameView();
        mFrameView.showProgress();
    }

    protected void showEmpty(View.OnClickListener listener) {
        findFrameView();
        mFrameView.showEmpty(true, listener);
    }

    protected void showFail(Runnable runnable) {
        findFrameView();
        mFrameView.showDefaultError(runnable);
    }

    private void findFrameView() {
        // getFrameView must return non-null, because each show method calls into the cached frame
        // view right after this.
        if (mFrameView == null) {
            mFrameView = getFrameView();
        }
    }

    protected void showContent() {
        findFrameView();
        mFrameView.showContent();
    }

    protected int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the height at
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected abstract HomeFrameView getFrameView();

    protected abstract View getRootView();
}
