/*
 * Shows a registration screen for a phone number the account SDK already holds, either as
 * carrier-gateway data (ActivatorPhoneInfo) or as a number entered earlier together with its
 * ticket token (RegisterUserInfo plus extra_phone). The factory methods pack these values into the
 * fragment arguments, onCreate moves them into fields, and onSaveInstanceState writes them back so
 * a recreated fragment can read them again. The register button goes through register, which picks
 * the carrier path or the ticket-token path. The WeChat and Weibo icons start third-party sign-in,
 * whose results come back through EventBus, AuthListener and onActivityResult into the login
 * helpers and finally onResult. Register and both sign-in buttons only act while isLicenseCheck is
 * true.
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
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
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

/**
 *  运营商网关注册
 */
public class ActivatorPhoneRegisterV2Fragment extends PhoneLoginBaseFragment implements View.OnClickListener, WeChatLoginHelper.SnsLoginCallback {

    private static final String TAG = "ActivatorPhoneRegisterV2Fragment";

    /**
     * These keys, and the literal "extra_phone", are used both for the fragment arguments and for
     * the saved instance state, so onCreate can read either bundle the same way.
     */
    private static final String KEY_REGISTER_USER_INFO = "register_user_info";
    private static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";
    /**
     * Display-only: it is disabled in onCreateView, so the user cannot edit the number and can
     * only clear it, which leaves this screen.
     */
    EditText userPhoneView;
    View mBottomView;
    private Button loginBtn;
    /**
     * Set only by the license checkbox listener, and checked at the top of the register, WeChat
     * and Weibo branches of onClick.
     */
    private boolean isLicenseCheck = false;
    private ImageView mClearInputView;
    private RegisterUserInfo mRegisterUserInfo;
    private RegisterUserInfo mRegisterUserInfo2;
    private ActivatorPhoneInfo mActivatorPhoneInfo;
    private ActivatorPhoneInfo mActivatorPhoneInfo2;
    LoadingView mLoadingView;
    WeChatLoginHelper mWeChatLoginHelper;
    WeiboLoginHelper mWeiboLoginHelper;
    ImageView mWechatLoginView;
    ImageView mWeiboLoginView;
    /**
     * Null when the fragment comes from newDualPhoneInstance, which is what sends register down
     * the carrier-gateway path.
     */
    private String mPhoneNum;

    // shows the clear button only while the input is not empty
    TextWatcher mClearTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.GONE);
                }
            } else if (mClearInputView != null) {
                mClearInputView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * The caller's arguments are copied first, so the parcelables written afterwards replace any
     * entries with the same keys. No extra_phone is stored here, so mPhoneNum stays null and
     * register uses the activator info.
     */
    public static final ActivatorPhoneRegisterV2Fragment newDualPhoneInstance(RegisterUserInfo registerUserInfo1,
                                                                              ActivatorPhoneInfo activatorPhoneInfo1,
                                                                              RegisterUserInfo registerUserInfo2,
                                                                              ActivatorPhoneInfo activatorPhoneInfo2,
                                                                              Bundle arguments, BaseFragment.OnLoginInterface loginInterface) {
        ActivatorPhoneRegisterV2Fragment fragment = new ActivatorPhoneRegisterV2Fragment();
        Bundle bundle = new Bundle();
        if (arguments != null) {
            bundle.putAll(arguments);
        }
        bundle.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo1);
        bundle.putParcelable(KEY_ACTIVATOR_PHONE_INFO, activatorPhoneInfo1);
        fragment.setArguments(bundle);
        fragment.setOnLoginInterface(loginInterface);
        return fragment;
    }

    /**
     * No activator info is stored here, so mActivatorPhoneInfo stays null and register always
     * takes the ticket-token path, using phoneNum and registerUserInfo1.ticketToken.
     */
    public static final ActivatorPhoneRegisterV2Fragment newInputPhoneInstance(String phoneNum,
                                                                               RegisterUserInfo registerUserInfo1,
                                                                               Bundle arguments, BaseFragment.OnLoginInterface loginInterface) {
        Bundle bundle = new Bundle();
        if (arguments != null) {
            bundle.putAll(arguments);
        }
        bundle.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo1);
        bundle.putString("extra_phone", phoneNum);
        ActivatorPhoneRegisterV2Fragment fragment = new ActivatorPhoneRegisterV2Fragment();
        fragment.setArguments(bundle);
        fragment.setOnLoginInterface(loginInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        // Arguments are read once and their keys removed. A fragment recreated from saved state
        // reads them back from the saved instance state.
        this.mRegisterUserInfo = (RegisterUserInfo) arguments.getParcelable(KEY_REGISTER_USER_INFO);
        this.mActivatorPhoneInfo = (ActivatorPhoneInfo) arguments.getParcelable(KEY_ACTIVATOR_PHONE_INFO);
        arguments.remove(KEY_REGISTER_USER_INFO);
        arguments.remove(KEY_ACTIVATOR_PHONE_INFO);
        mPhoneNum = arguments.getString("extra_phone");
        arguments.remove("extra_phone");
        // The subscription lasts from onCreate until onDestroy, so SnsLoginEvent still reaches the
        // fragment while its view is torn down. The isRegistered check keeps the same subscriber
        // from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The argument keys were removed in onCreate, so these fields are the only copy a
        // recreated fragment can read back through the savedInstanceState branch.
        outState.putParcelable(KEY_REGISTER_USER_INFO, mRegisterUserInfo);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO, mActivatorPhoneInfo);
        outState.putString("extra_phone", mPhoneNum);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain every id looked up below; mOnSetupGuide picks the setup-guide
        // variant.
        View rootView = inflater.inflate(mOnSetupGuide ? R.layout.passport_miui_provision_activator_phone_login
                : R.layout.passport_activator_phone_login, container, false);
        // The shared layout has a verification-code area that this screen never uses, so it is
        // hidden.
        rootView.findViewById(R.id.passport_vcode).setVisibility(View.GONE);
        ImageView backImg = (ImageView) rootView.findViewById(R.id.shop_passport_lefticon );
        backImg.setOnClickListener(this);

        mErrorPhoneTips = (TextView) rootView.findViewById(R.id.error_phone_tips);

        mBottomView = rootView.findViewById(R.id.bottom_layout);
        mClearInputView = (ImageView) rootView.findViewById(R.id.clear_input_imv);
        mClearInputView.setVisibility(View.VISIBLE);
        mClearInputView.setOnClickListener(this);
        TextView textView = (TextView) rootView.findViewById(R.id.entry_to_password_login);
        textView.setOnClickListener(this);
        loginBtn = (Button) rootView.findViewById(R.id.btn_login_account);
        loginBtn.setOnClickListener(this);
        loginBtn.setText("一键注册");
        // The button starts with the disabled look; only the checkbox listener switches it to the
        // enabled drawable.
        loginBtn.setBackgroundResource(R.drawable.passport_selector_btn_disable);

        userPhoneView = (EditText) rootView.findViewById(R.id.input_phone_num);
        userPhoneView.setEnabled(false);
        userPhoneView.addTextChangedListener(mClearTextWatcher);
        if (mRegisterUserInfo != null) {
            userPhoneView.setText(mRegisterUserInfo.phone);
        }

        UserLicenseUtils userLicenseUtils = new UserLicenseUtils();
        CheckBox license = (CheckBox) rootView.findViewById(R.id.license);
        userLicenseUtils.initRegisterCheckBox4(getActivity(), license, null, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginBtn.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                }
                isLicenseCheck = isChecked;
            }
        });
        // Disabling and then checking the box keeps the user from unchecking it. isLicenseCheck
        // changes only when the listener passed above reports a change.
        license.setEnabled(false);
        license.setChecked(true);

        TextView extraLicense = (TextView) rootView.findViewById(R.id.extra_license);
        // The extra license line appears only when copyWriter is non-empty. Tapping it opens
        // operatorLink in LicenseActivity.
        if (extraLicense != null && mActivatorPhoneInfo != null) {
            if (!TextUtils.isEmpty(mActivatorPhoneInfo.copyWriter)) {
                extraLicense.setVisibility(View.VISIBLE);
            }
            extraLicense.setText(mActivatorPhoneInfo.copyWriter);
            extraLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent license = LicenseActivity.newCustomLicenseInstance(getActivity(), mActivatorPhoneInfo.operatorLink);
                    startActivity(license);
                }
            });
        }


        mLoadingView=(LoadingView)rootView.findViewById(R.id.loading);
        // wechat login
        mWechatLoginView = (ImageView)rootView.findViewById(R.id.wechat_login);
        mWechatLoginView.setOnClickListener(this);

        // weibo login
        mWeiboLoginView = (ImageView)rootView.findViewById(R.id.weibo_login);
        mWeiboLoginView.setOnClickListener(this);

        // Needs mWechatLoginView and mWeiboLoginView, so it must run after both are looked up.
        showSnsLogin();

        TextView txtSkipLogin = (TextView) rootView.findViewById(R.id.btn_skip_login);
        if (txtSkipLogin != null) {
            // The skip button shows only in the setup-guide layout. In that case the click leads
            // to the blocking skip dialog in onClick.
            txtSkipLogin.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            txtSkipLogin.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the bottom layout by the navigation bar height so the bar does not cover it;
        // without a navigation bar the padding is left unchanged.
        if(systemBarTintManager.getConfig().hasNavigtionBar()){
            mBottomView.setPadding(0, 0, 0, systemBarTintManager.getConfig().getNavigationBarHeight());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_account) {
            if (!isLicenseCheck) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            // Uses the fields filled in onCreate; recommend and euicc are passed as 1 and 0.
            register(mRegisterUserInfo, mActivatorPhoneInfo, mPhoneNum, 1, 0);
        } else if (id == R.id.entry_to_password_login) {
            statActivatorPhoneEvent("login_other_account", "register");
            switchToPhoneTicketLoginFragment(true);
        } else if (id == R.id.btn_skip_login) {
            blockingSkipLoginDialogForFindDevice();
        } else if (id == R.id.clear_input_imv ){
            // Clearing the text also hides the clear button through mClearTextWatcher, and then
            // the fragment switches to ticket login so another number can be entered.
            userPhoneView.setText("");
            switchToPhoneTicketLoginFragment(true);
        } else if (v.getId() == R.id.shop_passport_lefticon) {
            getActivity().onBackPressed();
        } else if (id == R.id.wechat_login) {
            if (!isLicenseCheck) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            if (ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
                // The icon stays disabled until onEventMainThread or onResume enables it again, so
                // repeated taps cannot send several auth requests. The state "WEIXIN" comes back
                // as event.state.
                mWechatLoginView.setEnabled(false);
                // send oauth request
                final SendAuth.Req req = new SendAuth.Req();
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
                // The cast needs the host activity to be LoginActivity. Every AuthListener
                // callback enables the icon again.
                mWeiboLoginView.setEnabled(false);
                ((LoginActivity) getActivity()).weiboSSO(new AuthListener());
            } else {
                ToastUtil.show("请先安装微博客户端");
            }
        }
    }

    @Override
    protected void statProvisionClickSkipLoginBtn() {
        super.statProvisionClickSkipLoginBtn();
        statActivatorPhoneEvent("provision_click_skip_login_btn", 0);
    }

    @Override
    protected void statProvisionClickConfirmSkipLoginBtn() {
        super.statProvisionClickConfirmSkipLoginBtn();
        statActivatorPhoneEvent("provision_click_confirm_skip_login_btn", 0);
    }

    private void register(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo activatorPhoneInfo, String phone, int recommend, int euicc) {
        // Chooses the path from what the factory stored. Example: dual-phone instance with
        // activator info set and mPhoneNum null gives true, so the carrier registration runs.
        // Input-phone instance with activator info null gives false, so the ticket-token
        // registration runs.
        boolean emptyActivator = activatorPhoneInfo != null && TextUtils.isEmpty(phone);
        if (emptyActivator) {
            statActivatorPhoneEvent("click_reg_btn", recommend, euicc);
            blockingRegisterGivenNeedPwdConfigure(mActivatorPhoneInfo);
        } else {
            statPhoneTicketEvent("click_reg_btn");
            // Pairs the entered phone (mPhoneNum) with the ticket token from the RegisterUserInfo.
            PhoneTokenRegisterParams params = (new PhoneTokenRegisterParams.Builder()).phoneTicketToken(phone, registerUserInfo.ticketToken)
                    .build();
            // The phone passed here comes from mRegisterUserInfo, not from the phone argument used
            // to build params.
            registerGivenNeedPwdConfigure(mRegisterUserInfo.phone, params);
        }
    }

    private void showSnsLogin(){
        // In effect, each icon is visible only if its app is installed. Example: WeChat installed
        // and Weibo not gives a visible WeChat icon and a hidden Weibo icon; neither installed
        // hides both.
        if(!ShopApp.getInstanceWXAPI().isWXAppInstalled()&&!ShopApp.getInstanceWEIBO().isWeiboAppInstalled()){
            mWechatLoginView.setVisibility(View.GONE);
            mWeiboLoginView.setVisibility(View.GONE);
        }else{
            mWechatLoginView.setVisibility(View.VISIBLE);
            mWeiboLoginView.setVisibility(View.VISIBLE);
            if(!ShopApp.getInstanceWXAPI().isWXAppInstalled()){
                mWechatLoginView.setVisibility(View.GONE);
            }
            if(!ShopApp.getInstanceWEIBO().isWeiboAppInstalled()){
                mWeiboLoginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. The WeChat
     * icon is enabled again whatever the outcome, but login continues only when errCode is 0 and a
     * code is present; otherwise nothing else happens.
     */
    public void onEventMainThread(SnsLoginEvent event) {
        if (mWechatLoginView != null) {
            mWechatLoginView.setEnabled(true);
        }
        if(event.errCode==0&&!TextUtils.isEmpty(event.code)) {
            loginBySns(event.code, event.state);
        }
    }

    protected void loginBySns(String code, String state) {
        // A new helper is made for each attempt and kept in the field, because onActivityResult
        // continues the flow through the same instance.
        mWeChatLoginHelper = new WeChatLoginHelper(getActivity(),this, mLoadingView);
        mWeChatLoginHelper.go2WechatLogin(code, state);
    }

    @Override
    public void onBind(SNSBindParameter snsBindParameter, String userID) {
        // The helper calls this when the WeChat or Weibo account still needs binding; the work is
        // handed to the base class.
        gotoSnsBind(snsBindParameter, userID);
    }

    @Override
    public void onResult(AccountInfo accountInfo) {
        // Ignores results that have no account or arrive after the fragment has left its activity.
        if (accountInfo == null || getActivity() == null) {
            return;
        }
        // On success, login finishes through onLoginSuccess with false. If the account manager
        // update fails, the failure is logged and the generic unknown-error message is shown.
        mLoginUIController.addOrUpdateAccountManager(accountInfo, new LoginUIController.OnLoginSuccessRunnable() {
            @Override
            public void run(AccountInfo accountInfo) {
                onLoginSuccess(accountInfo, false);
            }
        }, new Runnable() {
            public void run() {
                AccountLog.i(TAG, "loginByPhone: fail to add account manager");
                ToastUtil.show(getString(ErrorInfo.getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode.ERROR_UNKNOWN)));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 10090 continues through the WeChat helper and 10091 through the Weibo helper. The flow
        // goes on only when the result is OK and both passToken and userId are non-empty; any
        // other result code stops the shared loading view.
        if (requestCode == 10090) {
            if (resultCode == Activity.RESULT_OK) {
                 String passToken= data.getStringExtra("passToken");
                  String userId=data.getStringExtra("userId");
                  if(!TextUtils.isEmpty(passToken)&&!TextUtils.isEmpty(userId)){
                      if(mWeChatLoginHelper!=null){
                          mWeChatLoginHelper.getAccountInfoByPassToken(userId, passToken);
                      }
                  }
            } else {
                if(mLoadingView!=null){
                    mLoadingView.stopLoading();
                }
            }
        }else if(requestCode==10091){
            if (resultCode == Activity.RESULT_OK) {
                String passToken= data.getStringExtra("passToken");
                String userId=data.getStringExtra("userId");
                if(!TextUtils.isEmpty(passToken)&&!TextUtils.isEmpty(userId)){
                    if(mWeiboLoginHelper!=null){
                        mWeiboLoginHelper.getAccountInfoByPassToken(userId, passToken);
                    }
                }
            } else {
                if(mLoadingView!=null){
                    mLoadingView.stopLoading();
                }
            }
        }
    }

    /**
     * Gets the Weibo SSO result. Every callback enables the Weibo icon again, so the user can
     * retry after an error, a cancel or a finished attempt.
     */
    public class AuthListener implements WeiboAuthListener{

        @Override
        public void onWeiboException(WeiboException exception) {
            if(mWeiboLoginView!=null) {
                mWeiboLoginView.setEnabled(true);
            }
        }

        @Override
        public void onComplete(Bundle values) {
            if(mWeiboLoginView!=null) {
                mWeiboLoginView.setEnabled(true);
            }
            // get access token
            Oauth2AccessToken accessToken = Oauth2AccessToken
                    .parseAccessToken(values);
            // A valid session starts login through a new WeiboLoginHelper, which is kept for the
            // 10091 result. An invalid one logs the returned code and shows the generic
            // unknown-error message.
            if (accessToken.isSessionValid()) {
                String authToken = accessToken.getToken();
                long authExpiresIn = accessToken.getExpiresTime();
                mWeiboLoginHelper = new WeiboLoginHelper(getActivity(),ActivatorPhoneRegisterV2Fragment.this,mLoadingView);
                mWeiboLoginHelper.go2weiboLogin(authToken,authExpiresIn);
            } else {
                String code = values.getString("code");
                AccountLog.i(TAG, "weibo auth: invalid session, code: " + code);
                ToastUtil.show(getString(ErrorInfo.getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode.ERROR_UNKNOWN)));
            }
        }

        @Override
        public void onCancel() {
            if(mWeiboLoginView!=null) {
                mWeiboLoginView.setEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in onCreate; the check keeps unregister from being called on
        // a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the WeChat icon again when the user comes back from another app, even if no
        // SnsLoginEvent arrived.
        if (mWechatLoginView != null) {
            mWechatLoginView.setEnabled(true);
        }
        // Paired with onPageEnd in onPause so the page's visible time is recorded under the class
        // name.
        StatService.onPageStart(getActivity(), null, ActivatorPhoneRegisterV2Fragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), null, ActivatorPhoneRegisterV2Fragment.class.getName());
    }

    @Override
    protected String getPageName() {
        // Reuses TAG as the page name that the base class reports.
        return TAG;
    }
}
