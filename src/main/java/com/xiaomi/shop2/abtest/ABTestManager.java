/*
 * Holds the app's single A/B-testing client and rebuilds it whenever the account state changes.
 * initAbTest builds the client and registers a login listener that rebuilds it on login, on
 * auth-token invalidation and on logout, so experiments follow the current device id and account
 * id. Both getExperimentInfo overloads query the current client with string parameters and return
 * null on any exception.
 */
package com.xiaomi.shop2.abtest;

import android.text.TextUtils;

import com.xiaomi.abtest.ABTest;
import com.xiaomi.abtest.ABTestConfig;
import com.xiaomi.abtest.ExperimentInfo;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * abtest manager
 * 登陆账号，退出账号时均需要refreshAbTest()
 */
public class ABTestManager {
    // 项目名称
    private static final String ABTEST_APPNAME = "MiShopUI";
    private static final String TAG = ABTestManager.class.getSimpleName();
    /**
     * Null until refreshAbTest first runs; a query before that throws inside the try, so
     * getExperimentInfo returns null.
     */
    private ABTest mABTest;

    /**
     * Lazy holder singleton: the instance is created when instance() is first called, and class
     * initialisation makes that thread-safe.
     */
    public static ABTestManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * Each call registers another listener, so it should run once; with repeated calls, every
     * account event rebuilds the client several times.
     */
    public void initAbTest() {
        refreshAbTest();
        LoginManager.getInstance().addLoginListener(new LoginManager.AccountListener() {
            @Override
            public void onLogin(String userId, String sid, String encryptedUserId) {
                refreshAbTest();
            }

            @Override
            public void onInvalidAuthonToken() {
                refreshAbTest();
            }

            @Override
            public void onLogout() {
                refreshAbTest();
            }
        });
    }

    public void refreshAbTest() {
        ABTestConfig.Builder builder = new ABTestConfig.Builder();
        builder.setDisableLoadTimer(true).setAppName(ABTEST_APPNAME).setDeviceId(DeviceUtil.getInstance().getUniqueId()).setUserId(LoginManager.getInstance().getAccountId());
        // Replaces the previous client, so later queries use the new device and user ids.
        mABTest = ABTest.abTestWithConfig(ShopApp.instance, builder.build());
        // A static ABTest switch, so it applies to every client, not just this one.
        ABTest.setIsLoadConfigWhenBackground(false);
    }

    public Map<String, ExperimentInfo> getExperimentInfo(Map<String, String> param) {
        Map<String, ExperimentInfo> experimentInfo = null;
        try {
            experimentInfo = mABTest.getExperiments(param);
            Log.d(TAG, "experimentInfo1:" + experimentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return experimentInfo;
    }

    /**
     * Flattens a JSON object into string parameters: {"version_code":123,"flag":true} becomes
     * {"version_code":"123","flag":"true"}. A null or empty argument queries with null parameters.
     * Malformed JSON is caught silently and gives null.
     */
    public Map<String, ExperimentInfo> getExperimentInfo(String abtestInfo) {
        Map<String, ExperimentInfo> experimentInfo = null;
        try {
            Map<String, String> param = null;
            if (!TextUtils.isEmpty(abtestInfo)) {
                param = new HashMap<>();
                JSONObject jsonObject = new JSONObject(abtestInfo);
                Iterator<String> jsonKeys = jsonObject.keys();
                while (jsonKeys.hasNext()) {
                    String key = jsonKeys.next();
                    // optString never returns null, so String.valueOf just passes the text
                    // through.
                    Object value = jsonObject.optString(key);
                    param.put(key, String.valueOf(value));
                }
            }
            experimentInfo = mABTest.getExperiments(param);
            Log.d(TAG, "experimentInfo2:" + experimentInfo);
        } catch (Exception e) {
        }
        return experimentInfo;
    }

    private static class Holder {
        static ABTestManager INSTANCE = new ABTestManager();
    }
}
