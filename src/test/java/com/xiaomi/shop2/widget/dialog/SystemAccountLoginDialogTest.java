/*
 * Shows SystemAccountLoginDialog on a plain activity with the shop version forced. It checks that
 * the avatar, the sign-in button text, the change-account text and the close icon all render with
 * size and drawables. Tapping sign-in without ticking the agreement keeps the dialog open and
 * shows the agreement hint and its arrow, and close then dismisses it. Device.SHOP_VERSION is a
 * static field, so its prior value is captured per instance and restored in @After along with the
 * Picasso release.
 */
package com.xiaomi.shop2.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.util.Device;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system account's sign-in sheet: its avatar, sign-in button and close; a sign-in without the agreement ticked points at it. */
@RunWith(RobolectricTestRunner.class)
public class SystemAccountLoginDialogTest {
    /**
     * Captured when the test instance is created, which happens before the test body overwrites
     * the static.
     */
    private final int mVersion = Device.SHOP_VERSION;

    @After
    public void restoreVersion() throws Exception {
        Device.SHOP_VERSION = mVersion;
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * True only when v is on screen, has a positive width and height, and holds a drawable. The
     * cast throws ClassCastException if v is not an ImageView.
     */
    private static boolean pictured(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && ((ImageView) v).getDrawable() != null;
    }

    @Test
    public void anUntickedAgreementIsPointedAtAndCloseCloses() {
        // a version that asks for the agreement to be ticked, which the app's own reads of its
        // version (Device.init, on its start threads) keep
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20211001;
        // The static field and the package's versionCode get the same value, so both sources of
        // the version agree.
        Device.SHOP_VERSION = 20211001;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemAccountLoginDialog dialog = new SystemAccountLoginDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the sheet slides up
        assertTrue(pictured(dialog.findViewById(R.id.igv_system_login_dialog)));
        TextView signIn = dialog.findViewById(R.id.igv_system_login_button);
        assertTrue(signIn.isShown() && signIn.getText().toString().startsWith("以账号"));
        assertTrue(((TextView) dialog.findViewById(R.id.txv_system_login_change_account)).getText().length() > 0);

        signIn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The click does not dismiss the sheet; the dialog stays and the agreement hint with its
        // arrow becomes visible instead.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.agree_protocal_tv).isShown());
        assertTrue(pictured(dialog.findViewById(R.id.agree_protocal_tv_arrow)));

        View close = dialog.findViewById(R.id.system_close);
        assertTrue(pictured(close));
        close.performClick();
        // As after show, 500 ms lets the dismissal complete before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
    }
}
