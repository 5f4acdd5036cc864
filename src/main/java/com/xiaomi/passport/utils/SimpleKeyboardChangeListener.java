/*
 * Turns focus changes on one EditText into keyboard shown/hidden calls on a KeyBoardListener,
 * treating focus gained as shown and focus lost as hidden.
 */
package com.xiaomi.passport.utils;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class SimpleKeyboardChangeListener implements View.OnFocusChangeListener {
    private static final String TAG = "ListenerHandler";

    private EditText mTarget;
    private KeyBoardListener mKeyBoardListener;
    public  void setKeyBoardListener(KeyBoardListener l) {
        mKeyBoardListener = l;
    }

    /**
     * A null target is only logged; otherwise this object replaces any focus listener the EditText
     * already had.
     */
    public void setTarget(EditText ctx) {
        if (ctx == null) {
            Log.i(TAG, "contextObj is null");
            return;
        }
        mTarget = ctx;
        ctx.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes are dropped until a listener is set.
        if (mKeyBoardListener == null) {
            return;
        }
        if (hasFocus) {
            mKeyBoardListener.onKeyboardChange(true);
        } else {
            mKeyBoardListener.onKeyboardChange(false);
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow);
    }
}
