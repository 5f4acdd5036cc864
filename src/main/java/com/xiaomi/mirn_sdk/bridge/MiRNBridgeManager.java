/*
 * Keeps a single registry of React Native bridges, sorted into lists by lifecycle stage
 * (pre-initialised, preloaded, used, debug, pending destruction), and hands them out or tears them
 * down. fetchBridge searches those lists for a reusable bridge matching the app name and creates
 * and registers a new one when none fits. preloadBundles runs fetchBridge and then a bundle load
 * for each URL through a priority queue. destroyBridge either marks a bridge Dirty while
 * containers still hold it or moves it out of the lists towards a delayed GC. Weak
 * bridge/activity/container triples let callers find which bridge serves which screen.
 */
package com.xiaomi.mirn_sdk.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;
import com.xiaomi.mirn_sdk.bundle.MiRNBundleManager;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;
import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.MainThreadUtil;
import com.xiaomi.mirn_sdk.utils.Utils;
import com.xiaomi.mirn_sdk.utils.thread.MiRNPriority;
import com.xiaomi.mirn_sdk.utils.thread.MiRNPriorityRunnableQueue;
import com.xiaomi.mirn_sdk.utils.thread.MiRNRunnable;
import com.xiaomi.mirn_sdk.utils.thread.MiRNRunnableStatus;
import com.xiaomi.mirn_sdk.view.MiRNContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * A process-wide singleton; the lists below are shared by every caller and are
 * CopyOnWriteArrayLists, so plain iteration sees a snapshot while the synchronized blocks guard
 * the index-based removal loops.
 */
public class MiRNBridgeManager implements MiRNBridgeManagerProtocol {
    final static public String TAG = "MiRNBridgeManager";
    private static final Semaphore gcLock = new Semaphore(1);
    /**
     * Only set and read through the accessors at the end of this class; nothing here acts on it.
     */
    private boolean reloadErrorBridgeOnViewResume = false;

    private MiRNBridgeManager() {
    }

    /**
     * Holder idiom: the instance is created on first access to getInstance, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        private static final MiRNBridgeManager instance = new MiRNBridgeManager();
    }

    public static MiRNBridgeManager getInstance() {
        return MiRNBridgeManager.Holder.instance;
    }

    public List<MiRNBridge> preInitBridges = new CopyOnWriteArrayList<>();
    public List<MiRNBridge> preLoadedBridges = new CopyOnWriteArrayList<>();
    public List<MiRNBridge> usedBridges = new CopyOnWriteArrayList<>();
    public List<MiRNBridge> debugBridges = new CopyOnWriteArrayList<>();
    public List<MiRNBridge> destroyBridges = new CopyOnWriteArrayList<>();

    /**
     * Ties a bridge to the activity and container showing it without keeping any of the three
     * alive.
     */
    public static class BridgeAndActivityHolder {
        public WeakReference<MiRNBridge> bridge;
        public WeakReference<Activity> activity;
        public WeakReference<MiRNContainer> container;

        public BridgeAndActivityHolder(WeakReference<MiRNBridge> bridge, WeakReference<Activity> activity, WeakReference<MiRNContainer> container) {
            this.bridge = bridge;
            this.activity = activity;
            this.container = container;
        }

        /**
         * A holder is usable only while all three referents are still reachable; a triple
         * registered with a null container is never legal.
         */
        public boolean isLegal() {
            if (bridge.get() == null || activity.get() == null || container.get() == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    private final List<BridgeAndActivityHolder> relatedBridgeAndActivity = new CopyOnWriteArrayList<>();

    /**
     * Prunes dead holders and any earlier holder for the same activity and container pair, then
     * appends the new triple, so each such pair keeps at most one entry.
     */
    public void applyBridgeToActivity(MiRNBridge bridge, Activity activity, MiRNContainer container) {
        if (bridge == null || activity == null) {
            LogUtils.d(TAG, "apply bridge with activity failed for null error");
            return;
        }
        // Walks backwards so removing index i leaves the indexes still to be visited unchanged.
        for (int i = relatedBridgeAndActivity.size() - 1; i >= 0; i--) {
            BridgeAndActivityHolder holder = relatedBridgeAndActivity.get(i);
            // && binds tighter than ||, so an entry is removed when it is stale, or when both its
            // activity and its container match the new ones.
            if (!holder.isLegal() || holder.activity.get() == activity && holder.container.get() == container) {
                relatedBridgeAndActivity.remove(i);
            }
        }
        relatedBridgeAndActivity.add(new BridgeAndActivityHolder(new WeakReference<>(bridge), new WeakReference<>(activity), new WeakReference<>(container)));
    }

    /**
     * Searches from the end, so the most recently applied holder for the activity wins; the
     * holder's bridge or container may already be cleared.
     */
    public BridgeAndActivityHolder getBridgeAndActivityHolder(Activity activity) {
        if (activity == null) return null;
        for (int i = relatedBridgeAndActivity.size() - 1; i >= 0; i--) {
            BridgeAndActivityHolder holder = relatedBridgeAndActivity.get(i);
            if (holder.activity.get() != null && holder.activity.get() == activity) {
                return holder;
            }
        }
        return null;
    }

    public BridgeAndActivityHolder getBridgeAndActivityHolder(MiRNBridge bridge) {
        if (bridge == null) return null;
        for (int i = relatedBridgeAndActivity.size() - 1; i >= 0; i--) {
            BridgeAndActivityHolder holder = relatedBridgeAndActivity.get(i);
            if (holder.bridge.get() != null && holder.bridge.get() == bridge) {
                return holder;
            }
        }
        return null;
    }

    public BridgeAndActivityHolder getBridgeAndContainerHolder(MiRNContainer container) {
        if (container == null) return null;
        for (int i = relatedBridgeAndActivity.size() - 1; i >= 0; i--) {
            BridgeAndActivityHolder holder = relatedBridgeAndActivity.get(i);
            if (holder.container.get() != null && holder.container.get() == container) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Matches by reference identity against every bridge in getMiRNBridgeMap, which leaves out
     * preLoadedBridges; a null reactContext matches a bridge whose context is still null.
     */
    public MiRNBridge getMiRNBridgeWithReactContext(ReactContext reactContext) {
        LogUtils.d(TAG, "reactContext = " + reactContext);
        Map<String, List<MiRNBridge>> map = getMiRNBridgeMap();
        Iterator<List<MiRNBridge>> it = map.values().iterator();
        while (it.hasNext()) {
            for (MiRNBridge bridge : it.next()) {
                LogUtils.d(TAG, "bridge = " + bridge + ",reactContext = " + bridge.getReactContext());
                if (reactContext == bridge.getReactContext()) {
                    return bridge;
                }
            }
        }
        return null;
    }

    public void fetchBridge(MiRNRouterURL url, MiRNBridgeFetchHandle handle) {
        fetchBridge(url, FetchType.Default, handle);
    }

    /**
     * Default tries usedBridges, then preLoadedBridges, then preInitBridges; Reused, Executed and
     * Loaded each search one list; New and any unmatched type always create a bridge.
     */
    public void fetchBridge(MiRNRouterURL url, FetchType fetchType, MiRNBridgeFetchHandle handle) {
        LogUtils.d(TAG, "fetchBridge for url:" + url.toString() + ", for type:" + fetchType);
        MiRNBridge bridge = null;
        HashMap<String, Object> params = new HashMap<>();
        String from = "new";
        // A URL without an app name falls back to the bundle manager's default app name as the
        // bridge key.
        String bridgeName = url.appName != null ? url.appName : MiRNBundleManager.getInstance().defaultAppName;
        // Debug URLs only ever reuse bridges in debugBridges that were loaded from the same remote
        // bundle URL.
        if (url.isDebugMode) {
            bridge = getBridgeFromList(bridgeName, url.remoteBundleURL, debugBridges);
        } else {
            switch (fetchType) {
                case Default: {
                    // Without a minimum version any reusable bridge for the app is taken; with
                    // one, usedBridges is filtered by the loaded module's version, while the later
                    // preLoaded and preInit fallbacks are not.
                    if (TextUtils.isEmpty(url.minVersion)) {
                        bridge = getBridgeFromList(bridgeName, usedBridges);
                    } else {
                        bridge = getBridgeFromList(bridgeName, url, usedBridges);
                    }
                    from = "usedBridges";
                    LogUtils.d(TAG, "fetch bridge from usedBridges and get:" + bridge + "; usedBridges: " + usedBridges);
                    if (bridge == null) {
                        bridge = getBridgeFromList(bridgeName, preLoadedBridges);
                        LogUtils.d(TAG, "fetch bridge from preLoadedBridges and get:" + bridge + "; usedBridges: " + preLoadedBridges);
                        from = "preLoadedBridges";
                    }
                    if (bridge == null) {
                        bridge = getBridgeFromList(bridgeName, preInitBridges);
                        LogUtils.d(TAG, "fetch bridge from preInitBridges and get:" + bridge + "; usedBridges: " + preInitBridges);
                        from = "preInitBridges";
                    }
                }
                break;
                case Reused: {
                    bridge = getBridgeFromList(bridgeName, usedBridges);
                    from = "usedBridges";
                }
                break;
                case Executed: {
                    bridge = getBridgeFromList(bridgeName, preLoadedBridges);
                    from = "preLoadedBridges";
                }
                break;
                case Loaded: {
                    bridge = getBridgeFromList(bridgeName, preInitBridges);
                    from = "preInitBridges";
                }
                break;
                default:
                    break;
            }
        }
        // The handle is called before the statistics event, which records which list served the
        // bridge and its status name at that moment.
        if (bridge != null) {
            LogUtils.d(TAG, "fetchBridge got a exist bridge, " + bridge);
            handle.onFetch(bridge);
            params.put("from", from);
            params.put("status", bridge.status.getValue().name());
            StatManager.reportMiRNEvent("mirn_fetchBridge", params);
            return;
        }
        // The new bridge is filed by addMiRNBridge according to the status it starts with, so a
        // later fetch can find it.
        bridge = new MiRNBridge(url);
        addMiRNBridge(bridge);
        LogUtils.d(TAG, "fetchBridge need to create a new, " + bridge);
        handle.onFetch(bridge);
        params.put("from", "new");
        params.put("status", bridge.status.getValue().name());
        StatManager.reportMiRNEvent("mirn_fetchBridge", params);
    }

    /**
     * Shared by all preloadBundles calls, so URLs from separate calls line up in one queue.
     */
    private final MiRNPriorityRunnableQueue preloadingQueue = new MiRNPriorityRunnableQueue();

    /**
     * completeHandle is called once per URL, with onFetch or onFailed, not once for the whole
     * batch; a null or empty list calls onFailed(-1, ...) and queues nothing.
     */
    public void preloadBundles(final List<MiRNRouterURL> urls, final MiRNBridgeManagerProtocol.MiRNBridgeFetchHandle completeHandle) {
        LogUtils.d(TAG, "preload bundle :" + urls);
        if (urls == null || urls.size() == 0) {
            completeHandle.onFailed(-1, "urls was null");
            return;
        }
        // Groups the URLs by app name; HashMap accepts a null app name as a key, so such URLs form
        // their own group.
        HashMap<String, List<MiRNRouterURL>> map = new HashMap<>();
        for (MiRNRouterURL url : urls) {
            if (map.containsKey(url.appName)) {
                List<MiRNRouterURL> list = map.get(url.appName);
                list.add(url);
            } else {
                List<MiRNRouterURL> list = new ArrayList<>();
                list.add(url);
                map.put(url.appName, list);
            }
        }
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            List<MiRNRouterURL> list = map.get(key);
            for (final MiRNRouterURL url : list) {
                final HashMap<String, Object> map2 = new HashMap<>();
                map2.put("routerURL", url.toString());
                preloadingQueue.addRunnable(new MiRNRunnable() {
                    @Override
                    public void run(final MiRNObservableProps<MiRNRunnableStatus> finished) {
                        // Each queued task fetches with FetchType.Default and marks itself
                        // Finished on every outcome, which lets the queue move on.
                        MiRNBridgeManager.this.fetchBridge(url, new MiRNBridgeFetchHandle() {
                            @Override
                            public void onFailed(int errorCode, String errorDescription) {
                                finished.setValue(MiRNRunnableStatus.Finished);
                                completeHandle.onFailed(errorCode, errorDescription);
                                LogUtils.e(TAG, "pre init url" + url + ", error: " + errorDescription);
                                map2.put("result", "0");
                                map2.put("errorCode", errorCode);
                                map2.put("errorMessage", errorDescription);
                                StatManager.reportMiRNEvent("mirn_preload", map2);
                            }

                            @Override
                            public void onFetch(final MiRNBridge bridge) {
                                LogUtils.d(TAG, "pre init url" + url);
                                // Loads at MEDIUM priority; the bridge is reported to
                                // completeHandle only after its bundle load succeeds.
                                bridge.load(url, MiRNPriority.MEDIUM, new JSBundleLoadListener() {
                                    @Override
                                    public void onSuccess(BundleInfo info) {
                                        finished.setValue(MiRNRunnableStatus.Finished);
                                        completeHandle.onFetch(bridge);
                                        LogUtils.d(TAG, "pre init url success: " + url);
                                        map2.put("result", "1");
                                        StatManager.reportMiRNEvent("mirn_preload", map2);
                                    }

                                    @Override
                                    public void onFailed(int errCode, String err) {
                                        finished.setValue(MiRNRunnableStatus.Finished);
                                        completeHandle.onFailed(errCode, err);
                                        LogUtils.d(TAG, "pre init url failed:" + errCode + ", des: " + err);
                                        map2.put("result", "0");
                                        map2.put("errorCode", errCode);
                                        map2.put("errorMessage", err);
                                        StatManager.reportMiRNEvent("mirn_preload", map2);
                                    }
                                });
                            }
                        });
                    }
                });
            }
            preloadingQueue.start();
        }
    }

    /**
     * A bridge still hosted by one or more containers is only marked Dirty, which keeps
     * getBridgeFromList from handing it out again; it stays in its lists.
     */
    public void destroyBridge(final MiRNBridge bridge) {
        if (bridge == null) return;
        if (bridge.mrnContainerCount > 0) {
            bridge.updateStatus(BridgeStatus.Dirty);
            return;
        }
        // Unlisted first, so no fetch can pick the bridge up while it is being torn down.
        removeBridgeFrom(usedBridges, bridge);
        removeBridgeFrom(preLoadedBridges, bridge);
        removeBridgeFrom(preInitBridges, bridge);
        removeBridgeFrom(debugBridges, bridge);
        // An Error bridge is torn down at once on the UI thread and marked Invalid without going
        // through destroyBridges; an Invalid one needs nothing more.
        if (bridge.status.getValue() == BridgeStatus.Error) {
            if (bridge.getReactInstanceManager() != null) {
                MainThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        bridge.getReactInstanceManager().destroy();
                    }
                });
            }
            bridge.status.setValue(BridgeStatus.Invalid);
            return;
        } else if (bridge.status.getValue() == BridgeStatus.Invalid) {
            return;
        }
        // Any other status is parked in destroyBridges and destroyed by startGC about 5000 ms
        // later on the UI thread, together with anything else queued by then.
        destroyBridges.add(bridge);
        MainThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MiRNBridgeManager.getInstance().startGC();
            }
        }, 5000); // after 5 seconds, will exec gc
    }

    /**
     * Pre-initialised bridges are destroyed immediately; used and debug bridges go through
     * destroyBridge, so those still hosted by a container are only marked Dirty.
     */
    public void destroyBridges() {
        synchronized (preInitBridges) {
            for (int i = preInitBridges.size() - 1; i >= 0; i--) {
                MiRNBridge bridge = preInitBridges.get(i);
                if (bridge.getReactInstanceManager() != null) {
                    bridge.getReactInstanceManager().destroy();
                }
                preInitBridges.remove(i);
            }
        }
        synchronized (usedBridges) {
            for (int i = usedBridges.size() - 1; i >= 0; i--) {
                MiRNBridge bridge = usedBridges.get(i);
                // destroyBridge removes the bridge from usedBridges, which the backward loop
                // tolerates because it only moves later indexes.
                destroyBridge(bridge);
            }
        }
        synchronized (debugBridges) {
            for (int i = debugBridges.size() - 1; i >= 0; i--) {
                MiRNBridge bridge = debugBridges.get(i);
                destroyBridge(bridge);
            }
        }
    }

    /**
     * Destroys every parked bridge's React instance and marks it Invalid; it runs on the UI thread
     * because destroyBridge posts it there.
     */
    private void startGC() {
        synchronized (destroyBridges) {
            for (int i = destroyBridges.size() - 1; i >= 0; i--) {
                MiRNBridge bridge = destroyBridges.get(i);
                if (bridge.getReactInstanceManager() != null) {
                    bridge.getReactInstanceManager().destroy();
                }
                bridge.status.setValue(BridgeStatus.Invalid);
                destroyBridges.remove(i);
            }
        }
    }

    private boolean acquirePermit() {
        LogUtils.d(TAG, "acquire permit to upload js, available num:" + gcLock.availablePermits());
        try {
            gcLock.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtils.e(TAG, "acquire permit, but a interrupt exception happened.");
            return false;
        }
        LogUtils.d(TAG, "acquire permit success!");
        return true;
    }

    private void releasePermit() {
        LogUtils.d(TAG, "acquire releasePermit!");
        gcLock.drainPermits();
        gcLock.release();
    }

    /**
     * Removes every occurrence of the bridge by reference, not only the first.
     */
    private void removeBridgeFrom(List<MiRNBridge> list, MiRNBridge bridge) {
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                MiRNBridge oldBridge = list.get(i);
                if (bridge == oldBridge) {
                    list.remove(i);
                }
            }
        }
    }

    public boolean hasMiRNBridge(String key) {
        return getMiRNBridge(key) != null;
    }

    /**
     * Searches in the order used, preloaded, pre-initialised, then debug, with the same reuse
     * rules as getBridgeFromList.
     */
    private MiRNBridge getMiRNBridge(String key) {
        MiRNBridge bridge = getBridgeFromList(key, usedBridges);
        if (bridge == null) {
            bridge = getBridgeFromList(key, preLoadedBridges);
        }
        if (bridge == null) {
            bridge = getBridgeFromList(key, preInitBridges);
        }
        if (bridge == null) {
            bridge = getBridgeFromList(key, debugBridges);
        }
        return bridge;
    }

    /**
     * Returns the first bridge in list order whose key matches ignoring case and that is not
     * Dirty, Error, Invalid or out of date; a Used bridge qualifies only when canReuse is set.
     */
    private MiRNBridge getBridgeFromList(String bridgeKey, List<MiRNBridge> bridges) {
        for (MiRNBridge bridge : bridges) {
            if (bridge.getBridgeKey().equalsIgnoreCase(bridgeKey)) {
                if (bridge.getBridgeStatus() != BridgeStatus.Dirty && bridge.getBridgeStatus() != BridgeStatus.Error && bridge.getBridgeStatus() != BridgeStatus.Invalid) {
                    if (bridge.getBridgeStatus() == BridgeStatus.Used && !bridge.canReuse) continue;
                    if (bridge.outOfDate) continue;
                    return bridge;
                }
            }
        }
        return null;
    }

    /**
     * Same rules as the two-argument lookup, plus a version floor for the requested module: if the
     * bridge holds that module below url.minVersion it is skipped. For example with minVersion
     * 1.2.0, a bridge holding the module at 1.1.0 is passed over, while one at 1.3.0 or one
     * without the module is returned.
     */
    private MiRNBridge getBridgeFromList(String bridgeKey, MiRNRouterURL url, List<MiRNBridge> bridges) {
        for (MiRNBridge bridge : bridges) {
            if (bridge.getBridgeKey().equalsIgnoreCase(bridgeKey)) {
                if (bridge.getBridgeStatus() != BridgeStatus.Dirty && bridge.getBridgeStatus() != BridgeStatus.Error && bridge.getBridgeStatus() != BridgeStatus.Invalid) {
                    if (bridge.getBridgeStatus() == BridgeStatus.Used && !bridge.canReuse) continue;
                    if (bridge.outOfDate) continue;
                    HashMap<String, BundleInfo> bundles = bridge.getBundles();
                    if (bundles.containsKey(url.module)) {
                        BundleInfo bundleInfo = bundles.get(url.module);
                        if (bundleInfo != null) {
                            if (Utils.compareVersion(bundleInfo.version, url.minVersion) < 0) {
                                continue;
                            }
                        }
                    } else {
                        return bridge;
                    }
                    return bridge;
                }
            }
        }
        return null;
    }

    /**
     * Key matching here is case-sensitive; an empty remote URL matches any bridge with the key.
     * The first bridge matching key and URL decides the result: it is returned unless Invalid or
     * Error, in which case the search stops with null.
     */
    private MiRNBridge getBridgeFromList(String bridgeKey, String remoteUrl, List<MiRNBridge> bridges) {
        for (MiRNBridge bridge : bridges) {
            if (bridge.getBridgeKey().equals(bridgeKey)) {
                if (TextUtils.isEmpty(remoteUrl) || remoteUrl.equals(bridge.remoteBundleURL)) {
                    if (bridge.getBridgeStatus() != BridgeStatus.Invalid && bridge.getBridgeStatus() != BridgeStatus.Error) {
                        return bridge;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Files a bridge by its current status: Empty or Ready go to preInitBridges, Error to
     * destroyBridges for the next GC, and Used, Dirty or Invalid move out of the preload lists
     * into usedBridges. Only debug bridges are checked for duplicates.
     */
    public void addMiRNBridge(MiRNBridge bridge) {
        if (bridge.isRNDebug()) {
            if (!debugBridges.contains(bridge)) {
                debugBridges.add(bridge);
            }
        } else {
            BridgeStatus status = bridge.getBridgeStatus();
            switch (status) {
                case Empty:
                case Ready:
                    preInitBridges.add(bridge);
                    break;
                case Error:
                    destroyBridges.add(bridge);
                    break;
                case Used:
                case Dirty:
                case Invalid:
                    preInitBridges.remove(bridge);
                    preLoadedBridges.remove(bridge);
                    usedBridges.add(bridge);
                    break;
            }
        }
    }

    /**
     * Groups pre-initialised, used and debug bridges by their key into fresh lists, in that order;
     * preLoadedBridges and destroyBridges are not included.
     */
    public Map<String, List<MiRNBridge>> getMiRNBridgeMap() {
        Map<String, List<MiRNBridge>> map = new HashMap<>();
        for (MiRNBridge bridge : preInitBridges) {
            List<MiRNBridge> bridges = map.get(bridge.mBridgeKey);
            if (bridges == null) {
                bridges = new ArrayList<>();
                bridges.add(bridge);
                map.put(bridge.mBridgeKey, bridges);
            } else {
                bridges.add(bridge);
                map.put(bridge.mBridgeKey, bridges);
            }
        }
        for (MiRNBridge bridge : usedBridges) {
            List<MiRNBridge> bridges = map.get(bridge.mBridgeKey);
            if (bridges == null) {
                bridges = new ArrayList<>();
                bridges.add(bridge);
                map.put(bridge.mBridgeKey, bridges);
            } else {
                bridges.add(bridge);
                map.put(bridge.mBridgeKey, bridges);
            }
        }
        for (MiRNBridge bridge : debugBridges) {
            List<MiRNBridge> bridges = map.get(bridge.mBridgeKey);
            if (bridges == null) {
                bridges = new ArrayList<>();
                bridges.add(bridge);
                map.put(bridge.mBridgeKey, bridges);
            } else {
                bridges.add(bridge);
                map.put(bridge.mBridgeKey, bridges);
            }
        }
        return map;
    }

    public void setReloadErrorBridgeOnViewResume(boolean reloadErrorBridgeOnViewResume) {
        this.reloadErrorBridgeOnViewResume = reloadErrorBridgeOnViewResume;
    }

    public boolean isReloadErrorBridgeOnViewResume() {
        return reloadErrorBridgeOnViewResume;
    }
}
