/*
 * Checks that the HTTP DNS toggle in DeveloperActivity starts unchecked, stores true under
 * enable_httpdns in the user_settings preferences when clicked, and shows checked in a newly
 * created instance.
 */
package com.xiaomi.jr.scaffold.developer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ToggleButton;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.scaffold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// MainApplication does not compile on main yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeveloperActivityTest {

    @Test
    public void httpDnsToggleIsKeptInUserSettings() {
        Application app = RuntimeEnvironment.getApplication();
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class,
                new Intent(app, DeveloperActivity.class)).setup().get();
        // Unchecked at first, because this test's fresh preferences hold no value yet.
        ToggleButton toggle = activity.findViewById(R.id.enable_httpdns);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The click alone must write the preference; there is no save step.
        assertTrue(PreferenceUtils.getPreferenceAsBoolean(app, "user_settings", "enable_httpdns"));

        // A new instance built without an explicit intent shows the stored value, so the state
        // comes from preferences and not from the first activity.
        DeveloperActivity again = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.enable_httpdns)).isChecked());
    }
}
