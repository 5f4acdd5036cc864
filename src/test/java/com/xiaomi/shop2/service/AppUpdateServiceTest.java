package com.xiaomi.shop2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The self-update: the upgrade's APP_UPDATE start downloads the file, notifies and opens the installer on it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void downloadOpensTheInstaller() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // the stand-in serves no APK (/apk/...): a file it does serve takes the package's place
        Intent intent = new Intent("com.xiaomi.shop.action.APP_UPDATE").setPackage(app.getPackageName())
                .putExtra("download_url", "http://api.m.shop.example/img/shop-4.3.0.png")
                .putExtra("update_command", "update_command_start");
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(109528).contentIntent);
    }
}
