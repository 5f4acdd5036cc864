package com.xiaomi.react.packages;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** "MSRCTReactNativeModule" from the shop's extra RN packages (MIRNPackagesHelper): handleEvent routes by type. */
@RunWith(RobolectricTestRunner.class)
public class MiRNReactPackageTest {
    @After
    public void releasePicasso() throws Exception {
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void commonBridgePicksAHandlerByTheEventType() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Map<String, NativeModule> modules = new HashMap<>();
        for (ReactPackage reactPackage : MIRNPackagesHelper.getMiRNSDKReactPackageList()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        CommonBridgeModule bridge = (CommonBridgeModule) modules.get("MSRCTReactNativeModule");
        List<Object[]> answers = new ArrayList<>();
        bridge.handleEvent(JavaOnlyMap.of("type", "preference", "name", "preferenceSave",
                "data", JavaOnlyMap.of("key", "rn_probe", "global", true, "type", 1, "value", "v1")), args -> answers.add(args));
        bridge.handleEvent(JavaOnlyMap.of("type", "preference", "name", "preferenceGet",
                "data", JavaOnlyMap.of("key", "rn_probe", "global", true, "type", 1)), args -> answers.add(args));
        assertEquals("v1", ((ReadableMap) answers.get(1)[0]).getString("data"));
        // a type no handler takes goes to the default handler, which answers nothing
        bridge.handleEvent(JavaOnlyMap.of("type", "unknown", "name", "x"), args -> answers.add(args));
        assertEquals(2, answers.size());
    }
}
