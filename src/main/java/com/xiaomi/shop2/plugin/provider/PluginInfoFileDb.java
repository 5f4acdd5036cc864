/*
 * Keeps one serialized PluginInfo per plugin as a file named after its package name in a private
 * app directory, with an in-memory map in front of it. Reads try the map first, then disk, and
 * cache whatever disk returns; writes go to disk first and reach the map only on success; deletes
 * clear both. A single lazily created instance is shared through getInstance. Bulk loading in
 * createCachedPlugin fills the map from every file only while the map is empty, and
 * initAllPluginInfos runs it on a serial background queue.
 */
package com.xiaomi.shop2.plugin.provider;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理所有插件的配置信息
 */
public class PluginInfoFileDb {
    private static final String TAG = "PluginInfoFileDb";

    private static final String INFO_DIR = "plugin_sync_info";//插件基础信息缓存文件夹

    private static PluginInfoFileDb sInstance = null;

    /**
     * Keyed by package name, the same string used as the file name on disk.
     */
    private ConcurrentHashMap<String, PluginInfo> sMemCache = new ConcurrentHashMap<String, PluginInfo>();
    private File mCachPath;

    protected PluginInfoFileDb() {
        // Needs ShopApp.instance to be set before the first getInstance call.
        mCachPath = ShopApp.instance.getDir(INFO_DIR, Context.MODE_PRIVATE);
        if (!mCachPath.isDirectory()) {
            mCachPath.mkdirs();
        }
    }

    static synchronized PluginInfoFileDb getInstance() {
        if (sInstance == null) {
            sInstance = new PluginInfoFileDb();
        }
        return sInstance;
    }

    /**
     * Also returns null when the stored plugin reports it cannot be used with the caller's version
     * prefix.
     */
    PluginInfo getValidPluginInfo(String packageName, String callerVersionPrefix) {
        PluginInfo pluginInfo = getPluginInfo(packageName);
        if (pluginInfo != null && pluginInfo.pluginCannotBeUsed(callerVersionPrefix)) {
            pluginInfo = null;
        }
        return pluginInfo;
    }

    /***
     * 获取指定插件的缓存的插件信息，
     */
    public PluginInfo getPluginInfo(String packageName) {
        PluginInfo pluginInfo = getPluginInfoFromMem(packageName);
        if (pluginInfo == null) {
            pluginInfo = getPluginInfoFromDisk(packageName);
            if (pluginInfo != null) {
                sMemCache.put(packageName, pluginInfo);
            }
        }
        return pluginInfo;
    }

    protected PluginInfo getPluginInfoFromMem(String packageName) {
        PluginInfo pluginInfo = null;
        if (sMemCache.containsKey(packageName)) {
            pluginInfo = sMemCache.get(packageName);
        }
        return pluginInfo;
    }

    /***
     * 读取所有插件数据到内存中
     *
     */
    protected synchronized void initAllPluginInfos() {
        //放在串行任务队列中加载
        AndroidUtil.sPluginQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                createCachedPlugin();
            }
        });
    }

    protected void createCachedPlugin() {
        if (ShopApp.instance == null) return;
        // In debug builds, running this disk scan on the main thread throws at once instead of
        // quietly blocking the UI.
        if (Log.isDebug() && Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("createCachedPlugin should not run in main thread.");
        }
        if (mCachPath == null) {
            mCachPath = ShopApp.instance.getDir(INFO_DIR, Context.MODE_PRIVATE);
            mCachPath.mkdirs();
        }

        //外部已经有缓存数据了，就不要再读磁盘了
        if (sMemCache.isEmpty()) {
            File[] files = mCachPath.listFiles();
            PluginInfo info = null;
            if (files != null) {
                for (File file : files) {
                    String key = file.getName();
                    info = getPluginInfoFromDisk(key);
                    // Files that fail to deserialize give null and are left out of the map.
                    if (key != null && info != null) {
                        sMemCache.put(key, info);
                    }
                }
            }
        }
    }


    /**
     * 从磁盘读取所有plugin信息
     */
    ArrayList<PluginInfo> getAllPluginInfosFromDisk() {
        ArrayList<PluginInfo> infos = new ArrayList<PluginInfo>();
        PluginInfo info = null;
        if (mCachPath == null) {
            mCachPath = ShopApp.instance.getDir(INFO_DIR, Context.MODE_PRIVATE);
            mCachPath.mkdirs();
        }
        File[] files = mCachPath.listFiles();
        if (files != null) {
            for (File file : files) {
                //文件名当做key
                String key = file.getName();
                info = getPluginInfoFromDisk(key);
                // A file that fails to read still adds a null, so the list can contain nulls, one
                // entry per file.
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * 获取内存缓存中所有的插件信息，缓存为空时先从磁盘加载
     */
    protected ConcurrentHashMap<String, PluginInfo> getAllPluginCached() {
        // When the map is empty this loads from disk synchronously on the calling thread, unlike
        // initAllPluginInfos.
        if (sMemCache == null || sMemCache.isEmpty()) {
            createCachedPlugin();
        }
        return sMemCache;
    }

    /**
     * Returns null for an empty name, a missing file, or any read or cast failure, which is only
     * printed.
     */
    protected synchronized PluginInfo getPluginInfoFromDisk(String packageName) {
        String path = mCachPath.getPath() + "/" + packageName;
        File file = new File(path);
        PluginInfo info = null;
        if (TextUtils.isEmpty(packageName) || !file.exists()) {
            return info;
        }

        ObjectInputStream input = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            input = new ObjectInputStream(fis);
            info = (PluginInfo) input.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(input);
            FileUtil.closeQuietly(fis);
        }
        return info;
    }

    /**
     * True only when a stored entry exists and matches the given plugin's version, md5 and
     * priority.
     */
    public boolean isPluginInfoExist(String packageName, PluginInfo plugin) {
        PluginInfo cache = getPluginInfo(packageName);
        if (cache == null || !cache.checkVersion(plugin)
                || !cache.checkMd5(plugin)
                || cache.priority != plugin.priority) {
            return false;
        }
        return true;
    }

    public synchronized boolean updatePluginInfo(String packageName, PluginInfo pluginInfo) {
        boolean succ = false;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // Opening the stream this way replaces any earlier file for the package.
            fos = new FileOutputStream(
                    mCachPath.getPath() + "/" + packageName);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(pluginInfo);
            succ = true;
        } catch (Exception e) {
            Log.e(TAG, "updatePluginInfo failed.", e);
        } finally {
            FileUtil.closeQuietly(oos);
            FileUtil.closeQuietly(fos);
        }

        // The map is updated only after the disk write succeeded, so the map never holds info that
        // failed to persist.
        if (succ) {
            updatePluginInfoInMem(packageName, pluginInfo);
            Log.d(TAG, "updatePluginInfo, pluginId=%s.", packageName);
        }
        return succ;
    }

    public synchronized boolean updatePluginInfoInMem(String packageName, PluginInfo pluginInfo) {
        if (TextUtils.isEmpty(packageName) || pluginInfo == null) {
            return false;
        }
        // The map is replaced only when version, md5 or priority differ; this check can itself
        // load the freshly written file into the map through getPluginInfo.
        if (!isPluginInfoExist(packageName, pluginInfo)) {
            sMemCache.put(packageName, pluginInfo);
        }
        return true;
    }

    public synchronized boolean deletePluginInfo(String packageName) {
        boolean succ = false;
        // Removes the file and any entry in the memory cache. Returns false when
        // the file did not exist.
        File file = new File(mCachPath.getPath() + "/" + packageName);
        if (file.exists()) {
            succ = file.delete();
        }
        // The map entry is removed even when no file existed, while the result reports only
        // whether a file was deleted.
        if (packageName != null) {
            sMemCache.remove(packageName);
        }
        return succ;
    }
}
