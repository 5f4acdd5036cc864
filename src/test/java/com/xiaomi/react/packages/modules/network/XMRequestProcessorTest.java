/*
 * Calls XMRequestProcessor directly with request options the way JS passes them, and checks the
 * body and headers it returns. The body is expected to come back flattened to string values, with
 * a timestamp and a 32-character nonce added and app_others removed. Mishop-Auth must equal
 * ShopSigned.getSignedStr computed over the five body keys that remain. A second test checks that
 * the promise form answers exactly once even when the options have no body.
 */
package com.xiaomi.react.packages.modules.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.shop2.io.http.ShopSigned;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** "XMRequestProcessor": JS hands it a shop-API request body and gets back the signed body and headers. */
@RunWith(RobolectricTestRunner.class)
public class XMRequestProcessorTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void bodyIsFlattenedStampedAndSignedInTheAuthHeader() {
        XMRequestProcessor processor = new XMRequestProcessor(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // The body mixes a string, an int, a nested map and app_others set to the string false.
        ReadableMap result = processor.processOptions(JavaOnlyMap.of("body", JavaOnlyMap.of(
                "gid", "100", "count", 2, "extra", JavaOnlyMap.of("from", "rn"), "app_others", "false")));
        ReadableMap body = result.getMap("body");
        assertEquals("100", body.getString("gid"));
        // The int 2 comes back as 2.0, so the number is read as a double before it is turned into
        // a string.
        assertEquals("2.0", body.getString("count"));
        // The nested extra map is flattened, so from appears at the top level.
        assertEquals("rn", body.getString("from"));
        assertFalse(body.hasKey("app_others"));
        assertTrue(body.hasKey("timestamp_mishop_client"));
        assertEquals(32, body.getString("nonce_mishop_client").length());

        Map<String, String> signed = new HashMap<>();
        // The signature is recomputed over the flattened keys plus the two added ones, all taken
        // as strings from the returned body.
        for (String key : new String[]{"gid", "count", "from", "timestamp_mishop_client", "nonce_mishop_client"}) {
            signed.put(key, body.getString(key));
        }
        ReadableMap headers = result.getMap("headers");
        assertEquals(ShopSigned.getSignedStr(signed), headers.getString("Mishop-Auth"));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", headers.getString("Content-Type"));

        // each request gets its own nonce
        ReadableMap again = processor.processOptions(JavaOnlyMap.of("body", JavaOnlyMap.of("gid", "100")));
        // The same gid sent again yields a different nonce.
        assertNotEquals(body.getString("nonce_mishop_client"), again.getMap("body").getString("nonce_mishop_client"));
        // no body: nothing to sign
        assertFalse(processor.processOptions(JavaOnlyMap.of()).hasKey("headers"));
    }

    @Test
    public void aRequestWithoutABodyIsAnsweredSoThePageGoesOn() {
        XMRequestProcessor processor = new XMRequestProcessor(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        List<Object> answers = new ArrayList<>();
        // Both resolve and reject append to answers, so a size of 1 shows the promise settled
        // once, whichever way it went.
        processor.promiseProcessOptions(JavaOnlyMap.of(), new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        assertEquals(1, answers.size());
    }
}
