/*
 * Clicks a SlidingButton, built from an empty attribute set, twice. It checks the checked state,
 * the listener's arguments, and which of the on and off children is visible. During the first
 * click the listener gets true while isChecked still returns false, so the stored state changes
 * only after the listener returns.
 */
package com.miui.supportlite.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.miui.supportlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingButtonTest {

    @Test
    public void clickTogglesAndListenerSeesTheOldState() {
        SlidingButton button = new SlidingButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // seen[0] is the state passed to the listener; seen[1] is what the button itself reports
        // during the callback.
        final boolean[] seen = new boolean[2];
        button.setOnCheckedChangedListener((b, isChecked) -> {
            seen[0] = isChecked;
            seen[1] = b.isChecked();
        });
        button.performClick();
        assertTrue(button.isChecked());
        assertTrue(seen[0]);
        assertFalse(seen[1]);
        assertEquals(View.VISIBLE, button.findViewById(R.id.on).getVisibility());
        // Checked shows the "on" child and removes the "off" child from layout (GONE), not just
        // hiding it.
        assertEquals(View.GONE, button.findViewById(R.id.off).getVisibility());
        button.performClick();
        assertFalse(button.isChecked());
        // The second click unchecks the button and shows the "off" child again.
        assertEquals(View.VISIBLE, button.findViewById(R.id.off).getVisibility());
    }
}
