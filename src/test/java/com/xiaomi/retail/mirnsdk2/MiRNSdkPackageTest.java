/*
 * Builds MiRNSdkPackage from a MiRNSdkEnv whose account manager answers "u1". It checks the names
 * of the native modules and view managers the package creates, then drives its MiRNKV module and
 * RNCWebView manager as the JavaScript side would. KV answers are collected in call order, and
 * value unwraps each one's success flag and data map.
 */
package com.xiaomi.retail.mirnsdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.retail.mirnsdk2.nativemodules.MiRNKVModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiRNSdkPackageTest {

    @Test
    public void packageRegistersSdkModulesAndKvKeepsTypedValues() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        MiRNSdkPackage sdkPackage = new MiRNSdkPackage(MiRNSdkEnv.newBuilder().setContext(ctx).setAccountManager(() -> "u1").build());

        // Modules are keyed by getName, so a later module with the same name replaces an earlier
        // one; the checks below test only that each name is present.
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : sdkPackage.createNativeModules(ctx)) {
            modules.put(module.getName(), module);
        }
        // The name is passed as the assertion message, so a failure names the missing module.
        for (String name : new String[]{"MiRNHost", "MiRNLog", "MiRNAccount", "MiRNWeb", "MiRNNotification",
                "MiRNKV", "MiRNPermission", "MiRNLocation", "MiRNShare", "MiRNUploadFileModule"}) {
            assertTrue(name, modules.containsKey(name));
        }
        List<String> views = new ArrayList<>();
        for (ViewManager manager : sdkPackage.createViewManagers(ctx)) {
            views.add(manager.getName());
        }
        assertTrue(views.contains("MiRNImageView"));
        assertTrue(views.contains("RNCWebView"));

        MiRNKVModule kv = (MiRNKVModule) modules.get("MiRNKV");
        List<Object[]> answers = new ArrayList<>();
        // The save also answers into the list, so index 0 is the save, 1 the type-5 read, 2 the
        // type-1 read and 3 the read after removal.
        kv.preferenceSave(JavaOnlyMap.of("type", 5, "key", "count", "value", 7), args -> answers.add(args));
        kv.preferenceGet(JavaOnlyMap.of("type", 5, "key", "count"), args -> answers.add(args));
        // read back under another type: the default
        kv.preferenceGet(JavaOnlyMap.of("type", 1, "key", "count"), args -> answers.add(args));
        // Removal takes only the key, with no type and no callback.
        kv.removeValueForKey(JavaOnlyMap.of("key", "count"));
        kv.preferenceGet(JavaOnlyMap.of("type", 5, "key", "count"), args -> answers.add(args));

        assertEquals(7, value(answers.get(1)).getInt("value"));
        // The key saved under type 5 reads back as the empty string under type 1, and as 0 under
        // type 5 once it has been removed.
        assertEquals("", value(answers.get(2)).getString("value"));
        assertEquals(0, value(answers.get(3)).getInt("value"));
    }

    /** The package's "RNCWebView" (V2): its pages go through the caching client and its source loads. */
    @Test
    public void webViewLoadsItsSourceThroughTheCachingClient() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        MiRNSdkPackage sdkPackage = new MiRNSdkPackage(MiRNSdkEnv.newBuilder().setContext(ctx).setAccountManager(() -> "u1").build());
        // The loop keeps the last manager named RNCWebView; if none is registered, web stays null
        // and createView fails.
        ViewManager web = null;
        for (ViewManager manager : sdkPackage.createViewManagers(ctx)) {
            web = "RNCWebView".equals(manager.getName()) ? manager : web;
        }
        android.webkit.WebView view = (android.webkit.WebView) web.createView(new com.facebook.react.uimanager.ThemedReactContext(ctx, ctx), null);
        web.updateProperties(view, new com.facebook.react.uimanager.ReactStylesDiffMap(
                JavaOnlyMap.of("source", JavaOnlyMap.of("uri", "https://m.shop.example/activity/618"))));
        // The simple class name identifies the caching client that the manager installed on the
        // view.
        assertEquals("RNCWebViewClientV2", view.getWebViewClient().getClass().getSimpleName());
        // Robolectric's shadow records the last URL loaded into the view, which must be the source
        // uri unchanged.
        assertEquals("https://m.shop.example/activity/618", org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Each KV answer is (success, result): success must be true, and the typed value sits in the
     * result's "data" map under "value".
     */
    private static ReadableMap value(Object[] answer) {
        assertEquals(true, answer[0]);
        return ((ReadableMap) answer[1]).getMap("data");
    }
}
