/*
 * Checks that starting the shop also sets up the finance module: the lifecycle, the device-id
 * provider and the web download listener are in place. The listener is expected to open documents
 * in a viewer and to drop other downloads. Each test is followed by releasePicasso, so state the
 * start left behind does not carry over.
 */
package com.xiaomi.jr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.jr.common.UniformDeviceIdManager;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's start (MainApplication.onInit -> MiFiJrManager.install) runs the finance module's app setup. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSetupTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void shopStartRunsTheModuleLifecycle() {
        assertTrue(MiFiAppLifecycle.get() instanceof com.xiaomi.loan.sdk.MiFiAppLifecycleImpl);
        assertNotNull(UniformDeviceIdManager.getProvider());
        assertNotNull(WebManager.getDownloadListener());
    }

    @Test
    public void documentDownloadsGoToAViewerOthersAreDropped() {
        // The setup runs once a process, on the first test's application: run it on this one.
        Application app = RuntimeEnvironment.getApplication();
        new com.xiaomi.loan.sdk.MiFiAppLifecycleImpl(app).onCreate();
        // A pdf URL with the application/pdf type is expected to start an ACTION_VIEW intent whose
        // data is that same URL.
        WebManager.getDownloadListener().onDownloadStart("https://m.finance.example/contract.pdf", "UA", null, "application/pdf", 1L);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://m.finance.example/contract.pdf", viewer.getDataString());

        WebManager.getDownloadListener().onDownloadStart("https://m.finance.example/app.apk", "UA", null, "application/octet-stream", 1L);
        // getNextStartedActivity already removed the pdf intent above, so null here means the apk
        // download started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

}
