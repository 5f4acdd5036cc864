/*
 * Wraps the app context so that, once a plugin's runtime environment is loaded, its assets,
 * resources, class loader and theme come from the plugin instead of the host. syncPluginById picks
 * a version (emergency first, then forced, then needed, else "") and installs it when local info
 * exists; otherwise it registers a content observer and requests a cloud update. When the observer
 * reports a synced status, it clears the current environment, re-reads the info and installs
 * again. Installing builds the runtime environment, then instantiates the plugin's root class with
 * this wrapper as its Context, replacing any earlier holder for the same id.
 */
package com.xiaomi.shop2.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.ShopContextHolder;
import com.xiaomi.shop2.plugin.Model.PluginRuntimeEnv;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.provider.PluginLoad;
import com.xiaomi.shop2.plugin.utils.PluginLocal;
import com.xiaomi.shop2.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class PluginWithoutFragmentLoader extends ContextThemeWrapper {
    private static final String TAG = "PluginWithoutFragmentLoader";
    private String mPluginId;
    private String mNeedVersion = null;
    private String mForceVersion = null;
    private boolean mIsInstalledPlugin = false;
    private PluginRuntimeEnv mPluginEnv;
    private PluginInfo mPluginInfo;
    // key = pluginid,value=ShopContextHolder
    private PluginLocal<ShopContextHolder> mPluginLocal = new PluginLocal<>();
    /**
     * Shared cache behind obtain, one loader per plugin id; nothing in this class removes entries.
     */
    private static ConcurrentHashMap<String, PluginWithoutFragmentLoader> sPluginHolder =new ConcurrentHashMap<String, PluginWithoutFragmentLoader>();

    private PluginInfoManager mPluginInfoManager = PluginInfoManager.getInstance();
    private ContentObserver mContentObserver;

    /**
     * Loaders made here use the one-argument constructor, so they carry no forced or needed
     * version. If two threads race past containsKey, putIfAbsent keeps the first instance and get
     * returns that one, so every caller shares it.
     */
    public  static PluginWithoutFragmentLoader obtain(String pluginId){
        if(!sPluginHolder.containsKey(pluginId)){
            PluginWithoutFragmentLoader plugin =new PluginWithoutFragmentLoader(pluginId);
            sPluginHolder.putIfAbsent(pluginId,plugin);
        }
        return sPluginHolder.get(pluginId);
    }




    public PluginWithoutFragmentLoader(String pluginId) {
        this(pluginId, null, null);
    }

    public PluginWithoutFragmentLoader(String pluginId, String forceVersion) {
        this(pluginId, forceVersion, null);
    }

    public PluginWithoutFragmentLoader(String pluginId, String forceVersion, String needVersion) {
        // The base is the application context, with theme resource 0 given to ContextThemeWrapper.
        super(ShopApp.instance, 0);
        mPluginId = pluginId;
        mForceVersion = forceVersion;
        mNeedVersion = needVersion;
    }

    public void syncPluginById() {
        // Reads the info under the "" version only to see whether an emergency version is set.
        PluginInfo pluginInfo = mPluginInfoManager.getPluginInfo(mPluginId, "");
        String needVersion = null;
        if (checkEmergency(pluginInfo)) {
            needVersion = pluginInfo.emergencyVersion;
            // Storing the emergency version as the forced version makes the observer path look up
            // the same version after a cloud sync.
            mForceVersion = needVersion;
        } else {
            // Example: forced null and needed "5" gives "5"; forced "3" gives "3" whatever is
            // needed; both empty gives "".
            if (TextUtils.isEmpty(mForceVersion)) {
                if (TextUtils.isEmpty(mNeedVersion)) {
                    needVersion = "";
                } else {
                    needVersion = mNeedVersion;
                }
            } else {
                needVersion = mForceVersion;
            }
        }
        PluginInfo readPluginInfo = mPluginInfoManager.getPluginInfo(mPluginId, needVersion);
        if (readPluginInfo != null) {
            installPlugin(readPluginInfo);
        } else {
            // No local info for the chosen version, so fall back to fetching it.
            updatePluginFromCloud(mPluginId);
        }
    }

    private PluginRuntimeEnv getPluginRunEnv() {
        return mPluginEnv;
    }

    @Override
    public AssetManager getAssets() {
        // These four getters return the host's objects until mPluginEnv is set, and again whenever
        // it is cleared after a load failure or a new sync.
        return getPluginRunEnv() == null ? super.getAssets() : getPluginRunEnv().pluginAsset;
    }

    @Override
    public Resources getResources() {
        return getPluginRunEnv() == null ? super.getResources() : getPluginRunEnv().pluginRes;
    }

    @Override
    public ClassLoader getClassLoader() {
        return getPluginRunEnv() == null ? super.getClassLoader() : getPluginRunEnv().pluginClassLoader;
    }

    @Override
    public Resources.Theme getTheme() {
        return getPluginRunEnv() == null ? super.getTheme() : getPluginRunEnv().pluginTheme;
    }

    private void updatePluginFromCloud(String pluginId) {
        // The observer is registered before the update is requested, so a change notified during
        // the update is delivered.
        registerPluginProvider(pluginId);
        boolean succeed = mPluginInfoManager.updateSinglePluginFromCloud(pluginId);
        if (succeed) {
            Log.d(TAG, "updateSinglePluginFromCloud success.");
        } else {
            PluginInfo interalPluginInfo = new PluginInfo();
            interalPluginInfo.id = pluginId;
            // On failure the error status passes syncPlugin's id check but only logs "invalid sync
            // status"; the observer stays registered.
            syncPlugin(interalPluginInfo, PluginLoad.SyncStatus.error);
            Log.d(TAG, "invoke updatePluginFromCloud failed.");
        }
    }

    private boolean checkEmergency(PluginInfo pluginInfo) {
        // True only for a non-null, non-empty emergency version.
        if (pluginInfo != null && pluginInfo.emergencyVersion != null && !pluginInfo.emergencyVersion.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the info passes verification, even if the runtime environment fails to
     * build; false only when verification yields null.
     */
    private boolean installPlugin(PluginInfo pluginInfo) {
        pluginInfo = PluginInstallUtils.verifyValidPluginInfo(pluginInfo);
        if (pluginInfo != null) {
            mPluginInfo = pluginInfo;
            boolean installEnvSucc = installRunEnv(mPluginInfo);
            if (installEnvSucc) {
                installPluginApplication();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean installRunEnv(PluginInfo info) {
        // The environment is built once and reused until the observer or a class-load failure sets
        // it back to null.
        if (mPluginEnv == null) {
            mPluginEnv = PluginInstallUtils.getPluginRuntimeEnv(info, ShopApp.instance);
            if (mPluginEnv != null) {
                Log.e(TAG, "install runtime env : " + mPluginEnv.toString());
            }
        }
        boolean succ = mPluginEnv != null;
        if (!succ) {
            onInstallEnvFailed();
        }
        return succ;
    }

    private void onInstallEnvFailed() {

    }

    private void installPluginApplication() {
        // The flag limits the root class to one instance per installed environment; it is reset
        // only by the observer on a synced change.
        if (!mIsInstalledPlugin) {
            try {
                final String rootFragment = mPluginInfo.rootFragment;
                // The root class must have a public constructor taking a Context and must be a
                // ShopContextHolder.
                Class pluginClazz = mPluginEnv.pluginClassLoader.loadClass(rootFragment);
                Constructor constructor = pluginClazz.getConstructor(Context.class);
                // Passing this wrapper means the plugin sees plugin resources and the plugin class
                // loader through its Context.
                ShopContextHolder contextHolder = (ShopContextHolder) constructor.newInstance(this);
                // 新插件装饰器将旧插件装饰器release。
                if (mPluginLocal.get(mPluginId) != null) {
                    mPluginLocal.get(mPluginId).release();
                    mPluginLocal.remove(mPluginId);
                }
                mPluginLocal.set(mPluginId, contextHolder);
                mIsInstalledPlugin = true;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | AbstractMethodError | InvocationTargetException e) {
                // Clearing the environment sends the resource getters back to the host and makes
                // the next install rebuild it.
                mPluginEnv = null;
                e.printStackTrace();
            }
        }
    }

    private void registerPluginProvider(String pluginId) {
        if (mContentObserver == null) {
            mContentObserver = new PluginContentObserver();
            // With descendants enabled, the observer fires for the plugin's URI and any path below
            // it; it is registered only once until unregistered.
            Uri uri = Uri.withAppendedPath(PluginLoad.URI_ALL_PLUGIN_LOCAL, pluginId);
            ShopApp.instance.getContentResolver().registerContentObserver(uri, true, mContentObserver);
            Log.d(TAG, "registerPluginProvider.");
        }
    }

    private void unregisterPluginProvider() {
        if (mContentObserver != null) {
            ShopApp.instance.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    private class PluginContentObserver extends ContentObserver {

        PluginContentObserver() {
            // The main-looper handler runs onChange on the main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) {
                Log.d(TAG, "it is impossible, check your code.");
                return;
            }
            try {
                String pluginId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(pluginId)) {
                    Log.e(TAG, "ContentObserver, the pluginId is empty.");
                } else {
                    Log.e(TAG, "ContentObserver, the pluginId is : " + pluginId);
                    // The URI carries sync_status and info_updated as query parameters; valueOf
                    // throws on a missing or unknown status, and the catch below logs it.
                    String syncStatusStr = uri.getQueryParameter("sync_status");
                    PluginLoad.SyncStatus syncStatus = PluginLoad.SyncStatus.valueOf(syncStatusStr);
                    String infoUpdatedStr = uri.getQueryParameter("info_updated");
                    // Boolean.valueOf gives false for null or any text other than "true", ignoring
                    // case.
                    boolean infoUpdated = Boolean.valueOf(infoUpdatedStr);

                    if (syncStatus == PluginLoad.SyncStatus.synced) {
                        // Resetting both fields lets syncPlugin pass its installed guard and
                        // forces installRunEnv to build a fresh environment.
                        mPluginEnv = null;
                        mIsInstalledPlugin = false;
                        PluginInfo pluginInfo = null;
                        if (!TextUtils.isEmpty(mForceVersion)) {
                            // A forced version is looked up alone; otherwise the needed version is
                            // tried first, falling back to the null version if it is absent.
                            pluginInfo = mPluginInfoManager.getPluginInfo(pluginId, mForceVersion);
                        } else {
                            if (!TextUtils.isEmpty(mNeedVersion)) {
                                pluginInfo = mPluginInfoManager.getPluginInfo(pluginId, mNeedVersion);
                            }
                            if (pluginInfo == null) {
                                pluginInfo = mPluginInfoManager.getPluginInfo(pluginId, null);
                            }
                        }
                        syncPlugin(pluginInfo, syncStatus);
                    } else {
                        syncPlugin(null, syncStatus);
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, "ContentObserver, change failed. uri=%s.", uri, e);
            }
        }

    }

    private void syncPlugin(PluginInfo pluginInfo, PluginLoad.SyncStatus syncStatus) {
        // Skips when a plugin is already installed, or when the info belongs to another id; null
        // info passes the id check.
        if (mIsInstalledPlugin || (pluginInfo != null && mPluginId != null && !mPluginId.equals(pluginInfo.id))) {
            Log.d(TAG, "syncPlugin exit, mIsInstalledPlugin=%s, mPluginId=%s.", mIsInstalledPlugin, mPluginId);
            return;
        }
        if (syncStatus == PluginLoad.SyncStatus.synced) {
            syncPluginOnSynced(pluginInfo);
        } else {
            Log.e(TAG, "invalid sync status.");
        }
    }

    private void syncPluginOnSynced(PluginInfo pluginInfo) {
        // The observer is removed on any synced result, even when no info was found to install.
        unregisterPluginProvider();
        if (pluginInfo != null)
            installPlugin(pluginInfo);
    }


}
