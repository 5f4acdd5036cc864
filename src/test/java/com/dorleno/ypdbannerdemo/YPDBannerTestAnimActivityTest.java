/*
 * A Robolectric test of the banner animation demo: clicking the rotate-up radio button should
 * install a page transformer that pivots pages on their top edge. After idling, the test reaches
 * the ViewPager2 inside the banner view, forces a transform pass with requestTransform, and checks
 * that the first laid-out page has a height and pivotY 0.
 */
package com.dorleno.ypdbannerdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorleno.ypdbanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The animation demo: each radio button puts its own page animation on the banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDBannerTestAnimActivityTest {

    @Test
    public void rotateUpTurnsPagesAboutTheirTopEdge() {
        YPDBannerTestAnimActivity activity = Robolectric.buildActivity(YPDBannerTestAnimActivity.class).setup().get();
        activity.findViewById(R.id.rb_rotate_up_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 pager = (ViewPager2) ((ViewGroup) activity.findViewById(R.id.banner_view)).getChildAt(0);
        pager.requestTransform();
        // The pager's first child is its RecyclerView, and the page is that list's first child.
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertTrue(page.getHeight() > 0);
        assertEquals(0f, page.getPivotY(), 0f);
    }
}
