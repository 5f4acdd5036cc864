/*
 * Sends app lifecycle events through YPDStatUtil.stat: START_UP on cold or hot start, BACKSTAGE
 * when the app goes to the background, and TERMINATE on the next cold start. statBackStage first
 * saves the time, top page URL and top spm_b to MMKV. statCold reads those saved values back and
 * reports them as TERMINATE before its own START_UP. For a top page of type "rn", statHot and
 * statBackStage replace spm_b with "cart" when the top URL is a cart page, otherwise "0".
 */
package com.xiaomi.shop2.lifecycle;

import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.page.PageEventUtil;
import com.xiaomi.shop2.mmkv.MMKV;
import com.xiaomi.shop2.mmkv.SaveUtils;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.TimeUtil;

import java.util.HashMap;

public class LifecycleStatUtil {
    private static String TAG = "AppLifecycleObserver";
    private static String KEY_BACKSTAGE_TIME = "KEY_BACKSTAGE_TIME";//退后台时间
    private static String KEY_BACKSTAGE_SPM_B = "KEY_BACKSTAGE_SPM_B";//退后台spm_b
    private static String KEY_BACKSTAGE_URL = "KEY_BACKSTAGE_URL";//退后台url
    private static String KEY_FIRST_INSTALL = "KEY_FIRST_INSTALL";//第一次安装


    /**
     * Chooses the cold or hot path, then clears AppLifecycleObserverStat.tempCL on both paths.
     */
    public static void statStartup(boolean userMainActivity) {
        if (userMainActivity) {
            statCold();
        } else {
            statHot();
        }
        AppLifecycleObserverStat.tempCL=false;
    }

    /**
     * 冷启动上报
     */
    public static void statCold() {
        Log.d(TAG,"---冷启动");
        // The saved values are read here, before posting, and captured as finals; with nothing
        // saved they are 0, "" and "".
        final long terminateTime = getBackstageTime();
        final String terminateSpmB = getBackstageSpmB();
        final String terminateUrl = getBackStageUrl();
        Log.d(TAG,"---terminateTime"+terminateTime);
        // new Handler() binds to the calling thread's Looper, so the caller needs a thread with a
        // Looper. With a 0 delay the runnable still runs after the current message, not inline,
        // and TERMINATE is sent before START_UP.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                statTerminate(terminateTime,terminateSpmB,terminateUrl);
                HashMap<String,String> map = new HashMap<>();
                map.put("mode","cold");
                // Unlike the hot and background paths, the cold path uses the top spm_b without
                // the "rn" cart substitution.
                map.put("spm_b",YPDStatUtil.getTopSpmB());
                YPDStatUtil.stat("START_UP",new YPDTrackerSPM.SPMBuilder()
                    .SPM_B("0").SPM_C("0").SPM_D("0")
                    .mJumpUrl(PageEventUtil.getTopUrl()).paramsMap(map).build(), "", "");
            }
        }, 0);

    }

    /**
     * 热启动上报
     */
    public static void statHot() {
        String spm_b=YPDStatUtil.getTopSpmB();
        // Example: top type "rn" with a cart URL gives spm_b "cart"; "rn" with any other URL gives
        // "0".
        if (TextUtils.equals(PageEventUtil.mTopPageType,"rn")){
            spm_b = PageEventUtil.isCartPage(PageEventUtil.getTopUrl()) ? "cart" : "0";
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("mode","hot");
        map.put("spm_b",spm_b);
        YPDStatUtil.stat("START_UP",new YPDTrackerSPM.SPMBuilder()
                .SPM_B("0").SPM_C("0").SPM_D("0")
                .mJumpUrl(PageEventUtil.getTopUrl()).paramsMap(map).build(), "", "");
        Log.d(TAG,"---热启动");
    }

    /**
     * 后台停留上报
     *
     */
    public static void statBackStage() {
        // Saving happens before the event is built, so the stored URL and time describe the same
        // moment this event reports.
        setBackStageTime();
        HashMap<String,String> map = new HashMap<>();
        String spm_b=YPDStatUtil.getTopSpmB();
        if (TextUtils.equals(PageEventUtil.mTopPageType,"rn")){
            spm_b = PageEventUtil.isCartPage(PageEventUtil.getTopUrl()) ? "cart" : "0";
        }
        map.put("spm_b", spm_b);
        YPDStatUtil.stat("BACKSTAGE",new YPDTrackerSPM.SPMBuilder()
                .SPM_B("0").SPM_C("0").SPM_D("0")
                .mJumpUrl(PageEventUtil.getTopUrl()).paramsMap(map).build(), "", "");
    }


    public static void statTerminate(long terminateTime,String terminateSpmB,String terminateUrl) {
        // The flag reads true when it was never saved, so the first call only stores false and
        // sends nothing; later calls send TERMINATE.
        if (isIsFirstInstall()) {//如果第一启动不上报
            SaveUtils.put(KEY_FIRST_INSTALL,false);
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("spm_b",terminateSpmB);
        // Sent as a decimal string; it is "0" when no background time was ever saved.
        map.put("client_time", String.valueOf(terminateTime));
        YPDStatUtil.stat("TERMINATE",new YPDTrackerSPM.SPMBuilder()
                .SPM_B("0").SPM_C("0").SPM_D("0")
                .mJumpUrl(terminateUrl).paramsMap(map).build(), "", "");
    }

    public static void setBackStageTime() {
        long timeMillis = TimeUtil.getTimeMillis();
        // Three separate encode calls on the default MMKV instance; statCold reads these keys back
        // on the next cold start.
        MMKV.defaultMMKV().encode(KEY_BACKSTAGE_TIME,timeMillis);
        MMKV.defaultMMKV().encode(KEY_BACKSTAGE_URL, PageEventUtil.getTopUrl());
        MMKV.defaultMMKV().encode(KEY_BACKSTAGE_SPM_B,YPDStatUtil.getTopSpmB());
    }

    private static String getBackStageUrl() {
        return MMKV.defaultMMKV().decodeString(KEY_BACKSTAGE_URL,"");
    }
    private static String getBackstageSpmB() {
        return MMKV.defaultMMKV().decodeString(KEY_BACKSTAGE_SPM_B,"");
    }

    private static long getBackstageTime() {
        return MMKV.defaultMMKV().decodeLong(KEY_BACKSTAGE_TIME,0);
    }

    public static boolean isIsFirstInstall(){
        return SaveUtils.getBoolean(KEY_FIRST_INSTALL,true);
    }


}
