/*
 * Catches back key events at this layout when the listener asks for them. The press and the
 * release are both consumed so no child sees them, and the listener is told once, on release.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/** Root of the legacy screens: lets the screen take the back key before the views below it. */
public class BaseLayout extends LinearLayout {

    public interface BackKeyListener {
        boolean shouldHackBackKey();

        void onBackKeyFired();
    }

    private BackKeyListener mBackKeyListener;

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackKeyListener(BackKeyListener listener) {
        mBackKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // shouldHackBackKey is asked for each back event, down and up, so its answer can change
        // between the two.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBackKeyListener != null
                && mBackKeyListener.shouldHackBackKey()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mBackKeyListener.onBackKeyFired();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
