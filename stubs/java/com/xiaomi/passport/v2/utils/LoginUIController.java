/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the login screens'
 * controller. Each request runs on the SDK's pool and answers on the main thread. A password
 * sign-in goes to the account server (the server stand-in's account host, XMPassport); a refused
 * password fails as bad authentication. Phone-number queries, SMS tickets and registration need
 * the account server's phone service, which does not answer here: they fail as network errors. */
package com.xiaomi.passport.v2.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.data.SendPhoneTicketParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

public class LoginUIController {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Future<?> mTask;
    private volatile boolean mCancelled;

    public LoginUIController() {
    }

    public LoginUIController(Context context) {
    }

    /** The outcome of the second step: the account, or a message (string resource) why not. */
    public interface Step2LoginCallback {
        void onStep2LoginSuccess(AccountInfo accountInfo);

        void onStep2LoginFail(int errCode);
    }

    /** The outcome of a password sign-in; a failure carries a message (string resource). */
    public interface PasswordLoginCallback {
        void onLoginSuccess(AccountInfo accountInfo);
        void onLoginByStep2(Step2LoginParams params);
        void onNeedCaptchaCode(String captchaUrlPath);
        void onNeedNotification(String url, String userId);
        void onLoginFailed(int errCode);
    }

    public interface QueryDualPhoneUserInfoCallback {
        void onSuccess(List<RegisterUserInfo> userInfoList);
        void onTokenExpired();
        void onFailed(int errCode);
    }

    public interface OnLoginSuccessRunnable {
        void run(AccountInfo accountInfo);
    }

    /**
     * Results are posted to the main thread and the cancelled flag is checked there, so a callback
     * still queued when cancel() runs is dropped.
     */
    private void post(Runnable r) {
        mHandler.post(() -> {
            if (!mCancelled) {
                r.run();
            }
        });
    }

    /**
     * Only the latest submitted task is kept, so cancel() interrupts just that one; an earlier
     * task may still finish, but its posted result is dropped by the cancelled check.
     */
    private void run(Runnable background) {
        mTask = XiaomiPassportExecutor.getSingleton().submit(background);
    }

    public void cancel() {
        mCancelled = true;
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * In this stub, step two sends no request and always reports the network-error message on the
     * main thread.
     */
    public void loginBySteps2(Step2LoginParams params, final Step2LoginCallback callback) {
        post(() -> callback.onStep2LoginFail(R.string.passport_error_network));
    }

    public void loginByPassword(final PasswordLoginParams params, final PasswordLoginCallback callback) {
        run(() -> {
            try {
                AccountInfo info = XMPassport.loginByPassword(params);
                post(() -> callback.onLoginSuccess(info));
            } catch (AuthenticationFailureException e) {
                post(() -> callback.onLoginFailed(R.string.passport_bad_authentication));
            } catch (IOException e) {
                post(() -> callback.onLoginFailed(R.string.passport_error_network));
            } catch (Exception e) {
                post(() -> callback.onLoginFailed(R.string.passport_error_unknown));
            }
        });
    }

    public void sendPhoneLoginTicket(SendPhoneTicketParams params, final PhoneLoginController.SendPhoneTicketCallback callback) {
        post(() -> callback.onSentFailed(PhoneLoginController.ErrorCode.ERROR_NETWORK, "account server not reachable"));
    }

    /**
     * The status picks the callback: NOT_REGISTERED goes to recycled-or-not-registered,
     * USED_POSSIBLY_RECYCLED goes to probably-recycled, and any other status goes to
     * not-recycled-registered.
     */
    public void queryPhoneUserInfo(final QueryPhoneInfoParams params, final PhoneLoginController.PhoneUserInfoCallback callback, boolean autoRetry) {
        run(() -> {
            try {
                RegisterUserInfo info = XMPassport.queryPhoneUserInfo(params);
                post(() -> {
                    if (info.status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                        callback.onRecycledOrNotRegisteredPhone(info);
                    } else if (info.status == RegisterUserInfo.RegisterStatus.STATUS_USED_POSSIBLY_RECYCLED) {
                        callback.onProbablyRecycleRegisteredPhone(info);
                    } else {
                        callback.onNotRecycledRegisteredPhone(info);
                    }
                });
            } catch (IOException e) {
                post(() -> callback.onQueryFailed(PhoneLoginController.ErrorCode.ERROR_NETWORK, e.getMessage()));
            } catch (Exception e) {
                post(() -> callback.onQueryFailed(PhoneLoginController.ErrorCode.ERROR_UNKNOWN, e.getMessage()));
            }
        });
    }

    public void queryDualPhoneUserInfo(QueryPhoneInfoParams params1, QueryPhoneInfoParams params2,
                                       final QueryDualPhoneUserInfoCallback callback, boolean autoRetry) {
        post(() -> callback.onFailed(R.string.passport_error_network));
    }

    public void loginByPhone(PhoneTicketLoginParams params, final PhoneLoginController.TicketLoginCallback callback) {
        post(() -> callback.onLoginFailed(PhoneLoginController.ErrorCode.ERROR_NETWORK, "account server not reachable"));
    }

    public void registerAndLoginByPhone(PhoneTokenRegisterParams params, final PhoneLoginController.PhoneRegisterCallback callback) {
        post(() -> callback.onRegisterFailed(PhoneLoginController.ErrorCode.ERROR_NETWORK, "account server not reachable"));
    }

    /** Keeps the signed-in account on the device; the host's account store takes it as it is. */
    public void addOrUpdateAccountManager(final AccountInfo accountInfo, final OnLoginSuccessRunnable onSuccess, Runnable onFail) {
        post(() -> onSuccess.run(accountInfo));
    }
}
