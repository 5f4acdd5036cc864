/*
 * Turns a loosely typed parameter map into a configured IDCardVerifier.Starter and launches
 * verification from the given activity. Booleans and the minimum photo length are read through
 * lenient helpers that fall back to defaults, while string values are cast directly. A single
 * static IAccountProvider, which forwards every call to AccountProviderProxy, is handed to each
 * verification started here, so all launches share the same account access.
 */
package com.xiaomi.jr.idcardverifier;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.jr.account.IAccountProvider;
import com.xiaomi.jr.account.adapter.internal.AccountProviderProxy;
import com.xiaomi.jr.common.StatParams;

import java.util.Map;

public class IDCardVerifierSDK {
    /**
     * Stateless adapter shared by every start call: each of its ten methods passes its arguments
     * straight to the matching static AccountProviderProxy method and returns that result
     * unchanged.
     */
    private static final IAccountProvider sAccountProvider = new IAccountProvider() {
        @Override
        public boolean hasLogin() {
            return AccountProviderProxy.hasLogin();
        }

        @Override
        public boolean isUseSystem() {
            return AccountProviderProxy.isUseSystem();
        }

        @Override
        public Account getAccount() {
            return AccountProviderProxy.getAccount();
        }

        @Override
        public String getCUserId() {
            return AccountProviderProxy.getCUserId();
        }

        @Override
        public AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback) {
            return AccountProviderProxy.addAccount(activity, callback);
        }

        @Override
        public void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {
            AccountProviderProxy.removeAccount(account, callback);
        }

        @Override
        public AccountManagerFuture<Bundle> getServiceToken(String sid) {
            return AccountProviderProxy.getServiceToken(sid);
        }

        @Override
        public void invalidateServiceToken(Bundle serviceTokenBundle) {
            AccountProviderProxy.invalidateServiceToken(serviceTokenBundle);
        }

        @Override
        public void confirmCredentials(Account account, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            AccountProviderProxy.confirmCredentials(account, options, activity, callback, handler);
        }

        @Override
        public boolean isChildAccount(Context context) {
            return AccountProviderProxy.isChildAccount(context);
        }
    };

    /**
     * The params map must be non-null, since every read calls params.get; absent keys yield the
     * defaults below or null strings, and requestCode is passed through unchanged to the starter.
     */
    public static void start(Activity activity, int requestCode, Map<String, Object> params,
                             IDCardVerifier.OnOcrCallback callback) {
        // Flags count only when stored as Boolean objects; a string such as "true" is ignored and
        // the default is used. showUserGuide is the one flag that defaults to true.
        boolean stagingEnv = getBooleanParam(params, "stagingEnv", false);
        boolean noMiAccount = getBooleanParam(params, "noMiAccount", false);
        boolean needBindPartnerId = getBooleanParam(params, "needBindPartnerId", false);
        boolean skipSuccessPage = getBooleanParam(params, "skipDefaultSuccessPage", false);
        boolean skipDefaultFailurePage = getBooleanParam(params, "skipDefaultFailurePage", false);
        boolean showUserGuide = getBooleanParam(params, "showUserGuide", true);
        int minPhotoLength = getIntParam(params, "minPhotoLength", 0);

        // These casts throw ClassCastException if a key holds a non-String value, while a missing
        // key just gives null; the signature time key is spelled "signTimeStamp" with a capital S.
        String data = (String) params.get("data");
        String pass = (String) params.get("pass");
        String partnerId = (String) params.get("partnerId");
        String logId = (String) params.get("logId");
        String processId = (String) params.get("processId");
        String sign = (String) params.get("sign");
        String signTimestamp = (String) params.get("signTimeStamp");

        // The same activity is given both to initialize and to activity, and from is taken from
        // the shared StatParams rather than from params.
        new IDCardVerifier.Starter()
                .initialize(activity, stagingEnv)
                .partnerId(partnerId)
                .accountProvider(sAccountProvider)
                .noMiAccount(noMiAccount)
                .data(data)
                .pass(pass)
                .logId(logId)
                .needBindPartnerId(needBindPartnerId)
                .processId(processId)
                .skipDefaultSuccessPage(skipSuccessPage)
                .skipDefaultFailurePage(skipDefaultFailurePage)
                .minPhotoLength(minPhotoLength)
                .sign(sign)
                .signTimeStamp(signTimestamp)
                .from(StatParams.getFrom())
                .activity(activity)
                .requestCode(requestCode)
                .callback(callback)
                .showUserGuide(showUserGuide)
                .start();
    }

    /**
     * Returns the stored value only when it is a Boolean; null, a missing key or any other type,
     * for example the string "false", yields defaultValue.
     */
    private static boolean getBooleanParam(Map<String, Object> params, String key, boolean defaultValue) {
        Object boolValue = params.get(key);
        if (boolValue instanceof Boolean) {
            return (Boolean) boolValue;
        }
        return defaultValue;
    }

    /**
     * Accepts an Integer or a decimal string: "720" gives 720, while "7.2", "abc", a Long or a
     * missing key all give defaultValue.
     */
    private static int getIntParam(Map<String, Object> params, String key, int defaultValue) {
        Object valueObj = params.get(key);
        if (valueObj instanceof Integer) {
            return (Integer) valueObj;
        }
        if (valueObj instanceof String) {
            try {
                return Integer.parseInt((String) valueObj);
            } catch (NumberFormatException e) {
                // not a number, fall back to the default value
            }
        }
        return defaultValue;
    }
}
