/*
 * Runs the self-update against the local server, with external storage mounted and reporting free
 * space. AppUpdater1.checkUpdate shows an UpdateDialog, and its OK button starts the APP_UPDATE
 * service intent. The test feeds that intent to a real AppUpdateService. It then waits for the
 * installer activity and checks its action, MIME type and non-empty downloaded file. Last, it
 * checks that notification 109528 carries a content intent.
 */
package com.xiaomi.shop2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.utils.AppUpdater1;
import com.xiaomi.shop2.widget.UpdateDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The self-update: the check's dialog shows the newer version; its OK downloads the package, notifies and opens the installer on it. */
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
        // The storage root reports 1000 blocks, all free and available, so a free-space check on
        // it sees room for the package.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // the tab bar's check (as MainFragment makes it) shows the newer version's dialog with its log
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppUpdater1(activity).checkUpdate(false);
        // The dialog appears only after the check's response arrives, so the test waits for it
        // before reading ShadowDialog.
        AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // Two entries in the dialog's list: the local server's response carries a two-line update
        // log.
        assertEquals(2, ((ListView) dialog.findViewById(android.R.id.list)).getAdapter().getCount());
        dialog.findViewById(com.xiaomi.shop.R.id.update_dialog_btn_ok).performClick();
        Intent intent;
        // Drains started services, skipping the others the app starts, until the update action; if
        // none came, getAction would be called on a null intent and throw.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!"com.xiaomi.shop.action.APP_UPDATE".equals(intent.getAction()));
        assertTrue(intent.getStringExtra("download_url").endsWith("/apk/shop-4.3.0.apk"));
        // The intent is delivered with start id 1; the installer starts only after the download
        // completes, hence the wait that follows.
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI points at the downloaded file, which must be non-empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 109528 must carry a contentIntent.
        assertNotNull(shadowOf(nm).getNotification(109528).contentIntent);
    }
}
