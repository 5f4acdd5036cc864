/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the login screens'
 * controller, as far as the two-step login dialog calls it. No account server answers here, so
 * the second step fails as a network error would. */
package com.xiaomi.passport.v2.utils;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.R;

public class LoginUIController {

    /** The outcome of the second step: the account, or a message (string resource) why not. */
    public interface Step2LoginCallback {
        void onStep2LoginSuccess(AccountInfo accountInfo);

        void onStep2LoginFail(int errCode);
    }

    public void loginBySteps2(Step2LoginParams params, final Step2LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onStep2LoginFail(R.string.passport_error_network));
    }
}
