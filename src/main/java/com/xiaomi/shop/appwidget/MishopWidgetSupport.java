/*
 * Implements IMIUIWidgetSupport for the app's home-screen widgets. It maps accepted provider class
 * names to provider classes and asks AppWidgetManager to pin a provider on API 26 and up. It also
 * reports whether any instance of a provider is placed, opens a picker detail screen by URI, and
 * refreshes the 4_2 provider by broadcast or by pushing a bare layout. It queries a system content
 * provider for support flags. The methods that take a class name first check it against the map,
 * and the no-argument openWidgetMenu and hasWidgetInstalled work on MiShopAppWidgetProvider4_2.
 */
package com.xiaomi.shop.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.widget.miuiwidget.IMIUIWidgetSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MishopWidgetSupport implements IMIUIWidgetSupport {
    public static int curLoginModel = -1;
    /**
     * The keys are fully qualified provider class names and act as the allow-list for every method
     * that takes a class name; the values supply the class for the ComponentName.
     */
    Map<String, Class<?>> widgetProviderMap = new HashMap<>();


    public  MishopWidgetSupport() {
        initMap();
    }

    private void initMap() {
        widgetProviderMap.put("com.xiaomi.shop.appwidget.MiShopAppWidgetProvider4_2", MiShopAppWidgetProvider4_2.class);
        widgetProviderMap.put("com.xiaomi.shop.appwidget.MiShopAppWidgetProvider", MiShopAppWidgetProvider.class);
    }


    @Override
    public boolean isWidgetIdAvailable(String widgetName) {
        Set<String> set=widgetProviderMap.keySet();
        // A null or empty name is rejected before the lookup; otherwise the name must match a key
        // exactly.
        return !TextUtils.isEmpty(widgetName)&&set.contains(widgetName);
    }


    @Override
    public boolean openWidgetMenu() {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(ShopApp.instance);
        ComponentName myProvider = new ComponentName(ShopApp.instance, MiShopAppWidgetProvider4_2.class);
        // Pinning needs API 26 or higher and a host that supports pin requests; in any other case
        // the method returns false without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAppWidgetManager.isRequestPinAppWidgetSupported()) {
            Bundle bundle = new Bundle();
            bundle.putString("addType", "appWidgetDetail");
            // The extras carry keys that the widget host reads; widgetName has the form package,
            // slash, provider class name.
            bundle.putString("widgetName", "com.xiaomi.shop/com.xiaomi.shop.appwidget.MiShopAppWidgetProvider4_2");
            bundle.putBundle("widgetExtraData", new Bundle());
            // The result shows only whether the pin request was accepted by the system, not
            // whether the user added the widget.
            return mAppWidgetManager.requestPinAppWidget(myProvider, bundle, null);
        } else {
            return false;
        }
    }

    @Override
    public boolean openWidgetMenu(String className) {
        // Unregistered names return false, so the map lookup on the next lines always finds a
        // class.
        if(!isWidgetIdAvailable(className)){
            return false;
        }
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(ShopApp.instance);
        ComponentName myProvider = new ComponentName(ShopApp.instance, widgetProviderMap.get(className));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAppWidgetManager.isRequestPinAppWidgetSupported()) {
            Bundle bundle = new Bundle();
            bundle.putString("addType", "appWidgetDetail");
            // widgetName is built as the package followed by a slash and the given class name, the
            // same form used in the no-argument variant.
            bundle.putString("widgetName", "com.xiaomi.shop/"+className);
            bundle.putBundle("widgetExtraData", new Bundle());
            return mAppWidgetManager.requestPinAppWidget(myProvider, bundle, null);
        } else {
            return false;
        }
    }

    /**
     * Mishop Widget安装状态
     * <p>已经安装：1</p>
     */
    @Override
    public int hasWidgetInstalled() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ShopApp.instance);
        ComponentName componentName = new ComponentName(ShopApp.instance.getPackageName(), "com.xiaomi.shop.appwidget.MiShopAppWidgetProvider4_2");
        int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
        // The result is 1 when at least one instance of the provider is placed and 0 when there
        // are none or the id array is null.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int hasWidgetInstalled(String className) {
        // Unregistered names report 0 without querying AppWidgetManager.
        if(!isWidgetIdAvailable(className)){
            return 0;
        }
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ShopApp.instance);
        ComponentName componentName = new ComponentName(ShopApp.instance.getPackageName(), className);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 打开动态卡片详情页
     */
    @Override
    public void startAppMaMlPage(String appName) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("widget")
                .authority("picker")
                .path("detail")
                .appendQueryParameter("appName", appName)
                .appendQueryParameter("implUniqueCode", "xxxxxxxxxxxx");
        Uri uri = builder.build();
        Intent intent = new Intent();
        intent.setData(uri);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent names no component, so it is started only when some activity resolves it;
        // otherwise the call does nothing.
        if (intent.resolveActivity(ShopApp.instance.getPackageManager()) != null) {
            ShopApp.instance.startActivity(intent);
        }
    }

    /**
     * 刷新小部件
     */
    @Override
    public void updateWidget() {
        Intent intent = new Intent("com.xiaomi.shop.action.APPWIDGET_LOCAL_UPDATE");
        intent.setPackage(ShopApp.instance.getPackageName());
        // Setting the component makes the broadcast explicit, so it is delivered only to the 4_2
        // provider in this package.
        intent.setComponent(new ComponentName(ShopApp.instance.getPackageName(), "com.xiaomi.shop.appwidget.MiShopAppWidgetProvider4_2"));
        ShopApp.instance.sendBroadcast(intent);
    }
    @Override
    public void updateWidgetByIds(int appWidgetId,AppWidgetManager appWidgetManager) {
        // updateAppWidget replaces the widget's whole view tree, so this shows the 4_2 layout with
        // no data bound.
        RemoteViews views = new RemoteViews(ShopApp.instance.getPackageName(), R.layout.layout_widget_4_2);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    @Override
    public void updateWidgetByName() {
        RemoteViews views = new RemoteViews(ShopApp.instance.getPackageName(), R.layout.layout_widget_4_2);
        AppWidgetManager appWidgetman = AppWidgetManager.getInstance(ShopApp.instance);
        ComponentName cn = new ComponentName(ShopApp.instance, MiShopAppWidgetProvider4_2.class);
        // Targeting the ComponentName replaces the views of every placed instance of the 4_2
        // provider with the bare layout.
        appWidgetman.updateAppWidget(cn, views);
    }

    /**
     * 检测当前手机是否支持MIUI Widget
     *
     * @return 支持miui Widget
     */
    @Override
    public boolean isMiuiWidgetSupported() {
        Uri CONTENT_URI = Uri.parse("content://com.miui.personalassistant.widget.external");
        Bundle result = null;
        try {
            // A failing call, for example when no provider holds that authority, is caught and
            // yields false; a null bundle or a missing key also yields false.
            result = ShopApp.instance.getContentResolver().call(CONTENT_URI, "isMiuiWidgetSupported", null, null);
            return result == null ? false : result.getBoolean("isMiuiWidgetSupported");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测当前手机是否支持MIUI Widget详情页
     *
     * @return 支持miui Widget详情页
     */
    @Override
    public boolean isMiuiWidgetDetailPageSupported() {
        Uri CONTENT_URI = Uri.parse("content://com.miui.personalassistant.widget.external");
        Bundle result = null;
        try {
            // Same query as isMiuiWidgetSupported but for the detail-page flag; errors, a null
            // bundle or a missing key give false.
            result = ShopApp.instance.getContentResolver().call(CONTENT_URI, "isMiuiWidgetDetailPageSupported", null, null);
            return result == null ? false : result.getBoolean("isMiuiWidgetDetailPageSupported");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void initLogin(){
    }

}
