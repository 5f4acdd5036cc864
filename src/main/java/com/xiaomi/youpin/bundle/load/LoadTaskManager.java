/*
 * Process-wide registry of load requests in flight, used to refuse a request equal to one already
 * registered. addRequest checks and adds under one lock, so two threads cannot both register the
 * same request; removeRequest and clearRequest take the same lock. A duplicate is whatever
 * LoadRequest.equals says it is. Entries stay until they are removed or cleared.
 */
package com.xiaomi.youpin.bundle.load;

import androidx.annotation.NonNull;

import com.xiaomi.youpin.bundle.load.request.LoadRequest;
import com.xiaomi.youpin.bundle.utils.BundleLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 管理加载请求的，防止重复请求
 */

public class LoadTaskManager {
    private static final String TAG = "yrn_sdk";
    private static final Object LOCK = new Object();
 
    /**
     * A plain ArrayList guarded by LOCK, so every access must go through the synchronized methods
     * below.
     */
    private final List<LoadRequest> requestList = new ArrayList<>();

    private LoadTaskManager() {
        // prevent instance
    }

    private static class InstanceHolder {
        private static final LoadTaskManager INSTANCE = new LoadTaskManager();
    }

    public static LoadTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Takes no lock itself, so it must be called only while LOCK is held, as addRequest does; it
     * scans the list linearly.
     */
    private boolean hasRequest(@NonNull LoadRequest request) {
        boolean contains = requestList.contains(request);
        BundleLog.d(TAG,"LoadTaskManager.hasRequest:" + contains + ":" + request );
        return contains;
    }

    /**
     * 添加请求，已存在相同请求时不添加
     * @param request 请求
     * @return true 添加成功
     */
    public boolean addRequest(@NonNull LoadRequest request) {
        synchronized (LOCK) {
            if (hasRequest(request)) {
                BundleLog.d(TAG,"LoadTaskManager.addRequest:false:" + request );
                return false;
            }
            // ArrayList.add always returns true, so reaching this point means the request was
            // registered.
            boolean success = requestList.add(request);
            BundleLog.d(TAG,"LoadTaskManager.addRequest:success:" + request );
            return success;
        }
    }

    /**
     * 删除请求
     * @param request 删除请求
     */
    public void removeRequest(@NonNull LoadRequest request) {
        synchronized (LOCK) {
            // Removes one equal entry and gives false if none is present, for example on a second
            // removal of the same request.
            boolean remove = requestList.remove(request);
            BundleLog.d(TAG,"LoadTaskManager.removeRequest:" + remove + ":" + request );
        }
    }

    /**
     * 内容可能一直增长，需要记得清空
     */
    public void clearRequest() {
        synchronized (LOCK) {
            requestList.clear();
            BundleLog.d(TAG,"LoadTaskManager.clearRequest" );
        }
    }
}
