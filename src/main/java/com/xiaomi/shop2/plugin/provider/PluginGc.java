/*
 * Removes plugin files that no stored PluginInfo points to, using two passes at least a day apart
 * so that a plugin file is deleted only if it is still unreferenced a day after it was first
 * recorded. gc() first calls collect(), which writes the current unreferenced keys as a serialized
 * set into the cache directory, or returns -1 once that record is a day old. Then clear() deletes
 * the recorded keys that are still unreferenced, removes orphaned patch directories at once and
 * drops the record, and collect() starts the next cycle. Paths are stored as keys that start at
 * Device.PACKAGE and are turned back into /data/data paths before deleting.
 */
package com.xiaomi.shop2.plugin.provider;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.smartUpdate.FileOperation;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class PluginGc {
    private static final String TAG = "PluginGc";
    /**
     * Minimum age of the record, 86,400,000 milliseconds, before clear() may run; the age is
     * measured from the record file's last-modified time.
     */
    private static final long GC_INTERVAL = 24 * 60 * 60 * 1000;// 1 day
    private static PluginGc sPluginGc;
    private static final String GC_RECORD_FILE_NAME = "garbage_plugins.cfg";
    /**
     * Built when the class loads, so ShopApp.instance must already be set by then.
     */
    private static final String GC_RECORD_FILE_PATH = ShopApp.instance.getCacheDir() + "/" + GC_RECORD_FILE_NAME;
    private PluginInfoFileDb mPluginInfoFileDb;

    /**
     * Lazily creates one shared instance on the first call.
     */
    static PluginGc getInstance() {
        if (sPluginGc == null) {
            sPluginGc = new PluginGc();
        }
        return sPluginGc;
    }

    /**
     * The stored plugin infos from this store decide which files still count as referenced.
     */
    protected PluginGc() {
        mPluginInfoFileDb = PluginInfoFileDb.getInstance();
    }

    /**
     * two step to cleaner garbage uk disk.
     * 
     * @return garbage plugin count
     */
    int gc() {
        // Stays 0 unless a clear pass runs; if collect() or clear() throws, the exception is
        // logged and the count reached so far is returned.
        int gcCount = 0;
        try {
            // first Gc will found garbage plugins.
            int collect = collect();
            // 0 or more means the record was still fresh or has just been written, so nothing is
            // deleted this time; -1 means the record is at least a day old.
            if (collect >= 0) {
                Log.d(TAG, "gc collect success.collectCount=%s.", collect);
            } else {
                gcCount = clear();
                Log.d(TAG, "gc clear success.gcCount=%s.", gcCount);
                // after secondGc, run firstGc. this can make sure firstGc runs
                // success.
                collect();
            }
        } catch (Exception e) {
            Log.e(TAG, "gc failed.", e);
        }
        return gcCount;
    }

    /**
     * create garbage plugin list, serialize into disk.
     * 
     * @return count or -1
     */
    private int collect() {
        int collectCount = 0;
        File gcRecordFile = new File(GC_RECORD_FILE_PATH);
        // lastGarbage not exist, firstGc.
        if (gcRecordFile.isFile()) {
            long interval = System.currentTimeMillis() - gcRecordFile.lastModified();
            if (interval < GC_INTERVAL) {
                Log.d(TAG, "first gc has done, return true. interval=%s.", interval);
                collectCount = 0;
            } else {
                Log.d(TAG, "config file exist and time is long enough, "
                        + "should run secondGc, interval=%s.", interval);
                return -1;
            }

        } else {
            Set<String> garbagePlugins = findGarbagePlugins();
            // An empty set is not written, so no record exists and the next gc() searches again
            // instead of clearing.
            boolean successed = serializeGarbageInfo(garbagePlugins);
            collectCount = successed ? garbagePlugins.size() : 0;
            Log.d(TAG, "config file not exist, collect %s garbages.", collectCount);
        }
        return collectCount;
    }

    /**
     * Returns the number of recorded plugin keys deleted, or -1 if the record file is gone.
     */
    private int clear() {
        File gcRecordFile = new File(GC_RECORD_FILE_PATH);
        if (!gcRecordFile.isFile()) {
            Log.e(TAG, "config file not exist, secondGc exit");
            return -1;
        }
        // A null result from a failed read means no plugin files are deleted, but patch cleanup
        // and removal of the record still run.
        Set<String> gcGarbages = unserializeGarbageInfo();
        // intersect lastGarbagePlugins & curGarbagePlugins
        if (gcGarbages == null || gcGarbages.size() <= 0) {
            Log.e(TAG, "lastGarbagePlugins is empty, do nothing.");
            gcGarbages = null;
        } else {
            Set<String> curGarbagePlugins = findGarbagePlugins();
            if (curGarbagePlugins == null || curGarbagePlugins.size() <= 0) {
                gcGarbages = null;
            } else {
                // Only keys that were garbage a day ago and are still garbage now survive, so a
                // file that became referenced again is kept. Example: record {a, b} and current
                // {b, c} leave {b}; c waits for the next record.
                gcGarbages.retainAll(curGarbagePlugins);
            }
        }
        // clear garbage plugins.
        int count = 0;
        if (gcGarbages != null && gcGarbages.size() > 0) {
            deleteGarbagePlugins(gcGarbages);
            count = gcGarbages.size();
        }
        // delete garbage dir only, no need keep two record list.
        Set<String> gcPatchGarbage = findGarbagePatchPlugins();
        if (gcPatchGarbage != null && gcPatchGarbage.size() > 0) {
            deletePatchGarbagePlugins(gcPatchGarbage);
        }
        // delete lastGarbageList
        gcRecordFile.delete();
        return count;
    }

    /**
     * Each patch key is mapped back to a full path and handed to FileOperation.deleteDir.
     */
    private void deletePatchGarbagePlugins(Set<String> gcPatchGarbage) {
        for (String patchKey : gcPatchGarbage) {
            String path = key2Path(patchKey);
            FileOperation.deleteDir(new File(path));
        }
    }

    /**
     * For each key, deletes the plugin file and the files named after it in the app's
     * pluginOutDex, pluginFastDex, plugin_signed and pluginLib directories. It always returns
     * true, and the isFile checks skip anything that is missing.
     */
    private boolean deleteGarbagePlugins(Set<String> gcGarbages) {
        File fileOutDex = ShopApp.instance.getDir("pluginOutDex", Context.MODE_PRIVATE);
        File fastDexDir = ShopApp.instance.getDir("pluginFastDex", Context.MODE_PRIVATE);
        File fileSignedDexDir = ShopApp.instance.getDir("plugin_signed", Context.MODE_PRIVATE);
        File libDir = ShopApp.instance.getDir("pluginLib", Context.MODE_PRIVATE);

        for (String garbage : gcGarbages) {
            String pluginPath = key2Path(garbage);
            if (TextUtils.isEmpty(pluginPath)) {
                Log.e(TAG, "the pluginPath is enpty.key=%s", garbage);
                continue;
            }
            File file = new File(pluginPath);
            Log.d(TAG, "deleteGarbagePlugins: clear plugin file: %s", pluginPath);
            if (file.isFile()) {
                file.delete();
            }

            // delete dex
            String pluginName = file.getName();
            // replace swaps every occurrence of zip in the name, so a.zip maps to a.dex here and
            // in the fast-dex folder, and to a.cfg for the fast-dex config below.
            String dexPath = fileOutDex.getAbsolutePath() + File.separator + pluginName.replace("zip", "dex");
            File dexFile = new File(dexPath);
            if (dexFile.isFile()) {
                dexFile.delete();
            }

            dexPath = fastDexDir.getAbsolutePath() + File.separator + pluginName.replace("zip", "dex");
            dexFile = new File(dexPath);
            if (dexFile.isFile()) {
                dexFile.delete();
            }

            dexPath = fastDexDir.getAbsolutePath() + File.separator + pluginName.replace("zip", "cfg");
            dexFile = new File(dexPath);
            if (dexFile.isFile()) {
                dexFile.delete();
            }

            // delete signedDexFile.
            dexPath = fileSignedDexDir.getAbsolutePath() + File.separator + pluginName;
            // The signed copy keeps the plugin's own file name.
            dexFile = new File(dexPath);
            if (dexFile.isFile()) {
                dexFile.delete();
            }

            // Removing every zip from the name gives the per-plugin native library folder, which
            // is handed to FileUtil.deleteFloder.
            String pkgName = pluginName.replace("zip", "");
            File pluginLibFile = new File(libDir.getAbsolutePath() + File.separator + pkgName);
            FileUtil.deleteFloder(pluginLibFile);
        }
        return true;
    }

    private boolean serializeGarbageInfo(Set<String> garbagePlugins) {
        boolean successed = false;
        FileOutputStream output = null;
        ObjectOutputStream objOutputStream = null;
        // Only a non-empty set is written; for null or empty input the method returns false and
        // creates no file.
        if (garbagePlugins != null && garbagePlugins.size() > 0) {
            try {
                output = new FileOutputStream(GC_RECORD_FILE_PATH);
                objOutputStream = new ObjectOutputStream(output);
                // Java serialization is used, so unserializeGarbageInfo must read the record back
                // as the same Set<String>.
                objOutputStream.writeObject(garbagePlugins);
                successed = true;
                Log.d(TAG, "serializeGarbageInfo succ.");
            } catch (Exception e) {
                Log.e(TAG, "serializeGarbageInfo failed.", e);
            } finally {
                // Closing the object stream flushes its buffer into the file; the second close
                // covers the case where the object stream was never created.
                FileUtil.closeQuietly(objOutputStream);
                FileUtil.closeQuietly(output);
            }
        } else {
            Log.d(TAG, "garbagePlugins is empty, serializeGarbageInfo succ.");
        }
        return successed;
    }

    @SuppressWarnings("unchecked")
    private Set<String> unserializeGarbageInfo() {
        Set<String> lastGarbagePlugins = null;
        FileInputStream input = null;
        ObjectInputStream objInputStram = null;
        try {
            input = new FileInputStream(new File(GC_RECORD_FILE_PATH));
            objInputStram = new ObjectInputStream(input);
            // Any read failure is logged and gives null, which clear() treats the same as an empty
            // record.
            lastGarbagePlugins = (Set<String>) objInputStram.readObject();
        } catch (Exception e) {
            Log.e(TAG, "unserializeGarbageInfo failed.");
        } finally {
            FileUtil.closeQuietly(objInputStram);
            FileUtil.closeQuietly(input);
        }
        return lastGarbagePlugins;
    }

    /**
     * 查找plugin与plugin_update文件夹里的所有插件，比较是否存在于当前的plugins数据库，不存在的就是垃圾插件
     */
    private Set<String> findGarbagePlugins() {
        HashSet<String> garbageResult = new HashSet<String>();
        // A path is valid when some stored PluginInfo names it, either as localAssetPath or, when
        // the two differ, also as localPath; paths are compared as keys.
        ArrayList<PluginInfo> pluginInfosFromDisk = mPluginInfoFileDb.getAllPluginInfosFromDisk();
        Set<String> allValidPaths = new HashSet<String>();
        for (PluginInfo pluginInfo : pluginInfosFromDisk) {
            if (!TextUtils.equals(pluginInfo.localPath, pluginInfo.localAssetPath)) {
                allValidPaths.add(path2Key(pluginInfo.localAssetPath));
                allValidPaths.add(path2Key(pluginInfo.localPath));
            } else {
                allValidPaths.add(path2Key(pluginInfo.localAssetPath));
            }
        }
        File pluginDir = ShopApp.instance.getDir("plugin", Context.MODE_PRIVATE);
        pluginDir.mkdir();
        // Every entry in the plugin folder, file or folder, whose key no stored info names is
        // reported as garbage.
        for (File oldFile : pluginDir.listFiles()) {
            String path = oldFile.getPath();
            String key = path2Key(path);
            if (!allValidPaths.contains(key)) {
                garbageResult.add(key);
                Log.d(TAG, "findGarbagePlugins: find an garbage plugin: %s", key);
            }
        }
        File updateDir = ShopApp.instance.getDir("plugin_update", Context.MODE_PRIVATE);
        pluginDir.mkdir();
        // The update folder is checked against the same set of valid keys.
        for (File oldFile : updateDir.listFiles()) {
            String path = oldFile.getPath();
            String key = path2Key(path);
            if (!allValidPaths.contains(key)) {
                garbageResult.add(key);
                Log.d(TAG, "findGarbagePlugins: find an garbage plugin: %s", key);
            }
        }

        return garbageResult;
    }

    /**
     * 查找补丁垃圾文件
     * 
     * @return 补丁垃圾文件的key set
     */
    private Set<String> findGarbagePatchPlugins() {
        HashSet<String> garbageResult = new HashSet<String>();
        ArrayList<PluginInfo> pluginInfosFromDisk = mPluginInfoFileDb.getAllPluginInfosFromDisk();

        File pluginDir = ShopApp.instance.getDir("patch_plugin", Context.MODE_PRIVATE);
        pluginDir.mkdir();

        Set<String> aliveDirs = new HashSet<String>();

        // A patch directory stays alive when it is the parent directory of some stored
        // localPatchPath; infos with no patch path add nothing.
        for (PluginInfo pluginInfo : pluginInfosFromDisk) {
            if (!TextUtils.isEmpty(pluginInfo.localPatchPath)) {
                File file = new File(pluginInfo.localPatchPath);
                String key = path2Key(file.getParentFile().getPath());
                aliveDirs.add(key);
            }
        }

        // Any entry in patch_plugin that is not such a parent is returned as garbage.
        for (File oldFile : pluginDir.listFiles()) {
            String key = path2Key(oldFile.getPath());
            if (!aliveDirs.contains(key)) {
                garbageResult.add(key);
                Log.d(TAG, "findGarbagePlugins: find an garbage plugin: %s", key);
            }
        }

        return garbageResult;
    }

    /**
     * Cuts the path so that it starts at the first occurrence of Device.PACKAGE. A path without it
     * is returned unchanged, and empty input gives an empty string. Example: a path ending in
     * Device.PACKAGE + "/x/a.zip" becomes exactly that tail.
     */
    private String path2Key(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            int indexOf = path.indexOf(Device.PACKAGE);
            if (indexOf != -1) {
                path = path.substring(indexOf);
            }
            return path;
        }
    }

    /**
     * Prefixes /data/data/ to the key, so a key that starts at Device.PACKAGE maps to /data/data/
     * + Device.PACKAGE + the rest; an empty key gives an empty path.
     */
    private String key2Path(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return "/data/data/" + key;
    }
}
