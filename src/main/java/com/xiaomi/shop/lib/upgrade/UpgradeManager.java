/*
 * Runs an in-app upgrade check: it asks UpgradeViewModel for upgrade info for a page tab, picks a
 * notice strategy through SkyTreeUtils, derives the download URL, MD5 and a local APK path, and
 * shows an UpgradePopWindow. When the user confirms, upgrade() checks permissions through
 * UpgradeListener and then either installs an APK already on disk or starts a download service
 * with an intent. The URL, MD5 and file path are filled by handleUpgradeInfo, so upgrade() and
 * isApkDownload() only act after that call has succeeded. In safe mode no popup is created and
 * results go straight to UpgradeInfoListener. A static helper decides forced upgrades by comparing
 * server version strings with Device.SHOP_VERSION.
 */
package com.xiaomi.shop.lib.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.xiaomi.shop.permission.FileUtils;
import com.xiaomi.shop.permission.PermissionFragment;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpgradeManager {
    private final String TAG = "UpgradeManager";

    /**
     * Held weakly so the manager does not keep the screen alive; get() returns null once the
     * context has been collected.
     */
    private WeakReference<Context> mWeakContext;//上下文
    private UpgradeListener mUpgradeListener;
    /**
     * Only created when the constructor receives a FragmentActivity, yet checkUpgrade and
     * checkUpgradeImmediately dereference it, so those calls need such a context.
     */
    private UpgradeViewModel mUpgradeModel;

    /**
     * Called when a check on ALL_PAGE ends without a popup, and again whenever the popup is
     * dismissed, so the caller always learns that the upgrade step is over.
     */
    private PopupWindow.OnDismissListener mOnDismissListener;

    public static final String PREF_LAST_CHECK_UPDATE = "pref_last_check_update";
    public static final String PREF_LAST_UPDATE_IS_OK = "pref_last_update_is_ok";

    /**
     * 3600000 / 120 = 30000 ms; isNeedCheckUpdate compares the time since PREF_LAST_CHECK_UPDATE
     * against it.
     */
    public static final int PERIOD_CHECK_UPDATE = 3600000 / 120; // 软/强制升级检查的最小间隔，默认30秒检查一次
    public static final int PERIOD_UPDATE_OK = 3600000; // 上次升级成功后，多长时间不再检查升级，默认60分钟不再检查

    /**
     * Built by handleUpgradeInfo as the download directory plus the file name taken from the URL;
     * while it is empty, upgrade() returns at once and isApkDownload() is false.
     */
    private String mFilePath;
    private String mUpgradeUrl;
    private UpgradeInfoListener mUpgradeInfoListener;
    public UpgradePopWindow mUpgradePopWindow;
    /**
     * Reset to null at the start of each check and set only on the ALL_PAGE path; upgrade() treats
     * null as "not forced" and may close the popup.
     */
    private SkyTreeUpgrade.SkyTreeNoticeStrategy mSkyTreeNoticeStrategy;//策略
    private String mMd5;
    /**
     * When true, showWindow reports success without building any UI, and the callback hands
     * results straight to mUpgradeInfoListener.
     */
    private boolean mIsSafeMode;

    /**
     * Routes the view model's answer: in safe mode it reports and stops; with a needed strategy it
     * opens the force-update activity when the tab matches reminderLocation or is MAIN_PAGE, shows
     * the popup on ALL_PAGE, and only logs for other tabs; with no info or no strategy on ALL_PAGE
     * it fires the dismiss listener so the caller is not left waiting.
     */
    private final UpgradeViewModel.UpgradeInfoListener mGetUpgradeInfo = new UpgradeViewModel.UpgradeInfoListener() {
        @Override
        public void onSuccess(@Nullable SkyTreeUpgrade.SkyTreeUpgradeInfo skyTreeUpgradeInfo, int pageTab) {
            if(mIsSafeMode && mUpgradeInfoListener != null){
                // This check runs before the validity test, so null info is passed on to
                // getVailSkyTreeNoticeStrategy; the listener gets whether handleUpgradeInfo
                // succeeded and whether the APK is already on disk.
                mUpgradeInfoListener.onUpgrade(handleUpgradeInfo(SkyTreeUtils.getVailSkyTreeNoticeStrategy(skyTreeUpgradeInfo)),isApkDownload());
                return;
            }
            if (skyTreeUpgradeInfo != null && skyTreeUpgradeInfo.isValid()) {
                Log.i(SkyTreeUtils.TAG, "updateLib "+" pageTab "+pageTab +" mSkyTreeNoticeStrategy "+mSkyTreeNoticeStrategy+"skyTreeUpgradeInfo:  "+skyTreeUpgradeInfo);
                SkyTreeUpgrade.SkyTreeNoticeStrategy skyTreeNoticeStrategy = SkyTreeUtils.getNeedUpdateSkyTreeNoticeStrategy(skyTreeUpgradeInfo);
                if (skyTreeNoticeStrategy != null) {
                    // Example: pageTab equals reminderLocation, so the activity starts and neither
                    // the popup nor the dismiss listener is used.
                    if(pageTab == skyTreeNoticeStrategy.reminderLocation || SkyTreeUpgrade.MAIN_PAGE == pageTab){
                        Log.i(SkyTreeUtils.TAG, "updateLib  "+" isAllReminderLocation "+" MAIN_PAGE"+" pageTab "+pageTab);
                        SkyTreeUtils.startForceUpdateActivity();
                    }else {
                        if(SkyTreeUpgrade.ALL_PAGE == pageTab){
                            if (skyTreeNoticeStrategy.reminderType == 2) {//弱提醒的时候，记录上次弱提醒的
                                SkyTreeUtils.setHasShowWeakRemind(skyTreeNoticeStrategy.newVersion);
                            }
                            Log.i(SkyTreeUtils.TAG, "updateLib pageTab "+pageTab +"  skyTreeNoticeStrategy:  "+skyTreeNoticeStrategy.toString());
                            // These static flags, and the force broadcast, are set before the
                            // popup is attempted, so they stay set even if it never appears.
                            SkyTreeUtils.sIsShowUpdateDialog = true;
                            mSkyTreeNoticeStrategy = skyTreeNoticeStrategy;
                            if(mSkyTreeNoticeStrategy.isForceUpdate()){
                                SkyTreeUtils.sIsForceShowUpdateDialog = true;
                                SkyTreeUtils.sendForceUpdateBroadcast();
                            }
                            // False means no popup appeared (bad URL, no download directory, no
                            // context, finishing activity, or a window already showing); the
                            // popup's own dismiss will never fire, so the listener is called here
                            // instead.
                            if(!handleUpgradeInfo(skyTreeNoticeStrategy)){
                                Log.i(SkyTreeUtils.TAG, "updateLib pageTab "+pageTab +"  handleUpgradeInfo:  "+"透明的更新页面展示了，但是弹窗没有展示出来");
                                if (mOnDismissListener != null) {
                                    mOnDismissListener.onDismiss();
                                }
                            }else {
                                if(mUpgradeInfoListener != null){
                                    mUpgradeInfoListener.onUpgrade(true,isApkDownload());
                                }
                            }
                        }else {
                            Log.i(SkyTreeUtils.TAG, "updateLib pageTab "+pageTab +"   skyTreeNoticeStrategy == null  ");
                        }
                    }
                }else {
                    if (SkyTreeUpgrade.ALL_PAGE == pageTab) {
                        if (mOnDismissListener != null) {
                            mOnDismissListener.onDismiss();
                        }
                    }
                }
            } else {
                if (SkyTreeUpgrade.ALL_PAGE == pageTab) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                    }
                }
            }

        }
    };

    /**
     * 升级类的使用
     */
    public UpgradeManager(Context context,UpgradeListener upgradeListener) {
        mWeakContext = new WeakReference<>(context);
        mUpgradeListener = upgradeListener;
        // Any other context leaves mUpgradeModel null.
        if (context instanceof FragmentActivity) {
            mUpgradeModel = ViewModelProviders.of((FragmentActivity) context).get(UpgradeViewModel.class);
            initObserver();
        }
    }

    /**
     * 设置升级，仅限Skytree
     */
    public void checkUpgrade(int pageTab) {
        // Clears the last result so a stale forced strategy cannot stop upgrade() from closing a
        // new popup.
        mSkyTreeNoticeStrategy = null;
        mUpgradeModel.getUpgradeInfo(mGetUpgradeInfo,pageTab);
    }

    public void setSafeMode(boolean isSafeMode){
        mIsSafeMode = isSafeMode;
    }
    /**
     * 设置升级，仅限Skytree 这个是手动的去更新
     */
    public void checkUpgradeImmediately() {
        mSkyTreeNoticeStrategy = null;
        // Passing MAIN_PAGE means a needed strategy leads to startForceUpdateActivity in the
        // callback, not to the popup.
        mUpgradeModel.getUpgradeInfo(mGetUpgradeInfo,SkyTreeUpgrade.MAIN_PAGE);
    }

    public void upgrade() {
        // All three must be present, so handleUpgradeInfo must have succeeded on this instance
        // first.
        if(mUpgradeListener == null || TextUtils.isEmpty(mFilePath) || TextUtils.isEmpty(mUpgradeUrl)){
            return;
        }
        // Without download permission this call only requests it; the download or install does not
        // start.
        if(mUpgradeListener.checkDownloadPermission()){
            try {
                // If install permission is refused, nothing happens and the popup stays as it is.
                if(mUpgradeListener.getInstallPermission()){
                    if(isApkDownload()){
                        installNewVersion();
                    }else {
                        ToastUtil.show("开始下载安装包");
                        Intent intent = new Intent();
                        intent.putExtra("download_url",mUpgradeUrl);
                        intent.putExtra("download_md5",mMd5);
                        intent.putExtra("download_path",mFilePath);
                        intent.putExtra("update_command", "update_command_start");
                        // Limits the intent to this app's own package, so the action can only
                        // reach a service inside the app.
                        intent.setPackage(mWeakContext.get().getPackageName());
                        intent.setAction("com.xiaomi.shop.action.APP_UPDATE");
                        mWeakContext.get().startService(intent);
                        if(mUpgradeInfoListener != null){
                            mUpgradeInfoListener.onDownloadStart();
                        }
                    }
                    // A forced popup stays open after download or install starts; any other popup
                    // is closed, which also fires mOnDismissListener through the listener set in
                    // showWindow.
                    if(mUpgradePopWindow != null && (mSkyTreeNoticeStrategy ==null || !mSkyTreeNoticeStrategy.isForceUpdate())){
                        mUpgradePopWindow.dismiss();
                    }
                }
            }catch (Exception e){
                // Any failure in the permission checks or in starting the service is printed, and
                // the popup is closed under the same forced-update rule.
                e.printStackTrace();
                if(mUpgradePopWindow != null && (mSkyTreeNoticeStrategy ==null || !mSkyTreeNoticeStrategy.isForceUpdate())){
                    mUpgradePopWindow.dismiss();
                }
            }
        } else {
            mUpgradeListener.requestDownloadPermission();
        }
    }

    /**
     * 下载完成判定
     */
    public boolean isApkDownload() {
        // Only the file's existence counts here; its size and MD5 are not checked.
        return (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists());
    }

    private void initObserver() {
        if (!(mWeakContext.get() instanceof FragmentActivity)) {
            return;
        }
    }

    /**
     * 处理升级信息
     */
    public boolean handleUpgradeInfo(SkyTreeUpgrade.SkyTreeNoticeStrategy upgradeInfo) {
        // Returns true only if the popup was shown, or at once in safe mode; each failed step
        // returns false before any popup is made.
        if (upgradeInfo == null) {
            return false;
        }
        // Stored before validation, so a call that later fails still replaces the previous URL and
        // MD5.
        mUpgradeUrl = upgradeInfo.url;
        mMd5 = upgradeInfo.md5;
        if (TextUtils.isEmpty(mUpgradeUrl) || mUpgradeUrl.length() == 0) {
            return false;
        }
        // Example: "a/b/app.apk?x=1" gives "app.apk"; a URL with no usable name stops here with
        // false.
        String fileName = getFileName(upgradeInfo.url);
        if(TextUtils.isEmpty(fileName)){
            return false;
        }
        File file = FileUtils.getExternalDownloadDir();
        if(file == null || !file.exists()){
            return false;
        }
        // Example: "<download dir>/app.apk", the same path isApkDownload and installNewVersion
        // use.
        mFilePath = file.getAbsolutePath() + "/" + fileName;
        if(TextUtils.isEmpty(mFilePath)){
            return false;
        }
        return showWindow(upgradeInfo);
    }

    private boolean showWindow(SkyTreeUpgrade.SkyTreeNoticeStrategy upgradeInfo) {
        if(mIsSafeMode){//false 非安全模式
            return true;
        }
        // Clears any pending toast before the popup covers the screen.
        ToastUtil.clear();

        Context context = mWeakContext.get();
        if (context != null) {
            // A new popup is built on each call, and the field now points to it.
            mUpgradePopWindow = new UpgradePopWindow(context,mUpgradeListener);
            mUpgradePopWindow.updateData(upgradeInfo,mFilePath);
            // Forwards every dismissal (close button, upgrade(), release()) to the caller's
            // listener.
            mUpgradePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                    }
                }
            });
            // False when the activity is destroyed or finishing, or the window is already showing.
            return mUpgradePopWindow.showPopupWindow();
        }
        return false;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
    }
    /**
     * 获取全量包文件名
     */
    private String getFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The query is removed first, so a '/' inside it cannot change which name is picked.
            int indexQuery = url.indexOf("?");
            if (indexQuery != -1) {
                url = url.substring(0, indexQuery);
            }
            int index = url.lastIndexOf("/");
            if (index != -1) {
                // A trailing slash ("a/b/") or no slash at all ("app.apk") gives null.
                if (index < url.length() - 1) {
                    return url.substring(index + 1);
                }
            }
        }
        return null;
    }

    /**
     * Throttles checks: the stored check time is updated only when 30000 ms have passed, and a
     * check is skipped within 60 minutes of PREF_LAST_UPDATE_IS_OK. Example: last check 10 s ago
     * gives false and keeps the old time; last check 40 s ago and last success 2 h ago gives true.
     * With both prefs at their default 0 the first call passes, and Math.abs also lets a clock set
     * back count as elapsed time.
     */
    private boolean isNeedCheckUpdate() {
        final long now = System.currentTimeMillis();
        long duration;

        // 1. check the latest check update duration.
        duration = Math.abs(now - PreferenceUtil.getLongPref(ShopApp.instance, PREF_LAST_CHECK_UPDATE, 0));
        if (duration < PERIOD_CHECK_UPDATE) {
            return false;
        }

        PreferenceUtil.setLongPref(ShopApp.instance, PREF_LAST_CHECK_UPDATE, now);

        // 2. check the latest update is ok, if not ok(=> duration >= 3600000), check immediately.
        duration = Math.abs(now - PreferenceUtil.getLongPref(ShopApp.instance, PREF_LAST_UPDATE_IS_OK, 0));
        if (duration < PERIOD_UPDATE_OK) {
            return false;
        }

        return true;
    }

    /**
     * onUpgrade gets whether a popup was shown and whether the APK is already on disk;
     * onDownloadStart fires after the download service is started.
     */
    public interface UpgradeInfoListener{
        void onUpgrade(boolean hasPopup,boolean apkDownload);
        void onDownloadStart();
    }

    public void installNewVersion(){
        Context context  = mWeakContext.get();
        if(context instanceof Activity){
            // With a non-Activity context nothing is installed.
            PermissionFragment.getInstance((Activity) context).installApkFile(new File(mFilePath));
        }
    }

    /**
     * Closing a visible popup also fires the dismiss listener; dropping mUpgradeListener makes
     * later upgrade() calls return at once.
     */
    public void release(){
        if(mUpgradePopWindow != null && mUpgradePopWindow.isShowing()){
            mUpgradePopWindow.dismiss();
        }
        if(mUpgradeListener != null){
            mUpgradeListener = null;
        }
    }

    public void setUpgradeInfoListener(UpgradeInfoListener listener){
        mUpgradeInfoListener = listener;
    }

    /**
     * Forced when force_update is set and either full_update_version is above the current version
     * or the current version is listed in specific_update_version; a string that cannot be parsed
     * counts as 0. Example: SHOP_VERSION 500, full "abc" gives 0, not above 500, then the list
     * ["499","500"] matches, so the result is true.
     */
    public static boolean needForeUpgrade(ForceUpgradeInfo forceUpgradeInfo) {
        if(forceUpgradeInfo == null){
            return false;
        }
        boolean isHit = false;
        if(forceUpgradeInfo.force_update){
            if(!TextUtils.isEmpty(forceUpgradeInfo.full_update_version)){
                int version = 0;
                try {
                    version = Integer.parseInt(forceUpgradeInfo.full_update_version);
                }catch (Exception e){

                }
                isHit = version > Device.SHOP_VERSION;
            }
            if(!isHit){
                if(!ArrayUtils.checkArrayEmpty(forceUpgradeInfo.specific_update_version)){
                    for (String value: forceUpgradeInfo.specific_update_version) {
                        int version = 0;
                        try {
                            version = Integer.parseInt(value);
                        } catch (Exception e) {

                        }
                        if(version == Device.SHOP_VERSION){
                            isHit = true;
                            break;
                        }
                    }
                }
            }
        }
        return isHit;
    }
}
