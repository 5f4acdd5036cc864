package com.xiaomi.shop.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The app's one floating window: a view of a set size and place, shown over other apps (the
 * overlay permission is the caller's to ask for) or over the app's own windows.
 */
public class FloatWindow {
    private static FloatWindow sFloatWindow;

    private final WindowManager mWindowManager;
    private final View mView;
    private final WindowManager.LayoutParams mParams;
    private boolean mShowing;

    private FloatWindow(B builder) {
        mWindowManager = (WindowManager) builder.mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = builder.mView;
        mParams = new WindowManager.LayoutParams();
        mParams.type = builder.mDesktopShow
                ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE)
                : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = builder.mWidth;
        mParams.height = builder.mHeight;
        mParams.x = builder.mX;
        mParams.y = builder.mY;
    }

    public static B with(Context context) {
        return new B(context instanceof Activity ? context : context.getApplicationContext());
    }

    /** The window built last, or null when none is built or it was destroyed. */
    public static FloatWindow get() {
        return sFloatWindow;
    }

    public static void destroy() {
        if (sFloatWindow != null) {
            sFloatWindow.hide();
            sFloatWindow = null;
        }
    }

    public void show() {
        if (!mShowing) {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
        }
    }

    public void hide() {
        if (mShowing) {
            mWindowManager.removeView(mView);
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public View getView() {
        return mView;
    }

    public static class B {
        private final Context mContext;
        private View mView;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mX;
        private int mY;
        private boolean mDesktopShow;

        private B(Context context) {
            mContext = context;
        }

        public B setView(View view) {
            mView = view;
            return this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return this;
        }

        public B setX(int x) {
            mX = x;
            return this;
        }

        public B setY(int y) {
            mY = y;
            return this;
        }

        /** True: shown over other apps too; false: over this app's windows only. */
        public B setDesktopShow(boolean desktopShow) {
            mDesktopShow = desktopShow;
            return this;
        }

        /** Replaces the window built before, which is taken down. */
        public void build() {
            destroy();
            sFloatWindow = new FloatWindow(this);
        }
    }
}
