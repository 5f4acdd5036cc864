/*
 * Routes a URL to a native page through a replaceable SDKDispatcher held by a lazily created
 * singleton. openUrl drops empty and blacklisted URLs first. It then reduces the URL to a short
 * page name with UrlConstants.parseShortPath and asks the dispatcher whether that name is a router
 * page. If it is not, and checkNative is set, the dispatcher's own native check decides. Each
 * openUrl call reads the dispatcher that is current at that moment, so setCustomDispatcher affects
 * only later calls.
 */
package com.xiaomi.youpin.app_sdk.url_dispatch;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

/**
 * url 分发：交给宿主设置的 SDKDispatcher 判断黑名单与原生路由页面并打开
 */
public class UrlDispatchManger {

    private static final String TAG = "UrlDispatchManger";

    /** 商城自己的域名 */
    public static final String[] YOUPIN_HOST_ARRAY = {"store.example", "m.store.example"};
    /** 本地信任的其他域名 */
    public static final String[] YOUPIN_LOCAL_WHITE_DOMAIN = {"shop.example", "m.shop.example"};

    /**
     * volatile, so the double-checked locking in instance() publishes a fully constructed object.
     */
    private static volatile UrlDispatchManger sInstance;
    /**
     * Default dispatcher until setCustomDispatcher installs another; it never becomes null,
     * because null arguments are ignored.
     */
    private SDKDispatcher mDispatcher = new SDKDispatcher();

    private UrlDispatchManger() {
    }

    public static UrlDispatchManger instance() {
        if (sInstance == null) {
            synchronized (UrlDispatchManger.class) {
                if (sInstance == null) {
                    sInstance = new UrlDispatchManger();
                }
            }
        }
        return sInstance;
    }

    public void setCustomDispatcher(SDKDispatcher dispatcher) {
        if (dispatcher != null) {
            mDispatcher = dispatcher;
        }
    }

    public SDKDispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * Same as the four-argument form with checkNative set to true.
     */
    public boolean openUrl(Activity activity, String url, int requestCode) {
        return openUrl(activity, url, true, requestCode);
    }

    /**
     * @return true 表示已由原生页面打开；false 表示未处理（调用方自行处理，如交给 H5/RN）
     */
    public boolean openUrl(Activity activity, String url, boolean checkNative, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mDispatcher.checkIsEqualBlackLink(url)) {
            LogUtils.d(TAG, "black link: " + url);
            return false;
        }
        String pageName = UrlConstants.parseShortPath(url);
        // Router pages are checked before the native check, and this branch returns true whatever
        // openNative reports, while the later branch passes openNative's result through.
        if (mDispatcher.CheckIsRouterActivities(pageName)) {
            mDispatcher.openNative(activity, pageName, url, requestCode);
            return true;
        }
        if (checkNative && mDispatcher.checkIsNative(url)) {
            return mDispatcher.openNative(activity, pageName, url, requestCode);
        }
        return false;
    }
}
