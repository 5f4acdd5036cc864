/*
 * Rewrites plugin-launch intents so that pages set up for React Native open through the react
 * plugin's PluginReactFragment. The singleton loads per-plugin page lists from remote config into
 * pluginPageConfigMap, keyed by plugin id, once when it is built. changeIntent reads the
 * "pluginId" extra and the data URL. If a configured page path matches, that page's rnPluginId and
 * rnPath go into the extras. Otherwise, a react-scheme URL not ending in "Fragment" gets its last
 * dotted segment used as rnPath. Both branches then point the intent at the react fragment URI
 * with plugin id "204" and the plugin-root action.
 */
package com.xiaomi.shop2.abtest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.shop.entity.MiRnPluginRouterBean;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiRnRouterController {
    /**
     * Filled only by the constructor; when two beans share a pluginId, the later one's list
     * overwrites the earlier.
     */
    public HashMap<String, ArrayList<MiRnPluginRouterBean.PageConfig>> pluginPageConfigMap = new HashMap<>();

    /**
     * 加载Mirn router数据
     */
    public static MiRnRouterController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private; runs once, when getInstance first loads the holder class.
     */
    private MiRnRouterController() {
        loadLocalPluginConfigs();
    }

    private void loadLocalPluginConfigs() {
        // A null or empty config leaves the map empty, so only the URL-based branch of
        // changeIntent can rewrite intents.
        List<MiRnPluginRouterBean> miRnPluginRouterBeanList = SkyWheelManager.instance().getConfig("mishop.mirn.plugin.android", MiRnPluginRouterBean.class);
        if (miRnPluginRouterBeanList == null || miRnPluginRouterBeanList.isEmpty()) {
            return;
        }
        for (MiRnPluginRouterBean pluginRouterBean : miRnPluginRouterBeanList) {
            if (!TextUtils.isEmpty(pluginRouterBean.pluginId)) {
                pluginPageConfigMap.put(pluginRouterBean.pluginId, pluginRouterBean.config);
            }
        }
    }

    /**
     * Modifies and returns the same Intent. A null intent, or one without data or extras, comes
     * back untouched.
     */
    public Intent changeIntent(Intent intent) {
        if (intent != null) {

            Bundle bundle = intent.getExtras();

            Uri uri = intent.getData();
            if (uri != null && bundle != null) {

                String keyId = bundle.getString("pluginId");
                String url = uri.toString();
                if (!TextUtils.isEmpty(keyId)) {
                    ArrayList<MiRnPluginRouterBean.PageConfig> config = pluginPageConfigMap.get(keyId);
                    MiRnPluginRouterBean.PageConfig pageConfig = findPageConfig(config, url);
                    if (pageConfig != null) {

                        removeInvalidPluginInfo(bundle);

                        bundle.putString("rnPluginId", pageConfig.rnPluginId);
                        bundle.putString("rnPath", pageConfig.rnPath);
                        // getExtras returns a copy, so the edited bundle has to be merged back for
                        // the changes to reach the intent.
                        intent.putExtras(bundle);
                        // Runs after putExtras so that "204" overrides any pluginId the merged
                        // bundle carried.
                        intent.putExtra("pluginId", "204");
                        intent.setData(Uri.parse("ShopPlugin://com.xiaomi.shop.plugin.react.PluginReactFragment?pluginId=204"));
                        intent.setAction("com.xiaomi.shop2.pluginRoot");
                    } else if (url.startsWith("ShopPlugin://com.xiaomi.shop.plugin.react") &&
                            !url.endsWith("Fragment") && !TextUtils.equals(keyId, "204")) {
                        removeInvalidPluginInfo(bundle);
                        bundle.putString("rnPluginId", keyId); // 同PluginId

                        // Example: for "…plugin.react.MyPage?id=1", endIndex is the index of '?'.
                        // Searching backwards from there finds the dot before "MyPage", and the +1
                        // skips that dot, so rnPath becomes "MyPage". Without a '?', the search
                        // runs from the end of the URL.
                        int endIndex = url.indexOf("?");
                        if (endIndex == -1) {
                            endIndex = url.length();
                        }
                        int startIndex = url.lastIndexOf(".", endIndex) + 1;
                        bundle.putString("rnPath", url.substring(startIndex, endIndex));
                        intent.putExtras(bundle);
                        intent.putExtra("pluginId", "204");
                        intent.setData(Uri.parse("ShopPlugin://com.xiaomi.shop.plugin.react.PluginReactFragment?pluginId=204"));
                        intent.setAction("com.xiaomi.shop2.pluginRoot");
                    }
                }
            }
        }
        return intent;
    }

    /**
     * A pluginInfo extra for a plugin other than "204" is replaced and pluginId is set to "204".
     * An absent pluginInfo, or one already for "204", is left alone.
     */
    private void removeInvalidPluginInfo(Bundle bundle) {
        if (bundle.containsKey("pluginInfo")) {
            Object obj = bundle.getSerializable("pluginInfo");
            PluginInfo pluginInfo = null != obj ? (PluginInfo) obj : null;
            if (pluginInfo != null && !TextUtils.equals(pluginInfo.id, "204")) {
                bundle.remove("pluginInfo");
                // After the remove, this puts the key back holding null, so
                // containsKey("pluginInfo") is still true.
                bundle.putSerializable("pluginInfo", null);
                bundle.putString("pluginId", "204");
            }
        }
    }

    /**
     * Returns the first entry, in list order, whose path equals the URL, is a prefix of it, or has
     * the URL as its prefix. For example, path "a/b" matches the URLs "a/b", "a/b/c" and "a".
     * Every entry needs a non-null path, because url.startsWith(null) throws.
     */
    public MiRnPluginRouterBean.PageConfig findPageConfig(ArrayList<MiRnPluginRouterBean.PageConfig> config, String url) {
        if (ArrayUtils.checkArrayEmpty(config)) {
            return null;
        }
        for (MiRnPluginRouterBean.PageConfig pageConfig : config) {
            if ((TextUtils.equals(pageConfig.path, url)
                    || url.startsWith(pageConfig.path)
                    || pageConfig.path.startsWith(url))) {
                return pageConfig;
            }
        }
        return null;
    }

    private static class Holder {
        static MiRnRouterController INSTANCE = new MiRnRouterController();
    }

}
