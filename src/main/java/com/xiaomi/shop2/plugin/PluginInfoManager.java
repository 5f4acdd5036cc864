/*
 * Keeps an in-memory view of the plugin records served by the local plugin content provider. It
 * fills that view from provider queries and keeps it current through content observers.
 * Initialization runs on the plugin queue: the main process issues an empty provider update, loads
 * every local record into the memory cache, starts preloads, registers observers and starts the
 * update service, while a sub process only loads and watches the ids it is given. Lookups check
 * memory first and fall back to a per-id provider query, caching only valid results. A separate
 * blocking HTTP fetch fills a list used to detect emergency versions.
 */
package com.xiaomi.shop2.plugin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.toolbox.RequestFuture;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.lib.PluginPreloadListener;
import com.xiaomi.shop2.plugin.provider.PluginCursorUtils;
import com.xiaomi.shop2.plugin.provider.PluginLoad;
import com.xiaomi.shop2.service.PluginUpdateService;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PluginInfoManager {
    /**
     * Window in ms (150000 = 150 s) after the last sign of life during which
     * checkPluginUpdateServiceAlive does not restart the update service.
     */
    private static final long SERVICE_LIVE_EXPIRED_TIME = 150000;
    private static final String TAG = "PluginInfoManager";
    private static PluginInfoManager sInstance = null;
    /**
     * Keyed by plugin id string; entries are added on lookup, on the bulk load or on an observer
     * change, and removed when the provider reports a discard.
     */
    private ConcurrentHashMap<String, PluginInfo> mMemCache = new ConcurrentHashMap<>();
    private ContentResolver mContentResolver = ShopApp.instance.getContentResolver();
    /**
     * Only ever replaced as a whole by doInitAllPluginInfoFromNet, so the volatile reference gives
     * readers on other threads one complete list.
     */
    private volatile ArrayList<PluginInfo> mNetCache = new ArrayList<>();
    /** Set once the local plugin list has been loaded into the memory cache. */
    private volatile boolean mPluginHasInited;
    private ContentObserver mPluginContentObserver;
    private ContentObserver mPluginUpdatedObserver;
    /**
     * Wall-clock ms of the last service signal; while it is 0, any alive check finds it expired
     * and restarts the service.
     */
    private long mLatestServiceLiveTime = 0;

    protected PluginInfoManager() {
    }

    public static synchronized PluginInfoManager getInstance() {
        PluginInfoManager pluginInfoManager;
        synchronized (PluginInfoManager.class) {
            if (sInstance == null) {
                sInstance = new PluginInfoManager();
            }
            pluginInfoManager = sInstance;
        }
        return pluginInfoManager;
    }

    private class PluginContentObserver extends ContentObserver {
        public PluginContentObserver() {
            // Callbacks are delivered through the plugin queue's handler, where initialization and
            // teardown runnables are also posted.
            super(AndroidUtil.sPluginQueue.handler);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) {
                Log.d(PluginInfoManager.TAG, "it is impossible, check your code.");
                return;
            }
            // The last path segment is the plugin id, e.g.
            // ".../42?sync_status=synced&info_updated=true" yields 42; a missing or non-numeric
            // segment becomes 0 and is only logged.
            int pluginId = StringUtils.toInt(uri.getLastPathSegment(), 0);
            if (pluginId > 0) {
                String strSyncStatus = uri.getQueryParameter("sync_status");
                // A missing sync_status counts as error, so such a change can re-read the record
                // but never store it, since only synced records are cached.
                PluginLoad.SyncStatus syncStatus = PluginLoad.SyncStatus.error;
                if (!TextUtils.isEmpty(strSyncStatus)) {
                    syncStatus = PluginLoad.SyncStatus.valueOf(strSyncStatus);
                }
                onSinglePluginChange(uri, pluginId, syncStatus);
                return;
            }
            Log.e(PluginInfoManager.TAG, "PluginContentObserver::onChange,pluginId is empty.");
        }

        private void onSinglePluginChange(Uri uri, int pluginId, PluginLoad.SyncStatus syncStatus) {
            try {
                String plguinIdString = String.valueOf(pluginId);
                // Discard is handled before the info_updated check, so a removed plugin leaves the
                // cache even when no new info comes with it.
                if (syncStatus == PluginLoad.SyncStatus.discard) {
                    PluginInfoManager.this.mMemCache.remove(plguinIdString);
                    Log.d(PluginInfoManager.TAG, "ContentObserver,plugin is discard, remove it, uri=%s.", uri);
                    return;
                }
                // Boolean.valueOf gives false for a missing parameter, so only changes explicitly
                // flagged as new info trigger a provider re-read.
                boolean updated = Boolean.valueOf(uri.getQueryParameter("info_updated")).booleanValue();
                if (!updated) {
                    Log.d(PluginInfoManager.TAG, "ContentObserver, info not updated, exit. uri=%s.", uri);
                    return;
                }
                PluginInfo pluginInfo = PluginInfoManager.this.getPluginInfoFromProvider(plguinIdString, null);
                if (pluginInfo == null) {
                    Log.d(PluginInfoManager.TAG, "ContentObserver,getPluginInfoFromProvider, pluginInfo is null, uri=%s.", uri);
                } else if (syncStatus != PluginLoad.SyncStatus.synced || !pluginInfo.isValid()) {
                    Log.d(PluginInfoManager.TAG, "ContentObserver,get a plugin, but is not valid, uri=%s.", uri);
                } else {
                    PluginInfoManager.this.mMemCache.put(plguinIdString, pluginInfo);
                }
            } catch (Exception e) {
                Log.d(PluginInfoManager.TAG, "ContentObserver, change failed. uri=%s.", uri, e);
            }
        }
    }

    private class PluginUpdatedObserver extends ContentObserver {
        public PluginUpdatedObserver() {
            super(AndroidUtil.sPluginQueue.handler);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            // Any notification on the updated URI is taken as a heartbeat, restarting the 150 s
            // window checked by checkPluginUpdateServiceAlive.
            PluginInfoManager.this.mLatestServiceLiveTime = System.currentTimeMillis();
            Log.d(PluginInfoManager.TAG, "PluginUpdatedObserver.onChange.");
        }
    }

    /**
     * Must be called on the main thread, but the work itself is posted to the plugin queue and the
     * call returns at once.
     */
    public void initializeInMainProcess() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("you must init me in main thread.");
        }
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            public void run() {
                // The empty update on the local URI completes before doInitAllPluginInfos reads
                // the local records.
                PluginInfoManager.this.mContentResolver.update(PluginLoad.URI_ALL_PLUGIN_LOCAL, new ContentValues(), null, null);
                Log.d(PluginInfoManager.TAG, "PluginUpdateProvider update complete.");
                PluginInfoManager.this.doInitAllPluginInfos();
                // Preload ids come from a comma-separated preference with blanks and spaces
                // dropped, e.g. "100, ,7" preloads 100 and 7; an empty preference splits to one
                // blank entry and preloads nothing.
                for (String id : PreferenceUtil.getStringPref(ShopApp.instance, PluginPreloader._PRELOAD_IDS, "").split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        PluginPreloader.preload(id.trim(), new PluginPreloadListener() {
                            @Override
                            public void onSuccess(String pluginId) {
                                // the home plugin is ready: the splash may show its skip and jump
                                if ("100".equals(pluginId)) {
                                    SplashCommonUtils.homepagePluginHasPreloaded();
                                }
                            }
                        });
                    }
                }
                // Registered after the bulk load; the local observer also receives changes on
                // per-plugin child URIs, while the updated observer hears only its exact URI.
                PluginInfoManager.this.mPluginContentObserver = new PluginContentObserver();
                PluginInfoManager.this.mContentResolver.registerContentObserver(PluginLoad.URI_ALL_PLUGIN_LOCAL, true, PluginInfoManager.this.mPluginContentObserver);
                PluginInfoManager.this.mPluginUpdatedObserver = new PluginUpdatedObserver();
                PluginInfoManager.this.mContentResolver.registerContentObserver(PluginLoad.URI_ALL_PLUGIN_UPDATED, false, PluginInfoManager.this.mPluginUpdatedObserver);
                PluginUpdateService.startPluginUpdateService();
                // Starting the service counts as a sign of life, so the alive check won't restart
                // it for the next 150 s.
                PluginInfoManager.this.mLatestServiceLiveTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Only the given ids are loaded and watched, each through its own per-id URI with one shared
     * observer; no provider update, preload or service start happens here.
     */
    public void initializeInSubProcess(final String[] pluginIds) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("you must init me in main thread.");
        }
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            public void run() {
                PluginInfoManager.this.mPluginContentObserver = new PluginContentObserver();
                for (String id : pluginIds) {
                    PluginInfoManager.this.getPluginInfo(id, null);
                    Uri uri = Uri.withAppendedPath(PluginLoad.URI_ALL_PLUGIN_LOCAL, id);
                    PluginInfoManager.this.mContentResolver.registerContentObserver(uri, true, PluginInfoManager.this.mPluginContentObserver);
                }
            }
        });
    }

    public void checkPluginUpdateServiceAlive() {
        // E.g. with the last signal at t, a check at t+150000 still finds the service alive, while
        // at t+150001 a service start is posted to the plugin queue.
        if (System.currentTimeMillis() - this.mLatestServiceLiveTime <= SERVICE_LIVE_EXPIRED_TIME) {
            Log.d(TAG, "PluginUpdateService is alive, mLatestServiceLiveTime=%s.", Long.valueOf(this.mLatestServiceLiveTime));
            return;
        }
        Log.d(TAG, "PluginUpdateService is not alive, will start service, mLatestServiceLiveTime=%s.", Long.valueOf(this.mLatestServiceLiveTime));
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            public void run() {
                PluginUpdateService.startPluginUpdateService();
            }
        });
    }

    /**
     * Clears the cache and unregisters and nulls both observers, so a later initialize call
     * registers fresh ones.
     */
    public void uninitialize() {
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            public void run() {
                PluginInfoManager.this.mMemCache.clear();
                if (PluginInfoManager.this.mPluginContentObserver != null) {
                    PluginInfoManager.this.mContentResolver.unregisterContentObserver(PluginInfoManager.this.mPluginContentObserver);
                    PluginInfoManager.this.mPluginContentObserver = null;
                }
                if (PluginInfoManager.this.mPluginUpdatedObserver != null) {
                    PluginInfoManager.this.mContentResolver.unregisterContentObserver(PluginInfoManager.this.mPluginUpdatedObserver);
                    PluginInfoManager.this.mPluginUpdatedObserver = null;
                }
            }
        });
    }

    /**
     * Synchronized so the memory miss, provider read and cache insert happen as one step; an
     * invalid provider record is still returned but not cached, so the next call queries again.
     */
    public synchronized PluginInfo getPluginInfo(String pluginId, String version) {
        PluginInfo pluginInfo = getPluginInfoFromMem(pluginId, version);
        if (pluginInfo == null) {
            pluginInfo = getPluginInfoFromProvider(pluginId, version);
            if (pluginInfo != null && pluginInfo.isValid()) {
                this.mMemCache.put(pluginId, pluginInfo);
            }
        }
        return pluginInfo;
    }

    /**
     * A blocking provider update on the cloud URI; an exception is logged and, like an update
     * touching no rows, yields false.
     */
    public boolean updateAllPluginsFromCloud() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("updateAllPluginsFromCloud should not be invoked in main thread.");
        }
        int result = 0;
        try {
            result = this.mContentResolver.update(PluginLoad.URI_ALL_PLUGIN_CLOUD, new ContentValues(), null, null);
        } catch (Exception e) {
            Log.d(TAG, "updateAllPluginsFromCloud failed.", e);
        }
        return result > 0;
    }

    /**
     * Blocking: fetches the cloud plugin list (the same request the plugin provider syncs from) into
     * mNetCache, waiting at most 1500 ms (SplashModel.sFetch_allCloudPluginInfo_timeoutMs); a failure leaves
     * the cache empty.
     */
    public void doInitAllPluginInfoFromNet() {
        // The request is queued first and the calling thread then waits on the future; on timeout
        // or error mNetCache keeps whatever it held before.
        String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "apkversion/plugin";
        RequestFuture<ArrayList<PluginInfo>> future = RequestFuture.newFuture();
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", "" + Device.SHOP_VERSION);
        RequestQueueManager.getInstance().addRequest(ShopJSONRequest.builder().setTag(url).setUrl(url)
                .addParams(params).setTypeToken(new TypeReference<ArrayList<PluginInfo>>() {
                }).setShouldCache(false).addHeader("App-Others", DeviceUtil.getDSid())
                .setListner(future).build());
        try {
            ArrayList<PluginInfo> infos = future.get(1500, TimeUnit.MILLISECONDS);
            // A null body still resets the list to empty, so readers never iterate null.
            mNetCache = infos == null ? new ArrayList<>() : infos;
        } catch (Exception e) {
            Log.d(TAG, "doInitAllPluginInfoFromNet failed.", e);
        }
    }

    /** True if the plugin list last fetched from the net holds one with an emergency version. */
    public boolean isNetCacheHasEmergencyPlugin() {
        // The enhanced for reads the volatile reference once, so a concurrent replacement does not
        // affect this pass.
        for (PluginInfo info : mNetCache) {
            if (info != null && !TextUtils.isEmpty(info.emergencyVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as the update is posted, whatever its outcome; only an empty id returns
     * false.
     */
    public boolean updateSinglePluginFromCloud(final String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            Log.e(TAG, "the pluginId is empty, updateSinglePluginFromCloud failed.");
            return false;
        }
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            public void run() {
                Uri uri = Uri.withAppendedPath(PluginLoad.URI_ALL_PLUGIN_CLOUD, pluginId);
                try {
                    PluginInfoManager.this.mContentResolver.update(uri, new ContentValues(), null, null);
                } catch (Exception e) {
                    Log.d(PluginInfoManager.TAG, "updateSinglePluginFromCloud failed, pluginId=%s.", pluginId, e);
                }
            }
        });
        return true;
    }

    private PluginInfo getPluginInfoFromMem(String pluginId, String version) {
        // A cached entry that cannot be used for the requested version reads as a miss, sending
        // getPluginInfo to the provider with that version.
        if (!this.mMemCache.containsKey(pluginId)) {
            return null;
        }
        PluginInfo pluginInfo = this.mMemCache.get(pluginId);
        if (pluginInfo == null || pluginInfo.pluginCannotBeUsed(version)) {
            return null;
        }
        return pluginInfo;
    }

    private synchronized void doInitAllPluginInfos() {
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(PluginLoad.URI_ALL_PLUGIN_LOCAL, null, null, null, null);
            // An empty or missing cursor, or a failed query, still marks initialization as done,
            // since the flag is set after the try.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.d(TAG, "doInitAllPluginInfos get 0 plugins, exit.");
            } else {
                do {
                    PluginInfo pluginInfo = PluginCursorUtils.cursor2PluginInfo(cursor);
                    // Each row is cached under its own id with no validity check, unlike the
                    // per-id lookup path.
                    this.mMemCache.put(pluginInfo.id, pluginInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "doInitAllPluginInfos failed.", e);
        } finally {
            FileUtil.closeQuietly(cursor);
        }
        mPluginHasInited = true;
    }

    public boolean pluginHasInited() {
        return mPluginHasInited;
    }

    private synchronized PluginInfo getPluginInfoFromProvider(String pluginId, String version) {
        Uri uri = Uri.withAppendedPath(PluginLoad.URI_ALL_PLUGIN_LOCAL, pluginId);
        PluginInfo pluginInfo = null;
        Cursor cursor = null;
        try {
            // A non-null version goes in as force_version, e.g. ".../7?force_version=3" for plugin
            // 7 and version 3.
            if (version == null) {
                cursor = this.mContentResolver.query(uri, null, null, null, null);
            } else {
                cursor = this.mContentResolver.query(uri.buildUpon().appendQueryParameter("force_version", version).build(), null, null, null, null);
            }
            // Only the first row is used; an empty result or a query exception yields null, and
            // the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                pluginInfo = PluginCursorUtils.cursor2PluginInfo(cursor);
            } else {
                Log.d(TAG, "cursor.moveToFirst failed, pluginId=%s, forceVersion=%s.", pluginId, version);
            }
        } catch (Exception e) {
            Log.d(TAG, "getPluginInfoFromProvider failed, pluginId=%s, forceVersion=%s.", pluginId, version, e);
        } finally {
            FileUtil.closeQuietly(cursor);
        }
        return pluginInfo;
    }
}
