/*
 * Persists analysis records in an MMKV store and uploads them in batches on one background handler
 * thread, which serializes every save, upload and delete. Adding a record stores it as JSON under
 * an "id time" key and schedules an upload five seconds later unless one is pending. An upload
 * skips when under five seconds since lastUploadTime, prunes records over five days old, and sends
 * at most about a thousand. The uploading flag blocks overlapping uploads until the request
 * callback posts a removal message, which deletes the sent keys on success and only clears the
 * flag on failure.
 */
package com.xiaomi.youpin.youpin_common.analysis.storage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.UserAgent;
import com.xiaomi.youpin.common.thread.MessageHandlerThread;
import com.xiaomi.youpin.youpin_common.statistic.RecordInfo;
import com.xiaomi.youpin.youpin_common.statistic.StatApi;
import com.xiaomi.youpin.youpin_common.statistic.utils.StatUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisMMKVStorage implements AnalysisStorage {
    private static final String TAG = "StatManager";

    // 上传最小间隔 5s
    private static final long UPLOAD_INTERVAL_DEFAULT = 5 * 1000;
    /**
     * Checked before each add, so a batch can reach 1001 records before the loop stops.
     */
    private static final int UPLOAD_MAX_NUM_DEFAULT = 1000;

    /**
     * Only updateUploadTime sets it; while it stays 0 the interval check always passes.
     */
    private long lastUploadTime;

    private final static int MSG_SAVE_RECORD = 1;
    private static final int MSG_UPLOAD_RECORD = 10;
    private static final int MSG_REMOVE_RECORD = 20;
    private static final long UPLOAD_INTERVAL = UPLOAD_INTERVAL_DEFAULT;
    private static final int UPLOAD_MAX_NUM = UPLOAD_MAX_NUM_DEFAULT;

    /**
     * Set true before a request and cleared only by MSG_REMOVE_RECORD, which both request
     * callbacks post.
     */
    private volatile boolean uploading = false;

    private final Application application = AppInfo.getContext();
    private final MMKV mmkv = MMKV.mmkvWithID("Analysis");
    /**
     * Splits keys on the same single space that generateKey inserts between id and time.
     */
    private final Pattern pattern = Pattern.compile(" ");
    private final MessageHandlerThread messageHandlerThread = new MessageHandlerThread("AnalysisMMKVStorage_Thread");
    private final WorkerHandler workerHandler;

    private static final String RECORD_KEY_SEPARATOR = " ";
    // 记录最长保存时间（5天）
    private static final long SH_STAT_MAX_SAVE_TIME = 432000 * 1000;

    /**
     * The thread is started before its looper is read. The first upload is posted 7000 ms after
     * construction (5000 plus 2000), then runs a further 1000 ms later on the worker.
     */
    public AnalysisMMKVStorage() {
        messageHandlerThread.start();
        workerHandler = new WorkerHandler(messageHandlerThread.getLooper());

        new Handler(Looper.getMainLooper()).postDelayed(() -> upload(false), UPLOAD_INTERVAL + 2000);
    }

    @Override
    public void add(RecordInfo obj) {
        // Only enqueues the record; saving and any JSON failure happen later on the worker thread.
        workerHandler.obtainMessage(MSG_SAVE_RECORD, obj).sendToTarget();
    }

    @Override
    public void upload(boolean force) {
        // The Boolean travels as the message object; the handler falls back to false for any other
        // object.
        workerHandler.sendMessageDelayed(workerHandler.obtainMessage(MSG_UPLOAD_RECORD, force), 1000);
    }

    @Override
    public void updateUploadTime(long uploadTime) {
        lastUploadTime = uploadTime;
    }

    private void saveRecord(RecordInfo record) {
        // Two records with the same id saved in the same millisecond share a key, so the later one
        // replaces the earlier.
        String key = generateKey(record);
        JSONObject json = buildRecordJson(record);
        if (json == null) return;
        String jsonStr = json.toString();
        mmkv.encode(key, jsonStr);
    }

    private static String generateKey(RecordInfo record) {
        return record.id + RECORD_KEY_SEPARATOR + System.currentTimeMillis();
    }

    /**
     * Builds the top-level uid, id and session, with event data nested under "e"; any exception
     * prints a stack trace and returns null, so saveRecord stores nothing.
     */
    private JSONObject buildRecordJson(RecordInfo record) {
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(record.uid))
                json.put("u", record.uid);
            json.put("id", String.valueOf(record.id));
            json.put("ys", record.session == null ? "" : record.session);

            JSONObject event = new JSONObject();
            event.put("et", record.event);
            event.put("ref", record.ref == null ? "" : record.ref);
            if (!TextUtils.isEmpty(record.referer)) {
                event.put("referer", URLEncoder.encode(record.referer, "UTF-8"));
            }
            if (record.refs != null)
                event.put("fullref", record.refs);
            event.put("ext", StatUtil.getExt(application));
            if (record.ext2 != null) {
                event.put("ext2", record.ext2);
            }
            if (!TextUtils.isEmpty(record.spm))
                event.put("spm", record.spm);
            if (!TextUtils.isEmpty(record.spmref))
                event.put("spmref", record.spmref);
            if (!TextUtils.isEmpty(record.source))
                event.put("s", record.source);
            if (!TextUtils.isEmpty(record.trace))
                event.put("trace", record.trace);
            // 0 is the unset value and is left out of the JSON.
            if (record.isback != 0)
                event.put("isback", record.isback);

            if (!TextUtils.isEmpty(record.scm))
                event.put("scm", record.scm);
            if (!TextUtils.isEmpty(record.scmv2))
                event.put("scmv2", record.scmv2);
            // Only values of -1 and above are written; -2 and below are omitted.
            if (record.scmv2_num > -2)
                event.put("scmv2_num", record.scmv2_num);
            if (!TextUtils.isEmpty(record.last_scmv2))
                event.put("last_scmv2", record.last_scmv2);

            json.put("e", event);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: lastUploadTime 3000 ms ago and not forced re-queues a non-forced upload 1000 ms
     * later, repeating until 5000 ms have passed.
     */
    private void startUpload(final boolean force) {
        // 距上次上传不足间隔时，延后重试
        if (!force && System.currentTimeMillis() - lastUploadTime < UPLOAD_INTERVAL) {
            workerHandler.sendMessageDelayed(workerHandler.obtainMessage(MSG_UPLOAD_RECORD, false), 1000);
            return;
        }

        String[] allKeys = mmkv.allKeys();
        if (allKeys == null || allKeys.length == 0) {
            return;
        }
        // With no app key this returns without rescheduling, and the records stay stored until
        // another upload message arrives.
        String registerAppKey = UserAgent.getsRegisterAppKey();
        if (TextUtils.isEmpty(registerAppKey)) return;
        JSONArray array = new JSONArray();
        final List<String> successKeys = new ArrayList<>();
        List<String> removeKeys = new ArrayList<>();
        for (String key : allKeys) {
            // key 格式为 "id 保存时间"
            String[] day = pattern.split(key);
            // Keys without a space are neither sent nor removed, so they stay in the store.
            if (day.length < 2) continue;
            long saveTime = 0;
            // An unparsable time leaves saveTime 0, so the age check below treats the record as
            // expired and removes it.
            try {
                saveTime = Long.parseLong(day[1]);
            } catch (Exception e) {
            }
            if (System.currentTimeMillis() - saveTime > SH_STAT_MAX_SAVE_TIME) {
                removeKeys.add(key);
                continue;
            }
            if (array.length() > UPLOAD_MAX_NUM) break;
            // Added before parsing, so a value that fails to parse is still deleted on success,
            // though never sent.
            successKeys.add(key);
            String obj = mmkv.decodeString(key);
            JSONObject json = null;
            try {
                json = new JSONObject(obj);
            } catch (Exception e) {
            }
            if (json != null) array.put(json);
        }
        if (removeKeys.size() > 0) {
            for (String key : removeKeys) {
                mmkv.remove(key);
            }
        }
        // 避免一直没有数据的时间点，连续请求
        if (array.length() == 0) return;
        LogUtils.d(TAG, array.toString());
        // Set only once a non-empty batch is sent; the early returns above leave it false.
        uploading = true;
        StatApi.getInstance().uploadStatV2(array, new StatApi.CallBack() {
            @Override
            public void onSuccess(String response) {
                // Posted back to the worker so MMKV deletes run on the same thread as saves and
                // reads.
                workerHandler.obtainMessage(MSG_REMOVE_RECORD, successKeys).sendToTarget();
            }

            @Override
            public void onFailed(int code, String msg) {
                // A null object clears the uploading flag but deletes nothing, so failed records
                // are retried in a later batch.
                workerHandler.obtainMessage(MSG_REMOVE_RECORD, null).sendToTarget();
            }
        });
    }

    /**
     * Runs on the background looper, so message handling here never overlaps.
     */
    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_RECORD:
                    if (msg.obj instanceof RecordInfo) {
                        RecordInfo record = (RecordInfo) msg.obj;
                        saveRecord(record);
                        // The check stops each save from queueing another upload; one pending
                        // upload covers a burst of saves.
                        if (!workerHandler.hasMessages(MSG_UPLOAD_RECORD)) {
                            workerHandler.sendEmptyMessageDelayed(MSG_UPLOAD_RECORD, UPLOAD_INTERVAL);
                        }
                    }
                    break;
                case MSG_UPLOAD_RECORD:
                    if (uploading) {
                        // Re-queued as an empty message, so the retry is non-forced even if this
                        // one was forced.
                        sendEmptyMessageDelayed(MSG_UPLOAD_RECORD, UPLOAD_INTERVAL);
                        return;
                    }
                    // Drops other queued upload messages so a burst collapses into one upload run.
                    removeMessages(MSG_UPLOAD_RECORD);
                    boolean force = false;
                    if (msg.obj instanceof Boolean)
                        force = (boolean) msg.obj;
                    startUpload(force);
                    break;
                case MSG_REMOVE_RECORD:
                    uploading = false;
                    if (msg.obj instanceof List) {
                        // Only the success callback sends a list; each key is deleted from the
                        // store.
                        List<String> keys = (List<String>) msg.obj;
                        if (keys.size() > 0) {
                            for (String key : keys) {
                                mmkv.remove(key);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
