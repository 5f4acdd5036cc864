/*
 * Drives IDCardVerifierSDK.start from a plain Robolectric activity and checks the listener's
 * "start:msg" string for two parameter maps. The private start helper stores the listener's answer
 * in a one-slot array and pumps the main looper until the answer arrives. Each test therefore
 * reads either a finished outcome or null once the time limit runs out.
 */
package com.xiaomi.jr.idcardverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The SDK entry maps its params onto IDCardVerifier.Starter; the scan stays behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class IDCardVerifierSDKTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static String start(Activity caller, Map<String, Object> params) throws Exception {
        final String[] finished = new String[1];
        // The listener can only write into a final array from the lambda, so the slot is how the
        // enclosing method sees the outcome.
        IDCardVerifierSDK.start(caller, 9, params, (start, result, msg) -> finished[0] = start + ":" + msg);
        // Polls at most 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
        // posted callbacks can run. If no answer comes in time, null is returned and the caller's
        // assertion fails on it.
        for (int i = 0; i < 250 && finished[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(caller.getMainLooper()).idle();
        }
        return finished[0];
    }

    @Test
    public void withoutAccountTheLicenceIsAskedAndRefuses() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        // The flag must be a real Boolean here; the companion test shows that the text "true" does
        // not switch the mode.
        params.put("noMiAccount", true);
        params.put("partnerId", "p1");
        // With only partnerId beside the flag, the outcome is the detector init failure, and no
        // scan activity has been started for a result.
        assertEquals("false:detector init fail", start(caller, params));
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
    }

    @Test
    public void flagsCountOnlyAsBooleans() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("noMiAccount", "true");
        params.put("partnerId", "p1");
        // "true" as text leaves the Mi-account mode on, which lacks from/sign/logId here
        assertEquals("false:invalid params", start(caller, params));
    }
}
