/*
 * Keeps a table that maps the last path segment of a URL to a plugin action descriptor, and checks
 * whether a URL's tail fits a descriptor's route. The constructor fills the table in a fixed
 * order: first the hard-coded entries of initLocalConfig, then whatever list SkyWheelManager
 * returns for the router config key, so a remote entry with an equal key replaces the local one.
 * The shared instance comes from getInstance. getActionRouterMap hands out the live table, which
 * UrlToActionRouterUtils.urlToAction reads before it calls checkUrlRoute on the entry it found.
 */
package com.xiaomi.shop2.abtest;

import android.text.TextUtils;

import com.xiaomi.shop.entity.ActionRouterBean;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.UrlUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class UrlToActionRouterController {


    private static final String TAG = "UrlToActionRouterController";

    /**
     * 能否成功解析到不同的url
     */
    public boolean checkUrlRoute(String url, String lastPath, ActionRouterBean.ActionBean actionBean) {
        // The check fails open: it returns false only when the entry carries route segments and
        // UrlUtil.endWith says the url does not end with those segments joined by '/' and followed
        // by lastPath. A blank url, a null entry, a null or empty urlRoute and any exception all
        // give true. For example, urlRoute ["sale","v2"] with lastPath "cardSell" builds
        // "sale/v2/cardSell", and the answer is whatever endWith reports for the url against that
        // suffix.
        try {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url) || actionBean == null) {
                return true;
            }
            List<String> urlRoutes = actionBean.urlRoute;
            if (urlRoutes == null || urlRoutes.isEmpty()) {
                return true;
            }
            // Each segment is followed by one slash, so the last segment meets lastPath with
            // exactly one separator and no leading slash is added to the suffix.
            StringBuffer buffer = new StringBuffer();
            for (String route : urlRoutes) {
                buffer.append(route).append("/");
            }
            buffer.append(lastPath);
            if (UrlUtil.endWith(url, buffer.toString())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught, so a failure while building or matching the
        // suffix lets the route through.
        return true;

    }

    /**
     * Keyed by the last path segment of a URL. A value can be null when a remote bean has no
     * action, and urlToAction treats a null value the same as a missing key.
     */
    private HashMap<String, ActionRouterBean.ActionBean> actionRouterMap = new HashMap<>();

    /**
     * Holds the last list read by loadActionConfigs; lookups use only the table above, which
     * already contains the list's entries.
     */
    private List<ActionRouterBean> actionConfigs;

    /**
     * Returns the map itself rather than a copy, so a caller that changes it changes the table
     * that every later lookup sees.
     */
    public HashMap<String, ActionRouterBean.ActionBean> getActionRouterMap() {
        return actionRouterMap;
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first initialized, which happens on the first
     * getInstance call, and JVM class initialization runs that only once, even with several
     * threads.
     */
    private static class Holder {
        static UrlToActionRouterController INSTANCE = new UrlToActionRouterController();
    }

    public static UrlToActionRouterController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Local entries go in before remote ones so that remote entries win on equal keys; swapping
     * the two calls would let the built-in table override the remote configuration. The
     * constructor is public, so each direct new builds a separate table that getInstance does not
     * return.
     */
    public UrlToActionRouterController() {
        initLocalConfig();
        loadActionConfigs();
    }

    /**
     * Each put parses a JSON literal into an ActionBean. Each entry has type "plugin" and a
     * ShopPlugin path that names a fragment class and a pluginId query value, and some keys also
     * carry an extra object. Several keys share identical descriptors, such as miHome and
     * rmihomeList, or miLoan and norlaTixWallet, but each put parses its own object. A later put
     * with an equal key replaces the earlier one.
     */
    private void initLocalConfig() {
        actionRouterMap.put("cardSell",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId\\u003d111\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"url\": \"https://sale.example/sale/cardSell?publishCode\\u003dPublish_b2251\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("crowdfunding",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.mishopCrowdfunding.MainCrowdfundingFragment?pluginId\\u003d175\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("newPresenterChannel",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.newpresenterchannel.fragment.NewProductRootFragment?pluginId\\u003d258\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"action\": \"com.xiaomi.shop.plugin.channel.productsChannelV2List\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("crowdfundingDetail",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.mishopCrowdfunding.detail.CrowdFundingDetailFragment?pluginId\\u003d175\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("liveShow",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.liveshow.RootFragment?pluginId\\u003d234\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("mishop_activity",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId\\u003d111\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("goodsDetail",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.goodsdetail.GoodsDetailFragment?pluginId\\u003d101\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("memberCode",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.retailmember.member.MemberCodeFragment?pluginId=254\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("hdchannel",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.hdchannel.RootFragment?pluginId\\u003d15102\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"extra_url\": \"https://api.example/v1/home/activity_page\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("discovery",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.discovery.RootFragment?pluginId\\u003d223\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"action\": \"com.xiaomi.shop.plugin.discovery.RootFragment\",\n" +
                        "                    \"support_back\": true\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("miGoldShop",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.migold.MiGoldShopFragment?pluginId\\u003d264\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("exchangeopt",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.exchangeopt.ExchangeRootFragment?pluginId\\u003d266\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("similar",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.home2channel.similar.SimilarFragment?pluginId\\u003d240\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("miHome",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.mishopmihome.SalesStoreFragment?pluginId\\u003d108\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"store_type\": \"mihome\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("orderList",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.order.RootFragment?pluginId\\u003d103\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"action\": \"com.xiaomi.shop.my_order_list\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("rmihomeList",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.mishopmihome.SalesStoreFragment?pluginId\\u003d108\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"store_type\": \"mihome\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("orderReviewsDetail",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.reviews.ReviewsPublishNewFragment?pluginId\\u003d113\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"title\": \"评价\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("orderDetail",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.order.RootFragment?pluginId\\u003d103\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"action\": \"com.xiaomi.shop.view_order\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)

        );
        actionRouterMap.put("customerService",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.myservice.MyServiceFragment?pluginId\\u003d125\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("userSetting",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.setting.RootFragment?pluginId\\u003d114\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("messageCenter",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.msgcenter.RootFragment?pluginId\\u003d115\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("userHomapage",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.discovery.micircle.MiCircleUserDetailFragment?pluginId\\u003d223\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("userMedal",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.medal.RootFragment?pluginId\\u003d255\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("userRedPocket",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop.plugin.redbag.RootFragment?pluginId\\u003d237\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("userCouponList",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.mishopcoupon.RootFragment?pluginId\\u003d107\"\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("miLoan",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId\\u003d111\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"url\": \"https://finance.example/loan/loanh5/index.html?from=loan_mimall\\u0026_home=true\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        actionRouterMap.put("norlaTixWallet",
                JSONUtil.parse("{\n" +
                        "                \"type\": \"plugin\",\n" +
                        "                \"path\": \"ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId\\u003d111\",\n" +
                        "                \"extra\": {\n" +
                        "                    \"url\": \"https://finance.example/loan/loanh5/index.html?from=loan_mimall\\u0026_home=true\"\n" +
                        "                }\n" +
                        "            }", ActionRouterBean.ActionBean.class)
        );
        // Logs the entry count and the whole table once the built-in entries are in place, before
        // any remote overlay.
        LogUtils.d(TAG, "本地路由表" + actionRouterMap.size() + "\n" + actionRouterMap);
    }

    /**
     * Overlays remote entries on the table. It can be called again to refresh, but it only adds or
     * replaces keys, so a key dropped from the remote list keeps its last value. Null beans and
     * beans with an empty urlPath are skipped.
     */
    public void loadActionConfigs() {
        // If getConfig yields null or an empty list, the table stays exactly as initLocalConfig
        // left it.
        actionConfigs = SkyWheelManager.instance().getConfig("mishop.andriod.router.abconfig", ActionRouterBean.class);
        if (actionConfigs != null && !actionConfigs.isEmpty()) {

            // Beans are applied in list order, so if two remote beans share a urlPath, the later
            // one wins.
            for (ActionRouterBean bean : actionConfigs) {
                if (bean != null && !TextUtils.isEmpty(bean.urlPath)) {
                    ActionRouterBean.ActionBean action = bean.action;
                    // urlRoute lives on the outer bean, but checkUrlRoute reads it from the
                    // action, so it is copied onto the action before storing. With a null action
                    // the copy is skipped and null is stored under urlPath, hiding any local entry
                    // for that key.
                    if (action != null)
                        action.urlRoute = bean.urlRoute;
                    actionRouterMap.put(bean.urlPath, action);
                }
            }
        }
        // Logs the size after the overlay; a size equal to the earlier log means no new key was
        // added.
        LogUtils.d(TAG, "摩天轮下发路由表" + actionRouterMap.size() + "\n" + actionRouterMap);
    }

}
