/*
 * Exercises the hybrid "Sms" feature by loading, through reflection, the class that FeatureManager
 * maps to "Sms" and calling invoke directly with Request objects backed by a Robolectric activity.
 * The call helper checks only the synchronous response code, with no permission granted. The
 * listen helper grants RECEIVE_SMS, sets a timeout and adds a callback that appends each delivered
 * content string to a caller-owned list. SMS arrival is simulated with SmsManager.get().notifySms,
 * and the main looper is moved forward by hand to step past listen timeouts.
 */
package com.norlatix.hybrid.feature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.norlatix.sms.SmsManager;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.NativeInterface;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The web cashier's "Sms" feature, found by name as the page's bridge finds it. */
@RunWith(RobolectricTestRunner.class)
public class SmsFeatureTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static Response call(String action) throws Exception {
        // getDeclaredConstructor finds the no-argument constructor whatever its declared access.
        // If there is none, it throws and the test fails before any request is built.
        HybridFeature feature = (HybridFeature) Class.forName(FeatureManager.get().getFeatureName("Sms"))
                .getDeclaredConstructor().newInstance();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Request request = new Request();
        request.setAction(action);
        // The Java literal yields the JSON {"patternRules":"\\d{6}"}, which parses to the single
        // string \d{6}. Unlike listen, there is no array, timeout or callback here.
        request.setRawParams("{\"patternRules\":\"\\\\d{6}\"}");
        request.setNativeInterface(new NativeInterface(page));
        // Nothing before this call grants RECEIVE_SMS, so the first test sees the feature's answer
        // while that permission is absent.
        return feature.invoke(request);
    }

    @Test
    public void listeningForTheCodeNeedsTheSmsPermission() throws Exception {
        assertEquals(203, call("listenSmsCaptcha").getCode());
    }

    @Test
    public void otherActionsAreRefused() throws Exception {
        // This is the same helper with an action other than listenSmsCaptcha, and the expected
        // code is 200.
        assertEquals(200, call("sendSms").getCode());
    }

    /** A page that may read SMS listens for a six-digit code for a second; the codes it gets go to the list. */
    private static void listen(HybridFeature feature, List<String> codes) {
        // The grant goes to the shadow application before invoke, so the feature's permission
        // check finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Request request = new Request();
        request.setAction("listenSmsCaptcha");
        // The timeout of 1000 ms is what the looper arithmetic in the second listening test relies
        // on.
        request.setRawParams("{\"patternRules\":[\"\\\\d{6}\"],\"timeout\":1000}");
        request.setNativeInterface(new NativeInterface(Robolectric.buildActivity(Activity.class).setup().get()));
        // Both listens in one test share this list, so a duplicate delivery would show up as a
        // second entry.
        request.setCallback(response -> codes.add(response.getContent()));
        // invoke answers at once with code 0; codes reach the page only later, through the
        // callback.
        assertEquals(0, feature.invoke(request).getCode());
    }

    private static HybridFeature feature() throws Exception {
        return (HybridFeature) Class.forName(FeatureManager.get().getFeatureName("Sms")).getDeclaredConstructor().newInstance();
    }

    @Test
    public void theCodeInAnSmsReachesThePage() throws Exception {
        List<String> codes = new ArrayList<>();
        listen(feature(), codes);
        // The body holds one run of six digits, 123456, and a lone 5, so \d{6} matches only
        // 123456. No looper idling comes before the assertion, so delivery must have reached the
        // callback by the time notifySms returns.
        SmsManager.get().notifySms("您的验证码是123456，5分钟内有效");
        assertEquals(Collections.singletonList("{\"smsCaptcha\":\"123456\"}"), codes);
    }

    @Test
    public void listeningAgainOutlivesTheFirstListensTimeout() throws Exception {
        HybridFeature feature = feature();
        List<String> codes = new ArrayList<>();
        listen(feature, codes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        listen(feature, codes);
        // Looper time is now 1200 ms. That is past the first listen's 1000 ms but short of the
        // second listen's 600 + 1000 = 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SmsManager.get().notifySms("您的验证码是654321，5分钟内有效");
        // A single entry shows that the second listen still delivers and that the code is not
        // handed over twice through the shared list.
        assertEquals(Collections.singletonList("{\"smsCaptcha\":\"654321\"}"), codes);
    }
}
