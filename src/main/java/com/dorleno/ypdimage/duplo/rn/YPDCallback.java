/*
 * Wraps a React Native bridge Callback so it forwards at most one invocation. Later calls, or any
 * call while the delegate is null, do nothing.
 */
package com.dorleno.ypdimage.duplo.rn;

import com.facebook.react.bridge.Callback;

public class YPDCallback implements Callback {

    private Callback callback;
    private boolean mInvoked;

    public YPDCallback(Callback callback) {
        this.callback = callback;
        mInvoked = false;
    }

    @Override
    public void invoke(Object... args) {
        if (mInvoked || callback == null) {
            return;
        }

        callback.invoke(args);
        mInvoked = true;
    }
}
