/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the SIM numbers the OS's
 * activation service proves. There is no such service here: no SIM has a proved number, and a
 * verification fails. Answers come on the main thread. */
package com.xiaomi.passport.v2.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;

public class ActivatorPhoneController {

    public interface PhoneNumCallback {
        void onSingleSIM(ActivatorPhoneInfo phoneInfo);
        void onDualSIM(ActivatorPhoneInfo phoneInfo1, ActivatorPhoneInfo phoneInfo2);
        void onNone();
    }

    public interface VerifyPhoneCallback {
        void onSuccess(ActivatorPhoneInfo verifiedActivatorPhoneInfo);
        void onFailed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCancelled;

    public ActivatorPhoneController(Context context) {
    }

    public void getLocalActivatorPhone(final PhoneNumCallback callback, boolean autoRetry) {
        mHandler.post(() -> {
            if (!mCancelled) callback.onNone();
        });
    }

    public void obtainAndVerifyPhoneNum(Activity activity, int slotId, final VerifyPhoneCallback callback) {
        mHandler.post(() -> {
            if (!mCancelled) callback.onFailed();
        });
    }

    public void startVerifyPhoneNum(int slotId) {
    }

    public void invalidateCathePhoneNum(int slotId) {
    }

    public void cancel() {
        mCancelled = true;
    }
}
