/*
 * Provides the app's URL dispatch hooks. Every query method returns a fixed answer (false, null,
 * true, 0 or a new empty list) and every void method does nothing. The one call that reaches
 * another component is getRNFragment, which asks the MiotStoreApi singleton for a store fragment.
 */
package com.xiaomi.youpin.app_sdk.url_dispatch;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.xiaomi.miot.store.api.MiotStoreApi;

import java.util.ArrayList;
import java.util.List;

public class SDKDispatcher {

    public void update(List<String> h5WhiteLink) {
    }
    public void updateWhiteLinks(List<String> h5WhiteLink, List<String> h5WhiteDomain, List<String> h5BlackLink) {
    }

    public boolean CheckIsRouterActivities(String url) {
        // Answers false for any url, null included.
        return false;
    }

    public boolean CheckIsRouterFragments(String url) {
        return false;
    }

    public Fragment isUseMiShopFragment(String url) {
        // Callers get null here, so they must handle the case where no fragment is supplied.
        return null;
    }

    public String[] getNativePackageNameList() {
        return null;
    }

    //native测试页面
    public String[] getNativeTestOkPage() {
        return null;
    }

    public boolean isNativeTestOK(String linkurl) {
        return false;
    }

    public boolean openNative(Activity activity, String linkUrl, String title, int home) {
        return false;
    }

    public boolean checkIsNative(String url) {
        return false;
    }

    public boolean checkIsEqualBlackLink(String url) {
        return false;
    }

    public boolean checkIsEqualWhiteLink(String url) {
        return false;
    }

    public boolean checkIsWhiteDomain(String url) {
        return false;
    }

    //是否禁用Weex
    public boolean isWeexDisable(){
        // Always true, so Weex counts as disabled; getWeexFragment likewise yields null.
        return true;
    }

    public void openMainTab(int index) {
    }

    public void openUrlFromMainTabActivity (Activity activity, String url) {
    }
    public boolean handleScanResult(Activity activity, String url,int mPage) {
        return false;
    }

    public void openUrlFromMainTabActivity (String url) {
    }

    public boolean openMishopDetailUrl(String url) {
        return false;
    }
    public void openMishopSdkUrl(String url) {
    }
    public void openMishopAfterSaleSdkUrl(String url ) {
    }

    public void startDevActivity() {
    }

    /**
     * The page mode is fixed at 0.
     */
    public int getPageMode(){ return 0; }

    public void startTestActivity() {
    }
    public void startInterestActivity() {
    }

    /***
     * RN
     * ***/
    public List<String> getRNMap() {
        // A fresh empty list on each call, so a caller can change it without affecting later
        // calls.
        return new ArrayList<>();
    }


    public boolean isInRNMap(String url) {

        // False for every url, which matches the empty list from getRNMap.
        return false;
    }

    public Fragment getNativePluginFragment(Context context, String url, String type) {
        return null;
    }


    /**
     * 调用SDK 打开RN页面
     */
    public final Fragment getRNFragment(String url, boolean miShopFragment) {
        // Passes url and the miShopFragment flag straight to the MiotStoreApi singleton; being
        // final, subclasses cannot change how RN pages open.
        return MiotStoreApi.getInstance().newMiotStoreFragment(url, miShopFragment);
    }

    public final Fragment getWeexFragment(String url, boolean miShopFragment) {
        return null;
    }
}
