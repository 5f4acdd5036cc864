/*
 * Records how the app was launched and when router pages open or close, sending each event through
 * YPDStatUtil. Push and deeplink launches are logged and also stored on ShopApp.instance as a
 * LaunchLandingInfo. Page events build a YPDTrackerSPM whose spm_b comes either from the URL, for
 * rn pages where only the cart is recognised, or from a plugin page id mapped by getSpmB. When
 * that mapping gives "0", YPDStatUtil.getTopSpmB is used instead. Opening a home-type plugin page
 * is logged three seconds later, carrying the time the page was opened.
 */
package com.xiaomi.mobilestatsbusiness;

import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.mobilestats.HomeStatUtil;
import com.xiaomi.mobilestats.YPDStatConstant;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.page.PageEventUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.model.LaunchLandingInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class LaunchRouterStatManager {

    private final String LAUNCH = "launch";

    private final String TYPE_DEEPLINK = "deeplink";

    private final String TYPE_PUSH = "push";

    private static final String TAG = "LaunchRouterStatManager";

    /**
     * Plugin page ids whose open event is delayed. The static block fills it once, and after that
     * needDelayOpenPage only reads it.
     */
    static ArrayList<String> delayOpenPageList = new ArrayList<>();

    static {
        delayOpenPageList.add(YPDStatConstant.HOME_3_FRAGMENT);
        delayOpenPageList.add(YPDStatConstant.MAIN_FRAGMENT);
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and once, and class loading makes this thread-safe.
     */
    private static class InstanceHolder {
        private static final LaunchRouterStatManager INSTANCE = new LaunchRouterStatManager();
    }

    /**
     * 懒汉式单例
     */
    private LaunchRouterStatManager() {
    }

    public static LaunchRouterStatManager getInstance() {
        return LaunchRouterStatManager.InstanceHolder.INSTANCE;
    }

    /**
     * 统计push拉起
     */
    public void statPushLaunch(String url, String versionName) {
        // versionName takes the slot where the deeplink launch passes "1", and the url goes in the
        // last argument.
        YPDStatUtil.statWithU("INFO", LAUNCH, TYPE_PUSH, versionName, "", url);
        // No try/catch wraps this step, unlike the page methods, so any exception here reaches the
        // caller.
        ShopApp.instance.setLaunchLandingInfo(new LaunchLandingInfo(TYPE_PUSH, url));
    }

    /**
     * 统计deeplink拉起
     */
    public void statDeepLinkLaunch(String url) {
        YPDStatUtil.statWithU("INFO", LAUNCH, TYPE_DEEPLINK, "1", "", url);
        ShopApp.instance.setLaunchLandingInfo(new LaunchLandingInfo(TYPE_DEEPLINK, url));
    }

    /**
     * 统计路由打开rn界面
     */
    public void statRouterOpenYRNPage(final String url) {
        try {
            String spm_b = getYRNSpmB(url);
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "rn");
            // getYRNSpmB already returns either the cart value or "0", so the map value always
            // equals spm_b.
            paramsMap.put("spm_b", TextUtils.equals(spm_b, HomeStatUtil.CART) ? spm_b : "0");
            YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().type("OPEN_PAGE")
                    .SPM_B(spm_b).SPM_C("0").SPM_D("0").mJumpUrl(url).paramsMap(paramsMap).build();
            // Open events update the top page type, and close events leave it unchanged.
            PageEventUtil.setmTopPageType("rn");
            // Exceptions from building or sending the event are swallowed, so a failed statistic
            // does not reach the router.
            YPDStatUtil.stat("OPEN_PAGE", spm, "", "");
        } catch (Exception e) {

        }
    }

    /**
     * 插件统计打开界面，首页类界面延迟3秒统计
     */
    public void statRouterOpenPluginPage(final String spmBId) {
        try {
            // The time is taken before any delay, so a delayed event still records when the page
            // was opened.
            final long clientTime = System.currentTimeMillis();
            boolean needDelay = needDelayOpenPage(spmBId);
            if (needDelay) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the main thread. Otherwise the constructor throws, and
                // the catch drops the event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statOpenPluginPage(spmBId, clientTime);
                    }
                }, 3000);
            } else {
                // A zero time tells statOpenPluginPage to leave out client_time.
                statOpenPluginPage(spmBId, 0);
            }
        } catch (Exception e) {

        }

    }

    private void statOpenPluginPage(String spmBId, long clientTime) {
        try {
            String spm_b = "0";
            // An unmapped id gives "0", so the current top page's spm_b is used instead. For
            // example, an unknown id while the top page is "catalog" logs "catalog".
            if (TextUtils.equals(getSpmB(spmBId), "0")) {
                spm_b = YPDStatUtil.getTopSpmB();
            } else {
                spm_b = getSpmB(spmBId);
            }
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "plugin");
            paramsMap.put("spm_b", spm_b);
            // Only the delayed path passes a nonzero time, so client_time appears only on
            // home-type opens.
            if (clientTime != 0) {
                paramsMap.put("client_time", String.valueOf(clientTime));
            }

            YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().type("OPEN_PAGE")
                    .SPM_B(spm_b).SPM_C("0").SPM_D("0").mJumpUrl(spmBId).paramsMap(paramsMap).build();
            PageEventUtil.setmTopPageType("plugin");
            YPDStatUtil.stat("OPEN_PAGE", spm, "", "");
        } catch (Exception e) {

        }
    }

    private boolean needDelayOpenPage(String spmBId) {
        try {
            return delayOpenPageList.contains(spmBId) ? true : false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 统计路由关闭rn界面
     */
    public void statRouterCloseYRNPage(String url) {
        try {
            String spm_b = getYRNSpmB(url);
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "rn");
            paramsMap.put("spm_b", TextUtils.equals(spm_b, HomeStatUtil.CART) ? spm_b : "0");
            // Uses the same spm_b rules as the rn open event, but the top page type is not
            // updated.
            YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().type("CLOSE_PAGE")
                    .SPM_B(spm_b).SPM_C("0").SPM_D("0").mJumpUrl(url).paramsMap(paramsMap).build();
            YPDStatUtil.stat("CLOSE_PAGE", spm, "", "");
        } catch (Exception e) {

        }
    }

    /**
     * 统计路由关闭plugin界面
     */
    public void statRouterClosePluginPage(String url) {
        try {
            String spm_b = "0";
            // The argument is mapped as a plugin page id, with the same top-page fallback as the
            // open event.
            if (TextUtils.equals(getSpmB(url), "0")) {
                spm_b = YPDStatUtil.getTopSpmB();
            } else {
                spm_b = getSpmB(url);
            }
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "plugin");
            paramsMap.put("spm_b", spm_b);
            YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().type("CLOSE_PAGE")
                    .SPM_B(spm_b).SPM_C("0").SPM_D("0").mJumpUrl(url).paramsMap(paramsMap).build();
            YPDStatUtil.stat("CLOSE_PAGE", spm, "", "");
        } catch (Exception e) {

        }
    }

    /**
     * 统计splashActivity 界面启动
     */
    public void statRouteOpenSplashPage(String url) {
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "plugin");
            paramsMap.put("spm_b", "splash");
            // The splash open sends "0" as SPM_B, while its parameter map names the page "splash".
            YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().type("OPEN_PAGE")
                    .SPM_B("0").SPM_C("0").SPM_D("0").mJumpUrl(url).paramsMap(paramsMap).build();
            PageEventUtil.setmTopPageType("plugin");
            YPDStatUtil.stat("OPEN_PAGE", spm, "", "");
        } catch (Exception e) {

        }
    }

    /**
     * 统计splashActivity 界面结束
     */
    public void statRouterCloseSplashPage(String url) {
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "plugin");
            paramsMap.put("spm_b", "splash");
            // Unlike the splash open, the close event takes SPM_B from the current top page.
            YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().type("CLOSE_PAGE")
                    .SPM_B(YPDStatUtil.getTopSpmB()).SPM_C("0").SPM_D("0").mJumpUrl(url).paramsMap(paramsMap).build();
            YPDStatUtil.stat("CLOSE_PAGE", spm, "", "");
        } catch (Exception e) {

        }
    }

    // ==================================> other <====================================//
    private String getYRNSpmB(String url) {
        // Only a URL containing the cart URL is recognised. Null or any other URL gives "0".
        if (url != null && url.contains(PageEventUtil.CART_URL)) {
            return HomeStatUtil.CART;
        }

        return "0";
    }

    /**
     * 将插件界面标识转换成spmb
     */
    public String getSpmB(String type) {
        // Both home-type ids map to the home spm_b from HomeStatUtil, and other known ids map to
        // fixed names. Anything else stays "0"; for example, CATEGORY_FRAGMENT gives "catalog",
        // and an unknown id gives "0".
        String spmB = "0";
        if (TextUtils.equals(type, YPDStatConstant.HOME_3_FRAGMENT)
                || TextUtils.equals(type, YPDStatConstant.MAIN_FRAGMENT)) {
            spmB = HomeStatUtil.getHomeSpmB();
        } else if (TextUtils.equals(type, YPDStatConstant.MINE_FRAGMENT)) {
            spmB = "account_center";
        } else if (TextUtils.equals(type, YPDStatConstant.CATEGORY_FRAGMENT)) {
            spmB = "catalog";
        } else if (TextUtils.equals(type, YPDStatConstant.SERVICE_FRAGMENT)) {
            spmB = "service";
        } else if (TextUtils.equals(type, YPDStatConstant.QUERY_FRAGMENT)
                || TextUtils.equals(type, YPDStatConstant.FILTER_FRAGMENT)) {
            spmB = "query";
        }

        return spmB;
    }
}
