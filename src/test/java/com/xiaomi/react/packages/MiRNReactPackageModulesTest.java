/*
 * Calls the page, push, render-timing, bundle and history modules built from the SDK package list,
 * using their public methods as JS would. Before each test, every package from MIRNPackagesHelper
 * is asked for its native modules and its view managers. Both kinds go into one map keyed by
 * getName(), so a test fetches an entry by its JS name and casts it. Callbacks and promises append
 * to the shared answers list, so each assertion indexes answers by the order of calls within its
 * test. Steps that need a resumed activity or an idle main looper set these up inline, just before
 * they read their results.
 */
package com.xiaomi.react.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.react.packages.modules.MRNAppStateManagerModule;
import com.xiaomi.react.packages.modules.MRNBundleManagerModule;
import com.xiaomi.react.packages.modules.MRNClipboardManagerModule;
import com.xiaomi.react.packages.modules.MRNNavigationBridgeModule;
import com.xiaomi.react.packages.modules.MRNNotificationEventEmitterModule;
import com.xiaomi.react.packages.modules.MRNPushNotificationManagerModule;
import com.xiaomi.react.packages.modules.MiRNLocalDataModule;
import com.xiaomi.react.packages.modules.utils.HistoryUtils;
import com.xiaomi.react.packages.modules.utils.LocalHistoryRecordManager;
import com.xiaomi.react.packages.modules.wheelview.MiRNWheelView;
import com.xiaomi.react.packages.modules.wheelview.MiRNWheelViewModule;
import com.xiaomi.shop2.ShopPushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MiRNReactPackage's page, push and history modules, from the shop's package list, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class MiRNReactPackageModulesTest {
    private ReactApplicationContext context;
    /**
     * Native modules and view managers share this map, so a later entry with the same name
     * replaces an earlier one.
     */
    private final Map<String, Object> modules = new HashMap<>();
    /**
     * This collects answers in call order, and each test reads it by position.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void registerPackages() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Both modules and view managers are registered, so a test can reach either kind by its
        // JS-visible name.
        for (com.facebook.react.ReactPackage reactPackage : MIRNPackagesHelper.getMiRNSDKReactPackageList()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                modules.put(manager.getName(), manager);
            }
        }
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void pageModulesUseTheClipboardAppStateAndOpenABrowserAction() throws Exception {
        MRNClipboardManagerModule clipboard = (MRNClipboardManagerModule) modules.get("MRNClipboardManager");
        // Setting and then reading the text round-trips it through the clipboard, and the
        // callback's first argument is the stored string.
        clipboard.setString("券码 A1B2");
        clipboard.getString(args -> answers.add(args[0]));
        assertEquals("券码 A1B2", answers.get(0));

        ((MRNAppStateManagerModule) modules.get("MRNAppStateManager")).getCurrentAppState(args -> answers.add(args[0]));
        ReadableMap state = (ReadableMap) answers.get(1);
        // Active and background only have to disagree, so the check holds whichever state
        // Robolectric reports without pinning one value.
        assertNotEquals(state.getBoolean("active"), state.getBoolean("background"));

        // an "open_web" action opens its path from the page in front
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        // handleAction is not public, so it is fetched by reflection with its exact parameter
        // types, and its second argument is passed as null.
        Method handleAction = MRNNavigationBridgeModule.class.getDeclaredMethod("handleAction", ReadableMap.class, ReadableMap.class,
                com.facebook.react.bridge.Promise.class);
        handleAction.setAccessible(true);
        // The real action is nested under originAction in the first map.
        handleAction.invoke(modules.get("MRNNavigationBridgeModule"), JavaOnlyMap.of("originAction",
                JavaOnlyMap.of("type", "open_web", "path", "https://m.shop.example/a")), null, new PromiseImpl(args -> answers.add(args[0]), null));
        // Idling the main looper runs anything the module posted to the main thread before the
        // started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://m.shop.example/a", opened.getDataString());
        // The promise resolves with 1, which lands at index 2 after the clipboard text and the
        // app-state map.
        assertEquals(1, answers.get(2));
    }

    @Test
    public void pushModulesKeepTheQuietHoursAndHandNotificationsOn() {
        MRNPushNotificationManagerModule push = (MRNPushNotificationManagerModule) modules.get("MRNPushNotificationManager");
        MiRNWheelViewModule wheelModule = (MiRNWheelViewModule) modules.get("MiRNWheelViewModule");
        // push switched off in the settings page: JS is told no alerts
        wheelModule.saveState(1, false);
        push.checkPermissions(args -> answers.add(args[0]));
        assertFalse(((ReadableMap) answers.get(0)).getBoolean("alert"));

        // the wheel shows 22:00 to 6:00; confirming stores that window
        ViewManager wheels = (ViewManager) modules.get("MRNWheelView");
        // The view is created with a themed context wrapping the same application context, and
        // with null initial props.
        MiRNWheelView view = (MiRNWheelView) wheels.createView(new ThemedReactContext(context, context), null);
        // The hours are passed as doubles, the way JS numbers arrive, and handleCallback reports
        // them back as the ints 22 and 6.
        wheels.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("setFourStatus", JavaOnlyMap.of("beginTime", 22.0, "endTime", 6.0))));
        // This callback appends the whole args array rather than args[0], hence the Object[] casts
        // below.
        wheelModule.handleCallback(JavaOnlyMap.of("isNotDisturb", true), args -> answers.add(args));
        assertEquals(22, ((Object[]) answers.get(1))[0]);
        assertEquals(6, ((Object[]) answers.get(1))[1]);
        // The same window is read back through the push receiver's static getters.
        assertEquals(22, ShopPushMessageReceiver.getPushTimeFrom());
        assertEquals(6, ShopPushMessageReceiver.getPushTimeTo());

        // a JS notification goes out as a local broadcast with its data
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before the post, on the same action name that the JS
        // notification uses.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("cartChanged"));
        ((MRNNotificationEventEmitterModule) modules.get("MRNNotificationEventEmitter")).postNotification("cartChanged", JavaOnlyMap.of("count", 3));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // received list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The data extra is a JSON string, and looking for the count pair avoids depending on key
        // order or on other fields.
        assertTrue(received.get(0).getStringExtra("data").contains("\"count\":3"));
    }

    /** The mirn_sdk render-timing modules run on the SDK the start initialised (its preferences need the app's context). */
    @Test
    public void renderTimingModulesAnswer() {
        ((com.xiaomi.mirn_sdk.modules.PageTrackerModule) modules.get("PageTracker")).startPageRender("MSHome");
        ((com.xiaomi.mirn_sdk.modules.PageTrackerModule) modules.get("PageTracker")).stopPageRender("MSHome");
        // The monitor is looked up by its JS name and cast inline.
        com.xiaomi.react.packages.modules.MiRNRenderTimerMonitorModule monitor =
                (com.xiaomi.react.packages.modules.MiRNRenderTimerMonitorModule) modules.get("MiRNRenderTimerMonitor");
        // Start and end are logged under the same name, and the null tracker below is the only
        // outcome checked.
        monitor.logRenderStartTime("common");
        monitor.logRenderEndTime("common");
        // a page without a render config keeps no tracker
        assertNull(com.xiaomi.mirn_sdk.statistic.apm.page.PageLoadTimeManager.getInstance().getPageLoadTimeTracker("common"));
    }

    /** A bundle the plugin manager downloaded: its file is the bundle's path. */
    @Test
    public void bundlePathIsTheDownloadedPluginsFile() throws Exception {
        // Two bytes are enough content here, because the test checks the returned path and not the
        // archive itself.
        java.io.File zip = new java.io.File(context.getDir("plugin", Context.MODE_PRIVATE), "0f1e_99021.zip");
        java.nio.file.Files.write(zip.toPath(), new byte[]{'P', 'K'});
        com.xiaomi.shop2.plugin.lib.PluginInfo downloaded = new com.xiaomi.shop2.plugin.lib.PluginInfo();
        downloaded.id = "99021";
        downloaded.version = "3";
        downloaded.localPath = zip.getPath();
        // what the plugin sync records once a download's MD5 matches
        Method db = com.xiaomi.shop2.plugin.provider.PluginInfoFileDb.class.getDeclaredMethod("getInstance");
        db.setAccessible(true);
        com.xiaomi.shop2.plugin.provider.PluginInfoFileDb plugins = (com.xiaomi.shop2.plugin.provider.PluginInfoFileDb) db.invoke(null);
        // The record is stored under the same id that the bundle manager is asked for below.
        plugins.updatePluginInfo("99021", downloaded);

        // A resumed activity is attached before the path is requested.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        ((MRNBundleManagerModule) modules.get("MRNBundleManager")).promiseBundlePath(JavaOnlyMap.of("id", "99021"),
                new PromiseImpl(args -> answers.add(args[0]), null));
        // Deleting before the assertion removes the record even if that assertion fails.
        plugins.deletePluginInfo("99021");
        // The promise is expected to have resolved before this line with the zip's local path.
        assertEquals(zip.getPath(), answers.get(0));
    }

    @Test
    public void historyModuleListsAndClearsSearchWordsAndBundlePathFallsBackToTheId() {
        MiRNLocalDataModule history = (MiRNLocalDataModule) modules.get("MiRNLocalDataModule");
        // Clearing first keeps words left by other runs out of the count of 2.
        HistoryUtils.clear(context);
        HistoryUtils.add(context, "手机");
        HistoryUtils.add(context, "耳机");
        // Success appends the word list, while failure appends the marker failed, which would then
        // break the ReadableArray cast.
        history.getSearchHistoryWordSuccessCallback(args -> answers.add(args[0]), args -> answers.add("failed"));
        ReadableArray words = (ReadableArray) answers.get(0);
        assertEquals(2, words.size());
        // The delete's own answer takes index 1, so the second read lands at index 2.
        history.deleteSearchHistoryWordSuccessCallback(args -> answers.add(args[0]), args -> answers.add("failed"));
        history.getSearchHistoryWordSuccessCallback(args -> answers.add(args[0]), args -> answers.add("failed"));
        assertEquals(0, ((ReadableArray) answers.get(2)).size());

        // a bundle no plugin holds: its id stands for its path
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        ((MRNBundleManagerModule) modules.get("MRNBundleManager")).promiseBundlePath(JavaOnlyMap.of("id", "rn_bundle_9"),
                new PromiseImpl(args -> answers.add(args[0]), null));
        // Index 3 follows the three history answers, and an id with no plugin record comes back
        // unchanged as its path.
        assertEquals("rn_bundle_9", answers.get(3));
    }

    @Test
    public void browsingHistoryJsonKeepsQuotesAndBackslashes() throws Exception {
        LocalHistoryRecordManager records = LocalHistoryRecordManager.getInstance(context);
        // Clearing first makes the saved record the only row, so getMap(0) reads it.
        records.clearRecord();
        // The name holds double quotes and the URL a backslash, the two characters JSON must
        // escape.
        records.saveRecord(new LocalHistoryRecordManager.Record().setCommodity_id("1001").setName("米家 \"Pro\" 台灯")
                .setImg_url("https://m.shop.example/a\\b.jpg").setPrice("199").setTimestamp(1700000000000L));
        ((MiRNLocalDataModule) modules.get("MiRNLocalDataModule")).getBrowsingHistoryProductList(JavaOnlyMap.of("user_id", "10001"),
                args -> answers.add(args[0]), args -> answers.add("failed"));
        // Each row carries its product as a JSON string, and org.json can only parse it back
        // intact if the quotes and the backslash were escaped.
        org.json.JSONObject json = new org.json.JSONObject(((ReadableArray) answers.get(0)).getMap(0).getString("json_content"));
        assertEquals("米家 \"Pro\" 台灯", json.getString("name"));
        // The value set through setImg_url is read back under the key imageUrl.
        assertEquals("https://m.shop.example/a\\b.jpg", json.getString("imageUrl"));
    }
}
