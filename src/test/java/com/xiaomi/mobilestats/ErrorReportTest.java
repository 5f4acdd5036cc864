package com.xiaomi.mobilestats;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop2.abtest.MiShopSkyWheelController;
import com.xiaomi.shop2.abtest.SkyWheelConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Error stats: sent only while the remote switch is on, and at most the remote count per 300 s. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void reportsStopAtTheRemoteCountWithinTheWindow() {
        StringBuilder allowed = new StringBuilder().append(ErrorReport.canReport());
        // the remote config as the sky-wheel fetch keeps it
        MMKV.defaultMMKV().encode(SkyWheelConstants.SKY_WHEEL_MATCH_CONFIG, "{\"mishop.android.abconfig\":["
                + "{\"name\":\"error-upload\",\"value\":true},{\"name\":\"max_error_count_report\",\"value\":3}]}");
        MiShopSkyWheelController.getInstance().refreshConfig();
        for (int i = 0; i < 4; i++) {
            allowed.append(' ').append(ErrorReport.canReport());
        }
        assertEquals("false true true true false", allowed.toString());
    }
}
