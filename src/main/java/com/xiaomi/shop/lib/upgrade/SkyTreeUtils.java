/*
 * Decides when to run an upgrade check and which server-configured notice strategy applies to the
 * running build. startCheckUpgrade checks two static dialog flags and a per-tab timestamp through
 * isNotCheckUpdate, records the time, then hands the tab to the delegate that intCheckUpgrade
 * created. If intCheckUpgrade was never called with a non-null activity, checks and dismiss
 * listeners are quietly skipped. getNeedUpdateSkyTreeNoticeStrategy asks
 * getVailSkyTreeNoticeStrategy for the first strategy whose min/max range, compared by
 * checkNeedUpdate and compareVersion, holds the current build's fourth version segment, then
 * filters it by reminder type. All state lives in static fields shared by every caller.
 */
package com.xiaomi.shop.lib.upgrade;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.shop.lib.ForceUpdateActivity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.abtest.MiShopSkyWheelController;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.List;

public class SkyTreeUtils {

    /**
     * Millisecond timestamps of each tab's last check. 0 means never checked, so the first
     * isNotCheckUpdate sees a gap equal to the current epoch time and lets the check run.
     */
    public static Long LAST_REQUEST_TIME_HOME = 0l;
    public  static Long LAST_REQUEST_TIME_MINE = 0l;

    /**
     * -1 means not loaded yet. isNotCheckUpdate reads the interval from MiShopSkyWheelController
     * on its first call, and again on later calls while the value is still -1.
     */
    public static int PERIOD_UPDATE_OK_TIME =  -1;////两次更新检查之间的间隔（秒），超过则再次检查

    /**
     * startCheckUpgrade returns early when this is true, unless sIsForceShowUpdateDialog is set.
     */
    public static boolean sIsShowUpdateDialog = false;////是否已经弹出过了弹框 一次启动只能展示一次 前提是 强制更新弹框没有弹出来才可以
    /**
     * While true, startCheckUpgrade skips both the shown-once gate and the interval gate and
     * checks on every call.
     */
    public static boolean sIsForceShowUpdateDialog = false;////强制显示弹框了

    /**
     * Action of the in-process broadcast from sendForceUpdateBroadcast. Receivers must register
     * this exact string with LocalBroadcastManager.
     */
    public static final String APP_QUIT_BROADCAST = "APP_FORCE_UPDATE";

    public static String TAG = "SkyTreeUtils" ;
    /**
     * 获取当前app版本
     */
    public static String getCurrentVersion(){

        // Callers pass this string to getVersionCode, which keeps only its fourth dot-separated
        // segment.
        String version = Device.SHOP_VERSION_STRING.toString();
        Log.i(TAG,  " SkyTreeUtils  getCurrentVersion: version " + version);

        return version;

    }


    public static void setLastRequestTime(long requestTime, int pageTab) {
        // Any tab value other than MINE_PAGE is written to the home timestamp, so unknown tabs
        // share the home interval.
        if (pageTab == SkyTreeUpgrade.MINE_PAGE) {
            LAST_REQUEST_TIME_MINE = requestTime;
        } else {
            LAST_REQUEST_TIME_HOME = requestTime;
        }

        Log.i(TAG,  " SkyTreeUtils  setLastRequestTime: time " + requestTime +" tab " + pageTab);

    }

    public static boolean isNotCheckUpdate(int pageTab) {
        // Returns true while fewer than PERIOD_UPDATE_OK_TIME seconds have passed since this tab's
        // last check. For example, with an interval of 600 and a check 120000 ms ago, 120000 <
        // 600000, so the check is skipped. With an interval of 0 or less it is never skipped.
        if(PERIOD_UPDATE_OK_TIME == -1) {
            PERIOD_UPDATE_OK_TIME = MiShopSkyWheelController.getInstance()
                    .getSkyTreeTime();
        }
        long time ;
        if(pageTab == SkyTreeUpgrade.MINE_PAGE){
            time = LAST_REQUEST_TIME_MINE;
        } else {
            time = LAST_REQUEST_TIME_HOME;
        }
        // Math.abs turns a gap made negative by a clock set backwards into a positive one, so a
        // negative gap cannot always count as too soon.
        long timeStep = Math.abs(System.currentTimeMillis() - time);
        Log.i(TAG,  " SkyTreeUtils  isNotCheckUpdate: 需要间隔时间 " + PERIOD_UPDATE_OK_TIME * 1000L  + "  当前间隔时间 " + timeStep + " tab " + pageTab);

        return timeStep < PERIOD_UPDATE_OK_TIME * 1000L;
    }

    public static void clearUpdateTime() {
        // Setting both timestamps to 0 makes the next isNotCheckUpdate for either tab see a huge
        // gap and allow a fresh check.
        setLastRequestTime(0l, SkyTreeUpgrade.MINE_PAGE);
        setLastRequestTime(0l, SkyTreeUpgrade.HOME_PAGE);
        Log.i(TAG,  " SkyTreeUtils  clearUpdateTime: ");
    }

    /**
     * One delegate shared by all static calls. Each intCheckUpgrade with a non-null activity
     * replaces it.
     */
    private static UpgradeDelegate mUpgradeDelegate ;

    /**
     * 初始化升级代理
     */
    public static void intCheckUpgrade(FragmentActivity activity){

        Log.i(TAG, " SkyTreeUtils  intCheckUpgrade: 1 activity " + activity);
        if(activity != null) {
            // A null activity keeps the previous delegate in place.
            mUpgradeDelegate = new UpgradeDelegate(null, activity);
        }
    }

    /*
    *
    *  关闭时的回调
    * */

    public static void setOnDismissListener(PopupWindow.OnDismissListener listener){
        // A listener passed before intCheckUpgrade is dropped, not kept for later.
        if(mUpgradeDelegate != null) {
            Log.i(TAG, "SkyTreeUtils   startCheckUpgrade: 2 " );

            mUpgradeDelegate.getUpgradeManager().setOnDismissListener(listener);
        }
    }


    public static void startForceUpdateActivity(){
        try {
            Intent intent = new Intent(ShopApp.getAppContext(),
                    ForceUpdateActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ShopApp.getAppContext().startActivity(intent);
        } catch (Exception e){
            // Failures are only logged, so the caller gets no signal that the screen did not open.
            Log.i(TAG, "SkyTreeUtils   startForceUpdateActivity:  e " + e.getMessage() );

        }
    }
    /*
    *
    *    申请权限后继续升级
    * */
    public static void upgradeAfterPermissionRequest() {
        Log.i(TAG, "SkyTreeUtils   upgradeAfterPermissionRequest:  1" );

        if(mUpgradeDelegate != null) {
            mUpgradeDelegate.upgradeAfterPermissionRequest();
        }
    }

    /*
    *  延迟发起全局的更新检查
    * */
    public static void checkGlobalUpgrade() {

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "SkyTreeUtils  checkGlobalUpgrade 检测全局强制更新"  );
                // Goes through startCheckUpgrade, so the shown-once and interval gates still apply
                // to this delayed home-tab check.
                SkyTreeUtils.startCheckUpgrade(SkyTreeUpgrade.HOME_PAGE);
            }
        }, 1500);
    }

    /**
     * 发起更新检查
     * @param pageTab 首页或我的页面
     */
    public static void startCheckUpgrade(int pageTab){

        if(!sIsForceShowUpdateDialog) {//强制弹框没显示的情况下才会有走下一个显示
            if (sIsShowUpdateDialog) {//已经显示出来
                Log.i(TAG, "SkyTreeUtils   startCheckUpgrade: 1  pageTab " + pageTab+ " 已经显示过了 一次冷启动只能展示一次");
                return;
            }

            if(isNotCheckUpdate(pageTab)){
                Log.i(TAG, "SkyTreeUtils   startCheckUpgrade: 1  pageTab " + pageTab+ " 已经显示过了 一次冷启动只能展示一次");
                return;
            }
        }
        // The time is stored before the delegate null check, so a call made with no delegate still
        // uses up the tab's interval.
        setLastRequestTime(System.currentTimeMillis(), pageTab);

        Log.i(TAG, "SkyTreeUtils   startCheckUpgrade: 1  pageTab " + pageTab);

        if(mUpgradeDelegate != null) {
            Log.i(TAG, "SkyTreeUtils   startCheckUpgrade: 2 " );

            mUpgradeDelegate.getUpgradeManager().checkUpgrade(pageTab);
        }

    }


    /*
    *
    *   发送强制更新广播
    * */


    public static void sendForceUpdateBroadcast(){
            try {
                if (ShopApp.getAppContext() != null) {
                    Intent intent = new Intent();
                    intent.setAction(APP_QUIT_BROADCAST);
                    // A local broadcast reaches only receivers inside this app process.
                    LocalBroadcastManager.getInstance(ShopApp.getAppContext()).sendBroadcast(intent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
    }

    /*
    *
    * 提取版本号的第四段  v4.7.6.6
    *
    * 1.2.3.6
    * */
    public static String getVersionCode(String version) {

        // Null or empty input is returned unchanged.
        if(TextUtils.isEmpty(version)) return version;

        try {
            String code = version.split("\\.")[3];

            return code;
        } catch (Exception e) {
            e.printStackTrace();
        }

       return version;
    }


    public static boolean checkNeedUpdate(String currentVersion, String minVersion, String maxVersion) {
        // True only when minVersion <= current <= maxVersion, with both ends inclusive. For
        // current "6", min "5" and max "10": compare("6","5") is 1 and compare("10","6") is 1, so
        // the result is true. compareVersion returns -1 on any failure, such as a null argument,
        // which makes this false.
        try {
            int min = compareVersion(currentVersion, minVersion);
            if (min >= 0) {
                int max = compareVersion(maxVersion, currentVersion);
                if (max >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 比较失败时视为不需要更新
        }
        return false;
    }

    /*
     *
     *  比较版本号 4.7.6 4.7.7
     * */

    public static int compareVersion(@NonNull String version1, @NonNull String version2) {

        try {
            String[] version1Array = version1.split("\\.");

            String[] version2Array = version2.split("\\.");

            // Only the sign of the result matters, not its size.
            int minLen = Math.min(version1Array.length, version2Array.length);

            int diff = 0;
            for (int i = 0; i < minLen; i++) {
                // Segments are compared by length first and then character by character, so "10"
                // beats "9" (length 2 - 1 = 1) without parsing numbers.
                diff = version1Array[i].length() - version2Array[i].length();
                if (0 == diff) {
                    diff = version1Array[i].compareTo(version2Array[i]);
                }
                if (0 != diff) {
                    break;
                }
            }
            // When every shared segment is equal, the version with more segments is larger: "4.7"
            // against "4.7.1" gives -1.
            diff = diff != 0 ? diff : version1Array.length - version2Array.length;
            return diff;
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, which is reported as "version1 is smaller".
        return -1;
    }

    /*
    *
    * 获取平台上配置的本次需要更新的规则
    * */

    public static SkyTreeUpgrade.SkyTreeNoticeStrategy getVailSkyTreeNoticeStrategy(SkyTreeUpgrade.SkyTreeUpgradeInfo skyTreeUpgradeInfo) {

        // The chosen strategy is changed in place: version, url and md5 are copied onto it from
        // the info before it is returned.
        if(skyTreeUpgradeInfo == null) {
            return null;
        }

        List<SkyTreeUpgrade.SkyTreeNoticeStrategy> SkyTreeNoticeStrategyList = skyTreeUpgradeInfo.getNoticeStrategyList();

        // A null or empty strategy list yields null.
        if(SkyTreeNoticeStrategyList != null  &&  SkyTreeNoticeStrategyList.size()>=1) {
        } else {
            return null;
        }

        /*
        *  针对全量更新直接返回第一个
        * */
        if(skyTreeUpgradeInfo.isUpdateAllVersion()) {
            // A full update uses only the first entry and skips the isVail and version-range
            // checks. A null first entry yields null.
            SkyTreeUpgrade.SkyTreeNoticeStrategy skyTreeNoticeStrategy = SkyTreeNoticeStrategyList.get(0);
            if(skyTreeNoticeStrategy == null) {
                return null;
            }
            skyTreeNoticeStrategy.setNewVersion(skyTreeUpgradeInfo.version); //设置最新版本号
            skyTreeNoticeStrategy.setUrl(skyTreeUpgradeInfo.url);//设置下载Url
            skyTreeNoticeStrategy.setMd5(skyTreeUpgradeInfo.md5);//设置MD5
            return skyTreeNoticeStrategy;

        }

        String currentVersion = getCurrentVersion();
        // Entries are tried in list order, and the first valid one whose range holds the current
        // fourth segment wins.
        for(SkyTreeUpgrade.SkyTreeNoticeStrategy sSkyTreeNoticeStrategy : SkyTreeNoticeStrategyList) {
            if (sSkyTreeNoticeStrategy == null) continue;
            if(sSkyTreeNoticeStrategy.isVail()){
                //有效的策略 则判断 跟当前版本的大小
               boolean isNeedUpdate = checkNeedUpdate(getVersionCode(currentVersion), sSkyTreeNoticeStrategy.getMinVersionCode(), sSkyTreeNoticeStrategy.getMaxVersionCode());
                if(isNeedUpdate) {

                    sSkyTreeNoticeStrategy.setNewVersion(skyTreeUpgradeInfo.version); //设置最新版本号
                    sSkyTreeNoticeStrategy.setUrl(skyTreeUpgradeInfo.url);//设置下载Url
                    sSkyTreeNoticeStrategy.setMd5(skyTreeUpgradeInfo.md5);//设置MD5
                    return sSkyTreeNoticeStrategy;
                }
            }
        }


        return null;
    }

    /*
    *   reminderType = 3 代表不提醒 reminderType =0 代表 必须更新,1可更新 2弱提醒  其他为异常类型
    * */

    public static SkyTreeUpgrade.SkyTreeNoticeStrategy getNeedUpdateSkyTreeNoticeStrategy(SkyTreeUpgrade.SkyTreeUpgradeInfo skyTreeUpgradeInfo){
        // Types 0 and 1 are returned as they are. Type 2 is returned only if its weak reminder is
        // not yet recorded. Type 3, any other value, and no matching strategy all give null.
        if(skyTreeUpgradeInfo == null) {
            Log.i(TAG, "getNeedUpdateSkyTreeNoticeStrategy  为null");
            return null;
        }

        //获取满足条件的一条更新策略
        SkyTreeUpgrade.SkyTreeNoticeStrategy sSkyTreeNoticeStrategy = getVailSkyTreeNoticeStrategy(skyTreeUpgradeInfo);

        if(sSkyTreeNoticeStrategy != null){
            //针对不提醒的策略直接返回
            if (sSkyTreeNoticeStrategy.reminderType == 3) {
                Log.i(TAG, "getNeedUpdateSkyTreeNoticeStrategy  没有有效的部分更新对象 或者是不提醒类型");
              return null;
            } else if(sSkyTreeNoticeStrategy.reminderType == 0 ){

                return  sSkyTreeNoticeStrategy;

            } else if(sSkyTreeNoticeStrategy.reminderType  == 1){
                return  sSkyTreeNoticeStrategy;
            }else if(sSkyTreeNoticeStrategy.reminderType == 2) {
                //如果本地记录了显示过了 则不显示
                if(!isHasShowWeakRemind(sSkyTreeNoticeStrategy.newVersion)){
                    return sSkyTreeNoticeStrategy;
                } else {
                    Log.i(TAG, "getNeedUpdateSkyTreeNoticeStrategy  一次版本只展示一次"  );
                }
                return null;

            }else{
                Log.i(TAG, "getNeedUpdateSkyTreeNoticeStrategy " +"提醒类型异常 reminderType " + sSkyTreeNoticeStrategy.reminderType);
            }
        } else {
            Log.i(TAG, "getNeedUpdateSkyTreeNoticeStrategy  没有有效的部分更新对象 或者是不提醒类型"  );

            return null ;
        }


        return null;
    }

    /*
    * 根据传入值判断弱提醒是否在本期版本中 已经弹出来
    * */

    public static boolean isHasShowWeakRemind( String newVersion) {
        String currentVersion = getCurrentVersion();
        // The key joins the current and new version strings with no separator, so once the
        // installed build changes the key changes and the weak reminder can show again.
        return PreferenceUtil.getBooleanPref(ShopApp.getAppContext(), (currentVersion + newVersion), false);
    }

    /**
     *
     *  设置弱提醒弹框已经显示过的标识
     *  某个版本弱提醒弹框只显示一次
     *
     * @param newVersion 新版本的versionCode
     */
    public  static void setHasShowWeakRemind(String newVersion) {
        String currentVersion = getCurrentVersion();
        PreferenceUtil.setBooleanPref(ShopApp.getAppContext(), (currentVersion + newVersion), true);
    }
}
