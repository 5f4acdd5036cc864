package com.xiaomi.youpin.youpin_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.xiaomi.youpin.youpin_common.api.IStoreCallback;
import com.xiaomi.youpin.youpin_common.api.StoreBaseCallback;
import com.xiaomi.youpin.youpin_common.login.MiServiceTokenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 有品服务提供接口
 * 主要包含一些接口时机和服务，业务层优先实现此接口，网络层如果缺少一些功能可以后期添加
 *
 */
public interface StoreApiProvider {

    /**
     * 当initialize方法被调用时触发，主要是监听接口
     *
     * @param manager 接口管理者
     */
    void onInitial(StoreApiManager manager);

    /**
     * 渠道名称，主要用于统计
     *
     * @return
     */
    String channel();

    /**
     * 网络接口是否标记为测试接口
     *
     * @return
     */
    boolean isTestEnv();

    /**
     * WebView的Context
     *
     * @return
     */
    Context getAppContext();

    /**
     * 获取当前登录用户id
     *
     * @return
     */
    String getUserId();

    /**
     * 是否登录
     *
     * @return
     */
    boolean isLogin();

    /**
     * 是否微信账号登出模式
     *
     * @return
     */
    boolean isWechatGuestAccount();

    /**
     * 返回是否OTA版本，该版本会显示调试信息等
     *
     * @return
     */
    boolean isDevMode();

    /**
     * apk包注册的pkgName 例如com.mi.global.shop.release_t
     *
     * @return
     */
    String registerAppKey();

    /**
     * 是否是系统账号登录
     *
     * @return
     */
    boolean isSystemAccount();

    /**
     * 是否是tv模式
     *
     * @return
     */
    boolean isTVMode();

    /**
     * 获取有品业务配置参数
     *
     * @return GlobalSearchManager.SYSTEM_APP_PARAM_ID
     * GlobalSearchManager.ONE_PLAY_APP_PARAM_ID
     * GlobalSearchManager.FLIP_APP_PARAM_ID
     * GlobalSearchManager.FLIP_COLOR_APP_PARAM_ID
     */
    Map<String, Object> getAppInfoParams();

    /**
     * 设置 SharedPreference
     *
     * @param key
     * @param value
     */
    void setPreferenceValue(String key, Object value);

    /**
     * 获取 SharedPreference
     *
     * @param key
     * @param defaultValue
     */
    Object getPreferenceValue(String key, Object defaultValue);


    /**
     * 获取服务cookie，webview中cookie的key是cUserId, yoyo-b, com, mobile-mishop, com、 miopen, com
     * 建议全部返回
     *
     * @return
     */
    String getServiceToken(String cookieKey);

    /**
     * 刷新 serviceToken
     */
    void refreshServiceToken(String sidId, final StoreBaseCallback<MiServiceTokenInfo> callback);

    /**
     * 跳转至登陆页
     *
     * @param activity
     */
    void openLoginPage(Activity activity);

    /**
     * 跳转至登陆页
     *
     * @param activity
     * @param callback if callback is not null, result will return from this callback
     */
    void openLoginPage(Activity activity, String callback);

    /**
     * 获取User信息
     *
     * @param callback 回调字段
     *                 UserInfoHybridJobService.USER_UID , UserInfoHybridJobService.USER_ICON,
     *                 UserInfoHybridJobService.USER_STATUS, UserInfoHybridJobService.USER_NICK,
     *                 UserInfoHybridJobService.USER_SECURITY_IN_GROUP, UserInfoHybridJobService.USER_SECURITY_IN_MANAGER (0 普通用户, 1 经销商， 2 导购), UserInfoHybridJobService.USER_POINT_RETURN_TIME
     */
    void getUserInfo(final IStoreCallback<Map<String, Object>> callback);

    /**
     * 分享 Activity
     * activity 承载该页面的activity
     * content 分享的链接， 包含sku的id信息
     *
     * @param activity
     * @param content
     */
    void share(Activity activity, String content);

    /**
     * Called through the dependency that SDKInitUtil installs, whenever the network layer invokes
     * onUnAuthorized.
     */
    void onUnAuthorized();

    /**
     * Use this variant when the flow may need a credentials permission grant. That request is
     * delivered through callback.
     */
    void onReceivedLoginRequest(WebView webView, String url, String sid, String _ssecurity, OnReceivedLoginRequestCallback callback);

    /**
     * Same login request handling, but with no way to report a needed permission grant.
     */
    void onReceivedLoginRequest(WebView webView, String url, String sid, String _ssecurity);

    interface OnReceivedLoginRequestCallback {
        /**
         * Receives an Intent that the caller must start so the user can grant the credentials
         * permission.
         */
        void onNeedGrantCredentialsPermission(Intent intent);
    }

    /**
     * Map keys are plain strings; values may be of any type.
     */
    HashMap<String /* key */, Object> getWeexInfo();

    /**
     * key is expected to be a SharedDataKey constant. Completion is reported through callback
     * rather than a return value.
     */
    void setSharedValue(@SharedDataKey.Type String key, String value, IStoreCallback<Void> callback);

    /**
     * The stored value arrives asynchronously through callback, not as a return value.
     */
    void getSharedValue(@SharedDataKey.Type String key, IStoreCallback<String> callback);

}
