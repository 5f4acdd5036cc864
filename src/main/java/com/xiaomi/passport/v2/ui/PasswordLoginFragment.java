/*
 * Provides the password login screen and adds WeChat and Weibo sign-in on top of the base password
 * form. A WeChat tap sends an auth request through the shared WeChat API, and the reply comes back
 * as an SnsLoginEvent through EventBus, which starts a WeChatLoginHelper. A Weibo tap hands an
 * AuthListener to the host activity's SSO call, and a valid token starts a WeiboLoginHelper. Both
 * helpers report to this fragment through onBind or onResult, and onActivityResult forwards
 * passToken and userId to whichever helper matches the request code. Keyboard changes hide the
 * bottom layout and trigger a delayed scroll to the bottom.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.passport.interfaces.SoftinputchangeListener;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.ui.PasswordLoginBaseFragment;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.utils.AndroidBug5497Workaround;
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

public class PasswordLoginFragment extends PasswordLoginBaseFragment implements WeChatLoginHelper.SnsLoginCallback{
    private static final String TAG = "PasswordLoginFragment";

    View innerView;
    WeChatLoginHelper mWeChatLoginHelper;
    WeiboLoginHelper mWeiboLoginHelper;
    /**
     * Set only by the license checkbox listener; while it is false, both social login buttons show
     * a permission toast and stop.
     */
    boolean isLicenseCheck;
    CheckBox licenseView2;
    ScrollView mScrollContainer;
    LoadingView mLoadingView;
    ImageView mWechatLoginView;
    ImageView mWeiboLoginView;
    TextView mTitleView;
    View mBottomView;

    /**
     * Scrolls the container so the bottom of innerView lines up with its bottom edge, for example
     * inner 1200 and container 800 scrolls to 400.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollContainer != null && innerView != null) {
                int toBottom = innerView.getMeasuredHeight() - mScrollContainer.getHeight();
                // Content shorter than the container gives a negative offset, such as 600 minus
                // 800 giving -200, so it is clamped to 0 to stay at the top.
                if (toBottom < 0) {
                    toBottom = 0;
                }
                mScrollContainer.scrollTo(0, toBottom);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a second registration on the same instance, which this EventBus rejects
        // with an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mOnSetupGuide comes from the base fragment and picks the setup-guide layout or the
        // normal one; both must contain every id looked up below.
        View view = inflater.inflate(mOnSetupGuide ?
                R.layout.passport_miui_provision_password_login_fragment : R.layout.passport_password_login, container, false);

        mTitleView = (TextView) view.findViewById(R.id.shop_passport_title);
        mBottomView = view.findViewById(R.id.bottom_layout);
        mScrollContainer = (ScrollView) view.findViewById(R.id.scroll_container2);
        mErrorPasswordTips = (TextView) view.findViewById(R.id.error_password_tips);
        mErrorOtherTips = (TextView) view.findViewById(R.id.error_other_tips);
        mLoginPromptView = (TextView) view.findViewById(R.id.login_prompt);
        mAccountNameView = (EditText) view.findViewById(R.id.et_account_name);
        mAccountPwdView = (EditText) view.findViewById(R.id.et_account_password);
        mCaptchaCodeView = (EditText) view.findViewById(R.id.et_captcha_code);
        mClearInputView = (ImageView) view.findViewById(R.id.clear_input_imv);
        mCaptchaIckView = (ImageView) view.findViewById(R.id.et_captcha_image);
        mCaptchaIckView.setOnClickListener(this);
        mCaptchaLayoutView = view.findViewById(R.id.et_captcha_area);
        mPhoneticketLoginBtn = (TextView) view.findViewById(R.id.entry_to_phone_login);
        mPhoneticketLoginBtn.setOnClickListener(this);
        mForgotTitlePasswordView = (TextView) view.findViewById(R.id.title_forgot_pwd);
        mForgotTitlePasswordView.setVisibility(View.VISIBLE);
        mForgotTitlePasswordView.setOnClickListener(this);
        mLoginButton = (Button) view.findViewById(R.id.btn_login);
        mLoginButton.setOnClickListener(this);
        // Starts disabled; the license listener below is what enables it.
        mLoginButton.setEnabled(false);
        ImageView leftBackBtn = (ImageView) view.findViewById(R.id.shop_passport_lefticon);
        leftBackBtn.setOnClickListener(this);
        licenseView = (CheckBox) view.findViewById(R.id.license);
        if (licenseView != null){
            UserLicenseUtils licenseUtils = new UserLicenseUtils();
            licenseUtils.initRegisterCheckBox4(getActivity(), licenseView, null, new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    // When an account name is present, the button stays enabled whether or not the
                    // box is checked, and only its background switches between the ok and disabled
                    // looks. With an empty name it is disabled.
                    if(mAccountNameView == null){
                        mLoginButton.setEnabled(flag);
                    }else{
                        if(!TextUtils.isEmpty(mAccountNameView.getText().toString())){
                            if(flag){
                                mLoginButton.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                            }else{
                                mLoginButton.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                            }
                            mLoginButton.setEnabled(true);
                        } else {
                            mLoginButton.setEnabled(false);
                        }
                    }
                    isLicenseCheck = flag;
                }
            });
        }
        // Locks the license box in the checked state so the user cannot untick it.
        licenseView.setEnabled(false);
        licenseView.setChecked(true);

        mLoadingView = (LoadingView) view.findViewById(R.id.loading);

        mWechatLoginView = (ImageView) view.findViewById(R.id.wechat_login);
        mWechatLoginView.setOnClickListener(this);
        mWeiboLoginView = (ImageView) view.findViewById(R.id.weibo_login);
        mWeiboLoginView.setOnClickListener(this);
        showSnsLogin();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The keyboard show/hide callback drives resetView, which toggles the bottom layout.
        AndroidBug5497Workaround.assistActivity(getActivity(), new SoftinputchangeListener() {
            @Override
            public void isShowSoftinput(boolean isShow) {
                resetView(isShow);
            }
        });
        // Pads the bottom layout by the navigation bar height so its content sits above the bar.
        if (systemBarTintManager.getConfig().hasNavigtionBar()) {
            mBottomView.setPadding(0, 0, 0, systemBarTintManager.getConfig().getNavigationBarHeight());
        }
    }

    protected void resetView(boolean isShow) {
        if (isShow) {
            //键盘弹起就隐藏
            mBottomView.setVisibility(View.GONE);
            // Scrolls after hiding the bottom layout so the focused form stays visible above the
            // keyboard.
            scrollToBottom();
        } else {
            mBottomView.setVisibility(View.VISIBLE);
        }
    }

    public void scrollToBottom() {
        // Looked up on each call so scrollRunnable measures the current inner layout.
        innerView = mScrollContainer.findViewById(R.id.scroll_container2_linear);
        //延时滑动到底部
        AndroidUtil.runOnUIThread(scrollRunnable, 300);
    }

    /**
     * Each social icon ends up visible only when its own app is installed, and both are gone when
     * neither is.
     */
    private void showSnsLogin(){
        if(ShopApp.getInstanceWXAPI().isWXAppInstalled()
                || ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
            mWechatLoginView.setVisibility(View.VISIBLE);
            mWeiboLoginView.setVisibility(View.VISIBLE);
            //微信或微博中的一个未安装,则隐藏
            if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
                mWechatLoginView.setVisibility(View.GONE);
            }
            if (!ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
                mWeiboLoginView.setVisibility(View.GONE);
            }
        }else{
            mWechatLoginView.setVisibility(View.GONE);
            mWeiboLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread by method name. The WeChat icon is re-enabled for
     * every event, and only errCode 0 with a non-empty code continues to login.
     */
    public void onEventMainThread(SnsLoginEvent event) {
        if(mWechatLoginView != null)
            mWechatLoginView.setEnabled(true);
        if(event.errCode == 0 && !TextUtils.isEmpty(event.code)){
            loginBySns(event.code, event.state);
        }
    }

    /**
     * Replaces any earlier helper, so a later onActivityResult reaches the helper from the most
     * recent WeChat login.
     */
    protected void loginBySns(String code, final String loginType) {
        mWeChatLoginHelper = new WeChatLoginHelper(getActivity(), this, mLoadingView);
        mWeChatLoginHelper.go2WechatLogin(code, loginType);
    }

    @Override
    public void onBind(SNSBindParameter parameter, String OPENID) {
        gotoSnsBind(parameter, OPENID);
    }

    @Override
    public void onResult(AccountInfo accountInfo) {
        if (accountInfo != null){
            if(getActivity() != null) {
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
                        });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10090 results go to the WeChat helper and 10091 results to the Weibo helper. A
        // result other than OK stops the loading view. An OK result missing passToken or userId,
        // or arriving with no helper, does nothing.
        if(requestCode == 10090){
            if (resultCode == Activity.RESULT_OK){
                String passToken = data.getStringExtra("passToken");
                String userId = data.getStringExtra("userId");
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId) && mWeChatLoginHelper != null) {
                    mWeChatLoginHelper.getAccountInfoByPassToken(userId, passToken);
                }
            }else{
                if (mLoadingView != null) {
                    mLoadingView.stopLoading();
                }
            }
        } else if (requestCode == 10091) {
            if (resultCode == Activity.RESULT_OK) {
                String passToken = data.getStringExtra("passToken");
                String userId = data.getStringExtra("userId");
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId) && mWeiboLoginHelper != null) {
                    mWeiboLoginHelper.getAccountInfoByPassToken(userId, passToken);
                }
            } else {
                if (mLoadingView != null) {
                    mLoadingView.stopLoading();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first, then the social login ids are checked here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wechat_login) {
            if(!isLicenseCheck){
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            if (ShopApp.getInstanceWXAPI().isWXAppInstalled()){
                // Disabled to block repeat taps until an SnsLoginEvent or onResume enables it
                // again.
                mWechatLoginView.setEnabled(false);
                final SendAuth.Req req = new SendAuth.Req();
                // The scope asks WeChat for user info, and the state string marks the request as a
                // WeChat login.
                req.scope = "snsapi_userinfo";
                req.state = "WEIXIN";
                ShopApp.getInstanceWXAPI().sendReq(req);
            }else{
                ToastUtil.show("请先安装微信客户端");
            }
        } else if (id == R.id.weibo_login) {
            if(!isLicenseCheck){
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            if (ShopApp.getInstanceWEIBO().isWeiboAppInstalled()) {
                mWeiboLoginView.setEnabled(false);
                ((LoginActivity) getActivity()).weiboSSO(new AuthListener());
            } else {
                ToastUtil.show("请先安装微博客户端");
            }
        }
    }

    /**
     * Every callback re-enables the Weibo icon so the user can retry after success, error or
     * cancel.
     */
    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            if (mWeiboLoginView != null)
                mWeiboLoginView.setEnabled(true);
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid session passes the access token and its expiry time to a new
            // WeiboLoginHelper. Otherwise the bundle's code is logged and the generic
            // unknown-error message is shown.
            if (accessToken.isSessionValid()) {
                String code = accessToken.getToken();
                long expirestime = accessToken.getExpiresTime();
                mWeiboLoginHelper = new WeiboLoginHelper(getActivity(), PasswordLoginFragment.this, mLoadingView);
                mWeiboLoginHelper.go2weiboLogin(code, expirestime);
            } else {
                String code = values.getString("code");
                AccountLog.i(TAG, "weibo auth: invalid session, code: " + code);
                ToastUtil.show(getString(ErrorInfo.getMsgIdGivenErrorCode(PhoneLoginController.ErrorCode.ERROR_UNKNOWN)));
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if(mWeiboLoginView != null)
                mWeiboLoginView.setEnabled(true);
        }

        @Override
        public void onCancel() {
            if(mWeiboLoginView != null)
                mWeiboLoginView.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending delayed scroll so it cannot run against a destroyed view.
        AndroidUtil.clearRunnable(scrollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WeChat icon becomes usable again whenever the fragment resumes, even if no
        // SnsLoginEvent arrived.
        if (mWechatLoginView != null)
            mWechatLoginView.setEnabled(true);
        // Page timing starts here and is closed by the matching onPageEnd in onPause under the
        // same class name.
        StatService.onPageStart(getActivity(), null, PasswordLoginFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), null, PasswordLoginFragment.class.getName());
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
