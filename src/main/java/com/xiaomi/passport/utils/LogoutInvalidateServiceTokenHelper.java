/*
 * Keeps a stored set of service ids and, at logout, asks the server to invalidate those services'
 * tokens for the current account. setServiceTokenSid adds one id at a time, and getServiceTokenSid
 * returns the stored set, which can be passed to logoutAccount. logoutAccount authenticates with a
 * service token for a system account or a pass token otherwise, and wipes the stored ids after a
 * zero result code. All three methods share one private preference file.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.request.SimpleRequestForAccount;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  1、实现服务token失效
 *  2、持久化一个 service id 集合，退出账号的时候调用接口，使这些服务token失效
 * */
public class LogoutInvalidateServiceTokenHelper {

    public static final String TAG = "LogoutInvalidateServiceTokenHelper";
    /**
     * Name of the preference file; clearServiceTokenSid empties this whole file, so any other key
     * placed in it would also be lost at logout.
     */
    public static final String SP_SERVICE_ID = "sp_service_id";
    public static final String SERVICE_IDS = "serviceIds";


    /**
     * 退出登录
     *
     * @param context       context
     * @param serviceIdSet  service id 集合
     * @param isSysAccount  是否是系统账号
     * @return 是否退出成功
     */
    public static boolean logoutAccount(Context context, Set<String> serviceIdSet, boolean isSysAccount) {

        final Map<String, String> postParams = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        XiaomiAccountManager manager = XiaomiAccountManager.get(context);
        Account xiaomiAccount = manager.getXiaomiAccount();
        // Both guards return false before any token lookup or network call, so a request needs an
        // account and at least one id.
        if (xiaomiAccount == null) {
            AccountLogger.log(TAG, "no xiaomi account.");
            return false;
        }

        if (serviceIdSet == null || serviceIdSet.isEmpty()) {
            AccountLogger.log(TAG, "serviceIdSet is empty");
            return false;
        }

        String url;
        if (isSysAccount) {

            url = URLs.URL_LOGOUT_SYS_ACCOUNT;
            // get() waits for the passportapi service token, so this method blocks its calling
            // thread; an empty token ends the call with false.
            ServiceTokenResult serviceTokenResult = manager.getServiceToken(xiaomiAccount, "passportapi", null).get();
            if (TextUtils.isEmpty(serviceTokenResult.serviceToken)) {
                AccountLogger.log(TAG, "serviceToken is null");
                return false;
            }

            cookies.put("serviceToken", serviceTokenResult.serviceToken);
            cookies.put("cUserId", serviceTokenResult.cUserId);
            cookies.put("userId", xiaomiAccount.name);

            cookies.put("passportapi_ph", serviceTokenResult.ph);
            postParams.put("passportapi_ph", serviceTokenResult.ph);

        } else {

            url = URLs.URL_LOGOUT_LOCAL_ACCOUNT;
            String passToken = manager.getPassToken(xiaomiAccount);
            // A missing pass token is reported as success without sending a request, and the
            // stored ids stay in place because they are cleared only after a server reply.
            if (TextUtils.isEmpty(passToken)) {
                return true;
            }

            cookies.put("passToken", passToken);

        }


        // All ids travel as one comma-joined value, e.g. a set of "a" and "b" gives "a,b" or
        // "b,a", since set iteration order is not fixed.
        postParams.put("sids", PrivacyUtil.join(",", serviceIdSet));
        postParams.put("userId", xiaomiAccount.name);
        postParams.put("deviceId", AccountHelper.getHashedDeviceId());

        try {
            SimpleRequest.StringContent content = SimpleRequestForAccount.postAsString(url, postParams, cookies, true);
            // Only a JSON body whose code is 0 counts as success; a non-zero code, a body without
            // code, or network, auth or parse errors all give false and keep the stored ids.
            int resultCode = new JSONObject(content.getBody()).getInt("code");
            AccountLogger.log(TAG, "request resultCode: " + resultCode);
            if (resultCode == 0) {
                //清除所有的service id
                clearServiceTokenSid(context);

                return true;
            } else {
                return false;
            }
        } catch (IOException | AccessDeniedException | AuthenticationFailureException | JSONException e) {
            AccountLogger.log(TAG, "logoutApp error: ", e);
            return false;
        }


    }

    /**
     * 获取 SP 中存储的所有 Service Id 集合
     *
     * @param context context
     * @return service id 集合
     */
    public static Set<String> getServiceTokenSid(Context context) {
        Set<String> def = new HashSet<>();
        SharedPreferences sp = context.getSharedPreferences(SP_SERVICE_ID, Context.MODE_PRIVATE);
        // When nothing is stored, a fresh empty set is returned; otherwise the preference's own
        // instance comes back, so callers copy it before changing it.
        return sp.getStringSet(SERVICE_IDS, def);
    }


    /**
     * 将 Service Id 存到 SP 中
     *
     * @param context   context
     * @param serviceId serviceId
     */
    public static void setServiceTokenSid(Context context, String serviceId) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_SERVICE_ID, Context.MODE_PRIVATE).edit();

        // copy: the set returned by SharedPreferences must not be modified
        Set<String> storeSets = new HashSet<>(getServiceTokenSid(context));
        storeSets.add(serviceId);
        // Adding an id already present leaves the set unchanged, so duplicates collapse; apply()
        // writes to disk later, but reads in this process see the new set at once.
        edit.putStringSet(SERVICE_IDS, storeSets);
        edit.apply();
    }

    /**
     * 退出登录之后，把全部的 service id 清除
     *
     * @param context context
     */
    private static void clearServiceTokenSid(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_SERVICE_ID, Context.MODE_PRIVATE).edit();
        // clear() drops every key in the file, not only SERVICE_IDS.
        edit.clear();
        edit.apply();
    }


}
