/*
 * Drives the debug kit activity under Robolectric. It builds the activity with an empty intent and
 * checks that its list holds four entries, then clicks the first row and reads which activity that
 * click started.
 */
package com.xiaomi.mirn.channel.debugui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mirn.channel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// MainApplication does not compile on this branch yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiRNKitActivityTest {

    @Test
    public void kitListsItsToolsAndOpensTheDevModePage() {
        MiRNKitActivity kit = Robolectric.buildActivity(MiRNKitActivity.class, new Intent()).setup().get();
        RecyclerView list = kit.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());

        // Measuring and laying out the list at a fixed 1080x1920 size makes the RecyclerView
        // create its row views, so getChildAt(0) returns a first row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.root).performClick();

        // The shadow records started intents rather than launching them, so the next one is the
        // intent sent by the row's click.
        Intent next = shadowOf(kit).getNextStartedActivity();
        assertEquals(MiRNDevModeActivity.class.getName(), next.getComponent().getClassName());
    }
}
