/*
 * Decides whether the app can be updated through the device maker's own app store, then opens that
 * store's page for it. checkMarketUpdate maps Build.BRAND and MANUFACTURER to a brand, confirms
 * the matching store package is installed, and records the brand and this app's package. It then
 * starts an asynchronous per-brand check that sets sIsCanGoMarket only when the store reports
 * exactly newVersionCode. isCanGoMarket and goMarketUpdate read that shared static state, so they
 * succeed only after checkMarketUpdate has run and its callback has arrived; goMarketUpdate then
 * builds a brand-specific deep link and starts the store activity.
 */
package com.xiaomi.shop.lib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;
import com.xiaomi.shop2.io.http.RequestQueueManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小米商城判断其他手机应用商城是否有版本更新，调起商城进行更新
 * 华为 vivo oppo 小米
 */

public class ApplicationMarketManager {

    public static String TAG = "ApplicationMarketManager";
    /**
     * Set by checkMarketUpdate once the brand passes; goMarketUpdate returns false while it is
     * empty, and the vivo request sends it as packageName.
     */
    public static String CURRENT_PACKAGE_NAME;
    /**
     * Written from async callbacks, which only ever set it to true, so resetting it is left to
     * checkMarketUpdate.
     */
    public static boolean sIsCanGoMarket = false;
    ///商店的包名
    public static String BRAND_OTHER = "OTHER";
    public static String BRAND_HUAWEI = "HUAWEI";
    public static String BRAND_VIVO = "VIVO";
    public static String BRAND_OPPO = "OPPO";
    public static String BRAND_XIAOMI = "XIAOMI";

    public static String BRAND_HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
    public static String BRAND_VIVO_PACKAGE_NAME = "com.bbk.appstore";
    public static String BRAND_OPPO_PACKAGE_NAME = "com.heytap.market";
    public static String BRAND_XIAOMI_PACKAGE_NAME = "com.xiaomi.market";
    /**
     * Brand whose store is in use; it stays BRAND_OTHER unless checkMarketUpdate found that
     * brand's store installed.
     */
    public static String sMarketName = ApplicationMarketManager.BRAND_OTHER;

    public static void checkMarketUpdate(Context context, String newVersionCode) {
        // Both results are reset first, so a result from an earlier call cannot survive a call
        // that returns early, e.g. one with an empty newVersionCode.
        sIsCanGoMarket = false;
        sMarketName = BRAND_OTHER;
        if (context == null || TextUtils.isEmpty(newVersionCode)) {
            return;
        }

        String deviceBrand = getDeviceBrand();
        // BRAND_OTHER maps to an empty package name, which isAppStoreInstalled also rejects;
        // checking it first skips that lookup.
        if (BRAND_OTHER.equals(deviceBrand) || !isAppStoreInstalled(context, getMarketPackageName(deviceBrand))) {
            Log.i(TAG, "checkMarketUpdate: deviceBrand " + deviceBrand + " 手机品牌不是小米，华为，vivo，oppo 或者 没有安装厂家应用商店");
            return;
        }

        CURRENT_PACKAGE_NAME = context.getPackageName();
        sMarketName = deviceBrand;
        Log.i(TAG, "checkMarketUpdate  newVersionCode " + newVersionCode + "  sMarketName " + sMarketName + " CURRENT_PACKAGE_NAME  " + CURRENT_PACKAGE_NAME);
        if (BRAND_XIAOMI.equals(deviceBrand)) {
            checkXiaomiMarket(context, newVersionCode);
        } else if (BRAND_HUAWEI.equals(deviceBrand)) {
            checkHuaweiMarket(context, newVersionCode);
        } else if (BRAND_VIVO.equals(deviceBrand)) {
            // The vivo query runs only when the installed store's versionCode is at least 3100.
            if (checkVivoAppStoreVersion(context)) {
                checkVivoMarket(context, newVersionCode);
            }
        } else if (BRAND_OPPO.equals(deviceBrand)) {
            checkOppoMarket(context, newVersionCode);
        }
    }

    /**
     * Unknown or null brands return an empty string, which callers treat as no store.
     */
    public static String getMarketPackageName(String market) {
        if (BRAND_XIAOMI.equals(market)) {
            return BRAND_XIAOMI_PACKAGE_NAME;
        }
        if (BRAND_HUAWEI.equals(market)) {
            return BRAND_HUAWEI_PACKAGE_NAME;
        }
        if (BRAND_VIVO.equals(market)) {
            return BRAND_VIVO_PACKAGE_NAME;
        }
        if (BRAND_OPPO.equals(market)) {
            return BRAND_OPPO_PACKAGE_NAME;
        }
        return "";
    }

    public static boolean isAppStoreInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.i(TAG, "isAppStoreInstalled: packageName " + packageName);
            return false;
        }
        try {
            // A package that is missing throws NameNotFoundException, which is reported as not
            // installed.
            PackageInfo descPackInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Log.i(TAG, "isAppStoreInstalled: packageName " + packageName + " 商店已安装");
            return descPackInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "isAppStoreInstalled: packageName " + packageName + " 商店未安装 e " + e.toString());
            return false;
        }
    }

    //获取设备品牌
    public static String getDeviceBrand() {
        // Brand and manufacturer are compared case-insensitively, and either one matching is
        // enough. The checks run in the order shown, and the first match wins.
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;

        // These two values only feed the log line and take no part in the decision.
        String SystemBrand = System.getProperty("ro.product.brand");
        String SystemManufacturer = System.getProperty("ro.product.manufacturer");
        Log.i(TAG, "getDeviceBrand: brand " + brand + " manufacturer " + manufacturer + " systemBrand " + SystemBrand + " SystemManufacturer " + SystemManufacturer);

        if ("xiaomi".equalsIgnoreCase(brand) || "Xiaomi".equalsIgnoreCase(manufacturer)) {
            return BRAND_XIAOMI;
        }

        if ("huawei".equalsIgnoreCase(brand) || "HUAWEI".equalsIgnoreCase(manufacturer)) {
            return BRAND_HUAWEI;
        }

        if ("oppo".equalsIgnoreCase(brand) || "OPPO".equalsIgnoreCase(manufacturer)) {
            return BRAND_OPPO;
        }

        if ("vivo".equalsIgnoreCase(brand) || "vivo".equalsIgnoreCase(manufacturer)) {
            return BRAND_VIVO;
        }
        //其他品牌的手机
        return BRAND_OTHER;
    }

    /**
     * 检查小米应用商店是否有更新版本
     *
     * @param context
     * @param newVersionCode
     */
    public static void checkXiaomiMarket(Context context, final String newVersionCode) {
        // Auto popup is turned off, and the result is delivered to the listener registered below.
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                Log.i(TAG, "checkXiaomiMarket onUpdateReturned: updateStatus " + updateStatus + " updateInfo " + updateInfo);
                if (updateInfo != null) {
                    Log.i(TAG, "checkXiaomiMarket onUpdateReturned: updateStatus " + updateStatus + " versionCode " + updateInfo.versionCode);
                }
                // updateStatus 为 0 且商店版本号与目标版本一致时才可去商店更新
                if (updateStatus == 0 && updateInfo != null && newVersionCode.equals(String.valueOf(updateInfo.versionCode))) {
                    sIsCanGoMarket = true;
                    Log.i(TAG, "checkXiaomiMarket  sIsCanGoMarket  true");
                }
            }
        });

        // false：只检查更新
        XiaomiUpdateAgent.update(context, false);
    }

    /**
     * 是否可以去商店检查更新
     *
     * @return
     */
    public static boolean isCanGoMarket() {
        // 商店版本可更新且当前设备品牌有对应商店时返回true
        boolean canMarket = sIsCanGoMarket && !BRAND_OTHER.equals(sMarketName);
        return canMarket;
    }

    /**
     * 跳转应用商店进行检查和更新
     *
     * @param context
     */
    public static boolean goMarketUpdate(Context context) {
        // Needs a positive check result, a context and the package name recorded by
        // checkMarketUpdate; otherwise it returns false without starting anything.
        if (!isCanGoMarket() || context == null || TextUtils.isEmpty(CURRENT_PACKAGE_NAME)) {
            return false;
        }

        boolean success = false;
        String url = "";
        // Each brand has its own URI scheme and query parameters, all keyed by
        // CURRENT_PACKAGE_NAME. No branch matches BRAND_OTHER, so url stays empty and the method
        // returns false.
        if (BRAND_XIAOMI.equals(sMarketName)) {
            // 直接下载安装
            url = "market://details?ref=update_sdk&back=true&startDownload=true&id=" + CURRENT_PACKAGE_NAME;
        } else if (BRAND_HUAWEI.equals(sMarketName)) {
            //跳转到华为应用商店页面进行检查和更新
            url = "hms://app/detail/" + CURRENT_PACKAGE_NAME;
        } else if (BRAND_VIVO.equals(sMarketName)) {
            //跳转到vivo应用商店页面进行检查和更新
            url = "vivomarket://details?id=" + CURRENT_PACKAGE_NAME + "&th_name=self_update";
        } else if (BRAND_OPPO.equals(sMarketName)) {
            //跳转到OPPO软件商店页面进行检查和更新
            url = "market://details?id=" + CURRENT_PACKAGE_NAME + "&caller=" + CURRENT_PACKAGE_NAME + "&atd=true";
        }

        if (!TextUtils.isEmpty(url)) {
            Log.i(TAG, "goMarketUpdate  url:  " + url);
            success = goMarketUpdate(context, getMarketPackageName(sMarketName), url);
        }
        return success;
    }

    /**
     * 跳转应用商店进行检查和更新
     *
     * @param context
     * @param packageName
     * @param url
     */
    private static boolean goMarketUpdate(Context context, String packageName, String url) {
        try {
            if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
                return false;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(packageName);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
            // Starts only when exactly one exported, enabled activity in the store package
            // resolves, and only then returns true. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
            // context start it.
            if (resolveInfoList != null && resolveInfoList.size() == 1) {
                ResolveInfo resolveInfo = resolveInfoList.get(0);
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported && resolveInfo.activityInfo.enabled) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "goMarketUpdate  e " + e.getMessage());
        }
        return false;
    }

    /**
     * 检查vivo应用商店是否有更新版本
     *
     * @param context
     * @param newVersionCode
     */
    public static void checkVivoMarket(Context context, final String newVersionCode) {
        Log.i(TAG, "checkVivoMarket newVersionCode " + newVersionCode);
        if (context == null || TextUtils.isEmpty(newVersionCode)) {
            return;
        }

        try {
            // One timestamp value goes into both the signing map and the request body, so the body
            // carries exactly what was signed.
            final long timestamp = System.currentTimeMillis();
            String androidVersion = Build.VERSION.RELEASE;
            Map<String, Object> bizParamMap = new HashMap<>();
            bizParamMap.put("androidVersion", androidVersion);
            bizParamMap.put("model", Build.MODEL);
            bizParamMap.put("packageName", CURRENT_PACKAGE_NAME);

            //制作签名参数
            Map<String, Object> requestParamMap = new HashMap<>();
            requestParamMap.put("account", "miliaomarket");
            requestParamMap.put("timestamp", timestamp);
            requestParamMap.put("bizParam", bizParamMap);

            JSONObject jsonObjectSign = new JSONObject();
            jsonObjectSign.put("androidVersion", androidVersion);
            jsonObjectSign.put("model", Build.MODEL);
            jsonObjectSign.put("packageName", CURRENT_PACKAGE_NAME);
            //获取签名
            String sign = VivoMarketUtils.getSign(requestParamMap);
            if (sign == null || TextUtils.isEmpty(sign)) {
                Log.i(TAG, "checkVivoMarket sign == null ");
                return;
            }
            // 进行请求
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", "miliaomarket");
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
            jsonObject.put("bizParam", jsonObjectSign);

            Log.i(TAG, "checkVivoMarket jsonObject: " + jsonObject);

            // The response is parsed into VivoVersionDataBean with caching off, and the flag is
            // set only when its versionCode string equals newVersionCode exactly.
            SkyTreeRequest skyTreeRequest = SkyTreeRequest.builder()
                    .setUrl("https://developer-api.vivo.com.cn/gateway/developer/app/publish/v1/get-online-version")//设置url
                    .setMiOneRequestJson(jsonObject.toString()) //设定需要请求的json字符串
                    .setClass(VivoVersionBean.VivoVersionDataBean.class) //设定返回对象类型
                    .setShouldCache(false) //不使用缓存
                    .setListner(new Response.SimpleListener<VivoVersionBean.VivoVersionDataBean>() { //设定返回回调
                        @Override
                        public void onSuccess(VivoVersionBean.VivoVersionDataBean responseObject, boolean isCache) {
                            if (responseObject == null) {
                                return;
                            }
                            Log.i(TAG, "checkVivoMarket onSuccess " + responseObject.toString());
                            if (newVersionCode.equals(responseObject.versionCode)) {
                                Log.i(TAG, "checkVivoMarket  sIsCanGoMarket  true");
                                sIsCanGoMarket = true;
                            }
                        }
                    })
                    .build();
            // 执行请求
            RequestQueueManager.getInstance().addRequest(skyTreeRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查OPPO应用商店是否有更新版本
     *
     * @param context
     * @param newVersionCode
     */
    public static void checkOppoMarket(Context context, final String newVersionCode) {
        Log.i(TAG, "checkOppoMarket newVersionCode " + newVersionCode);
        if (context == null || TextUtils.isEmpty(newVersionCode)) {
            return;
        }

        // msg is compared as the store's version string; a failed call or an empty msg leaves the
        // flag unchanged.
        OppoMarketUtils.getInfo(new OppoMarketUtils.CallBack<String>() {
            @Override
            public void call(boolean isSuccess, String msg) {
                Log.i(TAG, "checkOppoMarket onSuccess : " + msg);
                if (isSuccess && !TextUtils.isEmpty(msg)) {
                    if (newVersionCode.equals(msg)) {
                        sIsCanGoMarket = true;
                        Log.i(TAG, "checkOppoMarket  sIsCanGoMarket  true");
                    }
                }
            }
        });
    }

    /**
     * 判断vivo应用商店版本号versionCode是否不小于3100
     *
     * @param context
     * @return
     */
    public static boolean checkVivoAppStoreVersion(Context context) {
        boolean success = false;
        if (context == null) {
            return success;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return success;
            }
            // A missing store package throws NameNotFoundException, which is caught below, so the
            // result is false.
            PackageInfo packageInfo = pm.getPackageInfo(BRAND_VIVO_PACKAGE_NAME, 0);
            if (packageInfo == null) {
                return success;
            }
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            Log.i(TAG, "checkVivoAppStoreVersion versionCode " + versionCode + " versionName " + versionName + " vivo应用商店versionCode需要不小于3100才生效");
            // Example: versionCode 3099 gives false, while 3100 or 4000 gives true.
            if (versionCode >= 3100) {
                success = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkVivoAppStoreVersion e " + e);
        }
        return success;
    }

    /**
     * 检查华为应用商店是否有更新版本
     *
     * @param context
     * @param newVersionCode
     */
    public static void checkHuaweiMarket(Context context, final String newVersionCode) {
    }

}
