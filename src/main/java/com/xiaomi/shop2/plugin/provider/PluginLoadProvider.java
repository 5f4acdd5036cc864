/*
 * Exposes plugin metadata through a content provider and starts plugin syncs. query reads plugin
 * records from PluginInfoFileDb, update hands local or cloud syncs to PluginDataManager, and
 * delete removes plugin files on disk that no known plugin points to. Cloud sync outcomes come
 * back through mPluginDownloadListener, which posts a change notification on a plugin_local/<id>
 * URI carrying sync_status and info_updated. onCreate sets ShopApp.instance, the matcher and both
 * data singletons, which every other method depends on.
 */
package com.xiaomi.shop2.plugin.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.shop.MainApplication;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.shop2.utils.UriMatcherController;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginLoadProvider extends ContentProvider {
    private static final String TAG = "PluginLoadProvider";
    private static final String VND_ANDROID_DIR_PLUGIN_LOAD = "vnd.android-dir/pluginload";
    private PluginInfoFileDb mPluginInfoFileDb;
    private PluginDataManager mPluginDataManager;

    /**
     * Match codes for the registered paths: the "#" forms take a plugin id as the last segment,
     * and the plain forms address all plugins.
     */
    private static final int URI_PLUGIN_LOCAL = 1;
    private static final int URI_ALL_PLUGIN_LOCAL = 2;
    private static final int URI_PLUGIN_CLOUD = 3;
    private static final int URI_ALL_PLUGIN_CLOUD = 4;

    private UriMatcherController mMatcher;

    @Override
    public boolean onCreate() {
        MainApplication app = (MainApplication) getContext().getApplicationContext();
        // use it early.
        ShopApp.instance = app;
        // ShopApp.instance is assigned first because the matcher below is built with it.
        app.onInitPluginUpdateProcess();
        mMatcher = new UriMatcherController(ShopApp.instance, UriMatcher.NO_MATCH);
        mMatcher.addURI("com.xiaomi.shop2.plugin.provider.PluginLoadProvider", "plugin_local/#", URI_PLUGIN_LOCAL,
                false);
        mMatcher.addURI("com.xiaomi.shop2.plugin.provider.PluginLoadProvider", "plugin_local", URI_ALL_PLUGIN_LOCAL,
                false);
        mMatcher.addURI("com.xiaomi.shop2.plugin.provider.PluginLoadProvider", "plugin_cloud/#",
                URI_PLUGIN_CLOUD, true);
        mMatcher.addURI("com.xiaomi.shop2.plugin.provider.PluginLoadProvider", "plugin_cloud",
                URI_ALL_PLUGIN_CLOUD, true);
        // init data module.
        mPluginInfoFileDb = PluginInfoFileDb.getInstance();
        mPluginDataManager = PluginDataManager.getsInstance();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // No file content is served from this provider.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = mMatcher.match(uri);
        Log.d(TAG, "query: get an uri:%s, %s.", uri, match);

        Cursor result = null;
        switch (match) {
            case URI_PLUGIN_LOCAL:
                // For plugin_local/12?force_version=3, pluginId is "12" and forceVersion is "3";
                // without the parameter forceVersion is null.
                String pluginId = uri.getLastPathSegment();
                String forceVersion = uri.getQueryParameter("force_version");
                PluginInfo pluginInfo = mPluginInfoFileDb.getValidPluginInfo(pluginId, forceVersion);
                result = PluginCursorUtils.pluginInfo2Cursor(pluginInfo);
                break;

            case URI_ALL_PLUGIN_LOCAL:
                // One cursor row per cached plugin; an empty cache yields a cursor with columns
                // but no rows.
                ConcurrentHashMap<String, PluginInfo> nativePlugins = mPluginInfoFileDb
                        .getAllPluginCached();
                MatrixCursor matrixCursor = PluginCursorUtils.createPluginMatrixCursor();
                for (Map.Entry<String, PluginInfo> entry : nativePlugins.entrySet()) {
                    PluginCursorUtils.addPluginInfoToCusor(matrixCursor, entry.getValue());
                }
                result = matrixCursor;
                break;
            // Unmatched URIs, and the cloud URIs, which query does not handle, return a null
            // cursor.
            default:
                Log.e(TAG, "query: get an unknown uri:%s", uri);
                break;
        }

        return result;

    }

    @Override
    public String getType(Uri uri) {

        // The same type is returned for every URI, matched or not.
        return VND_ANDROID_DIR_PLUGIN_LOAD;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int resultCount = 0;
        // Only the all-local URI deletes anything; the count is the number of plugin files
        // removed, and any other URI returns 0.
        int match = mMatcher.match(uri);
        switch (match) {
            case URI_ALL_PLUGIN_LOCAL:
                resultCount = clearPluginsNoUsed();
                break;
            default:
                Log.e(TAG, "delete: get an unknown uri:%s", uri);
                break;

        }
        return resultCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int resultCount = 0;
        int match = mMatcher.match(uri);
        Log.d(TAG, "update: get an uri:%s, %s.", uri, match);
        // Every handled case reports 1, so the count says the URI was recognised, not that the
        // sync succeeded; unknown URIs report 0.
        switch (match) {
            case URI_ALL_PLUGIN_LOCAL:
                mPluginDataManager.syncAllLocalPlugins();
                resultCount = 1;
                break;

            case URI_PLUGIN_LOCAL:
                String pluginId = uri.getLastPathSegment();
                mPluginDataManager.syncLocalPluginById(pluginId);
                resultCount = 1;
                break;
            case URI_PLUGIN_CLOUD:
                pluginId = uri.getLastPathSegment();
                mPluginDataManager.syncCloudPluginById(pluginId, mPluginDownloadListener);
                resultCount = 1;
                break;

            case URI_ALL_PLUGIN_CLOUD:
                // Without update_at_exit, all cloud plugins are synced now and the all-updated URI
                // is notified right after; each plugin's own result arrives separately through
                // mPluginDownloadListener.
                boolean updateAtExit = StringUtils.toBool(uri.getQueryParameter("update_at_exit"));
                if (!updateAtExit) {
                    mPluginDataManager.syncAllCloudPlugins(mPluginDownloadListener);
                    // notify the listener no matter others downloaded
                    // successfully or not.
                    getContext().getContentResolver().notifyChange(
                            PluginLoad.URI_ALL_PLUGIN_UPDATED, null);
                } else {
                    // With update_at_exit set, the work goes to syncCloudPluginsAfterExitAtWifi
                    // and no notification is posted here.
                    mPluginDataManager.syncCloudPluginsAfterExitAtWifi();
                }
                resultCount = 1;
                break;

            default:
                Log.e(TAG, "update: get an unknown uri:%s", uri);
                break;
        }

        return resultCount;
    }

    /**
     * Shared by every cloud sync started from update; it turns each outcome into a per-plugin
     * change notification, with onDiscard reporting infoUpdated as true and onError as false.
     */
    private PluginDataManager.PluginDownloadListener mPluginDownloadListener = new PluginDataManager.PluginDownloadListener() {
        @Override
        public void onSuccess(String pluginId, boolean infoUpdated) {
            Log.d(TAG, "PluginDownloadListener:onSuccess,%s.", pluginId);
            notifyPluginChanged(pluginId, PluginLoad.SyncStatus.synced, infoUpdated);
        }

        @Override
        public void onError(String pluginId, Exception exp, PluginLoad.SyncStatus errorStat) {
            Log.d(TAG, "PluginDownloadListener:onError,%s.", pluginId, exp);
            notifyPluginChanged(pluginId, errorStat, false);
        }

        @Override
        public void onDiscard(String pluginId) {
            Log.d(TAG, "PluginDownloadListener:onDiscard,%s.", pluginId);
            notifyPluginChanged(pluginId, PluginLoad.SyncStatus.discard, true);
        }

        private void notifyPluginChanged(String pluginId, PluginLoad.SyncStatus syncState,
                boolean infoUpdated) {
            // TODO should I notify uri which contain exactly pluginId?
            ContentResolver cr = PluginLoadProvider.this.getContext().getContentResolver();
            Uri.Builder uriBuilder = new Uri.Builder();
            // For plugin "12" synced with new info, the URI has path plugin_local/12 and query
            // sync_status=synced&info_updated=true, the status being the string form of the enum
            // value.
            Uri pluginUri = uriBuilder.authority("com.xiaomi.shop2.plugin.provider.PluginLoadProvider")
                    .appendPath("plugin_local").appendPath(pluginId)
                    .appendQueryParameter("sync_status", syncState + "")
                    .appendQueryParameter("info_updated", infoUpdated + "")
                    .build();
            cr.notifyChange(pluginUri, null);
        }
    };

    /**
     * find all local plugin, compare them to disk files, and clear invalid
     file.
     * this function should not be called at UI thread, it will call disk IO.
     *
     * @return how many files have been deleted.
     */
    private int clearPluginsNoUsed() {
        int result = 0;
        // The thread check comes before any disk access, so calling delete on the main thread
        // throws instead of returning 0.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("clearPluginsNoUsed should not be invoked in main thread.");
        }

        ArrayList<PluginInfo> vNativePlugins = mPluginInfoFileDb
                .getAllPluginInfosFromDisk();
        // A null or empty plugin list skips the sweep and returns 0, so a failed or empty read
        // never leads to every plugin file being deleted.
        if (null != vNativePlugins && vNativePlugins.size() != 0) {
            File dexFloderPath = ShopApp.instance.getDir(
                    "plugin",
                    Context.MODE_PRIVATE);
            File dexDexPath = ShopApp.instance.getDir(
                    "pluginOutDex",
                    Context.MODE_PRIVATE);
            File signedPath = ShopApp.instance.getDir(
                    "plugin_signed",
                    Context.MODE_PRIVATE);
            // Any exception stops the sweep; result then holds the deletions made so far.
            try {
                dexFloderPath.mkdir();

                File[] vList = dexFloderPath.listFiles();
                // Keys cut from the package name onward, so a recorded localPath and a listed file
                // match even when their absolute prefixes differ.
                Set<String> pluginSet = new HashSet<String>();
                for (PluginInfo pluginInfo : vNativePlugins) {
                    pluginSet.add(generatePathKey(pluginInfo.localPath));
                    Log.d(TAG, "clearPluginsNoUsed, pluginSet.add: %s", pluginInfo.localPath);
                }

                for (File file : vList) {
                    String filePath = file.getPath();
                    String pathKey = generatePathKey(filePath);
                    Log.d(TAG, "clearPluginsNoUsed, filePath: %s, key:%s.", filePath, pathKey);
                    // An unrecognised file is deleted together with its dex in pluginOutDex and
                    // its same-named copy in plugin_signed.
                    if (!pluginSet.contains(pathKey)) {

                        // delete the file no used
                        String fileName = file.getName();
                        Log.d(TAG, "clearPluginsNoUsed: clear dex file: %s", fileName);
                        file.delete();

                        // Every "zip" in the name becomes "dex", so a.zip maps to a.dex.
                        String strDex = fileName.replace("zip", "dex");
                        strDex = dexDexPath.getAbsolutePath() + File.separator
                                +
                                strDex;
                        File fileDex = new File(strDex);
                        if (fileDex != null && fileDex.exists()) {
                            fileDex.delete();
                        }

                        // Delete Signed File
                        String strSigned = signedPath.getAbsolutePath() + File.separator
                                + fileName;
                        File fileSigned = new File(strSigned);
                        if (fileSigned != null && fileSigned.exists()) {
                            fileSigned.delete();
                        }
                        // Counts only files from the plugin folder, whether or not delete
                        // succeeded; companion files are not counted.
                        result++;
                    } else {
                        Log.d(TAG, "clearPluginsNoUsed: file is valid: %s", filePath);
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, "clearPluginsNoUsed failed.", e);
            }
            Log.d(TAG, "clearPluginsNoUsed: clear %s plugins.", result);
        } else {
            Log.e(TAG, "get vNativePlugins failed. clearPluginsNoUsed return.");
        }
        return result;
    }

    /**
     * Null or empty gives ""; otherwise the path from the first occurrence of Device.PACKAGE, or
     * the whole path if it does not occur.
     */
    private String generatePathKey(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = "";
        } else {
            int pos = filePath.indexOf(Device.PACKAGE);
            if (pos != -1) {
                filePath = filePath.substring(pos);
            }
        }
        return filePath;
    }

}
