/*
 * Builds the React Native runtimes this layer uses: a common instance that runs a shared base
 * bundle, and business instances that load a module's bundle into an existing common instance.
 * createCommonInstance gets a ReactInstanceManager from MiRNReactManagerUtils and wraps it in a
 * YRNInstanceManager. It reports success through the callback at once if a live React context
 * already exists, or when the context finishes initializing. createBizInstance needs a common
 * instance whose React context already exists, fills in a missing bundle file name, loads the
 * bundle through createYRNBizInstance, and releases the module lock in MiRNLockHelper on each
 * return after the bizBundleInfo check. createDevIPCommonInstance builds a developer-support
 * common instance that loads JS from a debug server host instead of a file.
 */
package com.xiaomi.mirn.channel.instance;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.yrn.manager.OnYRNInstanceListener;
import com.facebook.yrn.manager.YRNBizInstance;
import com.facebook.yrn.manager.YRNInstanceManager;
import com.facebook.yrn.manager.YRNOptionsConfig;
import com.xiaomi.mirn.bundle.load.MiRNLockHelper;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.List;

/**
 * Singleton built with the holder idiom: the one instance is created the first time getInstance
 * loads InstanceHolder.
 */
public class MiRNInstanceFactory {

    private final String TAG = "MIRN_YRNV3_SDK";

    private static class InstanceHolder {
        private static final MiRNInstanceFactory INSTANCE = new MiRNInstanceFactory();
    }

    private MiRNInstanceFactory() {

    }

    public static MiRNInstanceFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 主线程调用，创建基础包instance
     */
    @UiThread
    public void createCommonInstance(@NonNull MiRNAppConfig config, @NonNull MiRNBundleInfo commonBundleInfo,
                                     NativeModuleCallExceptionHandler exceptionHandler, IMiRNCallback<MiRNCommonInstanceInfo> callback) {
        // Throws when called off the main thread; MiRNInstanceHelper posts its calls to the main
        // looper so this holds.
        UiThreadUtil.assertOnUiThread();
        // @NonNull is not enforced at runtime, so nulls are reported as failure code -1. The
        // callback itself may be null, and every path checks it before use.
        if (config == null || commonBundleInfo == null) {
            if (callback != null) {
                callback.onFailure(-1, "createCommonInstance error: info is null");
            }
            return;
        }

        // Fills in an empty bundlePathFileName on the caller's object in place, so the existence
        // check below sees the completed path.
        checkBundleFileName(commonBundleInfo);
        final String bundlePathFileName = commonBundleInfo.getBundlePathFileName();

        if (!MiRNFileUtils.isFileExist(bundlePathFileName)) {
            if (callback != null) {
                callback.onFailure(-1, "createCommonInstance error: file does not exist:" + bundlePathFileName);
            }
            return;
        }

        if (config.getInfoProvider() == null) {
            if (callback != null) {
                callback.onFailure(-1, "createCommonInstance error: config.getInfoProvider() ==  null");
            }
            return;
        }

        List<ReactPackage> reactPackages = config.getInfoProvider().getReactPackages();
        String jsMainModulePath = config.getInfoProvider().getJSMainModulePath();
        // Developer support is off and there is no debug host, so the runtime loads the bundle
        // from this file. A null current activity only changes the initial lifecycle state.
        ReactInstanceManager reactInstanceManager = MiRNReactManagerUtils.getReactInstanceManagerWithBundlePath(MiRNManager.getInstance().getCurrentActivity(),
                commonBundleInfo.getBundlePathFileName(), jsMainModulePath, reactPackages, false, null, exceptionHandler);
        final ReactInstanceManager manager = reactInstanceManager;
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(config.getAppName(), 13, "执行基础包的 js 代码", commonBundleInfo, bundlePathFileName));
        // Start time for the elapsed milliseconds recorded in the success trace.
        long tempTraceTime = System.currentTimeMillis();
        YRNInstanceManager commonInstance = new YRNInstanceManager(reactInstanceManager, true);
        // Stores a clone() of the bundle info rather than the caller's object, together with both
        // managers.
        final MiRNCommonInstanceInfo commonInstanceInfo = new MiRNCommonInstanceInfo(manager, commonInstance, commonBundleInfo.clone());
        // Success is reported immediately only when a context exists and its catalyst instance is
        // active. Otherwise the callback waits for onReactContextInitialized.
        if (manager.getCurrentReactContext() != null && manager.getCurrentReactContext().hasActiveCatalystInstance()) {
            if (callback != null) {
                callback.onSuccess(commonInstanceInfo);
            }
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(config.getAppName(), 130, "执行基础包的 js 代码成功-已创建",
                    commonBundleInfo, null, System.currentTimeMillis() - tempTraceTime));
        } else {
            manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    // The listener removes itself first, so a later context re-initialization on
                    // the same manager does not call the callback a second time.
                    manager.removeReactInstanceEventListener(this);
                    if (callback != null) {
                        callback.onSuccess(commonInstanceInfo);
                    }
                    MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(config.getAppName(), 130, "执行基础包的 js 代码成功",
                            commonBundleInfo, null, System.currentTimeMillis() - tempTraceTime));
                }
            });
        }
    }


    /**
     * 主线程调用，创建bizInstance
     *
     * @param bizBundleInfo  待创建BizInstance的业务包的info
     * @param commonInstance 可用的commonInstance,bizInstance在其上创建
     * @param callback       创建结果回调
     */
    @UiThread
    public void createBizInstance(@NonNull MiRNBundleInfo bizBundleInfo,
                                  @NonNull MiRNCommonInstanceInfo commonInstance, IMiRNCallback<MiRNBizInstanceInfo> callback) {
        UiThreadUtil.assertOnUiThread();
        // Returns without unlocking because appName and module, which unlockModule needs, come
        // from this object.
        if (bizBundleInfo == null) {
            if (callback != null) {
                callback.onFailure(-1, "createBizInstance error: bizBundleInfo ==  null");
            }
            return;
        }
        final String module = bizBundleInfo.getModule();
        final String appName = bizBundleInfo.getAppName();
        // From here on, every early return calls unlockModule(appName, module) so a failed
        // creation does not leave the module locked.
        if (commonInstance == null || commonInstance.getManager() == null || commonInstance.getInstance() == null) {
            if (callback != null) {
                callback.onFailure(-1, "createBizInstance error: module is " + module + ", reactInstanceManager == null");
            }
            MiRNLockHelper.unlockModule(appName, module);
            return;
        }
        ReactInstanceManager manager = commonInstance.getManager();
        ReactContext reactContext = manager.getCurrentReactContext();
        // The business bundle runs inside the common instance's existing context. Unlike common
        // creation, this method does not wait for that context; it fails if the context or its
        // catalyst instance is missing.
        if (reactContext == null || reactContext.getCatalystInstance() == null) {
            if (callback != null) {
                callback.onFailure(-1, "createBizInstance error: module is  " + module + ": ReactContext == null");
            }
            MiRNLockHelper.unlockModule(appName, module);
            return;
        }
        checkBundleFileName(bizBundleInfo);
        final String bundlePathFileName = bizBundleInfo.getBundlePathFileName();

        if (!MiRNFileUtils.isFileExist(bundlePathFileName)) {
            if (callback != null) {
                callback.onFailure(-1, "createBizInstance error: module is " + module + ", file does not exist,bundlePathFileName is :" + bundlePathFileName);
            }
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 1100, "bundleFileName 不存在", null, module + "," + bundlePathFileName));
            MiRNLockHelper.unlockModule(appName, module);
            return;
        }
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 14, "执行业务包的 js 代码", commonInstance.getBundleInfo(), bizBundleInfo));
        long tempTraceTime = System.currentTimeMillis();
        // Can throw from the Assertions in createYRNBizInstance if appName or module is empty;
        // that path does not reach unlockModule.
        final YRNBizInstance bizInstance = createYRNBizInstance(appName, module, bundlePathFileName, commonInstance.getInstance());
        final MiRNBizInstanceInfo bizInstanceInfo = new MiRNBizInstanceInfo(bizInstance, bizBundleInfo.clone());
        MiRNLogUtils.d(TAG, "MiRNInstanceFactory.createBizInstance: " + module + " success" + "\nBundleInfo: " + bizBundleInfo);
        // Same split as for the common instance: report success now if the business instance is
        // already created, otherwise when the listener fires.
        if (bizInstance.hasInstanceCreated()) {
            if (callback != null) {
                callback.onSuccess(bizInstanceInfo);
            }
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 140, "执行业务包的 js 代码成功-已创建",
                    commonInstance.getBundleInfo(), bizBundleInfo, System.currentTimeMillis() - tempTraceTime));
        } else {
            bizInstance.addYRNBizInstanceListener(new OnYRNInstanceListener() {
                @Override
                public void onInstanceInitialized() {
                    // Removes itself so the callback and the success trace run only once.
                    bizInstance.removeYRNInstanceEventListener(this);
                    if (callback != null) {
                        callback.onSuccess(bizInstanceInfo);
                    }
                    MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 140, "执行业务包的 js 代码成功",
                            commonInstance.getBundleInfo(), bizBundleInfo, System.currentTimeMillis() - tempTraceTime));
                }
            });
        }

        // The lock is released as soon as success is reported or the listener is registered, not
        // when initialization completes.
        MiRNLockHelper.unlockModule(appName, module);
    }

    /**
     * 检查bundleFileName信息，为空时补全
     **/
    private void checkBundleFileName(MiRNBundleInfo bundleInfo) {
        // Without an appName there is no config to look up, so the info is left unchanged.
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getAppName())) {
            return;
        }
        if (TextUtils.isEmpty(bundleInfo.getBundlePathFileName())) { // 如果为空，修复一下
            // The config may be null; it is passed to MiRNBundleUtils.getJSBundleFileName as it
            // is.
            MiRNAppConfig config = MiRNEnvManager.getInstance().getConfig(bundleInfo.getAppName());
            bundleInfo.setBundlePathFileName(MiRNBundleUtils.getJSBundleFileName(bundleInfo.getBundlePath(), bundleInfo.getModule(), config));
        }
    }

    /**
     * @param appName             主应用名字
     * @param module              业务包module
     * @param bundlePathFileName  业务包路径
     * @param yrnInstanceManager  公共实例
     */
    private YRNBizInstance createYRNBizInstance(String appName, String module, String bundlePathFileName,
                                                YRNInstanceManager yrnInstanceManager) {
        // These assertions throw on empty names, a null manager or an empty bundle path instead of
        // returning a failure.
        Assertions.assertCondition(!TextUtils.isEmpty(appName), "appName can not be empty!");
        Assertions.assertCondition(!TextUtils.isEmpty(module), "module can not be empty!");
        Assertions.assertNotNull(yrnInstanceManager, "yrnInstanceManager can not be null!");
        Assertions.assertCondition(!TextUtils.isEmpty(bundlePathFileName),
                "jsBundleLoader fileName can not be empty!");
        // Default level is 2. A config can raise it but never lower it: a configured 1 gives 2, a
        // configured 5 gives 5. Without a config, 2 is used.
        int maxNativeApiLevel = 2;
        // Starts from an empty map and is replaced only when the config's provider returns a
        // non-null map for this module.
        WritableMap injectJsProps = Arguments.createMap();
        MiRNAppConfig appConfig = MiRNEnvManager.getInstance().getConfig(appName);
        if (appConfig != null) {
            maxNativeApiLevel = Math.max(appConfig.getMaxNativeApiLevel(), 2);
            if (appConfig.getInfoProvider() != null && appConfig.getInfoProvider().getBizInjectJSGlobalMap(module) != null) {
                injectJsProps = appConfig.getInfoProvider().getBizInjectJSGlobalMap(module);
            }
        }
        YRNOptionsConfig options = new YRNOptionsConfig(maxNativeApiLevel, injectJsProps);
        // Loads the business bundle from its file into the common YRNInstanceManager, with the API
        // level and injected JS globals from the options.
        return yrnInstanceManager.initBizInstance(JSBundleLoader
                        .createFileLoader(bundlePathFileName),
                options);
    }

    /**
     * 创建用于devIP模式的CommonInstance
     *
     * @param config           主应用配置
     * @param devModeInfo        创建的instance的信息
     * @param exceptionHandler native 模块异常回调
     * @return 返回创建得到的Instance信息
     */
    public MiRNCommonInstanceInfo createDevIPCommonInstance(MiRNAppConfig config, MiRNDevModeInfo devModeInfo, NativeModuleCallExceptionHandler exceptionHandler) {
        // Unlike the release-mode methods, this reports failure by returning null rather than
        // through a callback.
        UiThreadUtil.assertOnUiThread();
        if (config == null || config.getInfoProvider() == null) {
            MiRNLogUtils.e(TAG, "MiRNInstanceFactory.createDevCommonInstance: config is null!");
            return null;
        }
        if (devModeInfo == null || TextUtils.isEmpty(devModeInfo.getIp())) {
            MiRNLogUtils.e(TAG, "MiRNInstanceFactory.createDevCommonInstance: devModeInfo is null!");
            return null;
        }

        List<ReactPackage> mainPackages = config.getInfoProvider().getReactPackages();
        String jsMainModulePath = config.getInfoProvider().getJSMainModulePath();
        String debugServerHost = devModeInfo.getIp();
        // An empty bundle file path, developer support on and the device-supplied IP as debug
        // server host make the runtime fetch JS from that host.
        ReactInstanceManager reactInstanceManager = MiRNReactManagerUtils.getReactInstanceManagerWithBundlePath(
                MiRNManager.getInstance().getCurrentActivity(), "",
                jsMainModulePath, mainPackages, true, debugServerHost, exceptionHandler);

        YRNInstanceManager commonInstance = new YRNInstanceManager(reactInstanceManager, true);
        // No bundle info is set, only the two managers and the dev-IP flag. The return does not
        // wait for a React context; the caller must listen for it.
        MiRNCommonInstanceInfo commonInstanceInfo = new MiRNCommonInstanceInfo();
        commonInstanceInfo.setManager(reactInstanceManager);
        commonInstanceInfo.setInstance(commonInstance);
        commonInstanceInfo.setDevIpMode(true);
        return commonInstanceInfo;
    }

}
