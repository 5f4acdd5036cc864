/*
 * Registers a widget receiver with guide meta-data in the shadow package manager, then opens the
 * guide for that receiver's class name and reads the dialog's views. The title and text are
 * expected to come from the receiver's meta-data, so the receiver has to be added before
 * showGuideDialog runs. The guide lives in the framework fragment manager under the widget-guide
 * tag, and closing it removes it.
 */
package com.xiaomi.jr.widget.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.jr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home-screen widget guide: a bottom sheet with the title and text from the widget's manifest meta-data; close dismisses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetGuideManagerTest {

    @Test
    public void guideShowsTheWidgetsTitleAndTextUntilClosed() {
        Application app = RuntimeEnvironment.getApplication();
        // a widget receiver as a manifest declares it, with its guide meta-data
        ActivityInfo widget = new ActivityInfo();
        widget.packageName = app.getPackageName();
        widget.name = "com.xiaomi.jr.widget.BillWidgetProvider";
        widget.metaData = new Bundle();
        widget.metaData.putString("widgetGuideTitle", "添加账单小部件");
        widget.metaData.putString("widgetGuideDesc", "长按桌面空白处，选择小部件");
        // The receiver's packageName is the app's own, and its name is the component passed to
        // showGuideDialog below.
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(widget);

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WidgetGuideManager.showGuideDialog(page, widget.name);
        // Idling runs the pending fragment transaction, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) page.getFragmentManager().findFragmentByTag("widget-guide");
        assertEquals("添加账单小部件", ((TextView) guide.getDialog().findViewById(R.id.widget_guide_title)).getText().toString());
        assertEquals("长按桌面空白处，选择小部件", ((TextView) guide.getDialog().findViewById(R.id.widget_guide_desc)).getText().toString());

        guide.getDialog().findViewById(R.id.widget_guide_close).performClick();
        // Idling again lets the dismissal's removal run before the check that the tag is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getFragmentManager().findFragmentByTag("widget-guide"));
    }
}
