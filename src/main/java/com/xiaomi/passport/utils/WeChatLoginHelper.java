/*
 * Drives WeChat login through chained AsyncTasks. go2WechatLogin posts the code and state to the
 * SNS load endpoint, sending a hex-encoded JSON state cookie. If the reply's data.location is the
 * account token URL, doBindOrLogin requests it. With Status 1 it hands bind parameters to onBind;
 * with Status 0 and userId/passToken headers it starts ServiceTokenByPasstokenTask, whose
 * AccountInfo goes to onResult. The shared LoadingView is started when a task begins and stopped
 * on each failure branch, where a failure toast is shown.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Binder;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.request.SimpleRequest.StringContent;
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
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginHelper {

    Context mContext;
    SnsLoginCallback mCallback;
    /**
     * The loading view may be null, and every use checks for that; mCallback is null-checked only
     * before onResult, not before onBind.
     */
    LoadingView mLoadingView;

    public WeChatLoginHelper(Context context, SnsLoginCallback callback, LoadingView loadingView){
        this.mContext = context;
        this.mCallback = callback;
        this.mLoadingView = loadingView;
    }

    /**
     * AsyncTask.execute must be called on the main thread, and so must this method.
     */
    public void go2WechatLogin(String code, String state){
        new SnsLoginTask(code, state).execute();
    }

    public void getAccountInfoByPassToken(String userId, String passToken){
        new ServiceTokenByPasstokenTask(userId, passToken).execute();
    }


    /**
     * Both methods are called from onPostExecute, so they run on the main thread.
     */
    public interface SnsLoginCallback{
        public void onBind(SNSBindParameter snsBindParameter, String loginType);
        public void onResult(AccountInfo accountInfo);
    }

    /**
     * Loads the SNS login and continues with the returned token location.
     */
    public class SnsLoginTask extends AsyncTask<Void, Void, StringContent> {
        private final String state;
        private final String code;

        private SnsLoginTask(String code, String state) {
            this.state = state;
            this.code = code;
        }

        @Override
        protected StringContent doInBackground(Void... params) {
            try {
                Map<String, String> loadParams = new HashMap<String, String>();
                Map<String, String> cookieParams = new HashMap<String, String>();
                loadParams.put("code", code);
                loadParams.put("state", state);
                loadParams.put("_json","true");
                JSONObject stateObj = new JSONObject();
                stateObj.put("sid", "eshopmobile");
                stateObj.put("calllback", "https://api.store.example/v1/passport/callback");
                stateObj.put("appid", "WECHAT_APP_ID");
                // The JSON text is turned into bytes with the platform default charset and then
                // hex-encoded, so "{" becomes "7b".
                char[] stateObje = Hex.encodeHex(stateObj.toString().getBytes());
                cookieParams.put("state", new String(stateObje));
                // The timeout argument is 60 × 1000 = 60000 ms. Any exception, including a network
                // failure, falls through to null, which onPostExecute treats as a failed login.
                return SimpleRequest.getAsString("https://account.passport.example/pass/sns/login/load" ,loadParams,
                        null, cookieParams, true, Integer.valueOf(60*1000));
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if(mLoadingView != null){
                mLoadingView.startLoading(true, true);
            }
        }

        @Override
        protected void onPostExecute(StringContent data) {
            if(data != null){
                String bodyString =data.getBody();
                if(!TextUtils.isEmpty(bodyString)){
                    try {
                        JSONObject accountJson = new JSONObject(bodyString);
                        JSONObject dataJson = accountJson.optJSONObject("data");
                        if(dataJson != null ){
                            String location = dataJson.optString("location");
                            // Only a location under the token URL continues the chain; the first
                            // response is passed along so that its sns_weixin_openId header can be
                            // reused.
                            if(!TextUtils.isEmpty(location) && location.startsWith("https://account.passport.example/pass/sns/login/load/token?")){
                                doBindOrLogin(data, location);
                            }else {
                                if (mLoadingView != null) {
                                    mLoadingView.stopLoading();
                                }
                                ToastUtil.show("登录失败");
                            }
                        }else {
                            if(mLoadingView != null){
                                mLoadingView.stopLoading();
                            }
                            ToastUtil.show("登录失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mLoadingView != null){
                            mLoadingView.stopLoading();
                        }
                        ToastUtil.show("登录失败");
                    }
                }else {
                    if(mLoadingView != null){
                        mLoadingView.stopLoading();
                    }
                    ToastUtil.show("登录失败");
                }


            }else {
                if(mLoadingView != null){
                    mLoadingView.stopLoading();
                }
                ToastUtil.show("登录失败");
            }
        }
    }

    /**
     * Requests the token URL with the openId header from the first response and decides between
     * binding and direct login from the JSON reply.
     */
    private void doBindOrLogin(final StringContent result, final String tokenUrl) {
        new AsyncTask<Void, Void, StringContent>() {

            @Override
            protected StringContent doInBackground(Void... voids) {
                StringContent sc = null;
                try {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("_json", "true");
                    params.put("_snsQuickLogin", "true");
                    params.put("openId", result.getHeader("sns_weixin_openId"));
                    sc = SimpleRequest.getAsString(tokenUrl,
                            params, null,
                            null, true, Integer.valueOf(60*1000));

                } catch (Exception e) {
                }
                return sc;
            }

            @Override
            protected void onPostExecute(StringContent stringContent) {
                if(stringContent == null){
                    if(mLoadingView != null){
                        mLoadingView.stopLoading();
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("login_type", "wechat_login");
                    StatService.onEvent(ShopApp.instance, "android#bid=3090672","", map);
                    ToastUtil.show("登录失败");
                }else {
                    try {
                        String jsonStr = removeSafePrefixAndGetRealBody(stringContent);
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // The bind-limit flag is checked before Status, so a reply with both set
                        // only shows the limit message.
                        if (jsonObj.optBoolean("bindLimit")) {
                            ToastUtil.show("绑定超过最大限制，请用其他登录方式");
                            if (mLoadingView != null) {
                                mLoadingView.stopLoading();
                            }
                        } else {
                            // optInt returns 0 when "Status" is missing or not a number, so such a
                            // reply takes the Status 0 branch below.
                            if (jsonObj.optInt("Status") == 1) {
                                SNSBindParameter.Builder builder = new SNSBindParameter.Builder()
                                        .sns_token_ph(stringContent.getHeader("sns_token_ph"))
                                        .sns_weixin_openId(stringContent.getHeader("sns_weixin_openId"));
                                // WebViewCallback is preferred; if it is empty, snsLoginUrl is
                                // used, and that may itself be an empty string when absent.
                                if(!TextUtils.isEmpty(jsonObj.optString("WebViewCallback"))){
                                    builder.snsBindUrl(jsonObj.optString("WebViewCallback"));
                                }else {
                                    builder.snsBindUrl(jsonObj.optString("snsLoginUrl"));
                                }
                                // The loading view is not stopped on this path; the bind screen is
                                // reached through the callback.
                                mCallback.onBind(builder.build(), "wechat");
                            } else if (jsonObj.optInt("Status") == 0) {
                                if (!TextUtils.isEmpty(stringContent.getHeader("userId")) && !TextUtils.isEmpty(stringContent.getHeader("passToken"))) {
                                    getAccountInfoByPassToken(stringContent.getHeader("userId"), stringContent.getHeader("passToken"));
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("login_type", "wechat_login");
                                    StatService.onEvent(ShopApp.instance, "android#bid=3090671","", map);
                                } else {
                                    if (mLoadingView != null) {
                                        mLoadingView.stopLoading();
                                    }
                                    ToastUtil.show("登录失败");
                                }
                            } else {
                                if (mLoadingView != null) {
                                    mLoadingView.stopLoading();
                                }
                                ToastUtil.show("登录失败");
                            }
                        }
                    } catch (Exception e) {
                        if (mLoadingView != null) {
                            mLoadingView.stopLoading();
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("login_type", "wechat_login");
                        StatService.onEvent(ShopApp.instance, "android#bid=3090672","", map);
                        ToastUtil.show("登录失败");
                    }
                }
            }
        }.execute();

    }

    public class ServiceTokenByPasstokenTask extends AsyncTask<Void, Void, AccountInfo> {
        private final String userId;
        private final String passToken;

        private ServiceTokenByPasstokenTask(String userId, String passToken) {
            this.userId = userId;
            this.passToken = passToken;
        }

        @Override
        protected AccountInfo doInBackground(Void... params) {
            AccountInfo accountInfo = null;
            try {
                // Empty credentials skip the request and give null, which onPostExecute reports as
                // a failure.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passToken)) {
                    accountInfo = AccountHelper.getServiceTokenByPassToken(userId, passToken, "eshopmobile");
                }
            }catch (Exception e){

            }
            return accountInfo;
        }

        @Override
        protected void onPreExecute() {
            if(mLoadingView != null){
                mLoadingView.startLoading(true, true);
            }
        }

        @Override
        protected void onPostExecute(AccountInfo accountInfo) {
            if(mLoadingView != null){
                mLoadingView.stopLoading();
            }
            // With a null context, the result is dropped without a callback or toast.
            if(mContext != null){
                // A failed check throws SecurityException out of onPostExecute on the main thread,
                // before the callback can run.
                if (!checkAddOrUpdateAccountManagerPermission()) {
                    throw new SecurityException("no permission");
                }

                if (accountInfo != null && mCallback != null) {
                    mCallback.onResult(accountInfo);
                } else {
                    ToastUtil.show("登录失败");
                }
            }
        }
    }
    /**
     * Binder.getCallingUid returns this process's own uid when no incoming binder call is being
     * handled. The check passes for the app itself, for a uid named "com.xiaomi.finddevice", or
     * for a uid shared with that package.
     */
    public boolean checkAddOrUpdateAccountManagerPermission() {
        int uid = Binder.getCallingUid();
        if (uid == ShopApp.instance.getApplicationInfo().uid) {
            return true;
        }

        if (TextUtils.equals("com.xiaomi.finddevice", ShopApp.instance.getPackageManager().getNameForUid(uid))) {
            return true;
        }

        String[] packages = ShopApp.instance.getPackageManager().getPackagesForUid(uid);
        if (packages != null && Arrays.asList(packages).contains("com.xiaomi.finddevice")) {
            return true;
        }
        return false;
    }
    /**
     * A null result is turned into an IOException. The marker "&&&START&&&" is 11 characters long,
     * so substring(11) turns "&&&START&&&{\"Status\":0}" into "{\"Status\":0}"; a body without the
     * marker is returned unchanged.
     */
    public  String removeSafePrefixAndGetRealBody(StringContent result) throws IOException {
        if(result==null){
            throw new IOException("failed to get response to check register verify code");
        }
        String body=result.getBody();
        if(body.startsWith("&&&START&&&")){
            body=body.substring(11);
        }
        return body;
    }
}
