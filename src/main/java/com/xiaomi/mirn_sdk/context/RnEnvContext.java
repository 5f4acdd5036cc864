/*
 * Gathers a snapshot of the running React Native environment by reading live state from the bridge
 * manager, the page manager and the device utility classes. It keeps no state of its own, and each
 * call reads afresh. getExceptionContextInfo combines these sources into one flat map for error
 * reports. The device system info is copied in first, and a JSON string under the key
 * "mirn_context" is added after it. A single instance is created lazily through the holder class.
 */
package com.xiaomi.mirn_sdk.context;

import android.content.Context;

import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.statistic.apm.memory.MemUtils;
import com.xiaomi.mirn_sdk.statistic.apm.network.NetTypeUtil;
import com.xiaomi.mirn_sdk.statistic.apm.system.StorageQueryUtil;
import com.xiaomi.mirn_sdk.statistic.apm.system.SystemInfoUtils;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 环境上下文管理器
 * <p/>
 * 1、整个 RN 运行期间 RN 的环境信息上下文；
 */
public class RnEnvContext {

    public static RnEnvContext getInstance() {
        return RnEnvContextHolder.instance;
    }

    public static Map<String, List<MiRNBridge>> getAllBridge() {
        return MiRNBridgeManager.getInstance().getMiRNBridgeMap();
    }

    /**
     * Returns an empty map for a null bridge, so callers can iterate the result without a null
     * check.
     */
    public static Map<String, BundleInfo> getLoadedBundle(MiRNBridge bridge) {
        if (bridge == null) {
            return new HashMap<String, BundleInfo>();
        }
        return bridge.getBundles();
    }

    /**
     * Regroups loaded bundles by bundle name across all bridges. For example, if two bridges have
     * each loaded "common", the result maps "common" to a list holding both BundleInfo objects.
     */
    public Map<String, List<BundleInfo>> getAllLoadedBundle(){
        Map<String, List<BundleInfo>> resBundleMap = new HashMap<>();
        Map<String, List<MiRNBridge>> allBridgeMap = getAllBridge();
        if (allBridgeMap == null || allBridgeMap.isEmpty()) {
            return resBundleMap;
        }
        Set<String> bridgeKeys = allBridgeMap.keySet();
        for (String bridgeKey : bridgeKeys) {
            List<MiRNBridge> bridgeList = allBridgeMap.get(bridgeKey);
            if (bridgeList == null) {
                return resBundleMap;
            }
            for (MiRNBridge miRNBridge : bridgeList) {
                HashMap<String, BundleInfo> bundleMap = miRNBridge.getBundles();
                if (bundleMap != null) {
                    Set<String> bundleNames = bundleMap.keySet();
                    for (String bundleName : bundleNames) {
                        // Reuses the list for a name already seen, so bundles from later bridges
                        // are appended instead of replacing earlier ones.
                        List<BundleInfo> bundleInfoList = resBundleMap.get(bundleName);
                        if (bundleInfoList == null) {
                            bundleInfoList = new ArrayList<>();
                        }
                        BundleInfo bundleInfo = bundleMap.get(bundleName);
                        bundleInfoList.add(bundleInfo);
                        resBundleMap.put(bundleName, bundleInfoList);
                    }
                }
            }
        }

        return resBundleMap;
    }

    public static List<ReactRootViewContext> getPageStack() {
        return MiRNPageManager.getInstance().getPageStack();
    }

    public ReactRootViewContext getCurrentPage() {
        return MiRNPageManager.getInstance().getCurrentPage();
    }


    public String getMemoryInfo(Context appCtx) {
        return MemUtils.getCurrentMemoryInfo(appCtx);
    }

    public String getStorageInfo(Context appCtx) {
        return StorageQueryUtil.queryWithStorageManager(appCtx);
    }

    public String getNetworkInfo(Context ctx) {
        return NetTypeUtil.getNetWork(ctx);
    }

    public static HashMap<String, Object> getSystemInfo(Context context) {
        return SystemInfoUtils.getNormalInfo(context);
    }

    public String getBatteryInfo(Context context) {
        return SystemInfoUtils.getElectricity(context);
    }

    /**
     * Builds the context map attached to exception reports: system info entries, plus
     * "mirn_context". That value is a JSON object whose "bridgeList" and "currentPageStack" fields
     * are themselves JSON-encoded strings, so readers must decode them twice.
     */
    public static HashMap<String, Object> getExceptionContextInfo(Context context) {
        HashMap<String, Object> extraParams = new HashMap<>();
        // System info is added before the JSON block, so it is still returned even when building
        // the JSON throws.
        Map<String, Object> context2 = getSystemInfo(context);
        extraParams.putAll(context2);
        try {
            JSONObject jsonObject = new JSONObject();

            //bridge info
            JSONArray bridgeList = new JSONArray();
            Map<String, List<MiRNBridge>> bridgeMap = RnEnvContext.getAllBridge();
            for (Map.Entry<String, List<MiRNBridge>> bridgeEntry : bridgeMap.entrySet()) {
                JSONObject bridgeInfo = new JSONObject();
                bridgeInfo.put("bridgeKey", bridgeEntry.getKey());
                JSONArray bundleList = new JSONArray();
                for (MiRNBridge miRNBridge : bridgeEntry.getValue()) {
                    Map<String, BundleInfo> bundleMap = RnEnvContext.getLoadedBundle(miRNBridge);
                    for (Map.Entry<String, BundleInfo> bundleEntry : bundleMap.entrySet()) {
                        JSONObject bundleInfo = new JSONObject();
                        // Each bundle is recorded only as its toString text, not as structured
                        // fields.
                        bundleInfo.put("bundleInfo", bundleEntry.getValue().toString());
                        bundleList.put(bundleInfo);
                    }

                    bridgeInfo.put("bundleList", bundleList);
                    bridgeList.put(bridgeInfo);
                }
            }
            jsonObject.put("bridgeList", bridgeList.toString());
            //page info
            JSONArray pageStack = new JSONArray();
            List<ReactRootViewContext> pageList = RnEnvContext.getPageStack();
            for (ReactRootViewContext reactRootViewContext : pageList) {
                JSONObject pageInfo = new JSONObject();
                pageInfo.put("pageName", reactRootViewContext.getPageName());
                // Concatenating with "" turns the enum into its name, and a null state into
                // "null".
                pageInfo.put("pageState", reactRootViewContext.getCurrentPageState() + "");
                pageStack.put(pageInfo);
            }
            jsonObject.put("currentPageStack", pageStack.toString());
            extraParams.put("mirn_context", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraParams;
    }


    /**
     * The holder class is loaded only on the first getInstance call, and JVM class loading makes
     * the single construction thread-safe.
     */
    private static class RnEnvContextHolder {
        private static RnEnvContext instance = new RnEnvContext();
    }
}
