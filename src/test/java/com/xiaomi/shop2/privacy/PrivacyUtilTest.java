package com.xiaomi.shop2.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.xiaomi.jr.norlatix.common.util.NorlatixClient;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-id gate: the Android id a caller reads stays empty until the privacy consent, then it is the device's. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUtilTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void androidIdOnlyAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a process starts with no value read yet (earlier tests in this JVM may have read one)
        Field cache = PrivacyUtil.class.getDeclaredField("privacyInfoCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PreferenceUtil.setBooleanPref(app, "pref_privacy_agree_first_open", false);
        assertEquals("", NorlatixClient.getAndroidId(app));
        PreferenceUtil.setBooleanPref(app, "pref_privacy_agree_first_open", true);
        assertEquals("a1b2c3", NorlatixClient.getAndroidId(app));
    }
}
