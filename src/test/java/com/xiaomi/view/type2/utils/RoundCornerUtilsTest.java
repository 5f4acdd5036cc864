/*
 * Checks RoundCornerUtils.setViewRoundCorner on a plain view: a radius of 3 turns on outline
 * clipping with a rounded rectangle over the view's bounds, and a radius of 0 removes both the
 * clipping and the outline provider.
 */
package com.xiaomi.view.type2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment row rounds its "recommended" tag through type2's RoundCornerUtils. */
@RunWith(RobolectricTestRunner.class)
public class RoundCornerUtilsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void aRadiusClipsToARoundedOutlineAndZeroTakesItAway() {
        View tag = new View(RuntimeEnvironment.getApplication());
        // The view needs bounds before the outline is read; this gives it a 60 by 20 box, which
        // the outline must match.
        tag.layout(0, 0, 60, 20);
        RoundCornerUtils.setViewRoundCorner(tag, 3);
        assertTrue(tag.getClipToOutline());
        Outline outline = new Outline();
        tag.getOutlineProvider().getOutline(tag, outline);
        Rect bounds = new Rect();
        // getRect returns true only when the outline is a rectangle or rounded rectangle, and then
        // fills bounds.
        assertTrue(outline.getRect(bounds));
        assertEquals(new Rect(0, 0, 60, 20), bounds);
        assertEquals(3f, outline.getRadius(), 0f);

        // Calling again with 0 on the same view shows that a zero radius undoes the earlier
        // rounding.
        RoundCornerUtils.setViewRoundCorner(tag, 0);
        assertFalse(tag.getClipToOutline());
        assertNull(tag.getOutlineProvider());
    }
}
