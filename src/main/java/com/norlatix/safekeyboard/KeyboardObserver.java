package com.norlatix.safekeyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches whether the system keyboard is up: after each layout of the view's window, the keyboard
 * counts as shown when it covers more than a quarter of the root view.
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    private final View mView;
    private KeyboardVisibilityListener mListener;
    private boolean mVisible;

    public KeyboardObserver(View view) {
        mView = view;
    }

    public void setKeyboardListener(KeyboardVisibilityListener listener) {
        if (mListener == null) {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        mListener = listener;
    }

    public void removeKeyboardListener() {
        if (mListener != null) {
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mListener = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        View root = mView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        boolean keyboardVisible = covered > root.getHeight() / 4;
        if (keyboardVisible != mVisible) {
            mVisible = keyboardVisible;
            if (mListener != null) {
                mListener.onKeyboardVisibilityChanged(keyboardVisible);
            }
        }
    }
}
