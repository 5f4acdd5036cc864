package com.norlatix.hybrid.feature;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.NativeInterface;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web cashier's "Sms" feature, found by name as the page's bridge finds it. */
@RunWith(RobolectricTestRunner.class)
public class SmsFeatureTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static Response call(String action) throws Exception {
        HybridFeature feature = (HybridFeature) Class.forName(FeatureManager.get().getFeatureName("Sms"))
                .getDeclaredConstructor().newInstance();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Request request = new Request();
        request.setAction(action);
        request.setRawParams("{\"patternRules\":\"\\\\d{6}\"}");
        request.setNativeInterface(new NativeInterface(page));
        return feature.invoke(request);
    }

    @Test
    public void listeningForTheCodeNeedsTheSmsPermission() throws Exception {
        assertEquals(203, call("listenSmsCaptcha").getCode());
    }

    @Test
    public void otherActionsAreRefused() throws Exception {
        assertEquals(200, call("sendSms").getCode());
    }
}
