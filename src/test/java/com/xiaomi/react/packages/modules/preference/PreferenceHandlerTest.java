/*
 * Drives PreferenceHandler through handleEvent for the "preference" event by saving values and
 * reading them back. Each call builds a new handler on the Robolectric application, so a read only
 * sees a save through the storage they share, not through handler state. The per-user cases call
 * AppStart.settle, then sign a user in through LoginManager, and sign out in finally so that later
 * tests start signed out. The global cases need no sign-in.
 */
package com.xiaomi.react.packages.modules.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.account.lib.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** "preference" events of MSRCTReactNativeModule.handleEvent, as CommonBridgeModule hands them on. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHandlerTest {

    /**
     * Picasso keeps one process-wide instance, and each test's application installs its own, so
     * that instance is released after every test.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Sends one event and returns the first argument of its single answer. Requiring exactly one
     * answer catches a handler that calls back twice or not at all.
     */
    private static ReadableMap call(String method, JavaOnlyMap data) {
        PreferenceHandler handler = new PreferenceHandler(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        List<Object[]> answers = new ArrayList<>();
        // The callback only collects its arguments, so the size check right after requires the
        // answer to arrive before handleEvent returns.
        handler.handleEvent("preference", method, new SafeReadableMap(data), args -> answers.add(args));
        assertEquals(1, answers.size());
        return (ReadableMap) answers.get(0)[0];
    }

    @Test
    public void globalMapIsSavedAndReadBack() {
        JavaOnlyMap value = JavaOnlyMap.of("sku", "1001", "count", 2);
        // The save must report success before the read means anything; "global" true keeps the
        // value out of any user's scope, so no sign-in is needed.
        assertTrue(call("preferenceSave", JavaOnlyMap.of("key", "cart", "global", true, "type", 2, "value", value)).getBoolean("success"));

        ReadableMap got = call("preferenceGet", JavaOnlyMap.of("key", "cart", "global", true, "type", 2));

        assertTrue(got.getBoolean("success"));
        assertEquals("1001", got.getMap("data").getString("sku"));
        assertEquals(2, got.getMap("data").getInt("count"));
    }

    @Test
    public void missingStringReadsEmptyAndEmptyKeyIsRefused() {
        // A key that was never saved still answers success, with the empty string as its data for
        // type 1.
        ReadableMap got = call("preferenceGet", JavaOnlyMap.of("key", "never", "global", true, "type", 1));
        assertTrue(got.getBoolean("success"));
        assertEquals("", got.getString("data"));

        // An empty key is refused on save, which the answer reports as success false.
        assertFalse(call("preferenceSave", JavaOnlyMap.of("key", "", "global", true, "type", 1, "value", "x")).getBoolean("success"));
    }

    @Test
    public void signedInUsersSavedTimestampIsAnsweredWhole() {
        // The plugin provider's setup clears a sign-in made before it, so it is brought up before
        // the login.
        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "token", "security");
        try {
            assertTrue(call("preferenceSave", JavaOnlyMap.of("key", "seen", "global", false, "type", 7, "value", 1700000000000.0)).getBoolean("success"));

            ReadableMap got = call("preferenceGet", JavaOnlyMap.of("key", "seen", "global", false, "type", 7));

            assertTrue(got.getBoolean("success"));
            // A delta of 0 requires the exact value back, including its low digits.
            assertEquals(1700000000000.0, got.getDouble("data"), 0);
        } finally {
            LoginManager.getInstance().logout();
        }
    }

    @Test
    public void fractionalDoubleIsAnsweredWholeGlobalAndPerUser() {
        assertTrue(call("preferenceSave", JavaOnlyMap.of("key", "ratio", "global", true, "type", 6, "value", 2.5)).getBoolean("success"));
        // The fraction survives: 2.5 saved is 2.5 read, with no tolerance.
        assertEquals(2.5, call("preferenceGet", JavaOnlyMap.of("key", "ratio", "global", true, "type", 6)).getDouble("data"), 0);

        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "token", "security");
        try {
            assertTrue(call("preferenceSave", JavaOnlyMap.of("key", "zoom", "global", false, "type", 6, "value", 1.25)).getBoolean("success"));
            assertEquals(1.25, call("preferenceGet", JavaOnlyMap.of("key", "zoom", "global", false, "type", 6)).getDouble("data"), 0);
        } finally {
            LoginManager.getInstance().logout();
        }
    }

    @Test
    public void perUserValueNeedsALogin() {
        // With nobody signed in, a per-user ("global" false) save answers success false.
        ReadableMap got = call("preferenceSave", JavaOnlyMap.of("key", "k", "global", false, "type", 1, "value", "x"));
        assertFalse(got.getBoolean("success"));
    }
}
