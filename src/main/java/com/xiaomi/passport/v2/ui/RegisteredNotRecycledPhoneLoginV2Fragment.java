/*
 * A login screen for a phone number that is already registered to an existing account. It shows
 * that account's name and avatar, collects a password and, when required, a captcha, and then
 * hands them to the base class's password login. The forgot-password path resets WebView cookies
 * and opens a web flow with request code 256. When that flow returns a complete result,
 * onActivityResult starts the registration action with reset-password extras. A soft-keyboard
 * listener, installed in onViewCreated, posts scrollRunnable with a delay when the keyboard opens,
 * and onDestroyView cancels it. The avatar shows a default image at once and is replaced later by
 * an executor task.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.R;
import com.xiaomi.passport.interfaces.SoftinputchangeListener;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.InputRegisterPasswordFragment;
import com.xiaomi.passport.ui.PasswordLoginBaseFragment;
import com.xiaomi.passport.uicontroller.SimpleFutureTask;
import com.xiaomi.passport.utils.AndroidBug5497Workaround;
import com.xiaomi.passport.utils.AuthenticatorUtil;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.shop2.util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class RegisteredNotRecycledPhoneLoginV2Fragment extends PasswordLoginBaseFragment {
    private static final String TAG = "RegisteredNotRecycledPhoneLoginV2Fragment";
    private String mUserId;
    private boolean mShowPassword = false;

    private String mUserName;
    private String mPhoneNum;
    private boolean mIsUpLinkReg;



    View innerView;
    ScrollView mScrollContainer;
    RegisterUserInfo mRegisterUserInfo;

    ActivatorPhoneInfo mActivatorPhoneInfo;

    /**
     * Scrolls so the bottom of innerView lines up with the bottom of the scroll container. For
     * example, an inner height of 1200 and a container height of 800 give a scroll to 400. A
     * shorter inner view gives a negative dy, which is clamped to 0. The null checks matter
     * because this runs after a delay, and innerView is only assigned in scrollToBottom.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollContainer == null || innerView == null) {
                return;
            }

            int dy = innerView.getMeasuredHeight() - mScrollContainer.getHeight();
            if (dy < 0) {
                dy = 0;
            }
            mScrollContainer.scrollTo(0, dy);
        }
    };

    /**
     * Copies opts first, so the four explicit keys below overwrite any same-named keys coming from
     * opts. The login interface is set on the instance, not stored in the arguments.
     */
    public static RegisteredNotRecycledPhoneLoginV2Fragment newInstance(String phoneNum, RegisterUserInfo registerUserInfo, ActivatorPhoneInfo activatorPhoneInfo,boolean isUpLinkReg, Bundle opts,
            BaseFragment.OnLoginInterface loginInterface) {
        Bundle args = new Bundle();
        if (opts != null) {
            args.putAll(opts);
        }

        args.putString("extra_phone", phoneNum);
        args.putBoolean("extra_is_uplink_reg", isUpLinkReg);
        args.putParcelable("activator_phone_info", activatorPhoneInfo);
        args.putParcelable("register_user_info", registerUserInfo);
        RegisteredNotRecycledPhoneLoginV2Fragment fragment = new RegisteredNotRecycledPhoneLoginV2Fragment();
        fragment.setArguments(args);
        fragment.setOnLoginInterface(loginInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mUserId is the masked user id from the register info. It is used as the display-name
        // fallback and as the user passed into login().
        Bundle arguments = getArguments();
        if (arguments != null) {
            mActivatorPhoneInfo = arguments.getParcelable("activator_phone_info");
            mRegisterUserInfo = arguments.getParcelable("register_user_info");
            mUserId = mRegisterUserInfo.maskedUserId;
            mUserName = mRegisterUserInfo.userName;
            mPhoneNum = arguments.getString("extra_phone");
            mIsUpLinkReg = arguments.getBoolean("extra_is_uplink_reg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup-guide flag selects between two layouts. The code below expects both layouts to
        // contain the same view ids, except the forgot-password and tip views, which are
        // null-checked.
        int layout = mOnSetupGuide ? R.layout.passport_miui_provision_registered_not_recycle_phone_login : R.layout.shop_passport_registered_not_recycle_phone_login;
        View content = inflater.inflate(layout, container, false);
        mLoginButton = (Button) content.findViewById(R.id.btn_login_account);
        mLoginButton.setOnClickListener(this);
        mForgotPasswordView = (TextView) content.findViewById(R.id.forgot_pwd);
        if (mForgotPasswordView != null) {
            mForgotPasswordView.setOnClickListener(this);
        }

        mScrollContainer = (ScrollView) content.findViewById(R.id.scroll_container3);

        mAccountPwdView = (EditText) content.findViewById(R.id.et_account_password);
        ImageView back = (ImageView) content.findViewById(R.id.shop_passport_lefticon);
        back.setOnClickListener(this);
        back.setImageResource(R.drawable.icon_back);
        mErrorPasswordTips = (TextView) content.findViewById(R.id.error_password_tips);
        mErrorOtherTips = (TextView) content.findViewById(R.id.error_other_tips);
        mCaptchaCodeView = (EditText) content.findViewById(R.id.et_captcha_code);
        mCaptchaIckView = (ImageView) content.findViewById(R.id.et_captcha_image);
        mCaptchaIckView.setOnClickListener(this);
        mCaptchaLayoutView = content.findViewById(R.id.et_captcha_area);


        ((TextView) content.findViewById(R.id.user_name)).setText(!TextUtils.isEmpty(mUserName) ? mUserName : mUserId);

        // downloadUserAvatarAndRefresh first puts the default avatar in place and starts the async
        // download. The next line then sets SysHelper's avatar for the masked user id. If the
        // download produces a bitmap, its callback replaces whatever image is showing at that
        // point.
        ImageView userIconView = (ImageView) content.findViewById(R.id.user_icon);
        downloadUserAvatarAndRefresh(userIconView, mRegisterUserInfo.avatarAddress, getResources());
        userIconView.setImageBitmap(SysHelper.getAvatarBitmap(getActivity(), mUserId));

        return content;
    }

    @Override
    protected void checkLoginParamsAndStartLogin() {
        String password = mAccountPwdView.getText().toString();

        String captcha = null;
        if (mCaptchaCodeView.getVisibility() == View.VISIBLE) {
            captcha = mCaptchaCodeView.getText().toString();
        }

        if (TextUtils.isEmpty(password)) {
            if (mErrorPasswordTips != null) {
                mErrorPasswordTips.setVisibility(View.VISIBLE);
                mErrorPasswordTips.setText(getString(R.string.passport_error_empty_pwd));
            } else {
                mAccountPwdView.setError(getString(R.string.passport_error_empty_pwd));
            }

        } else if (mCaptchaLayoutView.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(captcha)) {
            if (mErrorOtherTips != null) {
                mErrorOtherTips.setVisibility(View.VISIBLE);
                mErrorOtherTips.setText(getString(R.string.passport_error_empty_captcha_code));
            } else {
                mCaptchaCodeView.setError(getString(R.string.passport_error_empty_captcha_code));
            }

        } else {
            // login() ignores its user argument and picks the login id itself.
            login(mUserId, password, captcha, mIck, mServiceId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the forgot-password view is handled here: it records a stat event and then starts
        // the reset flow. Every other click, including login, back and captcha, goes to the base
        // class.
        if (v == mForgotPasswordView) {
            statPhoneRegisterCountEvent("click_forgot_password_btn", mIsUpLinkReg);
            onForgotPassword();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void statClickLoginBtnCount() {
        super.statClickLoginBtnCount();
        statPasswordLoginCountEvent("login_by_registered_not_recycled_phone");
        statAddAccountCountEvent("login_by_registered_not_recycled_phone");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code that onForgotPassword starts the web flow with. All four result
        // fields must be non-empty, otherwise the result is dropped silently. The follow-up intent
        // is limited to this app's package and uses request code 16.
        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                NotificationAuthResult result = data.getParcelableExtra("notification_auth_end");
                if (result == null) {
                    return;
                }

                String userId = result.userId;
                String serviceToken = result.serviceToken;
                String securityPh = result.pSecurity_ph;
                String securitySlh = result.pSecurity_slh;

                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serviceToken) || TextUtils.isEmpty(securityPh) || TextUtils.isEmpty(securitySlh))
                    return;

                Bundle extras = InputRegisterPasswordFragment.getResetPasswordExtras(userId, mTicketToken, serviceToken, securityPh, securitySlh, getArguments());

                Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
                intent.putExtras(extras);
                intent.setPackage(getActivity().getPackageName());
                startActivityForResult(intent, 16);

            }
        }
    }

    @Override
    protected void statPasswordLoginSuccessCount() {
        super.statPasswordLoginSuccessCount();
        statPasswordLoginCountEvent("login_success_by_registered_not_recycled_phone");
    }

    /**
     * Clears every WebView cookie, then seeds userId and ticketToken cookies for the account base
     * URL before the web flow loads. CookieSyncManager.createInstance must run before
     * getInstance().sync() is called. The phone number is passed as the page's user query
     * parameter.
     */
    private void onForgotPassword() {

        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        cookieManager.setCookie(XMPassport.URLs.URL_ACCOUNT_BASE, getCookie("userId", mUserId));
        cookieManager.setCookie(XMPassport.URLs.URL_ACCOUNT_BASE, getCookie("ticketToken", mTicketToken));
        CookieSyncManager.getInstance().sync();

        Intent intent = AuthenticatorUtil.getNotificationIntent(getActivity(), "https://account.xiaomi.com/pass/auth/resetPassword?user=" + mPhoneNum,
                mServiceId, false, null, mOnSetupGuide);
        startActivityForResult(intent, 256);
    }

    /**
     * Builds a cookie string in the form name=value, followed by the fixed domain attribute and
     * path=/. For example, name "userId" with value "42" starts "userId=42; domain = ". The method
     * returns null if either argument is null.
     */
    private String getCookie(String name, String value) {
        if (name == null || value == null)
            return null;

        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("=");
        sb.append(value);
        sb.append("; domain = ");
        sb.append("account.xiaomi.com");
        sb.append("; path=/");

        return sb.toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener fires when the soft keyboard shows or hides. resetView acts only when it
        // opens.
        AndroidBug5497Workaround.assistActivity(getActivity(), new SoftinputchangeListener() {
            @Override
            public void isShowSoftinput(boolean flag) {
                resetView(flag);
            }
        });
    }

    protected void resetView(boolean isOpen) {
        if (isOpen) {
            scrollToBottom();
        }
    }

    /**
     * innerView is looked up again on each call because scrollRunnable reads it from the field.
     * The scroll runs on the UI thread 300 ms later, and onDestroyView removes it if it is still
     * pending.
     */
    public void scrollToBottom() {
        innerView = mScrollContainer.findViewById(R.id.scroll_container3_linear);

        AndroidUtil.runOnUIThread(scrollRunnable, 300);
    }

    @Override
    protected void applyCaptchaUrl(String ick) {
        super.applyCaptchaUrl(ick);
        if (TextUtils.isEmpty(ick)) {
            mErrorOtherTips.setVisibility(View.GONE);
        } else {
            mErrorOtherTips.setVisibility(View.VISIBLE);
        }
    }

    public void login(String user, String password, String captchaCode, String ick, String serviceId) {
        // The activator branch is taken only when activator phone info exists and no phone number
        // was passed. It logs in with an empty user plus that info. Otherwise the phone number
        // itself is the login id.
        boolean isMobile = mActivatorPhoneInfo != null && TextUtils.isEmpty(mPhoneNum);
        if (isMobile) {
            loginByPassword("", password, captchaCode, ick, serviceId, mActivatorPhoneInfo);
        } else {
            loginByPassword(mPhoneNum, password, captchaCode, ick, serviceId);
        }
    }

    /**
     * The default avatar is set before any early return, so the view always has an image. An empty
     * address ends the method there, and a non-empty one submits a download task to the shared
     * executor.
     */
    protected void downloadUserAvatarAndRefresh(final ImageView imageView, final String avatarAddr, final Resources res) {
        if (imageView == null)
            return;

        setDefaultAvatar(imageView);


        if (TextUtils.isEmpty(avatarAddr)) {
            return;
        }

        SimpleFutureTask<Bitmap> future = new SimpleFutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {

                Bitmap avatar = null;
                try {
                    if (!TextUtils.isEmpty(avatarAddr)) {
                        // The stream is closed in finally even if decoding throws. A null decode
                        // result returns null, so the callback keeps the current image. Exceptions
                        // other than the three caught below fail the task and are logged in the
                        // callback as an ExecutionException.
                        InputStream in = SimpleRequest.getAsStream(avatarAddr, (Map<String, String>) null, null).getStream();
                        try {
                            avatar = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                    if (avatar == null) {
                        return null;
                    }
                } catch (IOException e) {
                    AccountLog.e(TAG, "IO error when download avatar", e);
                    return null;
                } catch (AccessDeniedException e) {
                    AccountLog.e(TAG, "access denied when download avatar", e);
                    return null;
                } catch (AuthenticationFailureException e) {
                    AccountLog.e(TAG, "auth failed when download avatar", e);
                    return null;
                }

                // The downloaded bitmap goes through the helper's createPhoto. The decoded source
                // is then recycled because only the returned bitmap is used.
                Bitmap ret = com.xiaomi.passport.utils.BitmapFactory.createPhoto(res, avatar);
                avatar.recycle();

                return ret;
            }

        }, new SimpleFutureTask.Callback<Bitmap>() {

            @Override
            public void call(SimpleFutureTask<Bitmap> task) {
                try {
                    Bitmap result = task.get();
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    }
                } catch (InterruptedException e) {
                    AccountLog.w(TAG, "downloadUserAvatar", e);
                } catch (ExecutionException e) {
                    AccountLog.w(TAG, "downloadUserAvatar", e);
                }
            }

        });

        XiaomiPassportExecutor.getSingleton().submit(future);
    }

    /**
     * Decodes the bundled default avatar, passes it through createPhoto the same way downloaded
     * avatars are, and recycles the intermediate bitmap.
     */
    private void setDefaultAvatar(ImageView imageView) {
        Resources res = getResources();
        Bitmap tmp = BitmapFactory.decodeResource(res, R.drawable.passport_default_avatar);
        Bitmap avatar = com.xiaomi.passport.utils.BitmapFactory.createPhoto(res, tmp);

        tmp.recycle();
        imageView.setImageBitmap(avatar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending scroll, so scrollRunnable does not run against a destroyed view
        // hierarchy.
        AndroidUtil.clearRunnable(scrollRunnable);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
