/*
 * Singleton that adds views to the window as draggable overlay windows, tracks the ones it added,
 * and removes them on request. show stores each view's WindowManager.LayoutParams as the view's
 * tag and registers this object as the view's touch listener. Drag handling later reads that tag
 * back to move the window. Touches are consumed entirely, so a tap is detected as a down then up
 * with no movement and forwarded to one shared click listener. Context, WindowManager and drag
 * state are single fields shared by all views.
 */
package com.xiaomi.mirn.channel.debugui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用悬浮窗管理类
 */
public class MiRNFloatingViewManager implements View.OnTouchListener {

    /**
     * One click listener for every floating view; it receives the tapped view.
     */
    private View.OnClickListener mListener;

    private Context mContext;

    private WindowManager mWindowManager;

    /**
     * Views passed to show and not yet hidden. Membership blocks duplicate shows, gates drag
     * updates and limits what hide removes.
     */
    private final List<View> mViewList = new ArrayList<>();

    private float mInViewX; //触摸点相对View自身的位置
    private float mInViewY; //触摸点相对View自身的位置
    private float mDownInScreenX; // 手机屏幕上，按下时的位置
    private float mDownInScreenY; // 手机屏幕上，按下时的位置
    /**
     * Latest touch position on screen, minus the status bar height. It is set on down and move,
     * then compared with the down position on up.
     */
    private float mInScreenX; // 手机屏幕的位置
    private float mInScreenY; // 手机屏幕的位置

    private static class Holder {
        /**
         * Holder idiom: the instance is created when getInstance first loads Holder, and class
         * initialisation guarantees a single instance across threads.
         */
        private static final MiRNFloatingViewManager sInstance = new MiRNFloatingViewManager();
    }

    private MiRNFloatingViewManager() {
    }

    public static MiRNFloatingViewManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * 创建悬浮窗的LayoutParams并把View添加到窗口
     * @return 未添加时为null
     */
    private WindowManager.LayoutParams addFloatLayout(View view, int viewWidth, int viewHeight) {
        WindowManager.LayoutParams commonFloatLayout = null;
        // 添加mFloatLayout
        if (view != null && view.getParent() == null) {
            commonFloatLayout = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                // From API 26, app overlays use TYPE_APPLICATION_OVERLAY; older versions use
                // TYPE_SYSTEM_ALERT.
                commonFloatLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                commonFloatLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            commonFloatLayout.format = PixelFormat.RGBA_8888;
            commonFloatLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能获得按键输入焦点 可以点击
            commonFloatLayout.gravity = Gravity.START | Gravity.TOP;
            commonFloatLayout.width = viewWidth;
            commonFloatLayout.height = viewHeight;

            //放在屏幕右侧中间
            DisplayMetrics outMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            commonFloatLayout.x = outMetrics.widthPixels;
            // x is set to the full screen width and y to half the height minus the status bar; for
            // example, 1920 px tall with a 72 px bar gives y = 888. With START|TOP gravity, these
            // are offsets of the view's top-left corner.
            commonFloatLayout.y = outMetrics.heightPixels / 2 - MiRNFloatingViewManager.getSysBarHeight(mContext);

            mWindowManager.addView(view, commonFloatLayout);
        }
        return commonFloatLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return floatLayoutTouch(v, event);
    }

    /**
     * 拖动View，未移动时视为点击
     * @param view 需要拖动的View
     * @param event 事件
     */
    private boolean floatLayoutTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   // 手指压下屏幕
                mInViewX = event.getX();
                mInViewY = event.getY();
                mDownInScreenX = event.getRawX();
                // Raw coordinates are shifted by the status bar height to match the frame used for
                // y when the window was placed. getX and getY keep the grab point inside the view.
                mDownInScreenY = event.getRawY() - MiRNFloatingViewManager.getSysBarHeight(mContext);
                mInScreenX = event.getRawX();
                mInScreenY = event.getRawY() - MiRNFloatingViewManager.getSysBarHeight(mContext);
                break;
            case MotionEvent.ACTION_MOVE:
                mInScreenX = event.getRawX();
                mInScreenY = event.getRawY() - MiRNFloatingViewManager.getSysBarHeight(mContext);
                if (view.getTag() instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowManagerParams = (WindowManager.LayoutParams) view.getTag();
                    // Places the view so the grab point stays under the finger; for example, a
                    // touch 20 px into the view at raw x 500 gives x = 480.
                    windowManagerParams.x = (int) (mInScreenX - mInViewX);
                    windowManagerParams.y = (int) (mInScreenY - mInViewY);
                    // Hidden views keep their tag but are no longer in mViewList, so their layout
                    // is not updated.
                    if(isShow(view)){
                        mWindowManager.updateViewLayout(view, windowManagerParams);
                    }
                }
                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
                float ddX = mDownInScreenX - mInScreenX;
                float ddY = mDownInScreenY - mInScreenY;
                // Any movement at all, even one pixel, makes this a drag and suppresses the click.
                // A down then up with no MOVE leaves both differences at zero.
                if (ddX == 0 && ddY == 0) {
                    if (mListener != null) mListener.onClick(view);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the view's own click handling never sees it; taps reach
        // callers only through mListener.
        return true;
    }

    public boolean isShow(View view){
        // Reports tracking, not attachment: a view for which addFloatLayout skipped adding still
        // counts as shown.
        return mViewList.contains(view);
    }
    /**
     * @param context 上下文
     * @param floatLayoutView 需要显示出来的View
     * @param wmParamsWidth 需要显示出来View的宽度
     * @param wmParamsHeight 需要显示出来View的高度
     */
    public void show(Context context, View floatLayoutView, int wmParamsWidth, int wmParamsHeight) {
        // Calls with a null context or view, or with both sizes 0, are ignored, and a view already
        // tracked is not added twice.
        if (context == null ||
                floatLayoutView == null ||
                (wmParamsWidth == 0 && wmParamsHeight == 0)) {
            return;
        }
        if (mViewList.contains(floatLayoutView)) {
            return;
        }
        // The latest caller's context replaces any earlier one and is used for status-bar lookups
        // while dragging every view.
        mContext = context;
        mViewList.add(floatLayoutView);
        floatLayoutView.setOnTouchListener(this);
        floatLayoutView.setTag(addFloatLayout(floatLayoutView, wmParamsWidth, wmParamsHeight));
    }

    /**
     * 隐藏View
     * @param view 需要隐藏的View
     */
    public void hide(View view) {
        try {
            // Only views that are both attached and tracked are removed, using the WindowManager
            // stored by the last addFloatLayout. Any failure is printed and swallowed, and the
            // view then stays tracked.
            if (view != null && view.getParent()!=null && mViewList.contains(view)) {
                mWindowManager.removeView(view);
                mViewList.remove(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear(){
        // hide会从mViewList中移除，遍历副本
        for(View view:new ArrayList<>(mViewList)) {
            hide(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取状态栏的高度
     */
    public static int getSysBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x;
        int sbar = 0;
        try {
            // Reads the status bar's internal dimen resource id by reflection and converts it to
            // pixels. Any failure returns 0, and this lookup runs on every touch event.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }
}
