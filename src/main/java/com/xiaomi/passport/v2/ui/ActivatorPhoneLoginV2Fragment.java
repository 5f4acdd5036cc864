/*
 * Shows a read-only phone number taken from the register info and lets the user continue only
 * after the license box is checked. From here the user either goes on to another fragment or signs
 * in through WeChat or Weibo. The two parcelables come in through newInstance arguments, are held
 * in fields from onCreate on, and are written back in onSaveInstanceState. WeChat results arrive
 * as a SnsLoginEvent on the EventBus, and Weibo results arrive through AuthListener. Each is
 * handed to a helper that calls back onBind or onResult. onActivityResult ends a bind flow by
 * asking the helper that matches the request code for account info.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.LicenseActivity;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.utils.WeChatLoginHelper;
import com.xiaomi.passport.utils.WeiboLoginHelper;
import com.xiaomi.passport.v2.manager.ErrorInfo;
import com.xiaomi.passport.v2.utils.LoginUIController;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.SnsLoginEvent;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.LoadingView;

import de.greenrobot.event.EventBus;

public class ActivatorPhoneLoginV2Fragment extends PhoneLoginBaseFragment implements
         View.OnClickListener, WeChatLoginHelper.SnsLoginCallback {
    private static final String TAG = "ActivatorPhoneLoginV2Fragment";

    private static final String KEY_REGISTER_USER_INFO = "register_user_info";
    private static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";

    /**
     * Set in onCreate from the arguments or the saved state, and passed on unchanged when the
     * login button moves to the confirm fragment.
     */
    private RegisterUserInfo mRegisterUserInfo;
    private ActivatorPhoneInfo mActivatorPhoneInfo;

    EditText userPhoneView;

    /**
     * Starts false and changes only through the license checkbox listener. The login, WeChat and
     * Weibo clicks in onClick all refuse to continue while it is false.
     */
    boolean isLicenseCheck;

    View mBottomView;

    private ImageView mClearInputView;

    LoadingView mLoadingView;
    WeChatLoginHelper mWeChatLoginHelper;
    WeiboLoginHelper mWeiboLoginHelper;
    ImageView mWechatLoginView;
    ImageView mWeiboLoginView;

    /**
     * Shows the clear icon while the phone field has text and hides it when the field becomes
     * empty. The null checks cover a text change that comes before mClearInputView is assigned.
     */
    TextWatcher mClearTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (TextUtils.isEmpty(str)) {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.GONE);
                }
            } else {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * The extras are copied first, so the two parcelables written after them replace any
     * same-named entries. Only registerUserInfo, activatorPhoneInfo, extras and onLoginInterface
     * are used here.
     */
    public static final ActivatorPhoneLoginV2Fragment newInstance(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo
            activatorPhoneInfo, RegisterUserInfo sendRegisterUserInfo, ActivatorPhoneInfo sendActivatorPhoneInfo,
                                                                  Bundle extras, BaseFragment.OnLoginInterface onLoginInterface) {
        ActivatorPhoneLoginV2Fragment fragment = new ActivatorPhoneLoginV2Fragment();
        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        args.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo);
        args.putParcelable(KEY_ACTIVATOR_PHONE_INFO, activatorPhoneInfo);
        fragment.setArguments(args);
        fragment.setOnLoginInterface(onLoginInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved state wins, because it holds what onSaveInstanceState wrote. On
        // first creation the newInstance arguments are used.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        mRegisterUserInfo = args.getParcelable(KEY_REGISTER_USER_INFO);
        mActivatorPhoneInfo = args.getParcelable(KEY_ACTIVATOR_PHONE_INFO);

        // The two parcelables are read into fields and then removed, so from here on only the
        // fields hold them and the arguments bundle no longer carries them. On recreation they
        // are read back from the saved instance state.
        args.remove(KEY_REGISTER_USER_INFO);
        args.remove(KEY_ACTIVATOR_PHONE_INFO);

        // The check keeps the fragment from registering twice, which EventBus rejects with an
        // exception. Registering in onCreate pairs with unregistering in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_REGISTER_USER_INFO, mRegisterUserInfo);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO, mActivatorPhoneInfo);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // The setup-guide flag from the base class picks a different layout. Every view looked up
        // below is expected to exist in either layout.
        int layoutResId = R.layout.passport_activator_phone_login;
        if (mOnSetupGuide) {
            layoutResId = R.layout.passport_miui_provision_activator_phone_login;
        }
        View view = inflater.inflate(layoutResId, container, false);

        // The verification-code row in the layout is not used on this screen.
        view.findViewById(R.id.passport_vcode).setVisibility(View.GONE);

        ImageView cancel = (ImageView) view.findViewById(R.id.shop_passport_lefticon);
        cancel.setOnClickListener(this);

        mBottomView = view.findViewById(R.id.bottom_layout);

        mClearInputView = (ImageView) view.findViewById(R.id.clear_input_imv);
        // The icon starts visible. The text watcher then sets its visibility again when
        // initUserInfo fills the field.
        mClearInputView.setVisibility(View.VISIBLE);
        mClearInputView.setOnClickListener(this);

        TextView inputPswText = (TextView) view.findViewById(R.id.entry_to_password_login);
        inputPswText.setOnClickListener(this);
        final Button loginBtn = (Button) view.findViewById(R.id.btn_login_account);
        loginBtn.setOnClickListener(this);
        // Only the background shows the disabled state; the button still gets clicks. onClick
        // decides by checking isLicenseCheck, and the license listener swaps the background to
        // match.
        loginBtn.setBackgroundResource(R.drawable.passport_selector_btn_disable);

        // Fills and locks the phone field. If mRegisterUserInfo is null, userPhoneView stays
        // unset.
        initUserInfo(view, mRegisterUserInfo, null);

        CheckBox licenseView = (CheckBox) view.findViewById(R.id.license);
        if (licenseView != null) {
            UserLicenseUtils licenseUtils = new UserLicenseUtils();
            licenseUtils.initRegisterCheckBox4(getActivity(), licenseView, null,
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                loginBtn.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                            } else {
                                loginBtn.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                            }
                            ActivatorPhoneLoginV2Fragment.this.isLicenseCheck = isChecked;
                        }
                    });
        }
        // The license box is forced checked and then locked, so the user cannot change it here.
        licenseView.setEnabled(false);
        licenseView.setChecked(true);

        TextView extraLicenseView = (TextView) view.findViewById(R.id.extra_license);
        // The extra license text becomes visible only when copyWriter is non-empty. Tapping it
        // opens LicenseActivity on operatorLink.
        if (extraLicenseView != null && mActivatorPhoneInfo != null) {
            if (!TextUtils.isEmpty(mActivatorPhoneInfo.copyWriter)) {
                extraLicenseView.setVisibility(View.VISIBLE);
            }
            extraLicenseView.setText(mActivatorPhoneInfo.copyWriter);
            extraLicenseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LicenseActivity.newCustomLicenseInstance(getActivity(),
                            mActivatorPhoneInfo.operatorLink);
                    startActivity(intent);
                }
            });
        }

        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mWechatLoginView = (ImageView) view.findViewById(R.id.wechat_login);
        mWechatLoginView.setOnClickListener(this);
        mWeiboLoginView = (ImageView) view.findViewById(R.id.weibo_login);
        mWeiboLoginView.setOnClickListener(this);
        showSnsLogin();

        TextView skipLogin = (TextView) view.findViewById(R.id.btn_skip_login);
        if (skipLogin != null) {
            // The skip button appears only during the setup guide.
            skipLogin.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            skipLogin.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the bottom layout by the navigation bar height when the device has one, so its
        // content sits above the bar.
        if (systemBarTintManager.getConfig().hasNavigtionBar()) {
            mBottomView.setPadding(0, 0, 0,
                    systemBarTintManager.getConfig().getNavigationBarHeight());
        }
    }

    /**
     * Returns early when either argument is null. The field is disabled, so the number can only be
     * changed by leaving this screen. setText fires mClearTextWatcher.
     */
    private void initUserInfo(View view, RegisterUserInfo info, String sign) {
        if (view == null || info == null) {
            return;
        }
        userPhoneView = (EditText) view.findViewById(R.id.input_phone_num);
        userPhoneView.addTextChangedListener(mClearTextWatcher);

        userPhoneView.setEnabled(false);
        String phone = info.phone;
        userPhoneView.setText(phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login goes to the probably-recycle confirm fragment with both parcelables and an empty
        // third argument.
        if (id == R.id.btn_login_account) {
            if (!isLicenseCheck) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            switchToProbablyRecycleConfirmFragment(mRegisterUserInfo, mActivatorPhoneInfo, "");
        } else if (id == R.id.entry_to_password_login) {
            switchToPhoneTicketLoginFragment(true);
        } else if (id == R.id.clear_input_imv) {
            if (userPhoneView != null) {
                userPhoneView.setText("");
            }
            switchToPhoneTicketLoginFragment(true);
        } else if (id == R.id.wechat_login) {
            if (!isLicenseCheck) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            // The WeChat button stays disabled until onEventMainThread or onResume enables it
            // again, which blocks repeated auth requests.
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
                mWeiboLoginView.setEnabled(false);
                // Assumes the host activity is a LoginActivity. The AuthListener created here gets
                // the Weibo single sign-on result.
                LoginActivity loginActivity = (LoginActivity) getActivity();
                loginActivity.weiboSSO(new AuthListener());
            } else {
                ToastUtil.show("请先安装微博客户端");
            }
        }
    }

    @Override
    protected void statProvisionClickSkipLoginBtn() {
        super.statProvisionClickSkipLoginBtn();

        // Adds an activator-phone stat event with value 0 on top of the base class's skip-button
        // stat.
        statActivatorPhoneEvent("provision_click_skip_login_btn", 0);
    }

    @Override
    protected void statProvisionClickConfirmSkipLoginBtn() {
        super.statProvisionClickConfirmSkipLoginBtn();

        statActivatorPhoneEvent("provision_click_confirm_skip_login_btn",
                0);
    }

    /**
     * Each social icon is visible only when its app is installed. The outer branch hides both when
     * neither app is present.
     */
    private void showSnsLogin() {
        if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()
                && !ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
            mWechatLoginView.setVisibility(View.GONE);
            mWeiboLoginView.setVisibility(View.GONE);
        } else {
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
     * EventBus calls this on the main thread because of its name. The WeChat button is enabled
     * again for every event, whatever the outcome. Login goes on only when errCode is 0 and the
     * code is non-empty.
     */
    public void onEventMainThread(SnsLoginEvent event) {
        if (mWechatLoginView != null) {
            mWechatLoginView.setEnabled(true);
        }
        if (event.errCode == 0 && !TextUtils.isEmpty(event.code)) {
            loginBySns(event.code, event.state);
        }
    }

    /**
     * A new helper is made for each attempt and kept in the field, because onActivityResult needs
     * the same instance to finish a bind. The helper reports back to this fragment through onBind
     * or onResult.
     */
    protected void loginBySns(String code, String state) {
        mWeChatLoginHelper = new WeChatLoginHelper(getActivity(), this, mLoadingView);
        //code,state指微信返回的 parameters
        mWeChatLoginHelper.go2WechatLogin(code, state);
    }

    //绑定Sns
    @Override
    public void onBind(SNSBindParameter parameter, String state) {
        gotoSnsBind(parameter, state);
    }

    @Override
    public void onResult(AccountInfo accountInfo) {
        if (accountInfo == null || getActivity() == null) {
            return;
        }
        // Add or update account, then finish login.
        mLoginUIController.addOrUpdateAccountManager(accountInfo,
                new LoginUIController.OnLoginSuccessRunnable() {
                    @Override
                    public void run(AccountInfo accountInfo) {
                        onLoginSuccess(accountInfo, false);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        AccountLog.i(TAG, "loginByPhone: fail to add account manager");
                        ToastUtil.show(getString(ErrorInfo.getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode.ERROR_UNKNOWN)));
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10090 is handled with the WeChat helper and 10091 with the Weibo helper. A RESULT_OK
        // that carries both a non-empty passToken and userId asks that helper for account info.
        // Any other result code stops the loading view.
        if (requestCode == 10090) {
            if (resultCode == Activity.RESULT_OK) {
                String passToken = data.getStringExtra("passToken");
                String userId = data.getStringExtra("userId");
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId)) {
                    if (mWeChatLoginHelper != null) {
                        mWeChatLoginHelper.getAccountInfoByPassToken(userId, passToken);
                    }
                }
            } else {
                if (mLoadingView != null) {
                    mLoadingView.stopLoading();
                }
            }
        } else if (requestCode == 10091) {
            if (resultCode == Activity.RESULT_OK) {
                String passToken = data.getStringExtra("passToken");
                String userId = data.getStringExtra("userId");
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId)) {
                    if (mWeiboLoginHelper != null) {
                        mWeiboLoginHelper.getAccountInfoByPassToken(userId, passToken);
                    }
                }
            } else {
                if (mLoadingView != null) {
                    mLoadingView.stopLoading();
                }
            }
        }
    }

    /**
     * Every callback enables the Weibo button again, undoing the disable done in onClick.
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            if (mWeiboLoginView != null) {
                mWeiboLoginView.setEnabled(true);
            }
            // Oauth#Oauth2AccessToken to get the Access Token from bundle
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid session creates a new Weibo helper and stores it, so a later 10091 result in
            // onActivityResult can reach it. The token and its expiry time are passed on.
            if (mAccessToken.isSessionValid()) {
                String access_token = mAccessToken.getToken();
                long expires_time = mAccessToken.getExpiresTime();
                mWeiboLoginHelper = new WeiboLoginHelper(getActivity(), ActivatorPhoneLoginV2Fragment.this, mLoadingView);
                mWeiboLoginHelper.go2weiboLogin(access_token, expires_time);
            } else {
                // With an invalid session only the bundle's code value is logged, and the generic
                // unknown-error message is shown.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop arriving once the fragment is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the WeChat button again on every resume, so an auth request that never posts a
        // SnsLoginEvent does not leave the button disabled.
        if (mWechatLoginView != null) {
            mWechatLoginView.setEnabled(true);
        }
        // The page-timing start here pairs with the page end in onPause, both keyed by this
        // class's name.
        StatService.onPageStart(getActivity(), null, ActivatorPhoneLoginV2Fragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), null, ActivatorPhoneLoginV2Fragment.class.getName());
    }

    @Override
    protected String getPageName() {
        // The page name is the same tag used for logging.
        return TAG;
    }
}
