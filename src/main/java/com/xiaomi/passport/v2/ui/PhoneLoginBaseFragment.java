/*
 * Runs phone-number login, registration and SMS verification-code sending for the screens that
 * extend it, through the login UI controller, and turns each callback outcome into stats events
 * plus either an inline error text or a dialog. Errors go to the error TextViews when a subclass
 * has set them and to showDetailMsgDialog otherwise. For activator phone info, login either
 * auto-verifies the number through the activator controller and then logs in, or sends a code and
 * opens the code-input fragment. The navigation methods replace this fragment with another screen
 * and pass on this fragment's arguments and login interface. Both controllers exist only between
 * onCreate and onDestroy, and callbacks from the login UI controller check that the attached
 * activity is alive before touching the UI.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.data.SendPhoneTicketParams;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.PassportUserEnvironment;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.passport.ui.AccountRegSuccessFragment;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.CaptchaDialogController;
import com.xiaomi.passport.ui.InputRegisterPasswordFragment;
import com.xiaomi.passport.ui.SnsWebActivity;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.uicontroller.SimpleFutureTask;
import com.xiaomi.passport.utils.PassportStatHelper;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.SystemBarTintManager;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.v2.manager.ErrorInfo;
import com.xiaomi.passport.v2.utils.ActivatorPhoneController;
import com.xiaomi.passport.v2.utils.LoginUIController;
import com.xiaomi.passport.widget.AlertDialog;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Abstract base for the phone screens. mServiceId, mLocaleRegion, mOnLoginInterface, mOnSetupGuide
 * and mCallerPackageName are not declared here, so they come from BaseFragment. A subclass turns
 * on inline errors by assigning mErrorPhoneTips and mErrorOtherTips.
 */
public abstract class PhoneLoginBaseFragment extends BaseFragment {
    private static final String TAG = "PhoneLoginBaseFragment";

    private static final long COUNT_DOWN_GET_VERIFY_CODE_TIME = 60000;

    /**
     * Created in onCreate and set to null in onDestroy, so login, register and send calls are
     * valid only between those two callbacks.
     */
    protected LoginUIController mLoginUIController;
    protected ActivatorPhoneController mActivatorPhoneController;

    /**
     * Recreated on every sendPhoneVerifyCode call, so it always belongs to the most recent send.
     * Its callbacks either dismiss it or ask it to load a new captcha.
     */
    private CaptchaDialogController mCaptchaDialogController;

    /**
     * The base lock time for the resend button, in milliseconds. countDownGetVerifyCodeTime
     * doubles it before building each timer, so the first lock lasts 60000 ms, the second 120000
     * ms and the third 240000 ms for as long as this fragment instance lives.
     */
    private long millisCountDownGetVerifyCode = 30000;
    /**
     * Held so that onDestroy can cancel a running countdown. onFinish clears it only while the
     * fragment is still added.
     */
    private CountDownTimer mSendVCodeTimer;

    /**
     * Optional inline error views. Invalid-number errors go to mErrorPhoneTips and all other
     * errors to mErrorOtherTips. When the matching view is null, the same message is shown in a
     * dialog.
     */
    TextView mErrorPhoneTips;
    TextView mErrorOtherTips;

    SystemBarTintManager systemBarTintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity hostActivity = getActivity();
        // Both controllers are bound to the host activity. onDestroy cancels them and drops the
        // references.
        mLoginUIController = new LoginUIController(hostActivity);
        mActivatorPhoneController = new ActivatorPhoneController(hostActivity);
        systemBarTintManager = new SystemBarTintManager(getActivity());
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.passport_login_title;
    }

    @Override
    public void onDestroy() {
        // Pending controller work and the resend countdown are cancelled before super.onDestroy.
        // The fields are then set to null, and the null checks make a repeated teardown harmless.
        if (mLoginUIController != null) {
            mLoginUIController.cancel();
            mLoginUIController = null;
        }
        if (mActivatorPhoneController != null) {
            mActivatorPhoneController.cancel();
            mActivatorPhoneController = null;
        }
        if (mSendVCodeTimer != null) {
            mSendVCodeTimer.cancel();
            mSendVCodeTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Sends a phone-ticket login through the controller. A success calls BaseFragment's
     * onLoginSuccess with false. A notification requirement opens the notification page. An
     * invalid number, an invalid ticket or another failure shows a message either inline or in a
     * dialog.
     */
    protected void loginByPhone(PhoneTicketLoginParams phoneTicketLoginParam) {
        AccountLog.d(TAG, "start to login");
        // Read from the caller's params before they are rebuilt. It chooses between
        // activator-phone stats and phone-ticket stats in the success and notification callbacks.
        final boolean loginByActivatorPhone =  phoneTicketLoginParam.activatorPhoneInfo != null;
        // The builder adds this fragment's service id and the environment info array from the
        // application context on top of whatever the caller already set.
        phoneTicketLoginParam = PhoneTicketLoginParams
                .copyFrom(phoneTicketLoginParam)
                .serviceId(mServiceId)
                .hashedEnvFactors(PassportUserEnvironment.Holder.getInstance().getEnvInfoArray(XMPassportSettings.getApplicationContext()))
                .build();
        mLoginUIController.loginByPhone(phoneTicketLoginParam, new PhoneLoginController.TicketLoginCallback() {

            @Override
            public void onLoginSuccess(AccountInfo accountInfo) {
                // Stats are recorded before the alive check, so a success is counted even when the
                // activity is gone and the UI step is skipped.
                if (loginByActivatorPhone) {
                    statActivatorPhoneEvent("login_success", 0);
                } else {
                    statPhoneTicketEvent("login_success");
                }
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // Passes false as the second argument, whereas registration passes the account's
                // getHasPwd() value.
                PhoneLoginBaseFragment.this.onLoginSuccess(accountInfo, false);
            }

            @Override
            public void onNeedNotification(String address, String notificationUrl) {
                if (loginByActivatorPhone) {
                    statActivatorPhoneEvent("need_notification", 0);
                } else {
                    statPhoneTicketEvent("need_notification");
                }
                // The notification callback follows the same order: stats first, then the alive
                // check, then startNotificationActivityForResult with the address and URL from the
                // server.
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                startNotificationActivityForResult(notificationUrl, address, false);
            }

            @Override
            public void onPhoneNumInvalid() {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // An invalid number goes to the phone-field tip when it exists, otherwise to a
                // dialog titled with the login-failed string.
                if (mErrorPhoneTips != null) {
                    showDetailMsgText(mErrorPhoneTips, R.string.passport_login_failed, ErrorInfo.ERROR_INVALID_PHONE_NUM.errorMessageId);
                } else {
                    showDetailMsgDialog(R.string.passport_login_failed, ErrorInfo.ERROR_INVALID_PHONE_NUM.errorMessageId);
                }
            }

            @Override
            public void onTicketOrTokenInvalid() {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // With inline tips, a bad ticket shows the wrong-code message. For activator
                // logins it also calls the clearActivatorInfo hook and shows a toast. Without
                // tips, the dialog shows the identification-expired message instead.
                if (mErrorOtherTips != null) {
                    showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed, R.string.passport_wrong_vcode);
                    if (loginByActivatorPhone) {
                        clearActivatorInfo();
                        ToastUtil.show(getActivity(), R.string.passport_wrong_vcode);
                    }
                } else {
                    showDetailMsgDialog(R.string.passport_login_failed,
                            R.string.passport_identification_expired);
                }
            }

            @Override
            public void onLoginFailed(PhoneLoginController.ErrorCode error, String reason) {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // Only this general failure reports the stats event tagged login_type phone_login.
                // The invalid-number and invalid-ticket callbacks do not report it.
                HashMap<String, String > map = new HashMap<>();
                map.put("login_type", "phone_login");
                StatService.onEvent(ShopApp.instance, "android#bid=3090672", "", map);

                if (mErrorOtherTips != null) {
                    // ErrorInfo maps the controller's error code to a message resource id, and the
                    // same id is used inline or in the dialog.
                    showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed, ErrorInfo.getMsgIdGivenErrorCode(error));
                } else {
                    showDetailMsgDialog(R.string.passport_login_failed, ErrorInfo.getMsgIdGivenErrorCode(error));
                }
            }
        });
    }

    /**
     * Adds mLocaleRegion to the params and runs registerAndLoginByPhone. Each of the four outcomes
     * invalidates the cached activator phone before the alive check. Success logs the user in. The
     * limit, expiry and failure outcomes report a phone_register stats event and show an error.
     */
    protected void registerByPhone(final String phoneNumber,
            final PhoneTokenRegisterParams phoneTokenRegisterParams) {
        AccountLog.d(TAG, "start to register");

        // Whether the caller passed activator info decides which stats family the success callback
        // reports.
        final boolean registerByActivatorPhone =  phoneTokenRegisterParams.activatorPhoneInfo != null;
        PhoneTokenRegisterParams regionalRegisterParams = PhoneTokenRegisterParams
                .copyFrom(phoneTokenRegisterParams)
                .region(mLocaleRegion)
                .build();

        mLoginUIController.registerAndLoginByPhone(regionalRegisterParams, new PhoneLoginController.PhoneRegisterCallback() {
            @Override
            public void onRegisterSuccess(AccountInfo accountInfo) {
                if (registerByActivatorPhone) {
                    statActivatorPhoneEvent("login_success", 0);
                } else {
                    statPhoneTicketEvent("login_success");
                }
                // Runs before the alive check, so the cached number for the slot is invalidated
                // even when the UI can no longer be updated.
                clearCatheActivatorPhone(phoneTokenRegisterParams.activatorPhoneInfo);
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // The account's has-password flag goes to onLoginSuccess, unlike phone login,
                // which always passes false.
                onLoginSuccess(accountInfo, accountInfo.getHasPwd());
            }

            @Override
            public void onRegisterReachLimit() {
                clearCatheActivatorPhone(phoneTokenRegisterParams.activatorPhoneInfo);
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                HashMap<String, String > map = new HashMap<>();
                map.put("login_type", "phone_register");
                StatService.onEvent(ShopApp.instance, "android#bid=3090672", "", map);

                // The inline tip shows only the message. The dialog fallback uses the
                // register-restricted title rather than the login-failed title.
                if (mErrorOtherTips != null) {
                    showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed,
                            ErrorInfo.ERROR_PHONE_REG_RESTRICTED.errorMessageId);
                } else {
                    showDetailMsgDialog(R.string.passport_register_restricted_title,
                            ErrorInfo.ERROR_PHONE_REG_RESTRICTED.errorMessageId);
                }
            }

            @Override
            public void onTokenExpired() {
                clearCatheActivatorPhone(phoneTokenRegisterParams.activatorPhoneInfo);
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("login_type", "phone_register");
                StatService.onEvent(ShopApp.instance, "android#bid=3090672", "", map);

                if (mErrorOtherTips != null) {
                    showDetailMsgText(mErrorOtherTips, R.string.passport_reg_failed,
                            R.string.passport_identification_expired);
                } else {
                    showDetailMsgDialog(R.string.passport_reg_failed,
                            R.string.passport_identification_expired);
                }
            }

            @Override
            public void onRegisterFailed(PhoneLoginController.ErrorCode error, String reason) {
                clearCatheActivatorPhone(phoneTokenRegisterParams.activatorPhoneInfo);
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("login_type", "phone_register");
                StatService.onEvent(ShopApp.instance, "android#bid=3090672", "", map);

                if (mErrorOtherTips != null) {
                    showDetailMsgText(mErrorOtherTips, R.string.passport_reg_failed,
                            ErrorInfo.getMsgIdGivenErrorCode(error));
                } else {
                    showDetailMsgDialog(R.string.passport_reg_failed,
                            ErrorInfo.getMsgIdGivenErrorCode(error));
                }
            }
        });
    }

    /**
     * Replaces this fragment with the registration success screen for the given phone number,
     * without adding the transaction to the back stack.
     */
    private void switchToRegSuccessFragment(String unregisteredPhone, AccountInfo accountInfo) {
        AccountRegSuccessFragment fragment = AccountRegSuccessFragment.newPhoneInstance(
                unregisteredPhone, accountInfo, getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), fragment, false);
    }

    /**
     * Does nothing for null info, which covers plain phone registrations. Otherwise it runs
     * invalidateCathePhoneNum for the info's slot on the passport executor rather than on the
     * calling thread.
     */
    private void clearCatheActivatorPhone(final ActivatorPhoneInfo activatorPhoneInfo) {
        if (activatorPhoneInfo != null) {
            XiaomiPassportExecutor.getSingleton().execute(new Runnable() {
                @Override
                public void run() {
                    mActivatorPhoneController.invalidateCathePhoneNum(activatorPhoneInfo.slotId);
                }
            });
        }
    }

    /**
     * Convenience overload with no success action.
     */
    protected void sendPhoneVerifyCode(SendPhoneTicketParams sendPhoneTicketParams, final TextView sendVCodeView) {
        sendPhoneVerifyCode(sendPhoneTicketParams, sendVCodeView, null);
    }

    /**
     * Null params are ignored. A new captcha controller is built whose tryCaptcha resends with the
     * original params plus the entered captcha code and value, reusing the same view and success
     * action. The first send then goes out without a captcha.
     */
    protected void sendPhoneVerifyCode(final SendPhoneTicketParams sendPhoneTicketParams, final TextView sendVCodeView, final Runnable runnable) {
        if (sendPhoneTicketParams == null) {
            return;
        }
        mCaptchaDialogController = new CaptchaDialogController(getActivity(), new CaptchaDialogController.CaptchaInterface() {

            @Override
            public void tryCaptcha(String captchCode, String captchCodeValue) {
                SendPhoneTicketParams newSendPhoneTicketParams = SendPhoneTicketParams.copyFrom(sendPhoneTicketParams)
                        .captchaCode(captchCode, captchCodeValue).build();
                sendVerifyCode(newSendPhoneTicketParams, sendVCodeView, runnable);
            }

            @Override
            public void onCaptchaFinished() {
            }

            @Override
            public void onCaptchaRequired() {
            }
        });
        sendVerifyCode(sendPhoneTicketParams, sendVCodeView, runnable);
    }

    /**
     * Asks the controller to send the SMS ticket. Every failure path dismisses the captcha dialog
     * when one exists, while a captcha request keeps it open and loads a new image. Errors are
     * shown in the matching tip view or a dialog.
     */
    private void sendVerifyCode(SendPhoneTicketParams sendPhoneTicketParams, final TextView sendVCodeView, final Runnable onSuccessRunnable) {
        mLoginUIController.sendPhoneLoginTicket(sendPhoneTicketParams,
                new PhoneLoginController.SendPhoneTicketCallback() {
                    @Override
                    public void onSentSuccess() {
                        if (!checkAttachedActivityAlive()) {
                            AccountLog.d(TAG, "attached activity is not alive");
                            return;
                        }
                        // The countdown starts before the success action. For activator logins the
                        // view is null, so only the action runs and it replaces the fragment.
                        countDownGetVerifyCodeTime(sendVCodeView);
                        if (onSuccessRunnable != null) {
                            onSuccessRunnable.run();
                        }
                        // Closes a captcha dialog left over from an earlier retry once a send
                        // finally succeeds.
                        if (mCaptchaDialogController != null) {
                            mCaptchaDialogController.dismiss();
                        }
                    }

                    @Override
                    public void onNeedCaptchaCode(String captchaCodeUrl) {
                        if (!checkAttachedActivityAlive()) {
                            AccountLog.d(TAG, "attached activity is not alive");
                            return;
                        }
                        // No null check is needed, because this private method is reached only
                        // through sendPhoneVerifyCode, which always sets the controller first. The
                        // image URL is the account domain followed by the path the server
                        // returned.
                        mCaptchaDialogController.triggerNewCaptchaTask(XMPassport.URLs.ACCOUNT_DOMAIN + captchaCodeUrl);
                    }

                    @Override
                    public void onActivatorTokenExpired() {
                        if (!checkAttachedActivityAlive()) {
                            AccountLog.d(TAG, "attached activity is not alive");
                            return;
                        }
                        // An expired activator token only closes the captcha dialog, and no
                        // message is shown for it here.
                        if (mCaptchaDialogController != null) {
                            mCaptchaDialogController.dismiss();
                        }
                    }

                    @Override
                    public void onSMSReachLimit() {
                        if (!checkAttachedActivityAlive()) {
                            AccountLog.d(TAG, "attached activity is not alive");
                            return;
                        }
                        if (mCaptchaDialogController != null) {
                            mCaptchaDialogController.dismiss();
                        }
                        // Reaching the SMS limit is reported through the general tip view, with
                        // the send-code-failed title in the dialog fallback.
                        if (mErrorOtherTips != null) {
                            showDetailMsgText(mErrorOtherTips, R.string.passport_send_vcode_failed,
                                    ErrorInfo.ERROR_SEND_PHONE_VCODE_REACH_LIMIT.errorMessageId);
                        } else {
                            showDetailMsgDialog(R.string.passport_send_vcode_failed,
                                    ErrorInfo.ERROR_SEND_PHONE_VCODE_REACH_LIMIT.errorMessageId);
                        }
                    }

                    @Override
                    public void onPhoneNumInvalid() {
                        if (!checkAttachedActivityAlive()) {
                            AccountLog.d(TAG, "attached activity is not alive");
                            return;
                        }
                        if (mCaptchaDialogController != null) {
                            mCaptchaDialogController.dismiss();
                        }
                        // As with login, an invalid number prefers the phone-field tip over a
                        // dialog.
                        if (mErrorPhoneTips != null) {
                            showDetailMsgText(mErrorPhoneTips, R.string.passport_send_vcode_failed,
                                    ErrorInfo.ERROR_INVALID_PHONE_NUM.errorMessageId);
                        } else {
                            showDetailMsgDialog(R.string.passport_send_vcode_failed,
                                    ErrorInfo.ERROR_INVALID_PHONE_NUM.errorMessageId);
                        }
                    }

                    @Override
                    public void onSentFailed(PhoneLoginController.ErrorCode error, String reason) {
                        if (!checkAttachedActivityAlive()) {
                            AccountLog.d(TAG, "attached activity is not alive");
                            return;
                        }
                        if (mCaptchaDialogController != null) {
                            mCaptchaDialogController.dismiss();
                        }
                        if (mErrorOtherTips != null) {
                            showDetailMsgText(mErrorOtherTips, R.string.passport_send_vcode_failed,
                                    ErrorInfo.getMsgIdGivenErrorCode(error));
                        } else {
                            showDetailMsgDialog(R.string.passport_send_vcode_failed,
                                    ErrorInfo.getMsgIdGivenErrorCode(error));
                        }
                    }
                });
    }

    /**
     * Does nothing for a null view. Otherwise it disables the view and starts a timer that ticks
     * once per second, showing the getting-code label followed by the remaining whole seconds.
     * When the timer finishes, the view shows the re-get label and is enabled again.
     */
    protected void countDownGetVerifyCodeTime(final TextView sendVCodeView) {
        if (sendVCodeView == null) return;
        sendVCodeView.setEnabled(false);
        // the countdown doubles with every successful send
        millisCountDownGetVerifyCode = 2 * millisCountDownGetVerifyCode;
        // Example: on the first success the doubled value is 60000, and a tick with 45300 ms left
        // shows 45 because the division truncates to whole seconds.
        mSendVCodeTimer = new CountDownTimer(millisCountDownGetVerifyCode, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The isAdded guard is needed because getString requires an attached fragment, and
                // the timer keeps ticking after a detach unless it is cancelled.
                if (isAdded()) {
                    sendVCodeView.setText(getString(R.string.passport_getting_verify_code) + (millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (isAdded()) {
                    sendVCodeView.setText(getString(R.string.passport_re_get_verify_code));
                    sendVCodeView.setEnabled(true);
                    // Cleared only inside the isAdded branch, so a timer that finishes after a
                    // detach keeps its reference until onDestroy cancels it.
                    mSendVCodeTimer = null;
                }
            }
        };
        mSendVCodeTimer.start();
    }

    /**
     * Sets the default avatar immediately, so a null or empty address, or any failed download,
     * leaves the default in place. For a non-empty address, the image is fetched on the passport
     * executor and passed through the passport createPhoto helper. The view is replaced only when
     * a non-null bitmap comes back.
     */
    protected void downloadUserAvatarAndRefresh(final ImageView userAvatarView, final String userAvatarAddress, final Resources resources) {
        if (userAvatarView == null) return;
        // set default avatar
        setDefaultAvatar(userAvatarView);
        if (TextUtils.isEmpty(userAvatarAddress)) {
            return;
        }

        SimpleFutureTask<Bitmap> task = new SimpleFutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(userAvatarAddress)) {
                        InputStream avatarStream = SimpleRequest.getAsStream(userAvatarAddress, null, null).getStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(avatarStream);
                        } finally {
                            // Closed in finally so the stream is released even when decoding
                            // throws.
                            avatarStream.close();
                        }
                    }
                }
                catch (IOException e) {
                    // The three request errors are logged and return null, which keeps the default
                    // avatar. Any other exception reaches the callback wrapped in an
                    // ExecutionException.
                    AccountLog.e(TAG, "IO error when download avatar", e);
                    return null;
                }
                catch (AccessDeniedException e) {
                    AccountLog.e(TAG, "access denied when download avatar", e);
                    return null;
                }
                catch (AuthenticationFailureException e) {
                    AccountLog.e(TAG, "auth failed when download avatar", e);
                    return null;
                }
                if (bitmap == null) {
                    return null;
                }
                Bitmap photo = com.xiaomi.passport.utils.BitmapFactory.createPhoto(resources, bitmap);
                // The decoded download is recycled once createPhoto has built the displayed
                // bitmap, which frees its pixel memory.
                bitmap.recycle();
                return photo;
            }
        }, new SimpleFutureTask.Callback<Bitmap>() {
            @Override
            public void call(SimpleFutureTask<Bitmap> future) {
                try {
                    // get() returns the call result, which can be null; in that case the view is
                    // left unchanged.
                    Bitmap bitmap = future.get();
                    if (bitmap != null) {
                        userAvatarView.setImageBitmap(bitmap);
                    }
                }
                catch (InterruptedException e) {
                    AccountLog.w(TAG, "downloadUserAvatar", e);
                }
                catch (ExecutionException e) {
                    AccountLog.w(TAG, "downloadUserAvatar", e);
                }
            }
        });
        XiaomiPassportExecutor.getSingleton().submit(task);
    }

    /**
     * Decodes the bundled default drawable, passes it through createPhoto, recycles the decoded
     * source and shows the result. getResources requires the fragment to be attached.
     */
    private void setDefaultAvatar(ImageView userAvatarView) {
        Resources resources = getResources();
        Bitmap defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.passport_default_avatar);
        Bitmap photo =  com.xiaomi.passport.utils.BitmapFactory.createPhoto(resources, defaultAvatar);
        defaultAvatar.recycle();
        userAvatarView.setImageBitmap(photo);
    }

    /**
     * Records the click stat first, then hands the actual login to BaseFragment's
     * blockingForCheckFindDevice as a Runnable.
     */
    protected void blockingLoginByActivatorPhone(final ActivatorPhoneInfo activatorPhoneInfo) {
        statAddAccountCountEvent("click_login_btn");
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                loginByActivatorPhone(activatorPhoneInfo);
            }
        });
    }

    /**
     * Null info is logged and ignored. The external passport interface decides the path:
     * auto-verify and then log in, or send an SMS code.
     */
    private void loginByActivatorPhone(ActivatorPhoneInfo activatorPhoneInfo) {
        if (activatorPhoneInfo == null) {
            AccountLog.d(TAG, "no activator phone info");
            return;
        }
        if (autoVerifyActivatorPhone()) {
            autoVerifyAndThenLogin(activatorPhoneInfo);
        } else {
            activatorPhoneTicketLogin(activatorPhoneInfo);
        }
    }

    protected boolean autoVerifyActivatorPhone() {
        // Returns false when no external passport interface is registered.
        return PassportExternal.getPassportInterface() != null && PassportExternal.getPassportInterface().autoVerifyActivatorPhone();
    }

    private void activatorPhoneTicketLogin(ActivatorPhoneInfo activatorPhoneInfo) {
        if (activatorPhoneInfo == null)  {
            AccountLog.d(TAG, "no activator phone info");
            return;
        }
        final ActivatorPhoneInfo finalActivatorPhoneInfo = activatorPhoneInfo;
        // The code request is tied to the activator token and this fragment's service id, not to a
        // typed number.
        SendPhoneTicketParams sendPhoneTicketParams = new SendPhoneTicketParams.Builder()
                .phoneHashActivatorToken(finalActivatorPhoneInfo)
                .serviceId(mServiceId)
                .build();
        // No view is passed, so no countdown runs. On success the code-input fragment replaces
        // this one inside this fragment's own parent container, read from getView().getParent(),
        // so the view must still exist at that point.
        sendPhoneVerifyCode(sendPhoneTicketParams, null, new Runnable() {
            @Override
            public void run() {
                InputActivatorPhoneVCodeFragment inputActivatorPhoneVCodeFragment = InputActivatorPhoneVCodeFragment.newInstance(finalActivatorPhoneInfo, getArguments(), mOnLoginInterface);
                SysHelper.replaceToFragment(getActivity(), inputActivatorPhoneVCodeFragment, false, ((ViewGroup) getView().getParent()).getId());
            }
        });
    }

    /**
     * Reports the verify stat, then verifies the number for the info's slot. On success it builds
     * login params from the verified info and calls loginByPhone.
     */
    private void autoVerifyAndThenLogin(final ActivatorPhoneInfo activatorPhoneInfo) {
        int intentSlotId = activatorPhoneInfo.slotId;
        statActivatorPhoneEvent("verify_activator_phone", 0);
        mActivatorPhoneController.obtainAndVerifyPhoneNum(getActivity(), intentSlotId, new ActivatorPhoneController.VerifyPhoneCallback() {
            @Override
            public void onSuccess(ActivatorPhoneInfo verifiedActivatorPhoneInfo) {
                statActivatorPhoneEvent("success_to_verify_activator_phone", 0);
                PhoneTicketLoginParams phoneTicketLoginparams = new PhoneTicketLoginParams.Builder()
                        .verifiedActivatorPhone(verifiedActivatorPhoneInfo)
                        .build();
                loginByPhone(phoneTicketLoginparams);
            }

            @Override
            public void onFailed() {
                AccountLog.w(TAG, "failed to verify activate phone");
                // On failure a dialog offers password login on the positive button, or a retry of
                // this method with the same info on the negative button. Each retry reports the
                // verify stat again.
                AlertDialog confirmDlg = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.passport_error_verify_activator_phone_title)
                        .setMessage(R.string.passport_error_verify_activator_phone_message)
                        .setPositiveButton(R.string.passport_login_other_account, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                switchToPasswordLoginFragment();
                            }
                        }).setNegativeButton(R.string.passport_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                autoVerifyAndThenLogin(activatorPhoneInfo);
                            }
                        }).create();
                confirmDlg.show();
            }
        });
    }

    protected void blockingRegisterGivenNeedPwdConfigure(final ActivatorPhoneInfo activatorPhoneInfo) {
        // Register params are built from the activator token. The phone number used later is the
        // one carried in the activator info.
        final PhoneTokenRegisterParams phoneTokenRegisterParams = new PhoneTokenRegisterParams.Builder().phoneHashActivatorToken(activatorPhoneInfo).build();
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                registerGivenNeedPwdConfigure(activatorPhoneInfo.phone, phoneTokenRegisterParams);
            }
        });
    }

    protected void registerGivenNeedPwdConfigure(String phoneNumber, PhoneTokenRegisterParams phoneTokenRegisterParams) {
        // The NEED_PWD_WHEN_PHONE_REGISTER configuration defaults to false. When it is true the
        // user first sets a password in a new fragment, and when it is false registration starts
        // immediately.
        boolean needSettingPasswordForPhoneRegister = AppConfigure.getInstance().getDisplay(AppConfigure.ConfigureId.NEED_PWD_WHEN_PHONE_REGISTER, false);
        if (needSettingPasswordForPhoneRegister) {
            switchToInputRegPwdFragment(phoneNumber, phoneTokenRegisterParams);
        }
        else {
            registerByPhone(phoneNumber, phoneTokenRegisterParams);
        }
    }

    private void switchToInputRegPwdFragment(String phoneNumber, PhoneTokenRegisterParams phoneTokenRegisterParams) {
        AccountLog.d(TAG, "start to set password");
        // The params reach the password fragment unchanged, along with this fragment's arguments
        // and login interface, without a back-stack entry.
        InputRegisterPasswordFragment fragment = InputRegisterPasswordFragment.newInstance(phoneNumber, phoneTokenRegisterParams, getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), fragment, false);
    }

    protected void blockingSwitchToPhoneLoginFragment() {
        // The phone-ticket login screen opens only through the find-device check, and without a
        // back-stack entry.
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                switchToPhoneTicketLoginFragment(false);
            }
        });
    }

    /**
     * Does nothing here. It is called from the invalid-ticket callback for activator logins when
     * inline tips exist, and a subclass may override it.
     */
    protected void clearActivatorInfo() {

    }

    /**
     * The failed activator info is written into this fragment's own arguments bundle under
     * activator_info. That same bundle is then used to build the new login fragment.
     */
    protected void switchToPhoneTicketLoginFragment(boolean addToStack, ActivatorPhoneInfo lastFailedPhoneNumber) {
        Bundle bundle = getArguments();
        if (lastFailedPhoneNumber != null) {
            bundle.putParcelable("activator_info", lastFailedPhoneNumber);
        }
        PhoneTicketLoginFragment fragment = PhoneTicketLoginFragment.newInstance(bundle);
        fragment.setOnLoginInterface(mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), fragment, addToStack);
    }

    protected void switchToPhoneTicketLoginFragment(boolean addToStack) {
        switchToPhoneTicketLoginFragment(addToStack, null);
    }

    protected void blockingSwitchToInputPhoneRegisterFragment() {
        // Records the switch_to_reg stat before the find-device check runs.
        statAddAccountCountEvent("switch_to_reg");
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                switchToInputPhoneRegisterFragment();
            }
        });
    }

    private void switchToInputPhoneRegisterFragment() {
        // The register screen receives this fragment's arguments and login interface and replaces
        // it without a back-stack entry.
        PhoneTicketRegisterFragment registerFragment = PhoneTicketRegisterFragment.newInstance(getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), registerFragment, false);
    }

    /**
     * Unlike the register and code-input switches, this one passes true, so the user can return
     * with Back.
     */
    protected void switchToPasswordLoginFragment() {
        PasswordLoginFragment passwordLoginFragment = new PasswordLoginFragment();
        passwordLoginFragment.setArguments(getArguments());
        passwordLoginFragment.setOnLoginInterface(mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), passwordLoginFragment, true);
    }

    /**
     * Replaces this fragment with ProbablyRecyclePhoneV2Fragment for an entered phone number,
     * passing the server's user info and the activator info along.
     */
    protected void switchToProbablyRecycleConfirmFragment(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo activatorPhoneInfo, String phoneNumber) {
        ProbablyRecyclePhoneV2Fragment probablyRecyclePhoneV2Fragment = ProbablyRecyclePhoneV2Fragment.newInputPhoneInstance(phoneNumber, registerUserInfo, activatorPhoneInfo, getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), probablyRecyclePhoneV2Fragment, false);
    }

    /**
     * The three overloads fill in defaults for the shared stat helper: step and count state fall
     * back to 0 and the URI to null.
     */
    protected void statActivatorPhoneEvent(String event, int step) {
        PassportStatHelper.statActivatorPhoneCountEvent(event, step, 0, null, mOnSetupGuide, mCallerPackageName);
    }

    protected void statActivatorPhoneEvent(String event, int step, int countState) {
        PassportStatHelper.statActivatorPhoneCountEvent(event, step, countState, null, mOnSetupGuide, mCallerPackageName);
    }

    protected void statActivatorPhoneEvent(String event, String uri) {
        PassportStatHelper.statActivatorPhoneCountEvent(event, 0, 0, uri, mOnSetupGuide, mCallerPackageName);
    }

    /**
     * Phone-ticket stats carry only the event name, the setup-guide flag and the caller package.
     */
    protected void statPhoneTicketEvent(String event) {
        PassportStatHelper.statPhoneTicketCountEvent(event, mOnSetupGuide, mCallerPackageName);
    }

    /**
     * Returns early when there is no activity or it is finishing. Otherwise it makes the view
     * visible and places only the message text in it.
     */
    protected void showDetailMsgText(final TextView textView, int title, final int message) {
        if (getActivity() == null ||getActivity().isFinishing()) {
            AccountLog.i(getPageName(), "detail attached activity not alive");
            return;
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(message));
        }
    }

    protected void gotoSnsBind(SNSBindParameter snsBindParameter, String loginType) {
        // request codes: 10090 for wechat and unknown types, 10091 for weibo
        int resultCode = 10090;
        if (TextUtils.equals("wechat", loginType)) {
            resultCode = 10090;
        } else if (TextUtils.equals("weibo", loginType)) {
            resultCode = 10091;
        }
        // The bind result comes back through this fragment's onActivityResult with the request
        // code chosen above.
        Intent intent = new Intent(getActivity(), SnsWebActivity.class);
        intent.putExtra("snsBindParameter", snsBindParameter);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, resultCode);
    }

}
