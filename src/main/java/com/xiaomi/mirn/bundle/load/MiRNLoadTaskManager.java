/*
 * Process-wide registry of load requests in flight, used to refuse a second equal request while
 * one is pending. addRequest inserts only when no equal request is listed, removeRequest drops
 * one, and clearRequest empties the list; each add and remove is traced and logged. All three
 * public methods hold the static LOCK, which is what keeps the plain ArrayList consistent across
 * threads.
 */
package com.xiaomi.mirn.bundle.load;

import androidx.annotation.NonNull;

import com.xiaomi.mirn.env.entity.bundleload.load.MiRNLoadRequest;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.ArrayList;
import java.util.List;

public class MiRNLoadTaskManager {

    /**
     * Lookups and removals use MiRNLoadRequest equality, so its equals decides what counts as a
     * duplicate.
     */
    private final List<MiRNLoadRequest> requestList = new ArrayList<>();

    public static MiRNLoadTaskManager getInstance() {
        // The holder class is initialised on the first call, which lazily creates the single
        // instance.
        return InstanceHolder.INSTANCE;
    }

    private MiRNLoadTaskManager() {
    }

    private static class InstanceHolder {
        private static final MiRNLoadTaskManager INSTANCE = new MiRNLoadTaskManager();
    }

    private final static Object LOCK = new Object();

    private final static String TAG = "MIRN_YRNV3_SDK";

    /**
     * Not synchronized itself; it is only called from addRequest while LOCK is held.
     */
    private boolean hasRequest(@NonNull MiRNLoadRequest request) {
        boolean contains = requestList.contains(request);
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100, "MiRNLoadTaskManager.hasRequest", null, "contains is " + contains + ",requestList size:" +requestList.size()));
        if (contains) {
            MiRNLogUtils.w(TAG, "MiRNLoadTaskManager.hasRequest\n request is :" + request + "\n requestList is " + requestList);
        }
        return contains;
    }

    public boolean addRequest(@NonNull MiRNLoadRequest request) {
        synchronized (LOCK) {
            boolean add = false;
            if (!hasRequest(request)) {
                // Returns false for a duplicate, e.g. two adds of equal requests give true then
                // false until removeRequest runs.
                add = requestList.add(request);
            }
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100, "MiRNLoadTaskManager", null, "addRequest:" + add + ",requestList size:" + requestList.size() + ",request is " + request));
            MiRNLogUtils.d(TAG, "MiRNLoadTaskManager.addRequest:" + add);
            return add;
        }
    }

    public void removeRequest(@NonNull MiRNLoadRequest request) {
        synchronized (LOCK) {
            boolean remove = requestList.remove(request);
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 1100, "MiRNLoadTaskManager", null, "removeRequest:" + remove + ",requestList size:" + requestList.size() + ",request is " + request));
            MiRNLogUtils.d(TAG, "MiRNLoadTaskManager.removeRequest:" + remove + ":" + request);
        }
    }

    public void clearRequest() {
        synchronized (LOCK) {
            requestList.clear();
            MiRNLogUtils.d(TAG, "MiRNLoadTaskManager.clearRequest");
        }
    }
}
