/*
 * Checks that the MiRN instance factory starts a common React Native instance from a bundle file
 * on disk. The manager is initialised with one app config whose info provider adds a package
 * holding a single probe native module. A tiny bundle is written to a temporary folder, and the
 * factory is asked for the common instance through a callback. Once the main looper is idled, the
 * result must be a live React context that carries the probe module, the YRN UI manager and the
 * bundle path as its source URL. A second call on a path that does not exist must fail with a
 * message.
 */
package com.xiaomi.mirn.channel.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.yrn.manager.uimodule.YRNUIManagerModule;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNInfoProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetDefaultFrameInfoProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetBeanProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.config.MiRNConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiRNInstanceFactoryTest {
    /**
     * Gives each run a fresh folder for the bundle file, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A native module of the app's packages, as JS would reach it. */
    static class ProbeModule extends ReactContextBaseJavaModule {
        ProbeModule(ReactApplicationContext context) {
            super(context);
        }

        @Override
        public String getName() {
            return "Probe";
        }
    }

    /**
     * Info provider for the single app config. Its one package adds ProbeModule and no view
     * managers, so finding ProbeModule in the context shows that the app's packages reached the
     * instance.
     */
    static class Info implements IMiRNInfoProvider {
        @Override public List<ReactPackage> getReactPackages() {
            return Collections.<ReactPackage>singletonList(new ReactPackage() {
                @Override public List<NativeModule> createNativeModules(ReactApplicationContext c) {
                    return Collections.<NativeModule>singletonList(new ProbeModule(c));
                }
                @Override public List<ViewManager> createViewManagers(ReactApplicationContext c) {
                    return new ArrayList<>();
                }
            });
        }
        /**
         * An empty preload list and a null inject map mean the test supplies nothing beyond the
         * common bundle.
         */
        @Override public List<String> getPreLoadBundle() { return new ArrayList<>(); }
        @Override public String getBundleFileName(String bizName) { return "index.android.bundle"; }
        @Override public String getJSMainModulePath() { return "index.android"; }
        @Override public WritableMap getBizInjectJSGlobalMap(String name) { return null; }
        @Override public String getCommonModuleName() { return "common"; }
        @Override public String getAssetsBuiltInBundleJsonPath() { return "mirn/builtin.json"; }
        @Override public boolean isSingleFullBundle() { return false; }
        @Override public boolean isEnableRN() { return true; }
    }

    @Test
    public void commonInstanceStartsOnTheBundleWithTheAppsModulesAndTheYrnUiManager() throws Exception {
        // The app config the manager is initialised with. Its app name "mishop" matches the one
        // set on the bundle info below.
        MiRNAppConfig app = new MiRNAppConfig.Builder().appName("mishop").rnEngineVersion("610").maxApiLevel(4)
                .infoProvider(new Info())
                .defaultNetFrameInfoProvider(new IMiRNNetDefaultFrameInfoProvider() {
                    @Override public String getBundleNetUrl() { return "http://rn.shop.example/bundle"; }
                    @Override public List getNetInterceptorList() { return new ArrayList(); }
                    @Override public IMiRNNetBeanProvider getNetBeanProvider() { return null; }
                }).build();
        // The manager is initialised before the factory is used, with the Robolectric application
        // and a list holding only this config.
        MiRNManager.getInstance().init(new MiRNConfig.Builder().application(RuntimeEnvironment.getApplication())
                .envConfigList(Collections.singletonList(app)).build());

        // SoLoader is instrumented on this host (robolectric.properties), which drops its
        // System.loadLibrary: the executor's native stand-in is loaded as SoLoader would load it
        System.loadLibrary("yrnv8executor");
        File bundle = tmp.newFile("index.android.bundle");
        try (FileOutputStream out = new FileOutputStream(bundle)) {
            // A few bytes of JS are enough to give an existing file. The assertions look at the
            // context and its source URL, not at what the script does.
            out.write("__fbBatchedBridge;".getBytes("UTF-8"));
        }
        MiRNBundleInfo common = new MiRNBundleInfo();
        common.setAppName("mishop");
        common.setModule("common");
        // The bundle's directory and its full path are stored separately. The full path is the one
        // later expected as the catalyst instance's source URL.
        common.setBundlePath(bundle.getParent());
        common.setBundlePathFileName(bundle.getPath());

        List<Object> result = new ArrayList<>();
        // Both outcomes go into one list, so a single MiRNCommonInstanceInfo entry means success
        // and a String entry means failure. The null argument is passed as given.
        MiRNInstanceFactory.getInstance().createCommonInstance(app, common, null, new IMiRNCallback<MiRNCommonInstanceInfo>() {
            @Override public void onSuccess(MiRNCommonInstanceInfo data) { result.add(data); }
            @Override public void onFailure(int code, String message) { result.add(message); }
        });
        // Work the factory posts to the main thread runs only when the main looper is idled, so
        // the callback has been reached by the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, result.size());
        MiRNCommonInstanceInfo info = (MiRNCommonInstanceInfo) result.get(0);
        // The React context is read from the manager the info returns. A null here would mean the
        // instance never finished starting.
        ReactContext context = info.getManager().getCurrentReactContext();
        assertNotNull(context);
        assertTrue(context.hasActiveCatalystInstance());
        assertNotNull(context.getNativeModule(ProbeModule.class));
        // The module registered under UIManagerModule must be the YRN subclass, not the stock UI
        // manager.
        assertTrue(context.getNativeModule(UIManagerModule.class) instanceof YRNUIManagerModule);
        assertEquals(bundle.getPath(), context.getCatalystInstance().getSourceURL());

        List<Object> missing = new ArrayList<>();
        // Reuses the same bundle info, now pointing at a file in the temp folder that was never
        // created.
        common.setBundlePathFileName(new File(tmp.getRoot(), "gone.bundle").getPath());
        MiRNInstanceFactory.getInstance().createCommonInstance(app, common, null, new IMiRNCallback<MiRNCommonInstanceInfo>() {
            @Override public void onSuccess(MiRNCommonInstanceInfo data) { missing.add(data); }
            @Override public void onFailure(int code, String message) { missing.add(message); }
        });
        // No looper idling happens before this check, and the first entry is read straight after
        // the call, so the missing-file failure has to be reported synchronously.
        assertTrue(String.valueOf(missing.get(0)).contains("file does not exist"));
    }
}
