/*
 * Drives the safe-mode crash count through the default uncaught-exception handler, calling that
 * handler directly. After a fresh count, one crash keeps isEnterSafeMode false and a second makes
 * it true. enterSafeMode then starts SafeModeActivity and resets the count. Once its button has
 * appeared, the screen offers the upgrade and, on tap, hands a downloaded APK to the installer.
 */
package com.xiaomi.shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.SafeModeActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Safe mode, as the start records it: two crashes of the same version send the next start to the safe-mode screen, which offers the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {
    /**
     * The JVM's default handler from before the test, which restore() puts back; it stays null if
     * the test fails before reading it.
     */
    private Thread.UncaughtExceptionHandler mBefore;

    @After
    public void restore() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(mBefore);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void twoCrashesLeadToSafeModeWhichOffersTheUpgrade() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        mBefore = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler with one that does nothing, after the old one has been
        // saved in mBefore.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        SafeModeManager manager = SafeModeManager.getInstance();
        assertEquals(SafeModeManager.ProcessState.APPLICATION, manager.getProcessState()); // the start watches itself
        // Clearing and then recording starts the count at this start, so the two crashes below are
        // the only ones counted.
        manager.clearSafeModeState();
        manager.recordSafeModeCount(app);

        // Each call hands a crash to whatever handler is now the default; the first stays under
        // the threshold and the second reaches it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("1"));
        assertFalse(manager.isEnterSafeMode());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("2"));
        assertTrue(manager.isEnterSafeMode());

        // The safe-mode screen is started from the application context and shows up on the
        // application's shadow.
        manager.enterSafeMode(app);
        Intent safe = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeModeActivity.class.getName(), safe.getComponent().getClassName());
        assertFalse(manager.isEnterSafeMode()); // the count starts again

        // The screen is built from the same intent that enterSafeMode started, as the system would
        // launch it.
        SafeModeActivity screen = Robolectric.buildActivity(SafeModeActivity.class, safe).setup().get();
        TextView button = screen.findViewById(R.id.btn_safeMode);
        // Waits for the button to become visible, for at most 200 rounds of 25 ms (about five
        // seconds), idling the main looper in each round.
        for (int i = 0; i < 200 && button.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(screen.getString(R.string.safe_mode_go_upgrade), button.getText().toString());

        // the new version's APK is already downloaded and installs are allowed: the tap hands it to the installer
        new java.io.File(com.xiaomi.shop.permission.FileUtils.getExternalDownloadDir(), "shop-4.3.0.apk").createNewFile();
        // Both the storage permission and the install permission are granted up front, so the tap
        // goes to the installer instead of a permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        button.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is asked to view the file with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
