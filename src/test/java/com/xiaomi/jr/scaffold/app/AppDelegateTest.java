package com.xiaomi.jr.scaffold.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xiaomi.jr.base.IUserPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The shop's start (MiFiJrManager.install) hands the module's app delegate the application, as MiFiApplication does. */
@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest {

    @After
    public void releasePicasso() throws Exception {
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void delegateKeepsTheModulesPreferences() {
        assertNotNull(MiFiAppDelegate.get().getApplication());
        IUserPreference preference = MiFiAppDelegate.get().getUserPreference();
        preference.setPreference("agreement_version", "3");
        assertEquals("3", preference.getPreferenceAsString("agreement_version"));
        preference.removePreference("agreement_version");
        assertNull(preference.getPreferenceAsString("agreement_version"));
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
