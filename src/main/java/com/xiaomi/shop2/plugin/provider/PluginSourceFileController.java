/*
 * Keeps one serialized PluginInfo per plugin name, as a file named after that name in the app's
 * asset_plugin_info directory, and mirrors these files in a concurrent in-memory map. Lookups try
 * the map first, then read the file and cache the result. Writes go to the file first and reach
 * the map only when the write succeeded. Disk reads stay blocked and return null until the stored
 * clientVersionCode preference equals Device.SHOP_VERSION; after that the check is skipped for the
 * life of the instance.
 */
package com.xiaomi.shop2.plugin.provider;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过插件名字管理插件的PluginInfo对象，缓存在内存与磁盘中
 */
public class PluginSourceFileController {
    private static final String TAG = "PluginSourceFileController";

    private static final String INFO_DIR = "asset_plugin_info";

    private File mCachPath;
    /**
     * Filled lazily by lookups or in bulk by createCachedPlugin; readers use it without taking the
     * instance lock.
     */
    private ConcurrentHashMap<String, PluginInfo> sMemCache;
    /**
     * Starts true, is cleared by the first disk read that finds the stored version matching, and
     * is never set again.
     */
    private volatile boolean mPluginsIsDirty;
    private static PluginSourceFileController sInstance;

    protected PluginSourceFileController() {
        sMemCache = new ConcurrentHashMap<String, PluginInfo>();
        mCachPath = ShopApp.instance.getDir(INFO_DIR, Context.MODE_PRIVATE);
        // mkdirs covers the case where getDir did not leave a directory in place.
        if (!mCachPath.isDirectory()) {
            mCachPath.mkdirs();
        }
        mPluginsIsDirty = true;
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static PluginSourceFileController getInstance() {
        if (sInstance == null) {
            sInstance = new PluginSourceFileController();
        }
        return sInstance;
    }

    /**
     * 获得当前control管理下插件有效对象
     * 
     * @param pkgName
     * @param from
     * @return plugin
     */
    PluginInfo getValidPluginInfo(String pkgName, String from) {
        PluginInfo info = getPluginInfo(pkgName);

        // Returns null when the plugin is unknown or when its info reports that it cannot be used
        // for the given caller.
        if (info == null || info.pluginCannotBeUsed(from)) {
            return null;
        }

        return info;
    }

    public PluginInfo getPluginInfo(String pluginName) {
        PluginInfo infoMem = getPluginInfoFromMem(pluginName);
        if (infoMem != null) {
            return infoMem;
        }
        // On a memory miss the disk copy is read and cached. A null result, from a missing file, a
        // failed read or the version gate, is not cached, so later calls try the disk again.
        PluginInfo infoDisk = getPluginInfoFromDisk(pluginName);
        if (infoDisk != null) {
            sMemCache.put(pluginName, infoDisk);
        }
        return infoDisk;
    }

    protected PluginInfo getPluginInfoFromMem(String pluginName) {
        if (sMemCache.containsKey(pluginName)) {
            return sMemCache.get(pluginName);
        }

        return null;
    }

    protected synchronized void initAllPluginInfos() {
        // Runs the bulk load on AndroidUtil.sPluginQueue rather than on the calling thread,
        // because createCachedPlugin rejects the main thread in debug builds.
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                createCachedPlugin();
            }
        });
    }

    protected void createCachedPlugin() {
        if (ShopApp.instance == null) {
            return;
        }
        // In debug builds a call from the main thread throws; this also applies to
        // getAllPluginCached when its map is empty.
        if (Log.isDebug() && Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("createCachedPlugin should not run in main thread.");
        }
        // The bulk load runs only into an empty map, so it never overwrites entries that were
        // already loaded or updated.
        if (sMemCache.isEmpty()) {
            File[] files = mCachPath.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                String pluginName = file.getName();
                PluginInfo info = getPluginInfoFromDisk(pluginName);
                if (pluginName != null && info != null) {
                    sMemCache.put(pluginName, info);
                }
            }
        }
    }

    ArrayList<PluginInfo> getAllPluginInfosFromDisk() {
        ArrayList<PluginInfo> result = new ArrayList<PluginInfo>();
        File[] files = mCachPath.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            PluginInfo pluginInfoFromDisk = getPluginInfoFromDisk(file.getName());
            // An entry is added even when the read returns null, so the list can hold nulls for
            // files that failed to load or were blocked by the version gate.
            result.add(pluginInfoFromDisk);
        }
        return result;
    }

    /**
     * Deletes every info file and empties the map; the version gate is left as it was.
     */
    synchronized void clearPluginCacheOnDisk() {
        File[] files = mCachPath.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        sMemCache.clear();
        Log.d(TAG, "clearPluginCacheOnDisk");
    }

    /**
     * @return mem plugin map
     */
    protected ConcurrentHashMap<String, PluginInfo> getAllPluginCached() {
        // An empty map triggers a synchronous bulk load on the calling thread; the live map is
        // returned.
        if (sMemCache == null || sMemCache.isEmpty()) {
            createCachedPlugin();
        }
        return sMemCache;
    }

    protected synchronized PluginInfo getPluginInfoFromDisk(String keyPkgName) {

        // check
        if (mPluginsIsDirty) {
            // Compares the stored clientVersionCode, which is 0 if unset, with the running
            // version. While the two differ, every disk read returns null and the check repeats on
            // the next read.
            int pluginVersionCode = PreferenceUtil.multiGetIntPref("clientVersionCode", 0);
            mPluginsIsDirty = pluginVersionCode != Device.SHOP_VERSION;
            Log.d(TAG, "pluginVersionCode=%s, Device.SHOP_VERSION=%s.", pluginVersionCode, Device.SHOP_VERSION);

            if (mPluginsIsDirty) {
                Log.d(TAG, "getPluginInfoFromDisk: local plugin have not released, return null.");
                return null;
            }
        }

        // 加载存储在文件中的当前插件信息
        String filePath = mCachPath.getPath() + "/" + keyPkgName;
        File infoFile = new File(filePath);
        PluginInfo info = null;
        // An empty name or a missing file gives null; a deserialization error is printed and also
        // gives null.
        if (!TextUtils.isEmpty(keyPkgName) && infoFile.exists()) {
            FileInputStream streamIn = null;
            ObjectInputStream objectInputStream = null;
            try {
                streamIn = new FileInputStream(infoFile);
                objectInputStream = new ObjectInputStream(streamIn);
                info = (PluginInfo) objectInputStream.readObject();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeQuietly(objectInputStream);
                FileUtil.closeQuietly(streamIn);
            }

            return info;

        }

        return null;

    }

    public boolean isPluginInfoExist(String keyPkgName, PluginInfo info) {
        PluginInfo infoExist = getPluginInfo(keyPkgName);
        // True only when a cached or stored entry matches info in version, MD5 and priority;
        // callers pass a non-null info, because its priority is read directly.
        return infoExist != null && infoExist.checkVersion(info) && infoExist.checkMd5(info) && infoExist.priority == info.priority;
    }

    // 写入磁盘成功后同步更新内存缓存
    public synchronized boolean updatePluginInfo(String keyPkgName, PluginInfo info) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream os = null;
        boolean result = false;
        try {
            // The file is named after the key, so the key must be a valid file name; an existing
            // file is overwritten.
            fileOutputStream = new FileOutputStream(mCachPath.getPath() + "/" + keyPkgName);
            os = new ObjectOutputStream(fileOutputStream);
            os.writeObject(info);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "updatePluginInfo failed.", e);
        } finally {
            FileUtil.closeQuietly(os);
            FileUtil.closeQuietly(fileOutputStream);
        }
        if (result) {
            // Memory is updated only after a successful write, so the map never holds an entry the
            // disk write failed to store.
            updatePluginInfoInMem(keyPkgName, info);
            Log.d(TAG, "updatePluginInfo, pluginId=%s.", keyPkgName);
        }
        return result;
    }

    public synchronized boolean updatePluginInfoInMem(String keyPkgName, PluginInfo info) {
        if (TextUtils.isEmpty(keyPkgName) || info == null) {
            return false;
        }

        // An equal entry is kept as it is; otherwise the new info replaces it, and both cases
        // return true. The equality check goes through getPluginInfo, so it can load and cache the
        // disk copy first.
        if (isPluginInfoExist(keyPkgName, info)) {
            return true;
        } else {
            sMemCache.put(keyPkgName, info);
            return true;
        }
    }

    /**
     * delete the plugin info file
     */
    public synchronized boolean deletePluginInfo(String keyPkgName) {
        // The map entry is removed even when no file exists; the result is true only if a file
        // existed and was deleted.
        if (keyPkgName != null) {
            sMemCache.remove(keyPkgName);
        }
        File file = new File(mCachPath.getPath() + "/" + keyPkgName);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }
}
