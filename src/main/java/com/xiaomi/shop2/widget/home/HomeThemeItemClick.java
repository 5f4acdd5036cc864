/*
 * Static helpers that carry out the action behind a tapped home item or section. Both entry points
 * ignore null or empty actions. If an action needs login and the user is not logged in, they post
 * a GoLoginEvent and drop the action. Otherwise handleAction dispatches on the action type:
 * plugin, in-app web page or external browser. It then logs a statistics event whenever the action
 * has a log code. The two protected helpers turn a URL query string or a JSON object string into a
 * Bundle of string values.
 */
package com.xiaomi.shop2.widget.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.entity.HomeAction;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.utils.ChannelUtils;
import com.xiaomi.shop2.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeThemeItemClick {
    private static final String TAG = "HomeThemeItemClick";
    /**
     * handleAction dispatches only plugin, inner_web and open_web. Actions of any other type reach
     * only the statistics step.
     */
    public static String OPEN_TYPE_KEYWORD = "keyword";
    public static String OPEN_TYPE_NATIVE = "native";
    public static String OPEN_TYPE_INNER_WEB = "inner_web";
    public static String OPEN_TYPE_FULL_WEB = "full_web";
    public static String OPEN_TYPE_BROWSER = "open_web";
    public static String OPEN_TYPE_RECHARGE = "recharge";
    public static String OPEN_TYPE_CATEGORY = "category";
    public static String OPEN_TYPE_PLUGIN = "plugin";

    private HomeThemeItemClick() {

    }

    /**
     * cellIndex is passed along only to build the "pluginPrevious" tracking value.
     */
    public static void performHomeSectionItemClick(Context context, final HomeSectionItem data,
            String cellIndex) {
        if (data == null || data.mAction == null || data.mAction.isEmpty()) {
            return;
        }
        // Login is checked only for actions marked as needing it. The event starts login, and the
        // original action is not retried here.
        if (data.mAction.isNeedLogin()) {
            if (!LoginManager.getInstance().hasLogin()) {
                // start login.
                GoLoginEvent event = new GoLoginEvent();
                EventBus.getDefault().post(event);
                return;
            }
        }

        handleAction(context, data.mAction, cellIndex);

    }

    /**
     * Behaves the same as the item version but takes the action from a whole section.
     */
    public static void performHomeSectionClick(Context context, HomeSection data, String cellIndex) {
        if (data == null || data.mAction == null || data.mAction.isEmpty()) {
            return;
        }

        if (data.mAction.isNeedLogin()) {
            if (!LoginManager.getInstance().hasLogin()) {
                // start login.
                GoLoginEvent event = new GoLoginEvent();
                EventBus.getDefault().post(event);
                return;
            }
        }

        handleAction(context, data.mAction, cellIndex);
    }

    private static void handleAction(Context context, HomeAction action, String cellIndex) {
        String openType = action.mType;
        String path = action.mPath;

        if (OPEN_TYPE_PLUGIN.equals(openType)) {
            try {
                // A log code is prefixed to the cell index. For example, code "abc" and index "m1"
                // give "abc_m1".
                if (!TextUtils.isEmpty(action.mLogCode) && !TextUtils.isEmpty(cellIndex)) {
                    cellIndex = action.mLogCode + "_" + cellIndex;
                }
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(cellIndex)) {
                    // Plugins get a channel id derived from the app channel and the cell index.
                    // The inner_web branch passes the cell index as is.
                    bundle.putString("pluginPrevious",
                            ChannelUtils.getNextCid(ShopApp.instance.channelId, cellIndex));
                }

                // The context must be an Activity, or the cast throws ClassCastException. The
                // action is serialized and re-parsed into a JSONObject for the plugin launcher.
                BasePluginFragment.startNewPlugin((Activity) context, new JSONObject(
                        JSONUtil.format(action)), bundle);

            } catch (JSONException e) {
                // A JSON failure only prints a stack trace. The statistics step below still runs.
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(openType)) {
            if (!TextUtils.isEmpty(action.mLogCode) && !TextUtils.isEmpty(cellIndex)) {
                cellIndex = action.mLogCode + "_" + cellIndex;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", path);
            if (!TextUtils.isEmpty(cellIndex)) {
                bundle.putString("pluginPrevious", cellIndex);
            }

            // Web pages open through the plugin with id "111", and the target URL is passed in the
            // bundle.
            BasePluginFragment.Fasade.startNewPluginActivity((Activity) context, "111", bundle);

        } else if (OPEN_TYPE_BROWSER.equals(openType)) {
            // Hands the path to the system as an ACTION_VIEW intent. startActivity throws
            // ActivityNotFoundException if nothing can handle the URI.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(path);
            intent.setData(uri);
            context.startActivity(intent);
        }

        // Runs after any branch, including unknown types and a failed plugin launch.
        if (!TextUtils.isEmpty(action.mLogCode)) {
            StatService.onEvent(context, action.mLogCode, "");
        }
    }

    /**
     * Splits the text after the first '?' into key=value pairs. For "p?x=1&y=2&z&k=a=b", it gives
     * x=1 and y=2. "z" and "k=a=b" are dropped because they do not split into exactly two parts.
     * Values are not URL-decoded, and a repeated key keeps its last value.
     */
    protected static Bundle getPathHost(String path) {
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(path) || path.indexOf("?") == -1
                || path.indexOf("?") == path.length()) {
            return bundle;
        }

        String subParams = path.substring(path.indexOf("?") + 1, path.length());
        // Covers a path ending in '?', which leaves nothing after it.
        if (StringUtils.isEmpty(subParams)) {
            return bundle;
        }
        String[] vParams = subParams.split("&");
        for (int i = 0; i < vParams.length; i++) {
            String[] kv = vParams[i].split("=");
            if (kv.length == 2) {
                bundle.putString(kv[0], kv[1]);
            }
        }
        return bundle;
    }

    /**
     * Copies each top-level key of a JSON object string into the Bundle using
     * JSONObject.getString. Text that is not a valid object makes the constructor throw, so only a
     * printed stack trace and an empty bundle result.
     */
    protected static Bundle getBundleExtra(String extra) {

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonExtra = new JSONObject(extra);
            Iterator<String> vKeys = jsonExtra.keys();
            while (vKeys.hasNext()) {
                String key = vKeys.next();
                bundle.putString(key, jsonExtra.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
