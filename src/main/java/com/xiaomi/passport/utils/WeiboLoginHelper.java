/*
 * Logs a user in with a social-network access token in two background steps that report through
 * the shared callback and loading view. go2weiboLogin posts the token, its expiry and a
 * hex-encoded JSON state to the passport login endpoint. A Status of 1 hands a bind URL to the
 * callback's onBind. A Status of 0 reads the userId and passToken response headers and starts a
 * second task, which exchanges the pass token for an AccountInfo, checks the calling uid and
 * delivers the account through onResult. Failures in the first task stop the loading view, send a
 * stat event and show a failure toast.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Binder;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.LoadingView;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

/**
 * Weibo Login
 */
public class WeiboLoginHelper {

    /**
     * Shared by both inner tasks: mCallback receives the bind or account result, mContext gates
     * the second task's reporting, and mLoadingView may be null, so every use is checked.
     */
    Context mContext;
    WeChatLoginHelper.SnsLoginCallback mCallback;
    LoadingView mLoadingView;
    public WeiboLoginHelper(Context context,WeChatLoginHelper.SnsLoginCallback callback,LoadingView loadingView ){
        mContext=context;
        mCallback=callback;
        mLoadingView=loadingView;
    }
    /**
     * Returns at once; the request runs on an AsyncTask, and the outcome arrives only through
     * mCallback or a toast.
     */
    public void go2weiboLogin(String accessToken,long expireIn){
           new SnsTokenLoginTask(accessToken,expireIn).execute();
    }
    /**
     * Also called by the first task on Status 0. If either argument is empty, no request is made,
     * and with a context set the user gets the failure toast.
     */
    public void getAccountInfoByPassToken(String userId,String passToken){
        new ServiceTokenByPasstokenTask(userId,passToken).execute();
    }
    public class SnsTokenLoginTask extends AsyncTask<Void, Void, SimpleRequest.StringContent> {
        private final String token;
        private final long expiresTime;

        private SnsTokenLoginTask(String accessToken,long expireIn) {
            this.token = accessToken;
            this.expiresTime=expireIn;
        }

        @Override
        protected SimpleRequest.StringContent doInBackground(Void... voids) {
            // Stays null if building the state or the request throws, and onPostExecute treats
            // null as a failure.
            SimpleRequest.StringContent resp = null;
            try {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, String> headers = new HashMap<String, String>();

                params.put("token", this.token);
                params.put("_json", "true");
                params.put("expires_in",""+this.expiresTime);
                // The state JSON carries a fixed service id, a callback and an app id, and is
                // hex-encoded with the platform default charset. For example, bytes of "abc"
                // become "616263". The same encoded value is sent both as a header and as a
                // parameter.
                JSONObject cookie = new JSONObject();
                cookie.put("sid", "eshopmobile");
                cookie.put("calllback", "https://api.shop.example/v1/passport/callback");
                cookie.put("appid", "YOUR_APP_ID");
                char[] encodeHex = Hex.encodeHex(cookie.toString().getBytes());
                headers.put("state", new String(encodeHex));
                params.put("state", new String(encodeHex));
                resp = SimpleRequest.getAsString("https://account.passport.example/pass/sns/login/load/token", params, null, headers, true, 60 * 1000);
            } catch (Exception e) {
            // Any exception here is only printed and leaves resp null.
            e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            if (mLoadingView != null)
                mLoadingView.startLoading(true, true);
        }

        @Override
        protected void onPostExecute(SimpleRequest.StringContent resp) {
            if (resp != null) {
                try {
                    // The guard marker is stripped before parsing, and a body without it is parsed
                    // as is.
                    String respStr = removeSafePrefixAndGetRealBody(resp);
                    JSONObject json = new JSONObject(respStr);
                    // optInt gives 0 when Status is absent or not numeric, so such a response
                    // enters the Status 0 branch and fails there unless both headers are present.
                    if (json.optInt("Status") == 1) {
                        // WebViewCallback becomes an empty URL if absent. On this path the loading
                        // view is left running for the bind flow.
                        SNSBindParameter parameter = new SNSBindParameter.Builder().snsBindUrl(json.optString("WebViewCallback")).build();
                        mCallback.onBind(parameter, "weibo");
                    } else if (json.optInt("Status") == 0) {
                        String userId = resp.getHeader("userId");
                        String passToken = resp.getHeader("passToken");
                        // Missing headers and any Status other than 0 or 1 end in the same
                        // failure handling as a parse error.
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passToken))
                            throw new IOException("missing userId or passToken");
                        // The success stat is sent right after the second task starts, before its
                        // outcome is known.
                        getAccountInfoByPassToken(userId,passToken);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("login_type", "weibo_login");
                        StatService.onEvent(ShopApp.instance, "android#bid=3090671", "", params);
                    } else {
                        throw new IOException("unexpected Status");
                    }
                } catch (Exception e) {
                    // This catch also covers JSON parse errors and exceptions thrown from
                    // mCallback.onBind.
                    if (mLoadingView != null)
                        mLoadingView.stopLoading();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("login_type", "weibo_login");
                    StatService.onEvent(ShopApp.instance, "android#bid=3090672", "", params);
                    ToastUtil.show("登录失败");
                }
            } else {
                // A null response means doInBackground threw, and it is handled the same way as
                // the catch above.
                if (mLoadingView != null)
                    mLoadingView.stopLoading();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("login_type", "weibo_login");
                StatService.onEvent(ShopApp.instance, "android#bid=3090672", "", params);
                ToastUtil.show("登录失败");
            }
        }
    }
    public class ServiceTokenByPasstokenTask extends AsyncTask<Void, Void, AccountInfo> {
        private final String userId;
        private final String passToken;

        private ServiceTokenByPasstokenTask(String userId, String passToken) {
            this.userId = userId;
            this.passToken = passToken;
        }

        @Override
        protected AccountInfo doInBackground(Void... voids) {
            AccountInfo accountInfo = null;
            try {
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passToken)) {
                    // Any exception from the exchange is swallowed and leaves accountInfo null.
                    accountInfo = AccountHelper.getServiceTokenByPassToken(this.userId, this.passToken, "eshopmobile");
                }
            } catch (Exception e) {
            }

            return accountInfo;
        }

        @Override
        protected void onPreExecute() {
            if (mLoadingView != null)
                mLoadingView.startLoading(true, true);
        }

        @Override
        protected void onPostExecute(AccountInfo accountInfo) {
            if (mLoadingView != null)
                mLoadingView.stopLoading();
            // With no context nothing is reported, not even the toast. Otherwise the uid check
            // runs before the result is looked at, and it throws rather than reporting when it
            // fails.
            if (mContext != null) {
                if (!checkAddOrUpdateAccountManagerPermission()) {   //Make sure there is a fundamental check here
                    throw new SecurityException("no permission");
                }
                // A missing callback is handled like a failed exchange.
                if (accountInfo != null && mCallback != null) {
                    mCallback.onResult(accountInfo);
                }else {
                    ToastUtil.show("登录失败");
                }
            }

        }
    }
    /**
     * Allows the call when the calling uid is the app's own uid, or when that uid belongs to one
     * specific named package. The package may match as the uid's name or as one of the packages
     * sharing that uid. A null package list counts as not allowed.
     */
    public boolean checkAddOrUpdateAccountManagerPermission() {
        int calleeUid = Binder.getCallingUid();
        if (calleeUid == ShopApp.instance.getApplicationInfo().uid) {
            return true;
        } else if (TextUtils.equals(ShopApp.instance.getPackageManager().getNameForUid(calleeUid), "com.xiaomi.finddevice")) {
            return true;
        } else {
            String[] allowedUidsPkgList = ShopApp.instance.getPackageManager().getPackagesForUid(calleeUid);
            if (allowedUidsPkgList!=null&&Arrays.asList(allowedUidsPkgList).contains("com.xiaomi.finddevice")) {
                return true;
            }
        }
        return false;
    }
    /**
     * Throws IOException on a null response, which the caller's catch turns into a failure toast.
     * Only a marker at the very start is removed: for example, "&&&START&&&{\"Status\":1}" yields
     * "{\"Status\":1}".
     */
    public String removeSafePrefixAndGetRealBody(SimpleRequest.StringContent resp) throws IOException {
        if (resp == null) {
            throw new IOException("failed to get response to check register verify code");
        }
        String json = resp.getBody();
        if (json.startsWith("&&&START&&&")) {
            return json.substring("&&&START&&&".length());
        }
        return json;
    }
}
