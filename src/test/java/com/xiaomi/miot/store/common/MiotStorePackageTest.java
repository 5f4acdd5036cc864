/*
 * Checks the store React package by calling its native modules as JS would, inside Robolectric.
 * Each test builds a ReactApplicationContext, asks the package for its modules and keys them by
 * the name JS uses, then drives cookie, union pay, market status and share calls. Results come
 * back in three ways: through callbacks, through emits recorded on the catalyst instance, or
 * through the dialog that ends up shown. The second test first starts an RN store page, because
 * its pay and share calls act on the page in front.
 */
package com.xiaomi.miot.store.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.miot.store.module.AppInfoModule;
import com.xiaomi.miot.store.module.CookieManagerModule;
import com.xiaomi.miot.store.module.ShareBridgeModule;
import com.xiaomi.miot.store.module.UnionCloudPayModule;
import com.xiaomi.shop.sharelib.ShareDialog;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdpay.YPDPayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The store package that MiRNAppStoreApiManager's package list registers: its modules called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class MiotStorePackageTest {
    /**
     * Runs after each test: the app start's share sheet is closed first, then Picasso is released.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.closeShareSheet();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void storeModulesAnswerJsAndMarketStatusReachesJs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // initBeforeCTA's common tools
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // The built instance is attached to the context, so the module emits below are recorded
        // and can be read back through getJSCalls.
        CatalystInstanceImpl instance = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(instance);
        Map<String, NativeModule> modules = new HashMap<>();
        // Modules are keyed by getName, so a duplicate name keeps only the last module created;
        // every lookup below uses the JS-facing name.
        for (NativeModule module : new MiotStorePackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        // Names JS calls the store modules by; a missing one fails with that name as the assertion
        // message.
        for (String name : new String[]{"CookieManager", "MessageCenterBridgeModule", "ShareBridgeModule",
                "UnionCloudPayAndroid", "YPRNABTestModule", "AppInfo"}) {
            assertNotNull(name, modules.get(name));
        }
        List<String> views = new ArrayList<>();
        for (ViewManager manager : new MiotStorePackage().createViewManagers(context)) {
            views.add(manager.getName());
        }
        assertTrue(views.contains("MRNPlayerView"));
        assertTrue(views.contains("AndroidPullRefreshLayoutV2"));

        CookieManagerModule cookies = (CookieManagerModule) modules.get("CookieManager");
        cookies.setCookie("rn_probe", "v1");
        List<Object> answers = new ArrayList<>();
        cookies.getCookie("https://shop.example", args -> answers.add(args[0]));
        // The cookie answer can arrive later, so the loop idles the main looper and sleeps 20 ms
        // up to 100 times, about two seconds, and stops at the first answer.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(answers.get(0)).contains("rn_probe=v1"));

        // no activity in front: union pay still answers, with nothing paid
        com.xiaomi.miot.store.common.manager.RNAppStoreApiManager.getInstance().setActivity(null);
        // Called statically with no activity set: the callback gets an empty string, the second
        // entry in answers after the cookie string.
        UnionCloudPayModule.pay("tn=1", args -> answers.add(args[0]));
        assertEquals("", answers.get(1));

        // market status of the watched package only reaches JS
        ((AppInfoModule) modules.get("AppInfo")).watchMarketAppStatus("com.other.app");
        // Both broadcasts carry status code 3, and the copy changes only the package name, so
        // exactly one emit should come from the watched package.
        Intent status = new Intent("com.xiaomi.market.DIRECT_MAIL_STATUS");
        status.putExtra("packageName", "com.other.app");
        status.putExtra("statusCode", 3);
        app.sendBroadcast(status);
        app.sendBroadcast(new Intent(status).putExtra("packageName", "com.not.watched"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> emitted = new ArrayList<>();
        // Each recorded call keeps the method name at index 1 and its argument array at index 2;
        // in that array, index 0 is the event name and index 1 the payload map.
        for (Object[] call : instance.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            if ("emit".equals(call[1]) && "rh_market_app_status".equals(args[0])) emitted.add(args);
        }
        assertEquals(1, emitted.size());
        assertEquals(3, ((WritableMap) emitted.get(0)[1]).getInt("statusCode"));
    }

    /** With an RN store page in front, union pay starts the UnionPay plug-in (its result reaches JS) and the custom share opens the share sheet. */
    @Test
    public void payAndShareActOnTheRnPageInFront() {
        Application app = RuntimeEnvironment.getApplication();
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // A store page is opened from a plain activity and RNMainActivity is built from the
        // recorded intent, so an RN page is in front.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.xiaomi.miot.store.common.manager.PageOpenHelper.openYPMiRNPage(from, "https://m.shop.example/mfbs/mstd/cart", 7);
        Robolectric.buildActivity(com.xiaomi.miot.store.mirn.RNMainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // This context is not attached to a catalyst instance; results here are read only from
        // callbacks and the shown dialog.
        ReactApplicationContext context = new ReactApplicationContext(app);
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : new MiotStorePackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        List<Object> answers = new ArrayList<>();
        ((UnionCloudPayModule) modules.get("UnionCloudPayAndroid")).pay("tn=1", args -> answers.add(args[0]));
        // Pay does not answer at once; the callback fires only when the union pay provider gets
        // its activity result.
        assertTrue(answers.isEmpty());
        // the plug-in hands its result back: the user cancelled
        YPDPayManager.getInstance().getPayProvider(YPDPayConstant.PAY_UNION_PAY)
                .onActivityResult(10, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        // A "cancel" pay_result gives the callback the value 1.
        assertEquals(1, answers.get(0));

        // The item sits under the "wechat_friend" key inside the "h5" map, next to its share_url.
        JavaOnlyMap item = JavaOnlyMap.of("title", "小米手机", "content", "好物分享", "share_url", "https://m.shop.example/p/1001");
        ((ShareBridgeModule) modules.get("ShareBridgeModule")).shareCustom(
                JavaOnlyMap.of("h5", JavaOnlyMap.of("share_url", "https://m.shop.example/p/1001", "wechat_friend", item)), args -> answers.add(args[0]));
        // The share sheet is shown through the main looper, so the looper is idled before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
