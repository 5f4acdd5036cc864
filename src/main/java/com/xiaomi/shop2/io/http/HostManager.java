/*
 * Picks the server addresses the app talks to from a saved environment choice: "0" online, "1"
 * test, "2" pre-release. The choice is read from the RH_ENVERIONMENT_KEY preference into the
 * shared static env field when the class loads, and that field also fills the public API-base
 * fields. Getters then map env to a host, and any value they do not recognise is treated as
 * online. setHttpV1 and setHttpV2 rewrite the public base fields at runtime, so callers should
 * read those fields when they build a request rather than copy them once.
 */
package com.xiaomi.shop2.io.http;

import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.dorleno.ypdbase.utils.LogUtils;

public class HostManager {


    //开发环境选择
    public static final String ONLINE = "0";
    public static final String TEST = "1";
    public static final String PRE = "2";


    public static String BPM_URL = "http://a.hl.shop.example/m";
    private static String env;
    public static final String URL_XIAOMI_SHOP_GUEST_URL = "http://bbs.shop.example/thread-10953766-1-1.html";



    /** 请在这里修改需要的环境*/
    private static String SHOPAPI_TEST = "http://api.m.test.shop.example";//测试环境的地址
    private static String SHOPAPI_PRE = "http://api.m.pre.shop.example";//预发布环境的地址
    private static String SHOPAPI_ONLINE_HTTP = "http://api.m.shop.example";//正式环境的地址
    private static String SHOPAPI_ONLINE_HTTPS = "https://api.m.shop.example";//正式环境的HTTPS地址
    public static String HOME_HTTP = "shop-api.retail.shop.example";
    public static final String FORMAL_DOMAIN_APP_SHOPAPI_V1 = "http://api.m.shop.example/v1/";
    private static final String FORMAL_DOMAIN_APP_SHOPAPI_HTTPS_V1 = "https://api.m.shop.example/v1/";
    private static final String FORMAL_DOMAIN_APP_SHOPAPI_HTTPS_V2 = "https://api2.m.shop.example/v1/";
    private static String V1_SUFFIX = "/v1/";

    public static String FORMAL_DOMAIN_APP_TEST_SHOPAPI_HTTPS = "https://api.m.test.shop.example/v1/";//测试环境的HTTPS地址
    public static String FORMAL_DOMAIN_APP_SHOPAPI_MOCK = "http://mock.be.shop.example/mock/338/v1/";



    public static String FORMAL_DOMAIN_APP_SHOPAPI = FORMAL_DOMAIN_APP_SHOPAPI_V1;
    public static String FORMAL_DOMAIN_APP_SHOPAPI_HTTPS = FORMAL_DOMAIN_APP_SHOPAPI_HTTPS_V1;




    public static String FORMAL_MIONE_ONLINE = "https://";
    public static String FORMAL_MIONE_PRE = "http://pre-";
    public static String FORMAL_MIONE_TEST = "http://test-";

    public static String YOU_PIN_ONLINE = "https://";
    public static String YOU_PIN_TEST = "https://st.";

    public static String YOU_PIN_API_DOMAIN_HTTPS = "shopapi.io.shop.example";//电商接口地址


    static {
        // env must be set before getShopApiV1 runs below, because a switch on a null String throws
        // NullPointerException.
        env = PreferenceUtil.getStringPref(ShopApp.instance, "RH_ENVERIONMENT_KEY", ONLINE);
        FORMAL_DOMAIN_APP_SHOPAPI = getShopApiV1(false);
        FORMAL_DOMAIN_APP_SHOPAPI_HTTPS = getShopApiV1(true);
    }

    /**
     * Recomputes both base fields from the current env, which undoes an earlier setHttpV2.
     */
    public static void setHttpV1(){
        FORMAL_DOMAIN_APP_SHOPAPI = getShopApiV1(false);
        FORMAL_DOMAIN_APP_SHOPAPI_HTTPS = getShopApiV1(true);

    }

    public static String getSkytreeHost(){
        // Reads the preference on every call instead of using the cached env. Only "1" selects the
        // test host; online, pre and any other value get the HTTPS host.
        String ENV = PreferenceUtil.getStringPref(ShopApp.instance, "RH_ENVERIONMENT_KEY", "0");
        String targetUrl;
        if (!ENV.equals(TEST)) {
            targetUrl = "https://atlas.nr.shop.example";
        } else {
            targetUrl = "http://atlas.test.nr.shop.example";
        }
        return targetUrl;
    }

    public static void setHttpV2(){
        // Both fields get the same HTTPS address, so code that asks for the plain HTTP base also
        // receives HTTPS after this call.
        FORMAL_DOMAIN_APP_SHOPAPI = FORMAL_DOMAIN_APP_SHOPAPI_HTTPS_V2;
        FORMAL_DOMAIN_APP_SHOPAPI_HTTPS = FORMAL_DOMAIN_APP_SHOPAPI_HTTPS_V2;
    }

    public static boolean checkHostError(VolleyError error) {
        // Matches only in debug builds, and only when the connection failure is an unresolved
        // "log.localhost" host. That case returns true, and every other error returns false.
        if (Log.isDebug() && error instanceof NoConnectionError &&
                error.getMessage().contains("java.net.UnknownHostException: Unable to resolve host \"log.localhost\": No address associated " +
                        "with hostname")) {
            Log.d("HostManager", "host error: set statService unEnable");
            return true;
        }
        return false;
    }

    /**
     * 获取mione的本地环境host
     */
    public static String getMioneHost() {

        // env is filled lazily when empty, and the preference default "0" makes the result online.
        if (TextUtils.isEmpty(env)) {
            env = PreferenceUtil.getStringPref(ShopApp.instance, "RH_ENVERIONMENT_KEY", "0");
        }
        switch (env) {
            case ONLINE:
                return FORMAL_MIONE_ONLINE;
            case TEST:
                LogUtils.d("HostManager", "host==========TEST");
                return FORMAL_MIONE_TEST;
            case PRE:
                return FORMAL_MIONE_PRE;
        }
        return FORMAL_MIONE_ONLINE;
    }
    /**
     * 获取有品host
     */
    public static String getYouPinHost() {
        if (TextUtils.isEmpty(env)) {
            env = PreferenceUtil.getStringPref(ShopApp.instance, "RH_ENVERIONMENT_KEY", "0");
        }
        // There is no PRE case here, so pre-release uses the online prefix.
        switch (env) {
            case ONLINE:
                return YOU_PIN_ONLINE;
            case TEST:
                return YOU_PIN_TEST;
        }
        return YOU_PIN_ONLINE;
    }


    /**
     * 获取应用商城api接口host
     */
    public static String getShopApiV1(){
        return getShopApiV1(true);
    }

    public static String getShopApiV1(boolean isHttps){
        switch (env) {
            default:
                if(isHttps){
                    return SHOPAPI_ONLINE_HTTPS + V1_SUFFIX;
                }
                return SHOPAPI_ONLINE_HTTP + V1_SUFFIX;
            case PRE:
                return SHOPAPI_PRE + V1_SUFFIX;
            case TEST:
                return SHOPAPI_TEST + V1_SUFFIX;
        }
    }



    /**
     * 获取应用商城api接口host
     */
    public static String getShopApiHost(){
        return getShopApiHost(true);
    }

    public static String getShopApiHost(boolean isHttps){
        // Uses the same branches as getShopApiV1 but without the "/v1/" suffix.
        switch (env) {
            default:
                if(isHttps){
                    return SHOPAPI_ONLINE_HTTPS;
                }
                return SHOPAPI_ONLINE_HTTP;
            case PRE:
                return SHOPAPI_PRE;
            case TEST:
                return SHOPAPI_TEST;
        }
    }



    public static String getHostByArray(String[] hosts){
        try {
            String result;
            if (TextUtils.isEmpty(env)) {
                env = PreferenceUtil.getStringPref(ShopApp.instance, "RH_ENVERIONMENT_KEY", "0");
            }
            // The array is indexed by environment as test, pre, online. For example, env "1" with
            // {a, b, c} returns a, and "0" or any unknown value returns c.
            switch (env) {
                default:
                    result = hosts[2];
                    break;
                case TEST:
                    result = hosts[0];
                    break;
                case  PRE:
                    result = hosts[1];
                    break;
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

    }

}
