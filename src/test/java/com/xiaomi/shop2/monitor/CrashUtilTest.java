/*
 * Simulates a native crash without native code. A minimal tombstone is written into xCrash's log
 * directory, and NativeHandler.crashCallback is invoked reflectively on it. The test then pumps
 * the main looper and drains started services until one targets SentryService. It checks that
 * service intent's logger text and device_info bundle. Finally it runs the same intent through a
 * real SentryService and reads back the fields the service stored.
 */
package com.xiaomi.shop2.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.shop2.Sentry.SentryService;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xcrash.XCrash;

/**
 * The start (ShopApp.initCta) hands native crashes to xCrash through CrashUtil; xCrash's native side
 * writes a tombstone and calls NativeHandler.crashCallback, and the report goes to SentryService.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashUtilTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void nativeCrashStartsSentryServiceWithTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(XCrash.getLogDir());
        dir.mkdirs();
        File tombstone = new File(dir, "tombstone_00001700000000000000_1.0__com.xiaomi.shop.native.xcrash");
        try (FileWriter out = new FileWriter(tombstone)) {
            // The report's first line comes from the signal line: the assertion below expects the
            // logger text to begin with the signal after "signal ", then "Crash type:native".
            out.write("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n"
                    + "Tombstone maker: 'xCrash 3.1.0'\n"
                    + "Crash type: 'native'\n"
                    + "App ID: 'com.xiaomi.shop'\n"
                    + "pid: 100, tid: 100, name: main  >>> com.xiaomi.shop <<<\n"
                    + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0000000000000000\n\n");
        }

        // crashCallback is not accessible from here, so it is found by its five-parameter
        // signature and invoked statically with a null receiver; the second argument is passed as
        // null.
        Method crashCallback = Class.forName("xcrash.NativeHandler").getDeclaredMethod("crashCallback",
                String.class, String.class, boolean.class, boolean.class, String.class);
        crashCallback.setAccessible(true);
        crashCallback.invoke(null, tombstone.getPath(), null, false, true, "main");

        // parsed on the log queue, started from the main thread (the start's own services aside)
        Intent started = null;
        // Up to 200 rounds of 50 ms. Each round sleeps, idles the main looper, then drains every
        // started service, skipping those the startup starts, until one is for SentryService.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; started == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (SentryService.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
        }
        assertNotNull(started);
        // resolveService returns null unless the manifest declares the service, so this checks
        // that the report's intent can actually be delivered.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        String report = started.getStringExtra("logger");
        assertTrue(report, report.startsWith("11 (SIGSEGV)\nCrash type:native\n"));
        assertNotNull(started.getBundleExtra("device_info"));

        // the service takes it as a native crash
        SentryService service = Robolectric.buildService(SentryService.class, started).create().get();
        // onStartCommand is called directly with the same intent, so the service's logger and
        // throwable fields can be read right after.
        service.onStartCommand(started, 0, 1);
        assertEquals(report, service.logger);
        assertNull(service.throwable);
    }
}
