/*
 * Shows a floating panel of monitoring data over the app through the WindowManager. One lazily
 * created instance holds the panel view, its layout params and a shown flag. The view and params
 * are built on the first show and reused for every later add. showFloatView and switchPanelStatus
 * add the panel, while closeDisplayPanel and onBackground remove it. isShow gates showFloatView,
 * switchPanelStatus and closeDisplayPanel so that a removal happens only while the panel is shown.
 * updateDisplayData forwards records to the view once it exists, whether or not it is attached.
 */
package com.xiaomi.youpin.hawkeye.display.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.xiaomi.youpin.hawkeye.HawkEye;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.utils.UIUtils;

public class FloatViewManager {
    private WindowManager mWindowManager;

    /**
     * Filled with the default display's metrics once, in the constructor.
     */
    private final DisplayMetrics dm = new DisplayMetrics();

    private CircleView mCircleView;
    private DisplayDataFloatPanel mDisplayView;
    private WindowManager.LayoutParams displayParams;

    /**
     * Set after addView and cleared after removeView; showFloatView, switchPanelStatus and
     * closeDisplayPanel read it to pick their action.
     */
    private boolean isShow;

    /**
     * Fetched lazily from the HawkEye context, so HawkEye must hold a context before the
     * constructor makes the first call.
     */
    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) HawkEye.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private FloatViewManager() {
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Holder idiom: the instance, and its metrics read, are created on the first getInstance call,
     * and JVM class initialization runs that only once.
     */
    private static class FloatViewManagerHolder {
        private static final FloatViewManager sInstance = new FloatViewManager();
    }

    public static FloatViewManager getInstance() {
        return FloatViewManagerHolder.sInstance;
    }

    private void showDisplayPanel() {
        if (mDisplayView == null) {
            mDisplayView = new DisplayDataFloatPanel(HawkEye.getContext());

            // Not focusable, so key input keeps going to the app window beneath; translucent so
            // the panel may have transparent pixels.
            displayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    getType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSLUCENT);
            displayParams.gravity = Gravity.LEFT | Gravity.TOP;
            displayParams.x = UIUtils.dip2px(30);
            displayParams.y = UIUtils.dip2px(50);
        }
        getWindowManager().addView(mDisplayView, displayParams);
        isShow = true;
    }

    /**
     * Picks the window type by API level: above 25 (N_MR1) gives TYPE_APPLICATION_OVERLAY, exactly
     * 25 gives TYPE_SYSTEM_ALERT, 19 to 24 give TYPE_TOAST, and below 19 gives TYPE_SYSTEM_ALERT.
     */
    public static int getType() {
        int type = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return type;
    }

    /**
     * Null records are ignored, and records that arrive before the first show are dropped because
     * no view exists yet to take them.
     */
    public void updateDisplayData(BaseInfo info) {
        if(info != null){
            if(mDisplayView != null){
                mDisplayView.addDisplayData(info);
            }
        }
    }

    public void showFloatView(){
        // 展示Display数据
        if(!isShow){
            showDisplayPanel();
        }
    }

    /**
     * Only detaches the panel; the view and params are kept for the next show.
     */
    public void onBackground() {
        closeDisplayPanel();
    }

    public void switchPanelStatus(){
        if(isShow){
            closeDisplayPanel();
        }else {
            showDisplayPanel();
        }
    }

    /**
     * Does nothing when the panel was never created or is already hidden.
     */
    public void closeDisplayPanel(){
        if(mDisplayView != null && isShow){
            getWindowManager().removeView(mDisplayView);
            isShow = false;
        }
    }
}
