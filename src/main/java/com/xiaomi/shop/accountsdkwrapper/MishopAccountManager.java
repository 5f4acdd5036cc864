/*
 * Wraps the account SDK behind the shop's IShopAccountManager interface as a process-wide
 * singleton, so the app reads accounts, user data and service tokens without touching the SDK
 * directly. Everything goes through one SDK manager held in mMiAccountManager; that field is
 * rebuilt whenever the app switches between the system account service and the in-app local mode,
 * and the choice is stored in the "pref_is_use_system" preference. Token lookups combine the
 * service token and its security value into one comma-joined string, or adapt them into
 * AccountManagerFuture objects for callers that expect the platform API. Before the SDK login
 * screen opens, addAccount sets the SDK's UI flags and registers an analytics callback that turns
 * login-page events into StatService events.
 */
package com.xiaomi.shop.accountsdkwrapper;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.accountsdk.account.action.AccountLogout;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.LocalFeatures.LocalFeaturesImpl;
import com.xiaomi.passport.LocalFeatures.MiLocalFeaturesManager;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerCallback;
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerFuture;
import com.xiaomi.passport.interfaces.AuthenticatorIntentInterface;
import com.xiaomi.passport.jsb.PassportJsbWebViewPageConfig;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;
import com.xiaomi.passport.ui.onetrack.Analytics;
import com.xiaomi.passport.ui.utils.CustomUtils;
import com.xiaomi.passport.ui.utils.PassportPageIntent;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.HttpCookies;
import com.xiaomi.shop2.Listener.IShopAccountManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.Map;

/**
 * Holds one shared SDK manager and one Context for the life of the process, so every caller sees
 * the same account mode.
 */
public class MishopAccountManager implements IShopAccountManager {

    private static final String TAG = "MishopAccountManager";
    /**
     * User-data key read in local mode only; in system mode the child flag comes from a global
     * setting instead.
     */
    private static final String KEY_ACCOUNT_IS_CHILD = "is_child_account";
    /**
     * This URL and the next one are passed into getPrivacy, which places them on the login
     * agreement shown during addAccount.
     */
    private String URL_SHOP_AGREEMENT = "https://www.store.example/about/user-agreement/";
    private String URL_SHOP_PRIVACY_POLICY = "https://m.store.example/support/module?id=63&headless=1";

    /**
     * Created lazily by getInstance and never reset.
     */
    private static MishopAccountManager mInstance;
    private final Context mContext;
    /**
     * Not final because setUseSystem and setUseLocal swap it for a manager set up in the new mode;
     * callers must not cache it.
     */
    private XiaomiAccountManager mMiAccountManager;

    /**
     * Starts in system mode (setup with true), whatever the stored preference says. If setup or
     * get throws, the exception is dropped and the field stays null until a later setUseSystem or
     * setUseLocal assigns it.
     */
    private MishopAccountManager(Context context) {
        mContext = context;
        try {
            XiaomiAccountManager.setup(mContext, true);
            mMiAccountManager = XiaomiAccountManager.get(mContext);
        } catch (Exception e) {

        }
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. Only the first
     * caller's Context is kept; contexts passed later are ignored.
     */
    public static MishopAccountManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MishopAccountManager.class) {
                if (mInstance == null) {
                    mInstance = new MishopAccountManager(context);
                }
            }
        }
        return mInstance;
    }


    @Override
    public Account getAccount() {
        // May return null when no account is signed in; several methods below rely on that null to
        // return null or an empty result.
        return mMiAccountManager.getXiaomiAccount();
    }

    @Override
    public boolean isChildAccount() {
        boolean isChildAccount = false;
        // The mode decides the source: the system service publishes the flag as a global integer,
        // and the local SDK keeps it as account user data.
        if (isUseSystem()) {
            // A missing setting falls back to 0, so an unset flag means "not a child"; only the
            // exact value 1 gives true.
            int isChildInt = Settings.Global.getInt(mContext.getContentResolver(), "xiaomi_account_is_child", 0);
            isChildAccount = (isChildInt == 1);
        } else {
            // Starts as an empty string so that a failed lookup (for example with no signed-in
            // account) compares unequal to "1" and yields false.
            String isChildAccountStr = "";
            try {
                isChildAccountStr = mMiAccountManager.getUserData(getAccount(), KEY_ACCOUNT_IS_CHILD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // TextUtils.equals accepts null, so a null user-data value also gives false without an
            // exception.
            isChildAccount = TextUtils.equals(isChildAccountStr, "1");
        }
        return isChildAccount;
    }

    @Override
    public Intent loginoutSystem() {
        String logoutUrl = null;
        Intent intent = null;
        try {
            // Asks the server for a logout page URL for the current account; on any failure
            // logoutUrl stays null.
            logoutUrl = AccountLogout.requestLogoutAppAccountNotificationUrl(mContext, getAccount(), "passportapi");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The config is built even when the URL is null, but the check below uses it only for a
        // non-empty URL. It clears all cookies, refills the account-domain cookies and closes the
        // page when its flow ends.
        final PassportJsbWebViewPageConfig pageConfig = new PassportJsbWebViewPageConfig.Builder()
                .url(logoutUrl)
                .removeAllCookies(true)
                .closeAfterLogin(true)
                .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, true, null))
                .build();
        // Returns null when no logout URL was obtained, so callers must handle a null Intent
        // rather than start it blindly.
        if (!TextUtils.isEmpty(logoutUrl)) {
            intent = AuthenticatorIntentInterface.getJsbWebViewActivityIntent(mContext,pageConfig);
        }

        return intent;
    }

    @Override
    public void startChangePassword() {
        // Starts the activity from the stored Context; if that Context is not an Activity, the
        // platform needs FLAG_ACTIVITY_NEW_TASK on the intent.
        mContext.startActivity(PassportPageIntent.getModifyPasswordPageIntent(mContext));
    }

    @Override
    public Account[] getAccounts() {
        // Always a one-element array; the element is null when no account is signed in, unlike
        // getAccountsByType, which returns an empty array in that case.
        Account[] accounts = new Account[1];
        accounts[0] = getAccount();
        return accounts;
    }

    @Override
    public String getEncryptedUserId() {
        // Same null rules as getUserData: null with no account or when the key is absent.
        return getUserData("encrypted_user_id");
    }

    @Override
    public String getUserData(String key) {
        // The account is checked first so the SDK lookup is never called with a null account.
        Account account = mMiAccountManager.getXiaomiAccount();
        if (account == null) {
            return null;
        }
        return mMiAccountManager.getUserData(account, key);
    }

    @Override
    public boolean isUseSystem() {
        Log.d(TAG, "isUseSystem() called");
        // Defaults to true, matching the constructor, which starts in system mode before any
        // preference is written.
        return PreferenceUtil.getBooleanPref(mContext, "pref_is_use_system", true);
    }

    @Override
    public boolean canUseSystem() {
        // Reports only whether the system account service is installed; it does not change the
        // current mode.
        return XiaomiAccountManager.isSystemAccountInstalled(mContext);
    }

    @Override
    public void setUseSystem() {
        // The preference is written before setup so that isUseSystem and isChildAccount agree with
        // the new manager as soon as it is assigned. Unlike setUseLocal, setup here is not
        // wrapped, so its exceptions reach the caller.
        PreferenceUtil.setBooleanPref(mContext, "pref_is_use_system", true);
        XiaomiAccountManager.setup(mContext,true);
        mMiAccountManager = XiaomiAccountManager.get(mContext);
    }

    @Override
    public void setUseLocal() {
        PreferenceUtil.setBooleanPref(mContext, "pref_is_use_system", false);
        // A failed local setup is logged, and get still runs, so the field is refreshed either
        // way.
        try { XiaomiAccountManager.setup(mContext,false); } catch (Exception e) { e.printStackTrace(); }
        mMiAccountManager = XiaomiAccountManager.get(mContext);
    }

    @Override
    public Account[] getAccountsByType(String accountType) {


        try {
            // getAccount is called twice; a sign-out between the two calls would put null into the
            // array.
            if (getAccount() != null) {
                Account[] accounts = new Account[1];
                accounts[0] = getAccount();
                return accounts;
            }
        }catch (Exception e){
            // Failures are reported to analytics with a fixed event id and message and then fall
            // through to the empty array.
            StatService.onEvent(ShopApp.instance, "bpm=15.44.3628892.*&cdm=&uni=&next=","getAccountsByType报错");
            e.printStackTrace();
        }

        // Empty array for both "no account" and "lookup failed".
        return new Account[0];
    }

    @Override
    public void invalidateAuthToken(String authTokenType) {
        try {
            Account account = mMiAccountManager.getXiaomiAccount();
            // Fetches the current token for the type first, because invalidation takes a
            // ServiceTokenResult, not a type string.
            ServiceTokenResult serviceTokenData = mMiAccountManager.getServiceToken(account, authTokenType, null).get();
            mMiAccountManager.invalidateServiceToken(serviceTokenData);
        }catch (Exception e){
            // Any failure, including the SDK rejecting a null account, is reported to analytics
            // and swallowed; callers get no signal.
            StatService.onEvent(ShopApp.instance,"bpm=15.44.3628891.*&cdm=&uni=&next=","invalidateAuthToken报错");
            e.printStackTrace();
        }
    }

    @Override
    public String getAccountAuthToken(String authTokenType) {
        try {
            ServiceTokenResult result = getServiceToken(authTokenType);
            // Joins the two fields with a comma, e.g. serviceToken "abc" and security "xyz" give
            // "abc,xyz". Returns null when no account is signed in or the fetch throws.
            return result != null ? result.serviceToken + "," + result.security : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String refreshServiceToken(String authTokenType) {
        // Unlike getAccountAuthToken this has no try/catch, so unchecked SDK exceptions reach the
        // caller.
        Account account = mMiAccountManager.getXiaomiAccount();
        // The current token is handed to the SDK as the one being replaced; it is null when no
        // account is signed in.
        ServiceTokenResult oldServiceToken = getServiceToken(authTokenType);
        ServiceTokenResult newServiceToken = mMiAccountManager.refreshServiceToken(account, authTokenType, oldServiceToken, null).get();
        // Same "serviceToken,security" format as getAccountAuthToken.
        return newServiceToken.serviceToken + "," + newServiceToken.security;
    }

    public ServiceTokenResult getServiceToken(String authTokenType) {
        Account account = mMiAccountManager.getXiaomiAccount();
        // Returns null without asking the SDK when no account is signed in; getAccountAuthToken
        // and refreshServiceToken rely on this.
        if (account == null) {
            return null;
        }
        return mMiAccountManager.getServiceToken(account, authTokenType, null).get();
    }

    @Override
    public void addAccount(String accountType, String authTokenType,
                           String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
                           AccountManagerCallback<Bundle> callback, Handler handler) {

        // Registers the analytics callback first so events from the login pages opened below are
        // tracked.
        setcallBack();
        // These assignments change static SDK UI settings for the whole process, and they must
        // happen before addXiaomiAccount shows the login pages that read them.
        CustomUtils.QUERY_PHONE_ACCOUNT_SECOND = 5;
        CustomUtils.FORMAT_PHONE_NUM = true;
        CustomUtils.CHECK_PHONE_NUM_LENGTH = true;
        CustomUtils.PROTOCAL_CONTENT_WITH_EXTRA = true;
        CustomUtils.HEADER_HELP_BY_TEXT = true;
        CustomUtils.SEND_TICKET_TIME_ACCUMULATE = false;
        CustomUtils.SHOW_CUSTOM_TOAST = true;
        CustomUtils.SHOW_AGREENMENT_PROTOCAL_BY_DIALOG = true;
        CustomUtils.HIDE_COUNTRY_CODE = true;
        CustomUtils.HIDE_USER_NAME = true;
        CustomUtils.UNIFORM_LOGIN_AND_REGISTER = true;
        CustomUtils.USE_VERIFY_CODE_VIEW = true;

        // Adds the shop agreement to the caller's Bundle in place, so addAccountOptions must not
        // be null and the caller's Bundle will contain this extra entry afterwards.
        addAccountOptions.putParcelable("login_agreement_and_privacy",
                getPrivacy());
        // The callback and handler are passed straight to the SDK, which reports the login result
        // through them.
        mMiAccountManager.addXiaomiAccount(authTokenType, addAccountOptions,
                callback, handler);
    }


    public LoginAgreementAndPrivacy getPrivacy() {
        // Builds the "app join" agreement from the two shop URL fields, with the link underline
        // turned off.
        return new LoginAgreementAndPrivacy.Builder(
                LoginAgreementAndPrivacy.Type.APP_JOIN)
                .setTripartiteAppAgreementUrl(URL_SHOP_AGREEMENT)
                .setTripartiteAppPrivacyUrl(URL_SHOP_PRIVACY_POLICY)
                .setIsShowClinkLineUnderLine(false)
                .build();
    }


    @Override
    public AccountManagerFuture<Bundle> getAuthToken(final Account account,
                                                     final String authTokenType, final Bundle options, Activity activity,
                                                     AccountManagerCallback<Bundle> callback, Handler handler) {
        // Logs every argument, including the Bundle and Activity, on each call.
        Log.d(TAG, "getAuthToken() called with: account = [" + account + "], authTokenType = [" + authTokenType + "], options = [" + options + "], activity = [" + activity + "], callback = [" + callback + "], handler = [" + handler + "]");
        // AmsTask adapts the SDK's token fetch to the platform future and callback contract;
        // start() runs doWork and returns that task as the AccountManagerFuture.
        return new AmsTask(mContext, activity, handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // The token is fetched on an AsyncTask background thread so the SDK's get() is
                // never run on the thread that called doWork.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            set(ServiceTokenConverter.toServiceTokenBundle(mMiAccountManager.getServiceToken(account, authTokenType, options).get()));
                        } catch (ServiceTokenConverter.ConvertException e) {
                            // On a conversion failure only the stack trace is printed and set is
                            // never called from here.
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
        }.start();
    }

    /**
     * Uses the current account, which may be null when nobody is signed in.
     */
    public String getPassToken()
    {
        final Account account = getAccount();
         return mMiAccountManager.getPassToken(account);
    }


    @Override
    public AccountManagerFuture<Bundle> getAuthToken(final Account account,
                                                     final String authTokenType, final Bundle options, boolean notifyAuthFailure,
                                                     AccountManagerCallback<Bundle> callback, Handler handler) {

        // notifyAuthFailure is only logged; the fetch below is the same as in the Activity
        // overload.
        Log.d(TAG, "getAuthToken() called with: account = [" + account + "], authTokenType = [" + authTokenType + "], options = [" + options + "], notifyAuthFailure = [" + notifyAuthFailure + "], callback = [" + callback + "], handler = [" + handler + "]");

        // Passes null for the Activity, so this overload never has an Activity available while the
        // task runs.
        return new AmsTask(mContext, null, handler, callback) {
            @Override
            public void doWork() throws RemoteException {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            set(ServiceTokenConverter.toServiceTokenBundle(mMiAccountManager.getServiceToken(account, authTokenType, options).get()));
                        } catch (ServiceTokenConverter.ConvertException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
        }.start();
    }


    @Override
    public void removeXiaomiAccount(final AccountManagerCallback<Bundle> callback, Handler handler) {
        // Wraps the platform callback in an SDK callback so callers can keep using
        // AccountManagerCallback; callback must not be null, since it is called when removal
        // finishes.
        mMiAccountManager.removeXiaomiAccount(new XiaomiAccountManagerCallback<Bundle>() {
            @Override
            public void run(XiaomiAccountManagerFuture<Bundle> future) {
                callback.run(future);
            }
        }, handler);
    }

    @Override
    public String getPassword(Account account) {
        return mMiAccountManager.getPassword(account);
    }


    @Override
    public void handleLoginQRCodeScanResult(String scanCodeLoginUrl, Activity activity,
                                            Bundle options, Handler handler) {
        Log.d(TAG, "handleLoginQRCodeScanResult() called with: scanCodeLoginUrl = ["
                + scanCodeLoginUrl + "], activity = [" + activity + "], options = [" + options +
                "], handler = [" + handler + "]");
        // Passes null as the fourth argument to the local-features handler; the other arguments
        // are passed through unchanged.
        getLocalFeatures().handleLoginQRCodeScanResult(scanCodeLoginUrl, activity,
                options, null, handler);
    }


    @Override
    public boolean isMiAccountLoginQRCodeScanResult(String scanCodeLoginUrl) {
        // Only classifies the URL; it does not act on it. Use handleLoginQRCodeScanResult to act
        // on a match.
        return AccountHelper.isMiAccountLoginQRCodeScanResult(scanCodeLoginUrl);
    }

    public MiLocalFeaturesManager getLocalFeatures() {
        // Looked up fresh on each call rather than cached in a field.
        return LocalFeaturesImpl.get(mContext);
    }


    /**
     * Replaces any earlier Analytics callback; addAccount calls this before every login, so the
     * current one always reports through this instance's Context.
     */
    public void setcallBack() {

        // Each fragment name maps to one page id, used by both resumeTrack and pauseTrack, so
        // every resume is paired with a pause under the same id. Names that do not match are
        // ignored.
        Analytics.setCallBack(new Analytics.TrackCallBack() {
            @Override
            public void resumeTrack(String fragmentName, Map<String, Object> params) {

                // fragmentName must not be null, as equals is called on it; unknown names fall
                // through with no event.
                if (fragmentName.equals("PhAuthFragment")) {
                    StatService.onFragmentResume("7.410", null);

                } else if (fragmentName.equals("PhTicketSignInFragment")) {
                    StatService.onFragmentResume("7.411", null);

                } else if (fragmentName.equals("PswSignInFragment")) {
                    StatService.onFragmentResume("7.412", null);

                } else if (fragmentName.equals("phoneaccount_singlecard")) {
                    StatService.onFragmentResume("7.408", null);

                } else if (fragmentName.equals("phoneaccount_doublecard")) {
                    StatService.onFragmentResume("7.409", null);

                }
            }

            @Override
            public void pauseTrack(String fragmentName, Map<String, Object> params) {
                // Uses exactly the same name-to-id mapping as resumeTrack; keep the two in step
                // when adding pages.
                if (fragmentName.equals("PhAuthFragment")) {
                    StatService.onFragmentPause("7.410", null);

                } else if (fragmentName.equals("PhTicketSignInFragment")) {
                    StatService.onFragmentPause("7.411", null);

                } else if (fragmentName.equals("PswSignInFragment")) {
                    StatService.onFragmentPause("7.412", null);

                } else if (fragmentName.equals("phoneaccount_singlecard")) {
                    StatService.onFragmentPause("7.408", null);

                } else if (fragmentName.equals("phoneaccount_doublecard")) {
                    StatService.onFragmentPause("7.409", null);

                }
            }

            // View events are received but not reported.
            @Override
            public void viewTrack(String fragmentName, Map<String, Object> params) {
            }

            // Click events are matched by method name; each match sends one StatService event with
            // a fixed id and label, and unmatched names are dropped.
            @Override
            public void clickTrack(String methodName, Map<String, Object> params) {
                if (methodName.equals("qq_login")) {
                    // The social-login branches and the help branch read "fragmentName" from
                    // params, so params must be non-null and contain that key; otherwise toString
                    // throws NullPointerException.
                    String fragmentName = params.get("fragmentName").toString();
                    if (fragmentName.equals("PhAuthFragment")) {
                        StatService.onEvent(mContext, "bpm=7.410.3849749.1064", "手机号登录页-QQ点击");
                    } else if (fragmentName.equals("PswSignInFragment")) {
                        StatService.onEvent(mContext, "bpm=7.412.3849753.1067", "账号密码页-QQ点击");
                    } else if (fragmentName.equals("PhoneAccountFragment")) {
                        StatService.onEvent(mContext, "bpm=7.408.3849742.1058", "一键登录密码页-QQ点击");
                    }

                } else if (methodName.equals("weibo_login")) {
                    String fragmentName = params.get("fragmentName").toString();
                    if (fragmentName.equals("PhAuthFragment")) {
                        StatService.onEvent(mContext, "bpm=7.410.3849749.1063", "手机号登录页-微博点击");
                    } else if (fragmentName.equals("PswSignInFragment")) {
                        StatService.onEvent(mContext, "bpm=7.412.3849753.1066", "账号密码页-微博点击");
                    } else if (fragmentName.equals("PhoneAccountFragment")) {
                        StatService.onEvent(mContext, "bpm=7.408.3849742.1057", "一键登录密码页-微博点击");
                    }

                } else if (methodName.equals("wechat_login")) {
                    String fragmentName = params.get("fragmentName").toString();
                    if (fragmentName.equals("PhAuthFragment")) {
                        StatService.onEvent(mContext, "bpm=7.410.3849749.1065", "手机号登录页-微信点击");
                    } else if (fragmentName.equals("PswSignInFragment")) {
                        StatService.onEvent(mContext, "bpm=7.412.3849753.1068", "账号密码页-微信点击");
                    } else if (fragmentName.equals("PhoneAccountFragment")) {
                        StatService.onEvent(mContext, "bpm=7.408.3849742.1059", "一键登录密码页-微信点击");
                    }

                } else if (methodName.equals("phone_login_or_reg")) {
                    // Branches without a fragment lookup report one fixed event whatever page
                    // raised them.
                    StatService.onEvent(mContext, "bpm=7.411.3849750.*", "验证码输入页-下一步点击");

                } else if (methodName.equals("phone_next")) {
                    StatService.onEvent(mContext, "bpm=7.410.3849747.*", "手机号登录页-下一步点击");

                } else if (methodName.equals("pwd_login_link")) {
                    StatService.onEvent(mContext, "bpm=7.410.3849748.*", "手机号登录页-密码登录点击");

                } else if (methodName.equals("pwd_login")) {
                    StatService.onEvent(mContext, "bpm=7.412.3849751.*", "账号密码页-登录点击");

                } else if (methodName.equals("phone_login_link")) {
                    StatService.onEvent(mContext, "bpm=7.412.3849752.*", "账号密码页-手机登录点击");

                } else if (methodName.equals("phoneaccount_otherlogin")) {
                    StatService.onEvent(mContext, "bpm=7.408.3849736.*", "单卡一键登录页-其他小米账号点击");

                } else if (methodName.equals("phoneaccount_singlelogin")) {
                    StatService.onEvent(mContext, "bpm=7.408.3849735.*", "单卡一键登录页-本机号码一键登录点击");

                } else if (methodName.equals("phoneaccount_mainlogin")) {
                    StatService.onEvent(mContext, "bpm=7.409.3849743.*", "双卡一键登录页-主卡号码一键登录点击");

                } else if (methodName.equals("phoneaccount_secondlogin")) {
                    StatService.onEvent(mContext, "bpm=7.409.3849744.*", "双卡一键登录页-副卡号码一键登录点击");

                } else if (methodName.equals("phoneaccount_otherlogin")) {
                    StatService.onEvent(mContext, "bpm=7.409.3849745.*", "双卡一键登录页-其他小米账号点击");

                } else if (methodName.equals("protocal_continue")) {
                    Log.d(TAG, "clickTrack: 协议勾选弹框-同意并继续");
                    // This branch and the ones after it also write a debug log line before sending
                    // the event.
                    StatService.onEvent(mContext, "bpm=7.437.3871082*", "协议勾选弹框-同意并继续");

                } else if (methodName.equals("protocal_cancel")) {
                    Log.d(TAG, "clickTrack: 协议勾选弹框-取消");
                    StatService.onEvent(mContext, "bpm=7.437.3871081.*", "协议勾选弹框-取消");

                } else if (methodName.equals("phoneaccount_dialog_mainlogin")) {
                    Log.d(TAG, "clickTrack: 双卡弹框-主卡");
                    StatService.onEvent(mContext, "bpm=7.436.3871078.*", "双卡弹框-主卡");

                } else if (methodName.equals("phoneaccount_dialog_secondlogin")) {
                    Log.d(TAG, "clickTrack: 双卡弹框-副卡");
                    StatService.onEvent(mContext, "bpm=7.436.3871079.*", "双卡弹框-副卡");

                } else if (methodName.equals("phoneaccount_dialog_double_otherlogin")) {
                    Log.d(TAG, "clickTrack: 双卡弹框-其他账号");
                    StatService.onEvent(mContext, "bpm=7.436.3871080.*", "双卡弹框-其他账号");

                } else if (methodName.equals("phoneaccount_dialog_singlelogin")) {
                    Log.d(TAG, "clickTrack: 单卡弹框-一键登录");
                    StatService.onEvent(mContext, "bpm=7.435.3871076.*", "单卡弹框-一键登录");

                } else if (methodName.equals("phoneaccount_dialog_otherlogin")) {
                    Log.d(TAG, "clickTrack: 单卡弹框-其他账号");
                    StatService.onEvent(mContext, "bpm=7.435.3871077.*", "单卡弹框-其他账号");

                } else if (methodName.equals("forgetpwd_link")) {
                    Log.d(TAG, "clickTrack: 账号密码页-忘记密码");
                    StatService.onEvent(mContext, "bpm=7.412.3871106.*", "账号密码页-忘记密码");

                } else if (methodName.equals("help")) {
                    // Help clicks are split by page like the social-login clicks, and need the
                    // same "fragmentName" entry in params.
                    String fragmentName = params.get("fragmentName").toString();
                    if (fragmentName.equals("PhAuthFragment")) {
                        Log.d(TAG, "clickTrack: 手机号登录页-帮助点击");
                        StatService.onEvent(mContext, "bpm=7.410.3871104.*", "手机号登录页-帮助点击");
                    } else if (fragmentName.equals("PswSignInFragment")) {
                        Log.d(TAG, "clickTrack: 账号密码页-帮助点击");
                        StatService.onEvent(mContext, "bpm=7.412.3871107.*", "账号密码页-帮助点击");
                    } else if (fragmentName.equals("PhoneAccountFragment")) {
                        Log.d(TAG, "clickTrack: 一键登录密码页-帮助点击");
                        StatService.onEvent(mContext, "bpm=7.408.3871102.*", "一键登录密码页-帮助点击");
                    }
                }
            }

            // Result and module-view events are received but not reported.
            @Override
            public void resultTrack(String s, Map<String, Object> map) {

            }

            @Override
            public void moduleViewTrack(String s, Map<String, Object> map) {

            }
        });
    }
}
