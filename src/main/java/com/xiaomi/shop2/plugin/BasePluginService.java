package com.xiaomi.shop2.plugin;

import android.app.Service;

import com.xiaomi.shop2.plugin.Model.PluginRuntimeEnv;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

/**
 * A service whose implementation comes from a plugin: onCreate installs the plugin named by
 * getPluginId and hands its classes out through getClassLoader; onLoadPluginSuccess follows a
 * successful install.
 */
public abstract class BasePluginService extends Service {
    protected PluginInfo mPluginInfo;
    protected PluginRuntimeEnv mRuntimeEnv;

    protected abstract String getPluginId();

    protected abstract void onLoadPluginSuccess();

    /** Called when a newer version of the plugin has been synced. */
    protected abstract void onNewVersionPluginSynced();

    /** Whether the service is restarted every getUpdateInterval() ms. */
    protected abstract boolean needUpdateScheduled();

    public long getUpdateInterval() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPluginInfo = PluginInstallUtils.verifyValidPluginInfo(
                PluginInfoManager.getInstance().getPluginInfo(getPluginId(), null));
        if (mPluginInfo != null) {
            mRuntimeEnv = PluginInstallUtils.getPluginRuntimeEnv(mPluginInfo, this);
            if (mRuntimeEnv != null) {
                onLoadPluginSuccess();
            }
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        return mRuntimeEnv != null ? mRuntimeEnv.pluginClassLoader : super.getClassLoader();
    }
}
