/*
 * Base fragment for plugin screens that logs each lifecycle callback under a subclass-supplied
 * tag, keeps counter badges current and offers badge and rounded-background helpers.
 * onActivityCreated subscribes an observer to PointUtils; on each notification it reads the
 * counter info and posts it to the UI thread, where updateMainCountUI runs only while the fragment
 * is added. onDestroy removes that observer. setStatusBarDarkMode forwards to the host
 * BaseActivity's tint manager.
 */
package com.xiaomi.shop2.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.model.BaseUserCentralCounterInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PointUtils;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseClientFragment extends BasePluginFragment {
    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    public static int sMsgCount;
    /**
     * Replaced on each onActivityCreated; removed from PointUtils in onDestroy.
     */
    public Observer mPointObserver;

    /**
     * Passed unchanged to GradientDrawable.setCornerRadius in getDefaultBackground.
     */
    protected static final int DEFAULT_CORNER_RADIUS_DIP = 30;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drops the observer from any earlier onActivityCreated so the fragment never holds two
        // registrations that would each trigger a UI update.
        if (mPointObserver != null) {
            PointUtils.getInstance().unRegisterPonitObserver(mPointObserver);
        }
        mPointObserver = new Observer() {
            @Override
            public void update(Observable observable, final Object data) {
                // Counter info is read on the notifying thread and the data argument is ignored;
                // the final copy is captured for the UI runnable.
                final BaseUserCentralCounterInfo info = PointUtils.getInstance().getCounterInfo();
                // Badge views may only be touched on the UI thread, so the update is posted there.
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once no longer added, the update is dropped, so updateMainCountUI runs
                        // only while the fragment is attached.
                        if (!BaseClientFragment.this.isAdded()) return;
                        updateMainCountUI(info);
                    }
                });
            }
        };
        PointUtils.getInstance().addPonitObserver(mPointObserver);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_client_fragment;
    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(getlogtag(), "onHiddenChanged: " + hidden);
    }

    /**
     * Empty body: the superclass onViewCreated is not invoked from here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(getlogtag(), "onAttach: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getlogtag(), "onCreate: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(getlogtag(), "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(getlogtag(), "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(getlogtag(), "onPause: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(getlogtag(), "onDetach: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(getlogtag(), "onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(getlogtag(), "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(getlogtag(), "onDestroy: ");
        // Runnables already posted stay harmless after this because they check isAdded.
        PointUtils.getInstance().unRegisterPonitObserver(mPointObserver);
    }


    /**
     * Stroke width 0 makes getDefaultBackground skip the stroke.
     */
    protected void setBadgeText(TextView textView, int msgCount, int bgColor, int textColor) {
        setBadgeText(textView,msgCount,bgColor,textColor,0,0);
    }

    /**
     * Null view is ignored. A bgColor or textColor of 0 leaves the view's existing background or
     * text color untouched, so a fully transparent color cannot be applied through this method.
     */
    protected void setBadgeText(TextView textView, int msgCount, int bgColor, int textColor,int strokeWidth,int strokeColor) {
        if(textView == null)return;
        if (msgCount > 0) {
            // 1 to 99 shows the number at 9dip, e.g. 5 shows "5"; 100 and up shows "99+" at the
            // smaller 8dip, e.g. 150 shows "99+".
            if (msgCount < 100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                if (bgColor != 0) {
                    textView.setBackgroundDrawable(getDefaultBackground(bgColor,strokeWidth,strokeColor));
                }
                if (textColor != 0) {
                    textView.setTextColor(textColor);
                }
                textView.setText(String.valueOf(msgCount));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                if (bgColor != 0) {
                    textView.setBackgroundDrawable(getDefaultBackground(bgColor,strokeWidth,strokeColor));
                }
                if (textColor != 0) {
                    textView.setTextColor(textColor);
                }
                textView.setText("99+");
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            // Zero or a negative count hides the badge and frees its layout space.
            textView.setVisibility(View.GONE);
        }
    }

    protected Drawable getDefaultBackground(int backgroundColor) {
        return getDefaultBackground(backgroundColor,0,0);
    }

    /**
     * A new drawable is built on each call, so two badges never share one background.
     */
    protected Drawable getDefaultBackground(int backgroundColor, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(DEFAULT_CORNER_RADIUS_DIP);
        // strokeColor is used only when strokeWidth is nonzero.
        if (strokeWidth != 0)
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public void setStatusBarDarkMode(boolean darkmode) {
        // Acts only while the fragment's view is attached to a parent; the host activity must be a
        // BaseActivity.
        if (getView() != null && getView().getParent() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ((BaseActivity) getActivity()).mSystemBarTintManager.setStatusBarDarkMode(darkmode, getActivity());
            }
        }

    }

    /**
     * Empty by default; subclasses override it to tag their lifecycle log lines.
     */
    protected String getlogtag() {
        return "";
    }

    /**
     * Hook called on the UI thread while added; does nothing by default.
     */
    protected void updateMainCountUI(BaseUserCentralCounterInfo info) {
    }


}
