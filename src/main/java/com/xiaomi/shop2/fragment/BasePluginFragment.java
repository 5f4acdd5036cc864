package com.xiaomi.shop2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The base of the pages that plugins show, and the host's way into plugin pages: an action
 * {"type":"plugin","path":"ShopPlugin://rootFragment?pluginId=N" (or the bare id),"extra":{...},"log_code":...}
 * or a plugin id opens that plugin
 * in the plugin activity for it (cart 102, home 100, goods detail 101 in one of its two slots,
 * everything else in the plugin root), the extra's entries as string extras.
 */
public abstract class BasePluginFragment extends BaseFragment {

    private static final String ACTION_PLUGIN_ROOT = "com.xiaomi.shop2.pluginRoot";
    private static final String PLUGIN_GOODS_DETAIL = "101";

    /** The goods shown in the two goods-detail slots, and when each was last opened. */
    public static String lastIdOfProductDetail1;
    public static String lastIdOfProductDetail2;
    public static long lastTimeOfProductDetail1;
    public static long lastTimeOfProductDetail2;

    /** The page's stat names: its spm B, where it was opened from, its page url (from the arguments). */
    public String mYpd_SpmB;
    public String mYpd_SpmRef;
    public String mPageEventUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mYpd_SpmRef = args.getString("ypd_spmref");
            mPageEventUrl = args.getString("ypd_page_event_url");
        }
    }

    /** The page's id for the monitors: its plugin id and class. */
    public String getPageIdExternal() {
        Bundle args = getArguments();
        String pluginId = args == null ? null : args.getString("pluginId");
        return (pluginId == null ? "" : pluginId + "/") + getClass().getName();
    }

    /** The page's stat state: its plugin id when shown as a plugin page, else empty (no page stats). */
    public String getStateId() {
        Bundle args = getArguments();
        String pluginId = args == null ? null : args.getString("pluginId");
        return pluginId == null ? "" : pluginId;
    }

    /** Opens the plugin page of an action (the path's fragment in its plugin); an action without a plugin opens nothing. */
    public static void startNewPlugin(Activity activity, JSONObject action, Bundle bundle) {
        if (activity == null || action == null) {
            return;
        }
        String path = action.optString("path");
        Uri page = path.startsWith("ShopPlugin://") ? Uri.parse(path) : null;
        String pluginId = page != null ? page.getQueryParameter("pluginId") : path;
        if (TextUtils.isEmpty(pluginId)) {
            return;
        }
        Bundle b = bundle == null ? new Bundle() : bundle;
        JSONObject extra = action.optJSONObject("extra");
        if (extra == null && !TextUtils.isEmpty(action.optString("extra"))) {
            try {
                extra = new JSONObject(action.optString("extra"));
            } catch (Exception e) {
                extra = null;
            }
        }
        if (extra != null) {
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                b.putString(key, extra.optString(key));
            }
        }
        if (!TextUtils.isEmpty(action.optString("log_code"))) {
            b.putString("log_code", action.optString("log_code"));
        }
        Fasade.startNewPluginActivity(activity, pluginId, b, page != null ? page.getHost() : null);
    }

    /**
     * Shows another page of this plugin in place of this one, in the same activity's plugin
     * fragment stack: Back returns to this page.
     */
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(getActivity(), fragmentClass.getName(), bundle);
        getFragmentManager().beginTransaction().replace(getId(), fragment)
                .addToBackStack(fragmentClass.getName()).commitAllowingStateLoss();
    }

    public void startNewPluginActivity(String pluginId, Bundle bundle) {
        Fasade.startNewPluginActivity(getActivity(), pluginId, bundle);
    }

    public static class Fasade {

        public static void startNewPluginActivity(Activity activity, String pluginId, Bundle bundle) {
            startNewPluginActivity(activity, pluginId, bundle, null);
        }

        /** rootFragment, when given, is the plugin's fragment to show instead of its root one. */
        public static void startNewPluginActivity(Activity activity, String pluginId, Bundle bundle, String rootFragment) {
            if (activity == null || TextUtils.isEmpty(pluginId)) {
                return;
            }
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra("pluginId", pluginId);
            if (!TextUtils.isEmpty(rootFragment)) {
                intent.setData(Uri.parse("ShopPlugin://" + rootFragment));
            }
            if ("102".equals(pluginId)) {
                intent.setAction("com.xiaomi.shop2.pluginCart");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if ("100".equals(pluginId)) {
                intent.setAction("com.xiaomi.shop2.mainActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (PLUGIN_GOODS_DETAIL.equals(pluginId)) {
                intent.setAction(goodsDetailSlot(intent.getStringExtra("commodityId")));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                intent.setAction(ACTION_PLUGIN_ROOT);
            }
            activity.startActivity(intent);
        }

        /**
         * The slot already showing these goods, else the one opened longer ago; the chosen slot
         * records the goods and the time.
         */
        static String goodsDetailSlot(String commodityId) {
            boolean first;
            if (commodityId != null && commodityId.equals(lastIdOfProductDetail1)) {
                first = true;
            } else if (commodityId != null && commodityId.equals(lastIdOfProductDetail2)) {
                first = false;
            } else {
                first = lastTimeOfProductDetail1 <= lastTimeOfProductDetail2;
            }
            if (first) {
                lastIdOfProductDetail1 = commodityId;
                lastTimeOfProductDetail1 = System.currentTimeMillis();
                return "com.xiaomi.shop2.pluginProductDetail1";
            }
            lastIdOfProductDetail2 = commodityId;
            lastTimeOfProductDetail2 = System.currentTimeMillis();
            return "com.xiaomi.shop2.pluginProductDetail2";
        }

        public static void startPluginGoodsDetail(Activity activity, Bundle bundle) {
            startNewPluginActivity(activity, PLUGIN_GOODS_DETAIL, bundle);
        }

        public static void startPluginCart(Activity activity, Bundle bundle) {
            startNewPluginActivity(activity, "102", bundle);
        }

        public static void gotoShoppingCart(Activity activity) {
            startPluginCart(activity, new Bundle());
        }

        /** The orders are plugin 103. */
        public static void startPluginOrder(Activity activity, Bundle bundle) {
            startNewPluginActivity(activity, "103", bundle);
        }
    }
}
