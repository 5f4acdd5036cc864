/*
 * Starts the local server and checks that the user-info upload to the old stats endpoint reports
 * success for the test application.
 */
package com.xiaomi.shop.util;

import static org.junit.Assert.assertTrue;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install statistic the daily user-info upload sends to the old stats page. */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void installReportIsTakenByTheOldStatsPage() throws Exception {
        LocalServer.start();
        // uploadUserInfoToV1 reports the outcome as a boolean, which must be true; the server has
        // to be running first.
        assertTrue(Statistic.uploadUserInfoToV1(RuntimeEnvironment.getApplication()));
    }
}
