/*
 * Checks that GradientViewManager, registered as "RCGradientView", copies React props into the
 * fields of the AboutShaderView it creates. It then checks that a later update with partial or
 * empty values leaves the earlier fields in place. Both updates go to the same view, so the second
 * set of assertions depends on the first update's results.
 */
package com.xiaomi.react.packages.modules.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// MainApplication does not compile on this branch yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GradientViewManagerTest {

    @Test
    public void gradientViewTakesItsPropsAndKeepsOldOnesForIncompleteValues() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        GradientViewManager manager = new GradientViewManager();
        assertEquals("RCGradientView", manager.getName());
        AboutShaderView view = manager.createView(new ThemedReactContext(app, app), null);

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "startPoint", JavaOnlyMap.of("x", 0, "y", 1.9),
                "endPoint", JavaOnlyMap.of("x", 1, "y", 0),
                "colors", JavaOnlyArray.of(0xff112233, 0xff445566),
                "locations", JavaOnlyArray.of(0, 1),
                "borderTopLeftRadius", 8)));
        // The start point's y of 1.9 comes out as 1 in mStart.
        assertEquals(1, view.mStart.y);
        assertEquals(1, view.mEnd.x);
        assertArrayEquals(new int[] {0xff112233, 0xff445566}, view.mColors);
        assertArrayEquals(new float[] {0f, 1f}, view.mLocations, 0f);
        // The radius arrives in DIP and is stored in pixels, so the expected value goes through
        // the same PixelUtil conversion.
        assertEquals(PixelUtil.toPixelFromDIP(8f), view.mBorderRadius, 0f);

        // Second update: a point with only x, an empty color list and a null radius.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "startPoint", JavaOnlyMap.of("x", 5),
                "colors", JavaOnlyArray.of(),
                "borderRadius", null)));
        // The point without a y leaves mStart.y at 1, and the empty color list keeps both earlier
        // colors.
        assertEquals(1, view.mStart.y);
        assertEquals(2, view.mColors.length);
        // A null radius sets the field to NaN instead of keeping the earlier 8 dp value.
        assertEquals(Float.NaN, view.mBorderRadius, 0f);
    }
}
