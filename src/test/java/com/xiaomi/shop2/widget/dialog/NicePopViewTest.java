/*
 * Shows NicePopView inside a FrameLayout that is the activity's content, using a TextView that was
 * given no layout params. The test checks that the text is reparented under the pop view and is
 * showing. It also checks that the text is narrower than the container, so it keeps its own size
 * rather than filling the container's width.
 */
package com.xiaomi.shop2.widget.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-layout pop-up: its content shows over the container it is given. */
@RunWith(RobolectricTestRunner.class)
public class NicePopViewTest {

    @Test
    public void contentSetWithoutLayoutParamsShowsAtItsOwnSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Advances 100 ms so the container is laid out and has a width before the pop view is
        // attached to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView content = new TextView(activity);
        content.setText("提示");

        NicePopView pop = new NicePopView(activity);
        pop.setViewContainer(container);
        pop.setContentView(content);
        pop.show();
        // 500 ms of looper time lets the layout work that follows show run before any size is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertSame(pop, content.getParent());
        assertTrue(pop.isShowing() && content.isShown());
        // The width must be positive and below the container's width; a match-parent default would
        // make the two widths equal.
        assertTrue(content.getWidth() > 0 && content.getWidth() < container.getWidth());
    }
}
