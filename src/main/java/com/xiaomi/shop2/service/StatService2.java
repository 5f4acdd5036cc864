/*
 * Static facade that turns each statistics call into an Intent addressed by class name to
 * StatisticsService, tagged with an integer type under StatConstant.Intent.INTENT_STAT_TYPE plus
 * named extras, and hands it to startService. The shared mStatisticsBinder decides the route:
 * while it is null the Intent goes through the platform startService and a bind is requested; once
 * the connection delivers an in-process StatisticsBinder, Intents are handed straight to it.
 * initService enables statistics and binds, and uninitService unbinds and clears the binder. The
 * onTouch, onVisible and uploadVisibleLogs calls skip the service and go to the SPM SDK.
 */
package com.xiaomi.shop2.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.spmstatsdk.service.ISpmStatBinder;

import java.util.HashMap;

@Deprecated
public class StatService2 {
    private static final String TAG = "StatService2";
    /**
     * Names StatisticsService by string; every Intent built here and the bind target it through
     * setClassName, so this must stay equal to that service's fully qualified name.
     */
    private static final String SERVICE_CLASS_NAME = "com.xiaomi.shop2.service.StatisticsService";

    /**
     * One static instance because the connection passed to bindService is the one uninitService
     * must hand to unbindService.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the service's own binder object only when the service runs in
            // this process; across processes it yields a proxy, which fails the check below and
            // leaves mStatisticsBinder unset, so calls keep going through the platform
            // startService.
            ISpmStatBinder concreteBinder = ISpmStatBinder.Stub.asInterface(service);
            if (concreteBinder instanceof StatisticsBinder) {
                mStatisticsBinder = (StatisticsBinder) concreteBinder;
                Log.e(TAG, "onServiceConnected, get a StatisticsBinder.");
            } else {
                Log.e(TAG, "onServiceConnected, binder is not a StatisticsBinder.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the binder sends later calls back to the startService path, which also
            // requests a new bind.
            mStatisticsBinder = null;
        }
    };

    /**
     * Null until an in-process binder connects, and null again after a disconnect or
     * uninitService; startService picks its route from this value.
     */
    private static StatisticsBinder mStatisticsBinder;

    public static void initService() {
        // The enable Intent goes out first; with no binder held yet it takes the platform
        // startService path, which itself requests a bind.
        setEnable(true);
        bindService();
    }

    public static void uninitService() {
        // Unbinds whether or not a local binder was received; unbind errors are logged and dropped.
        try {
            ShopApp.instance.unbindService(mServiceConnection);
        } catch (Exception e) {
            Log.e(TAG, "ShopApp.instance.unbindService error.", e);
        }
        mStatisticsBinder = null;
    }

    public static void bindService() {
        Intent serviceIntent = getNewServiceIntent();
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through mServiceConnection, so it is not available right after this returns.
        ShopApp.instance.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the target class is set; it serves the bind, while the report methods set the same
     * target inline before adding their extras.
     */
    private static Intent getNewServiceIntent() {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        return serviceIntent;
    }

    /**
     * With no binder the Intent is started through the platform and a bind is requested so later
     * calls can go direct; with a binder, quickStartService runs the service's onStartCommand in
     * this process, and an exception there is logged and swallowed with no fallback to the
     * platform path.
     */
    protected static void startService(Intent intent) {
        if (mStatisticsBinder == null) {
            ShopApp.instance.startService(intent);
            bindService();
        } else {
            mStatisticsBinder.quickStartService(intent);
        }
    }

    /**
     * 
     * 设置是否开启统计
     * @param enable
     */
    public static void setEnable(boolean enable) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // The settings calls use types 10 to 13, each with its value in an extra named after the
        // method; the report calls use 1 to 6 and 20.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 10);
        serviceIntent.putExtra("setEnable", enable);
        startService(serviceIntent);
    }

    /**
     * 
     * 设置MobileStat AppKey
     * @param appKey
     */
    public static void setAppKey(String appKey) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 11);
        serviceIntent.putExtra("setAppKey", appKey);
        startService(serviceIntent);
    }

    /**
     * 
     * 设置渠道号标示
     * @param appChannel 渠道Channel
     */
    public static void setAppChannel(String appChannel) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 12);
        serviceIntent.putExtra("setAppChannel", appChannel);
        startService(serviceIntent);
    }

    /**
     * 
     * 设置是否开启异常统计
     * @param setExceptionOn
     */
    public static void setExceptionOn(boolean setExceptionOn) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE,
                13);
        serviceIntent.putExtra("setExceptionOn", setExceptionOn);
        startService(serviceIntent);
    }

    /**
     * 上报客户端基本信息
     * 
     * @param postLocationInfo :是否上报客户端的位置信息
     * @param user_id :暂时传null即可
     * @param map ：暂时传null即可
     * @param key : 预留字段，传入null值即可
     */
    public static void onPostClientInfo(boolean postLocationInfo, String user_id,
            HashMap<String, String> map, String key) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Unlike the page and event calls, map is put even when null, so the key is present with a
        // null value.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 1);
        serviceIntent.putExtra("postLocationInfo", postLocationInfo);
        serviceIntent.putExtra("user_id", user_id);
        serviceIntent.putExtra("key", key);
        serviceIntent.putExtra("map", map);
        startService(serviceIntent);

        Log.d(TAG, "onPostClientInfo：%s|%s|%s" , user_id, key, map);
    }

    /**
     * 
     * 页面停留时间的开始标记, 传递参数pageKey为fragment.getClass().getName(),
     * pageName为fragment.getClass().getName().
     * <br>
     * 该方法应放在onResume方法的第一行。<br>
     * 如果fragment/activity重写了onResume方法，务必保证fragment.super.onResume()写在语句的第一行；<br>
     * 如果重写了onPause方法，务必保证fragment.super.onPause()写在语句的第一行；<br>
     * 否则会导致页面浏览时间统计的数据非常不准。<br>
     * 
     * @param fragment : 当前Fragment
     * @param map ：暂时传null即可
     */
    public static void onFragmentResume(Fragment fragment, HashMap<String, String> map) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Type 2 is shared with onPageStart; pageKey and pageName are both the fragment's fully
        // qualified class name, so for a fragment class com.example.HomeFragment both extras read
        // com.example.HomeFragment.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 2);
        // A null fragment still sends the Intent, only without pageKey and pageName; a null map
        // likewise just omits the map extra.
        if (fragment != null) {
            serviceIntent.putExtra("pageKey", fragment.getClass().getName());
            serviceIntent.putExtra("pageName", fragment.getClass().getName());
        }
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }
        startService(serviceIntent);

        Log.d(TAG, "onFragmentResume：%s - %s",
                fragment != null ? fragment.getClass().getName() : null, map);
    }

    /**
     * Overload for the usual case with no extra parameters; same Intent with no map extra.
     */
    public static void onFragmentResume(Fragment fragment) {
        onFragmentResume(fragment, null);
    }

    /**
     * 
     * 页面停留时间的结束标记, 传递参数pageKey为fragment.getClass().getName(),
     * pageName为fragment.getClass().getName().
     * <br>
     * 该方法应放在onPause方法的第一行。<br>
     * 如果fragment/activity重写了onResume方法，务必保证fragment.super.onResume()写在语句的第一行；<br>
     * 如果重写了onPause方法，务必保证fragment.super.onPause()写在语句的第一行；<br>
     * 否则会导致页面浏览时间统计的数据非常不准。<br>
     * 
     * @param fragment : 当前Fragment
     * @param map ：暂时传null即可
     */
    public static synchronized void onFragmentPause(Fragment fragment, HashMap<String, String> map) {
        // Mirror of onFragmentResume with type 3, which onPageEnd also uses; the key and name come
        // from the same class name, and null fragment or map only drops those extras. This method
        // holds the StatService2 class lock, as do onFragmentPause(Fragment) and onPageStart.
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 3);
        if (fragment != null) {
            serviceIntent.putExtra("pageKey", fragment.getClass().getName());
            serviceIntent.putExtra("pageName", fragment.getClass().getName());
        }
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }
        startService(serviceIntent);

        Log.d(TAG, "onFragmentPause：%s - %s",
                fragment != null ? fragment.getClass().getName() : null, map);
    }

    public static synchronized void onFragmentPause(Fragment fragment) {
        onFragmentPause(fragment, null);
    }
    
    /**
     * 
     * 非Fragment页面停留时间起点标记
     * 
     * @param pageKey 页面key
     * @param pageName 页面名称
     * @param map 暂时传null
     */
    public static synchronized void onPageStart(String pageKey, String pageName,
            HashMap<String, String> map) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Same type 2 as onFragmentResume but with caller-chosen key and name, which are put even
        // when null.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 2);
        serviceIntent.putExtra("pageKey", pageKey);
        serviceIntent.putExtra("pageName", pageName);
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }
        startService(serviceIntent);
        Log.d(TAG, "onPageStart: %s - %s - %s", pageKey, pageName, map);
    }
    
    /**
     * 
     * 非Fragment页面停留时间终点标记
     * 
     * @param pageKey 页面key
     * @param pageName 页面名称
     * @param map 暂时传null
     */
    public static void onPageEnd(String pageKey, String pageName, HashMap<String, String> map) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Type 3 as in onFragmentPause, with caller-chosen key and name put even when null.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 3);
        serviceIntent.putExtra("pageKey", pageKey);
        serviceIntent.putExtra("pageName", pageName);
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }
        startService(serviceIntent);
        Log.d(TAG, "onPageEnd: %s|%s|%s", pageKey, pageName, map);
    }


    /**
     * 
     * 统计事件的发生次数
     * @param event_id
     * @param label : 标签（可以是商品ID等）
     * @param map   : 附加参数
     */
    public static void onEvent(String event_id, String label, HashMap<String, String> map) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Type 4; event_id and label are put even when null, map only when it is non-null.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 4);
        serviceIntent.putExtra("event_id", event_id);
        serviceIntent.putExtra("label", label);
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }
        startService(serviceIntent);
        Log.d(TAG, "onEvent：%s|%s|%s", event_id, label, map);
    }

    public static void onEvent(String event_id, String label) {
        onEvent(event_id, label, null);
    }       

    /**
     * 
     * 记录Error事件
     * @param e : 异常对象
     * @param map : 附加参数
     */
    public static void onError(Exception e, HashMap<String, String> map) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Type 5 is shared with onNetError, which adds url and context_name; a null exception
        // sends the Intent without either exception extra. Unlike most report calls, nothing is
        // logged here.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 5);
        if (e != null) {
            serviceIntent
                    .putExtra("exception_cause", getExceptionCause(e));
            serviceIntent.putExtra("exception_detail", e.toString());
        }
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }

        startService(serviceIntent);
    }
    
    /**
     * 
     * 特别记录[网络]Error事件
     * @param url : 请求地址
     * @param e : 异常对象
     * @param map : 附加参数
     * @param context_name ; 上下文名称
     */
    public static void onNetError(String url, Exception e, HashMap<String, String> map,
            String context_name) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 5);
        // url and context_name are put even when null, so both keys are always present; they are
        // the only difference from the Intent onError builds under the same type.
        serviceIntent.putExtra("url", url);
        serviceIntent.putExtra("context_name", context_name);
        if (e != null) {
            serviceIntent.putExtra("exception_cause", getExceptionCause(e));
            serviceIntent.putExtra("exception_detail", e.toString());
        }
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }

        startService(serviceIntent);
    }

    /**
     * 
     * 记录view事件
     * @param view_id
     * @param label : 标签（可以是商品ID等）
     * @param map : 附加参数
     */
    public static void onView(String view_id, String label, HashMap<String, String> map) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Type 6, same layout as onEvent with view_id in place of event_id.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE, 6);
        serviceIntent.putExtra("view_id", view_id);
        serviceIntent.putExtra("label", label);
        if (map != null) {
            serviceIntent.putExtra("map", map);
        }
        startService(serviceIntent);
        Log.d(TAG, "onView：%s|%s|%s", view_id, label, map);
    }

    public static void uploadAllLog() {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(ShopApp.instance, SERVICE_CLASS_NAME);
        // Type 20 carries only the type, no other extras.
        serviceIntent.putExtra(StatConstant.Intent.INTENT_STAT_TYPE,
                20);
        startService(serviceIntent);
    }

    /**
     * Looks only at e.getCause(), not e itself, and keeps the text before the first colon of the
     * cause's toString. Example: a cause printing "java.net.SocketTimeoutException: timeout" gives
     * "java.net.SocketTimeoutException". With no cause the "UnKown" default is returned; a cause
     * text with no colon is kept whole.
     */
    private static String getExceptionCause(Exception e) {
        String exceptionCause = "UnKown";
        if (e != null) {
            Throwable cause = e.getCause();
            if (cause != null) {
                exceptionCause = cause.toString();
                if (exceptionCause.contains(":")) {
                    exceptionCause = exceptionCause.split(":")[0];
                }
            }
        }
        return exceptionCause;
    }

    /**
     * 记录点击事件: sent through the SPM SDK (spm code, scm and params); the label is not sent.
     */
    public static void onTouch(String spmCode, String label, String scm, HashMap<String, String> map) {
        // Runs directly in this process; neither the statistics service nor its binder is
        // involved.
        com.xiaomi.spmstatsdk.YPDSpmTrack.onTouch(spmCode, scm, map);
        Log.d(TAG, "onTouch：%s|%s|%s", spmCode, label, map);
    }

    /**
     * 记录可视事件: sent through the SPM SDK like onTouch.
     */
    public static void onVisible(String spmCode, String label, String scm, HashMap<String, String> map) {
        com.xiaomi.spmstatsdk.YPDSpmTrack.onVisible(spmCode, scm, map);
        Log.d(TAG, "onVisible：%s|%s|%s", spmCode, label, map);
    }

    /**
     * 上传见到的点: sends the visible points the SPM SDK has batched since onVisible (it sends them
     * itself only once a batch is full or the page ends).
     */
    public static void uploadVisibleLogs() {
        com.xiaomi.spmstatsdk.data.LogDataCache.getInstance().postOnVisibleInfo();
    }

}
