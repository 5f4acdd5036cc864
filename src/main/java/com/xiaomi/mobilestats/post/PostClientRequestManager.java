/*
 * Sends one statistics log entity to the URL in HostManager.BPM_URL. An encrypted copy of the data
 * is first written to a per-entity cache file. Separately encoded bytes are then wrapped in a
 * protobuf request body, signed, and queued as a high-priority request through the shared Volley
 * queue. Success only logs, while a failure that is not a host error adds the entity's key to
 * LogDataCache's request set. The manager is a lazily created singleton whose creation is guarded
 * by the synchronized getter.
 */
package com.xiaomi.mobilestats.post;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.common.StatsAESUtils;
import com.xiaomi.mobilestats.common.StatsEncodeUtil;
import com.xiaomi.mobilestats.common.StatsFileUtil;
import com.xiaomi.mobilestats.common.StringUtils;
import com.xiaomi.mobilestats.controller.LogController;
import com.xiaomi.mobilestats.data.LogDataCache;
import com.xiaomi.mobilestats.http.MobileStatsRequest;
import com.xiaomi.mobilestats.post.entity.PBRequestEntity;
import com.xiaomi.spmstatsdk.proto.ProtobufManager;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class PostClientRequestManager {
    private static final String TAG = "MobileStatsStatsRequestManager";

    private static PostClientRequestManager INSTANCE = null;
    public static synchronized PostClientRequestManager getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new PostClientRequestManager();
        }
        return INSTANCE;
    }

    private AtomicInteger sendFailNum = new AtomicInteger(0);
    private AtomicInteger sendFailCondition = new AtomicInteger(2);

    public void postBpmStatsInfo(final PBRequestEntity entity, final boolean fromTimeTaskTrigger) {
        // Null or empty payloads are dropped before any file is written or any request is built.
        if (entity == null || entity.dataBytes == null || entity.dataBytes.length == 0) {
            return;
        }

        final byte[] encryptData = StatsAESUtils.encodeBytesData(entity.dataBytes);

        // The cache file is written before sending, so the data is on disk even if the request
        // fails or is never queued.
        final String cacheFilePath = saveProtoInfoToCacheFile(entity);

        Log.d(TAG, "postBpmStatsInfo: Get a log, type:%s\ncacheFilePath:%s\ncontent: %s.",
                entity.requestType, cacheFilePath, encryptData);
        byte[] body = ProtobufManager.getInstance().generateRequestBody(
                1, entity.requestType, encryptData.length, encryptData);
        String encodedBodyStr = StatsEncodeUtil.getEncodeBody(body);
        // Keeps the sign parameter a non-null string when encoding yields nothing.
        if (StringUtils.isEmpty(encodedBodyStr))  {
            encodedBodyStr = "";
        }
        String BPMUrl = HostManager.BPM_URL;
        Request request = MobileStatsRequest.builder().setUrl(BPMUrl)
                .addHeader("Host", "")
                .setShouldCache(false)
                .setRequestBody(body)
                .addParams("Mishop-Sign", encodedBodyStr)
                .setPriority(Request.Priority.HIGH)
                .setListner(new Response.Listener<byte[]>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final byte[] entity, final boolean fromCache) {
                        Log.d(TAG, "postBpmStatsInfo: Send log success, cacheFilePath:%s",
                                cacheFilePath);
                    }

                    /**
                     * 发送失败的处理
                     * @param t
                     */
                    @Override
                    public void onError(VolleyError t) {
                        Log.e(TAG, "postBpmStatsInfo ==> error:" + t.getMessage());
                        boolean hostErrorResult = HostManager.checkHostError(t);
                        // Host errors are not recorded in the request list.
                        if (hostErrorResult) {
                            return;
                        }

                        // Here entity is the outer PBRequestEntity, not the listener's byte array;
                        // a false return means the key was already in the set.
                        if (LogDataCache.getInstance().addToRequestList(entity.getRequsetEntityKey())) {
                            Log.d(TAG, "postBpmStatsInfo: Send log failed, cacheFilePath:%s",
                                    cacheFilePath);
                        } else {
                            Log.e(TAG, "postBpmStatsInfo: fatal, Send log failed, but requestMap lost it, the cacheFilePath:%s",
                                    cacheFilePath);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }).build();

        try {
            // Any Throwable from queueing is swallowed, which leaves the log only in its cache
            // file.
            RequestQueueManager.getInstance().addRequest(request);
        } catch (Throwable t) {
            // Ignore it.
        }
    }

    /**
     * 保存的BPMLog日志的文件路径
     */
    public String saveProtoInfoToCacheFile(PBRequestEntity entity) {
        // Returns "" for a missing or empty payload, and also when LogController gives no path, in
        // which case nothing is written.
        if (entity == null || (entity.dataBytes == null || entity.dataBytes.length <= 0)) {
            return "";
        }
        // The file copy uses StatsAESUtils.encrpt, a different call from the encodeBytesData used
        // for the request body.
        byte[] encryptData = StatsAESUtils.encrpt(entity.dataBytes);

        final String cacheFilePath = LogController.getSingleCacheFilePath(entity);
        if (!StringUtils.isEmpty(cacheFilePath)) {
            StatsFileUtil.writeLogToFile(cacheFilePath, encryptData, true);
        }
        return cacheFilePath;
    }
}
