/*
 * Process-wide singleton, created lazily through a holder class, that shares the library
 * dispatcher set by init, a weak reference to the current activity and the current appName and
 * module. MiRNRootView reads the dispatcher and container provider from it and writes the current
 * activity and names back. Other callers can look up the ReactInstanceManager for an app and
 * module, or build a fragment through MiRNPageOpenHelper.
 */
package com.xiaomi.mirn.view.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNLibraryDispatcher;
import com.xiaomi.mirn.env.api.outer.IMiRNContainerProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.view.defaultui.MiRNContainerDefaultImpl;
import com.xiaomi.mirn.view.helper.MiRNPageOpenHelper;

import java.lang.ref.WeakReference;

public class MiRNViewManager {
    /**
     * Null until init is called; every lookup here then returns null.
     */
    private IMiRNLibraryDispatcher mDispatcher;
    private String mCurrentAppName;
    private String mCurrentModule;
    private WeakReference<Activity> mActivityRef;

    private MiRNViewManager() {

    }

    /**
     * The holder class is initialised on first access, so the instance is created once under the
     * JVM's class-initialisation guarantee.
     */
    public static MiRNViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(IMiRNLibraryDispatcher dispatcher) {
        Assertions.assertNotNull(dispatcher);
        mDispatcher = dispatcher;
    }

    IMiRNLibraryDispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * Never returns null: without a configured provider, each call creates a new
     * MiRNContainerDefaultImpl.
     */
    IMiRNContainerProvider getContainerProvider(String appName) {
        IMiRNContainerProvider containerProvider;
        MiRNAppConfig config = MiRNEnvManager.getInstance().getConfig(appName);
        if (config != null && config.getContainerProvider() != null) {
            containerProvider = config.getContainerProvider();
        } else {
            containerProvider = new MiRNContainerDefaultImpl();
        }
        return containerProvider;
    }

    void setCurrentAppNameAndModule(String currentAppName, String currentModule) {
        mCurrentAppName = currentAppName;
        mCurrentModule = currentModule;
    }

    /**
     * Returns null when there is no dispatcher yet or no common instance for this app and module.
     */
    public ReactInstanceManager getReactInstanceManager(String appName, String module) {
        ReactInstanceManager ret = null;
        if (mDispatcher != null) {
            MiRNCommonInstanceInfo commonInstanceInfo = mDispatcher.getCommonInstanceInfo(appName, module);
            if (commonInstanceInfo != null) {
                ret = commonInstanceInfo.getManager();
            }
        }
        return ret;
    }

    /**
     * Held weakly so the manager never keeps an activity alive; passing null clears it.
     */
    public void setCurrentActivity(Activity activity) {
        if (activity == null) {
            mActivityRef = null;
        } else {
            mActivityRef = new WeakReference<>(activity);
        }
    }

    public Activity getCurrentActivity() {
        if (mActivityRef == null) {
            return null;
        }
        return mActivityRef.get();
    }

    public String getCurrentModule() {
        return mCurrentModule;
    }

    public Fragment newFragment(@NonNull String appName, @NonNull String module, Bundle bundle) {
        return MiRNPageOpenHelper.newFragment(appName, module, bundle);
    }

    private static class InstanceHolder {
        public static final MiRNViewManager INSTANCE = new MiRNViewManager();
    }

}
