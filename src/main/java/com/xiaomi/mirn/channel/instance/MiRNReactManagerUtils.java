/*
 * Assembles a ReactInstanceManager either for a local bundle file or, with developer support on,
 * for loading JS from a debug server host. Empty or missing inputs fall back to defaults: module
 * path "index.android", and a list holding only MainReactPackage when no packages are given. The
 * manager is built and returned without starting its React context.
 */
package com.xiaomi.mirn.channel.instance;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.shell.MainReactPackage;
import com.xiaomi.mirn.env.MiRNEnvManager;

import java.util.ArrayList;
import java.util.List;

public class MiRNReactManagerUtils {

    /**
     * @param activity                   宿主activity
     * @param debugServerHost            debugServerHost
     * @param jsBundleFile               基础包 bundle 路径
     * @param jsMainModulePath           jsMainModulePath
     * @param reactPackages              packages
     * @param useDeveloperSupport        是否开启开发者模式
     * @param nativeModuleExceptionHandler 参数错误、jni崩溃回调
     */
    public static ReactInstanceManager getReactInstanceManagerWithBundlePath(
            Activity activity, String jsBundleFile, String jsMainModulePath,
            List<ReactPackage> reactPackages, boolean useDeveloperSupport,
            String debugServerHost, NativeModuleCallExceptionHandler nativeModuleExceptionHandler) {
        // The application comes from MiRNEnvManager, so a null activity does not stop the build.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(MiRNEnvManager.getInstance().getAppContext())
                .setCurrentActivity(activity)
                .setUseDeveloperSupport(useDeveloperSupport);
        if (TextUtils.isEmpty(jsMainModulePath)) {
            jsMainModulePath = "index.android";
        }
        builder.setJSMainModulePath(jsMainModulePath);
        // With an activity the manager starts as BEFORE_RESUME; without one it starts as
        // BEFORE_CREATE.
        LifecycleState initialLifecycleState = activity != null ? LifecycleState.BEFORE_RESUME : LifecycleState.BEFORE_CREATE;
        builder.setInitialLifecycleState(initialLifecycleState);
        // A new fallback list is created, so a null or empty caller list is never modified.
        if (reactPackages == null || reactPackages.isEmpty()) {
            reactPackages = new ArrayList<ReactPackage>();
            reactPackages.add(new MainReactPackage());
        }
        builder.addPackages(reactPackages);


        // set nativeModuleExceptionHandler
        if (nativeModuleExceptionHandler != null) {
            // Set only when non-null; otherwise the builder keeps its own default handling.
            builder.setNativeModuleCallExceptionHandler(nativeModuleExceptionHandler);
        }
        // Set even when empty; the dev-IP path passes an empty string and relies on the debug
        // server instead.
        builder.setJSBundleFile(jsBundleFile);
        ReactInstanceManager reactInstanceManager = builder.build();
        // In developer mode, remote JS debugging is turned off. The debug host is applied only
        // when the settings are a DevInternalSettings, the type that exposes packager connection
        // settings.
        if (useDeveloperSupport) {
            DeveloperSettings devSettings = reactInstanceManager.getDevSupportManager().getDevSettings();
            devSettings.setRemoteJSDebugEnabled(false);
            if (devSettings instanceof DevInternalSettings) {
                ((DevInternalSettings) devSettings).getPackagerConnectionSettings()
                        .setDebugServerHost(debugServerHost);
            }
        }


        return reactInstanceManager;

    }




}
