/*
 * Runs a login screen where the user signs in or registers with a phone number and an SMS ticket,
 * with WeChat and Weibo sign-in as alternatives. The login button is gated by the license checkbox
 * and reads the phone and code through base-class helpers. With activator info from the arguments
 * it logs in directly. Otherwise it first queries the phone's account state and branches to
 * registration, login or a recycled-phone confirmation. WeChat results arrive as an EventBus
 * SnsLoginEvent and Weibo results through AuthListener; both are handed to helpers that call this
 * fragment back. Showing the soft keyboard hides the bottom bar and scrolls the form to its end.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.data.SendPhoneTicketParams;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.passport.interfaces.SoftinputchangeListener;
import com.xiaomi.passport.ui.LicenseActivity;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.utils.AndroidBug5497Workaround;
import com.xiaomi.passport.utils.PhoneNumUtil;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.WeChatLoginHelper;
import com.xiaomi.passport.utils.WeiboLoginHelper;
import com.xiaomi.passport.v2.manager.ErrorInfo;
import com.xiaomi.passport.v2.utils.LoginUIController;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.SnsLoginEvent;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * Extends the shared phone-ticket base fragment, handles its own clicks, and serves as the
 * SnsLoginCallback for both the WeChat helper and the Weibo helper.
 */
public class PhoneTicketLoginFragment extends PhoneTicketBaseFragment implements View.OnClickListener, WeChatLoginHelper.SnsLoginCallback {

    /**
     * Used as the log tag and also returned by getPageName.
     */
    private static final String TAG = "PhoneTicketLoginFragment";

    CheckBox licenseView2;
    View mBottomView;
    /**
     * Mirrors the license checkbox and changes only inside its change listener. The login button,
     * the WeChat icon and the Weibo icon each refuse to act while this is false.
     */
    boolean isLicenseCheck;
    ScrollView mScrollContainer;
    LoadingView mLoadingView;
    ImageView mWechatLoginView;
    ImageView mWeiboLoginView;
    /**
     * Both helpers are null until an SNS login starts. They are kept in fields so onActivityResult
     * can continue the same flow after a bind page returns.
     */
    WeChatLoginHelper mWeChatLoginHelper;
    WeiboLoginHelper mWeiboLoginHelper;
    /**
     * Filled in by scrollToBottom just before scrollRunnable is posted.
     */
    View innerView;
    /**
     * Scrolls so the bottom of the content lines up with the bottom of the viewport. For example,
     * content 1200 high in an 800-high container scrolls to 400, while content 600 high gives
     * -200, which is clamped to 0. It is kept as a field so onDestroyView can cancel it.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollContainer != null && innerView != null) {
                int scrollY = innerView.getMeasuredHeight() - mScrollContainer.getHeight();
                scrollY = scrollY < 0 ? 0 : scrollY;
                mScrollContainer.scrollTo(0, scrollY);
            }
        }
    };

    /**
     * The bundle must be non-null, because onCreate calls getParcelable on the arguments without a
     * null check.
     */
    public static PhoneTicketLoginFragment newInstance(Bundle bundle) {
        PhoneTicketLoginFragment phoneTicketLoginFragment = new PhoneTicketLoginFragment();
        phoneTicketLoginFragment.setArguments(bundle);
        return phoneTicketLoginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Country phone data is loaded from the application context before any view reads phone
        // numbers.
        PhoneNumUtil.initializeCountryPhoneData(getActivity().getApplicationContext());
        statPhoneTicketEvent("visit_sms_login_page");
        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // May be null. startLogin and sendVerifyCode both take different paths depending on
        // whether it is present.
        mActivatorPhoneInfo = getArguments().getParcelable("activator_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mOnSetupGuide picks the layout. Views that only one layout has are null-checked below,
        // such as the skip button, the license box, the extra license text and the error tips.
        View view = inflater.inflate(mOnSetupGuide ? R.layout.passport_miui_provision_phone_ticket_login : R.layout.passport_phone_ticket_login, container, false);
        TextView btnSkipLogin = (TextView) view.findViewById(R.id.btn_skip_login);
        if (btnSkipLogin != null) {
            btnSkipLogin.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            btnSkipLogin.setOnClickListener(this);
        }
        mScrollContainer = (ScrollView) view.findViewById(R.id.scroll_container);
        mLoginPromptView = (TextView) view.findViewById(R.id.login_prompt);
        ImageView backButton = (ImageView) view.findViewById(R.id.shop_passport_lefticon);
        mErrorPhoneTips = (TextView) view.findViewById(R.id.error_phone_tips);
        mErrorOtherTips = (TextView) view.findViewById(R.id.error_other_tips);
        mBottomView =  view.findViewById(R.id.bottom_layout);
        backButton.setOnClickListener(this);
        mLoginRegBtn = (Button) view.findViewById(R.id.btn_login_or_register);
        mLoginRegBtn.setOnClickListener(this);
        // Starts disabled; the license listener decides later whether to enable it.
        mLoginRegBtn.setEnabled(false);
        TextView gotoPasswordLoginView = (TextView) view.findViewById(R.id.entry_to_password_login);
        gotoPasswordLoginView.setOnClickListener(this);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mWechatLoginView = (ImageView) view.findViewById(R.id.wechat_login);
        mWechatLoginView.setOnClickListener(this);
        mWeiboLoginView = (ImageView) view.findViewById(R.id.weibo_login);
        mWeiboLoginView.setOnClickListener(this);
        // Each SNS icon's visibility depends only on whether its app is installed.
        showSnsLogin();
        licenseView = (CheckBox) view.findViewById(R.id.license);
        if (licenseView != null) {
            UserLicenseUtils licenseUtils = new UserLicenseUtils();
            // When the phone field has text, the button stays enabled and only its background
            // shows the disabled look while the box is unchecked. A click then hits the
            // isLicenseCheck toast in onClick. An empty phone field disables the button. Without a
            // phone view, the enabled state simply follows the checkbox.
            licenseUtils.initRegisterCheckBox4(getActivity(), licenseView, null, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mInputPhoneView != null) {
                        if (!TextUtils.isEmpty(mInputPhoneView.getText().toString())) {
                            if (isChecked) {
                                mLoginRegBtn.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                            } else {
                                mLoginRegBtn.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                            }
                            mLoginRegBtn.setEnabled(true);
                        } else {
                            mLoginRegBtn.setEnabled(false);
                        }
                    } else {
                        mLoginRegBtn.setEnabled(isChecked);
                    }
                    isLicenseCheck = isChecked;
                }
            });
        }
        // Starts checked. isLicenseCheck still only changes through the listener above.
        licenseView.setChecked(true);
        extraLicenseView = (TextView) view.findViewById(R.id.extra_license);
        // The extra license line appears only with activator info. It is made visible only when
        // copyWriter is non-empty; otherwise it keeps its layout visibility.
        if (extraLicenseView != null && mActivatorPhoneInfo != null) {
            if (!TextUtils.isEmpty(mActivatorPhoneInfo.copyWriter)) {
                extraLicenseView.setVisibility(View.VISIBLE);
            }
            extraLicenseView.setText(mActivatorPhoneInfo.copyWriter);
            extraLicenseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the operator's own license page from the activator info.
                    Intent intent = LicenseActivity.newCustomLicenseInstance(getActivity(), mActivatorPhoneInfo.operatorLink);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keyboard show/hide events drive resetView.
        AndroidBug5497Workaround.assistActivity(getActivity(), new SoftinputchangeListener() {
            @Override
            public void isShowSoftinput(boolean bShow) {
                resetView(bShow);
            }
        });
        // Pads the bottom bar by the navigation bar height so the bar stays above it.
        if (systemBarTintManager.getConfig().hasNavigtionBar()) {
            mBottomView.setPadding(0, 0, 0, systemBarTintManager.getConfig().getNavigationBarHeight());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Login, WeChat and Weibo all check isLicenseCheck first and show the same permission
        // toast. Any id not matched here falls through to the base class.
        if (id == R.id.btn_login_or_register) {
            if (!isLicenseCheck) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            statAddAccountCountEvent("click_login_btn");
            statPhoneTicketEvent("click_login_btn");
            startLogin();
        } else if (id == R.id.entry_to_password_login) {
            statPhoneTicketEvent("click_go_password_login_btn");
            blockingSwitchToPasswordLoginFragment();
        } else if (id == R.id.entry_to_quick_register) {
            statPhoneTicketEvent("click_downLink_reg_btn");
            blockingSwitchToInputPhoneRegisterFragment();
        } else if (id == R.id.btn_skip_login) {
            blockingSkipLoginDialogForFindDevice();
        } else if (id == R.id.shop_passport_lefticon) {
            // The back icon behaves like the system back key.
            getActivity().onBackPressed();
        } else if (id == R.id.wechat_login) {
          if (!isLicenseCheck) {
            ToastUtil.show(getString(R.string.passport_get_permission));
            return;
          }
          // The icon is disabled to block repeat requests. It is re-enabled in onEventMainThread
          // or onResume. The state value comes back in the SnsLoginEvent and is passed to
          // loginBySns.
          if (ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
              mWechatLoginView.setEnabled(false);
              SendAuth.Req req = new SendAuth.Req();
              req.scope = "snsapi_userinfo";
              req.state = "WEIXIN";
              ShopApp.getInstanceWXAPI().sendReq(req);
          } else {
              ToastUtil.show("请先安装微信客户端");
          }
        } else if (id == R.id.weibo_login) {
            if (!isLicenseCheck) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            if (ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
                // The icon stays disabled until an AuthListener callback fires. The cast requires
                // the host activity to be a LoginActivity.
                mWeiboLoginView.setEnabled(false);
                ((LoginActivity) getActivity()).weiboSSO(new AuthListener());
            } else {
                ToastUtil.show("请先安装微博客户端");
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * This page does not use an image captcha, so there is nothing to download.
     */
    @Override
    protected void downLoadCaptchaIck() {
        //do nothing
    }

    @Override
    protected void onReceivedSmsCode(String smsCode) {
        startLogin();
    }

    @Override
    protected void sendPhoneVCode(String phone, String captchaId, String captchaValue) {
        sendVerifyCode(phone);
    }

    private void sendVerifyCode(String phone) {
        // The activator info is passed along with the phone and service id. mActivatorPhoneInfo
        // may be null here.
        SendPhoneTicketParams sendPhoneTicketParams = new SendPhoneTicketParams.Builder()
                .phoneHashActivatorToken(mActivatorPhoneInfo)
                .phone(phone)
                .serviceId(mServiceId)
                .build();
        // mSendVCodeNoticeView comes from the base class. onVCodeSentSuccess runs only after a
        // successful send.
        sendPhoneVerifyCode(sendPhoneTicketParams, mSendVCodeNoticeView, new Runnable() {
            @Override
            public void run() {
                onVCodeSentSuccess();
            }
        });
    }

    private void blockingSwitchToPasswordLoginFragment() {
        // The switch runs inside the base class's find-device check rather than immediately.
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                switchToPasswordLoginFragment();
            }
        });
    }

    /**
     * Returns silently when either the phone or the SMS code is empty.
     */
    private void startLogin() {
        String phone = getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        final String phoneTicket = getPhoneVCode();
        if (TextUtils.isEmpty(phoneTicket)) {
            return;
        }
        // Without activator info, the phone's account state must be queried before deciding
        // between login and registration. With it, the activator ticket logs in directly.
        if (mActivatorPhoneInfo == null) {
            blockingQueryPhoneUserInfo(phone, phoneTicket);
        } else {
            PhoneTicketLoginParams phoneTicketLoginParams = new PhoneTicketLoginParams.Builder()
                    .activatorPhoneTicket(mActivatorPhoneInfo, phoneTicket)
                    .build();
            loginByPhone(phoneTicketLoginParams);
        }
    }

    private void blockingQueryPhoneUserInfo(final String phone, final String phoneTicket) {
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                queryPhoneUserInfo(phone, phoneTicket);
            }
        });
    }

    private void queryPhoneUserInfo(final String phone, final String phoneTicket) {
        AccountLog.d(TAG, "start to query phone user info");
        final QueryPhoneInfoParams queryPhoneInfoParams = new QueryPhoneInfoParams.Builder()
                .phoneTicket(phone, phoneTicket)
                .build();
        // Each callback below either continues to registration, login or the recycled-phone page,
        // or shows an error.
        mLoginUIController.queryPhoneUserInfo(queryPhoneInfoParams, new PhoneLoginController.PhoneUserInfoCallback() {
            @Override
            public void onRecycledOrNotRegisteredPhone(RegisterUserInfo info) {
                statPhoneTicketEvent("not_registered_phone");
                AccountLog.d(TAG, "recycled phone or not registered phone, go to register");
                // Registration uses the ticketToken returned by the query, not the raw SMS code.
                PhoneTokenRegisterParams phoneTokenRegisterParams = new PhoneTokenRegisterParams.Builder()
                        .phoneTicketToken(phone, info.ticketToken)
                        .build();
                registerGivenNeedPwdConfigure(info.phone, phoneTokenRegisterParams);
            }

            @Override
            public void onNotRecycledRegisteredPhone(RegisterUserInfo info) {
                statPhoneTicketEvent("registered_not_recycled_phone");
                AccountLog.d(TAG, "registered but recycled phone, go to login");
                PhoneTicketLoginParams phoneTicketLoginParams = new PhoneTicketLoginParams.Builder()
                        .phoneTicketToken(phone, info.ticketToken)
                        .build();
                loginByPhone(phoneTicketLoginParams);
            }

            @Override
            public void onProbablyRecycleRegisteredPhone(RegisterUserInfo info) {
                statPhoneTicketEvent("registered_possibly_recycled_phone");
                // The choice between the old account and a new one is made on the confirmation
                // fragment.
                switchToProbablyRecycleConfirmFragment(info, null, phone);
            }

            @Override
            public void onPhoneNumInvalid() {
                AccountLog.i(TAG, "queryPhoneUserInfo: phone invalid");
                // Errors appear inline when the layout has a tips view and fall back to a dialog
                // otherwise. The same rule applies in the two callbacks below.
                if (mErrorPhoneTips != null) {
                    showDetailMsgText(mErrorPhoneTips, R.string.passport_login_failed, ErrorInfo.ERROR_INVALID_PHONE_NUM.errorMessageId);
                } else {
                    showDetailMsgDialog(R.string.passport_login_failed, ErrorInfo.ERROR_INVALID_PHONE_NUM.errorMessageId);
                }
            }

            @Override
            public void onTicketOrTokenInvalid() {
                AccountLog.i(TAG, "queryPhoneUserInfo: ticket invalid");
                if (mErrorOtherTips != null) {
                    showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed, ErrorInfo.ERROR_PHONE_TICKET.errorMessageId);
                } else {
                    showDetailMsgDialog(R.string.passport_login_failed, ErrorInfo.ERROR_PHONE_TICKET.errorMessageId);
                }
            }

            @Override
            public void onQueryFailed(PhoneLoginController.ErrorCode errorCode, String errorMsg) {
                AccountLog.i(TAG, "queryPhoneUserInfo:" + errorMsg);
                if (mErrorOtherTips != null) {
                    showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed, ErrorInfo.getMsgIdGivenErrorCode(errorCode));
                } else {
                    showDetailMsgDialog(R.string.passport_login_failed, ErrorInfo.getMsgIdGivenErrorCode(errorCode));
                }
            }
        }, false);
    }

    @Override
    protected void statProvisionClickSkipLoginBtn() {
        super.statProvisionClickSkipLoginBtn();
        statPhoneTicketEvent("provision_click_skip_login_btn");
    }

    @Override
    protected void statProvisionClickConfirmSkipLoginBtn() {
        super.statProvisionClickConfirmSkipLoginBtn();
        statPhoneTicketEvent("provision_click_confirm_skip_login_btn");
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    private void confirmIsYourAccount(final String phone, final RegisterUserInfo info) {
        confirmIsYourAccount(phone, info, R.string.passport_login_recycle_account_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                statPhoneTicketEvent("recycled_page_click_login_btn");
                PhoneTicketLoginParams phoneTicketLoginParams = new PhoneTicketLoginParams.Builder()
                        .phoneTicketToken(phone, info.ticketToken)
                        .build();
                loginByPhone(phoneTicketLoginParams);
            }
        }, R.string.passport_login_recycle_account_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                statPhoneTicketEvent("recycled_page_click_reg_btn");
                ActivatorPhoneRegisterV2Fragment activatorPhoneRegisterV2Fragment =
                        ActivatorPhoneRegisterV2Fragment.newInputPhoneInstance(phone, info, getArguments(), mOnLoginInterface);
                SysHelper.replaceToFragment(getActivity(), activatorPhoneRegisterV2Fragment, false);
            }
        });
    }

    /**
     * While the keyboard is shown, the bottom bar is hidden and the form is scrolled to its end.
     */
    protected void resetView(boolean show) {
        if (show) {
          mBottomView.setVisibility(View.GONE);
          scrollToBottom();
        } else {
          mBottomView.setVisibility(View.VISIBLE);
        }
      }

    public void scrollToBottom() {
        // The inner view is looked up on each call. The scroll amount is computed only when the
        // posted runnable runs, from the measured heights at that moment.
        innerView = mScrollContainer.findViewById(R.id.scroll_container_linear);
        AndroidUtil.runOnUIThread(scrollRunnable, 300);
    }

    /**
     * The net effect is that each icon is visible exactly when its own app is installed.
     */
    private void showSnsLogin() {
        if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()
                && !ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
            // 两个都没安装
            mWechatLoginView.setVisibility(View.GONE);
            mWeiboLoginView.setVisibility(View.GONE);
        } else {
            // 至少有一个安装
            mWechatLoginView.setVisibility(View.VISIBLE);
            mWeiboLoginView.setVisibility(View.VISIBLE);
            if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
                mWechatLoginView.setVisibility(View.GONE);
            }
            if (!ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
                mWeiboLoginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus. Any event re-enables the WeChat icon. Login
     * continues only when errCode is 0 and the code is non-empty.
     */
    public void onEventMainThread(SnsLoginEvent event) {
        if (mWechatLoginView != null) {
            mWechatLoginView.setEnabled(true);
        }
        if (event.errCode == 0) {
            if (!TextUtils.isEmpty(event.code)) {
                loginBySns(event.code, event.state);
            }
        }
    }

    protected void loginBySns(String code, String state) {
        // A new helper replaces any earlier one. It reports back through onBind or onResult and
        // uses mLoadingView for progress.
        mWeChatLoginHelper = new WeChatLoginHelper(getActivity(), this, mLoadingView);
        mWeChatLoginHelper.go2WechatLogin(code, state);
    }

    @Override
    public void onBind(SNSBindParameter parms, String url) {
        gotoSnsBind(parms, url);
    }

    @Override
    public void onResult(AccountInfo account) {
        if (account != null && getActivity() != null) {
            mLoginUIController.addOrUpdateAccountManager(account, new LoginUIController.OnLoginSuccessRunnable() {
                @Override
                public void run(AccountInfo info) {
                    onLoginSuccess(info, false);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    AccountLog.i(TAG, "loginByPhone: fail to add account manager");
                    ToastUtil.show(getString(ErrorInfo.getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode.ERROR_UNKNOWN)));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled by its own helper: this one by the WeChat helper, 10091 by
        // the Weibo helper. A result is used only if both passToken and userId are non-empty and
        // the helper exists. Any non-OK result stops the loading view.
        if (requestCode == 10090) {
            if (resultCode == Activity.RESULT_OK) {
                final String passToken = data.getStringExtra("passToken");
                final String userId = data.getStringExtra("userId");
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId) && mWeChatLoginHelper != null) {
                    mWeChatLoginHelper.getAccountInfoByPassToken(userId, passToken);
                }
            } else {
                 if (mLoadingView != null) {
                    mLoadingView.stopLoading();
                }
            }
        } else if (requestCode == 10091) {
            if (resultCode == Activity.RESULT_OK) {
                final String passToken = data.getStringExtra("passToken");
                final String userId = data.getStringExtra("userId");
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId) && mWeiboLoginHelper != null) {
                    mWeiboLoginHelper.getAccountInfoByPassToken(userId, passToken);
                }
            } else {
                if (mLoadingView != null){
                    mLoadingView.stopLoading();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending scroll so it cannot run against a destroyed view.
        AndroidUtil.clearRunnable(scrollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the WeChat icon when the user returns, covering cases where no SnsLoginEvent
        // arrives.
        if (mWechatLoginView != null) {
            mWechatLoginView.setEnabled(true);
        }
        // Paired with onPageEnd in onPause to track time on this page.
        StatService.onPageStart(getActivity(), null, PhoneTicketLoginFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), null, PhoneTicketLoginFragment.class.getName());
    }

    /**
     * Every outcome re-enables the Weibo icon. A valid session passes its token and expiry time to
     * a new WeiboLoginHelper. An invalid one logs the returned code and shows the unknown-error
     * toast.
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            if (mWeiboLoginView != null) {
                mWeiboLoginView.setEnabled(true);
            }
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                String code = accessToken.getToken();
                long expires = accessToken.getExpiresTime();
                // Stored in a field so a returning bind page can finish the login through
                // onActivityResult.
                mWeiboLoginHelper = new WeiboLoginHelper(getActivity(), PhoneTicketLoginFragment.this, mLoadingView);
                mWeiboLoginHelper.go2weiboLogin(code, expires);
            } else {
                String code = values.getString("code");
                AccountLog.i(TAG, "weibo auth: invalid session, code: " + code);
                ToastUtil.show(getString(ErrorInfo.getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode.ERROR_UNKNOWN)));
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mWeiboLoginView != null) {
                mWeiboLoginView.setEnabled(true);
            }
        }

        @Override
        public void onCancel() {
            if (mWeiboLoginView != null) {
                mWeiboLoginView.setEnabled(true);
            }
        }
    }
}
