/*
 * Produces home-tab SPM names and reports bottom-tab switches, and copies A/B test settings into
 * stat parameters. A tab switch sends a TOUCH event, records a breadcrumb, then sends CLOSE_PAGE
 * for the tab being left and OPEN_PAGE for the tab entered. The home tab's B segment comes from
 * the shared static mPageId. ABTestConfig is shared static state read whenever A/B parameters are
 * added.
 */
package com.xiaomi.mobilestats;

import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder;
import com.xiaomi.mobilestats.page.PageEventUtil;
import com.xiaomi.shop2.Sentry.BreadcrumbsUtils;
import com.xiaomi.spmstatsdk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeStatUtil {
    public static String Home_SPM_B = "Home_SPM_B";
    public static String HOME = "home";
    public static String CART = "cart";
    public static int mPageId = 0;
    public static Object ABTestConfig;


    /**
     * Returns "home" for page id 0 and "home_<id>" otherwise, e.g. 5 gives "home_5". The parameter
     * shadows the static field; the no-argument overload reads the field.
     */
    public static String getHomeSpmB(int mPageId) {
        if (mPageId != 0) {
            return HOME + "_" + mPageId;
        }
        return HOME;
    }

    public static String getHomeSpmB() {
        if (mPageId != 0) {
            return HOME + "_" + mPageId;
        }
        return HOME;
    }

    public static int getmPageId() {
        return mPageId;
    }

    public static void setmPageId(int mPageId) {
        HomeStatUtil.mPageId = mPageId;
    }

    /**
     * The cart tab is tagged "rn" and every other tab "plugin". setmTopPageType runs before each
     * page event is built. Any exception is swallowed silently, which skips the rest of the
     * sequence.
     */
    public static void statBottomTab(String tabReName, String tabType) {
        try {
            SPMBuilder spm = new SPMBuilder()
                    .type("TOUCH")
                    .SPM_B("home_tab")
                    .SPM_C(tabType)
                    .SPM_D("1");
            YPDStatUtil.stat("TOUCH", spm.build(), tabReName);

            ///添加面包屑记录
            BreadcrumbsUtils.addClickTabBre(tabType);

            // The tab being left is taken from the third dot-separated segment of tabReName.
            String type = getLastTab(tabReName);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", type.equals(CART) ? "rn" : "plugin");
            hashMap.put("spm_b", type.equals(HOME) ? HomeStatUtil.getHomeSpmB() : type);
            PageEventUtil.setmTopPageType(type.equals(CART) ? "rn" : "plugin");

            SPMBuilder spmClose = new SPMBuilder()
                    .type("CLOSE_PAGE")
                    .SPM_B((TextUtils.equals(type, HOME)) ? HomeStatUtil.getHomeSpmB() : type)
                    .SPM_C("0")
                    .SPM_D("0")
                    .mJumpUrl(PageEventUtil.getTopUrl()).paramsMap(hashMap);

            YPDStatUtil.stat("CLOSE_PAGE", spmClose.build(), "", "");

            HashMap<String, String> hashOpen = new HashMap<>();
            hashOpen.put("type", tabType.equals(CART) ? "rn" : "plugin");
            hashOpen.put("spm_b", (tabType.equals(HOME) ? HomeStatUtil.getHomeSpmB() : tabType));
            ///两边各自上报
            PageEventUtil.setmTopPageType(tabType.equals(CART) ? "rn" : "plugin");

            SPMBuilder spmOpen = new SPMBuilder()
                    .type("OPEN_PAGE")
                    .SPM_B((TextUtils.equals(tabType, HOME)) ? HomeStatUtil.getHomeSpmB() : tabType)
                    .SPM_C("0")
                    .SPM_D("0")
                    .mJumpUrl(PageEventUtil.getTopUrl()).paramsMap(hashOpen);

            YPDStatUtil.stat("OPEN_PAGE", spmOpen.build(), "", "");

        } catch (Exception e) {
        }
    }

    /**
     * For "a.b.cart.d" this returns "cart", and for null or empty input it returns HOME. Fewer
     * than three segments throw inside the try and give "", which is tagged "plugin" with an empty
     * spm_b.
     */
    private static String getLastTab(String from) {
        try {
            if (TextUtils.isEmpty(from)) {
                return HOME;
            }
            String[] ss = from.split("\\.");
            return ss[2];
        } catch (Exception e) {
            //do nothing
        }
        return "";
    }

    /**
     * Parses ABTestConfig's toString as JSON and stores each value as a string. paramsMap is
     * called only when at least one entry was found, so the builder is otherwise left unchanged.
     */
    public static void addABTestParamToStat(SPMBuilder spmBuilder) {
        HashMap<String, String> dataMap = new HashMap<>();
        if (ABTestConfig != null){
            Map<String, Object> objectMap = JsonUtil.jsonToMap(ABTestConfig.toString());
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                dataMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (dataMap.size() > 0) {
            spmBuilder.paramsMap(dataMap);
        }
    }

    /**
     * Writes straight into the caller's map and overwrites keys it shares with the config; the map
     * must not be null when a config is set.
     */
    public static void addABTestParamToStat(HashMap<String, String> dataMap) {
        if (ABTestConfig != null){
            Map<String, Object> objectMap = JsonUtil.jsonToMap(ABTestConfig.toString());
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                dataMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    public static Object getABTestConfig() {
        return ABTestConfig;
    }

    public static void setABTestConfig(Object ABTestConfig) {
        HomeStatUtil.ABTestConfig = ABTestConfig;
    }

}
