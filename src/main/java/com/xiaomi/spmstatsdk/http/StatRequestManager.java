/*
 * Uploads encoded stat batches with a write-first, retry-once flow. postSpmStatInfo first saves
 * the batch to a cache file and then sends it. On success it deletes that file and, on the handler
 * thread, uploads any files still pending. On failure it hands off to postSpmStatInfoFromFile,
 * which sends the same bytes once more. On success it deletes the cache file; on a second failure
 * it stores the batch as an upload file. The HTTP callbacks run on pool threads from
 * ThreadPoolManager.
 */
package com.xiaomi.spmstatsdk.http;

import android.util.Log;

import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.bean.PBRequestEntity;
import com.xiaomi.spmstatsdk.data.FileCacheController;
import com.xiaomi.spmstatsdk.data.LogController;
import com.xiaomi.spmstatsdk.service.StatServiceImpl;
import com.xiaomi.spmstatsdk.utils.FileUtil;
import com.xiaomi.spmstatsdk.utils.MLog;

import java.io.InputStream;

public class StatRequestManager {

    private static final String TAG = "StatRequestManager";

    private static StatRequestManager INSTANCE = null;

    public static synchronized StatRequestManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatRequestManager();
        }
        return INSTANCE;
    }

    public void postSpmStatInfo(final PBRequestEntity entity) {

        // Returns before any file is written when stats are disabled, so nothing is cached or
        // sent.
        if (!StatServiceImpl.isEnable()) {
            return;
        }
        if (entity == null || entity.dataBytes == null || entity.dataBytes.length == 0) {
            return;
        }
        final byte[] dataBytes = entity.dataBytes;
        // The batch is written to disk before sending, so it survives if the process dies while
        // the request is in flight. The returned path is what the callbacks delete.
        final String cacheFilePath = LogController.saveProtoInfoToCacheFile(entity);
        int requestType = entity.requestType;

        final String content = String.valueOf(dataBytes);
        MLog.d(StatRequestManager.class, "postSpmStatInfo: Get a log, type:" + requestType
                + "\n cacheFilePath:" + cacheFilePath
                + "\n content: " + content);

        boolean needHttpDelegate = SpmStatManager.getInstance().isNeedHttpDelegate();
        // With a delegate set, the bytes go to the app's code and no callback is attached here, so
        // this class neither deletes the cache file nor retries.
        if (needHttpDelegate) {
            SpmStatManager.getInstance().getHttpDelegate().execute(dataBytes);
        } else {
            FastHttp.sendRequest(SpmStatManager.mSpmStatConfig.getUrl(), dataBytes, new HttpCallbackListener() {
                @Override
                public void onSuccess(InputStream inputStream) {
                    FileUtil.deleteFile(cacheFilePath);
                    Log.d(TAG, "postSpmStatsInfo: Send log success, cacheFilePath: " + cacheFilePath);
                    // A send that just worked is taken as a sign the network is up, so files left
                    // by earlier failures are uploaded now.
                    checkAndPostUploadFile();
                }

                @Override
                public void onFailure(String error) {
                    Log.e(TAG, "postSpmStatsInfo ==> error:" + error);
                    // The second attempt reuses the same entity and cache path, so a success there
                    // still deletes the file written on the first try.
                    postSpmStatInfoFromFile(entity, cacheFilePath);
                    Log.d(TAG, "postSpmStatsInfo: Send log failed, cacheFilePath: " + cacheFilePath);
                }
            });
        }
    }

    /**
     * Second and last attempt for one batch; it never calls itself again, so each batch is sent at
     * most twice over HTTP.
     */
    public void postSpmStatInfoFromFile(final PBRequestEntity entity, final String filePath) {
        if (!StatServiceImpl.isEnable()) {
            return;
        }
        if (entity == null || entity.dataBytes == null || entity.dataBytes.length == 0) {
            return;
        }
        final byte[] dataBytes = entity.dataBytes;

        boolean needHttpDelegate = SpmStatManager.getInstance().isNeedHttpDelegate();
        if (needHttpDelegate) {
            SpmStatManager.getInstance().getHttpDelegate().execute(dataBytes);
        } else {
            FastHttp.sendRequest(SpmStatManager.mSpmStatConfig.getUrl(), dataBytes, new HttpCallbackListener() {
                @Override
                public void onSuccess(InputStream inputStream) {
                    FileUtil.deleteFile(filePath);
                    Log.d(TAG, "postSpmStatsInfoFromFile: Second send log success, cacheFilePath: " + filePath);
                    int requestType = entity.requestType;
                }

                @Override
                public void onFailure(String error) {
                    Log.e(TAG, "postSpmStatsInfo ==> error:" + error);
                    // After two failures the batch goes into the upload file, which
                    // checkAndPostUploadFile sends after some later success. The cache file at
                    // filePath is not deleted here.
                    LogController.saveProtoInfoToUploadFile(entity);
                    Log.d(TAG, "postSpmStatsInfoFromFile: Second send log failed, cacheFilePath: " + filePath);
                }
            });
        }
    }

    private void checkAndPostUploadFile() {
        // Moves the file check off the HTTP pool thread onto the service's handler thread.
        StatServiceImpl.runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                boolean exist = FileCacheController.isHasUploadFile();
                if (exist) {
                    FileCacheController.uploadExceptCrashAllLogFiles();
                }
            }
        });
    }

}
