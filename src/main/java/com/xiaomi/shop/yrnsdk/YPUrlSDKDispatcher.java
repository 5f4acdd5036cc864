/*
 * Decides whether page names and URLs open through the native router or not, and which web URLs
 * pass the domain and link lists. Fixed tables name router activities, router fragments, native
 * packages and natively tested pages. Mutable lists hold the RN page map and the white-domain,
 * white-link and black-link lists, which update and updateWhiteLinks replace. The router checks
 * and the white-link check first strip a trailing spmref part with trimOutUrl, then require an
 * exact match. The page mode from XmPluginHostApi gates the RN-map and native checks, and scan
 * results are parsed and sent either to openNative or to UrlDispatchManger.
 */
package com.xiaomi.shop.yrnsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.youpin.app_sdk.url_dispatch.SDKDispatcher;
import com.xiaomi.youpin.app_sdk.url_dispatch.UrlDispatchManger;
import com.xiaomi.youpin.common.util.Utils;
import com.xiaomi.youpin.component.router.YPRouterManager;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class YPUrlSDKDispatcher extends SDKDispatcher {
    /**
     * Returned as-is by getNativePackageNameList, so callers get this same array.
     */
    private static final String[] sNativePackageNameList = {
            "com.mijiashop.main", "com.xiaomi.catalog", "com.xiaomi.pinwei",
            "com.xiaomi.order", "com.xiaomi.profile", "com.xiaomi.cs",
            "com.xiaomi.youpin.red_envelope_rain"
    };

    // Pages that are known to work natively.
    private final String[] mNativeTestOkPage = {
            "main", "home", "crowdfundinglist", "morelist",
            "preview", "tab_brand", "tab_recommend", "main_land_tab", "/r/pinwei2",
            "writeComment", "picture_pick", "record_video", "take_photo", "yp-imagebrowser",
            "appcommentprompt", "appcriticise", "profile", "call",
            "feedback_list", "customerService", "serviceCenter", "csPushHeader", "second_floor",
            "r/redenvelope"
    };

    /**
     * Filled only by update, which replaces the whole contents on each call.
     */
    List<String> mRnMap = new ArrayList<>();
    /**
     * These three lists are swapped for fresh copies by updateWhiteLinks and become null when it
     * is given null.
     */
    List<String> mWhiteDomains = new ArrayList<>();
    List<String> mWhiteLinks = new ArrayList<>();
    List<String> mBlackLinks = new ArrayList<>();

    // Preset (Full) Router Activities and Fragment url.
    private static final String[] sRouterActivitiesUrl = {
            "yp-imagebrowser",
            "crowdfundinglist",
            "morelist",
            "goodsbycategory",
            "preview",
            "interest",
            "native_test",
            "native_dev",
            "native_dev_and_test"
    };
    /**
     * Looked up by CheckIsRouterFragments, which decides whether getNativePluginFragment builds a
     * fragment.
     */
    private static final String[] sRouterFragmentsUrl = {
            "profile",
            "home",
            "main",
            "/r/pinwei2",
            "tab_brand",
            "tab_recommend"
    };

    @Override
    public String[] getNativePackageNameList() {
        return sNativePackageNameList;
    }

    @Override
    public String[] getNativeTestOkPage() {
        return mNativeTestOkPage;
    }

    @Override
    public List<String> getRNMap() {
        return mRnMap;
    }

    @Override
    public void update(List<String> rnMapInfo) {
        // Cleared before the null check, so a null or empty list leaves the map empty rather than
        // keeping old entries.
        mRnMap.clear();
        if (rnMapInfo == null || rnMapInfo.size() == 0) {
            return;
        }
        for (String item : rnMapInfo) {
            mRnMap.add(item);
        }
    }

    @Override
    public boolean isInRNMap(String pageName) {
        // In page mode 1 no page counts as RN, whatever the map holds.
        if (XmPluginHostApi.instance().getPageModel() == 1) {
            return false;
        }
        if (mRnMap != null) {
            for (int i = 0; i < mRnMap.size(); i++) {
                // Exact match on the full string, so a page name that still carries query
                // parameters will not match.
                if (pageName.equals(mRnMap.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isNativeTestOK(String pageName) {
        for (int i = 0; i < mNativeTestOkPage.length; i++) {
            if (mNativeTestOkPage[i].equals(pageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Fragment isUseMiShopFragment(String url) {
        if (url.contains("mishopsdk=true")) {
        }

        return null;
    }

    @Override
    public int getPageMode() {
        return XmPluginHostApi.instance().getPageModel();
    }

    @Override
    public boolean isWeexDisable() {
        XmPluginHostApi.instance();
        // Reads the host switch named "weex_disable".
        return XmPluginHostApi.instance().hasSwitch("weex_disable");
    }

    @Override
    public Fragment getNativePluginFragment(Context context, String url, String pageName) {
        // The check trims any spmref suffix, but the untrimmed url is what goes into the bundle
        // under "url".
        if (CheckIsRouterFragments(pageName)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            return YPRouterManager.getFragment(pageName, bundle);
        } else {
            return null;
        }
    }

    @Override
    public void startInterestActivity() {
        super.startInterestActivity();
    }

    @Override
    public void startDevActivity() {
    }

    @Override
    public void startTestActivity() {
    }

    @Override
    public boolean openNative(Activity context, String pageName, String action, int requestCode) {
        // Pages not listed in sRouterActivitiesUrl are ignored here.
        if (CheckIsRouterActivities(pageName)) {
            if (context == null) {
                // Falls back to the top activity, and throws if there is none.
                context = Utils.getTopActivity();
            }
            if (context == null) {
                throw new IllegalArgumentException("openNative context must be inner Activity");
            }

            YPRouterManager.routerUrlWithCode(context, pageName, action, requestCode);
            // The result is false whether or not the page was routed.
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean checkIsNative(String urlLegal) {
        // A name containing "profile" always counts as native. Any other name counts as non-native
        // in page mode 2 or when it is in the RN map.
        if (!urlLegal.contains("profile")
                && (XmPluginHostApi.instance().getPageModel() == 2 || isInRNMap(urlLegal))) {
            return false;
        }
        return true;
    }

    @Override
    public void openUrlFromMainTabActivity(Activity activity, String url) {
        super.openUrlFromMainTabActivity(activity, url);
        // After the superclass has handled it, the single-argument overload also runs.
        openUrlFromMainTabActivity(url);
    }

    @Override
    public void openUrlFromMainTabActivity(String url) {
        final ActivityManager am = (ActivityManager) ShopApp.getAppContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        am.getRunningTasks(50);
    }

    @Override
    public void openMainTab(int index) {
        // Builds a "maintab" URL with an "index" parameter, e.g. index 2, and opens it from the
        // main tab activity.
        openUrlFromMainTabActivity(UrlConstants.generateUrlParams("maintab", new String[]{"index"}, new Object[]{index}));
    }

    @Override
    public boolean handleScanResult(Activity context, String text, int requestCode) {
        if (TextUtils.isEmpty(text)) return false;

        Pair<String, HashMap<String, String>> uriParams = UrlConstants.parseUrlAndParams(text);
        // Only text that parses to the "scanbar" page and carries a non-empty "result" starting
        // with "http" is handled. Anything else returns false.
        if (TextUtils.equals(uriParams.first, "scanbar")) {
            if (uriParams.second.containsKey("result")) {
                String url = uriParams.second.get("result");

                if (!TextUtils.isEmpty(url) && (url.startsWith("http"))) {
                    uriParams = UrlConstants.parseUrlAndParams(url);

                    // A "preview" result is routed through openNative with the whole URL as the
                    // action and reports true. Any other page goes to UrlDispatchManger.openUrl
                    // with no context and requestCode -1, and returns its result.
                    if (TextUtils.equals(uriParams.first, "preview")) {
                        openNative(context, uriParams.first, url, requestCode);
                        return true;
                    } else {
                        return UrlDispatchManger.instance().openUrl(null, url, -1);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void updateWhiteLinks(List<String> whiteDomains, List<String> whitelinks, List<String> blackLinks) {
        // The old list is emptied, then replaced by a copy, so later changes to the caller's lists
        // do not reach these fields.
        if (mWhiteDomains != null) {
            mWhiteDomains.clear();
        }
        mWhiteDomains = whiteDomains == null ? null : new ArrayList<>(whiteDomains);

        if (mWhiteLinks != null) {
            mWhiteLinks.clear();
        }
        mWhiteLinks = whitelinks == null ? null : new ArrayList<>(whitelinks);

        if (mBlackLinks != null) {
            mBlackLinks.clear();
        }
        mBlackLinks = blackLinks == null ? null : new ArrayList<>(blackLinks);
    }

    @Override
    public boolean checkIsWhiteDomain(String url) {
        // When the list is null or empty, it is refilled with the built-in host and local white
        // domains before matching.
        if (mWhiteDomains == null || mWhiteDomains.size() == 0) {  // add default(host + white domain) to white domains
            mWhiteDomains = new ArrayList<>(Arrays.asList(UrlDispatchManger.YOUPIN_HOST_ARRAY));
            mWhiteDomains.addAll(Arrays.asList(UrlDispatchManger.YOUPIN_LOCAL_WHITE_DOMAIN));
        }
        if (!TextUtils.isEmpty(url) && mWhiteDomains != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            for (String white : mWhiteDomains) {
                if (host != null && host.endsWith(white)) {
                    // Check whether is https.
                    return TextUtils.equals(uri.getScheme(), "https");
                }
            }
        }
        return false;
    }

    @Override
    public boolean checkIsEqualBlackLink(String link) {
        if (TextUtils.isEmpty(link) || mBlackLinks == null) {
            return false;
        }
        for (String black : mBlackLinks) {
            // Substring match, so a black entry matches anywhere in the link, including in its
            // query.
            if (link.contains(black)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkIsEqualWhiteLink(String url) {
        String outUrl = trimOutUrl(url);
        if (TextUtils.isEmpty(outUrl) || mWhiteLinks == null) {
            return false;
        }
        for (String white : mWhiteLinks) {
            // Unlike the black-link check, this needs the trimmed URL to equal an entry exactly.
            if (outUrl.equals(white)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean CheckIsRouterActivities(String url) {
            // "crowdfundinglist?spmref=x" trims to "crowdfundinglist" and matches.
            String actionUrl = trimOutUrl(url);
            if (TextUtils.isEmpty(actionUrl)) {
                return false;
            }
            for (String whiteUrl : sRouterActivitiesUrl) {
                if (actionUrl.equals(whiteUrl)) {
                    return true;
                }
            }
            return false;
    }

    @Override
    public boolean CheckIsRouterFragments(String url) {
        String actionUrl = trimOutUrl(url);
        if (TextUtils.isEmpty(actionUrl)) {
            return false;
        }
        for (String whiteUrl : sRouterFragmentsUrl) {
            if (actionUrl.equals(whiteUrl)) {
                return true;
            }
        }
        return false;
    }

    // Strips the "spmref" tracking part and the separator before it.
    private String trimOutUrl(String url) {
        String outUrl = url;
        int lastAnd = outUrl.lastIndexOf("spmref");
        if (lastAnd != -1) {
            // The cut also drops the one character before "spmref". For "home?spmref=a",
            // lastIndexOf gives 5 and substring(0, 4) gives "home". The last occurrence is used,
            // so an earlier "spmref" stays in the result.
            outUrl = outUrl.substring(0, lastAnd - 1);
        }
        return outUrl;
    }


    //-------- YOUPIN_MISHOP
    @Override
    public void openMishopSdkUrl(String url) {
    }

    @Override
    public boolean openMishopDetailUrl(String url) {
        return false;
    }

    @Override
    public void openMishopAfterSaleSdkUrl(String url) {
    }

}
