/*
 * Reports a successful login for a user and service id to the passport server once per distinct
 * combination of user, sid, device id, user space id and a fixed version string, and retries
 * failed reports after ten minutes. Each request runs as a SimpleFutureTask on a three-thread
 * pool. The task clears any pending retry, hashes the parameters, and skips when the hash is
 * already recorded as uploaded (unless forced) or is in flight; otherwise it fetches a fresh
 * "deviceinfo" service token and calls the upload. Upload status, pending retry timestamps and the
 * last uploaded device id per sid live in three SharedPreferences files. In-memory collections
 * track in-flight hashes, queued tasks and retry runnables posted to the main looper, and
 * clearAccountLoginUploadData wipes all of them.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.hasheddeviceidlib.AccountDeviceIdManager;
import com.xiaomi.accountsdk.service.PassportCommonServiceClient;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.accountsdk.utils.UserSpaceIdUtil;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.encrypt.SHA256;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.uicontroller.SimpleFutureTask;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AccountLoginUploader {
    private static final String TAG = "AccountLoginUploader";

    private static final String SP_NAME_UPLOAD_RETRY = "sp_name_login_success_upload_retry";
    private static final String SP_NAME_UPLOAD_STATUS = "sp_name_login_success_upload_status";
    private static final String SP_NAME_UPLOAD_SID_ADN_DEV_ID = "sp_name_login_success_sid_adn_dev_id";

    /**
     * Ten minutes, or 600000 ms. This is the delay before a failed upload is retried.
     */
    private static final int RETRY_INTERVAL_TIME = (int) (DateUtils.MINUTE_IN_MILLIS * 10);

    private static final Handler sMainHandler;
    private static final Executor syncExecutor;
    /**
     * Hashes whose upload is in progress. Because add returns false for a hash already present, a
     * second concurrent request with the same parameters stops early.
     */
    private static final Set<String> sUploadingHashSet;
    private static final List<SimpleFutureTask<Boolean>> sUploadingTaskList;
    /**
     * Keyed by "userId|sid". It holds the runnable posted to sMainHandler, so that runnable can be
     * removed when a new upload for the pair starts or the data is cleared.
     */
    private static final Map<String, Runnable> sDelayRetryRunnableMap;

    static {
        sMainHandler = new Handler(Looper.getMainLooper());
        syncExecutor = Executors.newFixedThreadPool(3);
        sUploadingHashSet = Collections.synchronizedSet(new HashSet<String>());
        sUploadingTaskList = new CopyOnWriteArrayList<>();
        sDelayRetryRunnableMap = new ConcurrentHashMap<>();
    }

    /**
     * 如果要上传的loginInfo没有上传成功过，就尝试上传一次
     */
    public static void uploadAccountLogin(final String userId, final String sid) {
        // A non-forced upload is skipped when the same parameter hash is already stored as
        // uploaded successfully.
        uploadAccountLogin(userId, sid, false, false);
    }

    /**
     * 强制上传loginInfo一次，上传失败有二次失败重试
     */
    public static void forceUploadAccountLogin(final String userId, final String sid, final boolean notify) {
        // force bypasses only the isUploaded check. It still gives way to an upload already in
        // flight for the same hash.
        uploadAccountLogin(userId, sid, notify, true);
    }

    /**
     * The task's result is true only when it reached the upload call. It returns false for empty
     * input, an already-uploaded hash or a hash already being uploaded.
     */
    private static void uploadAccountLogin(final String userId, final String sid, final boolean notify, final boolean force) {
        AccountLogger.log(TAG, "uploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  notify=" + notify + "  force=" + force);
        SimpleFutureTask<Boolean> uploadTask = new SimpleFutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pending retry for this userId|sid is dropped first, both the stored entry
                // and the scheduled runnable, so a retry and a new request do not both fire. A
                // failed upload schedules it again.
                removeRetryInfo(userId, sid);
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sid)) {
                    return false;
                } else {
                    String deviceId = AccountDeviceIdManager.getInstance().getDeviceId();
                    int deviceIdSourceValue = AccountDeviceIdManager.getInstance().getDeviceIdSource().value;
                    String spaceId = UserSpaceIdUtil.getNullableUserSpaceIdCookie();
                    // A missing space id becomes an empty string, so neither the hash input nor
                    // the upload argument is null.
                    spaceId = spaceId == null ? "" : spaceId;
                    String paramHash = getAccountLoginUploadParamHash(userId, sid, deviceId, spaceId);
                    if (!force && isUploaded(paramHash)) {
                        AccountLogger.log(TAG, "uploadAccountLogin>>>has uploaded, userId=" + userId + "  sid=" + sid + "  paramHash=" + paramHash);
                        return false;
                    }
                    if (!sUploadingHashSet.add(paramHash)) {
                        AccountLogger.log(TAG, "uploadAccountLogin>>>is uploading, userId=" + userId + "  sid=" + sid + "  paramHash=" + paramHash);
                        return false;
                    }
                    // This runs on the pool thread and blocks on the token futures. The hash is
                    // released from sUploadingHashSet inside the call.
                    asyncUploadAccountLogin(paramHash, userId, sid, deviceId, spaceId, notify, deviceIdSourceValue);
                    return true;
                }
            }
        }, null);
        syncExecutor.execute(uploadTask);
        // Kept so clearAccountLoginUploadData can cancel the task; finished tasks are dropped.
        for (SimpleFutureTask<Boolean> task : sUploadingTaskList) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so removing finished tasks inside
            // the loop does not throw.
            if (task.isDone()) {
                sUploadingTaskList.remove(task);
            }
        }
        sUploadingTaskList.add(uploadTask);
    }

    /**
     * 重新上传本地记录的上传失败的任务
     */
    public static void retryLocalUpload() {
        Map<String, ?> map = getSp(SP_NAME_UPLOAD_RETRY).getAll();
        Set<String> set = map.keySet();
        AccountLogger.log(TAG, "retryLocalUpload>>>keySet=" + set);
        for (String key : set) {
            String[] infos = parseRetryKey(key);
            // Keys that do not split into exactly two parts are skipped. For example, "123|"
            // splits to a single element because split drops trailing empty strings.
            if (infos.length != 2) {
                continue;
            }
            Object value = map.get(key);
            // Only the Long timestamps written by saveRetryInfoToLocal qualify.
            if (!(value instanceof Long)) {
                continue;
            }
            long time = (long) value;
            // 已超过RETRY_INTERVAL_TIME的任务立即重试
            long costTime = System.currentTimeMillis() - time;
            // For example, an entry saved 4 minutes ago gives costTime 240000 and a delay of
            // 360000 ms. An entry saved 15 minutes ago gives a negative delay, so postDelayed runs
            // it as soon as possible.
            long delayTime = RETRY_INTERVAL_TIME - costTime;
            // Rescheduling rewrites the stored timestamp to the current time.
            retryAccountLoginUpload(infos[0], infos[1], delayTime);
        }
    }

    /**
     * 清除本地的数据
     */
    public static void clearAccountLoginUploadData() {
        AccountLogger.log(TAG, "clearAccountLoginUploadData>>>");
        for (SimpleFutureTask<Boolean> simpleFutureTask : sUploadingTaskList) {
            // cancel(true) interrupts tasks that are already running, as well as stopping queued
            // ones.
            simpleFutureTask.cancel(true);
        }
        for (Runnable runnable : sDelayRetryRunnableMap.values()) {
            sMainHandler.removeCallbacks(runnable);
        }
        sUploadingHashSet.clear();
        sUploadingTaskList.clear();
        sDelayRetryRunnableMap.clear();
        clearSpData();
    }

    /**
     * Despite its name, this runs synchronously inside the pool task. It waits on the token
     * invalidation and retrieval futures before making the network call.
     */
    private static void asyncUploadAccountLogin(String paramHash, String userId, String sid, String deviceId, String spaceId, boolean notify, int source) {
        Application app = XMPassportSettings.getApplicationContext();
        XiaomiAccountManager xiaomiAccountManager = XiaomiAccountManager.get(app);
        Account account = xiaomiAccountManager.getXiaomiAccount();
        // Uploads only for the account currently signed in. On a mismatch the hash is released,
        // and no status or retry is recorded.
        if (account == null || !account.name.equals(userId)) {
            AccountLogger.log(TAG, "asyncUploadAccountLogin>>>bad userId, userId=" + userId + "  sid=" + sid);
            sUploadingHashSet.remove(paramHash);
            return;
        }
        // A cached "deviceinfo" token is invalidated first, so the following getServiceToken does
        // not hand back the same cached token.
        ServiceTokenResult serviceToken = xiaomiAccountManager.peekServiceToken(account, "deviceinfo", null);
        if (serviceToken != null) {
            xiaomiAccountManager.invalidateServiceToken(serviceToken).get();
        }
        ServiceTokenResult serviceTokenResult = xiaomiAccountManager.getServiceToken(account, "deviceinfo", null).get();
        // The device id last sent for this sid, or an empty string before any upload, is passed
        // along with the current one.
        String latestUploadedDeviceId = getUploadedDeviceIdFromLocal(sid);
        boolean isDeviceInfoSupported =  PassportCommonServiceClient.isDeviceInfoSupported(app);
        boolean success = XMPassport.uploadLoginSucceed(userId, serviceTokenResult.serviceToken, deviceId, spaceId, sid, notify, latestUploadedDeviceId,  source, isDeviceInfoSupported);
        AccountLogger.log(TAG, "asyncUploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  success=" + success);
        // The status is stored as true or false. A false entry reads the same as a missing one in
        // isUploaded, so the same hash can upload again later.
        saveUploadStatusToLocal(paramHash, success);
        // The device id is recorded for the sid whether or not the upload succeeded.
        saveUploadDeviceIdToLocal(sid, deviceId);
        sUploadingHashSet.remove(paramHash);
        if (!success) {
            // A failure schedules a non-forced retry after ten minutes. It also persists the
            // userId|sid key, so retryLocalUpload can restore the retry after a restart.
            retryAccountLoginUpload(userId, sid, RETRY_INTERVAL_TIME);
        }
    }

    private static void removeRetryInfo(final String userId, final String sid) {
        String key = createRetryKey(userId, sid);
        AccountLogger.log(TAG, "removeRetryInfo>>>key=" + key);
        removeLocalRetryInfo(key);
        // Takes the runnable out of the map and out of the main handler's queue in one step.
        sMainHandler.removeCallbacks(sDelayRetryRunnableMap.remove(key));
    }

    private static void retryAccountLoginUpload(final String userId, final String sid, final long delayTime) {
        String key = createRetryKey(userId, sid);
        AccountLogger.log(TAG, "retryAccountLoginUpload>>>key=" + key);
        saveRetryInfoToLocal(key);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The retry goes through the non-forced path, so it is skipped if another upload
                // already succeeded for the same hash.
                uploadAccountLogin(userId, sid);
            }
        };
        sMainHandler.postDelayed(runnable, delayTime);
        sDelayRetryRunnableMap.put(key, runnable);
    }

    // 职责仅仅是保证 paramString 上传成功后，相同的第二次就不上传了，已经失败的相同的 paramString 仍然能上传第二次
    // 这里添加新的值或修改已有的值必须谨慎
    @NonNull
    private static String getAccountLoginUploadParamHash(
            String userId, String sid, String deviceId, String spaceId) {
        String sdkVersion = "5.3.0.release.88";
        // The fields are joined without separators before hashing.
        String paramString = String.format("%s%s%s%s%s", userId, sid, deviceId, spaceId, sdkVersion);
        // Because the version string is part of the hashed text, changing it makes every
        // combination upload again.
        String paramHash = SHA256.getAsHexString(paramString);
        AccountLogger.log(TAG, "getAccountLoginUploadParamHash>>>"
                + "userId:" + userId
                + ",sid:" + sid
                + ",deviceId:" + deviceId
                + ",spaceId:" + spaceId
                + ",sdkVersion:" + sdkVersion
                + ",paramHash:" + paramHash);
        return paramHash;
    }

    private static void saveUploadStatusToLocal(String paramHash, boolean status) {
        getSp(SP_NAME_UPLOAD_STATUS).edit().putBoolean(paramHash, status).apply();
    }

    private static void saveUploadDeviceIdToLocal(String sid, String deviceId) {
        // Keyed by sid alone, so it keeps the latest device id per sid, whichever user sent it.
        getSp(SP_NAME_UPLOAD_SID_ADN_DEV_ID).edit().putString(sid, deviceId).apply();
    }

    private static String getUploadedDeviceIdFromLocal(String sid) {
        return getSp(SP_NAME_UPLOAD_SID_ADN_DEV_ID).getString(sid, "");
    }

    private static boolean isUploaded(String paramHash) {
        return getSp(SP_NAME_UPLOAD_STATUS).getBoolean(paramHash, false);
    }

    private static void saveRetryInfoToLocal(String key) {
        getSp(SP_NAME_UPLOAD_RETRY).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static void removeLocalRetryInfo(String key) {
        getSp(SP_NAME_UPLOAD_RETRY).edit().remove(key).apply();
    }

    private static void clearSpData() {
        getSp(SP_NAME_UPLOAD_STATUS).edit().clear().apply();
        getSp(SP_NAME_UPLOAD_RETRY).edit().clear().apply();
        getSp(SP_NAME_UPLOAD_SID_ADN_DEV_ID).edit().clear().apply();
    }

    private static SharedPreferences getSp(String spName) {
        Context context = XMPassportSettings.getApplicationContext();
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private static String createRetryKey(String userId, String sid) {
        // The key is joined with '|', and parseRetryKey splits on the same character, so the two
        // must change together.
        return userId + "|" + sid;
    }

    private static String[] parseRetryKey(String key) {
        return key.split("\\|");
    }
}
