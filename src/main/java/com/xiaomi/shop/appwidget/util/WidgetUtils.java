/*
 * Keeps a snapshot of app state in a multi-process SharedPreferences file so widget code can read
 * it, and sends widget POST requests. updateWidgetParams copies cookies, OAID, a version string,
 * privacy consent and the environment code into that file on a ThreadPool worker. The getters read
 * these values back, and isLogin treats a non-empty cookie string as logged in.
 * performPostRequestPre posts a JSON body with the stored cookie, parses the reply with Gson and
 * hands the outcome to a RequestListener through ShopApp.sApplicationHandler. The environment
 * code, cached in the static env, picks host prefixes or array entries.
 */
package com.xiaomi.shop.appwidget.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.ShopCookieManager;
import com.xiaomi.mobilestats.common.MiuiVersionUtil;
import com.xiaomi.react.packages.modules.utils.GsonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetUtils {

    /**
     * Environment codes stored under WIDGET_ENV; getMioneHost and getHostByArray use them to pick
     * a host, and any other value falls to the online choice.
     */
    public static final String ONLINE = "0";
    public static final String TEST = "1";
    public static final String PRE = "2";

    public static final String MI_SHOP_APPWIDGET = "mi_shop_appwidget";


    public static final String REQUEST_PARAMS = "request_params";
    public static final String WIDGET_ENV = "widget_env";
    public static final String APPWIDGET_OAID = "appwidget_oaid";
    public static final String APPWIDGET_MIUI_VERSION = "appwidget_miui_version";
    /**
     * 隐私协议
     */
    public static final String AGREEMENT_PRIVACY = "agreement_privacy";
    /**
     * Opened lazily by getSharedPreferences; notifySharedPreferences replaces it so the file is
     * read again.
     */
    private static SharedPreferences sSharedPreferences;
    /**
     * Environment code cached on first read; once it is non-empty it is not read from preferences
     * again, even after notifySharedPreferences.
     */
    private static String env;


    public static void loge(String msg) {
        Log.i("WidgetUtils", msg);
    }

    /**
     * Returns at once because the work runs on a ThreadPool worker, so a read right after this
     * call may still see the old values.
     */
    public static void updateWidgetParams() {
        WidgetUtils.loge("  小部件 updateWidgetParamsReal  更新小部件sp数据 ");
        try {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // -1 is the default when no agreement version is stored and counts as no
                        // consent; the same test sets AGREEMENT_PRIVACY below.
                        int level = PreferenceUtil.getIntPref(ShopApp.instance, "pref_key_privacy_agreement_version", -1);
                        String oaid = DeviceUtil.getInstance().getOAIDEncode();
                        // With consent but no OAID yet, Device.initCta is called and the OAID is
                        // read a second time; without consent the value is stored as is, even if
                        // empty.
                        if (level != -1 && TextUtils.isEmpty(oaid)) {
                            Device.initCta(ShopApp.getAppContext());
                            oaid = DeviceUtil.getInstance().getOAIDEncode();
                        }
                        SharedPreferences.Editor editor = getSharedPreferences().edit();
                        if (editor != null) {
                            editor.putString(REQUEST_PARAMS, ShopCookieManager.getCookies());
                            editor.putString(APPWIDGET_OAID, oaid);
                            editor.putString(APPWIDGET_MIUI_VERSION, MiuiVersionUtil.getMIUIVersion());
                            editor.putBoolean(AGREEMENT_PRIVACY, level != -1);
                            editor.putString(WIDGET_ENV, PreferenceUtil.getStringPref(ShopApp.instance, "RH_ENVERIONMENT_KEY", ONLINE));
                            // commit writes synchronously, which blocks only this worker thread.
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Reached only if handing the task to the pool fails; exceptions inside run are
            // printed by the inner catch.
            WidgetUtils.loge("  小部件 updateWidgetParams  exception " + e.getMessage());
        }
    }

    /**
     * True only when the cookie string saved by updateWidgetParams is non-empty; an empty or
     * missing value gives false.
     */
    public static boolean isLogin() {
        if (TextUtils.isEmpty(getRequestParam())) {
            return false;
        } else {
            return true;
        }

    }


    public static String getEvn() {
        if (TextUtils.isEmpty(env)) {
            // Falls back to ONLINE when the key is absent, and the result stays in env for later
            // calls.
            env = getSharedPreferences().getString(WIDGET_ENV, ONLINE);
        }
        return env;
    }

    public static String getOaid() {
        return getSharedPreferences().getString(APPWIDGET_OAID, "");
    }

    public static String getMiuiVersion() {
        return getSharedPreferences().getString(APPWIDGET_MIUI_VERSION, "");
    }

    private static String getRequestParam() {
        return getSharedPreferences().getString(REQUEST_PARAMS, "");
    }

    public static boolean isAgreementPrivacy() {
        return getSharedPreferences().getBoolean(AGREEMENT_PRIVACY, false);
    }

    public static void notifySharedPreferences() {
        WidgetUtils.loge("  小部件更新 重新读取sp的xml文件");
        // MODE_MULTI_PROCESS makes the platform check the file for changes written by another
        // process when it is opened again.
        sSharedPreferences = ShopApp.getAppContext().getSharedPreferences(MI_SHOP_APPWIDGET, ShopApp.getAppContext().MODE_MULTI_PROCESS);
    }

    public static SharedPreferences getSharedPreferences() {
        if (sSharedPreferences == null) {
            notifySharedPreferences();
        }
        return sSharedPreferences;
    }



    /**
     * These setters use apply, which queues the disk write and returns before it finishes, unlike
     * the commit in updateWidgetParams.
     */
    public static void removePref(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (null != editor) {
            editor.remove(key);
            editor.apply();
        }
    }

    public static void setStringPref(String k, String v) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (null != editor) {
            editor.putString(k, v);
            editor.apply();
        }
    }

    public static void setBooleanPref(String k, boolean v) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (null != editor) {
            editor.putBoolean(k, v);
            editor.apply();
        }
    }

    /**
     * Runs performPostRequest on a ThreadPool worker; results reach the listener only through its
     * posted callbacks.
     */
    public static void performPostRequestPre(final String urlString, final Map<String, String> params, final Class mType, final RequestListener listener) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                performPostRequest(urlString, params, mType, listener);
            }
        });
    }

    /**
     * Failures in connecting, writing, reading or parsing all land in the catch below and reach
     * onFail with the exception message; an HTTP error status makes getInputStream throw, so it
     * ends there too.
     */
    private static <T> void performPostRequest(String urlString, Map<String, String> params, Class<T> mType, RequestListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
            //发送POST请求必须设置为POST
            conn.setRequestMethod("POST");
            //设置输入输出，因为默认新创建的connection没有读写权限
            conn.setRequestProperty("Cookie", getRequestParam());
            conn.setRequestProperty("x-user-agent", "channel/mishop platform/mishop.android");
            conn.setDoOutput(true);
            //拼装参数
            List<Map<String, String>> list = new ArrayList<>();
            // The map is wrapped in a one-element list, so params {"id":"1"} is sent as
            // [{"id":"1"}].
            list.add(params);
            String paramsJson = GsonUtils.getInstance().toJson(list);

            try (DataOutputStream os = new DataOutputStream(conn.getOutputStream())) {
                // The body is written as UTF-8, and the stream is closed before the response is
                // read.
                os.write(paramsJson.getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
            WidgetUtils.loge("  小部件 发网络请求 urlString = " + urlString);
            WidgetUtils.loge("  小部件 发网络请求 paramsJson = " + paramsJson);

            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                //一定要记得关闭connection
                conn.disconnect();
            }

            String responseStr = builder.toString();
            WidgetUtils.loge("  小部件 网络请求结果 responseStr = " + responseStr);
            // Gson returns null for an empty reply, which is then reported as a parse failure
            // instead of a success.
            T responseT = GsonUtils.getInstance().fromJson(responseStr, mType);
            WidgetUtils.loge("  小部件 网络请求结果 解析结果 responseT = " + String.valueOf(responseT));
            if (listener != null) {
                if (responseT != null) {
                    listener.onSuccessPro(responseT);
                } else {
                    listener.onFailPro("数据解析失败");
                }
            }
        } catch (Exception e) {
            WidgetUtils.loge("  小部件 网络请求 失败  exception " + e);
            if (listener != null) {
                listener.onFailPro(e.getMessage());
            }
        }
    }

    /**
     * Callers subclass this and override onSuccess and onFail, both no-ops by default. The outer
     * class calls the private Pro methods, which post each call to ShopApp.sApplicationHandler so
     * it runs on that handler's thread instead of the network worker.
     */
    public static class RequestListener<T> {
        public void onFail(String msg) {
        }

        public void onSuccess(T object) {
        }

        final private void onSuccessPro(T object) {
            ShopApp.sApplicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(object);
                }
            });
        }

        final private void onFailPro(String msg) {
            ShopApp.sApplicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFail(msg);
                }
            });
        }

    }

    /**
     * Scheme and prefix strings that getMioneHost picks from by environment.
     */
    public static String FORMAL_MIONE_ONLINE = "https://";
    public static String FORMAL_MIONE_PRE = "http://pre-";
    public static String FORMAL_MIONE_TEST = "http://test-";

    /**
     * TEST ("1") gives the test prefix and PRE ("2") the pre prefix; ONLINE and any other code
     * give the online one.
     */
    public static String getMioneHost() {
        if (TextUtils.isEmpty(env)) {
            env = getEvn();
        }
        switch (env) {
            case TEST:
                LogUtils.d("HostManager", "host==========TEST");
                return FORMAL_MIONE_TEST;
            case PRE:
                return FORMAL_MIONE_PRE;
            default:
                return FORMAL_MIONE_ONLINE;
        }

    }

    /**
     * Expects entries ordered test, pre, online: for {"t","p","o"}, env "2" returns "p", and "0"
     * or an unknown code returns "o" because default shares the "0" branch.
     */
    public static String getHostByArray(String[] url) {
        try {
            if (TextUtils.isEmpty(env)) {
                env = getEvn();
            }
            switch (env) {
                default:
                case "0":
                    return url[2];
                case "1":
                    return url[0];
                case "2":
                    return url[1];
            }
        } catch (Exception e) {
            // A null or too-short array throws inside the switch, and the method then returns an
            // empty string.
            e.printStackTrace();
        }
        return "";

    }
}
