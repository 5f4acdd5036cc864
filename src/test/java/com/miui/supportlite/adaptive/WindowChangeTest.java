/*
 * Checks that a supportlite Activity subclass gets a window-size change executor tagged on its
 * decor view. It also checks that PadUserGuideListenerOnWindowChange adds a user-guide tip only to
 * activities registered through addOnlyNormalWindowActivity, and only when the window is large.
 * With the xlarge qualifier, onInitialSize and onSizeChanged together add exactly one decor child,
 * which is visible and also stored under the tip tag. With the default qualifier, onInitialSize
 * leaves no tip tag.
 */
package com.miui.supportlite.adaptive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.miui.supportlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Window-size listeners of the supportlite screens: the pad tip over screens made for a phone-size window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowChangeTest {
    /**
     * An empty subclass is enough: it is registered as a phone-only screen and inherits whatever
     * the supportlite Activity installs on its window.
     */
    public static class PhoneOnlyActivity extends com.miui.supportlite.app.Activity {
    }

    @Test
    public void supportliteScreensGetTheWindowSizeWatcher() {
        Activity activity = Robolectric.buildActivity(PhoneOnlyActivity.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView().getTag(R.id.window_size_change_executor));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aListedScreenInALargeWindowGetsOneTip() {
        PadUserGuideListenerOnWindowChange.addOnlyNormalWindowActivity(PhoneOnlyActivity.class);
        Activity activity = Robolectric.buildActivity(PhoneOnlyActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counting children before the listener runs lets the +1 below prove that two size
        // callbacks still add only one tip view.
        int children = decor.getChildCount();
        PadUserGuideListenerOnWindowChange listener = new PadUserGuideListenerOnWindowChange();
        listener.onInitialSize(activity);
        listener.onSizeChanged(activity);
        assertNotNull(decor.getTag(R.id.user_guide_tip));
        assertEquals(children + 1, decor.getChildCount());
        assertEquals(View.VISIBLE, ((View) decor.getTag(R.id.user_guide_tip)).getVisibility());
    }

    @Test
    public void aPhoneSizeWindowGetsNoTip() {
        PadUserGuideListenerOnWindowChange.addOnlyNormalWindowActivity(PhoneOnlyActivity.class);
        Activity activity = Robolectric.buildActivity(PhoneOnlyActivity.class).setup().get();
        // With no size qualifier the window counts as phone-sized, so even a listed screen gets no
        // tip.
        new PadUserGuideListenerOnWindowChange().onInitialSize(activity);
        assertNull(activity.getWindow().getDecorView().getTag(R.id.user_guide_tip));
    }
}
