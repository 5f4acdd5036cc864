/*
 * Forwards each engine error to the UI handler as ERROR_OCCUR, and logs its message.
 */
package com.xiaomi.shop2.xiaoai;

import com.xiaomi.ai.android.capability.ErrorCapability;
import com.xiaomi.ai.error.AivsError;
import com.xiaomi.shop2.util.Log;

public class ErrorCapabilityImpl extends ErrorCapability {
    private final String TAG = ErrorCapabilityImpl.class.getSimpleName();
    private UiHandler mUiHandler;

    public ErrorCapabilityImpl(UiHandler handler) {
        mUiHandler = handler;
    }

    @Override
    public void onError(AivsError aivsError) {
        Log.e(TAG, "error:" + aivsError.getErrorMessage());
        // The code and message are joined with no separator. For example, code 12 and message "x"
        // give "12x".
        mUiHandler.obtainMessage(UiHandler.ERROR_OCCUR, (aivsError.getErrorCode() + aivsError.getErrorMessage())).sendToTarget();
    }
}
