package com.xiaomi.jr.scaffold.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's start (MiFiJrManager.install) hands the module's app delegate the application, as MiFiApplication does. */
@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void delegatesDialogShowsOnAPlainPageAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiFiAppDelegate.get().getDialogDelegate().showDialog(activity, "提示", "请稍后再试", true, true,
                null, null, null, null, "app_dialog");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("app_dialog"));
    }
}
