/*
 * Checks MiStatSdk.recordCountEvent after initialize and setUserId. The caller's property map
 * loses its dispatch_algorithm entry when the event has a name, and keeps it when the name is
 * null.
 */
package com.xiaomi.jr.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiStatSdkTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Once initialized, a counted event strips "dispatch_algorithm" from the caller's map; an event without a name is dropped untouched. */
    @Test
    public void countEventDropsDispatchAlgorithmUnlessNameless() {
        // Initialization comes first, because the removal is only checked on an initialized SDK.
        MiStatSdk.initialize(RuntimeEnvironment.getApplication(), "app", "channel");
        MiStatSdk.setUserId("u1");

        Map<String, String> nameless = new HashMap<>();
        nameless.put("dispatch_algorithm", "a");
        // A null event name is dropped before the map is touched, so dispatch_algorithm is still
        // there.
        MiStatSdk.recordCountEvent("group", null, nameless);
        assertTrue(nameless.containsKey("dispatch_algorithm"));

        Map<String, String> properties = new HashMap<>();
        properties.put("dispatch_algorithm", "a");
        properties.put("k", "v");
        // With a name, only dispatch_algorithm is removed, and from the caller's own map; other
        // keys such as k stay.
        MiStatSdk.recordCountEvent("group", "$click", properties);
        assertFalse(properties.containsKey("dispatch_algorithm"));
        assertTrue(properties.containsKey("k"));
    }
}
